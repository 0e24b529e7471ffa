/*
 * Line chart item. Its children are DataObject wrappers of LineSeriesModel held in the series
 * list, which LinearChartController reads directly. The composite base creates children through
 * createNewChild, looks them up by id and iterates them as ItemBase. init() builds and initializes
 * the controller while the base constructor runs.
 */
package com.quaberix.flexcoder2.items.chart;

import android.content.Context;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.model.chart.LineChartModel;
import com.weltetor.core.model.chart.LineSeriesModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineChartView extends ChartViewBase<LineChartModel> {
    public LineChartView(LineChartModel model, int id, Page page, Context context) {
        super(model, id, page, context);
    }

    @Override
    public LinearChartController getChartController() {
        // Returns this class's own field, which init() assigned, so callers get the
        // LinearChartController type without casting.
        return  chartController;
    }

    List<DataObject<LineSeriesModel>> series = new ArrayList<DataObject<LineSeriesModel>>();

    /**
     * This field has no initializer, so the value that init() set during the super constructor
     * survives. An initializer here would reset it afterwards.
     */
    LinearChartController chartController;

    @Override
    protected ChartController init() {
        chartController=new LinearChartController(this);
        chartController.onInit();
        return chartController;
    }

    @Override
    public Iterator<ItemBase> iterator() {
        // Iterates a copy, so adding series while iterating does not affect the returned iterator.
        List<ItemBase> base= new ArrayList<ItemBase>(series);
        return base.iterator();
    }

    @Override
    protected ItemBase getChildByID(int seriesID) {
        for (int i = 0;i < series.size(); i++ ) {
            // The first series with a matching id wins. Returns null when none matches.
            if (series.get(i).id==seriesID) {
                return series.get(i);
            }
        }
        return null;    }

    @Override
    protected void createNewChild(int seriesID, int seriesType, String seriesName) {
        // There is no duplicate check here. If the same id is added twice, getChildByID returns
        // the first one.
        DataObject<LineSeriesModel> dataObject=new DataObject<LineSeriesModel>(new LineSeriesModel(),seriesID,page,context);
        series.add(dataObject);
    }

    @Override
    protected void setChildDescription(int seriesId, String description) {
    }

    @Override
    protected boolean isChildExists(int seriesID) {
        return getChildByID(seriesID)!=null;
    }
}
