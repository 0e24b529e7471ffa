package com.quaberix.flexcoder2.tree;

/**
 * Tree or list properties read by TreeXMLHandler. Alignments and flex values start non-null,
 * because callers compare them with equals and pass them to getFlexValue.
 */
public class TreeProperties implements Cloneable {

	public enum THUMB_DIRECTION { VERTICAL, HORIZONTAL }

	public THUMB_DIRECTION thumbDirection = THUMB_DIRECTION.VERTICAL;

	public String bgMarginTop = "0";
	public String bgMarginBottom = "0";
	public String bgMarginLeft = "0";
	public String bgMarginRight = "0";
	public String cellSpaceWidth = "0";
	public String cellSpaceHeight = "0";

	public int cellCount = 0;
	public int pagingSize = 0;
	public int maxItemSize = 0;

	public String verticalAlignment = "Top";
	public String horizontalAlignment = "Left";
	public String contentVerticalAlignment = "Top";
	public String contentHorizontalAlignment = "Left";

	public boolean indicatorEnable = false;
	public boolean scrollBarVisible = false;
	public boolean pagingEnable = false;
	public boolean keepSelection = false;

	/**
	 * "Horizontal" (any case) gives HORIZONTAL, anything else VERTICAL.
	 */
	public THUMB_DIRECTION directionFromString(String value) {
		if (Tree.HORIZONTAL.equalsIgnoreCase(value))
			return THUMB_DIRECTION.HORIZONTAL;
		return THUMB_DIRECTION.VERTICAL;
	}

	public String directionAsString() {
		return thumbDirection == THUMB_DIRECTION.HORIZONTAL ? Tree.HORIZONTAL : Tree.VERTICAL;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
