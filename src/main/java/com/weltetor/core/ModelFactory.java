/*
 * Turns a tool type name into a new model instance. hasModel and getModel test the same five
 * ModelTypes names in the same order, so adding a model type means updating both methods.
 */
package com.weltetor.core;

import com.weltetor.core.model.AnimationModel;
import com.weltetor.core.model.DataItem.DataItemModel;
import com.weltetor.core.model.chart.BarChartModel;
import com.weltetor.core.model.chart.LineChartModel;
import com.weltetor.core.model.chart.PieChartModel;

public class ModelFactory {
    /**
     * Calls equals on the constant, so a null name returns false instead of throwing. Matching is
     * exact and case-sensitive, so "pie chart" returns false.
     */
    public static boolean hasModel(String toolTypeName) {
        if (ModelTypes.CHART_PIE.equals(toolTypeName)) return true;
        if (ModelTypes.CHART_LINE.equals(toolTypeName)) return true;
        if (ModelTypes.CHART_BAR.equals(toolTypeName)) return true;
        if (ModelTypes.DATAITEM.equals(toolTypeName))return true;
        if (ModelTypes.ANIMATION.equals(toolTypeName))return true;
        return false;
    }

    /**
     * Each call returns a new instance. An unknown or null name throws RuntimeException, which
     * calling hasModel first avoids.
     */
    public static ModelBase getModel(String toolTypeName) {
        if (ModelTypes.CHART_PIE.equals(toolTypeName)) return new PieChartModel();
        if (ModelTypes.CHART_LINE.equals(toolTypeName)) return new LineChartModel();
        if (ModelTypes.CHART_BAR.equals(toolTypeName)) return new BarChartModel();
        if (ModelTypes.DATAITEM.equals(toolTypeName))return new DataItemModel();
        if (ModelTypes.ANIMATION.equals(toolTypeName))return new AnimationModel();
        throw new RuntimeException("Invalid model name:" + toolTypeName);
    }
}
