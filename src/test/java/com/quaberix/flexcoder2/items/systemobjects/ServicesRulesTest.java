package com.quaberix.flexcoder2.items.systemobjects;

import static com.quaberix.flexcoder2.items.systemobjects.ServicesJobsTest.start;
import static com.quaberix.flexcoder2.items.systemobjects.ServicesJobsTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import signalling.SignalingServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesRulesTest {

	/** A signalling client that keeps what it receives. */
	static class Client extends WebSocketClient {
		final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

		Client(int port, String id, String sec) throws Exception {
			super(new URI("ws://127.0.0.1:" + port + "/peerjs?key=peerjs&id=" + id + "&token=t&sec=" + sec));
		}

		static Client registered(int port, String id, String project) throws Exception {
			Client client = new Client(port, id, SignalingServer.sec(id));
			assertTrue(client.connectBlocking());
			client.send(new JSONObject().put("type", "REGISTER").put("ProjectID", project).put("UserID", id).toString());
			return client;
		}

		JSONObject next() throws Exception {
			return received.poll(2, TimeUnit.SECONDS);
		}

		@Override public void onMessage(String message) {
			try {
				received.add(new JSONObject(message));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		@Override public void onOpen(ServerHandshake handshake) { }
		@Override public void onClose(int code, String reason, boolean remote) { }
		@Override public void onError(Exception ex) { }
	}

	@Test
	public void signallingServerChecksTheKeyAndRelaysOnlyWithinTheProject() throws Exception {
		SignalingServer server = new SignalingServer(new InetSocketAddress("127.0.0.1", 0));
		server.start();
		Thread.sleep(300);
		int port = server.getPort();
		try {
			assertFalse(new Client(port, "mallory", SignalingServer.sec("alice")).connectBlocking());

			Client alice = Client.registered(port, "alice", "p1");
			Client bob = Client.registered(port, "bob", "p1");
			Client carol = Client.registered(port, "carol", "p2");
			Thread.sleep(200);
			alice.send(new JSONObject().put("dst", "bob").put("type", "OFFER").put("ProjectID", "p1")
					.put("payload", new JSONObject().put("connectionId", "c1")).toString());
			JSONObject relayed = bob.next();
			assertEquals("alice", relayed.getString("src"));
			assertEquals("c1", relayed.getJSONObject("payload").getString("connectionId"));

			alice.send(new JSONObject().put("dst", "carol").put("type", "OFFER").put("ProjectID", "p1").put("payload", new JSONObject()).toString());
			alice.send(new JSONObject().put("dst", "dave").put("type", "CANDIDATE").put("ProjectID", "p1").put("payload", new JSONObject()).toString());
			alice.send(new JSONObject().put("dst", "dave").put("type", "OFFER").put("ProjectID", "p1").put("payload", new JSONObject()).toString());
			JSONObject refused = alice.next();
			assertEquals("NOT_REGISTERED", refused.getString("type"));
			assertEquals("carol", refused.getString("src"));
			assertEquals("dave", alice.next().getString("src"));
			assertNull(carol.received.poll(300, TimeUnit.MILLISECONDS));
		} finally {
			server.stop(500);
		}
	}

	@Test
	public void aSecondCallerGetsBusyAndACallToNobodyExpires() throws Exception {
		start();
		step("type txtUser alice");
		step("type txtPeer bob");
		step("tap Video Connect");
		step("allow");
		step("peer bob connect");
		step("peer carol connect");
		step("peer bob call alice");
		step("tap Answer");
		String busy = step("peer carol call alice");
		assertTrue(busy, busy.contains("peer carol: got BUSY from alice"));
		assertTrue(busy, busy.contains("[lblCall] LABEL \"In call\""));
		step("peer bob end");
		step("peer carol quit");
		step("peer bob quit");

		String expired = step("tap Call");
		assertTrue(expired, expired.contains("[lblCall] LABEL \"Peer is not online\""));
	}

	@Test
	public void deniedCameraKeepsTheCallViewFromStarting() throws Exception {
		start();
		step("type txtUser alice");
		step("type txtPeer bob");
		step("tap Video Connect");
		String denied = step("deny");
		assertTrue(denied, denied.contains("toast: \"Görüntülü görüşme için bu izinleri vermeniz gerekmektedir.\""));
		assertFalse(denied, denied.contains("Camera ready"));
	}

	@Test
	public void pushWithoutTitleAndBodyFiresNoPageEvent() throws Exception {
		start();
		String screen = step("push orderId=5");
		assertTrue(screen, screen.contains("[lblPush] LABEL \"No push yet\""));
		assertEquals("5", SystemPushNotification.instance.getValue("orderId"));
	}

	@Test
	public void printerReportsErrorsWithBluetoothOffAndWhenNotConnected() throws Exception {
		start();
		String off = step("tap Printer Connect");
		assertTrue(off, off.contains("[lblPrinter] LABEL \"Printer not connected\""));
		assertTrue(off, off.contains("toast: \"Bluetooth aktif edilmelidir.\""));
		assertTrue(step("tap Print").contains("[lblPrinter] LABEL \"Print failed\""));
	}
}
