/*
 * Drives a Bixolon label printer for a page. connect and disconnect only start work in the library
 * and store the Action to notify. Results come back later as Messages on mHandler, which turns the
 * library's state codes into ON_START, ON_SUCCESS or ON_ERROR on those stored actions and shows a
 * toast for each step. The handler reads connectAction and disconnectAction, so connect or
 * disconnect must run before the library reports a state change. print renders an item view into a
 * bitmap, scales its height to the requested print width and sends it.
 */
package com.quaberix.flexcoder2.items.systemobjects.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bixolon.labelprinter.BixolonLabelPrinter;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.RelativeLayoutCustom;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

public class SystemPrinterObject extends ItemBase {

    /**
     * Names accepted by getPaperType; any other non-null string is printed as continuous paper.
     */
    public static  final String PAPER_TYPE_CONTINUOUS = "CONTINUOUS";
    public static  final String PAPER_TYPE_BLACK_MARK = "BLACK_MARK";
    public static  final String PAPER_TYPE_GAP = "GAP";

    // printer models
    public static String[] printerModels = {"Bixolon SPP-L310"};
    private final static String PROPERTY_PRINTER_IS_CONNECTED = "IsConnected";
    private final static String PROPERTY_CONNECTED_PRINTER_NAME = "PrinterName";
    /**
     * Static and shared by every instance, yet each constructor replaces it, so the library
     * reports to the handler of the most recently built object.
     */
    public static BixolonLabelPrinter mBixolonLabelPrinter;

    /**
     * Empty until a device-name message (what 4) arrives; it is served as the PrinterName
     * property.
     */
    private String printerName = "";


    public SystemPrinterObject(Context context, Page parentPageParam, int id) {
        super(context, parentPageParam, id);

        this.id = id;
        objectType = ItemConsts.SYSTEMPRINTER;

        // mHandler is a field initializer, so it already exists when this line runs after super().
        mBixolonLabelPrinter = new BixolonLabelPrinter(context, mHandler, Looper.getMainLooper());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // From API 24 on, this lifts every StrictMode check for the whole calling thread, not
            // only for printer calls.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public String getPropertyValue(String name) {
        // The base lookup goes first; only when it returns null do IsConnected ("true" or "false")
        // and PrinterName get live answers.
        String value = super.getPropertyValue(name);
        if (value == null) {
            if (name.compareTo(PROPERTY_PRINTER_IS_CONNECTED) == 0)
                return mBixolonLabelPrinter.isConnected()+"";
            else if (name.compareTo(PROPERTY_CONNECTED_PRINTER_NAME) == 0)
                return printerName;
        }

        return value;
    }


