/*
 * A decorator around another point converter. The wrapped converter builds each bar point, and
 * then, if the bar model enables tooltips, a tooltip is built from that row's columns and
 * attached. The reader field is replaced for each row before createToolTip reads it, so
 * createToolTip depends on convert having set it.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartTooltip;
import com.nulana.NChart.NChartTooltipArrowOrientation;
import com.nulana.NChart.NChartTooltipVerticalAlignment;
import com.quaberix.flexcoder2.items.chart.TableRowToNChartTooltipConverter;
import com.quaberix.flexcoder2.items.chart.TableRowValueReader;
import com.weltetor.core.model.chart.BarSeriesModel;
import com.weltetor.datasource.AbstractTableRow;

/**
 * Use to map Bar Chart Tooltips
 */
class BarChartPointDecorator implements TableRowToNChartPointConverter {

	TableRowValueReader reader;
	TableRowToNChartPointConverter converter;
	private BarSeriesModel model;

	public BarChartPointDecorator(TableRowToNChartPointConverter converter,
			BarSeriesModel model) {
		this.converter = converter;
		this.model = model;
	}

	@Override
	public NChartPoint convert(AbstractTableRow next, NChartSeries series,
			int index) {
		reader = new TableRowValueReader(next);
		NChartPoint convert = converter.convert(next, series, index);
		// A tooltip with null or empty text is built but not attached, so rows without tooltip
		// text leave the point without one.
		if (model.isShowingToolTip()) {
			NChartTooltip createToolTip = createToolTip();
			if (createToolTip.getText() != null
					&& createToolTip.getText().length() > 0) {
				convert.setTooltip(createToolTip);
			}
		}
		return convert;
	}

	private NChartTooltip createToolTip() {
		// Unlike the popup tooltip, no padding or border is applied; the arrow is off and the text
		// is centered vertically.
		NChartTooltip build = new TableRowToNChartTooltipConverter(reader)
				.withText(model.tooltipText)
				.withFont(model.tooltipFontName, model.tooltipFontStyle,
						model.tooltipFontSize)
				.withTextColor(model.tooltipTextColor)
				.withBackGroundColor(model.tooltipBackgroundColor)
				.withOpacity(model.tooltipOpacity)
				.withArrowOrientation(NChartTooltipArrowOrientation.None)
				.withVerticalAlignment(NChartTooltipVerticalAlignment.Center)
				.build();
		return build;
	}

}
