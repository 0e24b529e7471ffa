/*
 * Plain holder for one series entry's name, value and color.
 */
package com.quaberix.flexcoder2.items.chart;

public class ChartSeriesData {
	
	
	String name;
	double value;
	int color;
	
}
