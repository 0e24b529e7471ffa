package com.weltetor.core.model.chart;

/**
 * Property names for chart settings. Constants without a modifier are package-private, so only
 * classes in com.weltetor.core.model.chart can use them; the public ones are reachable from any
 * package.
 */
public class ChartXmlName {

	//X Axis
	final static String SHOW_X_AXIS = "Show X Axis";

	/**
	 * Y axis counterpart of SHOW_X_AXIS; it is also package-private.
	 */
	final static String SHOW_Y_AXIS = "Show Y Axis";

	// Tooltip Text
	final static String TOOLTIP_TEXT = "Tooltip Text";
	
	/**
	 * Switch for the tooltip, separate from SHOW_TOOLTIP_POPUP; package-private, unlike the popup
	 * names.
	 */
	static final String SHOW_TOOLTIP = "Show Tooltip";

	// Tooltip Text Color
	final static String TOOLTIP_TEXT_COLOR = "Tooltip Text Color";

	// Tooltip Font Name
	final static String TOOLTIP_FONT_NAME = "Tooltip Font Name";

	// Tooltip Font IOS
	final static String TOOLTIP_FONT_IOS = "Tooltip Font Ios";

	// Tooltip Font Style
	final static String TOOLTIP_FONT_STYLE = "Tooltip Font Style";

	//Tooltip Font Size
	static final String TOOLTIP_FONT_SIZE = "Tooltip Font Size";

	final static String TOOLTIP_BACKGROUND_COLOR = "Tooltip Background Color";

	/**
	 * This is the only public name in the plain tooltip group; the other plain tooltip names are
	 * package-private.
	 */
	public final static String TOOLTIP_OPACITY = "Tooltip Opacity";

	/**
	 * The popup names mirror the tooltip group one for one: text, show flag, text color, font
	 * name, iOS font, style, size, background and opacity.
	 */
	public static final String TOOLTIP_POPUP_TEXT = "Tooltip Popup Text";

	public static final String SHOW_TOOLTIP_POPUP = "Show Tooltip Popup";

	public static final String TOOLTIP_POPUP_TEXT_COLOR = "Tooltip Popup Text Color";

	public static final String TOOLTIP_POPUP_FONT_NAME = "Tooltip Popup Font Name";

	/**
	 * The string says "Label Font Ios" although the constant name has no Label. Any lookup must
	 * use the string exactly as written.
	 */
	public static final String TOOLTIP_POPUP_FONT_IOS = "Tooltip Popup Label Font Ios";

	public static final String TOOLTIP_POPUP_FONT_STYLE = "Tooltip Popup Font Style";

	public static final String TOOLTIP_POPUP_FONT_SIZE = "Tooltip Popup Font Size";

	public static final String TOOLTIP_POPUP_BACKGROUND_COLOR = "Tooltip Popup Background Color";

	public static final String TOOLTIP_POPUP_OPACITY = "Tooltip Popup Opacity";

	//Point Label
	public static final String SHOW_POINT_LABEL = "Show Point Label";
	
	//Text
	public static final String POINT_LABEL_TEXT = "Point Label Text";
	
	//Point Label Font
	public static final String POINT_LABEL_FONT = "Point Label Font";
	
	//Point Label Font IOS
	public static final String POINT_LABEL_FONT_IOS = "Point Label Font IOS";
	
	//Point Label Font Style
	public static final String POINT_LABEL_FONT_STYLE = "Point Label Font Style";
	
	//Point Label Font Size
	public static final String POINT_LABEL_FONT_SIZE = "Point Label Font Size";
	
	//Point Label Text Color
	public static final String POINT_LABEL_TEXT_COLOR = "Point Label Text Color";
	
	//Point Label Background Color
	public static final String POINT_BACKGROUND_COLOR = "Point Label Background Color";
	
	//Point Label Opacity
	public static final String POINT_LABEL_OPACITY = "Point Label Opacity";

	//Bar Border Thickness
	static final String BAR_BORDER_THICKNESS = "Bar Border Thickness";

	/**
	 * Package-private like BAR_BORDER_THICKNESS. DefaultValues has a thickness default but none
	 * for the border color.
	 */
	static final String BAR_BORDER_COLOR = "Bar Border Color";

	//Show Always Zero
	public static final String SHOW_ALWAYS_ZERO = "Show Always Zero";

	//X-Axis Major Thick Length
	public static final String X_AXIS_MAJOR_THICK_LENGTH = "X-Axis Major Thick Length";
	
	//X-Axis Major Thick Thickness
	public static final String X_AXIS_MAJOR_THICK_THICKNESS = "X-Axis Major Thick Thickness";
	
	//X-Axis Major Thick Type
	public static final String X_AXIS_MAJOR_THICK_TYPE = "X-Axis Major Thick Type";
	
	//X-Axis Major Thick Color
	public static final String X_AXIS_MAJOR_THICK_COLOR = "X-Axis Major Thick Color";
	
	//X-Axis Minor Thick Length
	public static final String X_AXIS_MINOR_THICK_LENGTH = "X-Axis Minor Thick Length";
	
	//X-Axis Minor Thick Thickness
	public static final String X_AXIS_MINOR_THICK_THICKNESS = "X-Axis Minor Thick Thickness";
	
	//X-Axis Minor Thick Type
	public static final String X_AXIS_MINOR_THICK_TYPE = "X-Axis Minor Thick Type";
	
	//X-Axis Minor Thick Color
	public static final String X_AXIS_MINOR_THICK_COLOR = "X-Axis Minor Thick Color";
	
	//Y-Axis Major Thick Length
	public static final String Y_AXIS_MAJOR_THICK_LENGTH = "Y-Axis Major Thick Length";
	
	//Y-Axis Major Thick Thickness
	public static final String Y_AXIS_MAJOR_THICK_THICKNESS = "Y-Axis Major Thick Thickness";
	
	//Y-Axis Major Thick Type
	public static final String Y_AXIS_MAJOR_THICK_TYPE = "Y-Axis Major Thick Type";
	
	//Y-Axis Major Thick Color
	public static final String Y_AXIS_MAJOR_THICK_COLOR = "Y-Axis Major Thick Color";
	
	//Y-Axis Minor Thick Length
	public static final String Y_AXIS_MINOR_THICK_LENGTH = "Y-Axis Minor Thick Length";
	
	//Y-Axis Minor Thick Thickness
	public static final String Y_AXIS_MINOR_THICK_THICKNESS = "Y-Axis Minor Thick Thickness";
	
	//Y-Axis Minor Thick Type
	public static final String Y_AXIS_MINOR_THICK_TYPE = "Y-Axis Minor Thick Type";
	
	//Y-Axis Minor Thick Color
	public static final String Y_AXIS_MINOR_THICK_COLOR = "Y-Axis Minor Thick Color";
	
	//Legend Marker Size
	static final String LEGEND_MARKER_SIZE= "Legend Marker Size";
	
	//Display Text Precision
	static final String DISPLAY_TEXT_PRECION = "Display Text Precision";

}
