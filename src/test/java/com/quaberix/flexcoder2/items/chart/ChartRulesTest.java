/*
 * Checks the chart code's row-to-point and colour rules directly, without content XML. row() fakes
 * a table row backed by a name-to-value map, and the point converter, value reader and tooltip
 * converter look cells up by column name. A before/after pair swaps ChartContext's static font
 * size converter for an identity function and puts the original back afterwards, so the change
 * does not carry into other tests.
 */
package com.quaberix.flexcoder2.items.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.nulana.NChart.NChartColumnSeries;
import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSolidColorBrush;
import com.nulana.NChart.NChartTooltip;
import com.weltetor.core.model.chart.SeriesBase;
import com.weltetor.datasource.AbstractTableRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The rules the charts rest on: a table row becomes a point, and colours come from [column]
 * templates with their fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	private ChartContext.FontSizeToFlexFontSizeConverter converter;

	@Before
	public void keepDesignFontSizes() {
		// The converter is static, so the original is saved here and restored in restoreFontSizes.
		converter = ChartContext.converter;
		ChartContext.converter = size -> size;
	}

	@After
	public void restoreFontSizes() {
		ChartContext.converter = converter;
	}

	@Test
	public void aRowBecomesAPointWithItsValueColourAndLabel() {
		SeriesBase series = new SeriesBase();
		series.showPointLabel = "[Show]";
		series.pointLabelTex = "[Label]";
		// The point value and colour come from [column] templates that are read off each row, and
		// the label flag and text come from the series.
		CartesianSeriToNChartPointConverter converter = new CartesianSeriToNChartPointConverter("[Sales]", "[Color]", series);

		// "3,5" with a decimal comma reads as 3.5, and #00FF00 is green. Show reads True, so the
		// label is visible.
		NChartPoint point = converter.convert(row("Sales", "3,5", "Color", "#00FF00", "Show", "True", "Label", "best"), new NChartColumnSeries(), 2);
		assertEquals(3.5, point.getCurrentState().getDoubleY(), 0);
		assertEquals(Color.GREEN, ((NChartSolidColorBrush) point.getCurrentState().getBrush()).getColor());
		assertEquals("best", point.getLabel().getText());
		assertTrue(point.getLabel().isVisible());

		// unreadable cells give 0 and red, and a label with no text is hidden
		NChartPoint bad = converter.convert(row("Sales", "n/a", "Color", "greenish", "Show", "True", "Label", ""), new NChartColumnSeries(), 3);
		assertEquals(0, bad.getCurrentState().getDoubleY(), 0);
		assertEquals(Color.RED, ((NChartSolidColorBrush) bad.getCurrentState().getBrush()).getColor());
		assertFalse(bad.getLabel().isVisible());

		// labels are off unless the row's flag reads exactly True
		assertNull(converter.convert(row("Sales", "1", "Show", "true", "Label", "x"), new NChartColumnSeries(), 4).getLabel());
	}

	@Test
	public void colourTemplatesFallBackToGreyAndATransparentBackgroundIsLeftOut() {
		TableRowValueReader reader = new TableRowValueReader(row("Color", "#80FF0000", "Clear", "#00000000"));
		// A bracketed template reads the cell, and #80FF0000 keeps its alpha. An unknown column
		// falls back to #888888, and text without brackets is parsed as a colour itself.
		assertEquals(0x80FF0000, reader.asColor("[Color]"));
		assertEquals(Color.parseColor("#888888"), reader.asColor("[Missing]"));
		assertEquals(Color.BLUE, reader.asColor("#0000FF"));

		// A background colour with zero alpha leaves the tooltip with no background at all.
		// Opacity is read with either a dot or a comma.
		NChartTooltip tip = new TableRowToNChartTooltipConverter(reader).withBackGroundColor("[Clear]").withOpacity("0.5").build();
		assertNull(tip.getBackground());
		tip = new TableRowToNChartTooltipConverter(reader).withBackGroundColor("[Color]").withOpacity("0,5").build();
		assertEquals(0.5, tip.getBackground().getOpacity(), 1e-6);
	}

	/**
	 * Only lookup by column name and the cell count are backed. Index lookup gives null, and both
	 * filters give false.
	 */
	private static AbstractTableRow row(final String... namesAndValues) {
		final Map<String, String> cells = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			cells.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return new AbstractTableRow() {
			public String getCellWithIndex(int index) {
				return null;
			}

			public String getCellWithColumName(String name) {
				return cells.get(name);
			}

			public boolean filterRowWithColumnName(String name, String operator, String value) {
				return false;
			}

			public boolean filterRowWithIndex(int index, String operator, String value) {
				return false;
			}

			public int getCellCount() {
				return cells.size();
			}
		};
	}
}
