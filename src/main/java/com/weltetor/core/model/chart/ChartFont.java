/*
 * Holds the string constants for chart font names and font styles. The class has no fields or
 * methods beyond these values, so other code refers to them by name.
 */
package com.weltetor.core.model.chart;

public class ChartFont{

	/*Font Name
	Default
	Monospace
	Sans Serif
	Serif
	 * 
	 */
	
	public static final String FONT_DEFAULT = "DEFAULT";
	public static final String FONT_DEFAULT_BOLD = "DEFAULT_BOLD";
	public static final String FONT_MONO_SPACE = "MONOSPACE";
	public static final String FONT_SANS_SERIF = "SANS_SERIF";
	public static final String FONT_SERIF = "SERIF";
	
	//Font Style - Normal,Bold,Italic,Bold & Italic
	public static final String STYLE_NORMAL = "NORMAL";
	public static final String STYLE_BOLD = "BOLD";
	public static final String STYLE_ITALIC = "ITALIC";
	public static final String STYLE_BOLD_ITALIC = "BOLD_ITALIC";
}
