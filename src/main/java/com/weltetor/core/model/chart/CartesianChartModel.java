/*
 * Holds the axis, grid, tick and legend settings of the cartesian charts as public String fields.
 * Each field is tagged with @Property so that PropertyReadingUtil can find it by XmlAttributeName
 * through getFields, which also reaches the fields inherited from ChartModelBase. Loading sets a
 * field only when a PROPERTY element's Name equals that key, and saving writes one PROPERTY
 * element per tagged field, so the key strings, not the field names, make up the stored format.
 * Fields must stay public and hold Strings, since getFields skips non-public fields and the loader
 * sets every value as a String. The two methods turn flag strings into booleans.
 */
package com.weltetor.core.model.chart;

import com.weltetor.core.ColorCodes;
import com.weltetor.core.property.Property;

/**
 * Axis, grid, tick and legend properties of the bar and line charts. Values are [column] templates
 * read against row 0 of the chart data source.
 */
public abstract class CartesianChartModel extends ChartModelBase {

	//Column shown as the X tick labels, e.g. [Month]
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "X Axis Data", Type = Property.PropertyType.property, XmlAttributeName = "X Axis Data")
	public String xAxisData = "";

	/**
	 * Plain text property with an empty default. Its XmlAttributeName is the lookup key, so
	 * renaming that string makes saved PROPERTY elements with the old Name be skipped on load, and
	 * the field keeps this default.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "X Axis Label", Type = Property.PropertyType.property, XmlAttributeName = "X Axis Label")
	public String xAxisLabel = "";

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Y Axis Label", Type = Property.PropertyType.property, XmlAttributeName = "Y Axis Label")
	public String yAxisLabel = "";

	/**
	 * Stored as text, not as a boolean. The combobox offers the StringToBooleanConverter.TRUE
	 * constant or "False", and isLegendEnabled converts it. The key "Show Legend" must stay unique
	 * within this class and ChartModelBase, because findField returns the first matching field
	 * from getFields, whose order is not fixed.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Show Legend", Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = "Show Legend")
	public String showLegend = StringToBooleanConverter.TRUE;

	/**
	 * Description and XmlAttributeName both come from one ChartXmlName constant, so editing that
	 * constant changes the stored key as well as the label. The value is read through
	 * isShowingZero.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.SHOW_ALWAYS_ZERO, Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.SHOW_ALWAYS_ZERO)
	public String showAlwaysZero = StringToBooleanConverter.TRUE;

	/**
	 * The X and Y axis visibility flags follow the same TRUE or "False" pattern, but this class
	 * has no converting accessor for them, so readers get the raw string.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.SHOW_X_AXIS, Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.SHOW_X_AXIS)
	public String showXAxis = StringToBooleanConverter.TRUE;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.SHOW_Y_AXIS, Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.SHOW_Y_AXIS)
	public String showYAxis = StringToBooleanConverter.TRUE;

	/**
	 * Axis label font group: name, style, size and color. The name and style choices are the same
	 * five ChartFont names and four styles offered by every font combobox in these models.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Label Font Name", Params = {ChartFont.FONT_DEFAULT, ChartFont.FONT_DEFAULT_BOLD, ChartFont.FONT_MONO_SPACE, ChartFont.FONT_SANS_SERIF, ChartFont.FONT_SERIF}, Type = Property.PropertyType.combobox, XmlAttributeName = "Axis Label Font Name")
	public String axisLabelFontName = ChartFont.FONT_DEFAULT;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Label Font Style", Params = {ChartFont.STYLE_NORMAL, ChartFont.STYLE_BOLD, ChartFont.STYLE_ITALIC, ChartFont.STYLE_BOLD_ITALIC}, Type = Property.PropertyType.combobox, XmlAttributeName = "Axis Label Font Style")
	public String axisLabelFontStyle = ChartFont.STYLE_NORMAL;

	/**
	 * Defaults to DefaultValues.TOOLTIP_FONT_SIZE, the same constant behind the legend and tooltip
	 * popup font sizes, so changing that constant moves all of them together.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Label Font Size", Type = Property.PropertyType.property, XmlAttributeName = "Axis Label Font Size")
	public String axisLabelFontSize = DefaultValues.TOOLTIP_FONT_SIZE;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Label Text Color", Type = Property.PropertyType.property, XmlAttributeName = "Axis Label Text Color")
	public String axisLabelTextColor = ColorCodes.BLACK;

	/**
	 * A second font group with the same choices and defaults as the axis label group above, except
	 * its size, which has its own DefaultValues.AXIS_THICK_FONT_SIZE constant.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Thick Font Name", Params = {ChartFont.FONT_DEFAULT, ChartFont.FONT_DEFAULT_BOLD, ChartFont.FONT_MONO_SPACE, ChartFont.FONT_SANS_SERIF, ChartFont.FONT_SERIF}, Type = Property.PropertyType.combobox, XmlAttributeName = "Axis Thick Font Name")
	public String axisThickFontName = ChartFont.FONT_DEFAULT;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Thick Font Style", Params = {ChartFont.STYLE_NORMAL, ChartFont.STYLE_BOLD, ChartFont.STYLE_ITALIC, ChartFont.STYLE_BOLD_ITALIC}, Type = Property.PropertyType.combobox, XmlAttributeName = "Axis Thick Font Style")
	public String axisThickFontStyle = ChartFont.STYLE_NORMAL;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Thick Font Size", Type = Property.PropertyType.property, XmlAttributeName = "Axis Thick Font Size")
	public String axisThickFontSize = DefaultValues.AXIS_THICK_FONT_SIZE;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Thick Text Color", Type = Property.PropertyType.property, XmlAttributeName = "Axis Thick Text Color")
	public String axisThickTextColor = ColorCodes.BLACK;

	/**
	 * Vertical and horizontal line settings. Both thicknesses default to
	 * DefaultValues.AXIS_THICKNESS, and both colors default to the literal "#DDDDDD" rather than a
	 * ColorCodes constant.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Vertical Line Thickness", Type = Property.PropertyType.property, XmlAttributeName = "Vertical Line Thickness")
	public String verticalLineThickness = DefaultValues.AXIS_THICKNESS;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Vertical Line Color", Type = Property.PropertyType.property, XmlAttributeName = "Vertical Line Color")
	public String verticalLineColor = "#DDDDDD";

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Horizontal Line Thickness", Type = Property.PropertyType.property, XmlAttributeName = "Horizontal Line Thickness")
	public String horizontalLineThickness = DefaultValues.AXIS_THICKNESS;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Horizontal Line Color", Type = Property.PropertyType.property, XmlAttributeName = "Horizontal Line Color")
	public String horizontalLineColor = "#DDDDDD";

	/**
	 * Axis border thickness shares DefaultValues.AXIS_THICKNESS with the line and tick
	 * thicknesses, and its color defaults to ColorCodes.BLACK.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Border Thickness", Type = Property.PropertyType.property, XmlAttributeName = "Axis Border Thickness")
	public String axisBorderThickness = DefaultValues.AXIS_THICKNESS;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = "Axis Border Color", Type = Property.PropertyType.property, XmlAttributeName = "Axis Border Color")
	public String axisBorderColor = ColorCodes.BLACK;

	/**
	 * Sixteen tick fields follow: a length, thickness, type and color for each of X major, X
	 * minor, Y major and Y minor. Lengths default to MAJOR_THICK_LENGTH or MINOR_THICK_LENGTH,
	 * thickness to AXIS_THICKNESS, type to "Outer" and color to ColorCodes.BLACK. All keys come
	 * from ChartXmlName constants.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MAJOR_THICK_LENGTH, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.X_AXIS_MAJOR_THICK_LENGTH)
	public String xAxisMajorThickLength = DefaultValues.MAJOR_THICK_LENGTH;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MAJOR_THICK_THICKNESS, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.X_AXIS_MAJOR_THICK_THICKNESS)
	public String xAxisMajorThickThickness = DefaultValues.AXIS_THICKNESS;

	/**
	 * One of "Inner", "Outer" or "Both". Params only feed the combobox, and setPropertyValue
	 * stores whatever string the XML holds, so a loaded value outside these three is kept as is.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MAJOR_THICK_TYPE, Params = {"Inner", "Outer", "Both"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.X_AXIS_MAJOR_THICK_TYPE)
	public String xAxisMajorThickType = "Outer";

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MAJOR_THICK_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.X_AXIS_MAJOR_THICK_COLOR)
	public String xAxisMajorThickColor = ColorCodes.BLACK;

	/**
	 * Minor tick length defaults to its own MINOR_THICK_LENGTH constant, apart from the major
	 * length above.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MINOR_THICK_LENGTH, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.X_AXIS_MINOR_THICK_LENGTH)
	public String xAxisMinorThickLength = DefaultValues.MINOR_THICK_LENGTH;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MINOR_THICK_THICKNESS, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.X_AXIS_MINOR_THICK_THICKNESS)
	public String xAxisMinorThickThickness = DefaultValues.AXIS_THICKNESS;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MINOR_THICK_TYPE, Params = {"Inner", "Outer", "Both"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.X_AXIS_MINOR_THICK_TYPE)
	public String xAxisMinorThickType = "Outer";

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.X_AXIS_MINOR_THICK_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.X_AXIS_MINOR_THICK_COLOR)
	public String xAxisMinorThickColor = ColorCodes.BLACK;

	/**
	 * The Y axis major tick group has the same defaults as the X axis major group.
	 */
	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MAJOR_THICK_LENGTH, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.Y_AXIS_MAJOR_THICK_LENGTH)
	public String yAxisMajorThickLength = DefaultValues.MAJOR_THICK_LENGTH;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MAJOR_THICK_THICKNESS, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.Y_AXIS_MAJOR_THICK_THICKNESS)
	public String yAxisMajorThickThickness = DefaultValues.AXIS_THICKNESS;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MAJOR_THICK_TYPE, Params = {"Inner", "Outer", "Both"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.Y_AXIS_MAJOR_THICK_TYPE)
	public String yAxisMajorThickType = "Outer";

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MAJOR_THICK_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.Y_AXIS_MAJOR_THICK_COLOR)
	public String yAxisMajorThickColor = ColorCodes.BLACK;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MINOR_THICK_LENGTH, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.Y_AXIS_MINOR_THICK_LENGTH)
	public String yAxisMinorThickLength = DefaultValues.MINOR_THICK_LENGTH;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MINOR_THICK_THICKNESS, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.Y_AXIS_MINOR_THICK_THICKNESS)
	public String yAxisMinorThickThickness = DefaultValues.AXIS_THICKNESS;

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MINOR_THICK_TYPE, Params = {"Inner", "Outer", "Both"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.Y_AXIS_MINOR_THICK_TYPE)
	public String yAxisMinorThickType = "Outer";

	@Property(Category = Property.CategoryType.Chart_Cartesian_System, Description = ChartXmlName.Y_AXIS_MINOR_THICK_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.Y_AXIS_MINOR_THICK_COLOR)
	public String yAxisMinorThickColor = ColorCodes.BLACK;

	/**
	 * Converts showLegend on every call rather than caching the result, so a value set later
	 * through setPropertyValue is seen at once.
	 */
	public boolean isLegendEnabled() {
		return StringToBooleanConverter.isTrue(showLegend);
	}

	/**
	 * The same conversion, applied to showAlwaysZero.
	 */
	public boolean isShowingZero() {
		return StringToBooleanConverter.isTrue(showAlwaysZero);
	}
}
