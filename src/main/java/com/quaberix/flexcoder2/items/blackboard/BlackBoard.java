/*
 * Implements a freehand drawing board item on a page. It keeps pen size, pen and background colors
 * and export size limits as strings, writes them as PROPERTY elements and restores them from the
 * same format. Loading through readPropertiesXML ends by building a fresh SingleTouchView, so the
 * drawing surface exists only after that call or a direct createMultitouchView call; setters used
 * before then just store their values. Reading the DATA property captures the surface, shrinks it
 * within the max limits, saves it as a device image and returns its path as an attachment key.
 */
package com.quaberix.flexcoder2.items.blackboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.SingleTouchView;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.XMLManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BlackBoard extends ItemBase {
    /**
     * Fallback width, used at construction and whenever a pen size string fails to parse as an
     * integer.
     */
    private static int DEFAULT_PEN_SIZE = 5;
    /**
     * Path of the last image saved by getImageDataWithBase64; it is returned again when no surface
     * exists and cleared when capture or saving fails.
     */
    private String localFilePath = null;
    /**
     * Drawing surface that fills this item; null until createMultitouchView runs.
     */
    private SingleTouchView touchView;

    /**
     * Pen color as hex digits, with or without a leading '#'; the six-digit default is black.
     */
    public String penTextColor = "000000";
    public String bgColor = "ffffff";
    /**
     * Size limits for the exported bitmap, turned into pixels by DynamicActivity.getFlexValue in
     * resizeBitmap.
     */
    public String maxWidth = "240%w";
    public String maxHeight = "320%w";

    private int pensize;

    public BlackBoard(Context context,Page parentPage,int id) {
        super(context,parentPage,id);
        this.objectType = ItemConsts.BLACKBOARD;
        setPosition(0,0,80,80);
        pensize=DEFAULT_PEN_SIZE;
    }

    public void createMultitouchView() {
        // Removing the earlier surface means repeated calls, such as reloading properties, leave
        // one surface in the layout rather than stacking them.
        if(touchView!=null)
            this.removeView(touchView);

        touchView = new SingleTouchView(context, this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        touchView.setLayoutParams(layoutParams);

        this.addView(touchView);
    }

    public void clearScreen() {
        if(touchView!=null)
            touchView.clearScreen();
    }

    public int getPenTextColor() {
        String color;
        // Without '#' the string is read as a hex number and written back with zero padding, e.g.
        // "ff" becomes 255, then "ff", then "0000ff", giving "#0000ff". A non-hex value without
        // '#' throws NumberFormatException here, and a value with '#' in a form Color.parseColor
        // does not accept throws IllegalArgumentException.
        if(penTextColor!=null) {
            if(penTextColor.contains("#")) {
                color=penTextColor;
            } else {
                String colorStr=Integer.toHexString(Integer.valueOf(penTextColor, 16));
                // Left-pad to six hex digits.
                while(colorStr.length()<6)
                    colorStr="0"+colorStr;
                color="#"+colorStr;
            }
        } else
            color="#000000";

        return Color.parseColor(color);
    }

    /**
     * Stores the raw string, which is also what gets saved, and has an existing surface reload its
     * paint.
     */
    private void setPentextColor(String penTextColor) {
        this.penTextColor=penTextColor;
        if(touchView!=null)
            touchView.reloadPaint();
    }

    public int getBgColor() {
        String color;
        // Same conversion as the pen color but with a white fallback; note that "fff" is read as
        // 4095 and padded to "#000fff", not "#ffffff".
        if(bgColor!=null) {
            if(bgColor.contains("#")) {
                color=bgColor;
            } else {
                String colorStr=Integer.toHexString(Integer.valueOf(bgColor, 16));
                // Left-pad to six hex digits.
                while(colorStr.length()<6)
                    colorStr="0"+colorStr;
                color="#"+colorStr;
            }
        } else
            color="#ffffff";

        return Color.parseColor(color);
    }

    private void setBgColor(String bgColor) {
        this.bgColor=bgColor;
        if(touchView!=null)
            touchView.reloadPaint();
    }

    public void setPensize(String pensize) {
        // A null value is ignored and leaves both the size and the paint untouched; text such as
        // "thick" resets the size to the default 5 and still reloads the paint.
        if(pensize!=null) {
            try {
                this.pensize = Integer.parseInt(pensize);
            } catch (Exception e) {
                this.pensize = DEFAULT_PEN_SIZE;
            }

            if(touchView!=null) {
                touchView.reloadPaint();
            }
        }
    }

    public int getPensize() {
        return pensize;
    }

    @Override
    public void readPropertiesXML(Node nod) {
        // Edit properties.
        NodeList edits=nod.getChildNodes();
        String propertyName;
        String propertyValue;
        Node n;

        // Only PROPERTY children count and unknown names are ignored; a PROPERTY lacking a Name or
        // Value attribute makes getNamedItem return null, so the loop throws NullPointerException.
        for (int i = 0; i < edits.getLength(); i++) {
            // Child node.
            n = edits.item(i);

            // Is it "PROPERTY"?
            if (n.getNodeName().compareTo("PROPERTY") == 0) {
                // Get property name and value and set it.
                propertyName = n.getAttributes().getNamedItem("Name").getNodeValue();
                propertyValue = n.getAttributes().getNamedItem("Value").getNodeValue();

                // Set property.
                if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_PenSize) == 0) {
                    this.setPensize(propertyValue);
                } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_PenTextColor) == 0) {
                    this.setPentextColor(propertyValue);
                } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_BgColor) == 0) {
                    this.setBgColor(propertyValue);
                } else if (propertyName.compareTo("MaxWidth") == 0) {
                    this.maxWidth = propertyValue;
                } else if (propertyName.compareTo("MaxHeight") == 0) {
                    this.maxHeight = propertyValue;
                }
            }
        }

        // Built only after every property is stored, so the new surface is created with the loaded
        // values available through this item.
        createMultitouchView();
    }

    @Override
    public Element createPropertiesXML(Document doc,Element parent) {
        // The base class supplies the node with its shared properties, and the five board
        // properties are appended to it in a fixed order.
        Element node=super.createPropertiesXML(doc,parent);

        // Property element.
        Element e;

        // Create property.
        e=doc.createElement("PROPERTY");
        e.setAttribute("Name",ItemPropertyConsts.PROPERTY_PenSize);
        // Written in decimal, so a size that fell back to the default is saved as "5".
        e.setAttribute("Value",""+pensize);
        node.appendChild(e);

        e=doc.createElement("PROPERTY");
        // Literal name, matching the one readPropertiesXML looks for.
        e.setAttribute("Name","MaxWidth");
        e.setAttribute("Value",maxWidth);
        node.appendChild(e);

        e=doc.createElement("PROPERTY");
        e.setAttribute("Name","MaxHeight");
        e.setAttribute("Value",maxHeight);
        node.appendChild(e);

        e=doc.createElement("PROPERTY");
        e.setAttribute("Name",ItemPropertyConsts.PROPERTY_PenTextColor);
        e.setAttribute("Value",penTextColor);
        node.appendChild(e);

        e=doc.createElement("PROPERTY");
        e.setAttribute("Name",ItemPropertyConsts.PROPERTY_BgColor);
        e.setAttribute("Value",bgColor);
        node.appendChild(e);

        return node;
    }

    @Override
    public boolean setPropertyValue(String name,String value) {
        // The base class gets first claim on each name; only when it declines are the board's own
        // names tried, and a name neither knows returns false.
        if(!super.setPropertyValue(name,value)) {
            if (name.compareTo(ItemPropertyConsts.PROPERTY_PenSize) == 0) {
                this.setPensize(value);
            } else if (name.compareTo(ItemPropertyConsts.PROPERTY_PenTextColor) == 0) {
                this.setPentextColor(value);
            } else if (name.compareTo(ItemPropertyConsts.PROPERTY_BgColor) == 0) {
                this.setBgColor(value);
            } else if (name.compareTo(ItemPropertyConsts.PROPERTY_Max_Width)==0) {
                this.maxWidth = value;
            } else if (name.compareTo(ItemPropertyConsts.PROPERTY_Max_Height)==0) {
                this.maxHeight = value;
            } else {
                return false;
            }

            return  true;
        }

        return true;
    }

    @Override
    public String getPropertyValue(String name) {
        String value=super.getPropertyValue(name);
        // Only a null from the base class leads to the board's names, and a name matched by
        // neither stays null. Asking for DATA is not read-only: every such call saves a new image.
        if(value==null) {
            if(name.compareTo(ItemPropertyConsts.PROPERTY_PenSize)==0)
                return ""+getPensize();
            else if(name.compareTo(ItemPropertyConsts.PROPERTY_PenTextColor)==0)
                return ""+penTextColor;
            else if(name.compareTo(ItemPropertyConsts.PROPERTY_BgColor)==0)
                return ""+bgColor;
            else if(name.compareTo(ItemPropertyConsts.PROPERTY_DATA)==0)
                return getImageDataWithBase64();
            else if (name.compareTo(ItemPropertyConsts.PROPERTY_Max_Width)==0)
                return maxWidth;
            else if (name.compareTo(ItemPropertyConsts.PROPERTY_Max_Height)==0)
                return maxHeight;
        }

        return value;
    }

    /**
     * Returns the "[*!"-prefixed file path, registered as an attachment under that same key,
     * rather than encoded image data. If capture or saving throws, the path from an earlier call
     * is dropped. With no path at all it returns "".
     */
    public String getImageDataWithBase64() {
        // With no surface, the path saved by an earlier call is returned again.
        if(touchView!=null) {
            Bitmap bitmap;
            try {
                // A copy is taken so the drawing cache can be released below without losing the
                // pixels.
                Bitmap cachemap=Bitmap.createBitmap(touchView.getDrawingCache());
                bitmap=resizeBitmap(cachemap);

                touchView.destroyDrawingCache();

                if(bitmap!=null) {
                    // Each call adds a new image to the device's media store, titled with the item
                    // id; insertImage returns null on failure, which makes Uri.parse throw and
                    // sends control to the catch.
                    String insertedImage=MediaStore.Images.Media.insertImage(DynamicActivity.instance.getContentResolver(),bitmap,getId()+"","blackboard");
                    Uri uri=Uri.parse(insertedImage);
                    String path = UtilityManager.getRealPathFromURI(uri);
                    localFilePath=path;
                }
            } catch (Exception e) {
                localFilePath=null;
                e.printStackTrace();
            }
        }


        if(localFilePath!=null && (localFilePath.compareTo("")!=0)) {
            XMLManager.getInstance().addAttachment("[*!"+localFilePath,localFilePath);
            return "[*!"+localFilePath;
        }

        return "";
    }

    /**
     * Shrinks, keeping the aspect ratio, only when a side exceeds its limit. Each side is taken as
     * a percentage of its limit and the larger percentage decides: a 960x640 bitmap with 480x480
     * limits gives 200 and 133, so both sides are scaled by 100/200 to 480x320. A limit that
     * resolves to 0 makes the division throw ArithmeticException.
     */
    public Bitmap resizeBitmap(Bitmap bitmap) {
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();

        int scaleWidth=DynamicActivity.instance.getFlexValue(maxWidth);
        int scaleHeight=DynamicActivity.instance.getFlexValue(maxHeight);

        int diff = 100;
        int diffScaleWidth =(width * diff) / scaleWidth;
        int diffScaleHeight =(height * diff) / scaleHeight;

        int finalScale;
        if(diffScaleWidth > diffScaleHeight)
            finalScale = diffScaleWidth;
        else
            finalScale = diffScaleHeight;

        if(finalScale > diff){
            width = (width * diff) / finalScale;
            height = (height * diff) / finalScale;
        }

        // Runs even when the size is unchanged, so the result is always a new bitmap; false turns
        // filtering off.
        Bitmap scaled=Bitmap.createScaledBitmap(bitmap, width, height, false);
        return scaled;
    }
}
