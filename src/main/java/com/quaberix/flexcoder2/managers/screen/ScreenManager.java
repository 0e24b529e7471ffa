/*
 * Keeps one shared registry of pages keyed by id and navigates between them in a single activity.
 * readXML builds or reuses pages from an XML pages node and then opens the main container page
 * once. openPage swaps the loaded page, can initialize it through the activity, and maintains a
 * back stack that goBack unwinds. attachContext must create the instance first, and
 * DynamicActivity.instance must be set.
 */
package com.quaberix.flexcoder2.managers.screen;

import android.app.Application;
import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.EmptyPage;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.PageContainer;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.tools.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScreenManager {

	public static ScreenManager sInstance;

	public Context context;

	/**
	 * Sentinel meaning no page; also the bottom entry of the back stack, which goBack uses to
	 * detect that there is nothing left to return to.
	 */
	private final int NONE = -1;

	public static final int systemPageId = 1;
	public int mCurrentPageID = -1;
	private Map<Integer, Page> mPages;

	private Stack<Integer> pageIdStack;

	public int mainPageContainerId = 100001;
	/**
	 * Starts equal to the main container id, so the first openPageIfWaiting call opens that page;
	 * it is then set to -1.
	 */
	public int waitingPageId = mainPageContainerId;

	private ScreenManager(Context context) {
		this.context = context;
		sInstance = this;

		this.mPages = new HashMap<Integer, Page>();

		pageIdStack = new Stack<Integer>();
		pageIdStack.push(-1);
	}

	/**
	 * Contexts other than an Application are ignored, so the previous instance (or null) remains.
	 */
	public static void attachContext(Context context) {
		if (context instanceof Application) {
			sInstance = new ScreenManager(context);
		}
	}

	public void createStaticPages() {
		DynamicActivity.instance.createStaticPages();
	}

	public void openPageIfWaiting() {
		if (waitingPageId != -1) {
			openPage(mainPageContainerId, true);
			waitingPageId = -1;
		}
		Logger.debug(this.getClass().getName(), "openPageIfWaiting",
				"mainPageContainerId = " + mainPageContainerId, 0);
	}

	/**
	 * Returns null for unknown ids; an EmptyPage is asked to read its XML again (with true) on
	 * every lookup, including lookups from openPage and getCurrentPage.
	 */
	public Page getPage(int pageId) {

		Page page = this.mPages.get(pageId);
		if (page != null && page instanceof EmptyPage) {
			((EmptyPage) page).readXML(true);
		}
		return page;
	}

	public boolean isExistPage(int pageId) {
		return this.mPages.containsKey(pageId);
	}

	private void addPage(Page page) {
		removeIfExist(page.getId());
		this.mPages.put(page.getId(), page);
	}

	public void removePage(Page page) {
		this.mPages.remove(page.getId());
	}

	private boolean removeIfExist(int pageId) {
		boolean isExist = this.mPages.containsKey(pageId);

		this.mPages.remove(pageId);
		return isExist;

	}

	public void openPage(int pageId, boolean isInitialize) {
		try {

			Page page = null;
			// The outgoing page is unloaded before the new one is loaded; if pageId is NONE, page
			// keeps the unloaded current page, which is then loaded again.
			if (mCurrentPageID != NONE) {
				page = getPage(mCurrentPageID);
				if (page != null) {
					page.unload();
				}
			}

			if (pageId != NONE) {
				page = getPage(pageId);
				if (page == null) {
					page = new Page(context, pageId);
					addPage(page);
				}
			}

			if (page != null)
				page.load();

			if (isInitialize) {

				System.out.println("page init : " + pageId);
				DynamicActivity.instance.initializePage(page);

				if (page.orientationType.compareTo(Page.SENSOR) == 0) {
					page.reloadPositions();

				}

			}
			mCurrentPageID = pageId;

			Logger.debug(this.getClass().getName(), "openPage",
					"currentPageId = " + mCurrentPageID, 0);

			// Back stack update, e.g. with [-1, 5, 8]: opening 5 pops back to [-1, 5]; opening 9
			// pushes to [-1, 5, 8, 9]; reopening 8 leaves it unchanged.
			if (!pageIdStack.isEmpty()
					&& pageIdStack.peek().intValue() != mCurrentPageID) {
				if (pageIdStack.contains(mCurrentPageID)) {
					while (pageIdStack.peek().intValue() != mCurrentPageID) {
						pageIdStack.pop();
					}
				} else {
					pageIdStack.push(pageId);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reload() {
		try {

			if (mCurrentPageID != NONE) {
				Page page = getPage(mCurrentPageID);

				Logger.debug(this.getClass().getName(), "reload",
						"currentPageId = " + mCurrentPageID, 0);
				if (page != null) {
					page.refresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void performBackButtonPressed() {
		Page page = getCurrentPage();
		if (page != null) {
			page.performEvent(Event.ON_BACK_BUTTON_PRESSED);
		}
	}

	/**
	 * With stack [-1, 5, 8] and page 8 shown, pops 8 and reopens 5; with [-1, 5] the pop leaves -1
	 * on top, so the activity finishes.
	 */
	public void goBack(boolean isInitialize) {
		Logger.debug(this.getClass().getName(), "goBack", "", 0);
		if (mCurrentPageID != NONE) {
			
			pageIdStack.pop();
			
			
			int newID = pageIdStack.peek().intValue();
			if (newID != NONE) {
				openPage(newID, isInitialize);
			} else {
				DynamicActivity.instance.finish();
			}

		} else {
			DynamicActivity.instance.finish();
		}
	}

	public Page getCurrentPage() {

		Logger.debug(this.getClass().getName(), "getCurrentPage",
				"currentPageId = " + mCurrentPageID, 0);

		return getPage(mCurrentPageID);

	}

	public void readXML(Node pagesNode) {

		NodeList nodeList = pagesNode.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) continue;

			int pageId = Integer.parseInt(node.getAttributes()
					.getNamedItem("Id").getNodeValue());
			String pageType = node.getAttributes().getNamedItem("Type")
					.getNodeValue();

			EmptyPage page = null;
			try {
				// If the registered page is not an EmptyPage, the cast fails, the exception is
				// printed and a new page is built instead.
				page = (EmptyPage) getPage(pageId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (page == null) {
				if (pageType.compareTo(ItemConsts.PAGE) == 0) {
					page = new EmptyPage(context, pageId);
				} else if (pageType.compareTo(ItemConsts.PAGE_CONTAINER) == 0) {
					page = new PageContainer(context, pageId);
				}
			}
			page.readXML(node, true);
			pagesNode.removeChild(node);
			ScreenManager.sInstance.addPage(page);
		}
		ScreenManager.sInstance.openPageIfWaiting();
	}
}
