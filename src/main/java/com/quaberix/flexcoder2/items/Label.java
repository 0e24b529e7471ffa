/*
 * Shows text in an auto-resizing text view that fills the item, taken from XML properties, from a
 * data row by filling a stored template, or from setPropertyValue. Changes to the visible view are
 * posted to the UI thread through the activity. Wrap-content sizes are measured on a separate view
 * built with the same text, font and size, and a text change on a wrap-content label re-runs
 * layout for itself, its page and an enclosing custom layout.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.context.ApplicationContext;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTableRow;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Label extends ItemBase {

	private String text;
	/**
	 * Gravity parts that readPropertiesXML and setCssId combine with |; the alignment properties
	 * replace them.
	 */
	private int vertical = Gravity.TOP;
	private int horizantal = Gravity.LEFT;
	/**
	 * Template from the Text property; loadWithTableRow fills it from each row.
	 */
	public String dataSourceText;
	public boolean autoFit = false;
	public AutoResizeTextView textView;

	public Label(Context context, Page page, int objectId) {
		super(context, page, objectId);

		objectType = ItemConsts.LABEL;

		setPosition(0, 0, ApplicationContext.instance().screenService()
				.getScreenWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

		textView = new AutoResizeTextView(context);
		textView.setText("");
		textView.setEllipsize(TextUtils.TruncateAt.END);

		RelativeLayout.LayoutParams lParamsLabel = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		addView(textView, lParamsLabel);

		textView.setFocusable(true);
	}

	/**
	 * Attaches the click listener only when the touch event has actions; an exception from that
	 * lookup is ignored so base loading and accessibility setup still run.
	 */
	@Override
	public void load() {
		try {
			if (this.getEvent(Event.ON_TOUCH).actions.size() > 0) {
				setClickListener();
			}
		} catch (Exception ex) {
		}
		super.load();
		textView.setContentDescription(accessibilityLabel);
		textView.setHint(accessibilityHint);
	}

	/**
	 * Steps run in order (accessibility, trimmed text from the row-filled template, color, click
	 * listener); an exception is printed and skips the steps after it.
	 */
	@Override
	public void loadWithTableRow(AbstractTableRow row) {
		super.loadWithTableRow(row);

		try {
			textView.setContentDescription(accessibilityLabel);
			textView.setHint(accessibilityHint);
			setText(getReplaceStringWithTableRow(row, this.dataSourceText)
					.trim());
			setTextColor();
			if (this.getEvent(Event.ON_TOUCH).actions != null) {
				if (this.getEvent(Event.ON_TOUCH).actions.size() > 0) {
					setClickListener();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unattached copy with the current text, typeface, scaled size and layout params, so measuring
	 * it leaves the visible view untouched.
	 */
	private AutoResizeTextView createAutoResizeTextView() {
		AutoResizeTextView myTextView = new AutoResizeTextView(this.context);

		myTextView.setLayoutParams((RelativeLayout.LayoutParams) this.textView
				.getLayoutParams());
		myTextView.setText(text);
		Typeface thefont = FontManager.instance.getFont(this.fontName);
		myTextView.setTypeface(thefont);
		float textViewSizeScaled = UtilityManager.getFlexFontSize(
				getFontSize(this.fontName), thefont);
		myTextView.setTextSize(textViewSizeScaled);
		myTextView.setEllipsize(TextUtils.TruncateAt.END);

		return myTextView;
	}

	/**
	 * Width is measured freely with the height fixed to the item height minus top and bottom
	 * margins, then side margins are added: 120 px of text with 8 px margins each side gives 136.
	 */
	@Override
	public int getWrapContentWidth() {

		AutoResizeTextView myTextView = createAutoResizeTextView();

		int left = DynamicActivity.instance.getFlexValue(this.bgMarginLeft);
		int right = DynamicActivity.instance.getFlexValue(this.bgMarginRight);
		int top = DynamicActivity.instance.getFlexValue(this.bgMarginTop);
		int bottom = DynamicActivity.instance.getFlexValue(this.bgMarginBottom);

		// Measure the Size
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height - top
				- bottom, View.MeasureSpec.EXACTLY);
		myTextView.measure(widthMeasureSpec, heightMeasureSpec);

		int textWidth = myTextView.getMeasuredWidth();
		int res = textWidth + left + right;
		return res;
	}

	/**
	 * Width is fixed to the item width minus side margins so text wraps as shown; height is
	 * measured freely and gets top and bottom margins plus one: 40 px with 4 px margins gives 49.
	 */
	@Override
	public int getWrapContentHeight() {
		AutoResizeTextView myTextView = createAutoResizeTextView();

		int left = DynamicActivity.instance.getFlexValue(this.bgMarginLeft);
		int right = DynamicActivity.instance.getFlexValue(this.bgMarginRight);
		int top = DynamicActivity.instance.getFlexValue(this.bgMarginTop);
		int bottom = DynamicActivity.instance.getFlexValue(this.bgMarginBottom);

		// Measure the Size
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				width - left - right, View.MeasureSpec.EXACTLY);

		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		myTextView.measure(widthMeasureSpec, heightMeasureSpec);

		int textHeight = myTextView.getMeasuredHeight();
		return textHeight + top + bottom + 1;
	}

	/**
	 * The base class handles the name first; Text is applied only when the base reports it
	 * unhandled.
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
	 * A null from the base counts as unhandled; only then is Text answered from the stored text.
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
	public void setEnable(final boolean isEnable) {
		super.setEnable(isEnable);
		textView.setEnabled(isEnable);
	}

	public void setClickListener() {
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelected();
			}
		});
	}

	/**
	 * Ignores null and unchanged text, so identical updates skip the relayout; a literal
	 * backslash-n becomes a line break. The field changes at once, while the view, line limit and
	 * wrap-content layout update later on the UI thread.
	 */
	public void setText(String _text) {
		if (_text == null)
			return;
		if (this.text != null) {
			if (this.text.compareTo(_text) == 0) {
				return;
			}
		}

		_text = _text.replace("\\n", "\n");
		this.text = _text;

		DynamicActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					textView.setText(text);
					setMaxLineLimit();
					if (relativeBottom.isWrapContent) {
						recalculateWrapContent();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	/**
	 * Positions of this item and its page are recomputed before the height is measured; the new
	 * height goes into both the layout params and the height field, then up to a custom layout
	 * three parents above.
	 */
	public void recalculateWrapContent() {
		reloadPosition();
		page.reloadPositions();
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = getWrapContentHeight();
		this.height = getWrapContentHeight();
		setLayoutParams(params);
		if (this.getParent().getParent().getParent() instanceof RelativeLayoutCustom) {
			RelativeLayoutCustom view = (RelativeLayoutCustom) this.getParent()
					.getParent().getParent();

			view.recalculateWrapContent();
		}
	}

	public void setTextColor() {
		DynamicActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					textView.setTextColor(getTextColor());
				} catch (Exception ex) {
				}
			}
		});

	}

	/**
	 * Lines that fit are the paint height divided by the line height, at least one: 100 px over 32
	 * px gives 3. Wrap-content labels are skipped, and a zero line height throws, which is
	 * printed.
	 */
	public void setMaxLineLimit() {
		if (this.relativeBottom.isWrapContent || this.relativeRight.isWrapContent) {
			return;
		}
		try {
			int textHeight = textView.getLineHeight();
			int paintHeight = getPaintHeight();
			int lineCount = paintHeight / textHeight;
			if (lineCount <= 0) {
				lineCount = 1;
			}
			textView.setMaxLines(lineCount);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getText() {
		return text;
	}

	/**
	 * Each PROPERTY child needs Name and Value attributes; Text sets both the shown text and the
	 * row template, and other names go to the base one node at a time. Gravity is applied after
	 * all children are read, so property order does not affect alignment.
	 */
	@Override
	public void readPropertiesXML(Node UIObjectNode) {

		NodeList propertyNodes = UIObjectNode.getChildNodes();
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
				} else if (propertyName.compareTo("VerticalAlignment") == 0) {
					vertical = DynamicActivity.instance.getAlignment(value,
							true);

				} else if (propertyName.compareTo("HorizontalAlignment") == 0) {
					horizantal = DynamicActivity.instance.getAlignment(value,
							false);

				} else if (propertyName.compareTo("AutoFit") == 0) {
					setAutoFitEnable(Boolean.parseBoolean(value));
				} else {
					super.readPropertiesXML(node);
				}
			}
		}

		int gravity = horizantal | vertical;

		textView.setGravity(gravity);
		setMarginValues();

	}

	/**
	 * Converts the four background margins through getFlexValue and sets them on the text view's
	 * layout params on the UI thread.
	 */
	public void setMarginValues() {

		DynamicActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					int left = DynamicActivity.instance
							.getFlexValue(bgMarginLeft);
					int right = DynamicActivity.instance
							.getFlexValue(bgMarginRight);
					int top = DynamicActivity.instance
							.getFlexValue(bgMarginTop);
					int bottom = DynamicActivity.instance
							.getFlexValue(bgMarginBottom);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView
							.getLayoutParams();
					lp.setMargins(left, top, right, bottom);

					textView.setLayoutParams(lp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	/**
	 * Acts only when the state changes, then passes the flag to the text view on the UI thread.
	 */
	public void setAutoFitEnable(boolean state) {
		if (this.autoFit != state) {
			this.autoFit = state;
			DynamicActivity.instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						textView.isAutoFitEnable = autoFit;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

		}

	}

	/**
	 * After the base style is applied, re-derives typeface, color, scaled size and gravity from
	 * the item's font name and alignment fields.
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

		textView.setGravity(horizantal | vertical);
	}

}
