/*
 * Stand-in for the Bixolon label-printer SDK (com.bixolon.labelprinter.BixolonLabelPrinter), a
 * device driver that is not rebuilt here. It reports to the app's handler the way the SDK does
 * (state changes, the connected device's name, lists of paired devices) and, instead of sending
 * print data to a printer, keeps each printed label in the public list labels.
 */
package com.bixolon.labelprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BixolonLabelPrinter {

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	/** One printed label: the image, its length setting and the paper type (67, 66 or 71). */
	public static class Label {
		public final Bitmap bitmap;
		public final int length;
		public final int mediaType;
		public final int orientation;
		public final int copies;

		Label(Bitmap bitmap, int length, int mediaType, int orientation, int copies) {
			this.bitmap = bitmap;
			this.length = length;
			this.mediaType = mediaType;
			this.orientation = orientation;
			this.copies = copies;
		}
	}

	/** Every label printed by any printer object, oldest first. */
	public static final List<Label> labels = Collections.synchronizedList(new ArrayList<Label>());

	private final Context context;
	private final Handler handler;
	private volatile boolean connected;
	private Bitmap image;
	private int length;
	private int mediaType = 67;
	private int orientation;

	public BixolonLabelPrinter(Context context, Handler handler, Looper looper) {
		this.context = context;
		this.handler = handler;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Posts the paired Bluetooth devices, or null when there are none. */
	public void findBluetoothPrinters() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
		handler.obtainMessage(MESSAGE_BLUETOOTH_DEVICE_SET,
				devices == null || devices.isEmpty() ? null : new HashSet<BluetoothDevice>(devices)).sendToTarget();
	}

	/** Connects to the paired Bluetooth device with this address. */
	public void connect(String address) {
		state(STATE_CONNECTING);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				if (device.getAddress().equals(address)) {
					connected(device.getName());
					return;
				}
			}
		}
		state(STATE_NONE);
	}

	/** Connects to a network printer; the address must accept a connection within the timeout. */
	public void connect(final String host, final int port, final int timeout) {
		state(STATE_CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Socket socket = new Socket();
					socket.connect(new InetSocketAddress(host, port), timeout);
					socket.close();
					connected(host);
				} catch (Exception e) {
					state(STATE_NONE);
				}
			}
		}).start();
	}

	/** Connects to the first attached USB device. */
	public void connect() {
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		connect(manager == null || manager.getDeviceList().isEmpty() ? null
				: manager.getDeviceList().values().iterator().next());
	}

	public void connect(UsbDevice device) {
		state(STATE_CONNECTING);
		if (device == null) {
			state(STATE_NONE);
		} else {
			connected(device.getDeviceName());
		}
	}

	public void disconnect() {
		connected = false;
		state(STATE_NONE);
	}

	public void initializePrinter() {
		clearBuffer();
		length = 0;
		mediaType = 67;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void clearBuffer() {
		image = null;
	}

	public void setLength(int labelLength, int gapLength, int mediaType, int offsetLength) {
		this.length = labelLength;
		this.mediaType = mediaType;
	}

	/** Puts the bitmap, scaled to the width in dots, into the label image at x, y. */
	public void drawBitmap(Bitmap bitmap, int horizontalStartPosition, int verticalStartPosition, int width,
			int level, boolean dithering) {
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		image = Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public void print(int numberOfSets, int numberOfCopies) {
		if (connected && image != null) {
			labels.add(new Label(image, length, mediaType, orientation, numberOfSets * numberOfCopies));
		}
	}

	private void connected(String deviceName) {
		connected = true;
		Message message = handler.obtainMessage(MESSAGE_DEVICE_NAME);
		Bundle data = new Bundle();
		data.putString("device_name", deviceName);
		message.setData(data);
		message.sendToTarget();
		state(STATE_CONNECTED);
	}

	private void state(int state) {
		handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}
}