    /**
     * Tells the state-0 message whether it ends a connect attempt or a disconnect. It is never
     * reset after a successful connect, so a later drop without disconnect is reported to
     * connectAction as ON_ERROR.
     */
    private boolean connecting = false;
    private Action connectAction, disconnectAction;
    public void connect(String printerModel, Action action) {

        // Get the default adapter
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null then Bluetooth is not supported
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // On this early path the action gets ON_ERROR at once and is not stored, so later
            // handler messages never reach it.
            action.performEvent(Event.ON_ERROR);
            showInfo("Bluetooth aktif edilmelidir.");
            return;
        }
        connecting = true;
        connectAction = action;
        // The paired-device list comes back as message 7, and the chosen device's progress comes
        // back as state changes.
        mBixolonLabelPrinter.findBluetoothPrinters();
    }


    public void disconnect(Action action) {
        // Cleared before disconnecting, so the resulting state-0 message gives this action
        // ON_SUCCESS rather than an error to the connect action.
        connecting = false;
        disconnectAction = action;
        mBixolonLabelPrinter.disconnect();
    }


    public void print(ItemBase item, int width, String labelPaperType, Action action) {
        if (mBixolonLabelPrinter.isConnected()) {
            mBixolonLabelPrinter.clearBuffer();
            Bitmap bitmap = null;
            // A scrolling layout is drawn at the full height of the scroll view's first child
            // instead of only its visible area; the scroll view is laid out again with that height
            // as its bottom.
            if(item instanceof RelativeLayoutCustom && ((RelativeLayoutCustom) item).isScrollEnabled){
                RelativeLayoutCustom RelativeLayoutCustomItem = (RelativeLayoutCustom)item;
                ScrollView z = RelativeLayoutCustomItem.scrollView;
                bitmap = Bitmap.createBitmap(z.getWidth(),z.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                z.layout(z.getLeft(), z.getTop(), z.getRight(), z.getChildAt(0).getHeight());
                RelativeLayoutCustomItem.scrollView.draw(canvas);
            } else {
                // Uses the layout-param sizes, so both must be positive pixel values;
                // Bitmap.createBitmap throws IllegalArgumentException for zero or negative sizes,
                // and MATCH_PARENT or WRAP_CONTENT are negative.
                bitmap = Bitmap.createBitmap(item.getLayoutParams().width, item.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                item.layout(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
                item.draw(canvas);
            }
            int widthItem = bitmap.getWidth();
            int heightItem = bitmap.getHeight();
            // The right side is evaluated in int before it becomes a float, so it is truncated: a
            // 300x200 bitmap at width 500 gives 200*500/300 = 333.
            float height = heightItem * width/widthItem;
            int intHeight = Math.round(height);
            Log.e("testtest","length: " + intHeight);

            // 67: continuous paper
            if (getPaperType(labelPaperType) == 67) {
                mBixolonLabelPrinter.setLength(intHeight, 0, 67, 1);
            }
            mBixolonLabelPrinter.drawBitmap(bitmap, 0, 0, width, 50, false);
            mBixolonLabelPrinter.print(1, 1);

            // ON_START is raised once the job is queued; this method raises no success event.
            action.performEvent(Event.ON_START);
        } else {
            action.performEvent(Event.ON_ERROR);
        }

    }

    /**
     * A null name throws NullPointerException from the string switch.
     */
    private int getPaperType(String labelPaperType) {
        int intLabelPaperType;

        switch (labelPaperType) {
            case PAPER_TYPE_BLACK_MARK:
                intLabelPaperType = 66;
                break;
            case PAPER_TYPE_GAP:
                intLabelPaperType = 71;
                break;
            case PAPER_TYPE_CONTINUOUS:
            default:
                intLabelPaperType = 67;
                break;
        }
        return intLabelPaperType;
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case 1: // state change
                    switch (msg.arg1) {
                        case 2: // connected
                            // Success is reported first, then orientation is set and the printer
                            // is initialized for the new connection.
                            connectAction.performEvent(Event.ON_SUCCESS);
                            showInfo("Bağlandı");
                            mBixolonLabelPrinter.setOrientation(84);
                            mBixolonLabelPrinter.initializePrinter();
                            break;
                        case 1: // connecting
                            connectAction.performEvent(Event.ON_START);
                            showInfo("Bağlanıyor");
                            break;
                        case 0: //It may means disconnecting successfully.
                            if(connecting)
                                connectAction.performEvent(Event.ON_ERROR);
                            else
                                disconnectAction.performEvent(Event.ON_SUCCESS);
                            showInfo("Bağlantı Yok");
                            break;
                    }
                    break;

                case 2: // read
                    // Read results are decoded further by arg1 in dispatchMessage.
                    SystemPrinterObject.this.dispatchMessage(msg);
                    break;

                case 4: // device name
                    printerName = msg.getData().getString("device_name");
                    break;

                case 5:
                    showInfo(msg.getData().getString("toast"));
                    break;

                case 6:
                    showInfo(msg.getData().getString("log"));
                    break;

                case 7: // paired bluetooth devices
                    // A null set means nothing was found; otherwise the set goes to a dialog where
                    // a device is picked.
                    if (msg.obj == null) {
                        showInfo("Eşleştirilmiş cihaz bulunamadı.");
                    } else {
                        DialogManager.showBluetoothDialog(DynamicActivity.instance, (Set) msg.obj);
                    }
                    break;

                case 10: // usb devices
                    if (msg.obj == null) {
                        showInfo("Bağlı cihaz bulunamadı.");
                    } else {
                        // The USB dialog gets mUsbReceiver so that attach, detach and permission
                        // broadcasts come back to this object.
                        DialogManager.showUsbDialog(DynamicActivity.instance,(Set) msg.obj,mUsbReceiver);
                    }
                    break;

                case 12: // network devices
                    // Unlike the Bluetooth and USB cases, the network dialog opens even when the
                    // set is null, right after the toast.
                    if (msg.obj == null) {
                        showInfo("Bağlanılabilecek cihaz bulunamadı.");
                    }
                    DialogManager.showNetworkDialog(DynamicActivity.instance, (Set) msg.obj);
                    break;
            }
        }
    };

    /**
     * Writes a PNG named after the current millisecond time to the external storage root. Any
     * exception is printed and then ignored.
     */
    private void saveBitmap(Bitmap bitmap) {
        String uriItem = String.valueOf(System.currentTimeMillis());
        String extension = ".png";
        uriItem = uriItem + extension;

        // Create imageDir
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File mypath = new File(externalStorageDirectory, uriItem);


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same text is both toasted and logged under the tag "testtest".
     */
    private void showInfo(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        Log.e("testtest", s);
    }

    @SuppressLint("HandlerLeak")
    private void dispatchMessage(Message msg) {
        // Each reported condition becomes one line of a single toast.
        switch (msg.arg1) {
            case 2: // status
                byte[] status = (byte[]) msg.obj;

                StringBuffer buffer = new StringBuffer();

                // Error flags are read from the first byte: for example 0xC0 yields "Paper Empty."
                // and "Cover open.", and a byte with none of the tested bits set falls through to
                // "No error".
                if ((status[0] & 0x80) == 0x80)
                    buffer.append("Paper Empty.\n");
                if ((status[0] & 0x40) == 0x40)
                    buffer.append("Cover open.\n");
                if ((status[0] & 0x20) == 0x20)
                    buffer.append("Cutter jammed.\n");
                if ((status[0] & 0x10) == 0x10)
                    buffer.append("TPH(thermal head) overheat.\n");
                if ((status[0] & 0x08) == 0x08)
                    buffer.append("Gap detection error. (Auto-sensing failure)\n");
                if ((status[0] & 0x04) == 0x04)
                    buffer.append("Ribbon end error.\n");

                // The second byte, holding progress flags, is read only when exactly two bytes
                // arrive.
                if (status.length == 2) {
                    if ((status[1] & 0x80) == 0x80)
                        buffer.append("On building label to be printed in image buffer.\n");
                    if ((status[1] & 0x40) == 0x40)
                        buffer.append("On printing label in image buffer.\n");
                    if ((status[1] & 0x20) == 0x20)
                        buffer.append("Issued label is paused in peeler unit.\n");
                }

                if (buffer.length() == 0)
                    buffer.append("No error");

                showInfo(buffer.toString());
                break;
            case 5:
            case 6:
            case 7:
                // For these codes the payload is a String in msg.obj, not in the Bundle as in the
                // handler's own cases 5 and 6.
                showInfo((String) msg.obj);
                break;
        }
    }

    /**
     * Holds a device only while a permission broadcast is being handled.
     */
    private UsbDevice device;
    private final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Attach and detach connect or disconnect the printer directly; the permission broadcast
     * connects to the device it names and then clears it.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // This path does not set connecting or connectAction, so the state messages it
                // causes reach whichever actions the last connect or disconnect stored.
                mBixolonLabelPrinter.connect();
                showInfo("USB cihaz bulundu");
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                mBixolonLabelPrinter.disconnect();
                showInfo("USB cihaz çıkarıldı");
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                mBixolonLabelPrinter.connect(device);
                device = null;
            }
        }
    };

}
