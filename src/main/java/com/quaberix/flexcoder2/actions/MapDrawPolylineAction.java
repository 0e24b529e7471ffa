/*
 * Draws a polyline on a map item using the latitude and longitude columns of a data source's
 * filtered table. The Map property names the target item and the Data Source property names the
 * item whose data source supplies the rows. Any failure is printed and the method returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.mapv2.MapObjectV2;

public class MapDrawPolylineAction extends Action
{

	private final String MAP = "Map";
	private final String DATASOURCE = "Data Source";
	private final String COLUMN_LAT = "Column Latitude";
	private final String COLUMN_LONG = "Column Longitude";

	public MapDrawPolylineAction(Context context)
	{
		super(context, DRAW_POLYLINE);
	}
	
	@Override
	public String perform()
	{
		try
		{
			ItemProperty itemPropertyMap = getActionProperty(MAP);			
			ItemProperty itemPropertyDatasource = getActionProperty(DATASOURCE);
			ItemProperty itemPropertyColumnLat = getActionProperty(COLUMN_LAT);
			ItemProperty itemPropertyColumnLong = getActionProperty(COLUMN_LONG);
			
			String columnLat = "";
			if(itemPropertyColumnLat != null){
				// A missing column property leaves an empty column name, which is still passed to
				// drawPolyline.
				columnLat = "" + itemPropertyColumnLat.getPropertyValue();
			}
			
			String columnLong = "";
			if(itemPropertyColumnLong != null){
				columnLong = "" + itemPropertyColumnLong.getPropertyValue();
			}	
			
			
			if(itemPropertyMap != null){
				ItemBase itemMap = itemPropertyMap.getItem();
				if(itemMap != null){
					// The objectType check gates the cast to MapObjectV2, so other item types are
					// skipped without notice. When the type matches but the Data Source property
					// is missing, the chained calls throw and the catch prints the trace.
					if(itemMap.objectType.compareTo(ItemConsts.MAP) == 0){
						((MapObjectV2)itemMap).drawPolyline(itemPropertyDatasource.getItem().getDataSource().getFilteredTable(), columnLat, columnLong);
					}
				}
			}
			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
		return null;
	}
	
	/**
	 * These return the property names that perform reads.
	 */
	public String columnLatParam()
	{
		return COLUMN_LAT;
	}
	
	public String columnLonParam()
	{
		return COLUMN_LONG;
	}
	
	public String datasourceParam()
	{
		return DATASOURCE;
	}
	
	public String mapParam()
	{
		return MAP;
	}
}
