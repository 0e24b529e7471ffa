/*
 * Callback receiving an activity result's request code, result code and data intent.
 */
package com.quaberix.flexcoder2.items;

import android.content.Intent;

public interface FileChooseInferface {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
