/*
 * Checks edge cases of the same service flows, reusing ServicesJobsTest's start and step on the
 * example content. The cases are a second caller during a call, a call to a peer who has left,
 * denied camera permissions, and content that turns the microphone off. The last two are a push
 * lacking title and body, and the printer used with Bluetooth off.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import static com.quaberix.flexcoder2.items.systemobjects.ServicesJobsTest.start;
import static com.quaberix.flexcoder2.items.systemobjects.ServicesJobsTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.MediaStream;

@RunWith(RobolectricTestRunner.class)
public class ServicesRulesTest {

	@Test
	public void aSecondCallerGetsBusyAndACallToNobodyExpires() throws Exception {
		start();
		step("type txtUser alice");
		step("type txtPeer bob");
		step("tap Video Connect");
		step("allow");
		step("peer bob connect");
		// carol is a second online peer. Her call arrives while alice is talking to bob, so she
		// gets BUSY and alice's label stays on In call.
		step("peer carol connect");
		step("peer bob call alice");
		step("tap Answer");
		String busy = step("peer carol call alice");
		assertTrue(busy, busy.contains("peer carol: got BUSY from alice"));
		assertTrue(busy, busy.contains("[lblCall] LABEL \"In call\""));
		step("peer bob end");
		step("peer carol quit");
		step("peer bob quit");

		// With both peers gone, calling bob reports that the peer is not online.
		String expired = step("tap Call");
		assertTrue(expired, expired.contains("[lblCall] LABEL \"Peer is not online\""));
	}

	@Test
	public void deniedCameraKeepsTheCallViewFromStarting() throws Exception {
		start();
		step("type txtUser alice");
		step("type txtPeer bob");
		step("tap Video Connect");
		// After a denial, a toast is shown and the camera never reports ready.
		String denied = step("deny");
		assertTrue(denied, denied.contains("toast: \"Görüntülü görüşme için bu izinleri vermeniz gerekmektedir.\""));
		assertFalse(denied, denied.contains("Camera ready"));
	}

	@Test
	public void aCallViewWhoseContentTurnsTheMicrophoneOffStartsMuted() throws Exception {
		// The replacement flips the content's Enable Microphone property from true to false.
		start("<PROPERTY Name=\"Enable Microphone\" Value=\"true\"/>", "<PROPERTY Name=\"Enable Microphone\" Value=\"false\"/>");
		step("type txtUser alice");
		step("tap Video Connect");
		assertTrue(step("allow").contains("[lblCall] LABEL \"Camera ready\""));
		// The local stream held by the WebRTC system object has its first audio track disabled and
		// still holds one video track.
		MediaStream local = ScreenManagerV2.sInstance.getSystemWebRTCObject().webRtcClient.localMS;
		assertFalse(local.audioTracks.getFirst().enabled());
		assertEquals(1, local.videoTracks.size());
	}

	@Test
	public void pushWithoutTitleAndBodyFiresNoPageEvent() throws Exception {
		start();
		String screen = step("push orderId=5");
		assertTrue(screen, screen.contains("[lblPush] LABEL \"No push yet\""));
		// No page event fires, yet SystemPushNotification still keeps the push's orderId.
		assertEquals("5", SystemPushNotification.instance.getValue("orderId"));
	}

	@Test
	public void printerReportsErrorsWithBluetoothOffAndWhenNotConnected() throws Exception {
		start();
		// Printer Connect fails with both a label and a toast. Print then fails because no printer
		// is connected.
		String off = step("tap Printer Connect");
		assertTrue(off, off.contains("[lblPrinter] LABEL \"Printer not connected\""));
		assertTrue(off, off.contains("toast: \"Bluetooth aktif edilmelidir.\""));
		assertTrue(step("tap Print").contains("[lblPrinter] LABEL \"Print failed\""));
	}
}
