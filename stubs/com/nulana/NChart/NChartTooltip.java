/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Color;

/**
 * A text box drawn at a point: a label or a popup. New tooltips are visible.
 */
public class NChartTooltip {
	private String text;
	private NChartFont font = new NChartFont("DEFAULT", NChartFont.STYLE_NORMAL, 12);
	private int textColor = Color.BLACK;
	private NChartBrush background;
	private NChartTooltipArrowOrientation defaultArrowOrientation;
	private NChartTooltipVerticalAlignment verticalAlignment;
	NChartMargin padding = new NChartMargin(2, 2, 2, 2);
	int borderColor = Color.TRANSPARENT;
	float borderThickness;
	float borderRadius;
	boolean visible = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public NChartFont getFont() {
		return font;
	}

	public void setFont(NChartFont font) {
		this.font = font;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public NChartBrush getBackground() {
		return background;
	}

	public void setBackground(NChartBrush background) {
		this.background = background;
	}

	public NChartTooltipArrowOrientation getDefaultArrowOrientation() {
		return defaultArrowOrientation;
	}

	public void setDefaultArrowOrientation(NChartTooltipArrowOrientation defaultArrowOrientation) {
		this.defaultArrowOrientation = defaultArrowOrientation;
	}

	public NChartTooltipVerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(NChartTooltipVerticalAlignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	public void setPadding(NChartMargin padding) {
		this.padding = padding;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderThickness(float borderThickness) {
		this.borderThickness = borderThickness;
	}

	public void setBorderRadius(float borderRadius) {
		this.borderRadius = borderRadius;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Shown or hidden at once; the stand-in does not fade.
	 */
	public void setVisibleAnimated(boolean visible, float duration) {
		this.visible = visible;
	}
}
