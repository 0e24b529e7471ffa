/*
 * Shows a centered text view with a click handler that calls onSelected, defaulting to an 80 by 80
 * position. Text comes from the Text XML property, from a data row through the stored template, or
 * from setPropertyValue, and each change is posted to the UI thread. For wrap content the width
 * stays the current width and the height is always 70.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTableRow;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LabelButton extends ItemBase {

	private TextView textView;
	private String text;
	public String dataSourceText;

	/**
	 * Default size, padding, black text and centered gravity; setCssId later replaces typeface,
	 * color, size and gravity.
	 */
	public LabelButton(Context context, Page page, int objectId) {
		super(context, page, objectId);

		this.objectType = ItemConsts.LABELBUTTON;

		setPosition(0, 0, 80, 80);

		textView = new TextView(context);
		textView.setTextSize(20);
		textView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		textView.setPadding(10, 0, 10, 0);
		textView.setTextColor(0xFF000000);
		textView.setGravity(Gravity.CENTER);
		setOnClick();
		addView(textView);
	}

	@Override
	public void loadWithTableRow(AbstractTableRow row) {
		super.loadWithTableRow(row);
		setText(getReplaceStringWithTableRow(row, this.dataSourceText));
	}

	@Override
	public int getWrapContentWidth() {

		return this.width;
	}

	public void setOnClick() {
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelected();
			}
		});
	}

	/**
	 * Stores and posts every value, including null and unchanged text, without Label's line-break
	 * conversion.
	 */
	public void setText(String _text) {
		text = _text;

		DynamicActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				textView.setText(text);
			}
		});
	}

	public String getText() {
		return text;
	}

	public void setParameters(String _text, int _type) {
		textView.setText(_text);
	}

	/**
	 * Each PROPERTY child needs Name and Value; Text sets both the shown text and the row
	 * template, other names go to the base one node at a time.
	 */
	@Override
	public void readPropertiesXML(Node parentObjectNode) {
		NodeList propertyNodes = parentObjectNode.getChildNodes();
		Node node;
		for (int i = 0; i < propertyNodes.getLength(); i++) {
			node = propertyNodes.item(i);

			if (node.getNodeName().compareTo("PROPERTY") == 0) {
				String propertyName = node.getAttributes()
						.getNamedItem("Name").getNodeValue();
				String value = node.getAttributes().getNamedItem("Value")
						.getNodeValue();

				if (propertyName.compareTo("Text") == 0) {
					setText(value);
					dataSourceText = value;
				} else {
					super.readPropertiesXML(node);
				}
			}
		}

	}

	/**
	 * Text is applied only if the base class did not handle the name.
	 */
	@Override
	public boolean setPropertyValue(String PropertyName,
			String PropertyNewValue) {

		boolean result = super.setPropertyValue(PropertyName, PropertyNewValue);

		if (!result) {

			if (PropertyName.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
				setText(PropertyNewValue);
				result = true;
			}

		}

		return result;

	}

	/**
	 * A null from the base counts as unhandled; only then is Text answered.
	 */
	@Override
	public String getPropertyValue(String PropertyName) {

		String result = super.getPropertyValue(PropertyName);

		if (result == null) {
			if (PropertyName.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
				result = getText();
			}
		}

		return result;

	}

	@Override
	public int getWrapContentHeight() {
		return 70;
	}

	/**
	 * Re-applies typeface, color, scaled size and centered gravity after the base style, then
	 * refreshes the background image.
	 */
	@Override
	public void setCssId(int cssId) {
		super.setCssId(cssId);
		Typeface thefont = FontManager.instance.getFont(this.fontName);
		textView.setTypeface(thefont);
		textView.setTextColor(getTextColor());
		float textViewSizeScaled = UtilityManager.getFlexFontSize(
				getFontSize(this.fontName), thefont);
		textView.setTextSize(textViewSizeScaled);

		textView.setGravity(Gravity.CENTER);
		this.refreshBgImage();
	}

	@Override
	public void load() {

		super.load();

	}

}
