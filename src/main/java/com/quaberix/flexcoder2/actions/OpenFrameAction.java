/*
 * Switches a frame layout to the page named by the Page property. The switch is animated only when
 * the action's owner sits in a different frame and is not on a menu page. perform closes the
 * keyboard, finds the target page id and its frame, and works out the frame and page that own this
 * action. It then calls setActivePageId on the frame and fires ON_OPEN_FRAME on it.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.EditBox;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.FrameLayout;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

public class OpenFrameAction extends Action {
    private static String FRAME = "Frame";
    private static String PAGE = "Page";
    private static String DELETESTACK = "DeleteStack";

    public OpenFrameAction(Context context) {
        super(context, Action.OPEN_FRAME);
    }

    public String perform() {
        try {
            // Closes the on-screen keyboard of the active edit box before the page changes.
            EditBox.closeKeyboardFromActiveEditbox();

            int id = -1;

            ItemProperty itemPropertyFrame = null;

            ItemProperty itemPropertyPage = getActionProperty(PAGE);
            getActionProperty(DELETESTACK);
            if (itemPropertyPage != null) {
                // Both the target page id and the frame come from the page that the Page property
                // points at. Without that property, id stays -1, the frame stays null and nothing
                // opens.
                id = itemPropertyPage.getOwnerPage().getId();
                itemPropertyFrame = itemPropertyPage.getOwnerPage().itemPropertyFrame;
            }

            if (itemPropertyFrame != null) {
                ItemBase itemFrame = (ItemBase) itemPropertyFrame.getItem();
                // Only a frame whose objectType is FRAME_LAYOUT is switched, because it is cast to
                // FrameLayout below.
                if (itemFrame != null && itemFrame.objectType.compareTo(ItemConsts.FRAME_LAYOUT) == 0) {

                    boolean isTransition = false;

                    if (ownerItembase != null) {

                        try {

                            ItemBase ownerFrame;
                            int ownerPageId;

                            // The owner frame is taken from the owner page itself, from the page
                            // of the owner's tree, or from the owner's own page, in that order of
                            // checks.
                            if (ownerItembase instanceof Page) {
                                ownerFrame = (ItemBase) ((Page) ownerItembase).itemPropertyFrame.getItem();
                                ownerPageId = ((Page) ownerItembase).itemPropertyFrame.getOwnerPage().getId();
                            } else if (ownerItembase.ownerTree != null) {
                                ownerFrame = (ItemBase) ownerItembase.ownerTree.page.itemPropertyFrame.getItem();
                                ownerPageId = ownerItembase.ownerTree.page.itemPropertyFrame.getOwnerPage().getId();
                            } else {
                                ownerFrame = (ItemBase) ownerItembase.page.itemPropertyFrame.getItem();
                                ownerPageId = ownerItembase.page.itemPropertyFrame.getOwnerPage().getId();
                            }

                            // animate only when switching to another frame and not from a menu page
                            boolean isMenuPage = ScreenManagerV2.sInstance.isMenuPage(ownerPageId);
                            if (!ownerFrame.equals(itemFrame) && !isMenuPage)
                                isTransition = true;

                        } catch (Exception e) {
                            // A failure while resolving the owner only drops the animation; the
                            // page still opens with isTransition false.
                            e.printStackTrace();
                        }

                    }
                    ((FrameLayout) itemFrame).setActivePageId(id, true, isTransition);

                    ((FrameLayout) itemFrame).performEvent(Event.ON_OPEN_FRAME);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
