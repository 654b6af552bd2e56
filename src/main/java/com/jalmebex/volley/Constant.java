package com.jalmebex.volley;

/**
 * Settings shared by every callVolley call.
 */
public class Constant {
    /**
     * Calls that pass these values are not cached, and their progress cannot be cancelled.
     */
    public static final boolean SHOULD_CACHE = false;
    public static final boolean IS_PROGRESSDAILOG_CANCELABLE = false;
}
