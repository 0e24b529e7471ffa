/*
 * Sends a focused accessibility event to the item named by the Source property, one second after
 * perform is called. The item's class decides which inner view receives the event, and classes not
 * listed get it on the item view itself. perform returns null in every case.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Button;
import com.quaberix.flexcoder2.items.DateTime;
import com.quaberix.flexcoder2.items.EditBox;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.Label;
import com.quaberix.flexcoder2.items.Picture;
import com.quaberix.flexcoder2.items.Slider;
import com.quaberix.flexcoder2.items.WebLabel;
import com.quaberix.flexcoder2.items.list.CustomRecylerView;

public class ChangeAccessibilityFocusAction extends Action {

    private final String SOURCE = "Source";

    public ChangeAccessibilityFocusAction(Context context) {
        super(context, CHANGE_ACCESSIBILITY_FOCUS);
    }

    @Override
    public String perform() {
        final ItemProperty itemProperty = getActionProperty(SOURCE);
        final ItemBase itemBase = itemProperty.getItem();
        // When no item is resolved, the action ends with nothing scheduled.
        if (itemBase == null) {
            return null;
        }

        // The task is queued on the item's own view with a 1000 ms delay.
        itemBase.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first matching instanceof branch wins, so only one view receives the event.
                if (itemBase instanceof Label) {
                    ((Label) itemBase).textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else if (itemBase instanceof Button) {
                    ((Button) itemBase).button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else if (itemBase instanceof Picture) {
                    ((Picture) itemBase).imageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else if (itemBase instanceof EditBox) {
                    ((EditBox) itemBase).editText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else if (itemBase instanceof Slider) {
                    ((Slider) itemBase).slider.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else if (itemBase instanceof DateTime) {
                    ((DateTime) itemBase).button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else if (itemBase instanceof WebLabel) {
                    ((WebLabel) itemBase).webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } else if (itemBase instanceof CustomRecylerView) {
                    try {
                        // For a list, the event goes to the view holder at the first visible
                        // position. When none is bound the null holder throws, the exception is
                        // only printed, and no event is sent.
                        int position = ((CustomRecylerView) itemBase).gridLayoutManager.findFirstVisibleItemPosition();
                        ((CustomRecylerView) itemBase).recyclerView.findViewHolderForLayoutPosition(position)
                                .itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Fallback for any item type not matched above.
                    itemBase.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        }, 1000);
        return null;
    }
}
