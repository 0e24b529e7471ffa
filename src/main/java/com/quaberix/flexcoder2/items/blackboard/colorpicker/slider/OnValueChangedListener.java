/*
 * Callback that receives each new float value a slider reports.
 */
package com.quaberix.flexcoder2.items.blackboard.colorpicker.slider;

public interface OnValueChangedListener {
	public void onValueChanged(float value);
}
