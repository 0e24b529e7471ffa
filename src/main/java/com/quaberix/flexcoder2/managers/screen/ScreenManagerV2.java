/*
 * Extends page navigation to three independent screen areas: the content and a left and a right
 * menu. Each area is a ScreenItem with its own page map, current page and back stack. Calls that
 * name no area act on the visible one, which is the open menu if any and otherwise the content.
 * readXML routes pages into areas by id and then opens each area's waiting container page once.
 */
package com.quaberix.flexcoder2.managers.screen;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.custom.LeftRightMenuLayout;
import com.quaberix.flexcoder2.custom.LeftRightMenuLayout.MENU_TYPE;
import com.quaberix.flexcoder2.items.EmptyPage;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.PageContainer;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.systemobjects.SystemPage;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.SystemWebRTCObject;
import com.quaberix.flexcoder2.managers.screen.ScreenItem.LAYOUT_TYPE;
import com.quaberix.flexcoder2.tools.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScreenManagerV2 {

	// for screen container id
	public final int SYSTEM_PAGE_ID = 1;
	/**
	 * Page ids that double as container ids: a page read with one of these ids is stored in that
	 * menu's map, and any other id goes to the content map.
	 */
	public static final int LEFT_MENU_CONTAINER_ID = 200001;
	public static final int RIGHT_MENU_CONTAINER_ID = 200002;
	public int MAINPAGE_CONTAINER_ID = 100001;
	public static final int MAIN_CONTAINER_ID = 100001;

	public int MENUPAGE_LEFT_CONTAINER_ID = LEFT_MENU_CONTAINER_ID;
	public int MENUPAGE_RIGHT_CONTAINER_ID = RIGHT_MENU_CONTAINER_ID;
	public static final int NONE = -1;
	public static ScreenManagerV2 sInstance;

	public Context mContext;

	public ScreenItem mContent;
	public ScreenItem mMenuLeft;
	public ScreenItem mMenuRight;

	/**
	 * Each area starts with no current page and waits for the page whose id equals its container
	 * id.
	 */
	private ScreenManagerV2(Context context) {
		this.mContext = context;
		sInstance = this;
		mContent = new ScreenItem(MAINPAGE_CONTAINER_ID, NONE,
				LAYOUT_TYPE.CONTENT);
		mMenuLeft = new ScreenItem(MENUPAGE_LEFT_CONTAINER_ID, NONE,
				LAYOUT_TYPE.LEFT);
		mMenuRight = new ScreenItem(MENUPAGE_RIGHT_CONTAINER_ID, NONE,
				LAYOUT_TYPE.RIGHT);

	}

	/**
	 * Unlike the first manager, any context is accepted and a fresh instance replaces the old one
	 * on every call.
	 */
	public static void attachContext(Context context) {
		sInstance = new ScreenManagerV2(context);
	}

	/**
	 * Returns null when a menu is reported open but its type is neither LEFT nor RIGHT.
	 */
	private ScreenItem getContent() {
		if (!LeftRightMenuLayout.isMenuOpened) {
			return mContent;
		} else if (LeftRightMenuLayout.openedMenuType() == MENU_TYPE.LEFT) {
			return mMenuLeft;
		} else if (LeftRightMenuLayout.openedMenuType() == MENU_TYPE.RIGHT) {
			return mMenuRight;
		}
		return null;
	}

	public void performBackButtonPressed() {
		Page page = getCurrentPage();
		if (page != null) {
			page.performEvent(Event.ON_BACK_BUTTON_PRESSED);
		}
	}

	/**
	 * Works on the visible area; when nothing is left to go back to, a menu area closes the menu,
	 * while the content area finishes the activity. E.g. a left stack of [-1, 200001] pops to -1
	 * and closes the menu.
	 */
	public void goBack(boolean isInitialize) {
		ScreenItem current = getContent();

		if (current.currentPageID != NONE) {

			current.pageIDsStack.pop();

			int newID = current.pageIDsStack.peek().intValue();
			if (newID != NONE) {
				openPage(current, newID, isInitialize);
			} else if (current.layoutType != LAYOUT_TYPE.CONTENT) {
				DynamicActivity.instance.getAppMenu().closeMenu();
			} else {
				DynamicActivity.instance.finish();
			}

		} else if (current.layoutType != LAYOUT_TYPE.CONTENT) {
			DynamicActivity.instance.getAppMenu().closeMenu();
		} else {
			DynamicActivity.instance.finish();
		}

	}

	public Page getCurrentPage() {
		ScreenItem current = getContent();
		return getPage(current, current.currentPageID);
	}

	public void createStaticPages() {
		DynamicActivity.instance.createStaticPages();
	}

	/**
	 * Opens the waiting page with initialization and clears it, so repeated calls do nothing after
	 * the first.
	 */
	public void openPageIfWaiting(ScreenItem current) {
		if (current.waitingPageId != -1) {

			openPage(current, current.waitingPageId, true);
			current.waitingPageId = -1;
		}
	}

	public boolean isExistPage(int pageId) {
		return mContent.mPages.containsKey(pageId)
				|| isExistLeftMenuPage(pageId)
				|| isExistRightMenuPage(pageId);
	}

	public boolean isExistLeftMenuPage(int pageId) {
		return mMenuLeft.mPages.containsKey(pageId);
	}

	public boolean isExistRightMenuPage(int pageId) {
		return mMenuRight.mPages.containsKey(pageId);
	}

	private void addPage(ScreenItem current, Page page) {
		removeIfExist(current, page.getId());
		current.mPages.put(page.getId(), page);
	}

	public void removePage(Page page) {
		getContent().mPages.remove(page.getId());
	}

	private boolean removeIfExist(ScreenItem current, int pageId) {
		boolean isExist = current.mPages.containsKey(pageId);

		current.mPages.remove(pageId);
		return isExist;
	}

	/**
	 * An id present in several areas resolves to the left menu first; unknown ids end at the
	 * content lookup and yield null unless they equal the system page id.
	 */
	public Page getPage(int pageId) {
		if (isExistLeftMenuPage(pageId)) {
			return getPage(mMenuLeft, pageId);
		} else if (isExistRightMenuPage(pageId)) {
			return getPage(mMenuRight, pageId);
		} else {
			return getPage(mContent, pageId);
		}
	}

	public Page getmainPage() {

		return getPage(MAIN_CONTAINER_ID);
	}

	public SystemWebRTCObject getSystemWebRTCObject() {
		// item 7 of the system page holds the WebRTC object
		return (SystemWebRTCObject) sInstance.getPage(sInstance.SYSTEM_PAGE_ID).getItem(7);
	}

	/**
	 * The system page id is answered before any map lookup, so it never comes from current; for
	 * other ids an EmptyPage rereads its XML on each lookup.
	 */
	private Page getPage(ScreenItem current, int pageId) {
		if (pageId == SYSTEM_PAGE_ID)
			return SystemPage.instance;
		if (pageId == SYSTEM_PAGE_ID) {
			return SystemPage.instance;
		}
		Page page = current.mPages.get(pageId);
		if (page != null && page instanceof EmptyPage) {
			((EmptyPage) page).readXML(true);
		}
		return page;
	}

	public void openPage(int pageId, boolean isInitialize) {
		ScreenItem current = getContent();
		openPage(current, pageId, isInitialize);
	}

	/**
	 * The outgoing and incoming pages are found through the area-independent getPage, and a Page
	 * created here for an unknown id is loaded and shown but not put into any map.
	 */
	private void openPage(ScreenItem current, int pageId, boolean isInitialize) {
		try {

			Page page = null;
			if (current.currentPageID != NONE) {
				page = getPage(current.currentPageID);
				if (page != null) {
					page.unload();
				}
			}
			if (pageId != NONE) {
				page = getPage(pageId);
				if (page == null) {
					page = new Page(mContext, pageId);
				}
			}

			if (page != null)
				page.load();

			if (isInitialize) {

				System.out.println("page init : " + pageId);

				// The layout type picks which activity slot receives the page.
				if (current.layoutType == LAYOUT_TYPE.CONTENT)
					DynamicActivity.instance.initializePage(page);
				else if (current.layoutType == LAYOUT_TYPE.LEFT)
					DynamicActivity.instance.initializeLeftMenuPage(page);
				else if (current.layoutType == LAYOUT_TYPE.RIGHT)
					DynamicActivity.instance.initializeRightMenuPage(page);

				if (page.orientationType.contentEquals(Page.SENSOR)) {

				}

			}
			current.currentPageID = pageId;

			Logger.debug(this.getClass().getName(), "openPage",
					"currentPageId = " + current.currentPageID);

			// Same back-stack rule as the first manager, applied to this area's own stack only.
			if (!current.pageIDsStack.isEmpty()
					&& current.pageIDsStack.peek().intValue() != current.currentPageID) {
				if (current.pageIDsStack.contains(current.currentPageID)) {
					while (current.pageIDsStack.peek().intValue() != current.currentPageID) {
						current.pageIDsStack.pop();
					}
				} else {
					current.pageIDsStack.push(pageId);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reload() {
		ScreenItem current = getContent();
		try {

			if (current.currentPageID != NONE) {
				Page page = getPage(current.currentPageID);

				if (page != null) {
					page.refresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses a page already known under the id in any area; otherwise it builds a PageContainer
	 * for that Type and an EmptyPage for every other Type.
	 */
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
				page = (EmptyPage) getPage(pageId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (page == null) {
				if (pageType.equals(ItemConsts.PAGE_CONTAINER)) {
					page = new PageContainer(mContext, pageId);
				} else {
					page = new EmptyPage(mContext, pageId);
				}
			}
			if (page != null) {
				page.readXML(node, true);
				pagesNode.removeChild(node);
				if (pageId == LEFT_MENU_CONTAINER_ID)
					ScreenManagerV2.sInstance.addPage(mMenuLeft, page);
				else if (pageId == RIGHT_MENU_CONTAINER_ID)
					ScreenManagerV2.sInstance.addPage(mMenuRight, page);
				else
					ScreenManagerV2.sInstance.addPage(mContent, page);
			}
		}
		// Runs after all pages are stored: with the initial waiting ids this opens 100001 in the
		// content, 200001 in the left menu and 200002 in the right menu.
		openPageIfWaiting(mContent);
		openPageIfWaiting(mMenuLeft);
		openPageIfWaiting(mMenuRight);
	}

	public boolean isMenuPage(int pageID) {
		return (pageID == LEFT_MENU_CONTAINER_ID)
				|| (pageID == RIGHT_MENU_CONTAINER_ID);
	}
}
