/*
 * Runs the phone's services for a launched app and turns scripted steps into system events.
 * startServices reads the app XML for a project id and a loopback signalling address, and starts
 * or reuses the server on that port. step dispatches each command to push, openNotification, home,
 * pair, answerPermissions or peer. report drains what happened since the last call. The server,
 * the connected peers, the shared event list and the label count are static, so every step and
 * report sees the same state until stopServices.
 */
package com.quaberix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bixolon.labelprinter.BixolonLabelPrinter;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.items.WebRTCView;
import com.quaberix.flexcoder2.managers.PermissionManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import signalling.SignalingServer;

/**
 * The phone's side of the services: the signalling server the content names on this machine
 * (started with the app), push messages as the push service delivers them, the notification shade,
 * the Home key, Bluetooth pairing, the runtime-permission dialog, and a second video-call user.
 *
 * Steps: push key=value;key=value | notification | home | pair <address> <name> | allow | deny |
 * peer <user> connect|call <user>|answer|reject|cancel|end|busy|timeout|quit
 */
final class ServicesHost {

	private static final Pattern SIGNALING = Pattern.compile("SignalingServerIpPort=\"(wss?://(127\\.0\\.0\\.1|localhost):(\\d+))\"");
	private static final Pattern PROJECT = Pattern.compile("SignalingProjectId=\"([^\"]*)\"");
	/**
	 * Peers get this list at 419 and add to it; report locks it while copying and clearing so no
	 * line added in between is lost.
	 */
	private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, PeerClient> peers = new HashMap<>();
	private static SignalingServer server;
	private static String signalingUrl;
	private static String projectId = "";
	/**
	 * Index into BixolonLabelPrinter.labels of the first label report has not yet described.
	 */
	private static int labelsSeen;

	private ServicesHost() {
	}

	/** Starts the signalling server that the content points at, when it is on this machine. */
	static void startServices(String appXml) throws Exception {
		// Labels printed before this start are never reported.
		labelsSeen = BixolonLabelPrinter.labels.size();
		// The phone can play the call view's ringtones: each lasts as long as its WAV data.
		for (int ringtone : new int[]{R.raw.incoming, R.raw.outgoing}) {
			byte[] wav;
			try (InputStream in = AppHost.app().getResources().openRawResource(ringtone)) {
				wav = in.readAllBytes();
			}
			// Canonical WAV header: the data chunk size is read at byte 40 and the byte rate at
			// byte 28, so 88200 data bytes at 44100 bytes per second give 2000 ms.
			ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
			MediaDevice.media("android.resource://" + AppHost.app().getPackageName() + "/" + ringtone,
					(int) (header.getInt(40) * 1000L / header.getInt(28)));
		}
		Matcher project = PROJECT.matcher(appXml == null ? "" : appXml);
		// Content without a project id leaves it empty rather than keeping the previous app's.
		projectId = project.find() ? project.group(1) : "";
		Matcher address = SIGNALING.matcher(appXml == null ? "" : appXml);
		// Content with no loopback signalling address stops any server and leaves peer connect
		// failing at 416.
		if (!address.find()) {
			signalingUrl = null;
			stopServices();
			return;
		}
		signalingUrl = address.group(1);
		int port = Integer.parseInt(address.group(3));
		// A running server on the same port is kept, with its connections, across launches.
		if (server != null && server.getPort() == port) {
			return;
		}
		stopServices();
		SignalingServer started = new SignalingServer(new InetSocketAddress("127.0.0.1", port));
		started.start();
		// The port may already be taken by another phone's launcher, whose server is then shared.
		Thread.sleep(200);
		server = started;
	}

	static void stopServices() throws Exception {
		// Peers are closed before the server stops so none is left holding a connection to it.
		for (PeerClient peer : peers.values()) {
			peer.close();
		}
		peers.clear();
		if (server != null) {
			server.stop(500);
			server = null;
		}
	}

	/**
	 * Returns false for an unknown command so the caller knows this class did not handle it.
	 */
	static boolean step(String command, String arg) throws Exception {
		switch (command) {
		case "push":
			push(arg);
			break;
		case "notification":
			openNotification();
			break;
		case "home":
			AppHost.home();
			break;
		case "pair":
			pair(arg);
			break;
		case "allow":
		case "deny":
			answerPermissions(command.equals("allow"));
			break;
		case "peer":
			peer(arg);
			break;
		default:
			return false;
		}
		return true;
	}

	/** A push message with the given data, delivered to the app as the push service does. */
	static void push(String data) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(AppHost.app().getPackageName());
		intent.addCategory(AppHost.app().getPackageName());
		// "title=Hi; body = x" becomes extras title="Hi" and body="x"; a piece without '=' or with
		// an empty key (eq <= 0) is skipped.
		for (String pair : data.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		AppHost.app().sendBroadcast(intent);
		AppHost.idle();
	}

