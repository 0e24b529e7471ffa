/*
 * Wraps one data-source row and turns column names into typed values (string, int, double,
 * boolean, color or font) through ChartUtil and StringToColorAdapter. Every typed read except
 * asBoolean goes through asString first.
 */
package com.quaberix.flexcoder2.items.chart;

import com.quaberix.flexcoder2.items.chart.nchart.StringToColorAdapter;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.DataSource;

public class TableRowValueReader {
	private AbstractTableRow tableRow;

	public TableRowValueReader(AbstractTableRow tableRow) {
		this.tableRow = tableRow;
	}

	public TableRowValueReader(DataSource ds) {
		// A null data source leaves the row null; otherwise only the first row is read.
		if (ds != null) {
			this.tableRow = ds.getSeekTableRow(0);
		}
	}

	public int asColor(String column) {
		String asString = asString(column);
		int value = -7829368; //grey
		return new StringToColorAdapter(asString, value).getParsed();
	}

	public int asInt(String column) {
		String asString = this.asString(column);
		return ChartUtil.tryParse(asString, 0);
	}

	public String asString(String column) {
		return ChartUtil.getColumnAsString(tableRow, column);
	}

	public ChartFontData asFont(String fontNameColumn, String fontStyleColumn,
			String fontSizeColumn) {

		// The size column is read as an int, with 0 passed as the tryParse default, and is then
		// passed through the shared ChartContext converter.
		return new ChartFontData(asString(fontNameColumn),
				asString(fontStyleColumn),
				ChartContext.converter.toFlexFontSize(asInt(fontSizeColumn)));

	}

	public boolean asBoolean(String column) {

		return ChartUtil.getColumnAsBoolean(tableRow, column);
	}

	public double asDouble(String column) {
		return ChartUtil.tryParseDouble(asString(column), 0.0);
	}

	public boolean isValidColor(String tooltipBackgroundColor) {
		// The color is parsed with 0 as the second argument, and only a nonzero result counts as
		// valid.
		return new StringToColorAdapter(asString(tooltipBackgroundColor), 0).getParsed()!=0;
	}
}
