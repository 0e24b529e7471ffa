package com.quaberix.flexcoder2.items.chart.nchart;

import android.graphics.Color;

/**
 * Adapter class for converting a color property expressed as String to usable Color value.
 *
 */
public class StringToColorAdapter {
	private String stringValue;
	private int defaultColor;
	
	public StringToColorAdapter(String stringValue, int defaultColor) {
		super();
		this.stringValue = stringValue;
		this.defaultColor = defaultColor;
	}

	/**
	 * Any exception, whether from null, malformed or unknown text, yields the default. For
	 * example, "#80FF0000" gives 0x80FF0000.
	 */
	public int getParsed(){
		try{
			int color = Color.parseColor(stringValue);	
			return color;
		}catch(Exception ex){
			return defaultColor;
		}
	}	
	
	/**
	 * White is the default.
	 */
	public static int tryParseColor(String colorValueStr){
		return new StringToColorAdapter(colorValueStr,Color.WHITE).getParsed();
	}
}
