/*
 * Reads the Point Start and Point Stop property values and returns the distance between them,
 * computed by UtilityManager, as a string. The two accessors expose the property names that
 * perform looks up.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.UtilityManager;

public class MapCalculateDistanceAction extends Action
{
	private final String POINT_START = "Point Start";

	private final String POINT_STOP = "Point Stop";
	
	
	public MapCalculateDistanceAction(Context context)
	{
		super(context, CALCULATE_DISTANCE);
	}
	
	@Override
	public String perform()
	{
		try
		{
			ItemProperty itemPropertyPointStart = getActionProperty(POINT_START);
			ItemProperty itemPropertyPointStop = getActionProperty(POINT_STOP);			
			
			String pointStart = "";
			if(itemPropertyPointStart != null){
				// Concatenating with "" makes a null value the text "null", so the distance
				// utility always receives a non-null string. A missing property leaves "".
				pointStart = "" + itemPropertyPointStart.getPropertyValue();
			}
			
			String pointStop = "";
			if(itemPropertyPointStop != null){
				pointStop = "" + itemPropertyPointStop.getPropertyValue();
			}
			
			// The distance is returned as whole metres, and "-1" if a point can't be read. Any
			// exception returns null instead.
			int dis = UtilityManager.calculateDistanceOfCoordinates(pointStart, pointStop);
			return "" + dis;
		}
		catch(Exception ex)
		{
		
		}
		
		return null;
	}
	
	/**
	 * These return the same names that perform uses for its property lookups.
	 */
	public String pointStartParam()
	{
		return POINT_START;
	}
	
	public String pointStopParam()
	{
		return POINT_STOP;
	}
}
