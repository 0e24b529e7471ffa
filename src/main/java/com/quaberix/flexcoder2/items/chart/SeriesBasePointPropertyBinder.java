/*
 * Applies a series model's point-label settings to one chart point. Each setting is a column name
 * resolved through the reader, so each value may come from that point's data row; bind is the
 * entry point.
 */
package com.quaberix.flexcoder2.items.chart;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartTooltip;
import com.nulana.NChart.NChartTooltipArrowOrientation;
import com.weltetor.core.model.chart.SeriesBase;

public class SeriesBasePointPropertyBinder {

	private NChartPoint point;
	private SeriesBase seriesBase;
	private TableRowValueReader reader;

	public SeriesBasePointPropertyBinder(NChartPoint point,
			TableRowValueReader reader, SeriesBase seriesBase) {
		this.point = point;
		this.reader = reader;
		this.seriesBase = seriesBase;
	}

	public void bind() {
		if (isLabelEnabled()) {
			point.setLabel(getLabel());
		}
		// This runs even when labels are disabled, so any label already on the point whose text is
		// null or empty is hidden rather than shown empty.
		if (point.getLabel() != null
				&& (point.getLabel().getText() == null || point.getLabel()
						.getText().length() == 0)) {
			point.getLabel().setVisible(false);
		}
	}

	private NChartTooltip getLabel() {
		// The label reuses the tooltip builder with the arrow turned off; no padding or border is
		// set here.
		NChartTooltip nChartTooltip = new TableRowToNChartTooltipConverter(
				reader)
				.withText(seriesBase.pointLabelTex)
				.withFont(seriesBase.pointLabelFontName,
						seriesBase.pointLabelFontStyle,
						seriesBase.pointLabelFontSize)
				.withTextColor(seriesBase.pointLabelTextColor)
				.withBackGroundColor(seriesBase.pointLabelBackgroundColor)
				.withArrowOrientation(NChartTooltipArrowOrientation.None)
				.withOpacity(seriesBase.pointLabelOpacity).build();

		return nChartTooltip;
	}

	private boolean isLabelEnabled() {
		return reader.asBoolean(seriesBase.showPointLabel);
	}
}
