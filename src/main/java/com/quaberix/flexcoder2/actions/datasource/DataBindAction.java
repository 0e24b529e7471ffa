/*
 * Reloads the item behind each action property, in property order, by calling load on it. perform
 * always returns null.
 */
package com.quaberix.flexcoder2.actions.datasource;

import android.content.Context;
import android.util.Log;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class DataBindAction extends Action {

	public DataBindAction(Context _context) {
		super(_context, Action.DATABIND_OBJECT);
	}

	@Override
	public String perform() {
		try {
			if (this.actionProperties != null) {
				for (int i = 0; i < this.actionProperties.size(); i++) {
					// A property whose item is null throws inside the inner try, so it is logged
					// like a failed load and the loop continues.
					ItemProperty ip = (ItemProperty) this.actionProperties.elementAt(i);
					
					// A failing item is logged, and later items are still reloaded.
					try {
						ip.getItem().load();
					} catch (Exception ex) {
						Log.e("DataBindAction", "Item reload failed", ex);
					}
				}
			}
		} catch (Exception ex) {

		}

		return null;
	}

}