	/** The user opens the newest notification. */
	static void openNotification() throws Exception {
		NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		if (shown.isEmpty()) {
			throw new IllegalStateException("no notification is shown");
		}
		// The last shown notification is taken as the newest; the shade is cleared before its
		// intent fires, as tapping it does.
		Notification newest = shown.get(shown.size() - 1);
		manager.cancelAll();
		newest.contentIntent.send();
		AppHost.idle();
	}

	/** Turns Bluetooth on and pairs a device (e.g. a label printer) with this phone. */
	static void pair(String arg) {
		// Splits only at the first whitespace, so "00:11:22:33:44:55 Label Printer" keeps the name
		// whole; without a name the address is used.
		String[] parts = arg.split("\\s+", 2);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(parts[0]);
		shadowOf(device).setName(parts.length > 1 ? parts[1] : parts[0]);
		// Copies the bonded set and adds to it, so devices paired in earlier steps stay paired.
		Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		lines.add("paired " + device.getName() + " (" + device.getAddress() + "), Bluetooth on");
	}

	/** The user's answer in the system's permission dialog. */
	static void answerPermissions(boolean allow) throws Exception {
		Activity activity = AppHost.current();
		ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
		if (!(activity instanceof PermissionManager) || request == null) {
			throw new IllegalStateException("no permission is being asked");
		}
		// A new int array is all zeros, which is PERMISSION_GRANTED; allow grants the permissions
		// to the app and leaves these zeros, deny marks every one denied.
		int[] results = new int[request.requestedPermissions.length];
		if (allow) {
			shadowOf(AppHost.app()).grantPermissions(request.requestedPermissions);
		} else {
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		// The result goes straight to the activity, so it must implement PermissionManager,
		// checked above.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		AppHost.idle();
	}

	/** peer <user> connect|call <user>|answer|reject|cancel|end|busy|timeout|quit */
	static void peer(String arg) throws Exception {
		String[] parts = arg.trim().split("\\s+");
		String user = parts[0];
		String what = parts.length > 1 ? parts[1] : "";
		// connect is handled before the lookup because it creates the peer the other actions need.
		if (what.equals("connect")) {
			if (signalingUrl == null) {
				throw new IllegalStateException("the content names no signalling server on this machine");
			}
			peers.put(user, new PeerClient(signalingUrl, projectId, user, lines));
			return;
		}
		PeerClient peer = peers.get(user);
		if (peer == null) {
			throw new IllegalStateException("peer " + user + " is not connected");
		}
		switch (what) {
		case "call":
			// call needs the callee as a third word: "peer bob call alice".
			peer.call(parts[2]);
			break;
		case "answer":
			peer.answer();
			break;
		case "quit":
			peers.remove(user).close();
			break;
		case "end":
			// end is sent as ENDCALL; every other action is sent upper-cased, so reject becomes
			// REJECT.
			peer.signal("ENDCALL");
			break;
		default:
			peer.signal(what.toUpperCase());
		}
		// Pauses after every action except connect before the next step runs.
		Thread.sleep(300);
	}

	/** What happened on the phone's services since the last report. */
	static void report(List<String> events) {
		synchronized (lines) {
			events.addAll(lines);
			lines.clear();
		}
		// Walks only labels added since the last report and advances labelsSeen past each one.
		for (; labelsSeen < BixolonLabelPrinter.labels.size(); labelsSeen++) {
			BixolonLabelPrinter.Label label = BixolonLabelPrinter.labels.get(labelsSeen);
			// A media type other than 67 or 66 is reported as gap.
			events.add("printer printed a label " + label.bitmap.getWidth() + "x" + label.bitmap.getHeight() + " dots, paper "
					+ (label.mediaType == 67 ? "continuous" : label.mediaType == 66 ? "black mark" : "gap") + ", " + label.copies + " copy");
		}
		Activity activity = AppHost.current();
		if (activity != null) {
			StringBuilder buttons = new StringBuilder();
			callButtons(activity.getWindow().getDecorView(), false, buttons);
			if (buttons.length() > 0) {
				events.add("call view buttons:" + buttons);
			}
		}
		// Reported while the last request is pending; answerPermissions is the step that answers
		// it.
		if (activity instanceof PermissionManager && shadowOf(activity).getLastRequestedPermission() != null) {
			events.add("permission dialog: " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions) + " (allow / deny)");
		}
		NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Every shown notification is listed on each report, not just new ones.
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			events.add("notification: \"" + notification.extras.getString(Notification.EXTRA_TITLE) + "\" \""
					+ notification.extras.getString(Notification.EXTRA_TEXT) + "\"");
		}
	}

	/** The shown image buttons of a video-call view, by what they are for. */
	private static void callButtons(View view, boolean inCallView, StringBuilder out) {
		// A hidden view's children are skipped too, since none of them can be shown.
		if (!view.isShown()) {
			return;
		}
		// Once a WebRTCView is met, the flag passes down to all its descendants, so nested buttons
		// count.
		inCallView |= view instanceof WebRTCView;
		if (inCallView && view instanceof ImageButton) {
			out.append(" [").append(view.getContentDescription()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				callButtons(((ViewGroup) view).getChildAt(i), inCallView, out);
			}
		}
	}
}
