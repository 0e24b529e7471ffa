/*
 * Draws a route between two points on the map item named by the Source property, delegating to
 * MapObjectV2.drawRoute. Before doing anything else, it logs through Logger whether each of the
 * three properties was found. perform returns null in every case, so the outcome is visible only
 * on the map or in the log.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.mapv2.MapObjectV2;
import com.quaberix.flexcoder2.tools.Logger;

public class MapDrawRouteAction extends Action
{
	private final String SOURCE = "Source";
	private final String POINT_START = "Point Start";
	private final String POINT_STOP = "Point Stop";
	
	public MapDrawRouteAction(Context context)
	{
		super(context, DRAW_ROUTE);
	}

	@Override
	public String perform()
	{
		try
		{
			ItemProperty itemProperty = getActionProperty(SOURCE);	
			ItemProperty itemPropertyPointStart = getActionProperty(POINT_START);	
			ItemProperty itemPropertyPointStop = getActionProperty(POINT_STOP);	
			
			// Each property's absence is logged as "true" or "false", so a configuration gap shows
			// in the log even though nothing is returned.
			Logger.logger(MapDrawRouteAction.class.getName(), "perform" , "itemProperty is null ",itemProperty == null ? "true" : "false");
			Logger.logger(MapDrawRouteAction.class.getName(), "perform" , "itemPropertyPointStart is null ",itemPropertyPointStart == null ? "true" : "false");
			Logger.logger(MapDrawRouteAction.class.getName(), "perform" , "itemPropertyPointStop is null ",itemPropertyPointStop == null ? "true" : "false");
			String pointStart = "";
			if(itemPropertyPointStart != null){
				// Prefixing "" turns a null value into "null". A missing property leaves "", which
				// is still passed to drawRoute.
				pointStart = "" + itemPropertyPointStart.getPropertyValue();
			}
			
			String pointStop = "";
			if(itemPropertyPointStop != null){
				pointStop = "" + itemPropertyPointStop.getPropertyValue();
			}
			
			
			if(itemProperty != null){
				ItemBase item = itemProperty.getItem();
				if(item != null){
					// Only items whose objectType equals the MAP constant are cast and drawn;
					// other items are ignored. A null objectType throws, and the exception is
					// logged below.
					if(item.objectType.equals(ItemConsts.MAP)){
						((MapObjectV2)item).drawRoute(pointStart, pointStop);
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Only the exception's toString text is logged, with no stack trace, and the method
			// still returns null.
			Logger.logger(MapDrawRouteAction.class.getName(), "perform" , "exception ", ex.toString());
			
		}
		
		return null;
	}
	
	/**
	 * These return the property names that perform reads.
	 */
	public String pointStartParam()
	{
		return POINT_START;
	}
	
	public String pointStopParam()
	{
		return POINT_STOP;
	}
	
	public String sourceParam()
	{
		return SOURCE;
	}
}
