/*
 * Runs whole service flows on the example content read from examples/services.xml: social login,
 * push, a label printer, a video call, device info and an ad banner. Tests drive the app through
 * AppHost's text steps and assert on the text screen AppHost returns. start() points the content's
 * signalling server address at a free local port, optionally swaps one text, and starts the app.
 * step() runs one line and returns the screen after it. Both are public and static, and
 * ServicesRulesTest imports them.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bixolon.labelprinter.BixolonLabelPrinter;
import com.google.android.gms.ads.AdView;
import com.quaberix.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The services jobs through the program, on the README's example content (examples/services.xml),
 * with its signalling server moved to a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

	public static String start() throws Exception {
		return start("", "");
	}

	/** The example content with one text replaced. */
	public static String start(String text, String replacement) throws Exception {
		int port;
		// Opening a ServerSocket on port 0 makes the system pick a free port; the socket is closed
		// right away so the port can be handed to the content.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The path is relative, so the tests expect to run from the directory that holds
		// examples/.
		String xml = new String(Files.readAllBytes(Paths.get("examples/services.xml")), StandardCharsets.UTF_8);
		// The port is swapped first, and then the caller's text replacement is applied to the
		// whole content.
		AppHost.start(xml.replace("ws://127.0.0.1:9002", "ws://127.0.0.1:" + port).replace(text, replacement));
		return AppHost.screen();
	}

	public static String step(String line) throws Exception {
		AppHost.step(line);
		return AppHost.screen();
	}

	@Test
	public void facebookLoginEndsInCancel() throws Exception {
		start();
		assertTrue(step("tap Facebook Login").contains("[lblStatus] LABEL \"Facebook login cancelled\""));
	}

	@Test
	public void pushReachesTheOpenPageOrComesBackFromItsNotification() throws Exception {
		start();
		// A push while the page is open reaches lblPush at once, marked active.
		String open = step("push title=Hello;body=Ready;orderId=42");
		assertTrue(open, open.contains("[lblPush] LABEL \"active: Hello / Ready / order 42\""));

		step("home");
		// After home, the push goes to the notification shade, and lblPush keeps the earlier text.
		String shade = step("push title=Sale;body=Half price;orderId=7");
		assertTrue(shade, shade.contains("notification: \"Sale\" \"Half price\""));
		assertTrue(shade, shade.contains("[lblPush] LABEL \"active: Hello / Ready / order 42\""));
		// Opening the notification brings the page back, and after the wait it shows the push
		// marked passive.
		step("notification");
		String back = step("wait 800");
		assertTrue(back, back.contains("[lblPush] LABEL \"passive: Sale / Half price / order 7\""));
	}

	@Test
	public void aPairedLabelPrinterConnectsPrintsTheItemAndDisconnects() throws Exception {
		start();
		// BixolonLabelPrinter.labels is static and can already hold labels, so the count is taken
		// before printing and compared as printed + 1.
		int printed = BixolonLabelPrinter.labels.size();
		step("pair 00:11:22:33:44:55 SPP-L310");
		assertTrue(step("tap Printer Connect").contains("dialog: \"Bluetooth Yazıcılar\" \"SPP-L310\""));
		step("tap SPP-L310");
		assertTrue(step("wait 300").contains("[lblPrinter] LABEL \"Printer: SPP-L310\""));

		String print = step("tap Print");
		assertTrue(print, print.contains("[lblPrinter] LABEL \"Printing\""));
		assertEquals(printed + 1, BixolonLabelPrinter.labels.size());
		// The printed label bitmap is 384 pixels wide.
		assertEquals(384, BixolonLabelPrinter.labels.get(printed).bitmap.getWidth());
		assertTrue(step("tap Printer Disconnect").contains("[lblPrinter] LABEL \"Printer disconnected\""));
	}

	@Test
	public void aVideoCallThroughTheSignallingServerIsAnsweredAndEnded() throws Exception {
		start();
		step("type txtUser alice");
		step("type txtPeer bob");
		// Video Connect first asks for camera and microphone permissions, and allowing them
		// readies the camera.
		assertTrue(step("tap Video Connect").contains("permission dialog: android.permission.CAMERA, android.permission.RECORD_AUDIO"));
		assertTrue(step("allow").contains("[lblCall] LABEL \"Camera ready\""));
		// Peer steps act as other users on the signalling server: bob connects, receives alice's
		// OFFER, answers, and later gets ENDCALL.
		step("peer bob connect");
		String calling = step("tap Call");
		assertTrue(calling, calling.contains("peer bob: got OFFER from alice"));
		String talking = step("peer bob answer");
		assertTrue(talking, talking.contains("[lblCall] LABEL \"In call\""));
		assertTrue(talking, talking.contains("peer bob: in call with alice"));
		String ended = step("tap End call");
		assertTrue(ended, ended.contains("[lblCall] LABEL \"Call ended\""));
		assertTrue(ended, ended.contains("peer bob: got ENDCALL from alice"));

		// An incoming call from bob opens the call view with five buttons, and Answer sends ANSWER
		// back to him.
		String ringing = step("peer bob call alice");
		assertTrue(ringing, ringing.contains("VIDEO CALL VIEW \"bob Arıyor\""));
		assertTrue(ringing, ringing.contains("call view buttons: [Switch camera] [Microphone] [Camera] [Reject] [Answer]"));
		assertTrue(step("tap Answer").contains("peer bob: got ANSWER from alice"));
		step("peer bob quit");
	}

	@Test
	public void systemObjectsAndTheBannerShowOnThePage() throws Exception {
		start();
		String info = step("tap Device info");
		// The info label starts with the platform and the 320x470 screen size, and ends with an
		// empty token list.
		assertTrue(info, info.contains("[lblInfo] LABEL \"ANDROID 320x470 net="));
		assertTrue(info, info.contains("token=[]\""));
		View banner = AppHost.find("banner");
		AdView ad = (AdView) ((android.view.ViewGroup) banner).getChildAt(0);
		// The ad fills the banner's width and is 50 dp high, converted to pixels with the display
		// density.
		assertEquals(banner.getWidth(), ad.getWidth());
		assertEquals(Math.round(50 * ad.getResources().getDisplayMetrics().density), ad.getHeight());
	}
}
