// Stand-in for the NetworkImageView of a Volley fork (com.android.volley.ui), which no registry
// serves: Volley's own toolbox NetworkImageView under the name the app's layouts and code use.
package com.android.volley.ui;

import android.content.Context;
import android.util.AttributeSet;

public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
