/*
 * Declares the settings common to every chart as public @Property String fields. Subclasses add
 * their own, and PropertyReadingUtil sees both sets through getFields, so a key used here must not
 * reappear in a subclass, or findField may pick either field.
 */
package com.weltetor.core.model.chart;

import com.weltetor.core.ColorCodes;
import com.weltetor.core.ModelBase;
import com.weltetor.core.property.Property;

/**
 * Properties shared by every chart: background, legend look, 3D drawing, precision and legend
 * marker size. Values are [column] templates read against row 0 of the chart data source, except
 * bgColorAlphaValue, which is a plain percent.
 */
public abstract class ChartModelBase extends ModelBase {

	/**
	 * Defaults to ColorCodes.WHITE; its opacity is kept apart in bgColorAlphaValue.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Chart Background Color", Type = Property.PropertyType.property, XmlAttributeName = "Chart Background Color")
	public String chartBackgroundColor = ColorCodes.WHITE;

	//Background opacity in percent, 0-100
	@Property(Category = Property.CategoryType.Chart, Description = "Chart Background Opacity", Type = Property.PropertyType.property, XmlAttributeName = "Chart Background Opacity")
	public String bgColorAlphaValue = "100";

	@Property(Category = Property.CategoryType.Chart, Description = "Legend Font Name", Params = {ChartFont.FONT_DEFAULT, ChartFont.FONT_DEFAULT_BOLD, ChartFont.FONT_MONO_SPACE, ChartFont.FONT_SANS_SERIF, ChartFont.FONT_SERIF}, Type = Property.PropertyType.combobox, XmlAttributeName = "Legend Font Name")
	public String legendFontName = ChartFont.FONT_DEFAULT;

	@Property(Category = Property.CategoryType.Chart, Description = "Legend Font Style", Params = {ChartFont.STYLE_NORMAL, ChartFont.STYLE_BOLD, ChartFont.STYLE_ITALIC, ChartFont.STYLE_BOLD_ITALIC}, Type = Property.PropertyType.combobox, XmlAttributeName = "Legend Font Style")
	public String legendFontStyle = ChartFont.STYLE_NORMAL;

	/**
	 * Shares DefaultValues.TOOLTIP_FONT_SIZE with the axis label and tooltip popup font sizes.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Legend Font Size", Type = Property.PropertyType.property, XmlAttributeName = "Legend Font Size")
	public String legendFontSize = DefaultValues.TOOLTIP_FONT_SIZE;

	@Property(Category = Property.CategoryType.Chart, Description = "Legend Text Color", Type = Property.PropertyType.property, XmlAttributeName = "Legend Text Color")
	public String legendTextColor = ColorCodes.BLACK;

	@Property(Category = Property.CategoryType.Chart, Description = "Legend Content Alignment", Params = {"Justified", "Center", "Left"}, Type = Property.PropertyType.combobox, XmlAttributeName = "Legend Content Alignment")
	public String legendContentAlignment = "Left";

	/**
	 * Thirteen choices: nine corner and center positions plus the four plain sides, of which
	 * "Bottom" is the default. The value is stored as given and is not checked against this list.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Legend Block Alignment", Params = {"TopRight", "TopCenter", "TopLeft", "CenterRight", "CenterCenter", "CenterLeft", "BottomRight", "BottomCenter", "BottomLeft", "Top", "Left", "Right", "Bottom"}, Type = Property.PropertyType.combobox, XmlAttributeName = "Legend Block Alignment")
	public String legendBlockAlignment = "Bottom";

	/**
	 * Lookup uses only XmlAttributeName, here ChartXmlName.LEGEND_MARKER_SIZE, so the Description
	 * text can change freely without affecting saved XML.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Legend Marker Size", Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.LEGEND_MARKER_SIZE)
	public String legendMarkerSize = "10";

	/**
	 * Default "2". The key is the ChartXmlName.DISPLAY_TEXT_PRECION constant as spelled, and saved
	 * XML depends on its value, not on the Description.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Display Text Precision", Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.DISPLAY_TEXT_PRECION)
	public String displayTextPrecision = "2";

	/**
	 * Defaults to "False", unlike the CartesianChartModel flags, which default to
	 * StringToBooleanConverter.TRUE. It has no boolean accessor in this class.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Enable 3D", Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = "Enable 3D")
	public String is3dEnable = "False";
}
