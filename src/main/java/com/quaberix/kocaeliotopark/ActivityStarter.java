/*
 * Entry activity that stores any peerId extra in SystemWebRTCObject.waitingOnlinePeerId. It then
 * opens the landscape or portrait activity with all launch extras copied over, and finishes
 * itself.
 */
package com.quaberix.kocaeliotopark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaberix.flexcoder2.items.systemobjects.webrtc.SystemWebRTCObject;

public class ActivityStarter extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent;
		
		if(getIntent().getStringExtra("peerId") != null){
			SystemWebRTCObject.waitingOnlinePeerId = getIntent().getStringExtra("peerId");
		}
		
		if (isTablet()) {
			intent = new Intent(this, ActivityLandscape.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Any exception raised while copying the extras is discarded, and the target activity
			// still starts.
			try {
				intent.putExtras(getIntent().getExtras());	
			} catch (Exception e) {}
			
			startActivity(intent);
			finish();			
			
		} else {
			
			intent = new Intent(this, ActivityPortraid.class);	
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				intent.putExtras(getIntent().getExtras());	
			} catch (Exception e) {}
			
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * As written here it returns false, so this class always opens ActivityPortraid.
	 */
	public boolean isTablet() {
		return false;
	}
}
