/*
 * Robolectric tests that start the app from content XML built with the Xml helpers and drive it
 * through AppHost taps, back presses and waits. Each test then reads the resulting screen text,
 * item properties or Android view state. The private app helper wraps each test's home page in a
 * fixed shell: a container page whose frame shows the home page first, plus a left menu page with
 * a close button. The tests cover frame page stacks, relative placement and flex units, the side
 * menu, styles and backgrounds, dialogs, and property-change events.
 */
package com.quaberix.flexcoder2.items;

import static com.quaberix.flexcoder2.items.Xml.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.custom.LeftRightMenuLayout;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.host.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

/**
 * Pages, frames, menus, styling and dialogs from content XML, through the app's own start.
 * The screen is 320x470 px and the design 640x960, so "N%w" is N/2 px and "N%h" is N*470/960 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	/**
	 * Pages that carry this property belong to frame object 10 of container 100001, which is how
	 * the home page and later pages are shown inside that frame rather than as whole screens.
	 */
	private static final String FRAME = "<PROPERTY Name=\"OwnerFrame\" Value=\"\" PageId=\"100001\" ObjectId=\"10\"/>";

	/** Container 100001 whose frame shows 100002 first, the left menu 200001, and the given pages. */
	private static String app(String head, String home, String homeData, String homeEvents, String pages) {
		// The frame is 640%w by 960%h, the full design size, so it fills the 320x470 screen; its
		// ActivePageId of 100002 makes the home page the first one shown. Menu page 200001 holds
		// btnClose, whose touch runs Close Menu, so every test gets a way to shut the menu.
		return Xml.app(head,
				page(100001, "PAGE CONTAINER", obj(100001, 10, "frame", "FRAME LAYOUT", "custom custom custom::640%w custom::960%h"), data(10, prop("ActivePageId", "100002"), ""), "")
				+ page(100002, "PAGE", home, homeData, "<PROPERTIES>" + FRAME + "</PROPERTIES><EVENTS>" + homeEvents + "</EVENTS>")
				+ page(200001, "PAGE", obj(200001, 61, "btnClose", "BUTTON", "custom custom custom::200 custom::40"),
						data(61, prop("Text", "Close menu"), event("On Touch", action("Close Menu"))), "")
				+ pages);
	}

	/**
	 * Places a 200x30 px button at x 20, one row every 40 px from y 300: row 0 sits at y 300, row
	 * 4 at y 460, still inside the 470 px screen. The actions argument is not read here, since
	 * events come from data().
	 */
	private static String button(int page, int id, String name, int row, String... actions) {
		return obj(page, id, name, "BUTTON", "custom::20 custom::" + (300 + row * 40) + " custom::200 custom::30");
	}

	/**
	 * Refers to the Id of the frame object (page 100001, object 10) under the given parameter
	 * name, for frame actions such as Clear Frame and Back Frame.
	 */
	private static String frameRef(String name) {
		return ref(name, 100001, 10, "Id");
	}

	@Test
	public void frameShowsPagesWithTheirEventsAndWalksItsStackBack() throws Exception {
		String home = obj(100002, 21, "lblStatus", "LABEL", "custom custom custom::300 custom::30")
				+ obj(100002, 22, "lblUnload", "LABEL", "custom custom::40 custom::300 custom::30")
				+ button(100002, 31, "btnOpen", 0) + button(100002, 32, "btnClear", 1);
		String homeData = data(31, prop("Text", "Open"), event("On Touch", action("Open Frame", ref("Page", 100003, -1, "Id"))))
				+ data(32, prop("Text", "Clear"), event("On Touch", action("Clear Frame", frameRef("Source"))));
		// On Load Begin writes "begin" and On Load then appends " > loaded" to the label's current
		// text, so the label reads "begin > loaded" only if both run and in that order.
		String events = event("On Load Begin", setText(100002, 21, "begin"))
				+ event("On Load", set(100002, 21, nested("Source", action("Concatenate", ref("1", 100002, 21, "Text"), text("2", " > loaded")))));
		String second = page(100003, "PAGE", obj(100003, 41, "lblSecond", "LABEL", "custom custom custom::300 custom::30"),
				data(41, prop("Text", "Second"), ""), "<PROPERTIES>" + FRAME + "</PROPERTIES><EVENTS>"
						+ event("On Back Button Pressed", action("Back Frame", frameRef("Source")))
						+ event("On Unload", setText(100002, 22, "second unloaded")) + "</EVENTS>");
		AppHost.start(app("", home, homeData, events, second));
		assertTrue(AppHost.screen(), AppHost.screen().contains("[lblStatus] LABEL \"begin > loaded\""));
		FrameLayout frame = (FrameLayout) AppHost.find("frame");

		AppHost.tap("btnOpen");
		AppHost.settle(3000);
		assertTrue(AppHost.screenItems().contains("[lblSecond] LABEL \"Second\""));
		// Opening page 100003 pushes it onto the frame's stack on top of the home page, giving two
		// entries.
		assertEquals(2, frame.getPageIdStackSize());

		// the back key goes to the frame whose stack has more than one page, and the page's event goes back
		AppHost.back();
		AppHost.settle(3000);
		String screen = AppHost.screenItems();
		// The second page's On Unload writes into a label on the home page, so that text shows the
		// page was unloaded while the home page stayed.
		assertTrue(screen, screen.contains("[lblUnload] LABEL \"second unloaded\"") && !screen.contains("lblSecond"));
		assertEquals(1, frame.getPageIdStackSize());
		assertEquals("100002", frame.getPropertyValue("ActivePageId"));

		AppHost.tap("btnClear");
		AppHost.settle(3000);
		// Clear Frame empties the frame: its active page becomes "-1" and it holds no child views.
		assertEquals("-1", frame.getPropertyValue("ActivePageId"));
		assertEquals(0, frame.getChildCount());
	}

	@Test
	public void relationsAndFlexValuesPlaceItems() throws Exception {
		// With half-pixel width units and 470/960 height units, a is at x 20, y 48 (100*470/960 =
		// 48.9, truncated), 100 px wide and 47 px high.
		String home = obj(100002, 21, "a", "LABEL", "custom::40%w custom::100%h custom::200%w custom::96%h")
				+ obj(100002, 22, "b", "LABEL", "toRightOf:21:10 alignTop:21 alignParentRight::20 alignBottom:21")
				+ obj(100002, 23, "c", "LABEL", "centerHorizontal below:21:5 percent:21:0:50 custom::20")
				+ obj(100002, 24, "d", "LABEL", "alignParentRight::10 alignParentBottom::10 custom::30 custom::40")
				+ obj(100002, 25, "e", "LABEL", "alignHorizontalCenter:21 above:24:5 custom::20 custom::20");
		AppHost.start(app("", home, "", "", ""));
		// a: 40%w = 20, 100%h = 48, 200%w = 100, 96%h = 47.
		assertArrayEquals(20, 48, 100, 47, "a");
		// b: x = 20 + 100 + 10 = 130; its right edge is 320 - 20 = 300, so width is 170; top and
		// bottom are taken from a, giving y 48 and height 47.
		assertArrayEquals(130, 48, 170, 47, "b");
		// c: width is 50% of a's 100 = 50, centred at (320 - 50) / 2 = 135; y = 48 + 47 + 5 = 100.
		assertArrayEquals(135, 100, 50, 20, "c");
		// d: x = 320 - 10 - 30 = 280, y = 470 - 10 - 40 = 420.
		assertArrayEquals(280, 420, 30, 40, "d");
		// e: centred on a's middle 20 + 50 = 70, so x = 70 - 10 = 60; above d with a 5 px gap, so
		// y = 420 - 5 - 20 = 395.
		assertArrayEquals(60, 395, 20, 20, "e");

		DynamicActivity activity = DynamicActivity.instance;
		// A bare number is taken as pixels; 50%w is 25 px; 480%h is 480*470/960 = 235 px.
		assertEquals(17, activity.getFlexValue("17"));
		assertEquals(25, activity.getFlexValue("50%w"));
		assertEquals(235, activity.getFlexValue("480%h"));
		assertEquals(10 * 320 / UtilityManager.getFlexDeviceWidth(), activity.getFlexValue("10%dw"));
		assertEquals(10 * 470 / UtilityManager.getFlexDeviceHeight(), activity.getFlexValue("10%dh"));
		// An unknown unit suffix or a non-numeric amount yields 0.
		assertEquals(0, activity.getFlexValue("50%x"));
		assertEquals(0, activity.getFlexValue("w%w"));
	}

	/**
	 * Compares the item's paint box with the expected values. It then checks that the laid-out
	 * left edge, in the coordinates of the parent's parent, equals the same x.
	 */
	private static void assertArrayEquals(int x, int y, int w, int h, String name) {
		ItemBase item = (ItemBase) AppHost.find(name);
		assertEquals(name, x + "," + y + "," + w + "," + h,
				item.getPaintPositionX() + "," + item.getPaintPositionY() + "," + item.getPaintWidth() + "," + item.getPaintHeight());
		assertEquals(name, x, item.getLeft() + ((View) item.getParent()).getLeft());
	}

	@Test
	public void sideMenuOpensAndCloses() throws Exception {
		String home = button(100002, 31, "btnMenu", 0);
		String homeData = data(31, prop("Text", "Menu"), event("On Touch", action("Open Menu", ref("Source", 200001, -1, "Id"))));
		// The menu page's root layout is swapped for one 400%w wide, that is 200 px, which sets
		// the left menu's width.
		AppHost.start(app("", home, homeData, "", "").replace("<PAGE Id=\"200001\" Type=\"PAGE\"><LAYOUTS><OBJ Id=\"210001\" Name=\"root200001\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>",
				"<PAGE Id=\"200001\" Type=\"PAGE\"><LAYOUTS>" + obj(-1, 210001, "root200001", "RELATIVELAYOUT", "custom custom custom::400%w custom::960%h", "")));
		LeftRightMenuLayout menu = (LeftRightMenuLayout) DynamicActivity.instance.mainLayout.getParent();
		assertEquals(200, menu.getLeftMenu().getLayoutParams().width);
		assertFalse(LeftRightMenuLayout.isMenuOpened);

		AppHost.tap("btnMenu");
		AppHost.waitMs(500);
		assertEquals(LeftRightMenuLayout.MENU_TYPE.LEFT, LeftRightMenuLayout.openedMenuType());
		// An opened left menu is translated right by its full 200 px width; after closing, the
		// translation is back at 0. The waits let the slide animation finish.
		assertEquals(200f, menu.getLeftMenu().getTranslationX(), 0.1);

		AppHost.tap("btnClose");
		AppHost.waitMs(500);
		assertEquals(LeftRightMenuLayout.MENU_TYPE.NONE, LeftRightMenuLayout.openedMenuType());
		assertEquals(0f, menu.getLeftMenu().getTranslationX(), 0.1);
	}

	@Test
	public void stylesResourcesFontsAndBackgrounds() throws Exception {
		// A local HTTP server on a port chosen by the system answers every path with the generated
		// PNG, as the source of the URL background.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] png = png();
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			byte[] font = getClass().getResourceAsStream("/Font.ttf").readAllBytes();
			// Resource 500 is the 8x8 PNG with Cap Width and Cap Height set, and it shows up as a
			// NinePatchDrawable. Style 1 sets white text, the embedded font, and a colour
			// background; style 2 sets only a text colour with leading zeros.
			String head = "<RESOURCES><GROUP Id=\"500\"><ITEM Id=\"500\" Width=\"8\" Height=\"8\"><PROPERTIES>" + prop("Cap Width", "2") + prop("Cap Height", "2")
					+ "</PROPERTIES><![CDATA[" + Base64.getEncoder().encodeToString(png) + "]]></ITEM></GROUP></RESOURCES>"
					+ "<FONTS><FONT Name=\"Demo.ttf\">" + Base64.getEncoder().encodeToString(font) + "</FONT></FONTS>"
					+ "<CSSLIST><CSS Id=\"1\">" + props("Text Color", "FFFFFF", "Text Font", "Demo;0;14", "Bg Resource", "3;0;#0D47A1") + "</CSS>"
					+ "<CSS Id=\"2\">" + props("Text Color", "00796B") + "</CSS></CSSLIST>";
			String pos = "custom custom custom::100 custom::40";
			// a style's colour with leading zeros keeps its six digits, on a label's text and an edit box's hint
			String home = obj(100002, 25, "lblDark", "LABEL", pos) + obj(100002, 26, "edDark", "EDITBOX", pos)
					+ obj(100002, 21, "lblCss", "LABEL", pos) + obj(100002, 22, "lblImage", "LABEL", pos) + obj(100002, 23, "lblUrl", "LABEL", pos)
					+ obj(100002, 24, "lblAlpha", "LABEL", pos);
			// Bg Resource Id InputType selects the source: 1 takes the resource by Value, 2 loads
			// the Url, and 3 reads the Url as a colour.
			String homeData = data(25, prop("Text", "Dark") + prop("CSS Id", "2"), "")
					+ data(26, prop("Holder Text", "name") + prop("Holder Css Id", "2"), "")
					+ data(21, prop("Text", "Font") + prop("CSS Id", "1"), "")
					+ data(22, "<PROPERTY Name=\"Bg Resource Id\" Value=\"500\" InputType=\"1\" Url=\"\"/>", "")
					+ data(23, "<PROPERTY Name=\"Bg Resource Id\" Value=\"0\" InputType=\"2\" Url=\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.png\"/>", "")
					+ data(24, "<PROPERTY Name=\"Bg Resource Id\" Value=\"0\" InputType=\"3\" Url=\"#FF0000\"/>" + prop("Bg Alpha", "50") + prop("Alpha", "60"), "");
			AppHost.start(app(head, home, homeData, "", "") + "");
			// Gives the URL background time to arrive before the drawable type is checked.
			AppHost.waitMs(500);

			assertEquals(Color.parseColor("#00796B"), firstText(AppHost.find("lblDark")).getCurrentTextColor());
			assertEquals(Color.parseColor("#00796B"), firstText(AppHost.find("edDark")).getCurrentHintTextColor());
			View css = AppHost.find("lblCss");
			TextView cssText = firstText(css);
			assertEquals(Color.WHITE, cssText.getCurrentTextColor());
			assertEquals(Color.parseColor("#0D47A1"), ((ColorDrawable) css.getBackground()).getColor());
			assertNotEquals(Typeface.DEFAULT, cssText.getTypeface());
			assertTrue(AppHost.find("lblImage").getBackground() instanceof NinePatchDrawable);
			assertTrue(AppHost.find("lblUrl").getBackground() instanceof BitmapDrawable);
			View alpha = AppHost.find("lblAlpha");
			assertEquals(0.6f, alpha.getAlpha(), 0.001);
			// Bg Alpha 50 becomes alpha 127 (half of 255, truncated) on the background colour
			// only; Alpha 60 becomes view alpha 0.6.
			assertEquals(Color.argb(127, 255, 0, 0), ((ColorDrawable) alpha.getBackground()).getColor());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Items can wrap their text in container views, so this searches depth-first, checking the
	 * view itself first, and returns the first TextView or null.
	 */
	private static TextView firstText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = firstText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * An 8x8 green ARGB bitmap compressed to PNG, matching the Width and Height declared for
	 * resource 500.
	 */
	private static byte[] png() {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void openPageDialogsProgressWaitingAndBackPage() throws Exception {
		int p = 100005;
		String flow = obj(p, 51, "lblResult", "LABEL", "custom custom custom::300 custom::30")
				+ obj(p, 52, "lblEcho", "LABEL", "custom custom::40 custom::300 custom::30")
				+ button(p, 53, "btnYesNo", 0) + button(p, 54, "btnOk", 1) + button(p, 55, "btnProgress", 2) + button(p, 56, "btnWait", 3) + button(p, 57, "btnBack", 4);
		// Any property change of lblResult copies "echo " plus its new text into lblEcho, so each
		// dialog result is seen twice.
		String flowData = data(51, prop("Text", "-"), event("On Property Change",
				set(p, 52, nested("Source", action("Concatenate", text("1", "echo "), ref("2", p, 51, "Text"))))))
				+ data(53, prop("Text", "YesNo"), event("On Touch", action("Open Dialog Yes No", text("Title", "Q"), text("Message", "Go on?"),
						text("Positive ButtonName", "Yes"), text("Negative ButtonName", "No"),
						event("On Positive Click", setText(p, 51, "yes")), event("On Negative Click", setText(p, 51, "no")))))
				+ data(54, prop("Text", "Ok"), event("On Touch", action("Open Dialog Ok", text("Title", "T"), text("Message", "M"), text("ButtonName", "  Fine "),
						event("On Positive Click", setText(p, 51, "fine")))))
				+ data(55, prop("Text", "Progress"), event("On Touch", action("Start Progress", text("Source", "Working"))))
				+ data(56, prop("Text", "Wait"), event("On Touch", action("Open Waiting", ref("Source", 100006, -1, "Id"), text("Message", "Please wait"))))
				+ data(57, prop("Text", "Back"), event("On Touch", action("Back Page")));
		// The waiting page's MainLabel property points at its label 61, which receives the Open
		// Waiting message. btnDone runs Back Waiting twice, and the test then only requires that
		// the page is gone.
		String waiting = page(100006, "PAGE", obj(100006, 61, "lblWait", "LABEL", "custom custom custom::200 custom::30")
				+ button(100006, 62, "btnDone", 0), data(61, prop("Text", ""), "") + data(62, prop("Text", "Done"), event("On Touch", action("Back Waiting"), action("Back Waiting"))),
				"<PROPERTIES><PROPERTY Name=\"MainLabel\" Value=\"\" PageId=\"100006\" ObjectId=\"61\"/></PROPERTIES>");
		String home = button(100002, 31, "btnOpen", 0);
		String homeData = data(31, prop("Text", "Open"), event("On Touch", action("Open Page", ref("Source", p, -1, "Id"))));
		AppHost.start(app("<MESSAGE HEADER=\"Hello\" TEXT=\"From the content\"/>", home, homeData, "", page(p, "PAGE", flow, flowData, "") + waiting));
		// The content's MESSAGE dialog appears at start-up; this polls for it for up to 50 x 100
		// ms = 5 s.
		for (int i = 0; i < 50 && !AppHost.screen().contains("dialog: \"Hello\" \"From the content\" [Tamam]"); i++) {
			AppHost.waitMs(100);
		}
		assertTrue(AppHost.screen(), AppHost.screen().contains("dialog: \"Hello\" \"From the content\" [Tamam]"));
		AppHost.tap("Tamam");
		AppHost.waitMs(500);

		AppHost.tap("btnOpen");
		AppHost.settle(3000);
		AppHost.tap("btnYesNo");
		assertTrue(AppHost.screen().contains("dialog: \"Q\" \"Go on?\" [No] [Yes]"));
		AppHost.tap("No");
		AppHost.settle(3000);
		String screen = AppHost.screen();
		assertTrue(screen, screen.contains("[lblResult] LABEL \"no\"") && screen.contains("[lblEcho] LABEL \"echo no\""));

		AppHost.tap("btnOk");
		// The Ok dialog's button name "  Fine " is shown and tapped trimmed, as Fine.
		assertTrue(AppHost.screen().contains("dialog: \"T\" \"M\" [Fine]"));
		AppHost.tap("Fine");
		AppHost.settle(3000);
		assertTrue(AppHost.screen().contains("[lblResult] LABEL \"fine\""));

		AppHost.tap("btnProgress");
		assertTrue(AppHost.screen().contains("dialog: \"Working\""));
		// The progress dialog is stopped on the UI thread through the activity, because no content
		// action does it here.
		DynamicActivity.instance.runOnUiThread(() -> DynamicActivity.instance.stopProgressDialog());
		AppHost.settle(3000);
		assertFalse(AppHost.screen().contains("dialog:"));

		AppHost.tap("btnWait");
		assertTrue(AppHost.screen().contains("[lblWait] LABEL \"Please wait\""));
		AppHost.tap("btnDone");
		AppHost.settle(3000);
		assertFalse(AppHost.screen().contains("lblWait"));

		AppHost.tap("btnBack");
		AppHost.settle(3000);
		assertTrue(AppHost.screen().contains("[btnOpen] BUTTON \"Open\""));
	}

	@Test
	public void changeValueOfAPropertyThatEveryItemHasFiresOnPropertyChange() throws Exception {
		String home = obj(100002, 21, "lblWatched", "LABEL", "custom custom custom::300 custom::30")
				+ obj(100002, 22, "lblSeen", "LABEL", "custom custom::40 custom::300 custom::30") + button(100002, 23, "btnHint", 0);
		String homeData = data(21, prop("Text", "watched"), event("On Property Change", setText(100002, 22, "changed")))
				+ data(22, prop("Text", "-"), "")
				+ data(23, prop("Text", "Hint"), event("On Touch", action("Change Value", text("Source", "a hint"), ref("Assign", 100002, 21, "Accessibility Label"))));
		AppHost.start(app("", home, homeData, "", ""));
		AppHost.tap("btnHint");
		AppHost.settle(3000);
		assertTrue(AppHost.screen(), AppHost.screen().contains("[lblSeen] LABEL \"changed\""));
	}
}
