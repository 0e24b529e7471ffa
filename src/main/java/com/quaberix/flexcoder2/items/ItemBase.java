/*
 * A RelativeLayout subclass that serves as the base for items placed on a page. Four relation
 * objects work out the item's position and size, and draw() adds rounded corners and a border to
 * whatever the layout has painted. The background and text colour come from the item's own
 * resource or from a CSS item, and placeholder text is filled from a data-source row. Events are
 * fired by type, and the item writes and reads itself as layout and data XML. load() fires
 * ON_LOAD_BEGIN, then refresh() binds the row and calls reloadPosition(), then the background is
 * applied, ON_LOAD fires and alpha and accessibility text are refreshed.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.android.bitmapfun.util.ImageWorker;
import com.google.gson.JsonObject;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.DefaultPropertyReader;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemLayoutConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.CssManager;
import com.quaberix.flexcoder2.managers.DataSourceManager;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.system.CssItem;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tree.Tree;
import com.weltetor.core.DataBindable;
import com.weltetor.core.LayoutBindable;
import com.weltetor.core.PropertyBindable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.implementation.filteroperations.NullRow;
import com.weltetor.datasource.matchers.IItembase;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ItemBase extends RelativeLayout implements IItembase,PropertyBindable,LayoutBindable,DataBindable{	
	/**
	 * Every property get and set, and the PROPERTIES XML, goes through this reader, which is built
	 * around this item.
	 */
	PropertyBindable propertyReader=new DefaultPropertyReader(this);			
	
	/**
	 * Static and shared by all items, so each constructor overwrites it. getEvent uses it to build
	 * new Event objects.
	 */
	public static Context context;
	/**
	 * Left supplies the X position, top the Y position, right the width and bottom the height, as
	 * the getPaint methods show. Only the three-argument constructor creates them.
	 */
	public RelativeLayoutItem relativeLeft,relativeTop,relativeRight,relativeBottom;
	
	/**
	 * The item's own background. refreshBgImage prefers it over the CSS background whenever it
	 * carries a usable local id or has type 2 or 3.
	 */
	public Resource bgNormalResourceItem;
	public Drawable bgNormalResourceImage;
	
	/**
	 * The container this item is positioned inside. It starts as the page's layout and is replaced
	 * by getRelativeLayout when the page holds an item with relativeLayoutId.
	 */
	public com.quaberix.flexcoder2.items.RelativeLayoutCustom relativeLayout;
	
	//Define border with rounded corners
	public int cornerRadius; 
	/**
	 * Parsed with Color.parseColor on every draw. A null value, or a zero width, turns the border
	 * off.
	 */
	public String borderColor; 
	public int borderWidth;
	
	//Draw rounded w/ border
	public Paint maskPaint,paint,borderPaint;
  	/**
  	 * Both are built once for the current width and height. reloadPosition nulls them so they are
  	 * rebuilt at the new size.
  	 */
  	public Bitmap maskBitmap;
	public Path borderPath;
	
	/**
	 * id also backs the View id through the overridden setId and getId.
	 */
	public int id,width,height;
		
	public Page page;	
	public Tree ownerTree;
	public Vector<Event> events;
	/**
	 * Row index into the data source's filtered table. refresh loads this row unless value selects
	 * one.
	 */
	public int seek = 0;
	public int relativeLayoutId = -1;//id of the layout this item is placed relative to
	/**
	 * Written as the SubObjectMode attribute of the layout XML.
	 */
	public String subObjectMode="";
	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;
	
	private int cssId=-1;
	/**
	 * bgAlphaValue is a percentage string that refreshBgImage scales to 0-255. textColor is
	 * recomputed by getTextColor on every call.
	 */
	public String fontName,textColor="#ffffff",bgAlphaValue,bgMarginTop="0",bgMarginBottom="0",bgMarginLeft="0",bgMarginRight="0";
	public boolean enable=true,visible=true,focused;
	/**
	 * The org fields hold templates that may contain [column] placeholders. accessibilityLabel and
	 * accessibilityHint receive the text after substitution.
	 */
	public String objectType="",value="",orgValue="",orgAccessibilityLabel="",accessibilityLabel="",orgAccessibilityHint="",accessibilityHint="",textColorValue;
	public int positionX,positionY,dataSourceId=-1;
	/**
	 * Opacity as a percentage string. An empty string means fully opaque in applyAlpha.
	 */
	public String alphaValue = "";
	public CssItem cssItem;
	public DataSource dataSource;
	public AbstractTableRow tableRow;
	public RelativeLayoutCustom rlc;
	public String description;

	/**
	 * Sets no page, id or relation objects, so only the context and the paints are ready after
	 * this constructor.
	 */
	public ItemBase(final Context context) {
		super(context);
		ItemBase.context=context;
		init();
		
		Logger.debug(ItemBase.class.getName(), "constructor", "empty constructor", 0);
	}
	
	public ItemBase(final Context context,Page page,int id) {
		super(context);
		ItemBase.context=context;
		
		this.page=page;		
		// An id of -1 asks the object id generator for a fresh id. Any other id is kept and also
		// passed to setMaxId for the object generator.
		if(id==-1)
			this.id=IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT);
		else{
			this.id=id;
			IdGenerator.getInstance().setMaxId(IdGenerator.GENERATOR_OBJECT, id);
		}		
				
		relativeLeft=new RelativeLayoutItem(this,false);
		relativeTop=new RelativeLayoutItem(this,true);
		
		relativeRight=new RelativeLayoutItem(this,false);
		relativeBottom=new RelativeLayoutItem(this,true);		
		// Without a page, relativeLayout stays null, and getOwnerVisible then treats the item as
		// having a visible owner.
		if(page != null)
			relativeLayout = page.relativeLayout;

		init();
		
		Logger.debug(ItemBase.class.getName(), "constructor", "id = "+id, 0);
	}
	
	/**
	 * Shared by both constructors. It prepares the paints that draw() reuses on every frame.
	 */
	private void init(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	    // CLEAR erases the destination wherever the mask bitmap is opaque, which is how the
	    // corners are cut away.
	    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	    
	    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    borderPaint.setStyle(Paint.Style.STROKE);
	    
	    // A ViewGroup is flagged to skip its own drawing by default. Clearing the flag makes the
	    // framework call the draw() override below.
	    setWillNotDraw(false);
	}
	
	/**
	 * Rounded corners are applied by rendering the whole view offscreen and punching out the
	 * corners. The border is then stroked on the real canvas, and alpha is reapplied on every
	 * draw.
	 */
	@Override
	public void draw(Canvas canvas) {
	    /**
	     * Add cornerRadius to already drawn items
	     */  
	    
		if(cornerRadius > 0){  
			// Uses the width and height fields, not the view's measured size. Bitmap.createBitmap
			// throws if either is zero or negative, so the geometry must be loaded before a
			// rounded item draws.
			Bitmap offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Canvas offscreenCanvas = new Canvas(offscreenBitmap);
		    super.draw(offscreenCanvas);
		    // The mask is cached and only rebuilt after reloadPosition clears it.
		    if (maskBitmap == null)
		    	maskBitmap = createMask();

		    // Example: width 100, height 40, borderWidth 4 and cornerRadius 10 give a kept rounded
		    // rect from (2,2) to (98,38). Everything outside it, including a 2-pixel edge ring,
		    // becomes transparent.
		    offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
		    canvas.drawBitmap(offscreenBitmap, 0f, 0f, paint);
		}else 
		    super.draw(canvas);
		
	    /**
	     * Draw border
	     */
	    if (hasValidBorder()) {	      
	      // A stroke is centred on its path, so insetting by half the width keeps the whole stroke
	      // inside the view. For example, borderWidth 6 gives the rect (3, 3, width-3, height-3).
	      int shift = (borderWidth / 2);
	      
	      // The path is cached, so a change to cornerRadius or borderWidth only reshapes it after
	      // reloadPosition clears it. Colour and stroke width are set below on every draw.
	      if (borderPath == null) {
	        borderPath = new Path();
	        borderPath.addRoundRect(new RectF(shift, shift, width-shift,
	            height-shift), cornerRadius, cornerRadius, Path.Direction.CW);
	        borderPath.close();
	      }
	      
	      borderPaint.setColor(Color.parseColor(borderColor));
	      borderPaint.setStrokeWidth(borderWidth);
	      canvas.drawPath(borderPath, borderPaint);
	    }
	    
	    // Alpha is reapplied on each frame so that the enable and alpha settings stay in force.
	    applyAlpha();
	}
	  
	/**
	 * A border is drawn only when both a positive width and a colour string are present.
	 */
	private boolean hasValidBorder() {
		return (borderWidth > 0 && borderColor != null);
	}
	
	/**
	 * ALPHA_8 stores only alpha. The whole bitmap is filled opaque, then the inset rounded rect is
	 * cleared, leaving opaque pixels only in the corners and edges that draw() erases.
	 */
	private Bitmap createMask() {
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
	    Canvas canvas = new Canvas(mask);
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	    paint.setColor(Color.WHITE);  
	    canvas.drawRect(0, 0, width, height, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	    int shift = borderWidth / 2;
	    
	    canvas.drawRoundRect(new RectF(shift, shift, width-shift, height-shift), cornerRadius, cornerRadius, paint);

	    return mask;
	}
	
	/**
	 * The list is created lazily. Types are not checked for duplicates, and getEvent returns only
	 * the first event of a given type.
	 */
	public void addEvent(Event event){
		if(events==null)
			events=new Vector<Event>();
		events.add(event);
		
		Logger.debug(ItemBase.class.getName(), "addEvent", "event type = "+event.getEventType(), 0);
	}
	
	/**
	 * Changes the position and size of the control
	 * @param positionX
	 * @param positionY
	 * @param width
	 * @param height
	 */
	public void setPosition(int positionX, int positionY,int width,int height){
		// The size is stored first, and the overload below then sets the page-relative margins and
		// the absolute position.
		this.width=width;
		this.height=height;
		setPosition(positionX, positionY);
		
		Logger.debug(ItemBase.class.getName(), "setPosition", "x = "+positionX+", y = "+positionY+", W = "+width+", H = "+height, 0);
	}
	
	/**
	 * Changes the position of the control
	 * @param positionX
	 * @param positionY
	 */	
	public void setPosition(int positionX, int positionY){
		// The margins keep the page-relative values while positionX and positionY become absolute.
		// For example, x 10 on a page at 100 gives marginLeft 10 and positionX 110.
		this.positionX=positionX;
		this.positionY=positionY;
		
		marginLeft=this.positionX;
		marginTop=this.positionY;
		
		if(page != null){
			this.positionX+=page.getPositionX();
			this.positionY+=page.getPositionY();
		}
		
		Logger.debug(ItemBase.class.getName(), "setPosition", "x = "+positionX+", y = "+positionY, 0);
	}
	
	/**
	 * Layout params holding the item's size and margins
	 */
	public LayoutParams getCustomLayoutParam() {
		LayoutParams relativeLayoutParams;		
		relativeLayoutParams = new LayoutParams(width,height);
		relativeLayoutParams.setMargins(marginLeft,marginTop,marginRight,marginBottom);
		return relativeLayoutParams;
	}
	
	public int getPositionX(){
		return positionX;
	}
	
	public int getPositionY(){
		return positionY;
	}

	/**
	 * The relation object on the right side is the one that carries the width, and the one on the
	 * bottom carries the height.
	 */
	public RelativeLayoutItem getRelativeWidthItem() {
		return relativeRight;
	}
	
	public RelativeLayoutItem getRelativeHeightItem() {
		return relativeBottom;
	}
	
	/**
	 * Reads the size from the third field of a three-field, semicolon-separated string, so
	 * "a;b;18" gives 18. Any other field count gives 12, and a non-numeric third field throws
	 * NumberFormatException.
	 */
	public int getFontSize(String font){
		int size = 12;
		if(font != null){
			String [] fontArray = font.split(";");
			if(fontArray.length == 3){
				size = Integer.parseInt(fontArray[2]);
			}
		}
		return size;
	}

	/**
	 * An existing Resource is reused, so only its local id changes and its other fields stay as
	 * they were.
	 */
	public void setBgNormalResourceId(int resourceId){
		if(bgNormalResourceItem  == null)
			bgNormalResourceItem = new Resource(resourceId);
		else
			bgNormalResourceItem.setLocalResourceId (resourceId);
		
		Logger.debug(ItemBase.class.getName(), "setBgNormalResourceId", "resourceId = "+resourceId, 0);
	}
	
	public void refreshBgImage(){
		Logger.debug(ItemBase.class.getName(), "refreshBgImage", "", 0);
		// The outer catch logs any failure. The inner catch prints failures that happen while the
		// background is applied.
		try{
			Resource resourceItem=null;
			// The item's own background wins when it has a local resource id, is a url (type 2) or
			// is a colour (type 3). Otherwise the css background is used.
			if(bgNormalResourceItem!= null && (bgNormalResourceItem.localResourceId > 0 || bgNormalResourceItem.resourceType==2 || bgNormalResourceItem.resourceType==3)){
				resourceItem = bgNormalResourceItem;
			}else if(cssItem != null){
				resourceItem = cssItem.getBgResource();
			}
			
			if(resourceItem != null){
				// The drawable is looked up for every resource type, but it is only applied for
				// type 1.
				bgNormalResourceImage = MediaManager.instance.getDrawable(resourceItem.localResourceId);
				try{
					// 2: url, 1: local resource, 3: color
					if(resourceItem.getResourceType() == 2){
						// Type 2 loads the url image asynchronously through BackgroundWorkerTask,
						// which is handed this view.
						ImageWorker.BackgroundWorkerTask backgroundWorkerTask = new ImageWorker.BackgroundWorkerTask(this, resourceItem.url);
						backgroundWorkerTask.execute(new Void[0]);
					}else if(resourceItem.getResourceType() == 1){
						if(bgNormalResourceImage != null){
							setBackgroundDrawable(bgNormalResourceImage);
						}
					}else if(resourceItem.getResourceType() == 3){
						if(bgAlphaValue!=null){
							// The percentage is scaled with integer arithmetic, so "50" gives
							// 50*255/100 = 127. A non-numeric value or a bad colour string in url
							// ends in the inner catch.
							int alpha=Integer.valueOf(bgAlphaValue);
							alpha=alpha*255/100;
							setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(resourceItem.url),alpha));
						}else{
							setBackgroundColor(Color.parseColor(resourceItem.url));				}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception ex){
			Logger.debug(ItemBase.class.getName(), "refreshBgImage", "exception ="+ExceptionUtils.convertToString(ex) , 0);
		}
		if(objectType.equalsIgnoreCase(ItemConsts.PAGE_CONTAINER)){
			System.out.println();
		}
	}
	
	public int getBgNormalResourceId(){
		if(bgNormalResourceItem!= null)
			return bgNormalResourceItem.localResourceId;
		
		return 0;
	}		

	/**
	 * textColor is cleared first so that each call reflects the current table row and CSS.
	 */
	public int getTextColor(){
		textColor=null;
		if(textColorValue!=null && textColorValue.compareTo("") != 0){
			String textColorReplaceValue = getReplaceStringWithTableRow(tableRow,textColorValue);
			try {
				// The substituted text is parsed as hexadecimal, so "ff0000" gives "#ff0000",
				// which is returned at once. Any exception here keeps "#" plus the substituted
				// text for the final parse.
				textColor="#"+Integer.toHexString(Integer.valueOf(textColorReplaceValue, 16));
				
		        return Color.parseColor(textColor);
		     } catch (Exception e) {
		    	 textColor="#"+textColorReplaceValue;
		     }
		}
		// The CSS colour is used only when no usable value came from textColorValue. %06x keeps
		// leading zeros, so "ff" becomes "#0000ff". Without a CSS colour the result is black.
		if(textColor==null || textColor.compareTo("")==0 || textColor.compareTo("#") == 0){
			if(cssItem != null && cssItem.getParamValue(CssManager.CSS_TEXT_COLOR) != null)
				textColor=String.format("#%06x", Integer.valueOf(cssItem.getParamValue(CssManager.CSS_TEXT_COLOR), 16));
			else{
				textColor = "#000000";
			}
		}
		return Color.parseColor(textColor);
	}	
	private NinePatch createNinePatch(Bitmap bitmap) {
        byte[] chunk = new byte[4 * 2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        int color = Color.argb(255, 0, 0, 0);

        Rect padding = new Rect();
        padding.left = -1;
        padding.top = -1;

        int x;
        int y;
        boolean mark;

        // Scans the top row for the first run of opaque black pixels. With black from x 5 to x 8,
        // left becomes 4 and right becomes 8. The left column is scanned the same way for top and
        // bottom.
        for (x = 0; x != width; x++) {
            mark = (bitmap.getPixel(x, 0) == color);
            if (padding.left == -1 && mark) {
                padding.left = x -1;
            } else if(!mark && padding.left != -1){
                padding.right = x - 1 ;
                break;
            }
        }

        for (y = 0; y != height; y++) {
            mark = (bitmap.getPixel(0,y) == color);
            if (padding.top == -1 && mark) {
                padding.top = y-1;
            } else if(!mark && padding.top != -1){
            	padding.bottom = y -1;
                break;
            }
        }

        chunk[0] = (byte) padding.left;
        chunk[1] = (byte) padding.top;
        chunk[2] = (byte) padding.right;
        chunk[3] = (byte) padding.bottom;
        
        chunk[0]=12;
        chunk[1]=12;
        chunk[2]=23;
        chunk[3]=23;

        NinePatch ninePatch = new NinePatch(bitmap, chunk, "");

        return ninePatch;
    }
	
	/**
	 * The CSS is looked up by id first, then by the CSS registered for objectType. objectType must
	 * therefore be set before this call for the fallback to find anything.
	 */
	public void setCssId(int cssId){
		this.cssId=cssId;
		cssItem=CssManager.getInstance().getCss(cssId);
		if(cssItem==null)
			cssItem=CssManager.getInstance().getCssWithOwnerObjectType(objectType);
		
		if(cssItem!=null){
			
			// The font and text colour are copied from the CSS. The background is refreshed only
			// when the CSS defines a background resource.
			String paramValue=cssItem.getParamValue(CssManager.CSS_FONT);
			if(paramValue!=null){
				try{
					this.fontName = paramValue;
				}catch(Exception ex){}
			}
			paramValue=cssItem.getParamValue(CssManager.CSS_TEXT_COLOR);
			if(paramValue!=null){
				try{
					textColor="#"+Integer.toHexString(Integer.valueOf(paramValue, 16));
				}catch(Exception ex){}
			}
			paramValue=cssItem.getParamValue(CssManager.CSS_BG_RESOURCE);
			if(paramValue!=null){
				refreshBgImage();
			}
		}
		Logger.debug(ItemBase.class.getName(), "setCssId", "id = "+cssId, 0);
	}
	public int getCssId(){
		return cssId;
	}
	/**
	 * Re-reads the CSS by cssId alone and stores it in the field, replacing whatever setCssId
	 * chose.
	 */
	public CssItem getCssItem(){
		cssItem=CssManager.getInstance().getCss(cssId);
		return cssItem;
	}
	@Override
	public DataSource getDataSource(){
		// The field is refreshed from the manager on every call, so it follows the manager's
		// current entry for dataSourceId.
		dataSource=DataSourceManager.getInstance().getItem(dataSourceId);
		return dataSource;
	}
	public void setDataSourceId(int dataSourceId){
		Logger.debug(ItemBase.class.getName(), "setDataSourceId", "id = "+dataSourceId, 0);
		this.dataSourceId=dataSourceId;
		getDataSource();
	}
	/**
	 * Stores the index without bounds checks. The move methods are the ones that clamp it.
	 */
	public void setDataSourceSeek(int seek){
		Logger.debug(ItemBase.class.getName(), "setDataSourceSeek", "seek = "+seek, 0);
		this.seek=seek;
	}	
	/**
	 * The container is resolved at once, so the page should already hold the item with this id.
	 */
	public void setRelativeLayoutId(int relativeLayoutId){
		this.relativeLayoutId=relativeLayoutId;		
		relativeLayout=getRelativeLayout();
	}
	
	/**
	 * The container's position is reloaded before its width is read, so the value matches its
	 * current relations. Without a container the result is 0.
	 */
	public int getRelativeWidth(){
		relativeLayout=getRelativeLayout();	
		if(relativeLayout!=null){
			relativeLayout.reloadPosition();
			Logger.debug(ItemBase.class.getName(), "getRelativeWidth", String.valueOf(relativeLayout.width), 0);
			return relativeLayout.width;
		}else{
			return 0;
		}
	}
	
	public int getRelativeHeight(){
		relativeLayout=getRelativeLayout();	
		if(relativeLayout!=null){
			relativeLayout.reloadPosition();
			Logger.debug(ItemBase.class.getName(), "getRelativeWidth", String.valueOf(relativeLayout.height), 0);
			return relativeLayout.height;
		}else{
			return 0;
		}
	}
	
	/**
	 * Adds up offsets along the chain of containers: each one's paint X minus its page's X, plus
	 * its own container offset. For example, container A at 150 on a page at 100, inside B at
	 * offset 20, gives 150-100+20 = 70.
	 */
	public int getRelativeLayoutPositionX(){
		relativeLayout=getRelativeLayout();
		if(relativeLayout!=null && relativeLayout!=this){
			Logger.debug(ItemBase.class.getName(), "getRelativeLayoutPositionX", "positionX = "+(relativeLayout.getPaintPositionX() - relativeLayout.page.positionX + relativeLayout.getRelativeLayoutPositionX()), 0);
			return relativeLayout.getPaintPositionX() - relativeLayout.page.positionX + relativeLayout.getRelativeLayoutPositionX();
		}else{
			return 0;
		}
	}
	
	public int getRelativeLayoutPositionY(){
		relativeLayout=getRelativeLayout();
		if(relativeLayout!=null && relativeLayout!=this){
			Logger.debug(ItemBase.class.getName(), "getRelativeLayoutPositionX", "positionY = "+(relativeLayout.getPaintPositionY() - relativeLayout.page.positionY + relativeLayout.getRelativeLayoutPositionY()), 0);
			return relativeLayout.getPaintPositionY() - relativeLayout.page.positionY + relativeLayout.getRelativeLayoutPositionY();
		}else{
			return 0;
		}
	}

	/**
	 * Only the left relation is consulted for horizontal relations, and only the top relation for
	 * vertical ones.
	 */
	public boolean isThereAnyHorizontalRelation(int percent){
		return relativeLeft.isThereAnyHorizontalRelation(percent);
	}
	
	public boolean isThereAnyVerticalRelation(int percent){
		return  relativeTop.isThereAnyVerticalRelation(percent);
	}	

	/**
	 * Calculate position of the item
	 */
	public void reloadPosition(){
		// Each getPaint call also writes its field. The margins are then set from these positions,
		// and the caches are cleared so the next draw rebuilds the mask and border at the new
		// size.
		positionX =getPaintPositionX();
		positionY =getPaintPositionY();
		width = getPaintWidth();
		height = getPaintHeight();
		
		marginLeft = positionX;
		marginTop = positionY;
		maskBitmap = null;
		borderPath = null;
		sizeChanged();
	}
	
	/**
	 * Empty here. It runs at the end of reloadPosition, after the geometry and caches are
	 * refreshed.
	 */
	public void sizeChanged() {
	}

	/**
	 * Finds relativeLayoutCustom, and calculate distances
	 * @param item
	 * @return StartLocation|deltaVal[getHeight]
	 */
	public String getVerticalDifFromItem(ItemBase item){		
	    // Picks the vertical anchor closest to item and returns it as "type,id|distance" with this
	    // item's id. It returns null unless both items share a container and have different ids.
	    relativeLayout=getRelativeLayout();	    
	    if(relativeLayout!=null && item.relativeLayout!=null && relativeLayout == item.relativeLayout && item.id!=id){	    
	        final int ABOVE = 2;
	        final int BELOW = 3;
	        final int ALIGN_PARENT_TOP = 6;
	        final int ALIGN_PARENT_BOTTOM = 8;
	        final int ERROR = 20000;
	        
	    	String retValue = "";
	    	int minValue = 20000;
	        int topMargin=0;
	        int centerMargin=0;
	        int bottomMargin=0;
	        int above=0;
	        int below=0;
	        
	    	// Negative distances for top, bottom, above and below are replaced by ERROR so they
	    	// never win. The centre distance is compared as an absolute value but written signed.
	    	topMargin = getPaintPositionY()-item.getPositionY();	        
	        if(topMargin < 0)
	        	topMargin = ERROR; 
	        // For item, the cached getPositionY is used together with a freshly computed
	        // getPaintHeight.
	        centerMargin = (getPaintPositionY() + getPaintHeight()/2) - (item.getPositionY() + item.getPaintHeight()/2);
	        if(centerMargin < 0)
	        	centerMargin = centerMargin*-1;
	        bottomMargin = (getPaintPositionY() + getPaintHeight()) - (item.getPositionY() + item.getPaintHeight());
	        if(bottomMargin < 0)
	        	bottomMargin = ERROR;
	        
	        above = getPaintPositionY()-(item.getPositionY() +  item.getPaintHeight());
	        if(above < 0)
	        	above = ERROR;
	        
	        below = (item.getPositionY()) - (getPaintPositionY() + getPaintHeight());
	        if(below < 0)
	        	below = ERROR;
	        
	        // Top is the default. Each later candidate replaces the result only when strictly
	        // smaller, so a tie keeps the earlier one. For example, this at y 50 with height 20
	        // and item at y 40 with height 40: top 10, centre 0, others ERROR, so centre wins with
	        // distance 0.
	        retValue = ALIGN_PARENT_TOP+","+id+"|"+topMargin;
	        if(topMargin > centerMargin){
	        	retValue = ItemLayoutConsts.ALIGN_VERTICAL_CENTER + "," + id + "|" + (getPaintPositionY() + getPaintHeight()/2 - (item.getPositionY() + item.getPaintHeight()/2));
	        	minValue = centerMargin;
	        }else  
	            minValue = topMargin;
	        if(minValue > bottomMargin){
	        	retValue = ALIGN_PARENT_BOTTOM + ","+ id + "|"+bottomMargin;
		        minValue = bottomMargin;
	        }
	        if(minValue > below){
	        	retValue = BELOW + ","+ id + "|"+below;
		        minValue = below;
	        }
	        if(minValue > above){
	        	retValue = ABOVE + ","+ id + "|"+above;
		        minValue = above;
	        }
	        Logger.debug(ItemBase.class.getName(), "getVerticalDifFromItem", "topMargin = "+String.valueOf(topMargin), 0);
	        Logger.debug(ItemBase.class.getName(), "getVerticalDifFromItem", "centerMargin = "+String.valueOf(centerMargin), 0);
	        Logger.debug(ItemBase.class.getName(), "getVerticalDifFromItem", "bottomMargin = "+String.valueOf(bottomMargin), 0);
	        Logger.debug(ItemBase.class.getName(), "getVerticalDifFromItem", "above = "+String.valueOf(above), 0);
	        Logger.debug(ItemBase.class.getName(), "getVerticalDifFromItem", "below = "+String.valueOf(below), 0);
	        Logger.debug(ItemBase.class.getName(), "getVerticalDifFromItem", "retValue = "+retValue, 0);
	        Logger.debug(ItemBase.class.getName(), "getVerticalDifFromItem", "minValue = "+String.valueOf(minValue), 0);
	        return retValue;
	    }
		return null;
		
	}
	
	/**
	 * The horizontal counterpart of getVerticalDifFromItem. Note that leftMargin is measured as
	 * item minus this, the reverse of topMargin.
	 */
	public String getHorizontalDifFromItem(ItemBase item){
	    relativeLayout=getRelativeLayout();	    
	    if(relativeLayout!=null && item.relativeLayout!=null && relativeLayout == item.relativeLayout && item.id!=id){	    
	        
	        final int ALIGN_PARENT_LEFT = 5;
	        final int ALIGN_PARENT_RIGHT = 7;
	        final int ERROR = 20000;
	        
	    	String retValue = "";
	    	int minValue = 20000;
	        int leftMargin=0;
	        int centerMargin=0;
	        int rightMargin=0;
	        int rightOf=0;
	        int leftOf=0;
	        
	    	leftMargin = item.getPositionX() - getPaintPositionX();
	        if(leftMargin < 0)
	        	leftMargin = ERROR; 
	        centerMargin =(getPaintPositionX() + getPaintWidth()/2) - (item.getPositionX() + item.getPaintWidth()/2);
	        
	        if(centerMargin < 0)
	        	centerMargin = centerMargin*-1;
	        
	        rightMargin = (getPaintPositionX() + getPaintWidth()) - (item.getPositionX() + item.getPaintWidth());
	        if(rightMargin < 0)
	        	rightMargin = ERROR;
	        
	        rightOf = item.getPositionX()-(getPaintPositionX() + getPaintWidth());
	        if(rightOf < 0)
	        	rightOf = ERROR;
	        
	        leftOf = (getPaintPositionX()) - (item.getPositionX() + item.getPaintWidth());
	        if(leftOf < 0)
	        	leftOf = ERROR;
	        
	        // Example: this at x 10 with width 30 and item at x 50 with width 20 gives left 40,
	        // centre 35, right ERROR, rightOf 10 and leftOf ERROR. Centre replaces left, then
	        // TO_RIGHT_OF wins with 10.
	        retValue = ALIGN_PARENT_LEFT+","+id+"|"+leftMargin;
	        if(leftMargin > centerMargin){
	        	retValue = ItemLayoutConsts.ALIGN_HORIZONTAL_CENTER + "," + id + "|" + (getPaintPositionX() + getPaintWidth()/2 - (item.getPositionX() + item.getPaintWidth()/2));
	        	minValue = centerMargin;
	        }else  
	            minValue = leftMargin;
	        if(minValue > rightMargin){
	        	retValue = ALIGN_PARENT_RIGHT + ","+ id + "|"+rightMargin;
		        minValue = rightMargin;
	        }
	        if(minValue > rightOf){
	        	retValue = ItemLayoutConsts.TO_RIGHT_OF + ","+ id + "|"+rightOf;
		        minValue = rightOf;
	        }
	        if(minValue > leftOf){
	        	retValue = ItemLayoutConsts.TO_LEFT_OF + ","+ id + "|"+leftOf;
		        minValue = leftOf;
	        }
	        Logger.debug(ItemBase.class.getName(), "getHorizontalDifFromItem", "leftMargin = "+String.valueOf(leftMargin), 0);
	        Logger.debug(ItemBase.class.getName(), "getHorizontalDifFromItem", "centerMargin = "+String.valueOf(centerMargin), 0);
	        Logger.debug(ItemBase.class.getName(), "getHorizontalDifFromItem", "rightMargin = "+String.valueOf(rightMargin), 0);
	        Logger.debug(ItemBase.class.getName(), "getHorizontalDifFromItem", "toRightOf = "+String.valueOf(rightOf), 0);
	        Logger.debug(ItemBase.class.getName(), "getHorizontalDifFromItem", "toLeftOf = "+String.valueOf(leftOf), 0);
	        Logger.debug(ItemBase.class.getName(), "getHorizontalDifFromItem", "retValue = "+retValue, 0);
	        Logger.debug(ItemBase.class.getName(), "getHorizontalDifFromItem", "minValue = "+String.valueOf(minValue), 0);
	        return retValue;
	    }
		return null;

	}		
	
	/**
	 * These getters ask the relation objects and also cache the result in the position and size
	 * fields.
	 */
	public int getPaintPositionX(){
		positionX = relativeLeft.getPaintPositionX();
		return positionX;
	}
	
	public int getPaintPositionY(){
		
		positionY = relativeTop.getPaintPositionY();
		return positionY;
	}
	
	public int getPaintWidth(){
		width =  relativeRight.getPaintWidth();
		return width;
	}
	
	public int getPaintHeight(){
		height = relativeBottom.getPaintHeight();
		return height;
	}
	
	/**
	 * Returns the last stored size. reloadPosition and setPosition are what update it.
	 */
	public int getWrapContentWidth(){
		return width;
	}
	
	public int getWrapContentHeight(){
		return height;			
	}
		
	/**
	 * Each relation setter forwards to one relation object: top and bottom take vertical
	 * relations, left and right horizontal ones.
	 */
	public void setTopRelation(final String objectName,final ItemBase item,final String marginVertical,final int percent,final String objectProperty){
		relativeTop.setVerticalRelation(objectName, item, marginVertical, percent,objectProperty);
		
		Logger.debug(ItemBase.class.getName(), "setTopRelation", "type = "+objectName+", marginVertical"+marginVertical+", percent = "+percent +", objectProperty", 0);
	}
	
	public void setLeftRelation(final String objectName,final ItemBase item,final String marginHorizontal,final int percent,final String objectProperty){
    	relativeLeft.setHorizontalRelation(objectName, item, marginHorizontal, percent,objectProperty);
		
    	Logger.debug(ItemBase.class.getName(), "setLeftRelation", "type = "+objectName+", marginHorizontal"+marginHorizontal+", percent = "+percent+", objectProperty", 0);
	}
	
	public void setRightRelation(final String objectName,final ItemBase item,final String marginHorizontal,final int percent,final String objectProperty){
		relativeRight.setHorizontalRelation(objectName, item, marginHorizontal, percent,objectProperty);
		
		Logger.debug(ItemBase.class.getName(), "setRightRelation", "type = "+objectName+", marginHorizontal"+marginHorizontal+", percent = "+percent+", objectProperty", 0);
	}
	
	public void setBottomRelation(final String objectName,final ItemBase item,final String marginVertical,final int percent,final String objectProperty){
		relativeBottom.setVerticalRelation(objectName, item, marginVertical, percent,objectProperty);
		
		Logger.debug(ItemBase.class.getName(), "setBottomRelation", "type = "+objectName+", marginVertical"+marginVertical+", percent = "+percent+", objectProperty", 0);
	}
	
	/**
	 * The null checks cover items built with the one-argument constructor, which creates no
	 * relation objects.
	 */
	public void refreshRelationItemIds(){
		if(relativeLeft!=null)
			relativeLeft.refreshRelationItemIds();
		if(relativeTop!=null)
			relativeTop.refreshRelationItemIds();		
		if(relativeRight!=null)
			relativeRight.refreshRelationItemIds();
		if(relativeBottom!=null)
			relativeBottom.refreshRelationItemIds();
	}
			
	/**
	 * Any failure, such as a null page or an item that is not a RelativeLayoutCustom, is
	 * swallowed. A null lookup also keeps the previous container, so the field only changes to a
	 * found item.
	 */
	public RelativeLayoutCustom getRelativeLayout(){
		try{
			RelativeLayoutCustom tmpRlc= (RelativeLayoutCustom)page.getItem(relativeLayoutId);
			if(tmpRlc != null)
				relativeLayout = tmpRlc;
		}catch(Exception ex){}
		return relativeLayout;
	}

	/**
	 * The page is told to focus this item before ON_TOUCH fires.
	 */
	public void onSelected(){
		if(page!=null)
			page.setDeafultFocus(this);
		Logger.debug(ItemBase.class.getName(), "onSelected", "touch id = "+String.valueOf(this.getId()), 0);
		
		performEvent(Event.ON_TOUCH);
	}
	
	public void onCustomResume(){}
	public void onCustomPause(){}
	public void onCustomDestroy(){}
	/**
	 * The flag is stored and the change result returned at once, while the View visibility is
	 * applied later on the UI thread. GONE is used when this item or any container up the chain is
	 * hidden.
	 */
	public boolean setVisible(boolean visible){
		boolean visibleChanged = (this.visible!=visible)?true:false;
		this.visible=visible;
		// The runnable reads getVisible when it runs, so the latest call wins if several are
		// queued.
		DynamicActivity.instance.runOnUiThread(
		        new Runnable()
		        {
		          @Override
		          public void run()
		          {
		        	  if(getVisible() && getOwnerVisible()){
		  				setVisibility(View.VISIBLE);
		  	  			
		  	  		  }else
		  	  			setVisibility(View.GONE);
		          }
		        });
		return visibleChanged;
	}
	
	public boolean getVisible(){
		return visible;
	}
	
	/**
	 * Walks up the container chain recursively. A null container ends the walk as visible.
	 */
	public boolean getOwnerVisible(){	
		if( relativeLayout==null || (relativeLayout.getVisible() && relativeLayout.getOwnerVisible()) )
			return true;
		else return false;
	}
	
	/**
	 * Disabling also makes the view unclickable and, through applyAlpha, caps its opacity.
	 */
	public void setEnable(boolean enable ){
	    if(this.enable != enable)
	    	this.enable = enable;
	    setClickable(enable);	  
	    applyAlpha();
	}
	
	public boolean getEnable(){
		return enable;
	}
	
	public boolean getFocused(){
		return focused;
	}
	
	public void setFocus(){
		focused = true;
		performEvent(Event.ON_FOCUS);
	}
	
	public void lostFocus(){
		focused = false;
		performEvent(Event.OFF_FOCUS);
	}
	
	
	/**
	 * A null row is ignored completely. A NullRow is stored and triggers a background refresh, but
	 * the accessibility text is not substituted.
	 */
	public void loadWithTableRow(AbstractTableRow tableRow){
		if(tableRow==null)
			return;
		this.tableRow=tableRow;
		refreshBgImage();
		if(!(tableRow instanceof NullRow)){
			accessibilityLabel = getReplaceStringWithTableRow(tableRow,orgAccessibilityLabel);
			accessibilityHint= getReplaceStringWithTableRow(tableRow,orgAccessibilityHint);
		}
		Logger.debug(ItemBase.class.getName(), "loadWithTableRow", "tableRow = "+tableRow.toString(), 0);
	}
	
	public AbstractTableRow getTableRow(){
		return tableRow;
	}
	
	/**
	 * Replaces each [column] placeholder with the row's cell value. Without a row, bracketed text
	 * is kept only when it starts with "http" and otherwise becomes empty.
	 */
	public static String getReplaceStringWithTableRow(AbstractTableRow tableRow,String text){
		if(text==null)
			return "";
		if(tableRow==null){
			if(text.indexOf("[") != -1){
				if (text.startsWith("http"))
					return text;
				else return "";
			}else
				return text;
		} else{
			// startIndex starts at 1 because the loop decrements it before each search, so the
			// first search begins at index 0.
			int startIndex=1,stopIndex=0;
			while(startIndex>0){
				startIndex--;
				// indexOf returns -1 when no '[' is left, which makes startIndex 0 and ends the
				// loop.
				startIndex=text.indexOf("[",startIndex)+1;
				if(startIndex>0){
					stopIndex=text.indexOf("]",startIndex);
					if(stopIndex<0)
						break;
					String replaceString=text.substring(startIndex, stopIndex);
					String value=tableRow.getCellWithColumName(replaceString);
					if(value!=null){
						if(stopIndex==text.length()){
							return value;
						}else{
							// String.replace changes every occurrence of this placeholder. The
							// search then skips past the inserted value so it is never rescanned.
							// Example: "Hi [name]!" with name Bob gives "Hi Bob!".
							text=text.replace("["+replaceString+"]", value);
							startIndex+=value.length();
						}
					}else{
						// For http text an unknown placeholder is left in place and skipped.
						// Otherwise it is removed.
						if (text.startsWith("http")){
							startIndex++;
						}else text=text.replace("["+replaceString+"]", "");
					}
				}
			}
			Logger.debug(ItemBase.class.getName(), "getReplaceStringWithTableRow", "startIndex = "+startIndex+", stopIndex = "+stopIndex+"\ntableRow = "+tableRow.toString(), 0);
			return text;
		}
	}
	
	
	
	/**
	 * The order matters: refresh binds the row and recomputes the geometry before the background,
	 * ON_LOAD and alpha are applied.
	 */
	public void load(){
		Logger.debug(ItemBase.class.getName(), "load", "", 0);
		performEvent(Event.ON_LOAD_BEGIN);
		Logger.debug(ItemBase.class.getName(), "load", "performEvent(Event.ON_LOAD_BEGIN)", 0);
		refresh();
		refreshBgImage();
		performEvent(Event.ON_LOAD);
		applyAlpha();
		Logger.debug(ItemBase.class.getName(), "load", "performEvent(Event.ON_LOAD)", 0);
		refreshAccessibilityLabel();
	}
	
	/**
	 * Starts again from the templates each time. With no row at all, the substitution strips
	 * bracketed templates unless they start with "http".
	 */
	public void refreshAccessibilityLabel(){
		accessibilityLabel=orgAccessibilityLabel;
		accessibilityHint=orgAccessibilityHint;
		if(!(tableRow instanceof NullRow)){
			accessibilityLabel = getReplaceStringWithTableRow(tableRow,orgAccessibilityLabel);
			accessibilityHint= getReplaceStringWithTableRow(tableRow,orgAccessibilityHint);
		}
	}
	
	/**
	 * The percentage becomes a fraction, so "80" gives 0.8. A disabled item is capped at 0.5. When
	 * its alpha is already 0.5 or lower, setAlpha is not called and the view keeps its current
	 * alpha.
	 */
	public void applyAlpha(){
		float alpha=alphaValue.length() > 0?Integer.parseInt(alphaValue)/100f:1;
	    if(enable){
	    	setAlpha(alpha);
	    }else if(alpha > .5f)
	    	setAlpha(.5f);
	}
	
	@Override
	public void refresh(){		
		// A value containing '=' is handed to the data source as a row lookup. When there is no
		// such value, or the lookup finds nothing, the row at seek is loaded. Failures are
		// swallowed.
		if(dataSource!=null){
			try{
				AbstractTableRow tableRow=null;
				if(value!=null && value.contains("=")){
					tableRow=dataSource.getTableRow(value);
				}
				loadWithTableRow(tableRow==null?dataSource.getSeekTableRow(seek):tableRow);
			}catch(Exception exc){}
		}
		// The position is recomputed whether or not a data source is bound.
		reloadPosition();
	}

	public void unload(){
		performEvent(Event.ON_UNLOAD);
		Logger.debug(ItemBase.class.getName(), "unload", "performEvent(Event.ON_UNLOAD)", 0);
	}
	
	/**
	 * The upper bound here is count itself, one past the last index, while move and moveLast stop
	 * at count-1.
	 */
	public void moveNext(){
		seek++;
		int count=getDataSource().getFilteredTable().getRowCount();
		if(seek >= count)
			seek = count;		
		Logger.debug(ItemBase.class.getName(), "moveNext", "seek = "+seek, 0);
	}
	
	public void movePrevious(){
		seek--;
		if(seek < 0)
			seek = 0;
		Logger.debug(ItemBase.class.getName(), "movePrevious", "seek = "+seek, 0);
	}
	
	public void moveFirst(){
		seek = 0;
		Logger.debug(ItemBase.class.getName(), "moveFirst", "seek = "+seek, 0);
	}
	
	/**
	 * An empty table gives count-1 = -1, which the lower clamp turns into 0.
	 */
	public void moveLast(){
		int count=getDataSource().getFilteredTable().getRowCount();
		seek = count-1;
		if(seek >= count)
			seek = count-1;
		else if(seek < 0)
			seek = 0;
		Logger.debug(ItemBase.class.getName(), "moveLast", "seek = "+seek, 0);
	}
	
	/**
	 * When parsing fails, the previous seek is kept. The value is then clamped to the range 0 to
	 * count-1, and to 0 for an empty table.
	 */
	public void move(String seekStr){
		try{
			seek = Integer.parseInt(seekStr);
		} catch(Exception e){
			Logger.debug(ItemBase.class.getName(), "move", "exception = "+ ExceptionUtils.convertToString(e), 0);
		}
		int count=getDataSource().getFilteredTable().getRowCount();
		if(seek >= count)
			seek = count-1;
		if(seek < 0)
			seek = 0;
		
		Logger.debug(ItemBase.class.getName(), "move", "seek = "+seek, 0);
	}
	
	/**
	 * A null argument is stored as an empty string, so value is normally not null.
	 */
	public void setValue(String st){
		if(st!=null)
			this.value=st;
		else this.value="";
		Logger.debug(ItemBase.class.getName(), "moveLast", "value = "+st, 0);
	}
	
	public String getValue(){
		if (value!=null)
			return value;
		else return "";
	}
	@Override
	public void setId(int id) { this.id=id; }

	@Override
	public int getId() { return id; }

	public String getType() { return objectType; }

	/**
	 * Returns an empty string when the attribute is absent.
	 */
	public String getNodeAttrByString(Node node,String attrName){
		Logger.debug(ItemBase.class.getName(), "getNodeAttrByString", "attrName = "+attrName, 0);
		if(node.getAttributes().getNamedItem(attrName)!=null)
			return node.getAttributes().getNamedItem(attrName).getNodeValue();
		else return "";
	}
	
	/**
	 * Returns -1 when the attribute is absent or not an integer.
	 */
	public int getNodeAttrByInt(Node node,String attrName){
		Logger.debug(ItemBase.class.getName(), "getNodeAttrByInt", "attrName = "+attrName, 0);
		if(node.getAttributes().getNamedItem(attrName)!=null){
			try{
				return Integer.parseInt(node.getAttributes().getNamedItem(attrName).getNodeValue());
			} catch(Exception ex){return -1;}
		}else
			return -1;
	}
	
	////////////////////
	// Layout Write XML Operations
	
	@Override
	public Element createLayoutXML(Document doc, Element root)
	{
		// The OBJ element carries the identity attributes. RelativeLayoutId is the resolved
		// container's id, or -1 when there is none.
		Element itemElement = doc.createElement("OBJ");
		itemElement.setAttribute("Id", "" + getId());
		itemElement.setAttribute("Name", toString() + "");
		itemElement.setAttribute("SubObjectMode", subObjectMode);
		itemElement.setAttribute("Type", getType() + "");
		relativeLayout=getRelativeLayout();	
		if(relativeLayout!=null)
			itemElement.setAttribute("RelativeLayoutId", relativeLayout.id + "");
		else itemElement.setAttribute("RelativeLayoutId", "-1");
		// add to root
		root.appendChild(itemElement);

		createPositionXML(doc, itemElement);
		
		return itemElement;
	}

	/**
	 * Only POSITION and SUBOBJECTS children are handled. Other nodes, including whitespace text
	 * nodes, are skipped.
	 */
	@Override
	public void readLayoutXML(Node node)
	{
		//set position attrs
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node pNode = list.item(i);

			if (pNode.getNodeName().compareTo("POSITION") == 0)
			{
				readPositionXML(pNode);
			}
			else if (pNode.getNodeName().compareTo("SUBOBJECTS") == 0)
			{
				readSubObjectsLayoutXML(pNode);
			}
		}
		
	}
		
	
	
	// Layout XML Sub
	public void createPositionXML(Document doc, Element root)
	{
		// Each child element is filled in by the relation object that owns that axis, and
		// readPositionXML uses the same mapping.
		Element pElement = doc.createElement("POSITION");
		root.appendChild(pElement);

		Element tmpElement = doc.createElement("POSITIONX");
		relativeLeft.createPositionXML(doc, tmpElement);
		pElement.appendChild(tmpElement);

		tmpElement = doc.createElement("POSITIONY");
		relativeTop.createPositionXML(doc, tmpElement);
		pElement.appendChild(tmpElement);

		tmpElement = doc.createElement("WIDTH");
		relativeRight.createPositionXML(doc, tmpElement);

		pElement.appendChild(tmpElement);

		tmpElement = doc.createElement("HEIGHT");
		relativeBottom.createPositionXML(doc, tmpElement);
		pElement.appendChild(tmpElement);
		
		Logger.debug(ItemBase.class.getName(), "createPositionXML", "", 0);
	}
	
	public void readPositionXML(Node node)
	{
		NodeList list=node.getChildNodes();
		for(int i=0; i< list.getLength();i++)
		{
			Node childs= list.item(i);
			String nodeName=childs.getNodeName();
			if(nodeName.compareTo("POSITIONX")==0)
				relativeLeft.readPositionXML(childs);
			else if(nodeName.compareTo("POSITIONY")==0)
				relativeTop.readPositionXML(childs);
			else if(nodeName.compareTo("WIDTH")==0)
				relativeRight.readPositionXML(childs);
			else if(nodeName.compareTo("HEIGHT")==0)
				relativeBottom.readPositionXML(childs);
			
			
		}
		Logger.debug(ItemBase.class.getName(), "readPositionXML", "", 0);
	}
	
	////////////////////
	// Data Write XML Operations
	
	@Override
	public Element createDataXML(Document doc, Element root)
	{
		// PROPERTIES and EVENTS are appended as children of the OBJ element after it has been
		// attached to root.
		Element itemElement = doc.createElement("OBJ");
		itemElement.setAttribute("Id", getId() + "");
		itemElement.setAttribute("Value", getValue() + "");
		root.appendChild(itemElement);

		createPropertiesXML(doc, itemElement);
		createEventsXML(doc, itemElement);
				
		Logger.debug(ItemBase.class.getName(), "createDataXML", "", 0);
		
		return itemElement;
	}
	
	@Override
	public void readDataXML(Node node)
	{
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node childNode = list.item(i);
			if( childNode.getNodeName().compareTo("PROPERTIES") == 0){
				// The geometry fields are recomputed from the relations before the properties are
				// applied.
				reloadPosition();
				readPropertiesXML(childNode);
			}
			else if ( childNode.getNodeName().compareTo("EVENTS") == 0)
			{								
				readEventsXML(childNode);
			}
			else if ( childNode.getNodeName().compareTo("SUBOBJECTS") == 0)
			{
				readSubObjectsDataXML(childNode);
			}
		}
		Logger.debug(ItemBase.class.getName(), "readDataXML", "", 0);
		
	}
	
	@Override
	public boolean setPropertyValue(String name, String value) {
		return propertyReader.setPropertyValue(name, value);
	}
	public void readSubObjectsDataXML(Node node)
	{
		
	}
	public void readSubObjectsLayoutXML(Node node)
	{
		
	}
	/**
	 * seek is reset to 0 only when the id really changes, and the result reports whether it did.
	 */
	public boolean changeDataSourceId(int dataSourceId){
		if(this.dataSourceId !=  dataSourceId){
			setDataSourceId(dataSourceId);
			seek=0;
			return true;
		}
		return false;
	}
	
	/**
	 * The background resource uses its own database form. All other properties go through the
	 * property reader.
	 */
	public String getPropertyValueForDB(String name) {
		if(name.compareTo(ItemPropertyConsts.PROPERTY_BG_RESOURCE)==0 && bgNormalResourceItem != null){
			return bgNormalResourceItem.getParamsForDB();			
		}
		
		return getPropertyValue(name);
	}
	public void clearComponent(){}
	
	public JsonObject getPropertyJson(){
		JsonObject jsonObject=new JsonObject();
		// Properties whose reader returns null are left out of the JSON object.
		for(String key:ItemPropertyConsts.propertyList){
			String value=getPropertyValue(key);
			if(value!=null){
				jsonObject.addProperty(key, value);
			}
		}
		return jsonObject;
	}

	@Override
	public String getPropertyValue(String name) {
		return propertyReader.getPropertyValue(name);
	}

	/**
	 * getEvent always returns an Event, creating and registering an empty one when none exists, so
	 * firing a new type also adds it to events.
	 */
	public void performEvent(String eventType){
		Event event = getEvent(eventType);
		event.setOwnerItem(this);
		if(event != null)
			event.performActions(this);
		Logger.debug(ItemBase.class.getName(), "performEvent", "eventType = "+eventType, 0);
	}
	
	/**
	 * Matches the first event whose type equals eventType exactly. A new Event built with the
	 * shared static context is added when there is no match.
	 */
	public Event getEvent(String eventType) {
		if(events!=null){
			for(int i=0;i<events.size();i++){
				Event event=events.elementAt(i);
				if(event!=null && event.getEventType().compareTo(eventType)==0){
					return event;
				}
			}
		}
		Event event=new Event(context, eventType);
		addEvent(event);
		return event;
	}

	@Override
	public Element createPropertiesXML(Document doc, Element root){
		return propertyReader.createPropertiesXML(doc,root);
	}

	@Override
	public void readPropertiesXML(Node propertiesNode) {
		propertyReader.readPropertiesXML(propertiesNode);		
	}

	public void readEventsXML(Node eventsNode) {		
		NodeList list = eventsNode.getChildNodes();
		
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);			
			
			if (node.getNodeName().compareTo("EVENT") == 0) {				
				// Reading goes into the existing event of each type, so entries for the same type
				// fill the same Event object.
				Event event=getEvent(node.getAttributes().getNamedItem("Type").getNodeValue());
				event.setOwnerItem(this);
				if(event != null)
					event.readDataXML(node);
			}
		}
	}

	/**
	 * The EVENTS element is written even when the item has no events.
	 */
	public void createEventsXML(Document doc, Element root) {
		Element eventsEl = doc.createElement("EVENTS");
		root.appendChild(eventsEl);
		if(events!=null){
			for(int i =0;i<events.size();i++)
				events.elementAt(i).createXML(doc, eventsEl);
		}		
	}
	@Override
	public int getDataSourceId() {
		return dataSourceId;
	}

}
