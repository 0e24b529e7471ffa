/*
 * A page item that shows a smart banner ad, placed inside itself with RelativeLayout rules.
 * readPropertiesXML reads the ad unit id and the vertical and horizontal alignment, then builds
 * the AdView. load() then requests an ad into that view, so it needs createAdView to have run
 * first. Changing the id later through setPropertyValue only stores the text; the existing view
 * keeps its old id until createAdView runs again.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdMob extends ItemBase {
	private AdView adView;
	private String text;
	private int vertical = Gravity.TOP;
	private int horizantal = Gravity.LEFT;
	private AdRequest adRequest;
	
	public AdMob(Context context, Page page, int id) {
		super(context, page, id);
		this.objectType = ItemConsts.ADMOB;
		setPosition(0, 0, 80, 80);
		// Built once, here in the constructor, and reused by every load.
		adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
	}

	/**
	 * Any previous ad view is removed and destroyed first, so rebuilding never stacks two banners.
	 */
	public void createAdView() {
		if (adView != null) {
			removeView(adView);
			adView.destroy();
		}
		// The view takes the static activity instance as its context, not this item's context.
		adView = new AdView(DynamicActivity.instance);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each alignment becomes one RelativeLayout rule; a gravity value outside the listed ones
		// adds no rule on that axis, which leaves the banner at the top or left.
		if (vertical == Gravity.CENTER_VERTICAL) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (vertical == Gravity.TOP) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (vertical == Gravity.BOTTOM) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		if (horizantal == Gravity.CENTER_HORIZONTAL) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (horizantal == Gravity.LEFT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (horizantal == Gravity.RIGHT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		adView.setLayoutParams(params);
		addView(adView);
	}

	public void setText(String text) {
		// Null or unchanged values are ignored, and literal backslash-n pairs become real
		// newlines, e.g. "a\\nb" is stored as two lines.
		if (text != null && (this.text == null || this.text.compareTo(text) != 0)) {
			text = text.replace("\\n", "\n");
			this.text = text;
		}
	}

	public String getText() {
		return text;
	}

	@Override
	public void load() {
		super.load();
		// adView is only assigned in createAdView.
		adView.loadAd(adRequest);
	}

	@Override
	public void readPropertiesXML(Node property) {
		// Only PROPERTY children are read, each needing Name and Value attributes; unknown names
		// go to the base class.
		NodeList list = property.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node p = list.item(i);
			if (p.getNodeName().compareTo("PROPERTY") == 0) {
				String name = p.getAttributes().getNamedItem("Name").getNodeValue();
				String value = p.getAttributes().getNamedItem("Value").getNodeValue();
				if (name.compareTo(ItemPropertyConsts.PROPERTY_Ad_Android) == 0) {
					setText(value);
				} else if (name.compareTo("VerticalAlignment") == 0) {
					vertical = DynamicActivity.instance.getAlignment(value,true);
				} else if (name.compareTo("HorizontalAlignment") == 0) {
					horizantal = DynamicActivity.instance.getAlignment(value,false);
				} else {
					super.readPropertiesXML(p);
				}
			}
		}
		// The view is rebuilt after every property read, so the newest id and alignment apply.
		createAdView();
	}

	@Override
	public boolean setPropertyValue(String property, String value) {
		// The base class gets the first chance; the ad id is only handled when it declines.
		if (super.setPropertyValue(property, value) == false) {
			if (property.compareTo(ItemPropertyConsts.PROPERTY_Ad_Android) == 0) {
				setText(value);
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public String getPropertyValue(String name) {
		// The ad id is returned only when the base class has no value for the name.
		String result = super.getPropertyValue(name);
		if (result == null) {
			if (name.compareTo(ItemPropertyConsts.PROPERTY_Ad_Android) == 0) {
				return getText();
			}
		}
		return result;
	}
}
