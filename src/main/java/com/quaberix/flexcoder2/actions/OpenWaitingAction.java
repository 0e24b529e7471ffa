/*
 * Covers the screen with a waiting overlay built from an empty page and shows a message on that
 * page's main label. perform acts only when the Source property points at an EmptyPage. It fills a
 * new RelativeLayout from that page and adds the layout to the activity's main layout. initEvents
 * registers ON_SUCCESS and then ON_ERROR.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.EmptyPage;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.Label;
import com.quaberix.flexcoder2.items.Page;

public class OpenWaitingAction extends Action {
    private static String SOURCE = "Source";
    private static String MESSAGE = "Message";
    /**
     * Static and public, so all instances share one reference, and each perform replaces it with
     * the newest overlay. Code outside this class can reach the layout that was added most
     * recently.
     */
    public static RelativeLayout relativeLayout;

    public OpenWaitingAction(Context context) {
        super(context, Action.OPEN_WAITING);
    }

    public String perform() {
        try {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            ItemProperty itemPropertyMessage = getActionProperty(MESSAGE);
            if (itemPropertySource != null) {
                Page page = itemPropertySource.getOwnerPage();
                // Pages of any other type are skipped, and no overlay is built.
                if (page != null && page instanceof EmptyPage) {
                    EmptyPage emptyPage = (EmptyPage) page;
                    // The steps run in this order: build the layout, load the page, fill the
                    // layout, set the label, then add it to mainLayout. A missing Message throws
                    // before the overlay is added.
                    relativeLayout = new RelativeLayout(DynamicActivity.instance);
                    emptyPage.load();
                    emptyPage.getLayout(relativeLayout, false);
                    Label label = (Label) emptyPage.mainLabel.getItem();
                    label.setText((String) itemPropertyMessage.getPropertyValue());
                    DynamicActivity.instance.mainLayout.addView(relativeLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void initEvents() {
        Event event = new Event(context, Event.ON_SUCCESS);
        events.add(event);

        event = new Event(context, Event.ON_ERROR);
        events.add(event);
    }
}
