/*
 * A line chart model that adds nothing to the Cartesian chart model.
 */
package com.weltetor.core.model.chart;

public class LineChartModel extends CartesianChartModel {
}
