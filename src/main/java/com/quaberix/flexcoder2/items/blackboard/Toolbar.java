/*
 * Builds a floating radial toolbar for a drawing board: a round selector button near the bottom
 * centre of the screen opens fans of icon buttons laid out on half circles, and four popup windows
 * collect text, grid, stroke and fill settings. Each choice is reported through the
 * ToolbarUserActionListener handed to addToolbar. The constructor measures the screen and builds
 * every view and popup up front, but nothing appears and no click can be handled until addToolbar
 * attaches the layout to a board and supplies the listener. Menu state is kept in isMenuOpen and
 * in each icon's visibility and animated position. Every popup's dismiss handler brings back the
 * undo/redo fan and sets isMenuOpen to false.
 */
package com.quaberix.flexcoder2.items.blackboard;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.items.CanvasView;
import com.quaberix.flexcoder2.items.RoundedImageView;
import com.quaberix.flexcoder2.items.blackboard.colorpicker.ColorPickerView;
import com.quaberix.flexcoder2.items.blackboard.colorpicker.OnColorChangedListener;
import com.quaberix.flexcoder2.items.list.CustomGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Toolbar {

    /**
     * Used for resources, screen density and the adapters; the toolbar views themselves are built
     * on DynamicActivity.instance.
     */
    private Context context;

    /**
     * Whole-display size in pixels, filled in by getScreenResolution before any layout math runs.
     */
    private int fullWidth;
    private int fullHeight;
    /**
     * Full-size overlay holding the selector and every fan icon; addToolbar adds it to the board.
     */
    private RelativeLayout toolbar;
    private RelativeLayout boardLayout;
    /**
     * Central button that opens and closes the fans; its image changes to the tool last chosen
     * through setShape or the text popup.
     */
    private RoundedImageView ivPenSelector;
    /**
     * itemsPen (redo, undo) is the resting fan shown when no menu is open. itemsType is the
     * category fan the selector opens. itemsShapes is opened from the shape icon.
     */
    private List<CustomRoundedImageView> itemsPen = new ArrayList<CustomRoundedImageView>();
    private List<CustomRoundedImageView> itemsType = new ArrayList<CustomRoundedImageView>();
    private List<CustomRoundedImageView> itemsShapes = new ArrayList<CustomRoundedImageView>();
    private CustomRoundedImageView civRedo;
    private CustomRoundedImageView civUndo;
    private LinearLayout.LayoutParams selectorParams;
    private CustomRoundedImageView civClear;
    private CustomRoundedImageView civText;
    private CustomRoundedImageView civStroke;
    private CustomRoundedImageView civFill;
    private CustomRoundedImageView civEraser;
    private CustomRoundedImageView civShape;
    private CustomRoundedImageView civTriangle;
    private CustomRoundedImageView civCircle;
    private CustomRoundedImageView civLine;
    private CustomRoundedImageView civEllipse;
    private CustomRoundedImageView civRect;
    private CustomRoundedImageView civGrid;
    private CustomRoundedImageView civPen;

    /**
     * Fan backgrounds and icon tint: undo/redo sit on light grey, the selector on dark grey, and
     * the category and shape fans on black.
     */
    private int colorBgDark = Color.GRAY;
    private int colorBgLight = Color.LTGRAY;
    private int colorWhite = Color.WHITE;
    private int colorBlack = Color.BLACK;
    /**
     * Null until addToolbar runs; every path that reports a choice calls through it.
     */
    private ToolbarUserActionListener listener;
    /**
     * Pending colours from the two colour pickers. They are sent only when a popup's confirm
     * button is pressed, and they keep their values between openings.
     */
    private int fillColorSelected = Color.WHITE;
    private int lineColorSelected = Color.BLACK;

    /**
     * Stroke width sent on confirm. It starts at 3, and once the seek bar moves it holds the pixel
     * value from convertDpToPixels.
     */
    private int selectedLineWidth = 3;
    private CanvasView.LineType selectedLineType = CanvasView.LineType.NORMAL;
    /**
     * Each popup is built once in the constructor and reused. A fan icon shows it, and its confirm
     * button or an outside touch closes it.
     */
    private PopupWindow pwColorSelector;
    private PopupWindow pwTextSelector;
    private PopupWindow pwRowColumnSelector;
    private PopupWindow pwLineTypeSelector;
    /**
     * Set true when the selector opens the category fan, and false again by the selector, by every
     * tool pick and by every popup dismissal.
     */
    private boolean isMenuOpen = false;

    /**
     * padding is raw pixels and is used only for the text popup width. size is given in dp here
     * and becomes pixels in the constructor, and all icon math after that uses pixels.
     */
    private int padding = 20;
    private int size = 40;
    private boolean isFillEnabled = false;
    private int selectedColor = Color.BLACK;

    public Toolbar(Context context){

        this.context = context;
        // Must run before anything else: fullWidth and fullHeight set the selector's position and
        // the text popup's width.
        getScreenResolution(context);
        // Converted once, so every later use of size is in pixels; at 320 dpi the 40 dp becomes 80
        // px.
        size = convertDpToPixels(size);
        selectorParams = new LinearLayout.LayoutParams(size,size, Gravity.CENTER);

        // Popup click handlers read the icon fields, and icon click handlers read the pw fields,
        // only when they fire. So the icons can be built before the popups, as long as all are
        // done before the user can tap.
        createToolbarItems();
        createColorSelector();
        createTextSelector();
        createRowColumnSelector();
        createLineSelector();
    }

    public int convertDpToPixels(float dp){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi/160 and truncates toward zero. For example 40 dp at 320 dpi gives
        // 40 × 2 = 80, while 3 dp at 240 dpi gives 4.5, which becomes 4.
        int px = (int) (dp * (displayMetrics.densityDpi / 160f));
        return px;
    }

    /**
     * Click handlers call listener and show popups anchored on boardLayout, so this must run before
     * the user can tap any toolbar item.
     */
    public void addToolbar(RelativeLayout boardLayout, ToolbarUserActionListener listener){
        // The board is only stored here; click handlers later use it as the anchor for every
        // popup.
        this.boardLayout = boardLayout;
        this.listener = listener;
        boardLayout.addView(toolbar);
    }

    private void getScreenResolution(Context context){
        // The default display's metrics give whole-screen pixels, not the size of the board
        // layout.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        fullWidth = metrics.widthPixels;
        fullHeight = metrics.heightPixels;
    }

    private void addCircleItems(float xMid, float yMid, int radius,List<CustomRoundedImageView> items, int bgColor){

        // Angle step so that n icons span exactly half a circle: two icons are π apart, six are
        // π/5 (36°) apart and seven are π/6 (30°) apart. The guard below keeps this value from
        // being used when there are fewer than two icons, and in that case nothing is added to the
        // toolbar.
        double degree = Math.PI / (items.size() -1);
        if(items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                CustomRoundedImageView view = items.get(i);
                // Uses the drawable id the icon was constructed with.
                view.setImageResource(items.get(i).drawableID);
                view.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
                view.setBackgroundColor(bgColor);
                view.setColorFilter(colorWhite);
                // Angle 0 places the first icon to the right of the centre and angle π places the
                // last one to the left. Sine is subtracted because screen y grows downward, so the
                // fan opens upward. The size/2 shift turns the centre point into the view's
                // top-left corner: with centre x 540, radius 160 and size 80, icon 0 gets realX =
                // 540 + 160 − 40 = 660.
                view.realX = xMid + radius * (float) Math.cos(i*degree) - size/2;
                view.realY = yMid - radius * (float) Math.sin(i*degree) - size/2;
                // The hidden position is the fan centre, so hiding an icon collapses it into that
                // point.
                view.hideX = xMid - size / 2;
                view.hideY = yMid - size / 2;
                // Each icon starts collapsed and GONE, and show() later animates it out to
                // realX/realY.
                view.setX(xMid - size / 2);
                view.setY(yMid - size / 2);
                view.setVisibility(View.GONE);
                toolbar.addView(view);
            }
        }
    }

    /**
     * show() sets each icon VISIBLE before animating, so it appears at its collapsed spot and
     * glides out.
     */
    private void showCircleItems(List<CustomRoundedImageView> items){
        for(int i = 0; i < items.size(); i++){
            items.get(i).show();
        }
    }

    /**
     * The kept icon does not move, so the caller can then lift it above the selector.
     */
    private void hideCircleItems(List<CustomRoundedImageView> items, CustomRoundedImageView except){
        for(int i = 0; i < items.size(); i++){
            if(items.get(i) != except){
                items.get(i).hide();
            }
        }
    }

    private void hideCircleItems(List<CustomRoundedImageView> items){
        for(int i = 0; i < items.size(); i++){
            items.get(i).hide();
        }
    }

    private void createToolbarItems(){

        // The overlay fills its parent, so icon x/y values are offsets inside the board layout.
        toolbar = new RelativeLayout(DynamicActivity.instance);
        toolbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ivPenSelector = new RoundedImageView(DynamicActivity.instance);
        ivPenSelector.setImageResource(R.drawable.blackboard_pen_sel);
        // The selector is 50 dp square, centred horizontally and placed 60 dp above the display's
        // bottom edge. On a 1080×1920 screen at 320 dpi it is 100 px wide, with x = 540 − 50 = 490
        // and y = 1920 − 120 = 1800.
        ivPenSelector.setLayoutParams(new RelativeLayout.LayoutParams(convertDpToPixels(50), convertDpToPixels(50)));
        ivPenSelector.setBackgroundColor(colorBgDark);
        ivPenSelector.setColorFilter(colorWhite);
        ivPenSelector.setX(fullWidth/2 - convertDpToPixels(50)/2);
        ivPenSelector.setY(fullHeight - convertDpToPixels(60));

        civRedo = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_redo);
        itemsPen.add(civRedo);

        civUndo = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_undo);
        itemsPen.add(civUndo);

        // This fan is centred on the selector's centre, worked out from its x/y and layout size,
        // with an 80 dp radius. With two icons, redo sits to the right and undo to the left, both
        // level with the centre, because sin 0 and sin π are both zero.
        addCircleItems(
                ivPenSelector.getX() + ivPenSelector.getLayoutParams().width/2,
                ivPenSelector.getY() + ivPenSelector.getLayoutParams().height/2,
                convertDpToPixels(80),
                itemsPen,
                colorBgLight
        );

        // Category icons run from right to left in this order: clear, text, stroke, shape, fill,
        // eraser. They sit 36° apart on the same 80 dp radius as undo/redo.
        civClear = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_clear);
        itemsType.add(civClear);
        civText = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_text);
        itemsType.add(civText);
        civStroke = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_stroke);
        itemsType.add(civStroke);
        civShape = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_shape);
        itemsType.add(civShape);
        civFill = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_fill);
        itemsType.add(civFill);
        civEraser = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_eraser);
        itemsType.add(civEraser);
        addCircleItems(
                ivPenSelector.getX() + ivPenSelector.getLayoutParams().width/2,
                ivPenSelector.getY() + ivPenSelector.getLayoutParams().height/2,
                convertDpToPixels(80),
                itemsType,
                colorBlack
        );

        civGrid = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_grid);
        itemsShapes.add(civGrid);
        civEllipse = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_ellipse);
        itemsShapes.add(civEllipse);
        civCircle = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_circle);
        itemsShapes.add(civCircle);
        civTriangle = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_triangle);
        itemsShapes.add(civTriangle);
        civRect = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_square);
        itemsShapes.add(civRect);
        civLine = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_line);
        itemsShapes.add(civLine);
        civPen = new CustomRoundedImageView(DynamicActivity.instance, R.drawable.blackboard_pen);
        itemsShapes.add(civPen);
        // The shape fan is centred on the selector's x but at the height of civShape's centre (its
        // realY plus half an icon), with a 90 dp radius. It depends on civShape already having
        // been placed by the call above. Its seven icons, from grid on the right to pen on the
        // left, collapse into that point, not into the selector.
        addCircleItems(
                ivPenSelector.getX() + ivPenSelector.getLayoutParams().width/2,
                civShape.realY + size/2,
                convertDpToPixels(90),
                itemsShapes,
                colorBlack
        );

        // When the menu is closed, a tap swaps undo/redo for the category fan. When it is open, a
        // tap hides both the category and shape fans and brings undo/redo back.
        ivPenSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isMenuOpen){
                    hideCircleItems(itemsShapes);
                    hideCircleItems(itemsType);
                    showCircleItems(itemsPen);
                } else {
                    showCircleItems(itemsType);
                    hideCircleItems(itemsPen);
                }
                isMenuOpen = !isMenuOpen;
            }
        });

        // Fill, text, grid and stroke follow the same pattern. The tapped icon stays while its
        // siblings collapse, and it moves 60 dp above the selector, centred on it: (50 dp − 40
        // dp)/2 = 5 dp in from its left edge. Then its popup opens, and that popup's dismiss
        // handler undoes the move.
        civFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCircleItems(itemsType, civFill);
                civFill.animate()
                        .y(ivPenSelector.getY() - convertDpToPixels(60))
                        .x(ivPenSelector.getX() + (ivPenSelector.getLayoutParams().width - size) / 2);
                // Anchored on boardLayout, which exists only after addToolbar.
                pwColorSelector.showAtLocation(boardLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        // Undo and redo go straight to the listener and leave the fans as they are.
        civRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRedo();
            }
        });
        civUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUndo();
            }
        });
        civShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCircleItems(itemsType, civShape);
                // The shape fan opens only after civShape finishes its move, through
                // withEndAction.
                civShape.animate()
                        .y(ivPenSelector.getY() - convertDpToPixels(60))
                        .x(ivPenSelector.getX() + (ivPenSelector.getLayoutParams().width - size) / 2)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                showCircleItems(itemsShapes);
                            }
                        });
            }
        });
        civText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCircleItems(itemsType, civText);
                civText.animate()
                        .y(ivPenSelector.getY() - convertDpToPixels(60))
                        .x(ivPenSelector.getX() + (ivPenSelector.getLayoutParams().width - size) / 2);
                pwTextSelector.showAtLocation(boardLayout, Gravity.CENTER, 0, 0);
            }
        });
        // Tool icons let setShape report the choice and reset the fans. isMenuOpen is cleared here
        // so the next selector tap opens the category fan again.
        civEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShape(CanvasView.Drawer.PEN, CanvasView.Mode.ERASER, R.drawable.blackboard_eraser);
                isMenuOpen = false;
            }
        });
        civPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShape(CanvasView.Drawer.PEN, CanvasView.Mode.DRAW, R.drawable.blackboard_pen);
                isMenuOpen = false;
            }
        });
        civRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShape(CanvasView.Drawer.RECTANGLE, CanvasView.Mode.DRAW, R.drawable.blackboard_square);
                isMenuOpen = false;
            }
        });
        civTriangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShape(CanvasView.Drawer.TRIANGLE, CanvasView.Mode.DRAW, R.drawable.blackboard_triangle);
                isMenuOpen = false;
            }
        });
        civCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShape(CanvasView.Drawer.CIRCLE, CanvasView.Mode.DRAW, R.drawable.blackboard_circle);
                isMenuOpen = false;
            }
        });
        civLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShape(CanvasView.Drawer.LINE, CanvasView.Mode.DRAW, R.drawable.blackboard_line);
                isMenuOpen = false;
            }
        });
        civEllipse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShape(CanvasView.Drawer.ELLIPSE, CanvasView.Mode.DRAW, R.drawable.blackboard_ellipse);
                isMenuOpen = false;
            }
        });
        civGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grid sits inside the shape fan, so the category fan is hidden too before grid
                // lifts itself.
                hideCircleItems(itemsType);
                hideCircleItems(itemsShapes, civGrid);
                civGrid.animate()
                        .y(ivPenSelector.getY() - convertDpToPixels(60))
                        .x(ivPenSelector.getX() + (ivPenSelector.getLayoutParams().width - size) / 2);
                pwRowColumnSelector.showAtLocation(boardLayout, Gravity.CENTER, 0, 0);
            }
        });
        civStroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stroke also collapses the shape fan, in case it was open.
                hideCircleItems(itemsType, civStroke);
                hideCircleItems(itemsShapes);
                civStroke.animate()
                        .y(ivPenSelector.getY() - convertDpToPixels(60))
                        .x(ivPenSelector.getX() + (ivPenSelector.getLayoutParams().width - size) / 2);
                pwLineTypeSelector.showAtLocation(boardLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        // Clear reports straight away and returns to the resting undo/redo state without a popup.
        civClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClear();
                hideCircleItems(itemsType);
                showCircleItems(itemsPen);
                isMenuOpen = false;
            }
        });
        // Starts with undo/redo fanned out. The selector is added last, so it is drawn on top of
        // the icons collapsed beneath it.
        showCircleItems(itemsPen);
        toolbar.addView(ivPenSelector);
    }

    private void setLineWidth(float width) {
        // Thin pass-throughs to the listener, used by the stroke popup's confirm button.
        listener.onLineWidthChanged(width);
    }

    private void setLineType(CanvasView.LineType type) {
        listener.onLineTypeChanged(type);
    }

    /**
     * After reporting, the selector shows the chosen tool's image, and both fans collapse so that
     * only undo/redo stay out. isMenuOpen is left alone; every caller clears it, either directly
     * or through a popup's dismiss handler.
     */
    private void setShape(CanvasView.Drawer drawer, CanvasView.Mode mode, int drawableID) {
        listener.onShapeChanged(drawer, mode);
        ivPenSelector.setImageResource(drawableID);
        hideCircleItems(itemsType);
        hideCircleItems(itemsShapes);
        showCircleItems(itemsPen);
    }

    /**
     * Passes the pattern's drawable id on as well, along with the style pair.
     */
    private void setFillStyle(CanvasView.MyStyles mode, Paint.Style style, int drawableID) {
        listener.onStyleChanged(mode, style, drawableID);
    }

    private void createRowColumnSelector(){
        LayoutInflater layoutInflater
                = (LayoutInflater)DynamicActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.blackboard_popupwindow_grid,
                (ViewGroup)DynamicActivity.instance.findViewById(R.id.blackboard_popup_element));

        final SeekBar seekBarHorizontal = (SeekBar) popupView.findViewById(R.id.blackboard_grid_seekbar_horizontal);
        final SeekBar seekBarVertical = (SeekBar) popupView.findViewById(R.id.blackboard_grid_seekbar_vertical);
        final TextView tvHorizontal = (TextView) popupView.findViewById(R.id.blackboard_grid_horizontal);
        final TextView tvVertical = (TextView) popupView.findViewById(R.id.blackboard_grid_vertical);
        ImageView ivButton = (ImageView) popupView.findViewById(R.id.blackboard_grid_button);

        // Max. 20x20 Grid
        seekBarHorizontal.setMax(19);
        seekBarVertical.setMax(19);
        seekBarHorizontal.setProgress(1);
        seekBarVertical.setProgress(1);
        seekBarHorizontal.getProgressDrawable().setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
        seekBarVertical.getProgressDrawable().setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
        seekBarHorizontal.getThumb().setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
        seekBarVertical.getThumb().setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
        seekBarHorizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress 0–19 is shown as 1–20; for example, progress 4 shows "5".
                tvHorizontal.setText(""+(progress+1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 1-based labelling for the vertical count.
                tvVertical.setText(""+(progress+1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The grid size is read back from the labels, not the seek bars. A parse
                    // failure or any other exception only logs and closes the popup, without
                    // reporting anything.
                    int horizontal = Integer.valueOf(tvHorizontal.getText().toString());
                    int vertical = Integer.valueOf(tvVertical.getText().toString());
                    // The grid size is reported before the drawer is switched to GRID.
                    listener.onGridSizeChanged(horizontal, vertical);
                    setShape(CanvasView.Drawer.GRID, CanvasView.Mode.DRAW, R.drawable.blackboard_grid);
                    pwRowColumnSelector.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                    pwRowColumnSelector.dismiss();
                }
            }
        });

        pwRowColumnSelector = new PopupWindow(
                popupView,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With a background drawable and outside touches enabled, tapping outside closes the
        // popup; focusable lets it take input while open.
        pwRowColumnSelector.setBackgroundDrawable(new ColorDrawable());
        pwRowColumnSelector.setOutsideTouchable(true);
        pwRowColumnSelector.setFocusable(true);
        pwRowColumnSelector.update();
        if(Build.VERSION.SDK_INT >= 21){
            // Elevation exists only from API 21, so older devices get a flat popup.
            pwRowColumnSelector.setElevation(5.0f);
        }
        // Moves civGrid back to the selector's height (its x is not changed) and restores the
        // resting fan.
        pwRowColumnSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                civGrid.animate().y(ivPenSelector.getY());
                showCircleItems(itemsPen);
                isMenuOpen = false;
            }
        });
    }

    private void createTextSelector(){
        LayoutInflater layoutInflater
                = (LayoutInflater)DynamicActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.blackboard_popupwindow_text,
                (ViewGroup)DynamicActivity.instance.findViewById(R.id.blackboard_popup_element));

        final Spinner spinnerFont = (Spinner) popupView.findViewById(R.id.blackboard_text_font_spinner);
        final Spinner spinnerSize = (Spinner) popupView.findViewById(R.id.blackboard_text_size_spinner);
        final EditText etText = (EditText) popupView.findViewById(R.id.blackboard_text_text);
        ImageView ivButton = (ImageView) popupView.findViewById(R.id.blackboard_text_button);

        final List<String> items2 = new ArrayList<String>();
        // Labels "1" to "30", so list position p stands for size p + 1.
        for(int i = 1; i <=30; i++){
            items2.add(String.valueOf(i));
        }
        final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(DynamicActivity.instance, android.R.layout.simple_list_item_1, items2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSize.setAdapter(adapter2);
        // Position 13 preselects "14".
        spinnerSize.setSelection(13);
        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The preview uses setTextSize's default unit, scaled pixels, while the value sent
                // on confirm is converted from dp.
                etText.setTextSize(position+1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final List<String> items = new ArrayList<String>();
        // Font names appear in the iteration order of the platform map.
        items.addAll(getSystemFontMap().keySet());

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(DynamicActivity.instance, android.R.layout.simple_list_item_1, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFont.setSelection(0);
        spinnerFont.setAdapter(adapter);
        spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Previews the chosen font on the input field.
                etText.setTypeface(getSystemFontMap().get(items.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text, the size in pixels (for example "14" at 320 dpi becomes 28 px)
                // and the typeface found under the selected name.
                listener.onAddText(
                        etText.getText().toString(),
                        convertDpToPixels(Float.valueOf(items2.get(spinnerSize.getSelectedItemPosition()))),
                        getSystemFontMap().get(items.get(spinnerFont.getSelectedItemPosition())));
                pwTextSelector.dismiss();
                // After confirming, the selector shows the text tool's image.
                ivPenSelector.setImageResource(R.drawable.blackboard_text);
            }
        });

        pwTextSelector = new PopupWindow(
                popupView,
                fullWidth - size*2 - padding,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pwTextSelector.setOutsideTouchable(true);
        pwTextSelector.setFocusable(true);
        pwTextSelector.update();
        if(Build.VERSION.SDK_INT >= 21){
            pwTextSelector.setElevation(5.0f);
        }
        pwTextSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Unlike the other popups, the text icon collapses into its fan centre here
                // instead of moving back to the selector's height.
                civText.hide();
                showCircleItems(itemsPen);
                isMenuOpen = false;
            }
        });

    }

    /**
     * Reads the platform Typeface class's private font table by reflection, mapping font names to
     * typefaces. It returns the platform's generic families if the field cannot be read or cast.
     * Every entry is logged on each call.
     */
    protected Map<String, Typeface> getSystemFontMap() {
        Map<String, Typeface> returnValue = null;
        try {
            Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            // Reflective lookup of a private field on the platform Typeface class; setAccessible
            // lets it be read.
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            // Unchecked cast. Any exception, such as a missing field or a wrong type, leaves
            // returnValue null, which sends control to the fallback below.
            returnValue =  (Map<String, Typeface>) field.get(font);
            for (Map.Entry item : returnValue.entrySet()) {
                // Logs every entry on each call, and this method runs on every font selection and
                // on every text confirm.
                Log.d("FontMap", item.getKey() + " ---> " + item.getValue() + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue != null ? returnValue : getDefaultFontMap();
    }

    private Map<String, Typeface> getDefaultFontMap() {
        // LinkedHashMap keeps insertion order, so the spinner lists these three in this order.
        Map<String, Typeface> fonts = new LinkedHashMap<String, Typeface>();
        fonts.put("sans-serif", Typeface.SANS_SERIF);
        fonts.put("serif", Typeface.SERIF);
        fonts.put("monospace", Typeface.MONOSPACE);
        return fonts;
    }

    private void createLineSelector(){
        LayoutInflater layoutInflater
                = (LayoutInflater)DynamicActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.blackboard_popupwindow_line,
                (ViewGroup)DynamicActivity.instance.findViewById(R.id.blackboard_popup_element));

        Button color = (Button) popupView.findViewById(R.id.btn_color);
        Button fill = (Button) popupView.findViewById(R.id.btn_fill);
        ImageView ivButton = (ImageView) popupView.findViewById(R.id.blackboard_text_button);
        SeekBar seekBar = (SeekBar) popupView.findViewById(R.id.sb_line_width);
        final LinearLayout llFill = (LinearLayout) popupView.findViewById(R.id.ll_fill);
        final LinearLayout llColor = (LinearLayout) popupView.findViewById(R.id.ll_color);
        final ColorPickerView colorPickerView = (ColorPickerView) popupView.findViewById(R.id.color_picker_view);
        Spinner spinner = (Spinner) popupView.findViewById(R.id.blackboard_line_type);
        final ImageView ivLineWidth = (ImageView) popupView.findViewById(R.id.iv_line_width);

        // Each change in the picker updates the pending stroke colour, which is sent only on
        // confirm.
        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                lineColorSelected = selectedColor;
            }
        });

        // Four sample images in the same order as the positions mapped below.
        spinner.setAdapter(new SimpleImageArrayAdapter( context,
                new Integer[]{
                        R.drawable.blackboard_line_type_normal,
                        R.drawable.blackboard_line_type_dashed,
                        R.drawable.blackboard_line_type_dotted,
                        R.drawable.blackboard_line_type_dotted_dashed
                }
        ));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0–3 map to NORMAL, DASHED, DOTTED and DASHED_DOTTED. Any other
                // position leaves the previous type in place.
                if(position == 0){
                    selectedLineType = CanvasView.LineType.NORMAL;
                } else if (position == 1){
                    selectedLineType = CanvasView.LineType.DASHED;
                } else if (position == 2){
                    selectedLineType = CanvasView.LineType.DOTTED;
                } else if (position == 3){
                    selectedLineType = CanvasView.LineType.DASHED_DOTTED;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ViewGroup.LayoutParams params = ivLineWidth.getLayoutParams();
                // Progress p means p + 1 dp, converted to pixels; for example, progress 2 at 320
                // dpi gives 6 px. The preview line's height is set to that width.
                selectedLineWidth = convertDpToPixels(progress + 1);
                params.height = selectedLineWidth;
                ivLineWidth.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Fill and Color buttons switch which panel is visible, and the other panel is
                // set to GONE.
                llColor.setVisibility(View.GONE);
                llFill.setVisibility(View.VISIBLE);
            }
        });
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFill.setVisibility(View.GONE);
                llColor.setVisibility(View.VISIBLE);
            }
        });

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports colour, then type, then width, and only then closes the popup.
                listener.onStrokeColorChanged(lineColorSelected);
                setLineType(selectedLineType);
                setLineWidth(selectedLineWidth);
                pwLineTypeSelector.dismiss();
            }
        });

        pwLineTypeSelector = new PopupWindow(
                popupView,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pwLineTypeSelector.setBackgroundDrawable(new ColorDrawable());
        pwLineTypeSelector.setOutsideTouchable(true);
        if(Build.VERSION.SDK_INT >= 21){
            pwLineTypeSelector.setElevation(5.0f);
        }
        pwLineTypeSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Moves civStroke back to the selector's height and restores the resting fan.
                civStroke.animate().y(ivPenSelector.getY());
                showCircleItems(itemsPen);
                isMenuOpen = false;
            }
        });

    }

    private void createColorSelector(){

        LayoutInflater layoutInflater
                = (LayoutInflater)DynamicActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.blackboard_popupwindow_fill,
                (ViewGroup)DynamicActivity.instance.findViewById(R.id.blackboard_popup_element));

        Button color = (Button) popupView.findViewById(R.id.btn_color);
        Button fill = (Button) popupView.findViewById(R.id.btn_fill);
        ImageView ivButton = (ImageView) popupView.findViewById(R.id.blackboard_text_button);
        final LinearLayout llFill = (LinearLayout) popupView.findViewById(R.id.ll_fill);
        final LinearLayout llColor = (LinearLayout) popupView.findViewById(R.id.ll_color);
        final ColorPickerView colorPickerView = (ColorPickerView) popupView.findViewById(R.id.color_picker_view);

        RecyclerView mRecyclerView = (RecyclerView) popupView.findViewById(R.id.my_recycler_view);

        // Fourteen patterns: the first is stroke only, the second is fill and stroke, and the rest
        // are custom FILL bitmaps.
        final List<ToolbarRecyclerViewAdapter.ToolbarFillPattern> toolbarData = new ArrayList<>();
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.PAINT, Paint.Style.STROKE, R.drawable.blackboard_line_cross));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.PAINT, Paint.Style.FILL_AND_STROKE, R.drawable.blackboard_pattern1));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern2));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern3));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern4));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern5));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern6));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern7));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern8));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern9));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern10));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern11));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern12));
        toolbarData.add(new ToolbarRecyclerViewAdapter.ToolbarFillPattern(CanvasView.MyStyles.CUSTOM, Paint.Style.FILL, R.drawable.blackboard_pattern13));
        // Marks the first pattern as selected on the data item itself.
        toolbarData.get(0).isSelected = true;

        mRecyclerView.setHasFixedSize(true);
        // Four columns laid out vertically, so the 14 patterns fill three full rows and a fourth
        // row of two.
        mRecyclerView.setLayoutManager(new CustomGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        final ToolbarRecyclerViewAdapter mAdapter = new ToolbarRecyclerViewAdapter(toolbarData);
        mRecyclerView.setAdapter(mAdapter);

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdapter.selected is used as an index into the same list the adapter was given.
                ToolbarRecyclerViewAdapter.ToolbarFillPattern item = toolbarData.get(mAdapter.selected);
                // The fill colour is reported before the style, then the popup is closed.
                listener.onFillColorChanged(fillColorSelected);
                setFillStyle(item.styleMode, item.paintStyle, item.drawableID);
                pwColorSelector.dismiss();
            }
        });
        fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFill.setVisibility(View.VISIBLE);
                llColor.setVisibility(View.GONE);
            }
        });
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFill.setVisibility(View.GONE);
                llColor.setVisibility(View.VISIBLE);
            }
        });
        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                // Each change in the picker updates the pending fill colour, which is sent only on
                // confirm.
                fillColorSelected = selectedColor;
            }
        });


        pwColorSelector = new PopupWindow(
                popupView,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pwColorSelector.setBackgroundDrawable(new ColorDrawable());
        pwColorSelector.setOutsideTouchable(true);
        if(Build.VERSION.SDK_INT >= 21){
            pwColorSelector.setElevation(5.0f);
        }
        // Moves civFill back to the selector's height and restores the resting fan.
        pwColorSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                civFill.animate().y(ivPenSelector.getY());
                showCircleItems(itemsPen);
                isMenuOpen = false;
            }
        });
    }

    /**
     * Spinner adapter that shows each line-type sample as an image, both in the closed spinner and
     * in its dropdown.
     */
    public class SimpleImageArrayAdapter extends ArrayAdapter<Integer> {
        private Integer[] images;
        public SimpleImageArrayAdapter(Context context, Integer[] images) {
            super(context, android.R.layout.simple_spinner_item, images);
            this.images = images;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Both the dropdown and the closed view use the same image builder.
            return getImageForPosition(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getImageForPosition(position);
        }

        private View getImageForPosition(int position) {
            // A new ImageView is built and the bitmap decoded on each call; convertView is not
            // reused.
            ImageView imageView = new ImageView(getContext());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Uses the outer toolbar's context for resources.
            final BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                    BitmapFactory.decodeResource(context.getResources(), images[position]));
            // The sample repeats horizontally, so a short pattern tile fills the full width of the
            // FIT_XY bounds instead of being stretched.
            drawable.setTileModeX(Shader.TileMode.REPEAT);
            imageView.setImageDrawable(drawable);
            return imageView;
        }
    }

    /**
     * Fan icon that remembers two positions and animates between them.
     */
    private class CustomRoundedImageView extends RoundedImageView{
        /**
         * Collapsed position at the fan centre, and the fanned-out position on the half circle.
         * addCircleItems sets both before any show or hide.
         */
        public float hideX;
        public float hideY;

        public float realY;
        public float realX;
        public int drawableID;

        public CustomRoundedImageView(Context context, int drawableID) {
            super(context);
            this.drawableID = drawableID;
        }

        public void hide(){
            // The icon becomes GONE only when the slide into the centre ends, so the collapse
            // stays visible.
            animate().x(hideX).y(hideY).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            });

        }

        public void show() {
            // Made visible first, so the slide out can be seen from the collapsed position.
            setVisibility(View.VISIBLE);
            animate().x(realX).y(realY);
        }
    }



}
