/*
 * A screen item that shows a live camera preview with a ZXing viewfinder overlay and decodes
 * barcodes from it. Loading and visibility changes go through firstOpen, which checks camera
 * permission, attaches the preview SurfaceView and overlay, and calls openCamera. The camera
 * driver is opened and a BarcodeItemHandler created in initCamera, either at once or from
 * surfaceCreated once the surface exists. Results passed to handleDecode are stored as text and
 * format, fire ON_CAPTURE_BARCODE and schedule a restart. CameraManager.previewing is static
 * shared state, and it guards every open and close.
 */
package com.quaberix.flexcoder2.items;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.quaberix.flexcoder.qrcode.BarcodeItemHandler;
import com.quaberix.flexcoder.qrcode.BeepManager;
import com.quaberix.flexcoder.qrcode.CameraManager;
import com.quaberix.flexcoder.qrcode.DecodeFormatManager;
import com.quaberix.flexcoder.qrcode.InactivityTimer;
import com.quaberix.flexcoder.qrcode.ViewfinderView;
import com.quaberix.flexcoder.qrcode.ZXingLibConfig;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.PermissionManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Barcode extends ItemBase implements
        SurfaceHolder.Callback, PermissionManager.PermissionRequestResultListener {
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    /**
     * Reset and refilled from the activity intent in openCamera, then handed to each
     * BarcodeItemHandler built in initCamera.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * True from surfaceCreated until surfaceDestroyed or closeCamera; it decides whether
     * openCamera can init the camera directly or must wait for the surface callback.
     */
    private boolean hasSurface;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private RelativeLayout.LayoutParams ViewfinderViewlayoutParams;

    /**
     * Null until initCamera succeeds and again after closeCamera; getHandler overrides
     * View.getHandler to return it, so callers see null whenever no decoder is running.
     */
    private BarcodeItemHandler handler;
    private boolean isSearching = true;

    private String text;
    private String format;
    private ZXingLibConfig config;



    /**
     * Sets a default 80x80 position and keeps the screen on by adding the window flag on the UI
     * thread. Takes the ZXing config from the intent extra "zxingLibConfig", falling back to a
     * default one, and builds the overlay and beep manager; the camera itself is not touched here.
     */
    public Barcode(Context context, Page parent, int id) {
        super(context, parent, id);
        setTag("BarcodeItem");

        objectType = ItemConsts.BARCODE;
        setPosition(0, 0, 80, 80);

        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    DynamicActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        Intent intent = DynamicActivity.instance.getIntent();
        if(intent != null){
            config = (ZXingLibConfig) intent.getSerializableExtra("zxingLibConfig");
        }
        if (config == null){
            config = new ZXingLibConfig();
        }
        viewfinderView = new ViewfinderView(context, null);
        ViewfinderViewlayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        beepManager = new BeepManager(DynamicActivity.instance, config);
    }

    @Override
    public void load() {
        super.load();
        final Barcode that = this;
        try {
            // openCamera returns early while a preview is running, and previewing is static, so a
            // running preview is closed first to let firstOpen start from a closed camera.
            if (CameraManager.previewing) {
                unload();
                that.firstOpen();
            } else {
                that.firstOpen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unload() {
        super.unload();
        closeCamera();
    }

    /**
     * Cleared on the first layout pass; until then visibility changes are ignored, so the initial
     * open comes only from load.
     */
    boolean isFirstOpening = true;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isFirstOpening == true) {
            isFirstOpening = false;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        // Becoming shown reopens the camera and becoming hidden releases it; both are skipped
        // before the first layout.
        if (visibility == View.VISIBLE && isShown()) {
            if (!isFirstOpening) {
                firstOpen();
            }
        } else if ((visibility == View.INVISIBLE || visibility == View.GONE) && !isFirstOpening) {
            unload();
        }
        super.onVisibilityChanged(view, visibility);
    }

    /**
     * Adding a view that already has a parent throws, so an existing surface view and overlay are
     * removed before being re-added. handler and hasSurface are reset because the re-added surface
     * gets a new surfaceCreated, which performs the init. Without permission, this item registers
     * as listener and requests CAMERA; onPermissionResult repeats these steps.
     */
    private void firstOpen() {
        if (PermissionManager.isPermissionsGranted(DynamicActivity.instance, new String[]{Manifest.permission.CAMERA})) {
            CameraManager.init(DynamicActivity.instance.getApplication(), config, this);
            if(surfaceView == null) {
                surfaceView = new SurfaceView(context);
            }
            else{
                removeView(surfaceView);
                removeView(viewfinderView);
            }
            addView(surfaceView);
            addView(viewfinderView, ViewfinderViewlayoutParams);
            handler = null;
            hasSurface = false;
            openCamera();
        } else {
            PermissionManager.mPermissionResultListener = this;
            PermissionManager.requestPermissions(DynamicActivity.instance, REQUEST_CAMERA_PERMISSION, new String[]{Manifest.permission.CAMERA});
        }

    }

    /**
     * Compares the current page's orientation string with Page.PORTRAIT; with no current page the
     * result is false.
     */
    public boolean isPortrait() {
        boolean isPortrait = false;
        Page currentPage = ScreenManagerV2.sInstance.getCurrentPage();
        if (currentPage != null) {
            isPortrait = (currentPage.orientationType.compareTo(Page.PORTRAIT) == 0);
        }
        return isPortrait;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Clears the shown result and reopens the driver with a new handler; surfaceView must already
     * exist.
     */
    public void restartDecode() {
        viewfinderView.clearResult();
        initCamera(surfaceView.getHolder());
        isSearching = true;
    }

    /**
     * The previewing guard keeps repeated resume and visibility calls from opening the camera
     * twice.
     */
    private void openCamera() {
        if (CameraManager.previewing) {
            return;
        }
        resetStatusView();
        isSearching = true;
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // The camera preview needs SURFACE_TYPE_PUSH_BUFFERS on older Android versions; from
            // API 11 on the call is ignored.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        Intent intent = DynamicActivity.instance.getIntent();
        // Cleared so values from an earlier open never carry over when the intent lacks the
        // extras.
        decodeFormats = null;
        characterSet = null;

        if (intent != null) {

            characterSet = intent.getStringExtra("CHARACTER_SET");
            decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);

            if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
                int width = intent.getIntExtra("SCAN_WIDTH", 0);
                int height = intent.getIntExtra("SCAN_HEIGHT", 0);
                // Both extras must be present and positive; for example width 300 with height 0
                // keeps the default framing rect.
                if (width > 0 && height > 0) {
                    CameraManager.get().setManualFramingRect(width, height);
                }
            }
        }
        beepManager.updatePrefs();

        if (inactivityTimer != null) {
            inactivityTimer.onResume();
        }
    }

    /**
     * Stops the handler before closing the driver so decoding is not left running against a closed
     * camera. The surface callback is removed and hasSurface cleared, so the next openCamera waits
     * for a fresh surfaceCreated.
     */
    private void closeCamera() {
        if (!CameraManager.previewing) {
            return;
        }
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        CameraManager.get().closeDriver();
        surfaceView.getHolder().removeCallback(this);
        hasSurface = false;
    }

    @Override
    public void onCustomResume() {
        // A null surfaceView means firstOpen never completed, for example while permission is
        // pending, so there is nothing to reopen.
        if (surfaceView != null) {
            openCamera();
        }
        super.onCustomResume();
    }

    @Override
    public void onCustomPause() {
        closeCamera();
        super.onCustomPause();
    }

    public void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second init while the same surface is still alive.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Marks searching as finished, beeps, and draws the result points onto the bitmap before the
     * overlay shows it. It then stores the decoded text and format name and fires
     * ON_CAPTURE_BARCODE. new Handler() binds to the calling thread's Looper, so this must run on
     * a thread that has one. After 5000 ms decoding resumes only if a handler still exists;
     * closing the camera in between cancels it.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        if (inactivityTimer != null) {
            inactivityTimer.onActivity();
        }
        isSearching = false;
        beepManager.playBeepSoundAndVibrate();
        drawResultPoints(barcode, rawResult);
        viewfinderView.drawResultBitmap(barcode);

        setText(rawResult.toString());
        format = rawResult.getBarcodeFormat().toString();

        performEvent(Event.ON_CAPTURE_BARCODE);

        // Restart barcode reading after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handler != null){
                    handler.restartPreviewAndDecode();
                }
            }
        }, 5000);
    }

    /**
     * Draws a border inset by 2 px, for example the rect (2,2,198,98) on a 200x100 bitmap. Two
     * points become one line, four points of a UPC_A or EAN_13 result become two lines (0-1 and
     * 2-3), and any other count is drawn as 10 px dots.
     */
    private void drawResultPoints(Bitmap barcode, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.zxinglib_result_image_border));
            paint.setStrokeWidth(3.0f);
            paint.setStyle(Paint.Style.STROKE);
            Rect border = new Rect(2, 2, barcode.getWidth() - 2, barcode.getHeight() - 2);
            canvas.drawRect(border, paint);

            paint.setColor(getResources().getColor(R.color.zxinglib_result_points));
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1]);
            } else if (points.length == 4
                    && (rawResult.getBarcodeFormat().equals(BarcodeFormat.UPC_A)
                    || rawResult.getBarcodeFormat().equals(BarcodeFormat.EAN_13))) {
                drawLine(canvas, paint, points[0], points[1]);
                drawLine(canvas, paint, points[2], points[3]);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    canvas.drawPoint(point.getX(), point.getY(), paint);
                }
            }
        }
    }

    private static void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b) {
        canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
    }

    /**
     * On any exception the handler is not replaced, so after firstOpen it stays null and
     * getHandler reports no decoder.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            handler = new BarcodeItemHandler(this, decodeFormats, characterSet);
        } catch (Exception e) {
        }
    }

    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    public void drawViewfinder() {
        viewfinderView.clearResult();
    }

    public boolean isSearching() {
        return isSearching;
    }

    /**
     * Wrap-content size is simply the item's current size, since the preview has no natural size
     * of its own.
     */
    @Override
    public int getWrapContentWidth() {
        return width;
    }

    @Override
    public int getWrapContentHeight() {
        return height;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String getText() {
        return text;
    }


    /**
     * Only PROPERTY child elements are passed to the base class, one at a time; other child nodes
     * are skipped.
     */
    @Override
    public void readPropertiesXML(Node pItemNode) {
        NodeList children = pItemNode.getChildNodes();

        // loop property elements
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if ((node.getNodeName().compareTo("PROPERTY") == 0)) {
                String name = node.getAttributes().getNamedItem("Name").getNodeValue();
                String value = node.getAttributes().getNamedItem("Value").getNodeValue();
                super.readPropertiesXML(node);
            }
        }
    }

    @Override
    public boolean setPropertyValue(String pName, String pValue) {
        // The base class gets the first chance; Text is handled here only when it declines, and
        // unknown names return false.
        if (!super.setPropertyValue(pName, pValue)) { // first try base class
            if (pName.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
                setText(pValue);
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public String getPropertyValue(String pName) {
        String value = super.getPropertyValue(pName);
        // Text is served from this item only when the base class returns null for it.
        if (value == null && pName.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
            return getText();
        }
        return value;
    }

    /**
     * Passed with the permission request and checked in onPermissionResult to recognise this
     * request's answer.
     */
    private final int REQUEST_CAMERA_PERMISSION = 1003;

    @Override
    public void onPermissionResult(boolean isGranted, int requestCode, String[] permissions) {
        // The listener is cleared first so this item is not called again for later requests. On a
        // grant it repeats firstOpen's attach-and-open steps; on a denial nothing is attached, and
        // the next load or visibility change asks again.
        PermissionManager.mPermissionResultListener = null;
        if(isGranted && requestCode == REQUEST_CAMERA_PERMISSION){
            Log.e("Barcode", "Camera permissions granted");
            CameraManager.init(DynamicActivity.instance.getApplication(), config, this);
            if(surfaceView == null){
                surfaceView = new SurfaceView(context);
            }
            else{
                removeView(surfaceView);
                removeView(viewfinderView);
            }
            addView(surfaceView);
            addView(viewfinderView, ViewfinderViewlayoutParams);
            handler = null;
            hasSurface = false;
            openCamera();
        }
    }
}
