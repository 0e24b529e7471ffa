/*
 * Applies settings shared by every chart type to the NChart controller: background, legend font,
 * color and alignments, 3D drawing and background opacity. Each value is resolved through a
 * TableRowValueReader over the data source.
 */
package com.quaberix.flexcoder2.items.chart;

import com.nulana.NChart.NChartLegendBlockAlignment;
import com.nulana.NChart.NChartLegendContentAlignment;
import com.quaberix.flexcoder2.items.chart.nchart.NChartController;
import com.weltetor.core.model.chart.ChartModelBase;
import com.weltetor.datasource.implementation.DataSource;

public class ChartBasePropertyBinder {
	private ChartModelBase model;
	private NChartController controller;
	private DataSource dataSource;

	public ChartBasePropertyBinder(ChartModelBase model, NChartController chartController, DataSource dataSource) {
		this.model = model;
		this.controller = chartController;
		this.dataSource = dataSource;
	}

	public void bind() {
		TableRowValueReader reader = new TableRowValueReader(dataSource);

		controller.setBackgroundColor(reader.asColor(model.chartBackgroundColor));
		controller.setLegendFont(reader.asFont(model.legendFontName, model.legendFontStyle, model.legendFontSize));
		controller.setLegendTextColor(reader.asColor(model.legendTextColor));
		controller.setLegendContentAlignment(getContentAlignment(reader.asString(model.legendContentAlignment)));
		controller.setLegendBlockAlignment(getBlockAlignment(reader.asString(model.legendBlockAlignment)));
		controller.setDrawIn3D(reader.asBoolean(model.is3dEnable));
		// Opacity is set only when a non-empty alpha string is present; otherwise the controller
		// keeps its current opacity.
		if (model.bgColorAlphaValue != null && model.bgColorAlphaValue.length() > 0) {
			int bgAlpha = Integer.valueOf(model.bgColorAlphaValue);
			// percent (0-100) to opacity (0-1)
			double alpha_0_1 = bgAlpha / 100.0;
			controller.setChartBackgroundOpacity(alpha_0_1);
		}

	}

	/**
	 * "Left" and any unrecognised name both give Left.
	 */
	private NChartLegendContentAlignment getContentAlignment(String ca) {
		switch (ca) {
		case "Justified":
			return NChartLegendContentAlignment.Justified;
		case "Center":
			return NChartLegendContentAlignment.Center;
		case "Left":
			return NChartLegendContentAlignment.Left;
		default:
			return NChartLegendContentAlignment.Left;
		}
	}

	/**
	 * "Bottom" and any unrecognised name both give Bottom.
	 */
	private NChartLegendBlockAlignment getBlockAlignment(String ba) {
		switch (ba) {
		case "TopRight":
			return NChartLegendBlockAlignment.TopRight;
		case "TopCenter":
			return NChartLegendBlockAlignment.TopCenter;
		case "TopLeft":
			return NChartLegendBlockAlignment.TopLeft;
		case "CenterRight":
			return NChartLegendBlockAlignment.CenterRight;
		case "CenterCenter":
			return NChartLegendBlockAlignment.CenterCenter;
		case "CenterLeft":
			return NChartLegendBlockAlignment.CenterLeft;
		case "BottomRight":
			return NChartLegendBlockAlignment.BottomRight;
		case "BottomCenter":
			return NChartLegendBlockAlignment.BottomCenter;
		case "BottomLeft":
			return NChartLegendBlockAlignment.BottomLeft;
		case "Top":
			return NChartLegendBlockAlignment.Top;
		case "Left":
			return NChartLegendBlockAlignment.Left;
		case "Right":
			return NChartLegendBlockAlignment.Right;
		case "Bottom":
			return NChartLegendBlockAlignment.Bottom;
		default:
			return NChartLegendBlockAlignment.Bottom;
		}
	}
}
