/*
 * Builds the NChart tooltip shown for a touched chart point. It finds the data object whose series
 * holds the point, reads the data-source row at the point's index, and styles the tooltip from the
 * model's tooltipPopup fields. The data object and reader found by create are kept in fields, and
 * getTooltipText reuses them. That is why create must run for a point before its text is asked
 * for. The text comes either from a row column or from the series name and Y value.
 */
package com.quaberix.flexcoder2.items.chart;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartTooltip;
import com.quaberix.flexcoder2.items.chart.nchart.ToolTipCreator;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.model.chart.SeriesBase;

import java.util.HashMap;
import java.util.Set;

public class PointToTooltipAdapter<T extends SeriesBase> implements
		ToolTipCreator {

	/**
	 * Keys are data objects and values the series drawn for them, so going from a series back to
	 * its data object means scanning the values.
	 */
	private HashMap<DataObject<T>, NChartSeries> map;
	/**
	 * Set only by create for the most recent point with popups enabled, and read by getTooltipText
	 * and the text helpers; they are null until then.
	 */
	private DataObject<T> dataObject;
	private TableRowValueReader reader;
	private int displayTextPrecision;

	public PointToTooltipAdapter(
			HashMap<DataObject<T>, NChartSeries> seriesToDataObjectMap,
			int displayTextPrecision) {
		this.map = seriesToDataObjectMap;
		this.displayTextPrecision = displayTextPrecision;
	}

	@Override
	public NChartTooltip create(NChartPoint point) {
		if (point == null) {
			return null;
		}
		// A point whose series is not a value in the map gets no tooltip.
		DataObject<T> found = findDataObject(point.getSeries());
		if (found == null) {
			return null;
		}

		// When the model turns popups off, nothing is returned, and the stored data object and
		// reader still belong to the previous point.
		if (!found.getModel().isShowingToolTipPopUp()) {
			return null;
		}
		this.dataObject = found;
		this.reader = getReader(findPointIndex(point));

		return buildToolTip(point);
	}

	private NChartTooltip buildToolTip(NChartPoint point) {
		SeriesBase model = dataObject.getModel();
		NChartTooltip build = new TableRowToNChartTooltipConverter(reader)
				.withFont(model.tooltipPopupFontName,
						model.tooltipPopupFontStyle,
						model.toolTipPopupFontSize)
				.withTextColor(model.tooltipPopupTextColor)
				.withBackGroundColor(model.tooltipPopupBackgroundColor)
				.withOpacity(model.tooltipPopupOpacity).withPadding(10)
				.withBorderColor(TableRowToNChartTooltipConverter.DEFAULT_BORDER_COLOR)
				.withBorderThickness(TableRowToNChartTooltipConverter.DEFAULT_BORDER_THICKESS)
				.withBorderRadius(TableRowToNChartTooltipConverter.DEFAULT_BORDER_RADIUS).build();

		return build;
	}

	private TableRowValueReader getReader(int pointIndex) {
		return new TableRowValueReader(dataObject.getDataSource()
				.getSeekTableRow(pointIndex));
	}

	private DataObject<T> findDataObject(NChartSeries series) {
		Set<DataObject<T>> keySet = map.keySet();
		// This is a linear scan; if two keys map to equal series, whichever HashMap iteration
		// meets first wins.
		for (DataObject<T> dataObject : keySet) {
			if (series.equals(map.get(dataObject))) {
				return dataObject;
			}
		}
		return null;
	}

	@Override
	public String getTooltipText(NChartPoint p) {

		// Text starting with "[" is treated as a column reference resolved against the stored row;
		// any other text is ignored in favour of the series name and Y value.
		if (dataObject.getModel().tooltipPopupText.startsWith("[")) {
			return textFromDataSource(p);
		}

		return textFromPoint(p);
	}

	private String textFromDataSource(NChartPoint p) {
		String asString = reader.asString(dataObject.getModel().tooltipPopupText);
		return asString;
	}

	private int findPointIndex(NChartPoint p) {
		NChartSeries series = p.getSeries();
		for (int i = 0; i < series.getPoints().length; i++) {
			NChartPoint nChartPoint = series.getPoints()[i];
			if (p.equals(nChartPoint)) {
				return i;
			}
		}
		// A point not found in its own series falls back to index 0, so the first row is read.
		return 0;
	}

	private String textFromPoint(NChartPoint p) {
		String name = p.getSeries().getName() == null ? "" : p.getSeries()
				.getName();
		String prefix = name.length() == 0 ? "" : "[" + p.getSeries().getName()
				+ "] ";
		// For example, series name Sales, precision 2 and Y 3.14159 give "[Sales] 3.14"; a null or
		// empty name drops the bracketed prefix.
		return prefix
				+ String.format(getFormat(), p.getCurrentState().getDoubleY());
	}

	private String getFormat() {
		return "%." + displayTextPrecision + "f";
	}
}
