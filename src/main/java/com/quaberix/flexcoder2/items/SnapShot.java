/*
 * Shows an image scaled to fit the item's painted area and lets the user replace it with a camera
 * shot or a gallery pick. A tap runs onSelected and then openCameraActivity, which hands this item
 * to DynamicActivity, either directly or through a two-choice popup. A picture passed to
 * setCameraImage(File) is decoded, shrunk and turned to match its EXIF orientation.
 * setCameraImage(Bitmap, String) then registers it as a resource, shows it, records its file path
 * and fires ON_SUCCESS or ON_ERROR on the stored action. The action field is the shared state: it
 * is set before the external request and read when the picture arrives. The item's settings are
 * read from and written to XML PROPERTY nodes, and can also be read and set one key at a time.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.actions.PrintScreenAction;
import com.quaberix.flexcoder2.actions.ScreenCaptureAction;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.context.ApplicationContext;
import com.quaberix.flexcoder2.interfaces.PopUpClickListener;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.quaberix.flexcoder2.system.ResourceGroup;
import com.weltetor.datasource.AbstractTableRow;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SnapShot extends ItemBase
{
    /**
     * Bitmap currently shown. When it is null, both wrap-content sizes fall back to 20.
     */
    public Bitmap image;
    private byte[] bitmapData;
    /**
     * File path of the last picture taken or chosen. Reading PROPERTY_DATA returns "" while this
     * is null or empty.
     */
    private String localFilePath = null;
    /**
     * Display scale as a percentage, recomputed by loadResourceImage. For example, 50 lays the
     * bitmap out at half its width and half its height.
     */
    public int resizeRatio  = 100;
    /**
     * Flex strings resolved through DynamicActivity.getFlexValue. setCameraImage(File) uses the
     * larger of the two as its bound, and resizeBitmap uses each one separately.
     */
    public String maxWidth = "240%w";
    public String maxHeight = "320%w";

    /**
     * Same object as this, used from inside the Runnable and the popup listener.
     */
    private SnapShot instance;

    private RelativeLayout imageView;
    /**
     * Action notified with ON_SUCCESS or ON_ERROR. A plain tap sets it to null, so no event is
     * fired in that case.
     */
    public Action action;

    public Boolean useCamera = true;
    public String cameraString = "";
    /**
     * Unreplaced camera label kept from XML. loadWithTableRow rebuilds cameraString from it, so
     * every row starts again from the original text.
     */
    public String orgCameraString = "";

    public Boolean useGallery = false;
    public String galleryString = "";
    public String orgGalleryString = "";


    /**
     * Source of the displayed bitmap. An id of -1 means that no resource has been set yet.
     */
    public Resource resource;

    /**
     * Starts at the origin and spans the screen width. It installs a click listener, so a tap
     * starts choosing an image.
     */
    public SnapShot(Context context, Page parent, int localResourceId) {
        super(context, parent, localResourceId);
        objectType = ItemConsts.SNAPSHOT;

        instance = this;

        resource = new Resource(-1);
        this.setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), -2);
        setGravity(Gravity.CENTER);

        imageView = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);

        setCameraViewOnClick();
    }

    @Override
    public void load() {
        super.load();
        loadResourceImage();
    }

    @Override
    public void loadWithTableRow(AbstractTableRow row) {
        super.loadWithTableRow(row);

        // Builds both labels from the stored templates rather than from the current values, so
        // replacements from an earlier row do not carry over.
        cameraString = getReplaceStringWithTableRow(row, orgCameraString);
        galleryString = getReplaceStringWithTableRow(row, orgGalleryString);
    }

    public void setUseCamera(boolean value)
    {
        useCamera = value;
    }

    public void setUseGallery(boolean value)
    {
        useGallery = value;
    }

    public void setResourceId(int value)
    {
        // An id of -1 is ignored, and the current image stays in place.
        if(value == -1) {
            return;
        }

        resource.setLocalResourceId(value);
        loadResourceImage();
    }

    public int getMaxWidth()
    {
        return DynamicActivity.instance.getFlexValue(maxWidth);
    }

    public int getMaxHeight()
    {
        return DynamicActivity.instance.getFlexValue(maxHeight);
    }

    /**
     * Picks the smaller of the width and height percentages so that the whole image fits the
     * painted area. For example, a 600x400 image in a 300x400 area gives wRatio 50 and hRatio 100,
     * so resizeRatio is 50 and the image shows at 300x200.
     */
    public void loadResourceImage()
    {
        image = resource.getImage();
        if(image != null) {
            int originW = image.getWidth();
            int originH = image.getHeight();

            System.out.println("Snapshot image size : " + originW + " - " + originH);

            // Integer percentages, so fractions are truncated: 299*100/600 gives 49.
            int wRatio = (getPaintWidth() * 100) / originW;
            int hRatio = (getPaintHeight() * 100) / originH;
            if (wRatio < hRatio) {
                resizeRatio = wRatio;
            } else {
                resizeRatio = hRatio;
            }

            // Runs before the posted Runnable, so position code that asks for the wrap-content
            // sizes already sees the new resizeRatio.
            reloadPosition();

            // View changes are posted to the UI thread because Android only allows views to be
            // changed there.
            DynamicActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(image.getWidth() * resizeRatio / 100, image.getHeight() * resizeRatio / 100);
                    p.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Removes the child and adds it back with new LayoutParams, which replaces the
                    // previous size and centers it.
                    instance.removeAllViews();
                    instance.addView(imageView, p);

                    BitmapDrawable background = new BitmapDrawable(image);
                    imageView.setBackgroundDrawable(background);
                }
            });
        }
        else
        {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getWrapContentWidth()
    {
        if(image != null) {
            // A ratio of 0 is treated as unscaled, so a zero-size layout is never returned for an
            // existing image.
            if (resizeRatio == 0) {
                return image.getWidth();
            } else {
                return (image.getWidth() * resizeRatio / 100);
            }
        }
        // Fallback size used when there is no image.
        return 20;
    }

    @Override
    public int getWrapContentHeight()
    {
        if(image != null) {
            if(resizeRatio == 0) {
                return image.getHeight();
            }
            else
            {
                return (image.getHeight() * resizeRatio / 100);
            }
        }
        return 20;
    }

    public int getResourceId()
    {
        return resource.localResourceId;
    }

    public void setCameraViewOnClick()
    {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelected();
            }
        });
    }

    @Override
    public void onSelected()
    {
        super.onSelected();

        openCameraActivity(null);
    }

    /**
     * Stores the action, then routes the request. With both sources enabled, a popup lists the two
     * labels, and any choice that does not equal cameraString opens the gallery. If the two labels
     * are equal, the camera is always chosen. With neither source enabled, nothing is opened and
     * no event fires.
     */
    public void openCameraActivity(final ScreenCaptureAction action)
    {
        this.action = action;

        if(useCamera && useGallery)
        {
            String[] strings = new String[2];
            strings[0] = cameraString;
            strings[1] = galleryString;

            PopUpClickListener listener = new PopUpClickListener() {
                @Override
                public void itemSlected(int position, String value) {
                    if(value.compareTo(cameraString) == 0)
                    {
                        DynamicActivity.instance.openCameraActivity(instance);
                    }
                    else
                    {
                        DynamicActivity.instance.openImageGalleryActivity(instance);
                    }
                }
            };

            DynamicActivity.instance.openPopUpWindow(strings, "", listener, true);
        }
        else if(useCamera)
        {
            DynamicActivity.instance.openCameraActivity(this);
        }
        else if(useGallery)
        {
            DynamicActivity.instance.openImageGalleryActivity(this);
        }
    }

    /**
     * Stores the action, then asks the activity for a screen capture. Any exception is dropped
     * here, so this call fires no ON_ERROR.
     */
    public void printScreen(PrintScreenAction action)
    {
        this.action = action;
        try {
            DynamicActivity.instance.getPrintScreen(this);
        } catch (Exception e) {
        }
    }

    /**
     * Registers the bitmap as a new resource and shows it, then records a file path. With no
     * absPath the bitmap is first inserted into MediaStore, and that URI is resolved to a path.
     * ON_ERROR fires instead of ON_SUCCESS if a step inside the try threw.
     */
    public void setCameraImage(Bitmap bitmap, String absPath)
    {
        try {
            // The new resource id replaces the current one through setResourceId, which also
            // reloads and shows the image.
            ResourceGroup resourceGroup = ApplicationContext.instance().resourceManager().addResource(-1, "", 0L, bitmap);
            resourceGroup.isDelete = true;

            setResourceId(resourceGroup.getId());

            if(absPath == null) {
                // Saves the bitmap to the device gallery with a title built from the current date
                // and clock. The returned content URI string is then resolved to a file path.
                String path = MediaStore.Images.Media.insertImage(DynamicActivity.instance.getContentResolver(), bitmap, UtilityManager.getDateByStr() + " " + UtilityManager.getClock(), "Flexcoder tmp");
                path = UtilityManager.getRealPathFromURI(Uri.parse(path));
                setLocalFilePath(path);
            }
            else
            {
                String path = UtilityManager.getRealPathFromURI(Uri.parse(absPath));
                setLocalFilePath(path);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            setError();
            return;
        }

        // Reached only when every step in the try succeeded.
        if(this.action != null) {
            this.action.performEvent(Event.ON_SUCCESS);
        }
    }

    /**
     * Scales the image down to fit within both limits while keeping its aspect ratio. It returns
     * the input unchanged if either limit is 0 or less, or if the image already fits. For example,
     * 4000x3000 with limits 1000x1000 gives ratioBitmap 1.333 and ratioMax 1, so the height
     * becomes 1000/1.333 = 750 and the result is 1000x750.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if(width <= maxWidth && height <= maxHeight)
            {
                return image;
            }

            // A box wider than the image's shape limits the height, so the width is derived from
            // it; otherwise the width limits and the height is derived.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    /**
     * Decodes the file, shrinks it, then applies the EXIF rotation. A square bound built from the
     * larger limit keeps the result inside that bound after a 90 or 270 degree turn. If the file
     * cannot be decoded, the outer catch ends the call and fires ON_ERROR.
     */
    public void setCameraImage(File file)
    {
        try {
            String path = file.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int size = Math.max(DynamicActivity.instance.getFlexValue(maxWidth), DynamicActivity.instance.getFlexValue(maxHeight));

            bitmap = resize(bitmap, size, size);
            // EXIF reading or rotation can fail on its own. That failure is only logged, and the
            // unrotated bitmap is still used.
            try {
                Uri bitmapUri = Uri.fromFile(file);
                ExifInterface exif = new ExifInterface(bitmapUri.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                int angle = exifToDegrees(orientation);

                Matrix matrix = new Matrix();
                if (orientation != 0f) {
                    matrix.preRotate(angle);
                }
                // Applies the rotation. For 90 or 270 degrees, the width and height of the result
                // are swapped.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            setCameraImage(bitmap, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            setError();
        }
    }

    public void setLocalFilePath(String path)
    {
        localFilePath = path;
    }

    /**
     * Scales the bitmap down by the larger of its two overshoot percentages, keeping its aspect
     * ratio. It never scales up, and it uses no filtering. For example, 800x600 with limits of 400
     * and 400 gives wRatio 200 and hRatio 150, so both sides are divided by 2, giving 400x300.
     */
    public Bitmap resizeBitmap(Bitmap bitmap)
    {
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();

        int wRatio = (originW * 100)/ DynamicActivity.instance.getFlexValue(maxWidth);
        int hRatio = (originH * 100)/ DynamicActivity.instance.getFlexValue(maxHeight);

        if(wRatio > hRatio) {
            if (wRatio > 100) {
                originW = originW * 100 / wRatio;
                originH = originH * 100 / wRatio;
            }
        }
        else
        {
            if (hRatio > 100) {
                originW = originW * 100 / hRatio;
                originH = originH * 100 / hRatio;
            }
        }

        return Bitmap.createScaledBitmap(bitmap, originW, originH, false);
    }

    /**
     * Fires ON_ERROR on the stored action, if there is one.
     */
    public void setError()
    {
        if (this.action != null) {
            this.action.performEvent(Event.ON_ERROR);
        }
    }

    /**
     * Encodes the bitmap as PNG into bitmapData. PNG is lossless, so the quality argument of 0 is
     * ignored.
     */
    public void convertBitmapToByteArray(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        bitmapData = stream.toByteArray();
    }

    @Override
    public void readPropertiesXML(Node node) {
        NodeList nodeList = node.getChildNodes();
        for(int i = 0; i < nodeList.getLength(); i++)
        {
            Node currentNode = nodeList.item(i);
            if(currentNode.getNodeName().compareTo("PROPERTY") == 0)
            {
                // Expects both Name and Value attributes on each PROPERTY node.
                String name = currentNode.getAttributes().getNamedItem("Name").getNodeValue();
                String value = currentNode.getAttributes().getNamedItem("Value").getNodeValue();

                if(name.compareTo("ResourceId") == 0)
                {
                    // setResourceId already loads the image once. The second load after readXML
                    // picks up whatever readXML changed in the resource.
                    setResourceId(Integer.parseInt(value));
                    resource.readXML(currentNode);
                    loadResourceImage();
                    this.reloadPosition();
                }
                else if(name.compareTo("MaxWidth") == 0)
                {
                    this.maxWidth = value;
                }
                else if(name.compareTo("MaxHeight") == 0)
                {
                    this.maxHeight = value;
                }
                else if(name.compareTo("UseCamera") == 0)
                {
                    useCamera = Boolean.parseBoolean(value);
                }
                else if(name.compareTo("UseGallery") == 0)
                {
                    useGallery = Boolean.parseBoolean(value);
                }
                else if(name.compareTo("CameraString") == 0)
                {
                    cameraString = value;
                    orgCameraString = value;
                }
                else if(name.compareTo("GalleryString") == 0)
                {
                    galleryString = value;
                    orgGalleryString = value;
                }
                else
                {
                    super.readPropertiesXML(currentNode);
                }
            }
        }
    }

    @Override
    public Element createPropertiesXML(Document doc, Element rootElement) {
        Element currentNode = super.createPropertiesXML(doc, rootElement);

        Element resourceElement = doc.createElement("PROPERTY");
        resourceElement.setAttribute("Name", "ResourceId");
        resourceElement.setAttribute("Value", "" + getResourceId());
        resource.createXML(doc, resourceElement);
        currentNode.appendChild(resourceElement);

        Element maxWidthElement = doc.createElement("PROPERTY");
        maxWidthElement.setAttribute("Name", "MaxWidth");
        maxWidthElement.setAttribute("Value", maxWidth);
        currentNode.appendChild(maxWidthElement);

        Element maxHeightElement = doc.createElement("PROPERTY");
        maxHeightElement.setAttribute("Name", "MaxHeight");
        maxHeightElement.setAttribute("Value", maxHeight);
        currentNode.appendChild(maxHeightElement);

        Element useCameraElement = doc.createElement("PROPERTY");
        useCameraElement.setAttribute("Name", "UseCamera");
        useCameraElement.setAttribute("Value", "" + useCamera);
        currentNode.appendChild(useCameraElement);

        Element useGalleryElement = doc.createElement("PROPERTY");
        useGalleryElement.setAttribute("Name", "UseGallery");
        useGalleryElement.setAttribute("Value", "" + useGallery);
        currentNode.appendChild(useGalleryElement);

        Element cameraStringElement = doc.createElement("PROPERTY");
        cameraStringElement.setAttribute("Name", "CameraString");
        cameraStringElement.setAttribute("Value", cameraString);
        currentNode.appendChild(cameraStringElement);

        Element galleryStringElement = doc.createElement("PROPERTY");
        galleryStringElement.setAttribute("Name", "GalleryString");
        galleryStringElement.setAttribute("Value", galleryString);
        currentNode.appendChild(galleryStringElement);

        return currentNode;
    }

    @Override
    public boolean setPropertyValue(String key, String value) {
        if(!super.setPropertyValue(key, value))
        {
            if(key.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE) == 0)
            {
                resource.setParams(value);
                loadResourceImage();
                this.reloadPosition();
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_DATA) == 0)
            {
                // Only clearing is supported through this key (see setImageData).
                setImageData(value);
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Max_Width) == 0)
            {
                maxWidth = value;
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Max_Height) == 0)
            {
                this.maxHeight = value;
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Use_Camera) == 0)
            {
                setUseCamera(Boolean.parseBoolean(value));
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Use_Gallery) == 0)
            {
                setUseGallery(Boolean.parseBoolean(value));
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Camera_String) == 0)
            {
                // Changes the shown label but not orgCameraString, so the next loadWithTableRow
                // rebuilds the label from the template.
                this.cameraString = value;
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Gallery_String) == 0)
            {
                this.galleryString = value;
                return true;
            }
        }
        else
        {
            return true;
        }

        return false;
    }

    @Override
    public String getPropertyValueForDB(String key) {
        if(key.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE) == 0 && resource != null)
        {
            return resource.getParamsForDB();
        }
        return super.getPropertyValueForDB(key);
    }

    @Override
    public String getPropertyValue(String key) {
        String string = super.getPropertyValue(key);
        if(string != null)
        {
            return string;
        }
        else
        {
            if(key.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE) == 0) {
                return resource.getParams();
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_DATA) == 0) {
                return getImageDataWithBase64();
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Max_Width) == 0) {
                return maxWidth;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Max_Height) == 0) {
                return maxHeight;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Use_Camera) == 0) {
                return "" + useCamera;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Use_Gallery) == 0) {
                return "" + useGallery;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Camera_String) == 0) {
                return cameraString;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_Gallery_String) == 0) {
                return galleryString;
            }
        }
        return string;
    }

    /**
     * Clears the image, the file path and the background only when the value is null, empty or the
     * text "null". Any other value has no effect.
     */
    public void setImageData(String orgData)
    {
        if(orgData == null || orgData.compareTo("") == 0 || orgData.compareTo("null") == 0)
        {
            image = null;
            localFilePath = null;
            imageView.setBackgroundColor(Color.TRANSPARENT);
            reloadPosition();
        }
    }

    /**
     * Registers the file as an XML attachment under a key made from a marker prefix plus the path,
     * and returns that same key. It returns "" when there is no path.
     */
    public String getImageDataWithBase64()
    {
        if(localFilePath == null || localFilePath.compareTo("") == 0)
        {
            return "";
        }
        else
        {
            XMLManager.getInstance().addAttachment("[*!" + localFilePath, localFilePath);
            return "[*!" + localFilePath;
        }
    }

    /**
     * Maps the three EXIF rotation codes to degrees. Every other code, including normal, undefined
     * and the flipped ones, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }
}
