/*
 * Acts as a container page whose children are frame layouts, and passes calls on to them: table
 * loading, unloading buttons by group, resume and pause for visible children, and repositioning to
 * the full screen. setChangeFrameLayout records the order in which frames became current in
 * lastFrameStack, and performEvent reads that stack from its most recent end to route the back
 * button. After repositioning, the container registers itself with DynamicActivity as the left
 * menu, the right menu or the main page, chosen by its id.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.matchers.IPageContainer;

import java.util.Enumeration;
import java.util.Vector;

public class PageContainer extends EmptyPage implements IPageContainer {
    private final String TAG = PageContainer.class.getSimpleName();

    /**
     * Frames ordered from least to most recently made current; setChangeFrameLayout keeps each
     * frame in it at most once, and the last element is the latest.
     */
    private Vector lastFrameStack = new Vector();

    public PageContainer(Context context, int id2) {
        super(context, id2);
        objectType = ItemConsts.PAGE_CONTAINER;
        Logger.error(TAG + ", constructor() id => " + id2);
    }

    /**
     * Only FrameLayout children take part, and an exception from one child is printed so the loop
     * still reaches the others.
     */
    public void loadWSTableUsedItems(AbstractTable dt){
        if(itemList != null) {
            ItemBase item;
            for (Enumeration<ItemBase> e = itemList.elements(); e.hasMoreElements(); ) {
                item = e.nextElement();
                try {
                    if(item instanceof FrameLayout)
                        ((FrameLayout) item).loadWSTableUsedItems(dt);
                }catch (Exception ex){
                   ex.printStackTrace();
                }
            }
        }
        Logger.error(TAG + ", loadWSTableUsedItems");
    }

    @Override
    public void unloadButtonsWithGroupName(String groupName) {
        if(itemList != null) {
            ItemBase item;
            for (Enumeration<ItemBase> e = itemList.elements(); e.hasMoreElements(); ) {
                item = e.nextElement();
                // The cast is not checked first; a child that is not a FrameLayout throws inside
                // the try, which is logged, and the loop moves on.
                try {
                    ((FrameLayout) item).unloadButtonsWithGroupName(groupName);
                }catch (Exception ex){
                    Logger.debug(ExceptionUtils.convertToString(ex));
                }
            }
        }
        Logger.error(TAG + ", unloadButtonsWithGroupName => " + groupName);
    }

    public void reloadPositions() {
        // The container and its relative layout both span the whole screen from (0,0), using the
        // sizes DynamicActivity reports at call time.
        setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), DynamicActivity.instance.getScreenHeight());
        getRelativeLayout().setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), DynamicActivity.instance.getScreenHeight());
        if (this.itemList != null) {
            for (int i = 0; i < this.itemList.size(); i++) {
                ItemBase item = this.itemList.elementAt(i);
                try {
                    // Each child repositions itself; a failure is logged per item so the remaining
                    // children are still placed and the page is still registered below.
                    item.reloadPosition();
                } catch (Exception ex) {
                    Logger.debug(ExceptionUtils.convertToString(ex));
                }
            }
        }
        Logger.debug("Page Container, reloadPositions method");
        // set page for leftMenu and rightMenu
        if(id == ScreenManagerV2.LEFT_MENU_CONTAINER_ID) {
            DynamicActivity.instance.initializeLeftMenuPage(this);
        }else if(id == ScreenManagerV2.RIGHT_MENU_CONTAINER_ID){
            DynamicActivity.instance.initializeRightMenuPage(this);
        } else {
            DynamicActivity.instance.initializePage(this);
        }
        Logger.error(TAG + ", reloadPositions");
    }


    public void performEvent(String event) {
        if(event != null) {
            // onBackButtonPressed event for frameLayout
            if(event.compareTo(Event.ON_BACK_BUTTON_PRESSED) == 0 &&
                    lastFrameStack != null) {
                // Walks from the most recent frame down. The first frame with more than one page
                // on its stack handles the back press and the method returns. Example: stack [A,
                // B] with B holding 1 page and A holding 3: B calls closeMenuContainer, which does
                // nothing because the stack size is 2, then A receives the event. If no frame
                // qualifies, control falls through to super.performEvent.
                for (int i = lastFrameStack.size() - 1; i >= 0; i--) {
                    try {
                        FrameLayout frame = (FrameLayout) lastFrameStack.elementAt(i);
                        if(frame.getPageIdStackSize() > 1) {
                            frame.performEvent(event);
                            return;
                        }else {
                            closeMenuContainer();
                        }
                    }catch (Exception ex) {
                        Logger.debug(ExceptionUtils.convertToString(ex));
                    }
                }
            }
            super.performEvent(event);
        }
        Logger.error(TAG + ", performEvent => " + event);
    }


    /**
     * Closes the app menu only when this container's id is a menu page and exactly one frame has
     * been recorded, so back on a lone menu frame closes the menu.
     */
    private void closeMenuContainer() {
        // if the page is menu page fo container, close it menus opened
        if(ScreenManagerV2.sInstance.isMenuPage(id) &&
                lastFrameStack.size() == 1)
            DynamicActivity.instance.getAppMenu().closeMenu();
    }

    public void setChangeFrameLayout(FrameLayout frame) {
        // Removing before adding moves an already recorded frame to the top instead of duplicating
        // it.
        if(lastFrameStack.contains(frame))
            lastFrameStack.remove(frame);
        lastFrameStack.add(frame);
        Logger.error(TAG + ", setChangeFrameLayout");
    }
    public void onCustomResume() {
        if(this.itemList != null) {
            ItemBase item;
            for (Enumeration<ItemBase> e = this.itemList.elements(); e.hasMoreElements(); ) {
                item = e.nextElement();
                try {
                    // Only visible children are resumed; any exception, including a failed cast,
                    // is ignored.
                    if(item.getVisible()) {
                        ((FrameLayout) item).onCustomResume();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        Logger.error(TAG + ", onCustomResume");
    }

    public void onCustomPause() {
        if(this.itemList != null) {
            ItemBase item;
            for (Enumeration<ItemBase> e = this.itemList.elements(); e.hasMoreElements(); ) {
                item = e.nextElement();
                try {
                    // Mirrors onCustomResume: visible children are paused and any exception is
                    // ignored.
                    if(item.getVisible()) {
                        ((FrameLayout) item).onCustomPause();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        Logger.error(TAG + ", onCustomPause");
    }
}
