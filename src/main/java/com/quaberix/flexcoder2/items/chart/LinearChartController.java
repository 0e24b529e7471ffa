/*
 * Connects the generic 2D chart controller to a line chart. The series list is read live from the
 * LineChartView field, and each series gets a LineSeriesConverter bound to that view.
 */
package com.quaberix.flexcoder2.items.chart;

import com.quaberix.flexcoder2.items.chart.nchart.CartesianSeriesConverter;
import com.quaberix.flexcoder2.items.chart.nchart.LineSeriesConverter;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.model.chart.LineChartModel;
import com.weltetor.core.model.chart.LineSeriesModel;

import java.util.List;

public class LinearChartController extends Abstract2DChartController<LineChartModel, LineSeriesModel> {


    private LineChartView lineChart;

    public LinearChartController(LineChartView lineChart) {
        super(lineChart);
        this.lineChart=lineChart;
    }

    @Override
    List<DataObject<LineSeriesModel>> getSeries() {
        // Returns the view's own list, so series added through createNewChild are visible here
        // without any resync.
        return lineChart.series;
    }

    @Override
    CartesianSeriesConverter<LineSeriesModel> createConverter(DataObject<LineSeriesModel> model) {
        return new LineSeriesConverter(model,lineChart);
    }

}
