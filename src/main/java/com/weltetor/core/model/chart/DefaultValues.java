package com.weltetor.core.model.chart;

/**
 * All defaults are strings, so parse them before doing any arithmetic with them.
 */
public class DefaultValues {
	//Tooltip Font Size
	
	public static final String TOOLTIP_FONT_SIZE = "12";

	//Point Label Font Size
	public static final String POINT_LABEL_FONT_SIZE = "8";
	
	//Bar Series Border thickness
	public static final String BAR_BORDER_THICKNESS = "0";
	
	//Axis Thickness
	public static final String AXIS_THICKNESS = "1";
	
	/**
	 * The major tick length is twice the minor one: 10 versus 5.
	 */
	public static final String MAJOR_THICK_LENGTH = "10";
	
	public static final String MINOR_THICK_LENGTH = "5";

	public static final String AXIS_THICK_FONT_SIZE = "8";


}
