/*
 * Immutable tick settings for one axis: color, thickness, length, and a type name that is mapped
 * onto an NChart tick type.
 */
package com.quaberix.flexcoder2.items.chart;

import com.nulana.NChart.NChartAxisTickType;

public class AxisThick {

	public int getThickLen() {
		return thickLen;
	}

	public int getColor() {
		return color;
	}

	public int getThickness() {
		return thickness;
	}

	private final int thickLen;
	private final int color;
	private final int thickness;
	private final String type;

	/**
	 * Compares the stored type with the enum names, so "Inner" gives Inner and "Outer" gives
	 * Outer; any other string, including null, gives Both.
	 */
	public NChartAxisTickType typeAsNChartAxisThick() {
		if (NChartAxisTickType.Inner.toString().equals(this.type)) {
			return NChartAxisTickType.Inner;
		} else if (NChartAxisTickType.Outer.toString().equals(this.type)) {
			return NChartAxisTickType.Outer;
		} else {
			return NChartAxisTickType.Both;
		}
	}

	public AxisThick(int color, int thickness, int thickLen, String type) {
		this.color = color;
		this.thickness = thickness;
		this.thickLen = thickLen;
		this.type = type;
	}

}
