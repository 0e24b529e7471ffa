/*
 * Navigates the screen manager back one page and decides whether the page being left is kept.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

public class BackPageAction extends Action {

    public BackPageAction(Context context) {
        super(context, BACK_PAGE);

    }

    @Override
    public String perform() {
        try {
            boolean currentScreenPersistence = false;

            // Without an owner event the page is not kept. Otherwise it is kept only when
            // isThereAnyPageAction(this) on that event returns false.
            if (ownerEvent != null)
                currentScreenPersistence = !ownerEvent.isThereAnyPageAction(this);

            ScreenManagerV2.sInstance.goBack(currentScreenPersistence);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
