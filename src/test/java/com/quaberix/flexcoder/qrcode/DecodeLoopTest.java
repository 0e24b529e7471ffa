/*
 * Robolectric tests for QR decoding. The first test drives a BARCODE item with the host's fake
 * camera frames. It checks that a frame with no code keeps the item searching until a later frame
 * is read, and that the read text becomes the item's Text. The second test runs DecoderThread on a
 * synthetic 640x480 frame to check which crop rectangles and orientation find the code.
 */
package com.quaberix.flexcoder.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;

import com.quaberix.flexcoder2.items.Barcode;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.host.AppHost;
import com.quaberix.host.MediaDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecodeLoopTest {

	@Test
	public void aFrameWithoutACodeAsksForTheNextFrameUntilOneIsRead() throws Exception {
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
		// The minimal app is a root relative layout that holds a single BARCODE item named
		// scanner.
		AppHost.start("<FLEXCODER Id=\"9\"><PAGES><PAGE Id=\"100001\" Type=\"PAGE\"><LAYOUTS>"
				+ "<OBJ Id=\"110001\" Name=\"root\" Type=\"RELATIVELAYOUT\" RelativeLayoutId=\"-1\"/>"
				+ "<OBJ Id=\"20\" Name=\"scanner\" Type=\"BARCODE\" RelativeLayoutId=\"110001\"/></LAYOUTS><DATA/></PAGE></PAGES></FLEXCODER>");
		Barcode scanner = (Barcode) AppHost.find("scanner");
		// A null payload gives a frame with no readable code, so the scanner must still be
		// searching afterwards.
		MediaDevice.qr(null);
		assertTrue(scanner.isSearching());
		MediaDevice.qr("second frame");
		assertFalse(scanner.isSearching());
		assertEquals("second frame", ((ItemBase) scanner).getPropertyValue("Text"));
	}

	@Test
	public void onlyTheFramingRectOfTheFrameTurnedUprightIsRead() throws Exception {
		// A landscape 640x480 frame with the code in its middle is 480x640 upright, the code at 120..360 x 200..440.
		byte[] frame = MediaDevice.frame("upright", 640, 480);
		// The crop covers only rows 0..190 of the upright frame, which ends above the code's first
		// row at 200, so nothing is found.
		assertEquals(null, decode(frame, new Rect(0, 0, 480, 190), true));
		// The rectangle 100..380 x 190..450 encloses the code's 120..360 x 200..440 with a margin
		// on every side.
		assertEquals("upright", decode(frame, new Rect(100, 190, 380, 450), true));
		// The same rectangle on the frame left in landscape does not enclose the whole code,
		// because there the code lies at 200..440 x 120..360.
		assertEquals(null, decode(frame, new Rect(100, 190, 380, 450), false));
		// With no crop the whole frame is scanned, so the code is found without turning the frame
		// upright.
		assertEquals("upright", decode(frame, null, false));
	}

	private static String decode(byte[] frame, Rect crop, boolean upright) {
		// The 640x480 size must match the frame built above. The test calls run() directly, so
		// decoding finishes on the test thread before the result is read.
		DecoderThread decoder = new DecoderThread(frame, 640, 480);
		decoder.setCrop(crop, upright);
		decoder.run();
		return decoder.isResultFind() ? decoder.message : null;
	}
}
