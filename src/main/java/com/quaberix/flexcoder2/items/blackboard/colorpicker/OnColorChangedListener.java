package com.quaberix.flexcoder2.items.blackboard.colorpicker;

/**
 * Receives the colour picked in a ColorPickerView.
 */
public interface OnColorChangedListener {
	void onColorChanged(int selectedColor);
}
