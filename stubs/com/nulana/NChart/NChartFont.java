/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Typeface;

/**
 * Font by name (DEFAULT, DEFAULT_BOLD, MONOSPACE, SANS_SERIF, SERIF), style and size in sp.
 */
public class NChartFont {
	public static final int STYLE_NORMAL = Typeface.NORMAL;
	public static final int STYLE_BOLD = Typeface.BOLD;
	public static final int STYLE_ITALIC = Typeface.ITALIC;
	public static final int STYLE_BOLD_ITALIC = Typeface.BOLD_ITALIC;

	private final String name;
	private final int style;
	private final float size;

	public NChartFont(String name, int style, float size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getStyle() {
		return style;
	}

	public float getSize() {
		return size;
	}

	Typeface typeface() {
		Typeface base = Typeface.DEFAULT;
		if ("DEFAULT_BOLD".equals(name)) {
			base = Typeface.DEFAULT_BOLD;
		} else if ("MONOSPACE".equals(name)) {
			base = Typeface.MONOSPACE;
		} else if ("SANS_SERIF".equals(name)) {
			base = Typeface.SANS_SERIF;
		} else if ("SERIF".equals(name)) {
			base = Typeface.SERIF;
		}
		return Typeface.create(base, style);
	}
}
