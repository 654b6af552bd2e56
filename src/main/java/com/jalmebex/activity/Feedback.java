/*
 * Sends the text typed by the logged-in user to the feedback endpoint and closes the screen once
 * the server accepts it. The user id is parsed in onCreate from the JSON login reply kept in
 * preferences, and onClickEvent posts it together with the text. onVolleyResponse shows the
 * server's message whatever the outcome and finishes only on status "ok".
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.jalmebex.R;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.Constants;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.IVolleyRespose;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's feedback, posted with the user's id.
 */
public class Feedback extends BaseActivity implements IVolleyRespose {

    private static String TAG = Feedback.class.getSimpleName();
    Activity thisActivity;
    private EditText ed_feedback;
    private String userId;
    /**
     * The same activity as thisActivity, passed to callVolley as the listener for the reply.
     */
    private Feedback mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        mContext = this;
        thisActivity = this;
        setToolBar(R.id.ll_feedback, R.string.feedback);
        ed_feedback = (EditText) findViewById(R.id.ed_feedback);
        // Login stores its full reply under Constants.USER_ID, and the id is the userId of the
        // first userdetails entry. A JSONException is printed and leaves userId null.
        String userDetail = getSharedPreferences(Constants.USER_LOGIN_PREF, MODE_PRIVATE).getString(Constants.USER_ID, null);
        try {
            userId = new JSONObject(userDetail).getJSONArray("userdetails").getJSONObject(0).getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickEvent(View view) {
        // An empty field sends nothing and shows nothing. Whitespace-only text has a non-zero
        // length, so it is sent.
        if (view.getId() == R.id.bt_submit && ed_feedback.getText().length() != 0) {
            if (NetworkUtil.checkInternetConnection(thisActivity)) {
                Map<String, String> param = new HashMap<>();
                param.put("userId", userId);
                param.put("feedback", ed_feedback.getText().toString());
                // onVolleyResponse handles this reply only because it carries the "feedbackmodify"
                // tag.
                callVolley(thisActivity, "POST", "feedbackmodify", Constants.BASE_URL + Constants.FEEDBACK_MODIFY, param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
            } else {
                new CustomToast(thisActivity, getResources().getString(R.string.no_internet)).show();
            }
        }
    }

    @Override
    public void onVolleyResponse(int Code, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        if (ResponseTag.equalsIgnoreCase("feedbackmodify")) {
            try {
                JSONObject feedback = new JSONObject(mRes);
                // The message is shown before the status is checked, so the user sees the server's
                // text on success and on failure alike.
                new CustomToast(thisActivity, feedback.getString("message")).show();
                if (feedback.getString("status").equals("ok")) {
                    // On any other status the screen stays open with the text kept, so the user
                    // can submit again.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVolleyError(int Code, String mError, String ResponseTag) {
        Log.v(TAG, "mError  => " + mError);
    }

}
