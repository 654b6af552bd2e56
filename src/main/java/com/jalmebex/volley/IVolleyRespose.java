package com.jalmebex.volley;

public interface IVolleyRespose {

    void onVolleyResponse(final int what, String tag, String response);

    void onVolleyError(final int what, String tag, String error);

}
