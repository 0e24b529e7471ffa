package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

/**
 * Returns Source with leading and trailing whitespace removed, e.g. "  ab " gives "ab".
 */
public class TrimAction extends Action {
    //Source selectbox isminde sabit bir degisken
    private static String SOURCE = "Source";

    //Aksiyonun contstructori, gerekli degiskenlerin ilk degerleri burada islenir, genelde degismez
    public TrimAction(Context context) {
        super(context, TRIM);
    }

    //Aksiyonun olusturulmasi doldurulmasi ve tanimlanmasi bu metod icerisinde belirlenir
    @Override
    public String perform() {
        try {
            //Secilen sourcetaki name event uzantli sagindaki selectboxtan eslesen itemi ceker
            ItemProperty origin = this.getActionProperty(SOURCE);
            //Eger item null degil ise icerisiyle devam eder
            if (origin != null) {
                // A null property value throws here, so the result is null, the same as a missing
                // Source.
                return origin.getPropertyValue().trim();
            }
        } catch (Exception e) {
            //Herhangi bir hatada geriye null dondurulur ustteki catch blogundan gelir
            return null;
        }
        return null;
    }
}
