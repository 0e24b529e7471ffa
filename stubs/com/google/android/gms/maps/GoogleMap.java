// Stand-in for the Google Maps Android API's GoogleMap (com.google.android.gms.maps); the real map is a
// closed renderer in Google Play services. This one keeps the markers, polylines, info window and camera,
// draws them on a blank background (light blue for the normal map, olive green for satellite) through Projection,
// and on a tap or a drag of its view calls the marker, info-window, map-click and camera listeners.
// redraw, removeMarker, showInfoWindow(Marker) and hideInfoWindow(Marker) (for Marker) are this stand-in's own.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnCameraMoveStartedListener {
		int REASON_GESTURE = 1;
		int REASON_API_ANIMATION = 2;
		int REASON_DEVELOPER_ANIMATION = 3;

		void onCameraMoveStarted(int reason);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final View view;
	private final float density;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<>();
	private final List<PolylineOptions> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean buildingsEnabled = true;
	private boolean idlePending;
	private Bitmap defaultIcon;

	private Marker infoWindowMarker;
	private View infoWindow;

	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraIdleListener cameraIdleListener;
	private OnCameraMoveStartedListener cameraMoveStartedListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(View view) {
		this.view = view;
		density = view.getResources().getDisplayMetrics().density;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		cameraIdleListener = listener;
	}

	public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
		cameraMoveStartedListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
		redraw();
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * The flag is only kept and nothing is drawn for it, unlike the real map, which shows a
	 * traffic layer when it is set.
	 */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	/**
	 * The flag is only kept and nothing is drawn for it, unlike the real map, which can show 3D
	 * buildings.
	 */
	public void setBuildingsEnabled(boolean enabled) {
		buildingsEnabled = enabled;
	}

	/** The my-location layer is never enabled here, so there is no location to give. */
	public Location getMyLocation() {
		return null;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		redraw();
		return marker;
	}

	/**
	 * This returns nothing, unlike the real map, which returns a Polyline that can later be
	 * changed or removed.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(java.util.Objects.requireNonNull(options));
		redraw();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindow = null;
		redraw();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), density);
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update.resolve(view.getWidth(), view.getHeight(), density), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
	}

	/** The camera is moved at once; the idle call still comes after, as at the end of an animation. */
	public void animateCamera(CameraUpdate update) {
		changeCamera(update.resolve(view.getWidth(), view.getHeight(), density), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
	}

	private void changeCamera(CameraPosition position, int reason) {
		if (cameraMoveStartedListener != null) {
			cameraMoveStartedListener.onCameraMoveStarted(reason);
		}
		camera = position;
		redraw();
		cameraIdleLater();
	}

	private void cameraIdleLater() {
		if (idlePending) {
			return;
		}
		idlePending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				idlePending = false;
				if (cameraIdleListener != null) {
					cameraIdleListener.onCameraIdle();
				}
			}
		});
	}

	public void redraw() {
		view.postInvalidate();
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		hideInfoWindow(marker);
		redraw();
	}

	/** The window's view is asked of the adapter now, as the real map takes its picture now. */
	public void showInfoWindow(Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents == null) {
				TextView text = new TextView(view.getContext());
				text.setTextColor(Color.BLACK);
				text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
				contents = text;
			}
			android.widget.FrameLayout frame = new android.widget.FrameLayout(view.getContext());
			frame.setBackgroundColor(Color.WHITE);
			int pad = (int) (8 * density);
			frame.setPadding(pad, pad, pad, pad);
			frame.addView(contents);
			window = frame;
		}
		infoWindowMarker = marker;
		infoWindow = window;
		redraw();
	}

	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindow = null;
			redraw();
		}
	}

	private Bitmap icon(Marker marker) {
		if (marker.getIcon() != null) {
			Bitmap bitmap = marker.getIcon().getBitmap(view.getResources());
			if (bitmap != null) {
				return bitmap;
			}
		}
		// A marker without a usable icon gets a red circle 24 dp wide here, where the real map
		// draws its default red pin.
		if (defaultIcon == null) {
			int size = (int) (24 * density);
			defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffe53935);
			new Canvas(defaultIcon).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		}
		return defaultIcon;
	}

	private Rect iconRect(Marker marker, Projection projection) {
		Bitmap icon = icon(marker);
		Point point = projection.toScreenLocation(marker.getPosition());
		int left = Math.round(point.x - marker.getAnchorU() * icon.getWidth());
		int top = Math.round(point.y - marker.getAnchorV() * icon.getHeight());
		return new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
	}

	/** The zoom-in button, with zoom-out just below it, at the bottom right. */
	private Rect zoomInRect() {
		int size = (int) (40 * density);
		int margin = (int) (12 * density);
		int right = view.getWidth() - margin;
		int bottom = view.getHeight() - margin - size;
		return new Rect(right - size, bottom - size, right, bottom);
	}

	/** Draws the map; MapFragment's view calls this. */
	void draw(Canvas canvas) {
		canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff6b8f5e : 0xffa9cce3);
		Projection projection = getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		for (PolylineOptions line : polylines) {
			Path path = new Path();
			for (LatLng point : line.getPoints()) {
				Point screen = projection.toScreenLocation(point);
				if (path.isEmpty()) {
					path.moveTo(screen.x, screen.y);
				} else {
					path.lineTo(screen.x, screen.y);
				}
			}
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			canvas.drawPath(path, paint);
		}
		for (Marker marker : markers) {
			canvas.drawBitmap(icon(marker), null, iconRect(marker, projection), null);
		}
		if (infoWindow != null) {
			Rect window = infoWindowRect(projection);
			canvas.save();
			canvas.translate(window.left, window.top);
			infoWindow.draw(canvas);
			canvas.restore();
		}
		if (uiSettings.zoomControlsEnabled) {
			Rect in = zoomInRect();
			Rect out = new Rect(in);
			out.offset(0, in.height());
			Paint button = new Paint(Paint.ANTI_ALIAS_FLAG);
			button.setTextAlign(Paint.Align.CENTER);
			button.setTextSize(in.height() * 0.6f);
			for (Rect rect : new Rect[]{in, out}) {
				button.setStyle(Paint.Style.FILL);
				button.setColor(Color.WHITE);
				canvas.drawRect(rect, button);
				button.setColor(Color.DKGRAY);
				canvas.drawText(rect == in ? "+" : "-", rect.centerX(), rect.centerY() + in.height() * 0.2f, button);
				button.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rect, button);
			}
		}
	}

	/** Lays the info window out and gives where it stands: centred just above its marker's icon. */
	private Rect infoWindowRect(Projection projection) {
		ViewGroup.LayoutParams params = infoWindow.getLayoutParams();
		infoWindow.measure(measureSpec(params == null ? 0 : params.width, view.getWidth()),
				measureSpec(params == null ? 0 : params.height, view.getHeight()));
		infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
		Rect icon = iconRect(infoWindowMarker, projection);
		return new Rect(icon.centerX() - infoWindow.getMeasuredWidth() / 2, icon.top - infoWindow.getMeasuredHeight(),
				icon.centerX() + (infoWindow.getMeasuredWidth() + 1) / 2, icon.top);
	}

	private static int measureSpec(int size, int available) {
		if (size > 0) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST);
	}

	/** A drag moves the camera; a tap goes to the zoom buttons, the info window, a marker or the map. */
	boolean onTouch(MotionEvent event) {
		// Only a single pointer is followed, so a second finger is treated as part of the same
		// drag; the real map also zooms, rotates and tilts with multi-finger gestures.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
					dragging = true;
					if (cameraMoveStartedListener != null) {
						cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
					}
				}
				if (dragging) {
					Point center = new Point(Math.round(view.getWidth() / 2f - (event.getX() - lastX)), Math.round(view.getHeight() / 2f - (event.getY() - lastY)));
					camera = new CameraPosition(getProjection().fromScreenLocation(center), camera.zoom);
					lastX = event.getX();
					lastY = event.getY();
					redraw();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					cameraIdleLater();
				} else if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
					if (mapLongClickListener != null) {
						mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) downX, (int) downY)));
					}
				} else {
					tap((int) downX, (int) downY);
				}
				break;
			default:
				break;
		}
		return true;
	}

	private void tap(int x, int y) {
		if (uiSettings.zoomControlsEnabled) {
			Rect in = zoomInRect();
			Rect out = new Rect(in);
			out.offset(0, in.height());
			if (in.contains(x, y) || out.contains(x, y)) {
				float zoom = camera.zoom + (in.contains(x, y) ? 1 : -1);
				changeCamera(new CameraPosition(camera.target, Math.max(0f, Math.min(CameraUpdate.MAX_ZOOM, zoom))), OnCameraMoveStartedListener.REASON_API_ANIMATION);
				return;
			}
		}
		if (infoWindow != null && infoWindowRect(getProjection()).contains(x, y)) {
			if (infoWindowClickListener != null) {
				infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
			}
			return;
		}
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (iconRect(marker, projection).contains(x, y)) {
				// without a listener, or when it leaves the click to the map: centre on the marker and
				// show its info window
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					if (markers.contains(marker)) {
						if (marker.getTitle() != null) {
							marker.showInfoWindow();
						}
						animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
					}
				}
				return;
			}
		}
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}
}
