/*
 * A line series whose color, thickness, data and legend text are editable chart properties. Each
 * is saved under an XML attribute of the same name and starts as an empty string.
 */
package com.weltetor.core.model.chart;

import com.weltetor.core.property.Property;

public class LineSeriesModel  extends SeriesBase{

	@Property(Category = Property.CategoryType.Chart, Description = "Color", Type = Property.PropertyType.property, XmlAttributeName = "Color")
	public String color = "";
	
	/**
	 * The combobox offers thickness values "1" to "5", but the field starts empty, so "" is a
	 * value the code must handle.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Thickness", Params={"1" , "2","3" ,"4","5"}, Type = Property.PropertyType.combobox, XmlAttributeName = "Thickness")
	public String thickness = "";
	
	//Series Data
	@Property(Category = Property.CategoryType.Chart, Description = "Series Data", Type = Property.PropertyType.property, XmlAttributeName = "Series Data")
	public String seriesData = "";
	
	//Legend Text
	@Property(Category = Property.CategoryType.Chart, Description = "Legend Text", Type = Property.PropertyType.property, XmlAttributeName = "Legend Text")
	public String legendText = "";
}
