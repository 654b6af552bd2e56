/*
 * Forwards each result sent to this ResultReceiver to one Listener, on the thread of the Handler
 * given to the constructor; with a null listener the result is dropped.
 */
package com.jalmebex.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results a background job sends on to its listener.
 */
public class QuoteServiceReceiver extends ResultReceiver {

    public interface Listener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    private Listener listener;

    public QuoteServiceReceiver(Handler handler, Listener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onReceiveResult(resultCode, resultData);
        }
    }
}
