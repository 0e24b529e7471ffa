/*
 * Each show method copies an untyped Set into two lists filled in the same order, the devices and
 * their display names, and passes the names to show. The index of the clicked row then selects the
 * matching device. A Bluetooth pick connects to the device address and a network pick connects to
 * the text of the entry. A USB pick only sends a permission request.
 */
package com.quaberix.flexcoder2.items.systemobjects.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Set;

/**
 * Pick-lists of the printers the label-printer SDK found. Choosing one connects
 * SystemPrinterObject.mBixolonLabelPrinter to it; the result comes back as state messages.
 */
public class DialogManager {

	/**
	 * The same action string is used in the receiver's filter and in the permission PendingIntent,
	 * so the answer to the request matches the filter.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	/**
	 * Port and timeout passed to connect for every network printer.
	 */
	private static final int NETWORK_PORT = 9100;
	private static final int NETWORK_TIMEOUT = 5000;

	public static void showBluetoothDialog(Activity activity, Set devices) {
		// Filled in step with names, so the clicked index addresses the same device the user saw.
		final ArrayList<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
		ArrayList<String> names = new ArrayList<String>();
		for (Object device : devices) {
			// Each element must be a BluetoothDevice, or the cast throws ClassCastException.
			list.add((BluetoothDevice) device);
			names.add(((BluetoothDevice) device).getName());
		}
		show(activity, "Bluetooth Yazıcılar", names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SystemPrinterObject.mBixolonLabelPrinter.connect(list.get(which).getAddress());
			}
		});
	}

	/**
	 * The receiver hears USB attach/detach and the permission answer, which connects the printer.
	 */
	public static void showUsbDialog(final Activity activity, Set devices, BroadcastReceiver usbReceiver) {
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// From API 33 the overload with a flags argument is used, declaring the receiver exported.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			activity.registerReceiver(usbReceiver, filter);
		}
		final ArrayList<UsbDevice> list = new ArrayList<UsbDevice>();
		ArrayList<String> names = new ArrayList<String>();
		for (Object device : devices) {
			list.add((UsbDevice) device);
			names.add(((UsbDevice) device).getDeviceName());
		}
		show(activity, "USB Yazıcılar", names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UsbManager manager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
				// setPackage keeps the answer broadcast within this app, and FLAG_MUTABLE lets the
				// system add the device and the granted result as extras.
				PendingIntent permissionIntent = PendingIntent.getBroadcast(activity, 0,
						new Intent(ACTION_USB_PERMISSION).setPackage(activity.getPackageName()), PendingIntent.FLAG_MUTABLE);
				// The system asks the user, then broadcasts ACTION_USB_PERMISSION through
				// permissionIntent.
				manager.requestPermission(list.get(which), permissionIntent);
			}
		});
	}

	/**
	 * Devices are the printers' network addresses; null when none was found.
	 */
	public static void showNetworkDialog(Activity activity, Set devices) {
		// With a null set the method returns without opening a dialog.
		if (devices == null) {
			return;
		}
		final ArrayList<String> list = new ArrayList<String>();
		for (Object device : devices) {
			// Each entry's toString text is shown in the list and is also the address passed to
			// connect.
			list.add(device.toString());
		}
		show(activity, "Ağ Yazıcıları", list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SystemPrinterObject.mBixolonLabelPrinter.connect(list.get(which), NETWORK_PORT, NETWORK_TIMEOUT);
			}
		});
	}

	/**
	 * The order of names sets the meaning of which in the listener; the cancel button has no
	 * listener, so it only closes the dialog.
	 */
	private static void show(Activity activity, String title, ArrayList<String> names, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(names.toArray(new String[names.size()]), listener)
				.setNegativeButton("İptal", null)
				.show();
	}
}
