/*
 * Shows one of three states chosen by indicatorType. "None" hides both child views, "Resources"
 * animates one image per data-source row, and a number picks a built-in drawable sequence; the
 * spinner is shown if parsing, lookup or frame loading fails. Property reads and setters store
 * values and then call updateAnimationType, which rebuilds resources and calls startAnimation.
 * That method turns resources into an AnimationDrawable beginning at stopIndex, and stopAnimation
 * records where playback halted so the next start resumes there. Separately, a main-looper loop
 * keeps invalidating the layout while the view is attached.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnimationView extends ItemBase {
	private ImageView imagesView;
	private ProgressBar progressBar;
	private String indicatorType="";
	private float animationDuration=0;
	private int repeatCount=0;
	private String imagesData="";
	private List<Resource> resources=new ArrayList<Resource>();
	/**
	 * Starts out as the same list object as resources, and "Resources" mode re-points resources at
	 * it again, so clearing it in loadWithTable also empties resources while they share it; a
	 * numeric type gives resources a fresh list instead.
	 */
	private List<Resource> tableResources=resources;
	private AnimationDrawable animationDrawable;
	private int stopIndex=0;
	/**
	 * Entry ids run 2 to 15 in order, so animations[type-2] is the entry whose id equals type;
	 * each gives a frame count and seconds per frame.
	 */
	AnimationInfo[] animations={
			new AnimationInfo(2,30,0.03),
			new AnimationInfo(3,24,0.08),
			new AnimationInfo(4,44,0.03),
			new AnimationInfo(5,90,0.03),
			new AnimationInfo(6,95,0.03),
			new AnimationInfo(7,30,0.03),
			new AnimationInfo(8,30,0.03),
			new AnimationInfo(9,173,0.03),
			new AnimationInfo(10,15,0.04),
			new AnimationInfo(11,14,0.04),
			new AnimationInfo(12,30,0.04),
			new AnimationInfo(13,30,0.04),

			new AnimationInfo(14,30,0.04),
			new AnimationInfo(15,30,0.04)
	};



	public AnimationView(Context context, Page parentPage, int id) {
		super(context, parentPage, id);
		objectType=ItemConsts.ANIMATION;
		// Image view fills the item and the spinner wraps its content, both centred and hidden
		// until updateAnimationType shows one.
		imagesView=new ImageView(context);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(imagesView,params);
		imagesView.setVisibility(View.GONE);


		progressBar=new ProgressBar(context);
		params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressBar,params);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void load() {
		super.load();
		if(getDataSource()!=null)
		{
			// Only rebuilds tableResources; the animation is not restarted here.
			loadWithTable(getDataSource().getFilteredTable());
		}
	}

	public void loadWithTable(AbstractTable filterTable)
	{  
		tableResources.clear();
		for(AbstractTableRow row:filterTable.getRows())
		{
			// Each row yields one frame source, built from the imagesData template and that row's
			// values, so frame order follows row order.
			String paramters= getReplaceStringWithTableRow(row, imagesData);
			Resource resource=new Resource(
					paramters);
			tableResources.add(resource);
		}

	}

	public void updateAnimationType()
	{
		if(indicatorType.contentEquals("None"))
		{
			progressBar.setVisibility(View.GONE);
			imagesView.setVisibility(View.GONE);
		}
		else if(indicatorType.contentEquals("Resources"))
		{
			progressBar.setVisibility(View.GONE);
			imagesView.setVisibility(View.VISIBLE);
			resources=tableResources;
			// Per-frame time spreads the whole duration over the rows, e.g. 2.0 s over 20 rows
			// gives 100 ms per frame.
			startAnimation((int) (animationDuration*1000/resources.size()));
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			imagesView.setVisibility(View.VISIBLE);
			try {

				// Numeric types select one of the built-in drawable animations
				int type=Integer.parseInt(indicatorType);
				// A value below 2 or above 15 throws out of bounds, and a non-number throws while
				// parsing; both land in the catch and show the spinner.
				AnimationInfo animInfo=animations[type-2];
				// Replaces any configured duration with the sequence's own length, e.g. type 3
				// gives 24 frames of about 0.08 s, about 1.92 s, which startAnimation later
				// multiplies by repeatCount.
				animationDuration = (float) (animInfo.frameCount*animInfo.frameSecond);
				resources=new ArrayList<Resource>();
				for (int i=0;i<animInfo.frameCount;i++)
				{
					// Frame names are "anim_<id>_<index>", looked up as drawable resources by
					// AnimationResource.
					resources.add(new AnimationResource("anim_"+animInfo.id+"_"+i));
				}

				startAnimation((int) (animInfo.frameSecond*1000));
			}catch (Exception e){
				imagesView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}



	/**
	 * Plain record describing a built-in sequence; frameSecond is the display time of one frame in
	 * seconds.
	 */
	static class AnimationInfo{
		public int id;
		public int frameCount;
		public AnimationInfo(int id,int frameCount,double frameSecond)
		{
			this.id=id;
			this.frameCount=frameCount;
			this.frameSecond=frameSecond;
		}
		public double frameSecond;
	}
	static class AnimationResource extends Resource
	{

		String params;
		public AnimationResource(String paramters) {
			super(paramters);
			params=paramters;
		}
		@Override
		public Bitmap getImage()
		{
			// Resolves the stored name to a drawable identifier in the app package and decodes it.
			return BitmapFactory.decodeResource(context.getResources()
					, context.getResources().getIdentifier
			(params, "drawable", context.getPackageName()));
		}
	}

	@Override
	public void readPropertiesXML(Node itemNode) {
		// hasItem records whether any animation property was seen; the other properties go to
		// the base class.
		boolean hasItem=false;
		NodeList properttyNodeList=itemNode.getChildNodes();

		for(int i=0;i<properttyNodeList.getLength();i++)
		{
			Node propertynNode=properttyNodeList.item(i);
			// Only PROPERTY children are considered; other node types such as text are skipped.
			if(propertynNode.getNodeName().compareTo("PROPERTY")==0)
			{
				String propertyName=propertynNode.getAttributes().getNamedItem("Name").getNodeValue();
				String propertyValue=propertynNode.getAttributes().getNamedItem("Value").getNodeValue();
				if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_ANIMATION_TYPE)==0)
				{
					indicatorType=propertyValue;
					stopIndex=0;
					hasItem=true;
				}
				else if (propertyName.equals(ItemPropertyConsts.PROPERTY_ANIM_DURATION))
				{
					animationDuration=Float.parseFloat(propertyValue);
					hasItem=true;
				}
				else if (propertyName.equals(ItemPropertyConsts.PROPERTY_REPEAT_COUNT))
				{
					repeatCount=Integer.parseInt(propertyValue);
					hasItem=true;
				}
				else if (propertyName.equals(ItemPropertyConsts.PROPERTY_IMAGES_DATA))
				{
					imagesData=propertyValue;
					hasItem=true;
				}
				else {
					// Unrecognised properties are passed to the base class one node at a time.
					super.readPropertiesXML(propertynNode);
				}

			}

		}
		// Running updateAnimationType once after the loop lets the properties appear in any order
		// in the XML.
		if(hasItem)
		{
			updateAnimationType();
		}
	}

	@Override
	public String getPropertyValue(String propertyName) {
		// The base class answers first; this class's properties are consulted only when it returns
		// null.
		String var=super.getPropertyValue(propertyName);
		if(var==null)
		{
			if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_ANIMATION_TYPE)==0)
			{
				return indicatorType;
			}
			else if (propertyName.equals(ItemPropertyConsts.PROPERTY_ANIM_DURATION))
			{
				return animationDuration+"";
			}
			else if (propertyName.equals(ItemPropertyConsts.PROPERTY_REPEAT_COUNT))
			{
				return repeatCount+"";
			}
			else if (propertyName.equals(ItemPropertyConsts.PROPERTY_IMAGES_DATA))
			{
				return imagesData;
			}
		}

		return var;

	}

	@Override
	public boolean setPropertyValue(String propertyName, String value) {
		// Each accepted property restarts the animation through updateAnimationType, and a
		// malformed number throws from the parse before anything is stored.
		boolean hasItem= super.setPropertyValue(propertyName, value);
		if(!hasItem)
		{
			if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_ANIMATION_TYPE)==0)
			{
				indicatorType=value;
				stopIndex=0;
				updateAnimationType();
				return true;
			}
			else if (propertyName.equals(ItemPropertyConsts.PROPERTY_ANIM_DURATION))
			{
				animationDuration=Float.parseFloat(value);
				updateAnimationType();
				return true;
			}
			else if (propertyName.equals(ItemPropertyConsts.PROPERTY_REPEAT_COUNT))
			{
				repeatCount=Integer.parseInt(value);
				updateAnimationType();
				return true;
			}
			else if (propertyName.equals(ItemPropertyConsts.PROPERTY_IMAGES_DATA))
			{
				imagesData=value;
				updateAnimationType();
				return true;
			}
		}
		return hasItem;
	}

	// Redraws the layout every 25 ms, rescheduling itself each time, while this view is attached
	private final Handler invalidateHandler = new Handler(Looper.getMainLooper());
	private final Runnable invalidateRunnable = new Runnable() {
		@Override
		public void run() {

			getRelativeLayout().invalidate();
			invalidateView();
		}
	};
	private void invalidateView()
	{
		// Removing before posting keeps a single pending redraw, so repeated calls never start
		// parallel loops.
		invalidateHandler.removeCallbacks(invalidateRunnable);
		invalidateHandler.postDelayed(invalidateRunnable, 25);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		invalidateView();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here ends the redraw loop so it does not keep running after the view leaves
		// the window.
		invalidateHandler.removeCallbacks(invalidateRunnable);
		super.onDetachedFromWindow();
	}


	private Handler animationFinishHandler;
	/**
	 * Posted by startAnimation after the total repeat time; it halts the drawable and leaves the
	 * first frame of the built sequence on screen.
	 */
	private Runnable animationFinish=new Runnable() {
		@Override
		public void run() {
			if(animationDrawable.isRunning())
			{
				animationDrawable.stop();
				imagesView.setImageDrawable(animationDrawable.getFrame(0));
			}
		}
	};

	public void     startAnimation(int duration){

		// Cancels a pending finish from an earlier start so it cannot stop the new animation
		// early.
		if(animationFinishHandler!=null)
		{
			animationFinishHandler.removeCallbacks(animationFinish);
		}
		if(animationDrawable!=null)
		{
			animationDrawable.stop();
		}

		animationDrawable = new AnimationDrawable();
		Drawable drawable;

		// Frames are added starting from the last stop position
		for (int i=stopIndex;i<resources.size();i++) {

			// Frames are rotated so the sequence begins at stopIndex and wraps, e.g. with 5
			// resources and stopIndex 3 the order is 3, 4, 0, 1, 2.
			drawable=new BitmapDrawable(getResources(),resources.get(i).getImage());
			animationDrawable.addFrame(drawable, duration);

		}
		for (int i=0;i<stopIndex;i++) {
			drawable=new BitmapDrawable(getResources(),resources.get(i).getImage());
			animationDrawable.addFrame(drawable, duration);

		}
		animationDrawable.selectDrawable(stopIndex);
		imagesView.setImageDrawable( animationDrawable);
		animationDrawable.start();

		// Total time is one pass times repeatCount, e.g. 1.5 s with repeatCount 3 stops after 4500
		// ms; zero or negative values schedule no stop, and the drawable keeps cycling.
		int durationTotal=((int)(animationDuration*1000))*repeatCount;
		if(durationTotal>0)
		{
			// The handler binds to the calling thread's looper, so this must run on a thread that
			// has one.
			animationFinishHandler=new Handler();
			animationFinishHandler.postDelayed(animationFinish,durationTotal);
		}
	}
	public void stopAnimation() {
		if(progressBar!=null)
			progressBar.setVisibility(View.GONE);
		if(animationDrawable!=null)
		{
			animationDrawable.stop();
			try {
				// The current frame is located by identity in the rotated sequence, and its
				// position is shifted back by stopIndex, e.g. stopIndex 5, rotated index 7 and 10
				// resources give a new stopIndex of 2.
				Drawable currentFrame = animationDrawable.getCurrent();
				for (int i=0;i<animationDrawable.getNumberOfFrames();i++) {
					if (currentFrame == animationDrawable.getFrame(i)) {
						stopIndex=(stopIndex+i)%resources.size();
						break;
					}
				}
			} catch (Exception e) {
				// Failures while locating the frame, such as an empty resource list making the
				// modulo divide by zero, leave stopIndex unchanged.
				e.printStackTrace();
			}
		}
		if(animationFinishHandler!=null)
		{
			animationFinishHandler.removeCallbacks(animationFinish);
		}
	}
}
