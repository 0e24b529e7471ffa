/*
 * Callback that receives the index and string value of the selected pop-up item.
 */
package com.quaberix.flexcoder2.interfaces;

public interface PopUpClickListener {

	public void itemSlected(int index, String value);
}
