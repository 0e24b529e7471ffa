/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Color;

/**
 * Axes, grid lines, border and value axes type (absolute, stacked or 100 % stacked) of the bar
 * and line charts.
 */
public class NChartCartesianSystem {
	final NChartValueAxis xAxis = new NChartValueAxis(NChartValueAxisKind.X);
	final NChartValueAxis yAxis = new NChartValueAxis(NChartValueAxisKind.Y);
	private final NChartGridLine xAlongY = new NChartGridLine();
	private final NChartGridLine yAlongX = new NChartGridLine();
	NChartValueAxesType valueAxesType = NChartValueAxesType.Absolute;
	float borderThickness = 1;
	int borderColor = Color.BLACK;

	public NChartValueAxesType getValueAxesType() {
		return valueAxesType;
	}

	public void setValueAxesType(NChartValueAxesType valueAxesType) {
		this.valueAxesType = valueAxesType;
	}

	public NChartValueAxis getXAxis() {
		return xAxis;
	}

	public NChartValueAxis getYAxis() {
		return yAxis;
	}

	public void setBorderThickness(float borderThickness) {
		this.borderThickness = borderThickness;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * The vertical grid lines, one at each X category.
	 */
	public NChartGridLine getXAlongY() {
		return xAlongY;
	}

	/**
	 * The horizontal grid lines, one at each Y tick.
	 */
	public NChartGridLine getYAlongX() {
		return yAlongX;
	}
}
