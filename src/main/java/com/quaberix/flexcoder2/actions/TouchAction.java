package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;

/**
 * Calls onSelected on the item chosen in Source. There is no objectType check, so any item kind is
 * accepted.
 */
public class TouchAction extends Action {
    //Source selectbox isminde sabit bir degisken
    private static String SOURCE = "Source";

    //Aksiyonun contstructori, gerekli degiskenlerin ilk degerleri burada islenir, genelde degismez
    public TouchAction(Context context) {
        super(context, TOUCH);
    }

    //Aksiyonun olusturulmasi doldurulmasi ve tanimlanmasi bu metod icerisinde belirlenir
    @Override
    public String perform() {
        try {
            //Secilen sourcetaki name event uzantli sagindaki selectboxtan eslesen itemi ceker
            ItemProperty origin = this.getActionProperty(SOURCE);
            //Eger item null degil ise icerisiyle devam eder
            if (origin != null) {

                ItemBase item = origin.getItem();
                if(item != null){
                    item.onSelected();
                }
            }
        } catch (Exception e) {
            //Herhangi bir hatada geriye null dondurulur ustteki catch blogundan gelir
            return null;
        }
        // Always null, whether or not an item was selected.
        return null;
    }
}
