package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that, with isAutoFitEnable set, shrinks its text (down to MIN_TEXT_SIZE px) until it
 * fits the view's box. The size given through setTextSize is the largest one used.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8f;

	public boolean isAutoFitEnable = false;

	private float baseTextSize;
	private boolean resizing = false;

	public AutoResizeTextView(Context context) {
		super(context);
		baseTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (!resizing)
			baseTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (isAutoFitEnable)
			requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (isAutoFitEnable)
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
	}

	/**
	 * Picks the largest size up to the base size whose text fits width x height, by halving the
	 * range. Without a box or text, the base size stays.
	 */
	public void resizeText(int width, int height) {
		CharSequence text = getText();
		float size = baseTextSize;
		boolean hasBox = width > 0 && height > 0 && text != null && text.length() > 0;
		if (hasBox && !fits(text, size, width, height)) {
			float low = Math.min(MIN_TEXT_SIZE, baseTextSize);
			float high = baseTextSize;
			while (high - low > 0.5f) {
				float mid = (low + high) / 2;
				if (fits(text, mid, width, height))
					low = mid;
				else
					high = mid;
			}
			size = low;
		}
		if (size != getTextSize()) {
			resizing = true;
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			resizing = false;
		}
		// A smaller size leaves room for more lines than a line limit set for the base size.
		if (hasBox && fits(text, size, width, height)) {
			int lines = createLayout(text, size, width).getLineCount();
			if (lines > getMaxLines())
				setMaxLines(lines);
		}
	}

	private StaticLayout createLayout(CharSequence text, float size, int width) {
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(size);
		return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
	}

	private boolean fits(CharSequence text, float size, int width, int height) {
		StaticLayout layout = createLayout(text, size, width);
		// A word wider than the box is split by the layout, which does not count as fitting.
		for (int i = 0; i < layout.getLineCount() - 1; i++) {
			int end = layout.getLineEnd(i);
			if (end > 0 && end < text.length() && !Character.isWhitespace(text.charAt(end - 1))
					&& !Character.isWhitespace(text.charAt(end)))
				return false;
		}
		return layout.getHeight() <= height;
	}
}
