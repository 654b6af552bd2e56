package com.jalmebex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalmebex.R;
import com.jalmebex.volley.BaseActivity;

/**
 * A screen with a title and a text, both from string resources.
 */
public class AboutUs extends BaseActivity {

    /**
     * Subclasses set these in their constructor, which runs before onCreate reads them, to reuse
     * this screen with other strings.
     */
    protected int titleId = R.string.about_us, textId = R.string.about_us_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.txt_about)).setText(textId);
        setToolBar(R.id.ll_about, titleId);
    }
}
