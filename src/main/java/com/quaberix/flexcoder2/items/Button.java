/*
 * Shows a clickable item built from two full-size layers: an ImageView that shows a bitmap or a
 * solid colour, and a transparent android Button above it that shows the text. Properties arrive
 * through readPropertiesXML, setPropertyValue and loadWithTableRow. Each of these stores
 * resources, text and alignment, then reloads the images. Touch, focus and group selection switch
 * the image layer between the normal and selected resource. A Handler created on the UI thread
 * times long presses. Buttons that share a non-empty groupName act like radio buttons through the
 * page's unloadButtonsWithGroupName.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTableRow;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Button extends ItemBase {

    /**
     * Raw Text property read from XML, with any placeholders left in. It is kept as a template so
     * that loadWithTableRow can substitute each row's values again, while text holds the result.
     */
    private String dataSourceText;
    /**
     * Percentage of the normal bitmap's size reported as wrap-content size. For example, a 200 px
     * wide image at 50 gives 100; the value 0 is treated as double size.
     */
    public int resizeRatio = 100;
    /**
     * When true, a touch only counts where the shown bitmap's pixel is not fully transparent.
     */
    public boolean maskEnable = false;
    /**
     * Sticky selection state, used by grouped buttons to keep the selected image after release.
     */
    public boolean isSelected = false;
    public String groupName = "";
    /**
     * Reported only through getPropertyValue; the text alignments below are the ones applied to
     * the button's gravity.
     */
    private int vertical = Gravity.CENTER_VERTICAL;
    private int horizantal = Gravity.CENTER_HORIZONTAL;
    private int textHorizantal = Gravity.CENTER_HORIZONTAL;
    private int textVertical = Gravity.CENTER_VERTICAL;
    /**
     * Bottom layer. It is added before the text button, so the text draws above it.
     */
    private ImageView imgButton;
    /**
     * Names mapped in syncronizeImageScaleMode; any other value falls back to FIT_XY.
     */
    public String backgroundScaleMode = "FIT_CENTER";
    public android.widget.Button button;
    public Resource resourceItemNormal;
    public Resource resourceItemSelected;
    public Bitmap normalImage;
    public Bitmap selectedImage;
    /**
     * Assigned asynchronously from the constructor, so it is null until that UI runnable runs. A
     * touch before then throws inside onTouchEvent and is caught as not handled.
     */
    public Handler handler;
    /**
     * Set when the long-press runnable fires and reset on every ACTION_DOWN. onSelected reads it
     * so a long press does not also raise the base selection.
     */
    private boolean isLongClicked = false;
    private String text;

    /**
     * Posted 1000 ms after ACTION_DOWN and removed on move outside, release, cancel or a
     * transparent mask pixel. It only runs if the finger stays down that long.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            isLongClicked = true;
            performEvent(Event.ON_LONG_CLICK);
        }
    };

    public Button(Context context, Page page, int id, int fw, int fh) {
        super(context, page, id);
        objectType = ItemConsts.BUTTON;
        imgButton = new ImageView(context);
        addView(imgButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        button = new android.widget.Button(context);

        button.setBackground(null);
        button.setAllCaps(false);
        button.setTextSize(20);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        addView(button,layoutParams);
        // Both resources start with id -1 until XML or a property supplies real parameters.
        resourceItemNormal = new Resource(-1);
        resourceItemSelected = new Resource(-1);
        button.setPadding(0,0,0,0);
        // Not clickable, so the inner button does not consume touches and they reach this item's
        // onTouchEvent.
        button.setClickable(false);

        // the handler must be created on the UI thread
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                handler=new Handler();
            }
        });
    }

    public void load() {
        super.load();
        // Re-applied after the base load, which may have changed accessibilityLabel.
        button.setContentDescription(accessibilityLabel);
    }

    @Override
    public void loadWithTableRow(AbstractTableRow tableRow)
    {
        super.loadWithTableRow(tableRow);
        // The normal resource's original URL with row values substituted. A non-empty value that
        // does not look like a web address is treated as resource parameters and loaded at once. A
        // web address, or an empty string, only becomes the URL without loading a bitmap.
        String oldUrl = getReplaceStringWithTableRow(tableRow, resourceItemNormal.getOrgUrl());
        if (oldUrl.compareTo("")!=0 && (!oldUrl.startsWith("http") && !oldUrl.startsWith("www"))) {
            resourceItemNormal.setParams(oldUrl);
            reloadNormalImage();
        } else {
            resourceItemNormal.setUrl(oldUrl);
            if (oldUrl.startsWith("http") || oldUrl.startsWith("www")) {
                // online resource
                resourceItemNormal.setResourceType(2);
            }
        }
        // The text is rebuilt from the stored template each time, so earlier rows do not leak into
        // later ones.
        setText(getReplaceStringWithTableRow(tableRow, dataSourceText));
        button.setContentDescription(accessibilityLabel);
    }
    public void setText(String txt) {
        // Stored immediately so getText sees the new value at once, even before the posted UI
        // update has run.
        this.text = txt;
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                button.setText(text);
                Button.this.requestLayout();
            }
        });
    }

    public String getText() {
        return text;
    }

    @Override
    public int getWrapContentWidth() {
        // With no normal bitmap the item wraps to 20 px. With a bitmap, the width is scaled by
        // resizeRatio: a 120 px image at ratio 150 gives 180.
        if (normalImage != null) {
            if (resizeRatio == 0) {
                return normalImage.getWidth() * 2;
            } else {
                return normalImage.getWidth() * resizeRatio / 100;
            }
        } else {
            return 20;
        }
    }

    @Override
    public int getWrapContentHeight() {
        // Same rule as the width: a 80 px high image at ratio 0 gives 160, and with no bitmap the
        // result is 20.
        if (normalImage != null) {
            if (resizeRatio == 0) {
                return normalImage.getHeight() * 2;
            } else {
                return normalImage.getHeight() * resizeRatio / 100;
            }
        } else {
            return 20;
        }

    }

    public void setFocus() {
        super.setFocus();
        setSelectedImage();
    }

    public void lostFocus() {
        super.lostFocus();
        if (!isSelected) {
            setNormalImage();
        }
    }

    /**
     * Recomputes the ratio that keeps the aspect when one side wraps. It starts from 0 and picks a
     * value by case. For example, with width 100 and image width 200, w is 50. If only the bottom
     * edge wraps, the wrapped height becomes the image height × 50 / 100. With no bitmap and no
     * colour resource the ratio stays 0.
     */
    private void refreshResizeRatio() {
        resizeRatio = 0;
        if (normalImage != null) {
            int w = this.width * 100 / normalImage.getWidth();
            int h = this.height * 100 / normalImage.getHeight();

            if (relativeBottom.isWrapContent) {
                if (relativeRight.isWrapContent) {
                    resizeRatio = 100;
                } else {
                    resizeRatio = w;
                }
            } else {
                if (relativeRight.isWrapContent) {
                    resizeRatio = h;
                } else {// nothing is WrapContent
                    resizeRatio = 100;
                }
            }

        } else {
            // color resource
            if (resourceItemNormal.getResourceType() == 3) {
                resizeRatio = 100;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (groupName.length() > 0) {
            if (isSelected) {
                setSelectedImage();
            } else {
                setNormalImage();
            }
        }

    }

    public void setNormalImage() {
        try {
            if (resourceItemNormal != null) {
                // Type 3 is a colour resource: the bitmap is cleared and the URL is parsed as a
                // colour string. Otherwise the normal bitmap is shown only if it has been loaded.
                if (resourceItemNormal.getResourceType() == 3) {
                    imgButton.setImageBitmap(null);
                    imgButton.requestLayout();
                    imgButton.setBackgroundColor(Color.parseColor(resourceItemNormal.url));
                } else {
                    if (normalImage != null) {
                        imgButton.setBackgroundColor(0);
                        imgButton.setImageBitmap(normalImage);
                    }
                }
            }
        } catch (Exception e) {
        }
        refreshResizeRatio();
    }

    public void setSelectedImage() {
        try {
            if (resourceItemSelected != null) {
                // Mirrors setNormalImage but does not recompute resizeRatio. If the selected
                // bitmap is absent and the resource is not a colour, the current image stays.
                if (resourceItemSelected.getResourceType() == 3) {
                    imgButton.setImageBitmap(null);
                    imgButton.setBackgroundColor(Color.parseColor(resourceItemSelected.url));
                    imgButton.requestLayout();
                } else {
                    if (selectedImage != null) {
                        imgButton.setBackgroundColor(0);
                        imgButton.setImageBitmap(selectedImage);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void onSelected() {
        // The base selection event is skipped when this press already fired ON_LONG_CLICK. The
        // image updates below still happen.
        if (isLongClicked == false) {
            super.onSelected();
        }

        if (isGroupNameEnable()) {
            // The page clears the group first and this button is marked selected afterwards, so
            // its selection survives even if the page's pass also reached this button.
            page.unloadButtonsWithGroupName(groupName);
            setIsSelected(true);
        }
        // Ungrouped buttons always fall back to the normal image after a click; grouped ones stay
        // selected.
        if ((this.isGroupNameEnable() && this.isSelected) == true) {
            setSelectedImage();
        } else {
            setNormalImage();
        }
    }

    /**
     * Reused by isPointInViewBounds so no Rect is allocated on every move event.
     */
    Rect outRect  = new Rect();

    private boolean isPointInViewBounds(View view, int eventX, int eventY) {
        // getDrawingRect is in the view's own coordinates, matching MotionEvent.getX/getY, which
        // are relative to this view.
        view.getDrawingRect(outRect);
        return outRect.contains(eventX, eventY);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button returns false and does not consume the gesture.
        if (enable == false)
            return false;
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isLongClicked = false;
                handler.postDelayed(mLongPressed, 1000);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                boolean  isInside=isPointInViewBounds(this, (int) event.getX(), (int) event.getY());
                // Leaving the bounds only cancels the pending long press; the pressed image stays
                // until release.
                if (!isInside) {
                    handler.removeCallbacks(mLongPressed);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A grouped, selected button keeps its selected image on release; every other case
                // reverts to the normal image.
                if (isGroupNameEnable() && isSelected)
                {

                }else
                    setNormalImage();

                handler.removeCallbacks(mLongPressed);
            }
            // Without a mask every event is consumed, and release selects only when the finger is
            // still inside the bounds.
            if (maskEnable == false) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setSelectedImage();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(isPointInViewBounds(this, (int) event.getX(), (int) event.getY()))
                        onSelected();
                }
                return true;
            }

            // masked button: only react where the image pixel is not transparent
            float x = event.getX(), y = event.getY();
            // Maps the touch point into bitmap pixels by the ratio of bitmap size to painted size.
            // For example, with a 400 px bitmap painted 200 px wide, x = 50 reads pixel 100. A
            // drawable that is not a BitmapDrawable, or a point that maps outside the bitmap,
            // throws and is caught as false.
            Bitmap bm = ((BitmapDrawable) imgButton.getDrawable()).getBitmap();
            float w = this.getPaintWidth(), h = this.getPaintHeight();
            if (Color.alpha(bm.getPixel((int) (x * (((float) bm.getWidth()) / w)), (int) (y * (((float) bm.getHeight()) / h)))) != 0) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setSelectedImage();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // No bounds check is needed here, since an opaque pixel under the finger
                    // already lies inside the image.
                    onSelected();
                }
                return true;
            } else {
                // Transparent pixel: the long press is cancelled, the normal image is restored and
                // false is returned. Returning false on ACTION_DOWN means Android sends no further
                // events of that gesture here.
                handler.removeCallbacks(mLongPressed);
                setNormalImage();
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    public void unloadWithGroupName(String groupName) {
        try {
            // Only a grouped button whose group name matches exactly is cleared; others ignore the
            // call.
            if (isGroupNameEnable() && this.groupName.compareTo(groupName) == 0) {
                setIsSelected(false);
                setNormalImage();
            }
        } catch (Exception e) {
        }
    }

    private void setBackgroundScaleMode(String scaleMode)
    {
        backgroundScaleMode = scaleMode;
        syncronizeImageScaleMode();
    }

    private void syncronizeImageScaleMode()
    {
        // Applies the stored mode to the image layer and requests layout so the new scaling takes
        // effect.
        if ("CENTER_CROP".equals(backgroundScaleMode)) {
            imgButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else if ("FIT_CENTER".equals(backgroundScaleMode)) {
            imgButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            imgButton.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imgButton.requestLayout();
    }

    public boolean setPropertyValue(String propertyName, String value) {
        // The base class gets the first chance. Button's own names are checked only when the base
        // reports the name as unhandled, and false is returned if neither knows it.
        if (super.setPropertyValue(propertyName, value) == false) {
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_NORMAL_RESOURCE) == 0) {
                // New parameters are loaded and shown at once, so a property change is visible
                // without another load.
                resourceItemNormal.setParams(value);
                reloadNormalImage();
                return true;
            }
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_RESOURCE) == 0) {
                resourceItemSelected.setParams(value);
                reloadSelectedImage();
                return true;
            }
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_IS_SELECTED) == 0) {
                setIsSelected(Boolean.parseBoolean(value));
                return true;
            }

            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_GROUP_NAME) == 0) {
                setGroupName(value);
                return true;
            }
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
                setText(value);

                return true;
            }
            if (propertyName.equals("Image Scale Type"))
            {
                setBackgroundScaleMode(value);
                return true;
            }
            return false;
        }
        return true;
    }

    public String getPropertyValue(String property) {
        // A null from the base means it does not know the property. Booleans and gravity values
        // are returned as decimal strings, and names unknown here also give null.
        String ret = super.getPropertyValue(property);
        if (ret == null) {
            if (property.compareTo(ItemPropertyConsts.PROPERTY_NORMAL_RESOURCE) == 0)
                return resourceItemNormal.getParams();
            if (property.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_RESOURCE) == 0)
                return resourceItemSelected.getParams();
            if (property.compareTo(ItemPropertyConsts.PROPERTY_MASK_ENABLE) == 0) {
                return "" + maskEnable;
            }
            if (property.compareTo(ItemPropertyConsts.PROPERTY_HORIZONTAL_ALIGNMENT) == 0) {
                return "" + horizantal;
            }
            if (property.compareTo(ItemPropertyConsts.PROPERTY_VERTICAL_ALIGNMENT) == 0) {
                return "" + vertical;
            }
            if (property.compareTo(ItemPropertyConsts.PROPERTY_IS_SELECTED) == 0) {
                return "" + isSelected;
            }

            if (property.compareTo(ItemPropertyConsts.PROPERTY_GROUP_NAME) == 0) {
                return groupName;
            }
            if (property.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
                return text;
            }

            if (property.compareTo("Image Scale Type") == 0)
            {
                return backgroundScaleMode;
            }
        }
        return ret;
    }

    public void setMaskEnable(boolean mskEnable) {
        // Only stores the flag; onTouchEvent reads it on each event.
        if (this.maskEnable != mskEnable) {
            this.maskEnable = mskEnable;
        }
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // Mirrored onto the inner button so its own selected state matches the stored flag.
        button.setSelected(isSelected);
    }

    public void setGroupName(String grpName) {
        groupName = grpName;
    }

    public boolean isGroupNameEnable() {
        // A null or empty groupName means the button is not part of any group.
        return (groupName != null && groupName.compareTo("") != 0) ? true : false;
    }

    public void setNormalResourceId(int resourceId) {
        resourceItemNormal.setLocalResourceId(resourceId);
    }

    public void reloadNormalImage() {
        // Fetches the bitmap for the local id. For type 1 with a bitmap, it is shown, the scale
        // mode is applied and the position is recomputed, because wrap-content sizes depend on
        // normalImage. For type 3 the colour is painted instead, and other types only cache the
        // bitmap.
        normalImage = MediaManager.instance.getImage(resourceItemNormal.localResourceId);
        if (normalImage != null && resourceItemNormal.getResourceType() == 1) {
            imgButton.setImageBitmap(normalImage);
            syncronizeImageScaleMode();
            reloadPosition();
        }else if (resourceItemNormal != null && resourceItemNormal.getResourceType() == 3) {
            imgButton.setBackgroundColor(Color.parseColor(resourceItemNormal.url));
        }
    }

    public void setMarginValues() {
        // The background margins, converted through getFlexValue, become padding of the text
        // button on the UI thread. This insets the text only, never the image layer.
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    int l=DynamicActivity.instance.getFlexValue(bgMarginLeft);
                    int r=DynamicActivity.instance.getFlexValue(bgMarginRight);
                    int t=DynamicActivity.instance.getFlexValue(bgMarginTop);
                    int b=DynamicActivity.instance.getFlexValue(bgMarginBottom);
                    button.setPadding(l,t,r,b);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });
    }

    public void setSelectedResourceId(int resourceId) {
        resourceItemSelected.setLocalResourceId(resourceId);
        // Unlike setNormalResourceId, this reloads the selected bitmap at once.
        reloadSelectedImage();
    }

    public void reloadSelectedImage() {
        // Only caches the bitmap; setSelectedImage is what puts it on screen.
        selectedImage = MediaManager.instance.getImage(resourceItemSelected.localResourceId);
    }

    public void readPropertiesXML(Node nodeProps) {
        // Each PROPERTY child needs Name and Value attributes; a missing one throws out of this
        // method. Names not handled here go to the base one entry at a time. After the loop, the
        // text gravity and padding are applied and the starting image is chosen.
        NodeList entries = nodeProps.getChildNodes();
        for (int i = 0; i < entries.getLength(); i += 1) {
            Node entry = entries.item(i);
            String entryName = entry.getNodeName();
            if (entryName.compareTo("PROPERTY") == 0) {
                String prop = entry.getAttributes().getNamedItem("Name").getNodeValue();
                String propValue = entry.getAttributes().getNamedItem("Value").getNodeValue();
                if (prop.compareTo("NormalResourceId") == 0) {
                    // The id is set before readXML and the bitmap is loaded after it, so the image
                    // reflects both the id and the resource's XML settings.
                    setNormalResourceId(Integer.parseInt(propValue));
                    resourceItemNormal.readXML(entry);
                    reloadNormalImage();
                } else if (prop.compareTo("SelectedResourceId") == 0) {
                    setSelectedResourceId(Integer.parseInt(propValue));
                    resourceItemSelected.readXML(entry);
                } else if (prop.compareTo("VerticalAlignment") == 0) {

                    vertical = DynamicActivity.instance.getAlignment(propValue, true);
                } else if (prop.compareTo("HorizontalAlignment") == 0) {
                    horizantal = DynamicActivity.instance.getAlignment(propValue, false);
                } else if (prop.compareTo(ItemPropertyConsts.PROPERTY_TEXT_VERTICAL_ALIGNMENT) == 0) {
                    textVertical = DynamicActivity.instance.getAlignment(propValue, true);
                } else if (prop.compareTo(ItemPropertyConsts.PROPERTY_TEXT_HORIZONTAL_ALIGNMENT) == 0) {
                    textHorizantal = DynamicActivity.instance.getAlignment(propValue, false);
                } else if (prop.compareTo("MaskEnable") == 0) {
                    setMaskEnable(Boolean.parseBoolean(propValue));
                } else if (prop.compareTo(ItemPropertyConsts.PROPERTY_IS_SELECTED) == 0) {
                    setIsSelected(Boolean.parseBoolean(propValue));
                } else if (prop.compareTo(ItemPropertyConsts.PROPERTY_GROUP_NAME) == 0) {
                    setGroupName(propValue);
                } else if (prop.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
                    setText(propValue);
                    // The raw value is kept as the template that loadWithTableRow substitutes
                    // later.
                    dataSourceText=propValue;
                }
                else if("Image Scale Type".equals(prop))
                {
                    setBackgroundScaleMode(propValue);
                }
                else {
                    super.readPropertiesXML(entry);
                }
            }
        }

        if (button != null) {
            button.setGravity(textVertical | textHorizantal);
            setMarginValues();
        }

        if (isGroupNameEnable() && isSelected) {

            // A grouped, selected button has its selected image applied through a post to the
            // image view's queue, so it runs on the UI thread after the current work.
            imgButton.post(new Runnable() {
                @Override
                public void run() {
                    setSelectedImage();
                }
            });
        } else {
            setNormalImage();
        }


    }

    public void setCssId(int cssId) {
        super.setCssId(cssId);
        Typeface fnt = FontManager.instance.getFont(this.fontName);
        // After the base applies the style, the font, colour, flex-converted size and text gravity
        // are pushed onto the text button, because the base's styling does not reach this inner
        // button.
        button.setTypeface(fnt);
        button.setTextColor(getTextColor());
        button.setTextSize(UtilityManager.getFlexFontSize(getFontSize(fontName), fnt));
        button.setGravity(textVertical | textHorizantal);
    }


}
