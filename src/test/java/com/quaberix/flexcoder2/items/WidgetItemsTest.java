/*
 * Robolectric tests that load examples/items.xml before each test and drive its items with
 * AppHost.step command lines such as tap, type, hold, swipe, pinch, link and wait. Checks read
 * item properties, the status labels the example's events write into, child Android views found
 * depth-first, or pixels drawn by a view. Later tests first tap the example's navigation buttons
 * to reach the page that holds their item.
 */
package com.quaberix.flexcoder2.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.quaberix.flexcoder2.items.list.CustomRecylerView;
import com.quaberix.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Each item of examples/items.xml from the start: a touch, typed text or a drag changes what it
 * shows, and its events run their actions (they write into the page's top label).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetItemsTest {

	@Before
	public void startTheItemsExample() throws Exception {
		AppHost.start(new String(Files.readAllBytes(Paths.get("examples/items.xml")), "UTF-8"));
	}

	static ItemBase item(String name) {
		return (ItemBase) AppHost.find(name);
	}

	static void step(String line) throws Exception {
		// AppHost.step reports whether the command could run; a false result fails the test with
		// the command as its message.
		assertTrue(line, AppHost.step(line));
	}

	private static String status(String label) {
		return item(label).getPropertyValue("Text");
	}

	/**
	 * Returns the view itself when it has the type, otherwise the first match in a depth-first
	 * search of its children, or null.
	 */
	static <T extends View> T child(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = child(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void labelTextShrinksUntilItFitsItsBox() {
		AutoResizeTextView text = ((Label) item("lblFit")).textView;
		// Lays the final text out again with the label's own paint and width, so the assertions
		// check that the shrunk text wraps within the maximum line count and the box height.
		android.text.StaticLayout layout = new android.text.StaticLayout(text.getText(), text.getPaint(), text.getWidth(),
				android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		assertTrue(layout.getLineCount() <= text.getMaxLines());
		assertTrue(layout.getHeight() <= text.getHeight());
	}

	@Test
	public void buttonsOfAGroupKeepOneSelectedAndALongPressRunsItsOwnEvent() throws Exception {
		step("tap btnRed");
		assertEquals("red chosen", status("lblStatus"));
		step("tap btnBlue");
		assertTrue(((Button) item("btnBlue")).isSelected);
		assertFalse(((Button) item("btnRed")).isSelected);
		step("hold btnLong");
		assertEquals("long click", status("lblStatus"));
		step("tap lbtnHello");
		assertEquals("label button touched", status("lblStatus"));
	}

	@Test
	public void typedDigitsAreGroupedByThousandsAndTheHintShowsWhileEmpty() throws Exception {
		assertEquals("Amount", child(item("edtAmount"), android.widget.EditText.class).getHint().toString());
		step("type edtAmount 1234567");
		// Typing 1234567 is stored and reported as 1.234.567, with a dot between each group of
		// three digits.
		assertEquals("1.234.567", item("edtAmount").getPropertyValue("Text"));
		assertEquals("1.234.567", status("lblStatus"));
	}

	@Test
	public void checkBoxTapTogglesItsStateAndImage() throws Exception {
		ImageView icon = child(item("chkAccept"), ImageView.class);
		Bitmap off = ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap();
		step("tap chkAccept");
		assertEquals("1", status("lblStatus"));
		// The first tap sets the state to 1 and swaps the icon's bitmap; the second tap brings Is
		// Check back to "0".
		assertNotEquals(off, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap());
		step("tap chkAccept");
		assertEquals("0", item("chkAccept").getPropertyValue("Is Check"));
	}

	@Test
	public void comboboxListsTheDataSourceRowsAndReportsThePickedOne() throws Exception {
		assertEquals(6, child(item("cmbProduct"), Spinner.class).getAdapter().getCount());
		step("tap cmbProduct");
		assertEquals("list opened", status("lblStatus"));
		step("tap Donut");
		step("wait 300");
		assertEquals("Donut", status("lblStatus"));
		assertEquals("1.5", item("cmbProduct").getPropertyValue("Selected Value"));
	}

	@Test
	public void dateChosenInThePickerIsShownAndReadInTheOutputFormat() throws Exception {
		step("tap dtDay");
		step("tap 2024");
		step("tap 2025");
		step("wait 300");
		step("tap OK");
		// The status shows the picked date in the item's output format, while the button shows the
		// longer display form.
		assertEquals("2025-03-15", status("lblStatus"));
		assertEquals("15 March 2025", ((DateTime) item("dtDay")).button.getText().toString());
	}

	@Test
	public void sliderDragMovesInStepsAndReportsTheCurrentValue() throws Exception {
		SeekBar bar = child(item("sldLevel"), SeekBar.class);
		assertEquals(20, bar.getMax());
		assertEquals(5, bar.getProgress());
		step("swipe sldLevel 27 50 80 50");
		// The status is the progress times 0.5 as a Java double string; a progress of 10, for
		// example, gives "5.0". Progress starts at 5 of 20, and the drag must raise it.
		assertEquals(bar.getProgress() * 0.5 + "", status("lblStatus"));
		assertTrue(bar.getProgress() > 5);
	}

	@Test
	public void pictureZoomsWithTwoFingersAndATapStillTouchesIt() throws Exception {
		step("tap lbtnMore");
		TouchImageView image = ((Picture) item("picLocal")).imageView;
		step("pinch picLocal 1.5");
		assertTrue(image.isZoomed());
		step("tap picLocal");
		assertEquals("picture touched", status("lblStatus2"));
	}

	@Test
	public void aLinkOfTheWebViewIsHandedToTheContentBeforeItOpens() throws Exception {
		step("tap lbtnMore");
		// The step hands the link to the web view; the status label gets the URL from the
		// content's handler, and port 1 on the local host needs no server.
		step("link webHtml http://127.0.0.1:1/page.html");
		assertEquals("http://127.0.0.1:1/page.html", status("lblStatus2"));
	}

	@Test
	public void animationsPlayTheirFramesAndTheTimerCountsUntilStopped() throws Exception {
		step("tap lbtnMore");
		step("tap lbtnNext2");
		step("tap lbtnAnimStart");
		AnimationDrawable spin = (AnimationDrawable) child(item("animSpin"), ImageView.class).getDrawable();
		AnimationDrawable rows = (AnimationDrawable) child(item("animRows"), ImageView.class).getDrawable();
		assertEquals(44, spin.getNumberOfFrames());
		assertEquals(3, rows.getNumberOfFrames());
		assertTrue(spin.isRunning());
		step("tap lbtnAnimStop");
		assertFalse(spin.isRunning());

		step("tap lbtnTimerStart");
		// After 1000 ms at least two counts must have happened; after the stop, another 1000 ms
		// must leave the count unchanged.
		step("wait 1000");
		step("tap lbtnTimerStop");
		int counted = Integer.parseInt(status("lblCount"));
		assertTrue("" + counted, counted >= 2);
		step("wait 1000");
		assertEquals(counted + "", status("lblCount"));
	}

	@Test
	public void dataItemKeepsAValueThatActionsReadAndWrite() throws Exception {
		step("tap lbtnMore");
		step("tap lbtnNext2");
		step("tap lbtnDataRead");
		assertEquals("kept in a data item", status("lblStatus5"));
		step("tap lbtnDataWrite");
		step("tap lbtnDataRead");
		assertEquals("changed by a button", status("lblStatus5"));
	}

	@Test
	public void listShowsACellPerRowAndATapSelectsItsRow() throws Exception {
		step("tap lbtnMore");
		step("tap lbtnNext2");
		step("tap lbtnNext5");
		CustomRecylerView list = (CustomRecylerView) item("treeProducts");
		assertEquals(6, list.recyclerView.getAdapter().getItemCount());
		assertTrue(AppHost.screen().contains("\"Apple chosen\""));
		step("tap Cherry");
		assertEquals("Cherry", status("lblStatus3"));
		// Picking Cherry sets Selected Index to "2" and updates the chosen text shown on screen.
		assertEquals("2", list.getPropertyValue("Selected Index"));
		assertTrue(AppHost.screen().contains("\"Cherry chosen\""));
	}

	@Test
	public void blackboardDrawsWithTheToolbarsShapeUndoesAndSavesTheDrawing() throws Exception {
		step("tap lbtnMore");
		step("tap lbtnNext2");
		step("tap lbtnNext5");
		step("tap lbtnNext3");
		View canvas = child(item("bbDraw"), CanvasView.class);
		step("swipe bbDraw 20 30 80 30");
		// A freehand stroke across y 30% draws in the current colour at its midpoint.
		assertEquals(Color.rgb(0xC6, 0x28, 0x28), pixel(canvas, 50, 30));
		// the toolbar: open the tools, then shapes, then the rectangle
		step("swipe bbDraw 50 92.5 50 92.5");
		step("wait 500");
		step("swipe bbDraw 42.3 76.4 42.3 76.4");
		step("wait 800");
		step("swipe bbDraw 35.9 59.8 35.9 59.8");
		step("wait 500");
		// The rectangle spans y 45% to 65%, so its top edge at 45% has the stroke colour while 55%
		// inside it stays background. The touch at 25, 92.5 then removes the rectangle again.
		step("swipe bbDraw 20 45 70 65");
		assertEquals(Color.rgb(0xC6, 0x28, 0x28), pixel(canvas, 45, 45));
		assertEquals(Color.rgb(0xFF, 0xFD, 0xE7), pixel(canvas, 45, 55));
		step("swipe bbDraw 25 92.5 25 92.5");
		assertEquals(Color.rgb(0xFF, 0xFD, 0xE7), pixel(canvas, 45, 45));
		step("tap lbtnRead");
		String data = status("lblStatus4");
		// The read value is "[*!" followed by a file path, and that file must not be empty.
		assertTrue(data, data.startsWith("[*!") && new java.io.File(data.substring(3)).length() > 0);
		step("tap lbtnClear");
		assertEquals(Color.rgb(0xFF, 0xFD, 0xE7), pixel(canvas, 50, 30));
	}

	/** The colour the view shows at (x%, y%) of its box. */
	static int pixel(View view, float x, float y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Forces full alpha on the sampled pixel so it can be compared with Color.rgb values; x
		// and y are percentages of the view's size.
		return bitmap.getPixel((int) (view.getWidth() * x / 100), (int) (view.getHeight() * y / 100)) | 0xFF000000;
	}
}
