/*
 * Item with no behavior beyond ItemBase; it only sets its object type to FRAMEANIMATION.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class FrameAnimation extends ItemBase {
    public FrameAnimation(Context context, Page page, int id) {
        super(context, page, id);

        this.objectType = ItemConsts.FRAMEANIMATION;
    }
}
