package com.jalmebex.customview;

import android.content.Context;
import android.widget.Toast;

/**
 * A long toast with the given text.
 */
public class CustomToast {

    private Toast toast;

    public CustomToast(Context context, String text) {
        // The toast always uses the long duration.
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
    }
}
