/*
 * Same setup as the landscape activity, except that it also sets
 * CommonUtilities.isStatusBarVisible to true before the base DynamicActivity setup runs.
 * Afterwards it sets ConnectionManager.fxVersion, returns a white background, and adds a
 * full-screen splash image to the given layout.
 */
package com.quaberix.kocaeliotopark;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.flexcoder2.managers.ConnectionManager;
import com.quaberix.flexcoder2.tools.Utilities;

public class ActivityPortraid extends DynamicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Utilities.isEncrypted = true;
		
		CommonUtilities.DISPLAY_MESSAGE_ACTION = "com.quaberix.demo.DISPLAY_MESSAGE";
		CommonUtilities.projectDeviceType = "Phone";
		CommonUtilities.pdfLibraryEnable = false;
		CommonUtilities.mode = "pr";
		CommonUtilities.facebookApplicationId = "YOUR_FACEBOOK_APP_ID";
		CommonUtilities.isStatusBarVisible = true;
		// All static flags, including the status bar one, must be assigned before this call so the
		// base onCreate runs with them already set.
		super.onCreate(savedInstanceState);
		ConnectionManager.fxVersion = "3.109";
	}
	
	@Override
	protected Drawable getBackgroundDrawable() { 
		return new ColorDrawable(Color.WHITE); 
	}
	
	@Override
	protected void initSplash(RelativeLayout _main) {
		
		// With a null layout, no splash image is created.
		if(_main != null) {
			
			ImageView img = new ImageView(instance);
			img.setBackgroundResource(R.drawable.splash);
			
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			
			img.setScaleType(ScaleType.CENTER_CROP); 
			
			_main.addView(img, lParams);
		}
		
	}

}
