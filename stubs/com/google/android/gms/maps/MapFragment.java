// Stand-in for the Google Maps Android API's MapFragment (com.google.android.gms.maps): a fragment whose
// view shows a GoogleMap (drawn by the stand-in GoogleMap) and hands it over once the view is laid out.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext()) {
			@Override
			protected void onDraw(Canvas canvas) {
				map.draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return map.onTouch(event);
			}
		};
		map = new GoogleMap(view);
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		final View view = getView();
		final Runnable ready = new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		};
		if (view.isLaidOut()) {
			view.post(ready);
			return;
		}
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				view.removeOnLayoutChangeListener(this);
				view.post(ready);
			}
		});
	}
}
