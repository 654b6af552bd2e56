/*
 * Callback pair that receives either a response or an error string, each with an int code and a
 * tag.
 */
package com.jalmebex.volley;

public interface IVolleyRespose {

    void onVolleyResponse(final int what, String response, String tag);

    void onVolleyError(final int what, String error, String tag);

}
