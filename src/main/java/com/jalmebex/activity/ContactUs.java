package com.jalmebex.activity;

import com.jalmebex.R;

/**
 * The contact screen: the about screen with the contact title and text.
 */
public class ContactUs extends AboutUs {

    /**
     * This runs before onCreate, so the inherited screen shows the contact strings.
     */
    public ContactUs() {
        titleId = R.string.contact_us;
        textId = R.string.contact_us_text;
    }
}
