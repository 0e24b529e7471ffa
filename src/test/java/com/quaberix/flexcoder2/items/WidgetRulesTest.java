/*
 * Runs each widget rule against a one-page app built from XML. xml() assembles a content document
 * with a five-row local table T (names a to e), a data source over it, and one item of the given
 * type with id 2, named "it", on the page's root layout. start() hands that document to
 * AppHost.start. Each test then gets the item through helpers imported from WidgetItemsTest and
 * drives it by setting properties or by scripted steps such as taps, typing, swipes and waits. It
 * then checks the properties, views or canvas pixels that result, with Robolectric graphics in
 * native mode.
 */
package com.quaberix.flexcoder2.items;

import static com.quaberix.flexcoder2.items.WidgetItemsTest.child;
import static com.quaberix.flexcoder2.items.WidgetItemsTest.item;
import static com.quaberix.flexcoder2.items.WidgetItemsTest.pixel;
import static com.quaberix.flexcoder2.items.WidgetItemsTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.quaberix.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The rules the items rest on, each on a page of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRulesTest {

	/**
	 * Builds one PROPERTY element for the item's DATA section; tests join several of these to form
	 * the props argument.
	 */
	private static String prop(String name, String value) {
		return "<PROPERTY Name=\"" + name + "\" Value=\"" + value + "\"/>";
	}

	/** One page with the item (id 2, named "it") over the top half of the screen. */
	private static void start(String type, String props, String sub, String dataSub) throws Exception {
		AppHost.start(xml(type, props, sub, dataSub));
	}

	/**
	 * type fills the item's Type attribute, and sub goes inside the layout OBJ after its POSITION,
	 * for SUBOBJECTS. props fill the DATA properties, and dataSub follows them inside the DATA
	 * OBJ. The item sits at 0,0 with width 640%w and height 480%h, and the table's paging is off
	 * unless a test rewrites it.
	 */
	private static String xml(String type, String props, String sub, String dataSub) {
		return "<FLEXCODER Id=\"1\"><TABLES><LOCAL><TABLE Id=\"5\" Name=\"T\" PrimaryKey=\"Name\" PagingEnable=\"false\" LastLoadTime=\"0\">"
				+ "<COLUMNS><COLUMN Name=\"Name\" Type=\"String\" Default=\"\" IsAutoInc=\"false\"/></COLUMNS><ROWS>"
				+ "<ROW><P V=\"a\"/></ROW><ROW><P V=\"b\"/></ROW><ROW><P V=\"c\"/></ROW><ROW><P V=\"d\"/></ROW><ROW><P V=\"e\"/></ROW></ROWS></TABLE></LOCAL></TABLES>"
				+ "<DATASOURCES><DATASOURCE Id=\"1\" Name=\"ds\" Type=\"TABLE\"><TABLE Id=\"5\"/></DATASOURCE></DATASOURCES>"
				+ "<PAGES><PAGE Id=\"100001\" Type=\"PAGE\"><LAYOUTS><OBJ Id=\"110001\" Name=\"root\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>"
				+ "<OBJ Id=\"2\" Name=\"it\" Type=\"" + type + "\" RelativeLayoutId=\"110001\"><POSITION><POSITIONX Type=\"custom\" Margin=\"0\"/>"
				+ "<POSITIONY Type=\"custom\" Margin=\"0\"/><WIDTH Type=\"custom\" Margin=\"640%w\"/><HEIGHT Type=\"custom\" Margin=\"480%h\"/></POSITION>"
				+ sub + "</OBJ></LAYOUTS><DATA><OBJ Id=\"2\"><PROPERTIES>" + props + "</PROPERTIES>" + dataSub + "</OBJ></DATA></PAGE></PAGES></FLEXCODER>";
	}

	@Test
	public void dateFieldsCountMonthsFromOneAndRedrawTheText() throws Exception {
		// VisibleDateFormat after Date still draws the date
		start("DATETIME", prop("Date", "31.01.2024") + prop("InputDateFormat", "dd.MM.yyyy") + prop("OutputDateFormat", "yyyy-MM-dd")
				+ prop("LocaleId", "en") + prop("VisibleDateFormat", "d MMM yyyy"), "", "");
		DateTime date = (DateTime) item("it");
		assertEquals("31 Jan 2024", date.button.getText().toString());
		// Month is set as a one-based number: 3 becomes March and reads back zero-padded as "03".
		// Date is re-formatted through OutputDateFormat, and the button text through
		// VisibleDateFormat.
		date.setPropertyValue("Month", "3");
		assertEquals("03", date.getPropertyValue("Month"));
		assertEquals("2024-03-31", date.getPropertyValue("Date"));
		assertEquals("31 Mar 2024", date.button.getText().toString());
		// April has no 31st: the date stays
		date.setPropertyValue("Month", "4");
		assertEquals("2024-03-31", date.getPropertyValue("Date"));
		// Day applies first and Year second: 31 March 2024 becomes 5 March 2024, then 5 March
		// 2030.
		date.setPropertyValue("Day", "5");
		date.setPropertyValue("Year", "2030");
		assertEquals("5 Mar 2030", date.button.getText().toString());
		// the picker opens on the shown date
		step("tap it");
		// DatePicker months count from zero, so March reads back as 2.
		assertEquals(2, ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
	}

	@Test
	public void sliderCountsWholeStepsBetweenItsBoundsAndFormatsTheCurrentValue() throws Exception {
		start("SLIDER", prop("Minimum", "10") + prop("Maximum", "50") + prop("Step", "3") + prop("Current", "49.9")
				+ prop("Display Text Precision", "2"), "", "");
		Slider slider = (Slider) item("it");
		SeekBar bar = child(slider, SeekBar.class);
		// With Minimum 10, Maximum 50 and Step 3 there are (50 - 10) / 3 = 13.33 steps, rounded
		// down to 13 whole steps, so 13 is the bar's maximum.
		assertEquals(13, bar.getMax());
		// Current 49.9 gives (49.9 - 10) / 3 = 13.3, which lands on step 13. Step 13 is 10 + 13 *
		// 3 = 49, printed with the two decimals of Display Text Precision.
		assertEquals(13, bar.getProgress());
		assertEquals("49.00", slider.getPropertyValue("Current"));
		// A value below Minimum clamps to step 0, which is 10.
		slider.setPropertyValue("Current", "5");
		AppHost.idle();
		assertEquals(0, bar.getProgress());
		assertEquals("10.00", slider.getPropertyValue("Current"));
		// With Maximum 5000 and Step 0.5, 1234.5 is a whole step ((1234.5 - 10) / 0.5 = 2449), so
		// it reads back unchanged.
		slider.setPropertyValue("Maximum", "5000");
		slider.setPropertyValue("Step", "0.5");
		slider.setPropertyValue("Current", "1234.5");
		AppHost.idle();
		assertEquals("1234.50", slider.getPropertyValue("Current"));
	}

	@Test
	public void groupingRoundsToWholeNumbersAndOnlyAppliesToNumericBoxes() throws Exception {
		start("EDITBOX", prop("Type", "Numeric") + prop("Mask Type", "Grouping"), "", "");
		EditBox box = (EditBox) item("it");
		// commafy treats the comma as a decimal point and rounds: 12,6 gives the whole number 13.
		assertEquals("13", box.commafy("12,6"));
		// Typed digits are regrouped with a dot as the thousands separator, so 1234 shows as
		// 1.234.
		step("type it 1234");
		assertEquals("1.234", box.getPropertyValue("Text"));
		// The typed 5 is appended to the grouped text, and 12345 regroups as 12.345.
		step("type it 5");
		assertEquals("12.345", box.getPropertyValue("Text"));
		// The text is cleared before the mask is switched to None, so the next typing starts from
		// empty and stays ungrouped.
		box.setPropertyValue("Text", "");
		box.setPropertyValue("Mask Type", "None");
		step("type it 98765");
		assertEquals("98765", box.getPropertyValue("Text"));
	}

	@Test
	public void listCountsPagesAndSelectsRowsByIndexOrColumnValue() throws Exception {
		String cell = "<OBJ Id=\"3\" Name=\"cell\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\" SubObjectMode=\"Normal\"><POSITION>"
				+ "<POSITIONX Type=\"custom\" Margin=\"0\"/><POSITIONY Type=\"custom\" Margin=\"0\"/><WIDTH Type=\"custom\" Margin=\"600%w\"/>"
				+ "<HEIGHT Type=\"custom\" Margin=\"60%h\"/></POSITION></OBJ>"
				+ "<OBJ Id=\"4\" Name=\"name\" Type=\"LABEL\" RelativeLayoutId=\"3\" SubObjectMode=\"Normal\"/>";
		// The list's cell is a relative layout holding a label whose Text is the [Name] template.
		// Paging Size 2 over five rows gives 3 pages (5 / 2 rounded up), and Paging Index reads
		// that count.
		start("TREE", prop("DataSourceId", "1") + prop("Paging Size", "2"), "<SUBOBJECTS>" + cell + "</SUBOBJECTS>",
				"<SUBOBJECTS><OBJ Id=\"4\"><PROPERTIES>" + prop("Text", "[Name]") + "</PROPERTIES></OBJ></SUBOBJECTS>");
		ItemBase list = item("it");
		assertEquals("3", list.getPropertyValue("Paging Index"));
		list.setPropertyValue("Paging Size", "5");
		// With a paging size of 5, all five rows fit on one page.
		assertEquals("1", list.getPropertyValue("Paging Index"));
		// Selecting by column value: Name d is the fourth row, so the zero-based Selected Index
		// becomes 3 once the wait lets the selection settle.
		list.setPropertyValue("Selected TableRow|Name", "d");
		step("wait 200");
		assertEquals("3", list.getPropertyValue("Selected Index"));
		// Index 1 is the second row, whose Name is b.
		list.setPropertyValue("Selected Index", "1");
		step("wait 200");
		assertEquals("b", list.getPropertyValue("Selected TableRow|Name"));
	}

	@Test
	public void aPagedListDropsItsFooterOnceItHoldsItsMaximumWithoutBindErrors() throws Exception {
		String cell = "<OBJ Id=\"3\" Name=\"cell\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\" SubObjectMode=\"Normal\"><POSITION>"
				+ "<POSITIONX Type=\"custom\" Margin=\"0\"/><POSITIONY Type=\"custom\" Margin=\"0\"/><WIDTH Type=\"custom\" Margin=\"600%w\"/>"
				+ "<HEIGHT Type=\"custom\" Margin=\"60%h\"/></POSITION></OBJ>";
		// System.err is captured while the list loads and is restored in finally. Any bind error
		// the list prints can then be searched for as text below.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// Paging is switched on, and every Id="5" becomes Id="7". That covers both the table
			// and the data source's TABLE reference, so the two stay linked. Paging Size and Max
			// Item Size both equal the five rows.
			AppHost.start(xml("TREE", prop("DataSourceId", "1") + prop("Paging Size", "5") + prop("Max Item Size", "5"), "<SUBOBJECTS>" + cell + "</SUBOBJECTS>", "<SUBOBJECTS/>")
					.replace("PagingEnable=\"false\"", "PagingEnable=\"true\"").replace("Id=\"5\"", "Id=\"7\""));
			step("wait 500");
		} finally {
			System.setErr(err);
		}
		assertFalse(printed.toString(), printed.toString().contains("IllegalStateException"));
		// Once the maximum of five is reached, the adapter holds exactly the five rows, with no
		// extra footer item.
		assertEquals(5, child(item("it"), RecyclerView.class).getAdapter().getItemCount());
	}

	@Test
	public void aNewDrawingAfterAnUndoCannotBeRedoneOver() throws Exception {
		start("BLACKBOARD", prop("Background Color", "FFFFFF"), "", "");
		CanvasView canvas = child(item("it"), CanvasView.class);
		// Two horizontal strokes, at y 20 and y 40.
		step("swipe it 10 20 90 20");
		step("swipe it 10 40 90 40");
		// Undo takes off the stroke at 40. The new stroke at 60 then clears the redo history, so
		// the redo below brings nothing back.
		canvas.undo();
		step("swipe it 10 60 90 60");
		canvas.redo();
		assertEquals(Color.BLACK, pixel(canvas, 50, 20));
		assertEquals(Color.WHITE, pixel(canvas, 50, 40));
		assertEquals(Color.BLACK, pixel(canvas, 50, 60));
		// Two undos take off the strokes at 60 and then at 20. One redo restores only the last one
		// undone, the stroke at 20.
		canvas.undo();
		canvas.undo();
		canvas.redo();
		assertEquals(Color.BLACK, pixel(canvas, 50, 20));
		assertEquals(Color.WHITE, pixel(canvas, 50, 60));
	}
}
