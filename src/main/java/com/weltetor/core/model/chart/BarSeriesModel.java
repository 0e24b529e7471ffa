/*
 * Keeps every setting of a bar series as a public String field tagged with @Property. The
 * annotation gives the Chart category, a description, the editor type and the XML attribute name.
 * Numbers and flags are stored as text too. Only showTooltip is converted, by isShowingToolTip,
 * which turns its text into a boolean.
 */
package com.weltetor.core.model.chart;

import com.weltetor.core.ColorCodes;
import com.weltetor.core.property.Property;

/**
 * One bar series of a bar chart; the bar twin of LineSeriesModel, with border and per-bar tooltip
 * properties.
 */
public class BarSeriesModel extends SeriesBase {

	/**
	 * Here and in the next two fields the description and XML name are literal text; the fields
	 * below take both from ChartXmlName constants, always the same constant for each.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = "Color", Type = Property.PropertyType.property, XmlAttributeName = "Color")
	public String color = "";

	//Series Data
	@Property(Category = Property.CategoryType.Chart, Description = "Series Data", Type = Property.PropertyType.property, XmlAttributeName = "Series Data")
	public String seriesData = "";

	//Legend Text
	@Property(Category = Property.CategoryType.Chart, Description = "Legend Text", Type = Property.PropertyType.property, XmlAttributeName = "Legend Text")
	public String legendText = "";

	/**
	 * The thickness is text like the other numeric settings; its default comes from DefaultValues.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.BAR_BORDER_THICKNESS, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.BAR_BORDER_THICKNESS)
	public String barBorderThickness = DefaultValues.BAR_BORDER_THICKNESS;

	/**
	 * With no colour set in the XML, borders start black.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.BAR_BORDER_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.BAR_BORDER_COLOR)
	public String barBorderColor = ColorCodes.BLACK;

	//Tooltip shown on every bar
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.SHOW_TOOLTIP, Params = {StringToBooleanConverter.TRUE, "False"}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.SHOW_TOOLTIP)
	public String showTooltip = "False";

	/**
	 * Free text shown in each bar's tooltip when showTooltip is on.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_TEXT, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_TEXT)
	public String tooltipText = "";

	/**
	 * As a combobox, the editor offers only the five font names in Params; the default is the
	 * first.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_FONT_NAME, Params = {ChartFont.FONT_DEFAULT, ChartFont.FONT_DEFAULT_BOLD, ChartFont.FONT_MONO_SPACE, ChartFont.FONT_SANS_SERIF, ChartFont.FONT_SERIF}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.TOOLTIP_FONT_NAME)
	public String tooltipFontName = ChartFont.FONT_DEFAULT;

	/**
	 * The four styles offered in Params; the default is normal.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_FONT_STYLE, Params = {ChartFont.STYLE_NORMAL, ChartFont.STYLE_BOLD, ChartFont.STYLE_ITALIC, ChartFont.STYLE_BOLD_ITALIC}, Type = Property.PropertyType.combobox, XmlAttributeName = ChartXmlName.TOOLTIP_FONT_STYLE)
	public String tooltipFontStyle = ChartFont.STYLE_NORMAL;

	/**
	 * Stored as text; the default comes from DefaultValues.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_FONT_SIZE, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_FONT_SIZE)
	public String tooltipFontSize = DefaultValues.TOOLTIP_FONT_SIZE;

	/**
	 * Tooltip text starts black; together with the white default below, it gives dark text on a
	 * light box.
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_TEXT_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_TEXT_COLOR)
	public String tooltipTextColor = ColorCodes.BLACK;

	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_BACKGROUND_COLOR, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_BACKGROUND_COLOR)
	public String tooltipBackgroundColor = ColorCodes.WHITE;

	/**
	 * Opacity kept as text, defaulting to "1".
	 */
	@Property(Category = Property.CategoryType.Chart, Description = ChartXmlName.TOOLTIP_OPACITY, Type = Property.PropertyType.property, XmlAttributeName = ChartXmlName.TOOLTIP_OPACITY)
	public String tooltipOpacity = "1";

	/**
	 * True only when StringToBooleanConverter.isTrue accepts the stored text, so the default
	 * "False" gives false.
	 */
	public boolean isShowingToolTip() {
		return StringToBooleanConverter.isTrue(showTooltip);
	}
}
