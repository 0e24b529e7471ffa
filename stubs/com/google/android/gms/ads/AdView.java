/*
 * Stand-in for the mobile-ads SDK's banner view (com.google.android.gms.ads.AdView), an ad service
 * that is not rebuilt here. No ad is ever served: a load shows an empty light-grey banner of the
 * ad size, and destroy takes it away.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		setMinimumWidth(adSize.getWidthInPixels(getContext()));
		setMinimumHeight(adSize.getHeightInPixels(getContext()));
		requestLayout();
	}

	public void destroy() {
		setBackground(null);
	}
}
