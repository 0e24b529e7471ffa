/*
 * Adds one editable property to the Cartesian chart model, the value axis type, shown as a
 * combobox with three modes and starting at ABSOLUTE.
 */
package com.weltetor.core.model.chart;

import com.weltetor.core.property.Property;

public class BarChartModel extends CartesianChartModel {
	
	public static final String ABSOLUTE = "Absolute";
	public static final String ADDITIVE = "Additive";
	public static final String PERCENT = "Percent";
	
	/**
	 * The same text serves as both the property's label and its XML attribute name.
	 */
	private static final String VALUE_AXIS_TYPE = "Value Axis Type";

	
	//Value Axis Type - Absolute,Additive,Percent
    @Property(Category = Property.CategoryType.Chart_Cartesian_System, 
    		  Description = VALUE_AXIS_TYPE, 
    		  Params={ABSOLUTE,ADDITIVE,PERCENT},
    		  Type= Property.PropertyType.combobox, 
    		  XmlAttributeName = VALUE_AXIS_TYPE)
    public String valueAxisType = ABSOLUTE;	
	

}
