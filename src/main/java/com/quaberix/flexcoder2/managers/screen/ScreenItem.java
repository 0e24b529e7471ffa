/*
 * Holds the navigation state of one screen area: the pages it owns by id, the page shown, a back
 * stack whose bottom entry is -1, its container id, a page still waiting to be opened, and which
 * layout it serves.
 */
package com.quaberix.flexcoder2.managers.screen;

import com.quaberix.flexcoder2.items.Page;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ScreenItem {

	public int currentPageID;
	public Map<Integer, Page> mPages;
	Stack<Integer> pageIDsStack;

	int mainContainer;
	int waitingPageId;
	LAYOUT_TYPE layoutType;

	public enum LAYOUT_TYPE {
		RIGHT, LEFT, CONTENT
	}

	public ScreenItem(int container, int currentPid, LAYOUT_TYPE layout_type) {
		super();

		this.mainContainer = container;
		this.currentPageID = currentPid;
		this.layoutType = layout_type;
		this.waitingPageId = container;
		mPages = new HashMap<Integer, Page>();

		pageIDsStack = new Stack<Integer>();
		pageIDsStack.push(-1);
	}

	public void clearPages() {
		this.mPages.clear();
	}

}
