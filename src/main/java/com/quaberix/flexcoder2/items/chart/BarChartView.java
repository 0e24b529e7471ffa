/*
 * Bar chart item that owns its series children as DataObjects and builds a BarChartController when
 * it is initialised.
 */
package com.quaberix.flexcoder2.items.chart;

import android.content.Context;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.model.chart.BarChartModel;
import com.weltetor.core.model.chart.BarSeriesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BarChartView extends ChartViewBase<BarChartModel> {
	/**
	 * Children in creation order; the controller reads this list directly as its series.
	 */
	List<DataObject<BarSeriesModel>> series = new ArrayList<DataObject<BarSeriesModel>>();;

	private final static String TAG = ChartController.TAG;

	public BarChartView(BarChartModel model, int id, Page page, Context context) {
		super(model, id, page, context);
	}

	@Override
	protected ChartController init() {
		chartController = new BarChartController(this);
		chartController.onInit();
		return chartController;
	}

	/**
	 * Always returns an empty, unmodifiable list.
	 */
	public List<String> getStringList() {
		return Collections.unmodifiableList(new ArrayList<String>());
	}

	@Override
	public Iterator<ItemBase> iterator() {
		// Iterates over a copy, so changes to series during iteration do not affect it.
		return new ArrayList<ItemBase>(series).iterator();
	}

	@Override
	protected void setChildDescription(int id, String description) {
	}

	@Override
	protected ItemBase getChildByID(int id) {
		// Linear search on id. It returns the first match, or null when none matches.
		for (int i = 0; i < series.size(); i++) {
			if (series.get(i).id == id) {
				return series.get(i);
			}
		}
		return null;
	}

	@Override
	protected void createNewChild(int id, int type, String name) {
		// Type and name are ignored, and the new series is appended without checking the id, so
		// getChildByID returns the first series with that id.
		series.add(new DataObject<BarSeriesModel>(new BarSeriesModel(), id, page, context));
	}

	@Override
	protected boolean isChildExists(int id) {
		return getChildByID(id) != null;
	}

}
