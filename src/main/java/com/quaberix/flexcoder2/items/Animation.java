/*
 * Animation is a page item that shows one TouchImageView and can either display a single Resource
 * or step that view through a list of frame Resources. Frame settings (duration, repeat count, a
 * per-row template) come from readPropertiesXML, and refresh/loadWithTable turn each data-table
 * row into a Resource in listItem. nextImage then shows the frames on a Handler, spacing them by
 * the duration divided by the frame count. loadResourceImage branches on the resource type: type 2
 * goes through MediaManager, with this item as the listener whose callbacks drive the progress bar
 * and reloading; type 1 decodes a bitmap and fits it; type 3 paints a colour. View changes are
 * mostly posted to DynamicActivity.instance's UI thread.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.interfaces.PictureObjectListener;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.DownloadListener;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tree.ProgressBarC;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Animation extends ItemBase implements DownloadListener, PictureObjectListener {

	public int resourceId;
	/**
	 * Gravity constant turned into a RelativeLayout rule in loadResourceImage and
	 * adjustLayoutParams; a value other than CENTER_VERTICAL, TOP or BOTTOM adds no vertical rule.
	 */
	public int vertical = Gravity.CENTER_VERTICAL;
	public Bitmap image;
	public String imageSource = "";
	private TouchImageView imageView;
	private ProgressBarC progressBar;
	private static final String TAG = "Weltetor.Picture";
	/**
	 * indicatorEnable gates the progress bar and is passed to MediaManager; autoFit forces FIT_XY
	 * in syncronizeImageScaleMode; each flag is written to XML only when true.
	 */
	public Boolean autoFit = false, indicatorEnable = false, zoomingEnable = false;
	/**
	 * Same mapping as vertical, for CENTER_HORIZONTAL, LEFT and RIGHT.
	 */
	private int horizantal = Gravity.CENTER_HORIZONTAL;
	/**
	 * Percentage of the bitmap's own size; 0 makes the wrap-content sizes double the bitmap
	 * instead.
	 */
	public int resizeRatio = 100;

	/**
	 * Both start at id -1, which setResourceId and setErrorResourceId treat as "leave unchanged".
	 */
	public Resource resource, errorResource;

	/**
	 * Matched by string in syncronizeImageScaleMode; any unrecognised value ends up as FIT_XY.
	 */
	public String backgroundScaleMode = "FIT_CENTER";
	
	
    String anim_type;
    /**
     * Time in milliseconds for one pass over all frames; nextImage divides it by the frame count.
     */
    float anim_duration;
    
    /**
     * Extra passes left; nextImage decrements it on each wrap and stops once it reaches 0.
     */
    int repeat_count;
	
	/**
	 * Template filled per row by getReplaceStringWithTableRow to build each frame's Resource
	 * params.
	 */
	String images_data = "";
	
	private Vector imageArray;
	
	/**
	 * Frames in table-row order, rebuilt from scratch by each loadWithTable.
	 */
	List<Resource> listItem = new ArrayList<Resource>();	
	private int currentIndex;
	private int endIndex;   
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so frame steps run on
     * that thread.
     */
    Handler handler = new Handler();
    /**
     * Lets the anonymous Runnable in loadResourceImage hand this item to MediaManager as the
     * listener.
     */
    private Animation instance;
	
	/**
	 * Defaults to full screen width and 150 high; the image view fills the item and is centred.
	 */
	public Animation(Context context, Page page, int objectId) {
		super(context, page, objectId);

		instance = this;
		objectType = ItemConsts.ANIMATION;
		resource = new Resource(-1);
		errorResource = new Resource(-1);
		setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), 150);

		imageView = new TouchImageView(context);
		RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(imageView, imageViewParam);
	}

	public void openProgressBar() {
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			public void run() {

				// Removing before adding matters because addView throws if the bar already has a
				// parent; this also re-centres a bar that is already showing.
				if (indicatorEnable) {
					if (progressBar == null) {
						progressBar = new ProgressBarC(context);
					}
					removeView(progressBar);
					RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					addView(progressBar, progressParam);
				}
			}
		});
	}

	public void stopProgressBar() {
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				if (progressBar != null) {
					removeView(progressBar);
				}
			}
		});
	}

	/**
	 * Besides storing the id, it reloads the image at once; loadWithTable calls it per row, so the
	 * main resource ends on the last row's id.
	 */
	public void setResourceId(int resourceId) {
		if (resourceId == -1) {
			return;
		}
		resource.setLocalResourceId(resourceId);
		loadResourceImage();
	}

	public void setErrorResourceId(int resId) {
		if (resId == -1) {
			return;
		}
		errorResource.setLocalResourceId(resId);
	}

	/**
	 * Width is captured before super recomputes the position, so the image is re-fitted only when
	 * the paint width actually changed.
	 */
	@Override
	public void reloadPosition() {
		int tempWidth = getWidth();
		super.reloadPosition();
		if (tempWidth != getPaintWidth()) {
			loadResourceImage();
		}
	}

	// Used to loop
    public void nextImage(){  
      
        endIndex = listItem.size();  
      
        image = listItem.get(currentIndex).getImage(this);
		imageView.setImageBitmap(image);  
      
        currentIndex++;  
      
      
        Runnable runnable = new Runnable() {  
      
            @Override  
            public void run() {  
                
                // Trace with 3 frames and repeat_count 2: frames 0,1,2 show, wrap (count 1), 0,1,2
                // show, wrap (count 0), frame 0 shows, then the next step sees count 0 and stops;
                // a starting count of 0 shows just the first frame.
                if(currentIndex>=endIndex && repeat_count>0){
                    currentIndex = 0;  
                    repeat_count--;
        			nextImage();  
                }                 
                else if( repeat_count<=0)
                	 handler.removeCallbacks(this); 
                else              	
        			nextImage(); 
                
            }  
      
        };  
      
        // The duration is cast to long before dividing, so the division is integer: 1000 ms over 3
        // frames gives 333 ms per frame.
        handler.postDelayed(runnable, (long)anim_duration/listItem.size());  
    }  	
	
	/**
	 * Type 2 work runs wholly on the UI thread; types 1 and 3 run on the caller's thread and post
	 * only part or none of their view changes.
	 */
	public void loadResourceImage() {
		Logger.debug(Animation.class.getName(), "loadResourceImage", "ResourceType = " + resource.getResourceType(), 0);
		if (resource.getResourceType() == 2) {
			DynamicActivity.instance.runOnUiThread(new Runnable() {
				public void run() {
					imageView.setBackgroundColor(Color.TRANSPARENT);
					// Passes the error resource's bitmap, the paint size and this item, so
					// onStart, onFinish, onError and downloadFinished come back here.
					MediaManager.instance.getImage(imageView, resource.url, errorResource.getImage(), getPaintWidth(), getPaintHeight(),
							indicatorEnable, instance);

					int width = getPaintWidth();
					int height = getPaintHeight();
					int marginLeft = DynamicActivity.instance.getFlexValue(bgMarginLeft);
					int marginRight = DynamicActivity.instance.getFlexValue(bgMarginRight);
					int marginTop = DynamicActivity.instance.getFlexValue(bgMarginTop);
					int marginBottom = DynamicActivity.instance.getFlexValue(bgMarginBottom);

					// View size is the paint size less the margins, e.g. 300 wide with 10 left and
					// 10 right gives 280.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width - (marginLeft + marginRight), height
							- (marginTop + marginBottom));
					layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

					if (vertical == Gravity.CENTER_VERTICAL) {
						layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					} else if (vertical == Gravity.TOP) {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					} else if (vertical == Gravity.BOTTOM) {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					}

					if (horizantal == Gravity.CENTER_HORIZONTAL) {
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					} else if (horizantal == Gravity.LEFT) {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					} else if (horizantal == Gravity.RIGHT) {
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}

					imageView.setLayoutParams(layoutParams);
				}
			});
		} else if (resource.getResourceType() == 1) {
			// Cleared first so a failed bitmap load leaves the ratio at 0 rather than a stale
			// value.
			resizeRatio = 0;
			image = resource.getImage(this);

			if (image != null) {
				int marginLeft = DynamicActivity.instance.getFlexValue(bgMarginLeft);
				int marginRight = DynamicActivity.instance.getFlexValue(bgMarginRight);
				int marginTop = DynamicActivity.instance.getFlexValue(bgMarginTop);
				int marginBottom = DynamicActivity.instance.getFlexValue(bgMarginBottom);

				int imageWidth = image.getWidth();
				int imageHeight = image.getHeight();

				// Percent scales that fit each axis; for a 300x100 area and a 150x100 bitmap they
				// are 200 and 100, and the smaller (100) is kept so both sides fit. Integer
				// division truncates.
				int ratioWidth = (getPaintWidth() - (marginLeft + marginRight)) * 100 / imageWidth;
				int ratioHeight = (getPaintHeight() - (marginTop + marginBottom)) * 100 / imageHeight;

				resizeRatio = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;

				reloadImageSize();
				syncronizeImageScaleMode();
			} else {
				// Reset image
				DynamicActivity.instance.runOnUiThread(new Runnable() {
					public void run() {
						imageView.setImageBitmap(null);
					}
				});
			}
		} else if (resource.getResourceType() == 3) {
			// Parsed directly as a colour string; Color.parseColor throws IllegalArgumentException
			// for text it cannot read.
			imageView.setBackgroundColor(Color.parseColor(resource.url));
		}
	}

	public void reloadImageSize() {
		Logger.debug(Animation.class.getName(), "reloadImageSize", "", 0);
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				adjustLayoutParams();
			}
		});
	}

	/**
	 * Edits imageView's current params in place, so it relies on imageView sitting in a
	 * RelativeLayout (the cast) and on image being set.
	 */
	private void adjustLayoutParams() {
		if (image != null) {
			int iw = image.getWidth() * resizeRatio / 100;
			int ih = image.getHeight() * resizeRatio / 100;

			int marginLeft = DynamicActivity.instance.getFlexValue(bgMarginLeft);
			int marginRight = DynamicActivity.instance.getFlexValue(bgMarginRight);
			int marginTop = DynamicActivity.instance.getFlexValue(bgMarginTop);
			int marginBottom = DynamicActivity.instance.getFlexValue(bgMarginBottom);

			int w = getPaintWidth();
			int h = getPaintHeight();

			Log.i(TAG, "id:" + getId() + "-w:" + (w - (marginLeft + marginRight)) + "h:" + (h - (marginTop + marginBottom)));
			Log.i(TAG, "id:" + getId() + "-marginLeft:" + marginLeft);
			Log.i(TAG, "id:" + getId() + "-marginRight:" + marginRight);
			Log.i(TAG, "id:" + getId() + "-marginBottom:" + marginBottom);
			Log.i(TAG, "id:" + getId() + "-marginTop:" + marginTop);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

			layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

			if (vertical == Gravity.CENTER_VERTICAL) {
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			} else if (vertical == Gravity.TOP) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else if (vertical == Gravity.BOTTOM) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}

			if (horizantal == Gravity.CENTER_HORIZONTAL) {
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (horizantal == Gravity.LEFT) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (horizantal == Gravity.RIGHT) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}

			imageView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The click listener is installed only when the ON_TOUCH event has actions; an exception there
	 * is logged and loading still goes on to super.load, the image and the scale mode.
	 */
	public void load() {
		try {
			if (getEvent(Event.ON_TOUCH).actions.size() > 0)
				setClickListener();
		} catch (Exception ex) {
			Logger.debug(Animation.class.getName(), "load", "exeception => " + ExceptionUtils.convertToString(ex), 0);
		}

		super.load();

		loadResourceImage();

		syncronizeImageScaleMode();
		invalidate();
	}

	@Override
	public int getWrapContentWidth() {
		if (image != null) {
			if (resizeRatio == 0) {
				return image.getWidth() * 2;
			} else {
				return image.getWidth() * resizeRatio / 100;
			}
		}
		return 20;
	}

	@Override
	public int getWrapContentHeight() {
		if (image != null) {
			if (resizeRatio == 0) {
				return image.getHeight() * 2;
			} else {
				return image.getHeight() * resizeRatio / 100;
			}
		}
		return 20;
	}

	public int getResourceId() {
		return resource.localResourceId;
	}

	public int getErrorResourceId() {
		if (errorResource != null)
			return errorResource.localResourceId;
		return -1;
	}

	public void setClickListener() {
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				onSelected();
			}
		});
	}

	/**
	 * Reloads frames from the data source's filtered table; nothing happens without a data source.
	 */
	@Override
	public void refresh() {
		if (getDataSource() != null)
			loadWithTable(getDataSource().getFilteredTable());
	}

	/**
	 * A null table is ignored; rows that come back null are skipped, so listItem can be shorter
	 * than the row count.
	 */
	public void loadWithTable(AbstractTable abstractTable) {
		if (abstractTable == null)
			return;

		int numberOfRows = abstractTable.getRowCount();

		AbstractTableRow firstRow = null;
		try {
			ListItem l = (ListItem) imageArray.elementAt(0);
			firstRow = l.tableRow;
		} catch (Exception ex) {
			firstRow = null;
		}

		listItem.clear();
		for (int i = 0; i < numberOfRows; i++) {
			AbstractTableRow row = abstractTable.getTableRow(i);
			if (row != null) {
				Resource resource = new Resource(getReplaceStringWithTableRow(row, images_data));
				setResourceId(resource.localResourceId);
				listItem.add(resource);
			}
		}

		if (firstRow != null) {
			abstractTable.getTableRow(0);
		}
	}

	/**
	 * ResourceId, both alignments and the scale type are always written; ErrorResourceId only when
	 * its id is not -1, and the three flags only when true.
	 */
	public Element createPropertiesXML(Document doc, Element root) {
		Element element, rootNode;

		rootNode = super.createPropertiesXML(doc, root);

		// Resource Id
		element = doc.createElement("PROPERTY");
		element.setAttribute("Name", "ResourceId");
		element.setAttribute("Value", "" + getResourceId());
		resource.createXML(doc, element);
		rootNode.appendChild(element);

		// Vertical Alignment
		element = doc.createElement("PROPERTY");
		element.setAttribute("Name", "VerticalAlignment");
		element.setAttribute("Value", DynamicActivity.instance.getAlignmentType(vertical, true));
		rootNode.appendChild(element);

		// Horizantal Alignment
		element = doc.createElement("PROPERTY");
		element.setAttribute("Name", "HorizontalAlignment");
		element.setAttribute("Value", DynamicActivity.instance.getAlignmentType(horizantal, false));
		rootNode.appendChild(element);

		if (errorResource != null && errorResource.localResourceId != -1) {
			element = doc.createElement("PROPERTY");
			element.setAttribute("Name", "ErrorResourceId");
			element.setAttribute("Value", "" + getErrorResourceId());
			if (errorResource != null) {
				errorResource.createXML(doc, element);
			}
			rootNode.appendChild(element);
		}
		

		if (autoFit) {
			element = doc.createElement("PROPERTY");
			element.setAttribute("Name", ItemPropertyConsts.PROPERTY_AUTOFIT);
			element.setAttribute("Value", "" + autoFit);
			rootNode.appendChild(element);
		}

		if (zoomingEnable) {
			element = doc.createElement("PROPERTY");
			element.setAttribute("Name", ItemPropertyConsts.PROPERTY_ZOOMINGENABLE);
			element.setAttribute("Value", "" + zoomingEnable);
			rootNode.appendChild(element);
		}

		if (indicatorEnable) {
			element = doc.createElement("PROPERTY");
			element.setAttribute("Name", ItemPropertyConsts.PROPERTY_INDICATOR_ENABLE);
			element.setAttribute("Value", "" + indicatorEnable);
			rootNode.appendChild(element);
		}

		element = doc.createElement("PROPERTY");
		element.setAttribute("Name", "Image Scale Type");
		element.setAttribute("Value", backgroundScaleMode);
		rootNode.appendChild(element);

		return rootNode;
	}

	/**
	 * Only PROPERTY children are read; animation keys are kept here and every other property node
	 * is passed to super one by one. Float.valueOf and Integer.valueOf throw NumberFormatException
	 * on non-numeric values.
	 */
	public void readPropertiesXML(Node rootNode) {
		NodeList nodeList = rootNode.getChildNodes();
		Node node;

		for (int i = 0; i < nodeList.getLength(); i++) {
			node = nodeList.item(i);
			if (node.getNodeName().compareTo("PROPERTY") == 0) {
				String name = node.getAttributes().getNamedItem("Name").getNodeValue();
				String value = node.getAttributes().getNamedItem("Value").getNodeValue();
				
				if (name.compareTo(ItemPropertyConsts.PROPERTY_ANIMATION_TYPE) == 0) {
                    anim_type = value;  
                }
                else if(name.compareTo(ItemPropertyConsts.PROPERTY_ANIM_DURATION) == 0){
                	anim_duration  = Float.valueOf(value);
                }
                else if(name.compareTo(ItemPropertyConsts.PROPERTY_REPEAT_COUNT) == 0){
                	repeat_count = Integer.valueOf(value);
                }else if(name.compareTo(ItemPropertyConsts.PROPERTY_IMAGES_DATA) == 0){
                	images_data = value;
                }
				else {
					super.readPropertiesXML(node);
				}

			}
		}
	}

	/**
	 * The base class gets first claim; a resource change re-parses params, reloads the image and
	 * repositions; unknown names return false.
	 */
	public boolean setPropertyValue(String name, String value) {
		if (super.setPropertyValue(name, value)) {
			return true;
		} else if (name.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE) == 0) {
			resource.setParams(value);
			loadResourceImage();
			reloadPosition();
		} else if (name.equals("Image Scale Type")) {
			setBackgroundScaleMode(value);
		} else {
			return false;
		}
		return true;
	}

	private void setBackgroundScaleMode(String scaleMode) {
		backgroundScaleMode = scaleMode;
		syncronizeImageScaleMode();
	}

	/**
	 * autoFit wins over backgroundScaleMode, so FIT_XY applies whatever mode is stored.
	 */
	private void syncronizeImageScaleMode() {
		if (autoFit) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else if ("CENTER_CROP".equals(this.backgroundScaleMode)) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else if ("FIT_CENTER".equals(this.backgroundScaleMode)) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	/**
	 * Only the resource property has a DB-specific form here; every other name goes to the base
	 * class.
	 */
	public String getPropertyValueForDB(String name) {
		if (name.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE) == 0 && resource != null) {
			return resource.getParamsForDB();
		}
		return super.getPropertyValueForDB(name);
	}

	/**
	 * Local properties are consulted only when the base returns null; a null resource falls
	 * through and returns that null.
	 */
	public String getPropertyValue(String name) {
		String value = super.getPropertyValue(name);
		if (value == null) {
			if (name.compareTo(ItemPropertyConsts.PROPERTY_RESOURCE) == 0) {
				if (resource != null)
					return resource.getParams();
			} else if (name.equals("Image Scale Type")) {
				return backgroundScaleMode;
			} else {
				return null;
			}
		}
		return value;
	}

	@Override
	public void downloadFinished(Bitmap bm) {
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				loadResourceImage();
			}
		});
	}

	@Override
	public void downloadCanceled(String downloadPath) {
	}

	@Override
	public void onStart() {
		openProgressBar();
	}

	@Override
	public void onProgress(int percents) {
	}

	@Override
	public void onFinish() {
		stopProgressBar();
		if (imageView != null)
			imageView.fixTrans();
	}

	@Override
	public void onError() {
		stopProgressBar();
	}
}
