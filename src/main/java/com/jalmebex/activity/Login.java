/*
 * Logs the user in with a mobile number and a birth date picked from a calendar. Tapping the birth
 * date field opens DatePickerFragment at today's date and writes the chosen date as
 * day/month/year. The login button posts both fields, and onVolleyResponse shows the server's
 * message. On status "ok" it saves the reply to preferences and closes; other screens such as
 * Feedback and CitizenApplicationMgt parse the user id back out of that saved reply.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jalmebex.R;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.Constants;
import com.jalmebex.utils.DatePickerFragment;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.IVolleyRespose;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with the mobile number and birth date given at registration. On "ok" the whole reply is
 * stored as "userId" in the "user" preferences.
 */
public class Login extends BaseActivity implements IVolleyRespose, View.OnClickListener {

    private static String TAG = Login.class.getSimpleName();
    Activity thisActivity;
    private EditText txt_mobile_number, txt_birth_date;
    /**
     * The same activity as thisActivity, passed to callVolley as the listener for the reply.
     */
    private Login mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;
        thisActivity = this;
        setToolBar(R.id.ll_login, R.string.login);
        txt_mobile_number = (EditText) findViewById(R.id.txt_mobile_number);
        txt_birth_date = (EditText) findViewById(R.id.txt_birth_date);
        // Only the date field registers this activity as its click listener, so onClick does not
        // check which view was tapped.
        txt_birth_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The birth date is picked, so it is written exactly as Registration wrote it.
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        // The picker's starting date is passed under the keys year, month and day, taken from the
        // current time.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar months run from 0 to 11, hence the +1. For example, 5 March 1990
                // arrives as (1990, 2, 5) and becomes "5/3/1990", with no zero padding.
                txt_birth_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            }
        });
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    public void onClickEvent(View view) {
        if (view.getId() == R.id.bt_login) {
            if (NetworkUtil.checkInternetConnection(thisActivity)) {
                Map<String, String> param = new HashMap<>();
                param.put("mobileNumber", txt_mobile_number.getText().toString());
                // The field's text is sent as it stands, so the server receives the day/month/year
                // form written by the picker above.
                param.put("birthDate", txt_birth_date.getText().toString());
                callVolley(thisActivity, "POST", "userlogin", Constants.BASE_URL + Constants.USER_LOGIN, param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
            } else {
                new CustomToast(thisActivity, getResources().getString(R.string.no_internet)).show();
            }
        }
    }

    @Override
    public void onVolleyResponse(int Code, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        if (ResponseTag.equalsIgnoreCase("userlogin")) {
            try {
                JSONObject userLogin = new JSONObject(mRes);
                new CustomToast(thisActivity, userLogin.getString("message")).show();
                if (userLogin.getString("status").equals("ok")) {
                    SharedPreferences.Editor editor = getSharedPreferences(Constants.USER_LOGIN_PREF, MODE_PRIVATE).edit();
                    // The whole JSON reply is stored, not just an id. Readers parse
                    // userdetails[0].userId out of it.
                    editor.putString(Constants.USER_ID, mRes);
                    // commit writes synchronously, so the stored reply is in place before finish
                    // returns to a screen that may read it.
                    editor.commit();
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
