/*
 * Declares the per-point label and tooltip popup settings of a chart series as public @Property
 * String fields, which PropertyReadingUtil reads and writes through their XmlAttributeName keys.
 * Each key and default matches the like-named field in PieChartModel, so one XML property list
 * fits both classes. The class is concrete, so it can be created and filled directly, and only the
 * popup flag has a boolean accessor.
 */
package com.weltetor.core.model.chart;

import com.weltetor.core.ColorCodes;
import com.weltetor.core.ModelBase;
import com.weltetor.core.property.Property;

/**
 * Point label and tooltip popup properties of a chart series. Values are [column] templates read
 * against each row of the series data source, one row per point.
 */
public class SeriesBase extends ModelBase {

	//Point Label
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.SHOW_POINT_LABEL, Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.SHOW_POINT_LABEL)
	public String showPointLabel = "False";

	/**
	 * Empty by default. The field keeps its spelling pointLabelTex, and only the ChartXmlName key
	 * matters for saved XML.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.POINT_LABEL_TEXT, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.POINT_LABEL_TEXT)
	public String pointLabelTex = "";

	/**
	 * Point label font choices are the same five ChartFont names used by every font combobox in
	 * these models.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.POINT_LABEL_FONT, Params = {ChartFont.FONT_DEFAULT, ChartFont.FONT_DEFAULT_BOLD, ChartFont.FONT_MONO_SPACE, ChartFont.FONT_SANS_SERIF, ChartFont.FONT_SERIF}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.POINT_LABEL_FONT)
	public String pointLabelFontName = ChartFont.FONT_DEFAULT;

	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.POINT_LABEL_FONT_STYLE, Params = {ChartFont.STYLE_NORMAL, ChartFont.STYLE_BOLD, ChartFont.STYLE_ITALIC, ChartFont.STYLE_BOLD_ITALIC}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.POINT_LABEL_FONT_STYLE)
	public String pointLabelFontStyle = ChartFont.STYLE_NORMAL;

	/**
	 * Label font size defaults to DefaultValues.POINT_LABEL_FONT_SIZE, and the popup font size to
	 * TOOLTIP_FONT_SIZE.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.POINT_LABEL_FONT_SIZE, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.POINT_LABEL_FONT_SIZE)
	public String pointLabelFontSize = DefaultValues.POINT_LABEL_FONT_SIZE;

	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.POINT_LABEL_TEXT_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.POINT_LABEL_TEXT_COLOR)
	public String pointLabelTextColor = ColorCodes.BLACK;

	/**
	 * Label background defaults to ColorCodes.WHITE, against a ColorCodes.BLACK text color.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.POINT_BACKGROUND_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.POINT_BACKGROUND_COLOR)
	public String pointLabelBackgroundColor = ColorCodes.WHITE;

	/**
	 * Opacity defaults to "1" and is stored as text; PropertyReadingUtil neither parses nor
	 * range-checks it.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.POINT_LABEL_OPACITY, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.POINT_LABEL_OPACITY)
	public String pointLabelOpacity = "1";

	//Tooltip popup shown on a tap
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.SHOW_TOOLTIP_POPUP, Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.SHOW_TOOLTIP_POPUP)
	public String showTooltipPopup = StringToBooleanConverter.TRUE;

	/**
	 * Popup text template, empty by default. An empty value is written back by createPropertiesXml
	 * as an empty Value attribute.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_POPUP_TEXT, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_POPUP_TEXT)
	public String tooltipPopupText = "";

	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_POPUP_FONT_NAME, Params = {ChartFont.FONT_DEFAULT, ChartFont.FONT_DEFAULT_BOLD, ChartFont.FONT_MONO_SPACE, ChartFont.FONT_SANS_SERIF, ChartFont.FONT_SERIF}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.TOOLTIP_POPUP_FONT_NAME)
	public String tooltipPopupFontName = ChartFont.FONT_DEFAULT;

	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_POPUP_FONT_STYLE, Params = {ChartFont.STYLE_NORMAL, ChartFont.STYLE_BOLD, ChartFont.STYLE_ITALIC, ChartFont.STYLE_BOLD_ITALIC}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.TOOLTIP_POPUP_FONT_STYLE)
	public String tooltipPopupFontStyle = ChartFont.STYLE_NORMAL;

	/**
	 * The field is spelled toolTipPopupFontSize, unlike the other tooltipPopup fields. XML uses
	 * the ChartXmlName key, so the Java spelling only matters to code that refers to the field.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_POPUP_FONT_SIZE, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_POPUP_FONT_SIZE)
	public String toolTipPopupFontSize = DefaultValues.TOOLTIP_FONT_SIZE;

	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_POPUP_TEXT_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_POPUP_TEXT_COLOR)
	public String tooltipPopupTextColor = ColorCodes.BLACK;

	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_POPUP_BACKGROUND_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_POPUP_BACKGROUND_COLOR)
	public String tooltipPopupBackgroundColor = ColorCodes.WHITE;

	/**
	 * Same "1" default as pointLabelOpacity.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_POPUP_OPACITY, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_POPUP_OPACITY)
	public String tooltipPopupOpacity = "1";

	/**
	 * Converts showTooltipPopup on every call, so a value loaded later by readPropertiesXML takes
	 * effect at once. showPointLabel, which defaults to "False", has no accessor here.
	 */
	public boolean isShowingToolTipPopUp() {
		return StringToBooleanConverter.isTrue(showTooltipPopup);
	}
}
