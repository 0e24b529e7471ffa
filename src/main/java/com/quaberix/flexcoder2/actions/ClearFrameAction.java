/*
 * Empties the frame layout named by the Source property and then fires its clear-frame event.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.FrameLayout;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class ClearFrameAction extends Action{

    private final String SOURCE = "Source";

    public ClearFrameAction(Context context) {
        super(context, CLEAR_FRAME);
    }


    @Override
    public String perform() {
        try{
            ItemProperty itemProperty = getActionProperty(SOURCE);
            if(itemProperty!=null){
                ItemBase item = itemProperty.getItem();
                // Items that are not frame layouts are skipped, which keeps the cast from failing.
                if(item!=null && item.objectType.compareTo(ItemConsts.FRAME_LAYOUT)==0){
                    ((FrameLayout)item).clear();
                    ((FrameLayout)item).performEvent(Event.ON_CLEAR_FRAME);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Name of the property read as the frame source.
     */
    public String sourceParam() {
        return SOURCE;
    }
}
