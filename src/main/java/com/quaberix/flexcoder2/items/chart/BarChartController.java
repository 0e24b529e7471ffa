/*
 * Bar chart version of the 2D controller: it takes its series from the BarChartView and applies
 * the model's value-axis mode to the cartesian system.
 */
package com.quaberix.flexcoder2.items.chart;

import com.nulana.NChart.NChartValueAxesType;
import com.quaberix.flexcoder2.items.chart.nchart.BarChartSeriesConverter;
import com.quaberix.flexcoder2.items.chart.nchart.CartesianSeriesConverter;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.model.chart.BarChartModel;
import com.weltetor.core.model.chart.BarSeriesModel;

import java.util.List;

public class BarChartController extends Abstract2DChartController<BarChartModel, BarSeriesModel> {
	private BarChartView barChartView;

	public BarChartController(BarChartView barChartView) {
		super(barChartView);
		this.barChartView = barChartView;
	}

	@Override
	List<DataObject<BarSeriesModel>> getSeries() {
		return barChartView.series;
	}

	@Override
	public void bindChartProperties() {
		// The value axes type is set after the base binding, directly on the chart's cartesian
		// system.
		super.bindChartProperties();
		NChartValueAxesType type = toValueAxisType();
		getNChartController().getChartView().getChart().getCartesianSystem().setValueAxesType(type);
	}

	/**
	 * "Additive" and "Percent" map to their NChart modes; any other value, including null, falls
	 * back to Absolute.
	 */
	private NChartValueAxesType toValueAxisType() {
		String valueAxisType = ((BarChartModel) barChartView.getModel()).valueAxisType;
		if ("Additive".equals(valueAxisType)) {
			return NChartValueAxesType.Additive;
		} else if ("Percent".equals(valueAxisType)) {
			return NChartValueAxesType.Percent;
		} else {
			return NChartValueAxesType.Absolute;
		}
	}

	@Override
	CartesianSeriesConverter<BarSeriesModel> createConverter(DataObject<BarSeriesModel> seriesObj) {
		// Each converter receives the same axis type that bindChartProperties applies.
		return new BarChartSeriesConverter(seriesObj, toValueAxisType(), barChartView);
	}

}
