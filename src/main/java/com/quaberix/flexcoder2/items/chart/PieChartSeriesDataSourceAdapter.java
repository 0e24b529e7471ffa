/*
 * Supplies NChart with the data for one pie slice taken from one table row. TableRowValueReader
 * resolves each model field against that row. That gives the slice's legend name and a single
 * point whose value is seriesData. The point-label settings are copied into a SeriesBase so that
 * the shared point binder can apply them.
 */
package com.quaberix.flexcoder2.items.chart;

import android.graphics.Bitmap;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartPointState;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSeriesDataSource;
import com.weltetor.core.model.chart.PieChartModel;
import com.weltetor.core.model.chart.SeriesBase;

import java.util.ArrayList;
import java.util.List;

public class PieChartSeriesDataSourceAdapter implements NChartSeriesDataSource {
    private TableRowValueReader reader;
    private PieChartModel model;

    public PieChartSeriesDataSourceAdapter(TableRowValueReader valueReader,PieChartModel model) {
        reader = valueReader;
        this.model=model;
    }

    @Override
    public String name(NChartSeries nChartSeries) {
        // The legend flag is evaluated per row, so some slices can have a legend name and others
        // none.
        if (isLegendEnabled() == false) {
            return null;
        }
        return reader.asString(model.legendText);
    }

    private boolean isLegendEnabled() {
        return reader.asBoolean(model.isShowLegendEnable);
    }


    @Override
    public NChartPoint[] extraPoints(NChartSeries nChartSeries) {
        return null;
    }

    @Override
    public NChartPoint[] points(NChartSeries nChartSeries) {
        List<NChartPoint> points = new ArrayList<NChartPoint>();
        // Each slice has one point at index 0, and its circle value comes from the row's
        // seriesData. For example, a row that resolves to 42.0 gives a slice of weight 42.
        NChartPoint point = new NChartPoint(NChartPointState.PointStateWithCircleValue(0,reader.asDouble(model.seriesData)), nChartSeries);

        bindProperties(point);

        points.add(point);

        return points.toArray(new NChartPoint[points.size()]);
    }

    private void bindProperties(NChartPoint point) {
        new SeriesBasePointPropertyBinder(point,reader,toSeriesBase()).bind();
    }

    private SeriesBase toSeriesBase() {
        // A fresh SeriesBase is built on each call and carries only the point-label fields, which
        // lets SeriesBasePointPropertyBinder serve pie slices too. Its other fields keep their
        // defaults.
        SeriesBase model =new SeriesBase();
        model.pointLabelBackgroundColor = this.model.pointLabelBackgroundColor;
        model.pointLabelFontName = this.model.pointLabelFontName;
        model.pointLabelFontSize = this.model.pointLabelFontSize;
        model.pointLabelFontStyle=this.model.pointLabelFontStyle;
        model.pointLabelOpacity=this.model.pointLabelOpacity;
        model.pointLabelTex=this.model.pointLabelTex;
        model.pointLabelTextColor = this.model.pointLabelTextColor;
        model.showPointLabel=this.model.showPointLabel;

        return model;
    }


    @Override
    public Bitmap image(NChartSeries nChartSeries) {
        return null;
    }
}
