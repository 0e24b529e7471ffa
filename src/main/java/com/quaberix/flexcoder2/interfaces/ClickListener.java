/*
 * Callbacks that report a click, a touch press or a touch release by an int id.
 */
package com.quaberix.flexcoder2.interfaces;

public interface ClickListener {
	public void onClick(int id);

	public boolean onTouchUp(int id);

	public boolean onTouchDown(int id);
}
