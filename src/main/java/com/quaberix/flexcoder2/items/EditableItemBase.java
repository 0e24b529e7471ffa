/*
 * Base for items that wrap an inflated EditText and an icon ImageView, both added with
 * RelativeLayout parameters. The constructor sizes the item to the screen width, builds both views
 * synchronously on the UI thread and then calls the onAfterCreate hook, so subclasses configure
 * the widget before their own constructors finish. Most later changes, such as text, padding, line
 * limits, gravity and icon layout, are posted to the UI thread rather than applied at once, so a
 * value read right after a setter may still be the old one. Text style comes from the item's CSS
 * in setCssId, and hint style comes from a separate holder CSS chosen in setHolderCssId.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.managers.CssManager;
import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.system.CssItem;

public abstract class EditableItemBase extends ItemBase {

    /**
     * Pinned to the right when created; refreshBgImage moves and resizes it from the CSS.
     */
    public ImageView iconType;
    public EditText editText;

    /**
     * Last value given to setText; getText reads the widget instead.
     */
    public String text;
    /**
     * Hint template filled per row by subclasses; hintText is the hint actually shown.
     */
    public String orgHintText = "";
    public String hintText = "";

    public CssItem holderCssItem;
    /**
     * Stays -1 until setHolderCssId is called.
     */
    public int hintCssId = -1;
    /**
     * getHolderTextColor recomputes this on every call, so the value stored here is only a cache.
     */
    public String holderTextColor = "#ffffff";
    public String holderFontName;

    /**
     * Horizontal Gravity, always combined with a vertical part before it is applied.
     */
    private int horizantal = Gravity.LEFT;
    private boolean multiLineEnabled = false;
    protected EditableItemBase instance;

    public EditableItemBase(Context context, Page parentPage, int componentId) {
        super(context, parentPage, componentId);

        // Must come before createViews, which sizes the EditText from width.
        setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        instance = this;
        createViews();

        // Called after createViews so the EditText already exists and receives the font, color and
        // size.
        setCssId(1);
    }

    public int getWrapContentWidth() {
        return width;
    }

    public void createViews() {
        // Blocks until the views exist; the null check makes any later call do nothing, and an
        // inflation failure is printed and leaves editText null.
        DynamicActivity.instance.runOnUiThreadAndWait(new Runnable() {

            @Override
            public void run() {
                try {
                    if (editText == null) {
                        editText = (EditText) LayoutInflater.from(context).inflate(R.layout.custom_edittext, null);
                        editText.setSingleLine(true);
                        editText.setBackgroundColor(Color.TRANSPARENT);
                        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        editText.setTextSize(16);
                        editText.setPadding(0, 0, 0, 0);


                        // The EditText takes the item's current width and fills the parent's
                        // height.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        addView(editText, params);

                        iconType = new ImageView(context);
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params2.addRule(RelativeLayout.ALIGN_TOP, editText.getId());
                        params2.addRule(RelativeLayout.ALIGN_BOTTOM, editText.getId());
                        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        iconType.setScaleType(ImageView.ScaleType.FIT_END);
                        addView(iconType, params2);
                        // Runs on the UI thread while the constructor is still in progress.
                        onAfterCreate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void refreshBgImage() {
        super.refreshBgImage();
        try {
            Resource r = null;
            if (cssItem != null)
                r = ((CssItem) cssItem).getIconResource();
            if (r != null) {
                final Drawable drawable = MediaManager.instance.getDrawable(r.localResourceId);
                DynamicActivity.instance.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            boolean rightLayout = ((CssItem) cssItem).isIconAlignmentRight();
                            int margin = ((CssItem) cssItem).getIconMargin();
                            int iconWidth = ((CssItem) cssItem).getIconWidth();
                            int iconHeight = ((CssItem) cssItem).getIconHeight();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            // Both sides use the same margin; only the parent-side rule differs. A
                            // null drawable still applies the layout and keeps the previous image.
                            if (rightLayout) {
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                params.setMargins(margin, 0, margin, 0);
                            } else {
                                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                params.setMargins(margin, 0, margin, 0);
                            }
                            iconType.setLayoutParams(params);
                            if (drawable != null)
                                iconType.setImageDrawable(drawable);
                        } catch (Exception e) {
                        }

                    }
                });

            }
        } catch (Exception e) {
        }
    }

    public void setMarginValues() {
        DynamicActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The bgMargin values become the EditText's inner padding, converted through
                    // getFlexValue.
                    int leftMargin = DynamicActivity.instance.getFlexValue(bgMarginLeft);
                    int rightMargin = DynamicActivity.instance.getFlexValue(bgMarginRight);
                    int topMargin = DynamicActivity.instance.getFlexValue(bgMarginTop);
                    int bottomMargin = DynamicActivity.instance.getFlexValue(bgMarginBottom);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                    editText.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
                    // Setting the same params again requests a new layout.
                    editText.setLayoutParams(params);

                    // The line limit is recomputed after the new padding is set.
                    setMaxLineLimit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void setMaxLineLimit() {
        DynamicActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (editText != null) {
                        // Example: a paint height of 120 and a line height of 40 give 3 lines; 30
                        // over 40 gives 0, which is raised to 1. A zero line height throws, and
                        // the error is printed.
                        int lh = editText.getLineHeight();
                        int maxLineCount = getPaintHeight();
                        maxLineCount /= lh;
                        maxLineCount = (maxLineCount <= 0 ? 1 : maxLineCount);
                        if (!multiLineEnabled) {
                            editText.setMaxLines(1);
                            editText.setGravity(horizantal | Gravity.CENTER_VERTICAL);
                        } else {
                            editText.setMaxLines(maxLineCount);
                            editText.setGravity(horizantal | Gravity.TOP);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setImeOptions(int ImeOptions) {
        // Options are set at once, while the listener is attached on the UI thread.
        editText.setImeOptions(ImeOptions);
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
                        try {
                            // Search and Done are checked first; for other actions the key event
                            // is consulted, and Enter closes the keyboard only for single-line
                            // boxes. Returning true consumes the action.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                                    actionId == EditorInfo.IME_ACTION_DONE ||
                                    ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                            (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
                                            !multiLineEnabled)) {
                                DynamicActivity.instance.closeKeyBoard(EditableItemBase.this.editText);
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        });
    }

    public void closeKeyboard() {
        try {
            ((InputMethodManager) DynamicActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load() {
        super.load();
        // Line limits are recomputed after every base load.
        setMaxLineLimit();
    }

    /**
     * Hook for subclasses, called once from createViews after the views are added.
     */
    public void onAfterCreate() {

    }

    @Override
    public void lostFocus() {
        super.lostFocus();
    }

    @Override
    public void setFocus() {

        super.setFocus();
    }

    public void setText(String t) {
        // The field is set at once but the widget is updated later; the runnable reads the field
        // when it runs, so quick repeated calls all show the latest value.
        text = t;
        DynamicActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (editText != null)
                    try {
                        editText.setText(text);
                    } catch (Exception e) {
                    }
            }
        });
    }

    public String getHorizontalAlignment() {
        // Example: Gravity.LEFT gives "3".
        return horizantal + "";
    }

    public String getMultiLineEnabled() {
        return multiLineEnabled + "";
    }

    public void setMultiLine(boolean multiLineEnabled) {
        this.multiLineEnabled = multiLineEnabled;
        // Only the single-line flag changes here; the maximum line count and vertical gravity
        // change on the next setMaxLineLimit.
        editText.setSingleLine(!multiLineEnabled);
    }

    public void setHolderText(String t) {
        hintText = t;
    }

    public String getHolderText() {
        return hintText;
    }

    public void setHolderCssId(int id) {
        hintCssId = id;
        // Falls back to the CSS for this object type when the id is unknown.
        holderCssItem = (CssItem) CssManager.getInstance().getCss(id);
        if (holderCssItem == null)
            holderCssItem = (CssItem) CssManager.getInstance().getCssWithOwnerObjectType(objectType);

        if (holderCssItem != null)
            if (holderCssItem.getParamValue(CssManager.CSS_FONT) != null) {
                String paraFont = holderCssItem.getParamValue(CssManager.CSS_FONT);
                if (paraFont != null) {
                    try {
                        holderFontName = paraFont + "";
                    } catch (Exception e) {

                    }
                }

                String paraCol = holderCssItem.getParamValue(CssManager.CSS_TEXT_COLOR);
                if (paraCol != null) {
                    try {
                        holderTextColor = "#" + Integer.toHexString(Integer.valueOf(paraCol, 16));
                    } catch (Exception e) {

                    }
                }
            }

    }

    public int getAlignment(String s) {
        // Matching is exact and case-sensitive; any other string gives -1.
        if (s.compareTo("Right") == 0)
            return Gravity.RIGHT;
        if (s.compareTo("Left") == 0)
            return Gravity.LEFT;
        if (s.compareTo("Center") == 0)
            return Gravity.CENTER_HORIZONTAL;
        return -1;
    }

    public void setTextGravity(int alignmentType) {
        horizantal = alignmentType;
        DynamicActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The vertical part follows the multi-line mode: top for multi-line, centered
                // otherwise.
                editText.setGravity(horizantal | (multiLineEnabled ? Gravity.TOP : Gravity.CENTER_VERTICAL));
            }
        });

    }

    public int getHolderTextColor() {
        // Clearing the cache makes the check below always pass, so the color is taken from the
        // holder CSS each time.
        holderTextColor = null;
        // The CSS value is read as hex and zero-padded to six digits, for example "ff00" becomes
        // "#00ff00"; black is used when there is no holder CSS or no text-color parameter.
        if (holderTextColor == null || holderTextColor.compareTo("") == 0 || holderTextColor.compareTo("#") == 0)
            if (holderCssItem != null && holderCssItem.getParamValue(CssManager.CSS_TEXT_COLOR) != null)
                holderTextColor = String.format("#%06x", Integer.valueOf(holderCssItem.getParamValue(CssManager.CSS_TEXT_COLOR), 16));
            else
                holderTextColor = "#000000";
        return Color.parseColor(holderTextColor);
    }

    public String getText() {
        // Reads the widget directly, so it can lag behind a setText whose update has not run yet.
        return editText.getText().toString();
    }

    public void setCssId(int id) {
        // The base CSS is applied first so that fontName and the text color are current before
        // they are copied to the EditText.
        super.setCssId(id);

        if (editText != null) {
            Typeface typeface = FontManager.instance.getFont(fontName);
            editText.setTypeface(typeface);
            editText.setTextColor(getTextColor());
            // The CSS size is scaled for the chosen typeface by getFlexFontSize.
            float fontSize = UtilityManager.getFlexFontSize(getFontSize(fontName), typeface);
            editText.setTextSize(fontSize);
        }
    }

    public int getWrapContentHeight() {
        // A fixed height, whatever the content.
        return 90;
    }
}
