/*
 * Loads each chart type (bar, line and pie) from a one-page app over two local tables and checks
 * what the chart was asked to draw. Sales holds three months of sales and costs, and Budget holds
 * two rows with slice colours. start() wraps layouts and data into the app and, unless told not
 * to, waits past the delayed first draw. chartOf() finds the NChartView child of an item's view,
 * and drawn() flattens each series into "name: values; " text for comparison. Taps go through
 * AppHost or straight to a controller's tooltip delegate, and the bar test inserts a row and
 * reloads to check a redraw.
 */
package com.quaberix.flexcoder2.items.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;

import com.nulana.NChart.NChart;
import com.nulana.NChart.NChartLineSeries;
import com.nulana.NChart.NChartPieSeries;
import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSolidColorBrush;
import com.nulana.NChart.NChartValueAxesType;
import com.nulana.NChart.NChartView;
import com.quaberix.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each chart type from content XML: what the chart was asked to draw, and a tap on a point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {

	/**
	 * Tables 21 and 22 are reached through data sources 1 and 2, the DataSourceId values the chart
	 * items use. Each ROW lists its cells in column order.
	 */
	private static final String DATA = "<TABLES><LOCAL>"
			+ "<TABLE Id=\"21\" Name=\"Sales\" PrimaryKey=\"Month\" PagingEnable=\"false\" LastLoadTime=\"0\"><COLUMNS>" + column("Month", "String") + column("Sales", "Float") + column("Costs", "Float")
			+ "</COLUMNS><ROWS>" + row("Jan", "12", "8") + row("Feb", "19", "11") + row("Mar", "7", "9") + "</ROWS></TABLE>"
			+ "<TABLE Id=\"22\" Name=\"Budget\" PrimaryKey=\"Name\" PagingEnable=\"false\" LastLoadTime=\"0\"><COLUMNS>" + column("Name", "String") + column("Value", "Float") + column("Color", "String")
			+ "</COLUMNS><ROWS>" + row("Rent", "60", "#3366CC") + row("Food", "40", "#DC3912") + "</ROWS></TABLE></LOCAL></TABLES>"
			+ "<DATASOURCES><DATASOURCE Id=\"1\" Name=\"dsSales\" Type=\"TABLE\"><TABLE Id=\"21\"/></DATASOURCE>"
			+ "<DATASOURCE Id=\"2\" Name=\"dsBudget\" Type=\"TABLE\"><TABLE Id=\"22\"/></DATASOURCE></DATASOURCES>";

	@Test
	public void barChartDrawsABarPerRowForEachSeriesAndDrawsAgainAfterAnInsert() throws Exception {
		// Two series, s1 over [Sales] and s2 over [Costs], share data source 1, and the Additive
		// value axis stacks them. btnAdd's On Touch inserts the row Apr, 22, 13 and then runs Load
		// Data on the chart's Value.
		start("<OBJ Id=\"20\" Name=\"chartBar\" Type=\"Bar Chart\" RelativeLayoutId=\"110001\">" + position(300) + "<SUBOBJECTS><OBJ Id=\"21\" Name=\"s1\"/><OBJ Id=\"22\" Name=\"s2\"/></SUBOBJECTS></OBJ>"
				+ "<OBJ Id=\"50\" Name=\"btnAdd\" Type=\"LABEL BUTTON\" RelativeLayoutId=\"110001\"/>",
				"<OBJ Id=\"20\"><PROPERTIES>" + property("DataSourceId", "1") + property("Value Axis Type", "Additive") + property("X Axis Data", "[Month]") + "</PROPERTIES><SUBOBJECTS>"
						+ "<OBJ Id=\"21\"><PROPERTIES>" + property("DataSourceId", "1") + property("Series Data", "[Sales]") + property("Legend Text", "Sales") + "</PROPERTIES></OBJ>"
						+ "<OBJ Id=\"22\"><PROPERTIES>" + property("DataSourceId", "1") + property("Series Data", "[Costs]") + property("Legend Text", "Costs") + "</PROPERTIES></OBJ></SUBOBJECTS></OBJ>"
						+ "<OBJ Id=\"50\"><PROPERTIES>" + property("Text", "Add") + "</PROPERTIES><EVENTS><EVENT Type=\"On Touch\">"
						+ "<ACTION Type=\"Insert\"><PROPERTIES/><SQL Id=\"21\" Type=\"RELATIONAL_DB\" LogicType=\"AND\"><SET Id=\"1\"><FILTERS Id=\"1\" LogicType=\"AND\">"
						+ set("Month", "Apr") + set("Sales", "22") + set("Costs", "13") + "</FILTERS></SET></SQL></ACTION>"
						+ "<ACTION Type=\"Load Data\"><PROPERTIES><PROPERTY InputType=\"2\" Name=\"Source\" PageId=\"100001\" ObjectId=\"20\" Property=\"Value\"/></PROPERTIES></ACTION>"
						+ "</EVENT></EVENTS></OBJ>");
		NChart chart = chartOf("chartBar");
		// One point per row in table order, with values printed as doubles.
		assertEquals("Sales: 12.0 19.0 7.0; Costs: 8.0 11.0 9.0; ", drawn(chart));
		assertEquals(NChartValueAxesType.Additive, chart.getCartesianSystem().getValueAxesType());
		// The X axis labels are the [Month] cells.
		assertArrayEquals(new String[] {"Jan", "Feb", "Mar"}, ((BarChartController) ((BarChartView) AppHost.find("chartBar")).getChartController()).getXAxisValues());

		// the middle of the chart is the Feb sales bar, at the bottom of its stack
		AppHost.tap("chartBar");
		// Series 0 is Sales and point 1 is Feb. The tooltip shows the series template text
		// followed by the value with two decimals.
		NChartPoint feb = chart.getSeries()[0].getPoints()[1];
		assertEquals("[Sales] 19.00", feb.getTooltip().getText());
		assertTrue(feb.getTooltip().isVisible());

		AppHost.tap("btnAdd");
		// The wait covers the reload and the delayed draw; the chart is then looked up again from
		// the item's view.
		AppHost.waitMs(2500);
		assertEquals("Sales: 12.0 19.0 7.0 22.0; Costs: 8.0 11.0 9.0 13.0; ", drawn(chartOf("chartBar")));
	}

	@Test
	public void lineChartDrawsALinePerSeriesAndATappedPointShowsItsRowInThePopup() throws Exception {
		start("<OBJ Id=\"30\" Name=\"chartLine\" Type=\"Line Chart\" RelativeLayoutId=\"110001\">" + position(300) + "<SUBOBJECTS><OBJ Id=\"31\" Name=\"s1\"/></SUBOBJECTS></OBJ>",
				"<OBJ Id=\"30\"><PROPERTIES>" + property("DataSourceId", "1") + "</PROPERTIES><SUBOBJECTS>"
						+ "<OBJ Id=\"31\"><PROPERTIES>" + property("DataSourceId", "1") + property("Series Data", "[Sales]") + property("Legend Text", "Sales") + property("Thickness", "3")
						+ property("Tooltip Popup Text", "[Month]: [Sales]") + "</PROPERTIES></OBJ></SUBOBJECTS></OBJ>", false);
		LineChartView view = (LineChartView) AppHost.find("chartLine");
		// leaving the page before the chart is first drawn unloads a chart that has no view yet
		view.unload();
		// After the unload, the wait still lets the chart draw its series.
		AppHost.waitMs(2500);
		NChart chart = chartOf("chartLine");
		assertEquals("Sales: 12.0 19.0 7.0; ", drawn(chart));
		assertTrue(chart.getSeries()[0] instanceof NChartLineSeries);

		NChartPoint feb = chart.getSeries()[0].getPoints()[1];
		// pointSelected is called directly with the Feb point rather than through a tap. Tooltip
		// Popup Text fills [Month] and [Sales] from the row, so 19 appears as stored rather than
		// as 19.0.
		view.getChartController().toolTipDelegate2D.pointSelected(chart, feb);
		assertEquals("Feb: 19", feb.getTooltip().getText());
		// a tap on empty space takes the popup away again
		view.getChartController().toolTipDelegate2D.pointSelected(chart, null);
		assertNull(feb.getTooltip());
	}

	@Test
	public void pieChartDrawsASlicePerRowInTheRowsColourAndATapShowsTheSlicesPopup() throws Exception {
		// The pie has no sub-series. Series Data, Color and Legend Text are templates on the item
		// itself, giving one series per Budget row, named by [Name] and coloured by [Color].
		start("<OBJ Id=\"40\" Name=\"chartPie\" Type=\"Pie Chart\" RelativeLayoutId=\"110001\">" + position(300) + "</OBJ>",
				"<OBJ Id=\"40\"><PROPERTIES>" + property("DataSourceId", "2") + property("Series Data", "[Value]") + property("Color", "[Color]")
						+ property("Legend Text", "[Name]") + property("Tooltip Popup Text", "[Name] is [Value]") + "</PROPERTIES></OBJ>");
		NChart chart = chartOf("chartPie");
		assertEquals("Rent: 60.0; Food: 40.0; ", drawn(chart));
		// Series 1 is Food, drawn in its row's #DC3912.
		assertEquals(Color.parseColor("#DC3912"), ((NChartSolidColorBrush) ((NChartPieSeries) chart.getSeries()[1]).getBrush()).getColor());

		// the middle of the pie, to its right, is in the first slice (60 % from twelve o'clock)
		AppHost.tap("chartPie");
		NChartPoint rent = chart.getSeries()[0].getPoints()[0];
		assertEquals("Rent is 60", rent.getTooltip().getText());
		assertTrue(rent.getTooltip().isVisible());
	}

	// ---- content

	private static void start(String layouts, String data) throws Exception {
		// Waits for the first draw by default.
		start(layouts, data, true);
	}

	private static void start(String layouts, String data, boolean draw) throws Exception {
		// Design size is 320 by 480. The root layout 110001 is the one each test item sits on, and
		// page 100001 is the page the Load Data reference names.
		AppHost.start("<FLEXCODER Id=\"1\" DesignWidth=\"320\" DesignHeight=\"480\">" + DATA + "<PAGES><PAGE Id=\"100001\" Type=\"PAGE\"><LAYOUTS>"
				+ "<OBJ Id=\"110001\" Name=\"root\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>" + layouts + "</LAYOUTS><DATA>" + data + "</DATA></PAGE></PAGES></FLEXCODER>");
		if (draw) {
			// charts draw 2 s after they are loaded
			AppHost.waitMs(2500);
		}
	}

	private static String position(int height) {
		// The item spans the full 320 design width, starts 40 down from the top, and has the given
		// height.
		return "<POSITION><POSITIONX Type=\"custom\" ObjectId=\"-1\" Margin=\"0\"/><POSITIONY Type=\"custom\" ObjectId=\"-1\" Margin=\"40\"/>"
				+ "<WIDTH Type=\"custom\" ObjectId=\"-1\" Margin=\"320\"/><HEIGHT Type=\"custom\" ObjectId=\"-1\" Margin=\"" + height + "\"/></POSITION>";
	}

	private static String column(String name, String type) {
		return "<COLUMN Name=\"" + name + "\" Type=\"" + type + "\" Default=\"\" IsAutoInc=\"false\"/>";
	}

	private static String row(String... cells) {
		StringBuilder out = new StringBuilder("<ROW>");
		for (String cell : cells) {
			out.append("<P V=\"").append(cell).append("\"/>");
		}
		return out.append("</ROW>").toString();
	}

	private static String property(String name, String value) {
		return "<PROPERTY Name=\"" + name + "\" Value=\"" + value + "\"/>";
	}

	private static String set(String column, String value) {
		// A FILTERITEM with operator = and a literal value; inside the Insert action it gives a
		// column its value.
		return "<FILTERITEM Name=\"" + column + "\" Type=\"=\"><DATA InputType=\"1\" Text=\"" + value + "\"/></FILTERITEM>";
	}

	// ---- what the chart was asked to draw

	private static NChart chartOf(String item) {
		// The item's view must be a ViewGroup. The first NChartView child holds the chart, and
		// finding none fails the test.
		ViewGroup view = (ViewGroup) AppHost.find(item);
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof NChartView) {
				return ((NChartView) view.getChildAt(i)).getChart();
			}
		}
		throw new AssertionError("no chart drawn in " + item);
	}

	/** Each series as "name: values; ". */
	private static String drawn(NChart chart) {
		StringBuilder out = new StringBuilder();
		for (NChartSeries series : chart.getSeries()) {
			out.append(series.getName()).append(':');
			for (NChartPoint point : series.getPoints()) {
				// Each point contributes its current state's value, printed as a double such as
				// 12.0.
				out.append(' ').append(point.getCurrentState().getValue());
			}
			out.append("; ");
		}
		return out.toString();
	}
}
