/*
 * A slider item built on a SeekBar, whose integer progress stands for a double value from minimum
 * to maximum in increments of step. An ImageView placed under the SeekBar draws the track from the
 * right resource. The left resource replaces the SeekBar's progress layer, and the thumb resource
 * replaces or tints the thumb. Two inner Drawable classes squeeze these images into a horizontal
 * band centred vertically. Properties come from XML through readPropertiesXML or at run time
 * through setPropertyValue; both route range changes through setSliderMax, which reapplies the
 * last requested value, and progress changes raise item events through performEvent.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.weltetor.datasource.AbstractTableRow;

import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Slider extends ItemBase
{
	public SeekBar slider;
	private double minimum = 0;
	private double maximum = 100;
	/**
	 * Rebuilt from progress in onProgressChanged, so it holds the value quantized to step rather
	 * than the exact number passed to setCurrent.
	 */
	private double current = 0;
	private double step = 1;
	/**
	 * Number of steps in the range, used as the SeekBar max; 100 matches the default range 0..100
	 * with step 1.
	 */
	private int sliderMax = 100;
	private ImageView backImage;
	/**
	 * How close to maximum current must get before backImage is hidden; 0 hides it only at
	 * maximum.
	 */
	private int hideBackLast = 0;
	/**
	 * Decimal places used by getFormattedCurrent; 0 until a property sets it.
	 */
	private int displayTextPrecision;
 	
	private Resource thumbResource;
	private Resource leftResource;
	private Resource rightResource;
	
	public Slider(Context context, Page formPage, int index)
	{
		super(context, formPage, index);
		this.objectType = ItemConsts.SLIDER;
		
		// Id -1 with the LOCAL_RESOURCE type fails the id > 0 test in setThumbResource and
		// setRightResource, so the platform look stays until a property supplies a positive id or
		// a COLOR type.
		thumbResource = new Resource(-1);
		leftResource = new Resource(-1);
		rightResource = new Resource(-1);
		
		addSlider();
		// The listener can only be attached after addSlider has created the SeekBar.
		setSliderChangeListener();
	}
	
	@Override
	public void setEnable(boolean enabled)
	{
		super.setEnable(enabled);
		this.slider.setEnabled(enabled);
	}
	
	private void addSlider()
	{
		this.slider = new SeekBar(this.context);
		this.slider.setFocusable(false);
		this.slider.setMinimumHeight(0);
		// The SeekBar's own background is dropped because backImage draws the track.
		this.slider.setBackground(null);
		
		// Half the thumb width is used as the horizontal padding for both views, so the thumb
		// centre can reach each end and the track in backImage spans the same width as the thumb's
		// travel.
		int sliderPadding = (this.slider.getThumb().getIntrinsicWidth() / 2);

		
		this.slider.setPadding(sliderPadding, 0, sliderPadding, 0);
		

		
		//---------backImage
		this.backImage = new ImageView(this.context);
		backImage.setPadding(sliderPadding, 0, sliderPadding, 0);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Added before the SeekBar so it is drawn beneath it.
		this.addView(this.backImage, lp1);
		//---------backImage
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(this.slider, lp);
		
	}
	
	private void setSliderChangeListener()
	{
		this.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				invalidateSeekbar(slider);
				performEvent(Event.ON_TOUCH_STOP);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				invalidateSeekbar(seekBar);
				performEvent(Event.ON_TOUCH_START);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Maps progress back to a value: with minimum 10 and step 0.5, progress 7 gives
				// 13.5.
				current = (progress * step + minimum);
				if (current >= maximum - (hideBackLast)) // backImage'i sonda gizle. Cunku imaj cikan yuvarlagi takip etmedigi icin clip yuzunden bazen gorunuyor
					backImage.setVisibility(View.GONE);
				else
					backImage.setVisibility(View.VISIBLE);
				
				invalidateSeekbar(seekBar);
				performEvent(Event.ON_CHANGE);
			}
		});
	}
	
	/**
	 * Requests a redraw of the item container and the SeekBar, both at once and posted, so that
	 * the separately drawn backImage and the clipped progress layer follow the new position.
	 */
	private void invalidateSeekbar(SeekBar seekBar)
	{
		this.invalidate();
		this.postInvalidate();
		seekBar.invalidate();
		seekBar.postInvalidate();
	}

	/**
	 * The value is remembered before it is clamped, so setSliderMax can apply it again later. With
	 * the default max 100, setCurrent(150) shows progress 100. A later setMaximum(200) then moves
	 * it to 150, so XML may list CURRENT before MAXIMUM.
	 */
	private double lastSetCurrent;
	private void setCurrent(double current)
	{
		this.lastSetCurrent = current;
		// The value is truncated toward zero: current 18.7 with minimum 0 and step 0.5 gives 37.4,
		// then progress 37, and onProgressChanged reports 18.5.
		double value = (current - minimum) / step;
		int iValue = (int)value;
		if(iValue >= 0 && iValue <= this.sliderMax)
			this.slider.setProgress(iValue);
		else if (iValue < 0)
			this.slider.setProgress(0);
		else if (iValue > this.sliderMax)
			this.slider.setProgress(this.sliderMax);
	}

	/**
	 * Only whole numbers are accepted here, while step and current take doubles.
	 */
	private void setMinimum(int minimum)
	{
		this.minimum = minimum;
		this.setSliderMax();
	}

	private void setMaximum(int maximum)
	{
		this.maximum = maximum;
		this.setSliderMax();
	}

	private void setStep(double step)
	{
		this.step = step;
		this.setSliderMax();
	}
	
	private void setSliderMax()
	{
		// The step count is truncated: 10..20 with step 0.25 gives 40, but 0..100 with step 3
		// gives 33, so the highest reachable value is 99.
		this.sliderMax = (int) ((this.maximum - this.minimum) / this.step);
		this.slider.setMax(sliderMax);
		setCurrent(lastSetCurrent);
	}
	
	private void setLeftResource()
	{
		// The progress layers of both sides are set together.
		setRightResource();
	}

	private void setThumbResource()
	{
		// Only a positive local id or a COLOR type is applied; a URL resource changes nothing
		// here.
		if (thumbResource != null && (thumbResource.localResourceId > 0 || thumbResource.getResourceType() == Resource.COLOR))
		{
			BitmapDrawable thumbDrawable = null;
			
			switch (thumbResource.getResourceType())
			{
				case Resource.LOCAL_RESOURCE:
					thumbDrawable = new BitmapDrawable(getResources(), thumbResource.getImage());
					this.slider.setThumb(thumbDrawable);
					break;
				case Resource.COLOR:
					// For COLOR the url holds text that Color.parseColor reads; SRC_IN keeps the
					// platform thumb's shape and replaces its colour.
					this.slider.getThumb().setColorFilter(Color.parseColor(thumbResource.getUrl()), PorterDuff.Mode.SRC_IN);
					break;
			}
		}
	}

	private void setRightResource()
	{
		Drawable progress;
		PorterDuff.Mode PORTER_DUFF_MODE = PorterDuff.Mode.SRC_IN;
		// The cast relies on the SeekBar's progress drawable being a LayerDrawable with progress,
		// secondaryProgress and background layers.
		LayerDrawable bar = (LayerDrawable) this.slider.getProgressDrawable();
		
		if (leftResource != null && (leftResource.localResourceId > 0 || leftResource.getResourceType() == Resource.COLOR))
		{
			// Starting from the existing progress layer lets COLOR tint the platform bar; a URL
			// resource with a positive id keeps that layer untinted.
			progress = bar.findDrawableByLayerId(android.R.id.progress);
			switch (leftResource.getResourceType())
			{
				case Resource.LOCAL_RESOURCE:
					progress = MediaManager.instance.getDrawable(leftResource.localResourceId);
					break;
				case Resource.COLOR:
					progress.setColorFilter(Color.parseColor(leftResource.getUrl()), PORTER_DUFF_MODE);
					break;
			}
			
			if (progress != null)
			{
				// The ClipDrawable wrapper with START gravity shows only the part up to the
				// SeekBar's progress level. The secondary layer is removed so that no second bar
				// appears.
				progress = new SeekBarProgressDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL, leftResource.getResourceType());
				bar.setDrawableByLayerId(android.R.id.progress, progress);
				bar.setDrawableByLayerId(android.R.id.secondaryProgress, null);
			}
		}
		
		if (rightResource != null && (rightResource.localResourceId > 0 || rightResource.getResourceType() == Resource.COLOR))
		{
			// Starts with plain white, so COLOR tinting with SRC_IN turns it into the given
			// colour; a URL resource with a positive id leaves a white track.
			progress = new ColorDrawable(Color.WHITE);
			
			switch (rightResource.getResourceType())
			{
				case Resource.LOCAL_RESOURCE:
					progress = MediaManager.instance.getDrawable(rightResource.localResourceId);
					break;
				case Resource.COLOR:
					progress.setColorFilter(Color.parseColor(rightResource.getUrl()), PORTER_DUFF_MODE);
					break;
			}
			if (progress != null)
			{
				progress = new SeekBarBackgroundDrawable(progress,  rightResource.getResourceType());
				backImage.setImageDrawable(progress);
				// The track now lives in backImage, so the SeekBar's background layer is cleared
				// to keep it from being drawn twice.
				bar.setDrawableByLayerId(android.R.id.background, null);
			}
		}
	}

	/**
	 * Draws the wrapped track image as a band dy pixels tall, centred vertically within its bounds
	 * and spanning their full width.
	 */
	public class SeekBarBackgroundDrawable extends Drawable
	{
		private Drawable drawable;
		private float dy;
		private Rect mRect;
		
		public SeekBarBackgroundDrawable(Drawable drawable, int resourceType)
		{
			this.drawable = drawable;
			switch (resourceType)
			{
				case Resource.LOCAL_RESOURCE:
					this.dy = drawable.getIntrinsicHeight();
					break;
				case Resource.COLOR:
					// A colour track takes the thickness of the SeekBar's progress drawable, so it
					// matches the bar drawn over it.
					this.dy = slider.getProgressDrawable().getIntrinsicHeight();
					break;
				default:
					this.dy = 2;
			}
		}
		
		@Override
		public void draw(Canvas canvas)
		{
			// The band is computed only on the first draw and later bound changes don't move it.
			// For bounds 0..48 high (centreY 24) and dy 8, it spans y 20 to 28.
			if (mRect == null)
			{
				mRect = new Rect((int) (getBounds().left), (int) (getBounds().centerY() - (dy / 2)), (int) (getBounds().right), (int) (getBounds().centerY() + (dy / 2)));
				drawable.setBounds(mRect);
			}
			
			this.drawable.draw(canvas);
		}
		
		/**
		 * Alpha and colour filters set on this wrapper have no effect.
		 */
		@Override
		public void setAlpha(int i)
		{
			
		}
		
		@Override
		public int getOpacity()
		{
			return PixelFormat.TRANSLUCENT;
		}
		
		@Override
		public void setColorFilter(ColorFilter colorFilter)
		{
			
			
		}
	}
	
	/**
	 * A ClipDrawable whose level, set by the SeekBar from progress, controls how much of the band
	 * shows; on its first draw it narrows its own bounds to the band and then lets ClipDrawable
	 * clip it.
	 */
	public class SeekBarProgressDrawable extends ClipDrawable
	{
		private Paint mPaint = new Paint();
		private Rect mRect;
		private float dy;
		
		public SeekBarProgressDrawable(Drawable drawable, int gravity, int orientation, int resourceType)
		{
			super(drawable, gravity, orientation);
			this.mPaint.setColor(Color.WHITE);
			
			switch (resourceType)
			{
				case Resource.LOCAL_RESOURCE:
					// Same thickness rules as the track, so the progress band and the track line
					// up.
					this.dy = drawable.getIntrinsicHeight();
					break;
				case Resource.COLOR:
					this.dy = slider.getProgressDrawable().getIntrinsicHeight();
					break;
				default:
					this.dy = 2;
			}
		}
		
		@Override
		public void draw(Canvas canvas)
		{
			if (mRect == null)
			{
				mRect = new Rect((int) (getBounds().left), (int) (getBounds().centerY() - (dy / 2)), (int) (getBounds().right), (int) (getBounds().centerY() + (dy / 2)));
				setBounds(mRect);
			}

			super.draw(canvas);
		}
		
		@Override
		public int getOpacity()
		{
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha)
		{
			this.mPaint.setAlpha(alpha);
		}
		
		@Override
		public void setColorFilter(ColorFilter colorFilter)
		{
			
		}
	}

	public void load()
	{
		super.load();
		
		// Copies the item's accessibility label onto the SeekBar, the view that receives touches,
		// after the base load.
		this.slider.setContentDescription(this.accessibilityLabel);
	}
	
	public void loadWithTableRow(AbstractTableRow tableRowObj)
	{
		super.loadWithTableRow(tableRowObj);
		this.slider.setContentDescription(this.accessibilityLabel);
	}
	
	public void readPropertiesXML(Node pn)
	{
		NodeList dl = pn.getChildNodes();
		Node property;
		String name, value;
		for (int i = 0; i < dl.getLength(); i++)
		{
			property = dl.item(i);
			// Only PROPERTY children are read, each with Name and Value attributes.
			if (property.getNodeName().compareTo("PROPERTY") == 0)
			{
				name = property.getAttributes().getNamedItem("Name").getNodeValue();
				value = property.getAttributes().getNamedItem("Value").getNodeValue();
				if (name.compareTo(ItemPropertyConsts.PROPERTY_LEFT_RESOURCE_ID) == 0)
				{
					// Value is the local id; readXML then reads InputType and Url from the same
					// PROPERTY node, which is where a COLOR resource gets its colour text.
					leftResource.setLocalResourceId(Integer.parseInt(value));
					leftResource.readXML(property);
					setLeftResource();
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_RIGHT_RESOURCE_ID) == 0)
				{
					rightResource.setLocalResourceId(Integer.parseInt(value));
					rightResource.readXML(property);
					setRightResource();
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_THUMB_RESOURCE_ID) == 0)
				{
					thumbResource.setLocalResourceId(Integer.parseInt(value));
					thumbResource.readXML(property);
					setThumbResource();
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_MAXIMUM) == 0)
				{
					try
					{
						// Integer.valueOf makes a value such as "100.5" fail; the error is printed
						// and maximum stays unchanged.
						setMaximum(Integer.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_MINIMUM) == 0)
				{
					try
					{
						setMinimum(Integer.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_CURRENT) == 0)
				{
					try
					{
						setCurrent(Double.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_STEP) == 0)
				{
					try
					{
						setStep(Double.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_DISPLAY_TEXT_PRECION) == 0)
				{
					this.displayTextPrecision = Integer.valueOf(value);
				}
				else
				{
					// Unrecognised properties go to the base class one node at a time.
					super.readPropertiesXML(property);
				}
			}
		}
	}
	
	public boolean setPropertyValue(String name, String value)
	{
		// Base-class names take precedence; this class only handles names the base rejects.
		if (!super.setPropertyValue(name, value))
		{
				if (name.compareTo(ItemPropertyConsts.PROPERTY_LEFT_RESOURCE_ID) == 0)
				{
					// Accepts any text Resource.setParams(String) reads: type;id;url, an http or
					// www address, a "[*!" file path, or long Base64 data.
					leftResource.setParams(value);
					setLeftResource();
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_RIGHT_RESOURCE_ID) == 0)
				{
					rightResource.setParams(value);
					setRightResource();
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_THUMB_RESOURCE_ID) == 0)
				{
					thumbResource.setParams(value);
					setThumbResource();
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_MAXIMUM) == 0)
				{
					try
					{
						setMaximum(Integer.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_MINIMUM) == 0)
				{
					try
					{
						setMinimum(Integer.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_CURRENT) == 0)
				{
					try
					{
						setCurrent(Double.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_STEP) == 0)
				{
					try
					{
						setStep(Double.valueOf(value));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else if (name.compareTo(ItemPropertyConsts.PROPERTY_DISPLAY_TEXT_PRECION) == 0)
				{
					// Unlike the numeric cases above, a non-integer here is not caught, so
					// NumberFormatException reaches the caller.
					this.displayTextPrecision = Integer.valueOf(value);
				}
				else
				{
					// False only when neither the base class nor this class recognises the name.
					return false;
				}
			return true;
		}
		return true;
	}
	
	public String getPropertyValue(String name)
	{
		String value = super.getPropertyValue(name);
		if (value == null)
		{
			if (name.compareTo(ItemPropertyConsts.PROPERTY_LEFT_RESOURCE_ID) == 0)
			{
				return leftResource.getParams();
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_RIGHT_RESOURCE_ID) == 0)
			{
				return "";
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_THUMB_RESOURCE_ID) == 0)
			{
				return thumbResource.getParams();
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_MAXIMUM) == 0)
			{
				// Returned as double text, for example "100.0".
				return maximum + "";
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_MINIMUM) == 0)
			{
				return minimum + "";
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_CURRENT) == 0)
			{
				return this.getFormattedCurrent();
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_STEP) == 0)
			{
				return step + "";
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_DISPLAY_TEXT_PRECION) == 0)
			{
				return displayTextPrecision + "";
			}
		}
		return value;
	}
	
	private String getFormattedCurrent()
	{
		// With precision 0, current 18.5 is rounded half-up to "19".
		String format = "%1$,." + this.displayTextPrecision + "f";
		// Formatted in a locale that groups with "." and marks decimals with ","; then dots are
		// removed and commas become dots, so 1234.5 at precision 2 becomes "1.234,50" and then
		// "1234.50".
		return String.format(new Locale("tr"), format, current).replace(".","").replace(",", ".");
	}
}
