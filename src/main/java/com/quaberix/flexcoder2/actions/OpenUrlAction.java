package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class OpenUrlAction extends Action {
    private static String SOURCE = "Source";

    public OpenUrlAction(Context context) {
        super(context, Action.OPEN_URL);
    }

    public String perform() {
        try {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            if (itemPropertySource != null) {
                String url = (String) itemPropertySource.getPropertyValue();
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                DynamicActivity.instance.startActivity(browserIntent);
            }
        } catch (Exception e) {
            Log.e("OpenUrlAction", "Unable to open URL", e);
        }
        return null;
    }
}
