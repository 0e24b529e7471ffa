/*
 * Lists the actions a drawing toolbar reports to whoever implements it: changes to pattern style,
 * colours, fill, line type and width, shape, grid size and text, plus undo, redo and clear.
 */
package com.quaberix.flexcoder2.items.blackboard;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.quaberix.flexcoder2.items.CanvasView;

public interface ToolbarUserActionListener {

    void onStyleChanged(CanvasView.MyStyles mode, Paint.Style style, int patternResID);
    void onStrokeColorChanged(int color);
    void onFillStateChanged(boolean filled, int mode);
    void onLineTypeChanged(CanvasView.LineType lType);
    void onFillColorChanged(int color);
    void onLineWidthChanged(float width);
    void onAddText(String text, float size, Typeface type);
    void onShapeChanged(CanvasView.Drawer drawer, CanvasView.Mode mode);
    void onGridSizeChanged(int x, int y);
    void onUndo();
    void onRedo();
    void onClear();
}
