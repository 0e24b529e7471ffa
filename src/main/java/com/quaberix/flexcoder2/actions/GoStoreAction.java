/*
 * Opens the app store through the shared DynamicActivity and returns null. The action has no
 * editable properties: its panel is empty, and saving discards any stored ones.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;

import java.util.Vector;

public class GoStoreAction extends Action {

	public GoStoreAction(Context context) {
		super(context, GO_STORE);
	}

	@Override
	public String perform() {
		try {
			// A failure to open the store is printed rather than propagated.
			DynamicActivity.instance.goStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * An empty vector means no property editors are shown for this action.
	 */
	public Vector getPropertyPanelItems(){
		return new Vector();
	}
	
	public void saveProperties(){
		// Saving removes all properties, so nothing is kept for this action.
		deleteAllProperties();
	}
	
	public String toString(){
		if (type.compareTo("") !=0){
			return type;
		}else{
			return super.toString();
		}
	}
}
