/*
 * A fluent builder that fills one NChartTooltip. Each with method either takes a column name,
 * resolves it through a TableRowValueReader against a data row and applies the result, or takes a
 * fixed value such as padding or border settings. Every call changes the same tooltip and returns
 * the builder, and build returns that same tooltip object. Order matters for opacity, which needs
 * the background brush to be set first.
 */
package com.quaberix.flexcoder2.items.chart;

import android.graphics.Color;

import com.nulana.NChart.NChartFont;
import com.nulana.NChart.NChartMargin;
import com.nulana.NChart.NChartSolidColorBrush;
import com.nulana.NChart.NChartTooltip;
import com.nulana.NChart.NChartTooltipArrowOrientation;
import com.nulana.NChart.NChartTooltipVerticalAlignment;
import com.quaberix.flexcoder2.items.chart.nchart.ChartFontDataToNChartFontConverter;
import com.weltetor.datasource.AbstractTableRow;

public class TableRowToNChartTooltipConverter {

	/**
	 * Callers pass these defaults to withBorderThickness, withBorderRadius and withBorderColor;
	 * the color is parsed once, when the class loads.
	 */
	public static final float DEFAULT_BORDER_THICKESS = 1;
	public static final float DEFAULT_BORDER_RADIUS = 10;
	public static final float DEFAULT_BORDER_PADDING = 10;
	public static final int DEFAULT_BORDER_COLOR = Color.parseColor("#CCCCCC");

	/**
	 * Created in the constructor and changed in place by every with call.
	 */
	NChartTooltip tooltip;
	private TableRowValueReader reader;

	public TableRowToNChartTooltipConverter(AbstractTableRow tablerow) {
		this(new TableRowValueReader(tablerow));
	}

	public TableRowToNChartTooltipConverter(TableRowValueReader reader) {
		tooltip = new NChartTooltip();
		this.reader = reader;
	}

	public TableRowToNChartTooltipConverter withText(String column) {
		tooltip.setText(reader.asString(column));
		return this;
	}

	public NChartTooltip build() {
		return tooltip;
	}

	public TableRowToNChartTooltipConverter withFont(String tooltipFontName,
			String tooltipFontStyle, String tooltipFontSize) {
		tooltip.setFont(toFont(tooltipFontName, tooltipFontStyle,
				tooltipFontSize));
		return this;
	}

	private NChartFont toFont(String fontNameColumn, String fontStyleColumn,
			String fontSizeColumn) {
		ChartFontData asFont = reader.asFont(fontNameColumn, fontStyleColumn,
				fontSizeColumn);
		return new ChartFontDataToNChartFontConverter(asFont).convert();
	}

	public TableRowToNChartTooltipConverter withTextColor(
			String tooltipTextColor) {
		tooltip.setTextColor(reader.asColor(tooltipTextColor));
		return this;
	}

	public TableRowToNChartTooltipConverter withBackGroundColor(
			String tooltipBackgroundColor) {
		// The brush is set only when the column holds a color the reader accepts; otherwise the
		// tooltip's background is left as it was.
		if(reader.isValidColor(tooltipBackgroundColor)){
			tooltip.setBackground(new NChartSolidColorBrush(reader
					.asColor(tooltipBackgroundColor)));
		}
		return this;
	}

	public TableRowToNChartTooltipConverter withArrowOrientation(
			NChartTooltipArrowOrientation orientation) {
		tooltip.setDefaultArrowOrientation(orientation);
		return this;
	}

	public TableRowToNChartTooltipConverter withOpacity(String column) {
		// Opacity is applied to the background brush, so it only takes effect after
		// withBackGroundColor has set one; the reader passes 0.0 to tryParseDouble as its
		// fallback.
		if (tooltip.getBackground() != null) {
			tooltip.getBackground().setOpacity((float) reader.asDouble(column));
		}
		return this;
	}

	public TableRowToNChartTooltipConverter withPadding(float padding) {
		// The same value is used for all four sides of the margin.
		NChartMargin nChartMargin = new NChartMargin(padding, padding, padding,
				padding);
		tooltip.setPadding(nChartMargin);
		return this;
	}

	public TableRowToNChartTooltipConverter withBorderColor(int borderColor) {
		tooltip.setBorderColor(borderColor);
		return this;
	}

	public TableRowToNChartTooltipConverter withBorderThickness(float thickness) {
		tooltip.setBorderThickness(thickness);
		return this;
	}

	public TableRowToNChartTooltipConverter withBorderRadius(float radius) {
		tooltip.setBorderRadius(radius);
		return this;
	}

	public TableRowToNChartTooltipConverter withVerticalAlignment(NChartTooltipVerticalAlignment alignment) {
		tooltip.setVerticalAlignment(alignment);
		return this;
	}
}
