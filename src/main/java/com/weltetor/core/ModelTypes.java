/*
 * Type names that ModelFactory compares exactly and case-sensitively against tool type names.
 */
package com.weltetor.core;

public class ModelTypes {
    public static  String DATAITEM="DATAITEM";
    public static  String ANIMATION="ANIMATION";
    public static String CHART_PIE="Pie Chart";
    public static String CHART_BAR="Bar Chart";
    public static String CHART_LINE="Line Chart";
}
