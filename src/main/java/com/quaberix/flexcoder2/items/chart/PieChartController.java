/*
 * Builds and drives an NChart pie chart for a PieChartView. create() sets up the chart view and
 * must run before the other methods, because they reach the chart through the controller it
 * stores. addSeries() turns each data-source row into a one-point pie slice and keeps each slice's
 * row reader in series so tooltips can find the row. It then installs a PieChartDelegate to handle
 * selection. The getSeries helpers read values, colors and names back from the live chart, in
 * chart order.
 */
package com.quaberix.flexcoder2.items.chart;

import android.view.View;

import com.nulana.NChart.NChartPieSeries;
import com.nulana.NChart.NChartPieSeriesSettings;
import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSeriesDataSource;
import com.nulana.NChart.NChartSolidColorBrush;
import com.nulana.NChart.NChartTooltip;
import com.quaberix.flexcoder2.items.chart.nchart.NChartController;
import com.quaberix.flexcoder2.items.chart.nchart.ToolTipCreator;
import com.quaberix.flexcoder2.items.itemextension.GenericItemBase;
import com.weltetor.core.model.chart.PieChartModel;
import com.weltetor.datasource.AbstractTableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PieChartController extends ChartController {

     /**
      * Null until create() runs; getNChartController() returns it without a check.
      */
     private NChartController controller;
     private PieChartDelegate delegate;

    /**
     * Maps each slice to the reader for its source row. The tooltip creator uses this map to find
     * the row behind a tapped point and gives no tooltip for points that are not in it.
     */
    Map<NChartPieSeries,TableRowValueReader> series=new HashMap<NChartPieSeries, TableRowValueReader>();

    /**
     * Filled alongside series with each slice's data-source adapter, and cleared with it.
     */
    List<NChartSeriesDataSource> adapters=new ArrayList<NChartSeriesDataSource>();

    public PieChartController(PieChartView pieChartView) {
        super(pieChartView);
        container=pieChartView;
    }

    GenericItemBase<PieChartModel> container;

    @Override
    public View create() {

        controller=new NChartController(container.getContext());
        NChartPieSeriesSettings settings = new NChartPieSeriesSettings();
        settings.setHoleRatio(0f);
        getNChartController().getChartView().getChart().addSeriesSettings(settings);
        getNChartController().getChartView().getChart().playTransition(1f,false);
        getNChartController().getChartView().getChart().setMinZoom(0.85f);
        return getNChartController().getChartView();
    }

    @Override
    public void loadData() {
        getNChartController().reload();
    }

    @Override
    public void addSeries() {
        // Clearing both collections first keeps entries from an earlier call out of the maps.
        this.series.clear();
        this.adapters.clear();


        if (container.getDataSource()!=null) {
            // Produces one slice per row. With a null data source no slices are added, but the
            // delegate is still installed below.
            for (int i = 0; i < container.getDataSource().getrowCount(); i++) {
                AbstractTableRow row = container.getDataSource().getSeekTableRow(i);

                TableRowValueReader valueReader = new TableRowValueReader(row);

                NChartPieSeries pieSeries = createSeries(valueReader);
                this.series.put(pieSeries,valueReader);
                this.adapters.add(pieSeries.getDataSource());
                getNChartController().addSeries(pieSeries);

            }
        }
        // Precision is read once here, so the tooltip number format stays fixed until addSeries
        // runs again.
        delegate=new PieChartDelegate(getNChartController().getChartView(),container.getModel().isShowingToolTipPopUp(),new PieChartTooltipCreator(getPresicion()));
        getNChartController().setDelegate(delegate);
    }

    private int getPresicion() {
        // The precision setting is resolved through a reader built on the whole data source, not
        // on a single slice's row.
        return  new TableRowValueReader(container.getDataSource()).asInt(model().displayTextPrecision);
    }

    PieChartModel model (){
        return container.getModel();
    }

     private NChartPieSeries createSeries(TableRowValueReader valueReader) {
        final NChartPieSeries nChartPieSeries = new NChartPieSeries();
        // Each slice's color is resolved against that slice's own row.
        nChartPieSeries.setBrush(new NChartSolidColorBrush(valueReader.asColor(model().seriesColor)));
        nChartPieSeries.setBorderThickness(1.0f);
        NChartSeriesDataSource seriesDataSourceAdapter = new PieChartSeriesDataSourceAdapter(valueReader,model());
        nChartPieSeries.setDataSource(seriesDataSourceAdapter);
        // Falls back to 5 when legendMarkerSize is not an integer string.
        nChartPieSeries.setLegendMarkerSize(ChartUtil.tryParse(container.getModel().legendMarkerSize, 5));
        return nChartPieSeries;
    }

    @Override
    public void bindChartProperties() {
        ChartBasePropertyBinder chartBasePropertyBinder=new ChartBasePropertyBinder(container.getModel(),getNChartController(),container.getDataSource());
        chartBasePropertyBinder.bind();

    }



     /**
      * Reads index 0 of each series' points, so every series must have at least one point. Slices
      * from PieChartSeriesDataSourceAdapter have exactly one.
      */
     double[] getSeriesData() {
        NChartSeries[] nChartSeries = getNChartController().getChartView().getChart().getSeries();
        double[] seriesData = new double[nChartSeries.length];
        for (int i=0; i < seriesData.length; i++) {
            NChartPoint nChartPoint = nChartSeries[i].getPoints()[0];
            seriesData[i] = nChartPoint.getCurrentState().getValue();
        }

        return seriesData;
    }
     int[] getSeriesColorData() {
        NChartSeries[] series = getNChartController().getChartView().getChart().getSeries();
        int[] colorData = new int[series.length];
        for (int i=0; i < colorData.length; i++) {
            // The casts hold for slices built by createSeries, which always sets an
            // NChartSolidColorBrush. Any other series or brush type would throw
            // ClassCastException.
            colorData[i] = ((NChartSolidColorBrush)((NChartPieSeries) series[i]).getBrush()).getColor();
        }

        return colorData;
    }
    String[] getSeriesLegends() {
        NChartSeries[] series = getNChartController().getChartView().getChart().getSeries();
        String[] legends = new String[series.length];
        for (int i=0; i < legends.length; i++) {
            legends[i] = series[i].getName();
        }

        return legends;
    }


    public NChartController getNChartController() {
        return controller;
    }

    @Override
    public void initAxis() {

    }

    private class PieChartTooltipCreator implements ToolTipCreator {
        public PieChartTooltipCreator(int textPrecision) {
            this.textPrecision = textPrecision;
        }

        private int textPrecision;

        @Override
        public NChartTooltip create(NChartPoint point) {
            // A null point, or a point from a series that addSeries did not create, yields no
            // tooltip.
            if (point == null) {
                return null;
            }

            if (!series.containsKey(point.getSeries())) {
                return null;
            }

            return new TableRowToNChartTooltipConverter(series.get(point.getSeries()))
                    .withBackGroundColor(model().tooltipPopupBackgroundColor)
                    .withOpacity(model().tooltipPopupOpacity)
                    .withFont(model().tooltipPopupFontName,model().tooltipPopupFontStyle,model().toolTipPopupFontSize)
                    .withTextColor(model().tooltipPopupTextColor)
                    .withPadding(10)
                    .withBorderColor(TableRowToNChartTooltipConverter.DEFAULT_BORDER_COLOR)
                    .withBorderThickness(1)
                    .withBorderRadius(10)
                    .build();


        }



        @Override
        public String getTooltipText(NChartPoint point) {

            // A template that starts with "[" is resolved against the slice's row. Otherwise the
            // text is built from the series name and the point's value.
            if (model().tooltipPopupText!=null &&
                    model().tooltipPopupText.startsWith("[")
                    )
                return textFromDataSource(point);
            else
                return  textFromPoint(point);


        }

        private String textFromDataSource(NChartPoint point) {
            TableRowValueReader  valueReader = series.get(point.getSeries());


            String text =valueReader.asString(model().tooltipPopupText);


            return text;
        }


        private String textFromPoint(NChartPoint point)
        {
            TableRowValueReader valueReader = series.get(point.getSeries());
            String seriesName = point.getSeries().getName();
            if (seriesName == null) {
                seriesName = "";
            }

            // format the str
            String sLabel = seriesName;
            // An empty name gives no prefix; otherwise the name is bracketed. For example, series
            // "North", value 12.345 and precision 2 give "[North] 12.35".
            if (sLabel.length() == 0) { // if no label
                sLabel = "";
            }
            else {
                sLabel = "[" + point.getSeries().getName() + "] ";
            }


             return  sLabel + String.format(getFormat(), point.getCurrentState().getValue());
        }

        private String getFormat() {
            // A precision of 2 yields "%.2f". String.format uses the default locale, so the
            // decimal separator follows the device setting.
            return "%."+textPrecision+"f";
        }
    }






}
