/*
 * Displays one image inside a page item. The image comes from a local resource (type 1), a remote
 * URL fetched through MediaManager (type 2) or a color string (type 3). loadResourceImage is the
 * hub: load, loadWithTableRow, setResourceId, property changes, width changes and finished
 * downloads all call it. It sizes the TouchImageView to the paint area minus the flex-scaled
 * background margins. resizeRatio, a percentage, is shared by that sizing, the wrap-content
 * getters and onFinish. Most view changes are posted to the UI thread through
 * DynamicActivity.instance, and settings round-trip through PROPERTY elements in XML.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.interfaces.ImageScaleAndDragInterface;
import com.quaberix.flexcoder2.interfaces.PictureObjectListener;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.DownloadListener;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tree.ProgressBarC;
import com.weltetor.datasource.AbstractTableRow;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Picture extends ItemBase implements DownloadListener, PictureObjectListener {
	private final static String TAG="Weltetor.Picture";
	/**
	 * Only CENTER_VERTICAL, TOP and BOTTOM map to a layout rule; any other gravity adds no
	 * vertical rule.
	 */
	public int vertical = Gravity.CENTER_VERTICAL;
	/**
	 * Only CENTER_HORIZONTAL, LEFT and RIGHT map to a layout rule; any other gravity adds no
	 * horizontal rule.
	 */
	private int horizantal = Gravity.CENTER_HORIZONTAL;
	public Bitmap image;
	public Resource resource;
	public Resource errorResource;
	/**
	 * When true, FIT_XY scaling overrides backgroundScaleMode in syncronizeImageScaleMode.
	 */
	public Boolean autoFit = false;
	public Boolean indicatorEnable = false;
	public Boolean zoomingEnable = false;
	/**
	 * Percentage applied to the bitmap or drawable's own size. The wrap-content getters treat 0 as
	 * unscaled, and loadResourceImage and onFinish recompute it.
	 */
	public int resizeRatio = 100;
	/**
	 * CENTER_CROP and FIT_CENTER are honoured; any other string falls back to FIT_XY.
	 */
	public String backgroundScaleMode = "FIT_CENTER";
	public TouchImageView imageView;
	public int resourceId;
	
	private ProgressBarC progressBar;
	
	/**
	 * Self reference handed to MediaManager from inside an anonymous Runnable, where this would
	 * mean the Runnable.
	 */
	private Picture instance;
	public Picture(Context context,Page page,int id)
	{
		super(context,page,id);
		objectType=ItemConsts.PICTURE;
		instance=this;
		
		// Both resources start at id -1, the value that the setters and getErrorResourceId treat
		// as no resource.
		resource= new Resource(-1);
		errorResource= new Resource(-1);
		
		// Default frame is full screen width and 150 high, at the origin.
		this.setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), 150);
		imageView = new TouchImageView(context);
			
		// The image view fills the item until loadResourceImage replaces its layout params.
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
		rparams.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(imageView, rparams);
		
	}
	public void activateZooming(boolean zoomingEnable)
	{
		if(imageView!=null)
			imageView.setZoomEnable(zoomingEnable);
	}
	
	public void openProgressBar()
	{
		// View changes are posted to the UI thread; onStart calls this when a load begins.
		DynamicActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(indicatorEnable)
				{
					if(progressBar==null)
						progressBar=new ProgressBarC(context);
					// Removing first stops a repeated start from adding the same bar twice, since
					// a view with a parent cannot be added again.
					removeView(progressBar);
					RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
					lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
					
					addView(progressBar,lparams);
				}

			}
			
		});

	}
	
	public void stopProgressBar()
	{
		DynamicActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(progressBar!=null)
					removeView(progressBar);

			}
			
		});
	}
	public void setResourceId(int resourceId)
	{
		// -1 means no resource: the current resource is left as it is and nothing reloads.
		if(resourceId==-1)
			return;
		resource.setLocalResourceId(resourceId);
		loadResourceImage();
	}
	/**
	 * Only records the fallback image, which later remote loads pass to MediaManager via
	 * errorResource.getImage().
	 */
	public void setErrorResourceId(int resourceId)
	{
		if(resourceId==-1)
			return;
		errorResource.setLocalResourceId(resourceId);
	}
	
	@Override
	public void reloadPosition()
	{
		super.reloadPosition();
		// Reloads only when the stored width and the painted width differ, so a move that keeps
		// the size skips the reload.
		if(width!=getPaintWidth())
			loadResourceImage();
	}
	
	public void loadResourceImage()
	{
		
		// 2: remote URL
		if(resource.getResourceType()==2)
		{
			// Hands the view, URL, fallback bitmap, target size, indicator flag and this item as
			// listener to MediaManager. It then sizes the view to the paint area minus margins:
			// paint 300 by 200 with margins of 10 on each side gives a 280 by 180 view.
			DynamicActivity.instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imageView.setBackgroundColor(Color.TRANSPARENT);
					MediaManager.instance.getImage(imageView,resource.url,errorResource.getImage(),getPaintWidth(),getPaintHeight(),indicatorEnable,instance);	
					
					int width=getPaintWidth();
					int height=getPaintHeight();
					int marginLeft=DynamicActivity.instance.getFlexValue(bgMarginLeft);
					int marginRight=DynamicActivity.instance.getFlexValue(bgMarginRight);
					int marginTop=DynamicActivity.instance.getFlexValue(bgMarginTop);
					int marginBottom=	DynamicActivity.instance.getFlexValue(bgMarginBottom);
					
					RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
							width-(marginLeft+marginRight), height-(marginTop+marginBottom));
					
					rparams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

					// Vertical and horizontal rules are chosen independently; without a rule
					// RelativeLayout places the view at the top or left.
					if(vertical==Gravity.CENTER_VERTICAL)
						rparams.addRule(RelativeLayout.CENTER_VERTICAL);
					else if(vertical==Gravity.TOP)
						rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					else if(vertical==Gravity.BOTTOM)
						rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					if(horizantal==Gravity.CENTER_HORIZONTAL)
						rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					else if(horizantal==Gravity.LEFT)
						rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					else if(horizantal==Gravity.RIGHT)
						rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imageView.setLayoutParams(rparams);	
					
				}
				
			});

		// 1: local image
		}else if(resource.getResourceType()==1)
		{
			// Reset first so that, if no bitmap is found, the wrap-content getters treat the size
			// as unscaled.
			resizeRatio = 0;
			Bitmap tmpImage=resource.getImage(this);
			image = tmpImage;
			if(tmpImage!=null)
			{
				
				int marginLeft=DynamicActivity.instance.getFlexValue(bgMarginLeft);
				int marginRight=DynamicActivity.instance.getFlexValue(bgMarginRight);
				int marginTop=DynamicActivity.instance.getFlexValue(bgMarginTop);
				int marginBottom=	DynamicActivity.instance.getFlexValue(bgMarginBottom);
				
				int imageWidth = tmpImage.getWidth();
				int imageHeight = tmpImage.getHeight();
				// Taking the smaller ratio fits the whole bitmap inside the margin box and keeps
				// its aspect ratio, with integer division truncating. Example: a 280 by 180 box
				// and a 560 by 240 bitmap give 50 and 75, so resizeRatio is 50 and the bitmap
				// shows at 280 by 120.
				int ratioWidth = (getPaintWidth()-(marginLeft+marginRight)) * 100/imageWidth; 
				int ratioHeight = (getPaintHeight()-(marginTop+marginBottom)) *100/ imageHeight; 
				resizeRatio = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
				// The sizing is posted to the UI thread, while the scale type is set directly on
				// the calling thread.
				reloadImageSize();
				syncronizeImageScaleMode();
			}else
			{
				// Clears the view so the previous image does not stay visible.
				DynamicActivity.instance.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						imageView.setImageBitmap(null);
					}
					
				});
			}
		// 3: plain color
		}else if(resource.getResourceType()==3)
		{
			
			imageView.setImageBitmap(null);
			// resource.url holds a color string here; Color.parseColor throws
			// IllegalArgumentException on a format it does not know.
			imageView.setBackgroundColor(Color.parseColor(resource.url));
			

		}
		
		
		
	}

	// Applies the current resize ratio and margins to the image view on the UI thread
	public void reloadImageSize(){
		Logger.debug(Picture.class.getName(), "reloadImageSize", "", 0);
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adjustLayoutParams();
			}
		});
	}
	
	/**
	 * Called on the UI thread by reloadImageSize. Does nothing while image is null. Otherwise it
	 * updates margins and alignment rules on the view's current params, then shows image.
	 */
	private void adjustLayoutParams(){
		if (image != null) {
			int imageWidth = image.getWidth() * resizeRatio/100;
			int imageHeight = image.getHeight() * resizeRatio/100;
			int marginLeft = DynamicActivity.instance
					.getFlexValue(bgMarginLeft);
			int marginRight = DynamicActivity.instance
					.getFlexValue(bgMarginRight);
			int marginTop = DynamicActivity.instance
					.getFlexValue(bgMarginTop);
			int marginBottom = DynamicActivity.instance
					.getFlexValue(bgMarginBottom);
			int width = getPaintWidth();
			int height = getPaintHeight();
			Log.i(TAG, "id:"+this.getId()+"-w:"+(width - (marginLeft + marginRight))+"h:"+(height
							- (marginTop + marginBottom)));

			Log.i(TAG, "id:"+this.getId()+"-marginLeft:"+marginLeft);
			Log.i(TAG, "id:"+this.getId()+"-marginRight:"+marginRight);
			Log.i(TAG, "id:"+this.getId()+"-marginBottom:"+marginBottom);
			Log.i(TAG, "id:"+this.getId()+"-marginTop:"+marginTop);
			
			// The cast holds because the constructor and loadResourceImage install
			// RelativeLayout.LayoutParams on imageView.
			RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			rparams.setMargins(marginLeft, marginTop, marginRight,
					marginBottom);

			if (vertical == Gravity.CENTER_VERTICAL)
				rparams.addRule(RelativeLayout.CENTER_VERTICAL);
			else if (vertical == Gravity.TOP)
				rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else if (vertical == Gravity.BOTTOM)
				rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (horizantal == Gravity.CENTER_HORIZONTAL)
				rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			else if (horizantal == Gravity.LEFT)
				rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else if (horizantal == Gravity.RIGHT)
				rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			imageView.setLayoutParams(rparams);
			imageView.setImageBitmap(image);
		}
	}
	
	@Override
	public void load()
	{
		// A missing touch event is caught and logged, so loading still goes on.
		try{
			if(getEvent(Event.ON_TOUCH).actions.size()>0) 
				setClickListener();

		}catch(Exception e){
			Logger.debug(Picture.class.getName(), "load", "exeception => "+ExceptionUtils.convertToString(e),0);
		}
		// Base loading runs before the image load and the scale-type sync.
		super.load();
		loadResourceImage();
		syncronizeImageScaleMode();
		invalidate();
		imageView.setContentDescription(accessibilityLabel);
		// An empty accessibility label hides the image from accessibility services.
		imageView.setImportantForAccessibility((accessibilityLabel.length() <= 0) ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO); 

	}
	@Override
	public void loadWithTableRow(AbstractTableRow tableRow)
	{
		Logger.debug(Picture.class.getName(), "loadWithTableRow", "tableRow => "+tableRow.toString(),0);
		super.loadWithTableRow(tableRow);
		
		// Without an original URL, the existing params are kept unchanged.
		String tmpURL=resource.getOrgUrl();
		String params=resource.getParams();
		if(tmpURL!=null&&tmpURL.compareTo("")!=0)
			params=getReplaceStringWithTableRow(tableRow,resource.getOrgUrl());

		
		if(params!=null)
		{
			if(params.compareTo("")!=0&&params.startsWith("http")==false&&params.startsWith("www")==false)
			{
				resource.setParams(params);
				
			}else
			{
				resource.setUrl(params);
				if(params.startsWith("http")==true||params.startsWith("www")==true)
				{
					// 2: remote URL
					resource.setResourceType(2);
				}
			}
		}
		// Zoom is reset so the new image does not start at the previous image's scale and pan.
		imageView.resetZoom();
		loadResourceImage();
		Log.e("createTreeGroup", "loadResourceImage : "+resource.getParams());
		try{
			imageView.setContentDescription(accessibilityLabel);
			imageView.setImportantForAccessibility((accessibilityLabel.length() <= 0) ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO); 

			if(getEvent(Event.ON_TOUCH).actions.size()>0) 
				setClickListener();

		}catch(Exception e){}
	}
	
	/**
	 * Only enabling changes the scale type here; disabling leaves FIT_XY until
	 * syncronizeImageScaleMode runs again.
	 */
	public void setAutoFit(boolean autoFit)
	{
		if(this.autoFit!=autoFit)
		{
			this.autoFit=autoFit;
			if(autoFit)
			{
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
		}
	}
	public void setIndicatorEnable(boolean indicatorEnable)
	{
		if(this.indicatorEnable!=indicatorEnable)
		{
			this.indicatorEnable=indicatorEnable;
			
		}
	}
	
	/**
	 * The view is updated only when the flag actually changes.
	 */
	public void setZoomingEnable(boolean zoomingEnable)
	{
		if(this.zoomingEnable!=zoomingEnable)
		{
			this.zoomingEnable=zoomingEnable;
			activateZooming(zoomingEnable);
		}
	}

	/**
	 * Prefers the loaded bitmap, then the view's drawable, scaled by resizeRatio percent, where 0
	 * means unscaled. With neither it returns 20. Example: width 400 at ratio 50 gives 200.
	 */
	@Override
	public int getWrapContentWidth()
	{
		if(image!=null)
			if(resizeRatio==0)
				return image.getWidth();
			else
				return image.getWidth()*resizeRatio/100;
		else if(imageView.getDrawable()!=null)
			if(resizeRatio==0)
				return imageView.getDrawable().getIntrinsicWidth();
			else
				return imageView.getDrawable().getIntrinsicWidth()*resizeRatio/100;
		return 20;
	}
	
	/**
	 * Same rule as getWrapContentWidth, applied to height.
	 */
	@Override
	public int getWrapContentHeight()
	{
		if(image!=null)
			if(resizeRatio==0)
				return image.getHeight();
			else
				return image.getHeight()*resizeRatio/100;
		else if(imageView.getDrawable()!=null)
		{
			if(resizeRatio==0)
				return imageView.getDrawable().getIntrinsicHeight();
			else
				return imageView.getDrawable().getIntrinsicHeight()*resizeRatio/100;
		}
		return 20;
	}
	
	public int getResourceId()
	{
		return resource.localResourceId;
	}
	
	public int getErrorResourceId()
	{
		if(errorResource!=null)
			return errorResource.localResourceId;
		return -1;
	}
	
	/**
	 * Only a tap on the image view, not on the whole item, triggers onSelected.
	 */
	public void setClickListener()
	{
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelected();
				
			}
		});
	}

	/**
	 * Resource id, both alignments and scale type are always written. Error resource, auto-fit,
	 * zoom and indicator are written only when set, so a reader must treat missing entries as
	 * defaults.
	 */
	@Override
	public Element createPropertiesXML(Document doc,Element root)
	{
		Element properties = super.createPropertiesXML(doc, root);
		Element property;
		
		property = doc.createElement("PROPERTY");
		property.setAttribute("Name", "ResourceId");
		property.setAttribute("Value", getResourceId()+"");
		// The resource's own XML is nested inside its PROPERTY element; readPropertiesXML reads it
		// back from the same node.
		resource.createXML(doc, property);
		properties.appendChild(property);
		
		property = doc.createElement("PROPERTY");
		property.setAttribute("Name", "VerticalAlignment");
		property.setAttribute("Value", DynamicActivity.instance.getAlignmentType(vertical,true));
		properties.appendChild(property);

		property = doc.createElement("PROPERTY");
		property.setAttribute("Name", "HorizontalAlignment");
		property.setAttribute("Value", DynamicActivity.instance.getAlignmentType(horizantal,false));
		properties.appendChild(property);
		
		if(errorResource!=null&&errorResource.localResourceId!=-1)
		{
			property = doc.createElement("PROPERTY");
			property.setAttribute("Name", "ErrorResourceId");
			property.setAttribute("Value", getErrorResourceId()+"");
			if(errorResource!=null)
				errorResource.createXML(doc, property);
			properties.appendChild(property);
		}
		
		if(autoFit)
		{
			property = doc.createElement("PROPERTY");
			property.setAttribute("Name", ItemPropertyConsts.PROPERTY_AUTOFIT);
			property.setAttribute("Value", autoFit+"");
			properties.appendChild(property);
		}
		if(zoomingEnable)
		{
			property = doc.createElement("PROPERTY");
			property.setAttribute("Name", ItemPropertyConsts.PROPERTY_ZOOMINGENABLE);
			property.setAttribute("Value", zoomingEnable+"");
			properties.appendChild(property);
		}
		if(indicatorEnable)
		{
			property = doc.createElement("PROPERTY");
			property.setAttribute("Name", ItemPropertyConsts.PROPERTY_INDICATOR_ENABLE);
			property.setAttribute("Value", indicatorEnable+"");
			properties.appendChild(property);
		}
		
		property = doc.createElement("PROPERTY");
		property.setAttribute("Name", "Image Scale Type");
		property.setAttribute("Value", backgroundScaleMode);
		properties.appendChild(property);
		return properties;
	}

	/**
	 * Every PROPERTY child needs Name and Value attributes. Names not handled here go to the base
	 * class.
	 */
	@Override
	public void readPropertiesXML(org.w3c.dom.Node property)
	{
		org.w3c.dom.NodeList propertyies = property.getChildNodes();
		for(int i = 0; i < propertyies.getLength(); i++) {
			org.w3c.dom.Node thisProperty = propertyies.item(i);
			if (thisProperty.getNodeName().compareTo("PROPERTY") == 0) {
				String name = thisProperty.getAttributes().getNamedItem("Name").getNodeValue();
				String value = thisProperty.getAttributes().getNamedItem("Value").getNodeValue();
		
				if (name.compareTo("ResourceId") == 0) {
					// Integer.parseInt throws NumberFormatException on a non-numeric value.
					// setResourceId loads with the id alone, then readXML restores the rest of the
					// resource, and reloadPosition reloads if the painted width changed.
					setResourceId(Integer.parseInt(value));
					resource.readXML(thisProperty);
					reloadPosition();
				}else if (name.compareTo("ErrorResourceId") == 0)
				{
					setErrorResourceId(Integer.parseInt(value));
					errorResource.readXML(thisProperty);
				}
				else if (name.compareTo("VerticalAlignment") == 0) {
					// Alignment only updates the fields; it takes effect at the next image load or
					// resize.
					vertical = DynamicActivity.instance.getAlignment(value, true);
				}else if (name.compareTo("HorizontalAlignment") == 0) {
					horizantal = DynamicActivity.instance.getAlignment(value,false);

				}else if (name.compareTo(ItemPropertyConsts.PROPERTY_AUTOFIT) == 0) {
					setAutoFit(Boolean.parseBoolean(value));

				}else if (name.compareTo(ItemPropertyConsts.PROPERTY_INDICATOR_ENABLE) == 0) {
					setIndicatorEnable(Boolean.parseBoolean(value));

				}else if (name.compareTo(ItemPropertyConsts.PROPERTY_ZOOMINGENABLE) == 0) {
					setZoomingEnable(Boolean.parseBoolean(value));

				}else if ("Image Scale Type".equals(name)) {
					setBackgroundScaleMode(value);
				} else {
					super.readPropertiesXML(thisProperty);
				}
			}
		}
	}
    
	/**
	 * Base properties take priority. The resource property replaces params, then reloads the image
	 * and position. Unhandled names return false.
	 */
	@Override
	public boolean setPropertyValue(String name,String value)
	{
		if(super.setPropertyValue(name, value)==true)
			return true;
		else if(name.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE)==0)
		{
			resource.setParams(value);
			loadResourceImage();
			reloadPosition();
			return true;
		}
		else if ("Image Scale Type".equals(name)) {
			setBackgroundScaleMode(value);
			return true;
		}
		return false;
		
	}
	
	/* Set the scale mode of image(FIT_CENTER/FIT_XY/CENTER_CROP) */
	private void setBackgroundScaleMode (String backgroundScaleMode) 
	{
		this.backgroundScaleMode = backgroundScaleMode;
		syncronizeImageScaleMode();
	}

	/**
	 * autoFit forces FIT_XY; otherwise CENTER_CROP and FIT_CENTER map directly, and any other
	 * string, null included, gives FIT_XY.
	 */
	private void syncronizeImageScaleMode() {
		if (autoFit) {				
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}else if("CENTER_CROP".equals(backgroundScaleMode)) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else if ("FIT_CENTER".equals(backgroundScaleMode)) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER );
		}else {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	@Override
	public String getPropertyValueForDB(String name)
	{
		// The resource property is stored through getParamsForDB; all other names go to the base
		// class.
		if(name.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE)==0 && resource!=null)
		{
			return resource.getParamsForDB();
		}else
		{
			return super.getPropertyValueForDB(name);
		}
	}
	
	@Override
	public String getPropertyValue(String name)
	{
		// Base values take priority. Only when the base returns null are the resource params or
		// scale mode consulted; other names stay null.
		String tmpString=super.getPropertyValue(name);
		if(tmpString==null)
		{
			if(name.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE)==0)
			{
				if(resource!=null)
					return resource.getParams();
			} else if (name.equals("Image Scale Type"))
			{
				return backgroundScaleMode;
			}
		}

		return tmpString;

	}
	@Override
	public void downloadFinished(Bitmap downloadImage) {
		// Re-runs loadResourceImage on the UI thread, which for a remote resource asks
		// MediaManager for the image again.
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				loadResourceImage();
			}
		});
	}
	@Override
	public void downloadCanceled(String Error) {
		
	}
	@Override
	public void onStart() {
		// Shows the indicator when a load starts, but only if indicatorEnable is set.
		openProgressBar();
	}
	@Override
	public void onProgress(int currentPercentage) {
		
	}
	@Override
	public void onFinish() {
		stopProgressBar();
		if(imageView!=null)
		{
			// fixTrans readjusts the TouchImageView to the new drawable before any resizing.
			imageView.fixTrans();
			
			// The resize runs only when the bottom or the right edge wraps its content. The ratio
			// is computed from the drawable's intrinsic size, which must be set at this point.
			if(relativeBottom.isWrapContent || relativeRight.isWrapContent)
			{
				int paintImageWidth=imageView.getDrawable().getIntrinsicWidth();
				int paintImageHeight=imageView.getDrawable().getIntrinsicHeight();
				int ratioWidth = (width-(marginLeft+marginRight)) * 100/paintImageWidth; 
				int ratioHeight = (height-(marginTop+marginBottom)) *100/ paintImageHeight; 
				// Bottom wrapping alone scales by width, right wrapping alone by height, and both
				// wrapping by 100. Example: an available width of 200 and a drawable 400 wide give
				// a ratio of 50.
				if(relativeBottom.isWrapContent == true && relativeRight.isWrapContent == false)
					resizeRatio = ratioWidth;
				else if(relativeBottom.isWrapContent == false && relativeRight.isWrapContent == true)
					resizeRatio = ratioHeight;
				else
					resizeRatio = 100;
				
				// The item's params are resized first, then the image view's, both to the same
				// wrap-content size.
				RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams)getLayoutParams();
				parentParams.width=getWrapContentWidth();
				parentParams.height=getWrapContentHeight();
				setLayoutParams(parentParams);
				RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
				rparams.width=getWrapContentWidth();
				rparams.height=getWrapContentHeight();
				imageView.setLayoutParams(rparams);
			}
		}
	}
	@Override
	public void onError() {
		stopProgressBar();
		
	}
	public void setImageInterface(ImageScaleAndDragInterface imageScaleAndDragInterface) {
		
	}
	
}
