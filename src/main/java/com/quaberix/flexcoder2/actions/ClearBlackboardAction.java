/*
 * Clears the drawing of the item named by the Source property when that item is a blackboard, and
 * shows that property in toString.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.blackboard.BlackBoardExtended;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class ClearBlackboardAction extends Action{

    private final String SOURCE = "Source";

    public ClearBlackboardAction(Context context) {
        super(context, CLEAR_BLACKBOARD);
    }


    @Override
    public String perform() {
        try{
            ItemProperty itemProperty = getActionProperty(SOURCE);
            if(itemProperty!=null){
                ItemBase item = itemProperty.getItem();
                // The objectType check guards the cast, so items of any other type are left
                // untouched.
                if(item!=null && item.objectType.compareTo(ItemConsts.BLACKBOARD)==0){
                    ((BlackBoardExtended)item).clearScreen();
                }
            }
        }catch (Exception ex){

        }
        return null;
    }

    public String toString(){
        // An empty type falls back to the base text. Otherwise a present Source property is added
        // in parentheses, even when its text is empty.
        if(type.compareTo("")==0){
            return super.toString();
        }else{

            ItemProperty propSource = getActionProperty(sourceParam());
            if(propSource==null){
                return type;
            }else{
                return type+" ("+propSource.toString()+")";
            }

        }
    }


    /**
     * Name of the property read as the source, also used by toString.
     */
    public String sourceParam() {
        return SOURCE;
    }
}
