/*
 * Ends the whole process with exit status 0 when performed; toString shows the action type, or the
 * base label when the type is empty.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;

public class CloseAppAction extends Action {

    public CloseAppAction(Context context) {
        super(context, CLOSE_APPLICATION);
    }

    @Override
    public String perform() {
        try {
            // System.exit does not return normally, so the null below is reached only if exit
            // throws.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toString() {
        if (type.compareTo("") != 0) {
            return type;
        } else {
            return super.toString();
        }
    }
}
