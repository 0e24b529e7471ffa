/*
 * Starts the app with no content given, so it runs its shipped content. It checks the first page,
 * the page its button opens and the status text left after going back. The second test passes
 * content of its own, which is expected to show instead.
 */
package com.quaberix.kocaeliotopark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaberix.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTheFirstPageOfTheShippedContentAndItsButtonRunsItsActions() throws Exception {
		AppHost.start(null);
		String home = AppHost.screen();
		assertEquals("ActivityPortraid", AppHost.current().getClass().getSimpleName());
		assertTrue(home, home.contains("[lblTitle] LABEL \"Kocaeli Otopark\""));
		assertTrue(home, home.contains("[btnGo] BUTTON \"Parking areas\""));

		AppHost.tap("btnGo");
		// Fixed 3 s waits let the page change and the button's actions finish before the screen is
		// read.
		AppHost.settle(3000);
		String areas = AppHost.screen();
		assertTrue(areas, areas.contains("[lblAreas] LABEL \"Parking areas\""));

		AppHost.back();
		AppHost.settle(3000);
		String back = AppHost.screen();
		assertTrue(back, back.contains("[lblStatus] LABEL \"Opening the parking areas\""));
	}

	@Test
	public void savedContentNewerThanTheShippedOneIsLoadedInstead() throws Exception {
		AppHost.start("<FLEXCODER Id=\"9\"><PAGES><PAGE Id=\"100001\" Type=\"PAGE\"><LAYOUTS>"
				+ "<OBJ Id=\"110001\" Name=\"root\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>"
				+ "<OBJ Id=\"2\" Name=\"lblSaved\" Type=\"LABEL\" RelativeLayoutId=\"110001\"/></LAYOUTS>"
				+ "<DATA><OBJ Id=\"2\"><PROPERTIES><PROPERTY Name=\"Text\" Value=\"From the update\"/></PROPERTIES></OBJ></DATA>"
				+ "</PAGE></PAGES></FLEXCODER>");
		String screen = AppHost.screen();
		assertTrue(screen, screen.contains("[lblSaved] LABEL \"From the update\""));
	}
}
