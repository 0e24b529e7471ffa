/*
 * Calls clearComponent on the item of every action property, in order.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class ClearComponentAction extends Action{

    public ClearComponentAction(Context context) {
        super(context, CLEAR_COMPONENT);
    }


    @Override
    public String perform() {
        try{
            if(actionProperties!=null) {
                // An exception from any item stops the loop at that point and is ignored, so later
                // items stay uncleared.
                for (int i = 0; i < actionProperties.size(); i++) {
                    ((ItemProperty)actionProperties.elementAt(i)).getItem().clearComponent();
                }
            }
        }catch (Exception ex){

        }
        return null;
    }

}
