/*
 * Callback that receives a selected context menu item and returns a boolean.
 */
package com.quaberix.flexcoder2.interfaces;

import android.view.MenuItem;

public interface ContextMenuListener {
	public boolean onContextItemSelected(MenuItem item);
}
