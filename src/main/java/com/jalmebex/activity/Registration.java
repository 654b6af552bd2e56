/*
 * Runs a registration form that fills three chained dropdowns (district, then taluka, then
 * village) from a web service and posts the user's details. Each request is started through
 * callVolley with a tag string, and onVolleyResponse uses that tag to decide which spinner to fill
 * or whether registration finished. Choosing a real entry in one spinner stores its id and
 * requests the next level's list. The three ids, birth date, mobile number and email are then
 * checked by FormValidation, wrapped in a one-element JSON array together with the device's MAC
 * and IMEI values, and sent as a single "details" parameter.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmebex.R;
import com.jalmebex.adapter.SpinnerAdapter;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.DatePickerFragment;
import com.jalmebex.utils.FormValidation;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.utils.Utils;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.CustomLoaderDialog;
import com.jalmebex.volley.IVolleyRespose;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends BaseActivity implements IVolleyRespose, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Log tag used for the outgoing registration JSON.
     */
    private static String TAG = Registration.class.getSimpleName();
    private Toolbar mToolbar;
    private TextView mTitle;
    /**
     * Set in setToolBar and used by nearly every method afterwards, so setToolBar has to run
     * before init, which starts the first request.
     */
    Activity thisActivity;

    private Spinner sp_dist_name, sp_ta_name, sp_village_name, sp_email_domain;
    private String isGender;
    private EditText txt_mobile_number, txt_birth_date, ed_email;
    /**
     * Stay null until a real spinner entry is picked, and go back to null when the placeholder at
     * position 0 is selected again.
     */
    private String districtId, talukaId, villageId;
    private Button bt_register;
    /**
     * Passed to each callVolley call as the listener that receives onVolleyResponse.
     */
    private Registration mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // mContext must be assigned before init, because init sends the district request with
        // mContext as its listener.
        mContext = this;
        setToolBar();
        init();
    }

    /**
     * tool bar setup
     */
    private void setToolBar() {
        thisActivity = this;
        Utils.hideSoftKeyboard(thisActivity);
        // Runs the shared TextView helper over the form's root layout.
        Utils.findAllTextView(thisActivity, ((ViewGroup) findViewById(R.id.ll_ragister)));
        // Loads the bold title font from assets on each call.
        Typeface type = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");
        mToolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
        mTitle.setText(thisActivity.getResources().getString(R.string.register));
        mTitle.setTypeface(type, Typeface.BOLD);
        setSupportActionBar(mToolbar);
        // Shows the home arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * init all variable and objects
     */
    private void init() {
        sp_dist_name = (Spinner) findViewById(R.id.sp_dist_name);
        sp_ta_name = (Spinner) findViewById(R.id.sp_ta_name);
        sp_village_name = (Spinner) findViewById(R.id.sp_village_name);
        sp_email_domain = (Spinner) findViewById(R.id.sp_email_domain);
        txt_mobile_number = (EditText) findViewById(R.id.txt_mobile_number);
        txt_birth_date = (EditText) findViewById(R.id.txt_birth_date);
        ed_email = (EditText) findViewById(R.id.ed_email);
        // The birth date field opens a picker through onClick instead of being typed.
        txt_birth_date.setOnClickListener(this);

        // Nothing else fills the district spinner, so the form has no districts until this
        // response arrives.
        setDropDownValues();
    }

    private void setDropDownValues() {
        // Without a connection only a toast is shown, and the spinners stay empty.
        if (NetworkUtil.checkInternetConnection(thisActivity)) {
            Map<String, String> param = new HashMap<>();

            // The tag "distdetails" must match the branch in onVolleyResponse that fills
            // sp_dist_name.
            callVolley(thisActivity, "GET", "distdetails", "https://citizen-portal.example/forcitizen.asmx/distdetails", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
        } else {
            String str = getResources().getString(R.string.no_internet);
            CustomToast customToast = new CustomToast(thisActivity, str);
            customToast.show();
        }
    }

    /**
     * show date picker
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // Opens the picker on today's date; month is the zero-based Calendar value.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Writes the date as day/month/year with no zero padding. Calendar months start at 0, so 5
     * March 2001 arrives as monthOfYear 2 and is written as "5/3/2001".
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            txt_birth_date.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year));
        }
    };

    /**
     * Builds the registration map from the stored ids and the text fields, validates it, and posts
     * it when validation returns an empty string.
     */
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_register: {
                HashMap<String, String> hashMap = new HashMap<>();

                hashMap.put("districtId", districtId);
                hashMap.put("talukaId", talukaId);
                hashMap.put("villageId", villageId);
                hashMap.put("birthDate", txt_birth_date.getText().toString());
                hashMap.put("mobileNumber", txt_mobile_number.getText().toString());

                // A non-empty local part gets the selected domain item appended, for example
                // "name" plus the chosen domain string. An empty field sends "" and the domain
                // spinner is ignored.
                if (ed_email.getText().toString().length() != 0) {
                    hashMap.put("emailId", ed_email.getText().toString() + sp_email_domain.getSelectedItem().toString());
                } else {
                    hashMap.put("emailId", "");
                }

                // An empty result means the details passed; any other text is shown in a
                // validation dialog and nothing is sent.
                String validation = FormValidation.validRegistrationDetails(hashMap, thisActivity);
                if (validation.length() != 0) {
                    CustomLoaderDialog customLoaderDialog = new CustomLoaderDialog(thisActivity);
                    customLoaderDialog.showValidationDialog(validation);
                } else {

                    // The server receives a JSON array holding exactly one object, with the map's
                    // fields plus device identifiers.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("districtId", hashMap.get("districtId"));
                        jsonObject.put("talukaId", hashMap.get("talukaId"));
                        jsonObject.put("villageId", hashMap.get("villageId"));
                        jsonObject.put("birthDate", hashMap.get("birthDate"));
                        jsonObject.put("mobileNumber", hashMap.get("mobileNumber"));
                        jsonObject.put("emailId", hashMap.get("emailId"));
                        // MAC and IMEI come from Utils and are added only here, not to the
                        // validated map.
                        jsonObject.put("macId", Utils.getMacAddress(thisActivity));
                        jsonObject.put("imeiId", Utils.getIMEINumber(thisActivity));

                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Logs the full payload at verbose level, including the phone number and
                    // device ids.
                    Log.v(TAG, "evikasregistration Json= " + jsonArray.toString());

                    if (NetworkUtil.checkInternetConnection(thisActivity)) {
                        Map<String, String> param = new HashMap<>();
                        // The whole array travels as one string parameter named "details".
                        param.put("details", jsonArray.toString());

                        // Tagged "evikasregistration" so the reply is routed to the branch that
                        // can finish the activity.
                        callVolley(thisActivity, "POST", "evikasregistration", "https://citizen-portal.example/forcitizen.asmx/evikasregistration", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
                    } else {
                        String str = getResources().getString(R.string.no_internet);
                        CustomToast customToast = new CustomToast(thisActivity, str);
                        customToast.show();
                    }
                }
            }
            break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_birth_date:
                showDatePicker();
                break;
        }
    }

    @Override
    public void onVolleyResponse(int Code, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        if (ResponseTag.equalsIgnoreCase("evikasregistration")) {
            try {
                JSONObject userReg = new JSONObject(mRes);
                // On "ok" the server message is toasted and the screen closes. Any other status
                // keeps the form open so the user can correct it.
                if (userReg.getString("status").equals("ok")) {
                    String str = userReg.getString("message");
                    CustomToast customToast = new CustomToast(thisActivity, str);
                    customToast.show();
                    finish();
                } else {
                    String str = userReg.getString("message");
                    CustomToast customToast = new CustomToast(thisActivity, str);
                    customToast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResponseTag.equalsIgnoreCase("distdetails")) {
            try {
                JSONObject jsonResponse = new JSONObject(mRes);
                if (jsonResponse.getString("status").equals("ok")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("distdetails");
                    if (jsonArray.length() != 0) {

                        ArrayList<JSONObject> districtArrayList = new ArrayList<JSONObject>();
                        // The placeholder "000" sits at position 0, and onItemSelected treats that
                        // position as "nothing chosen".
                        JSONObject initObject = new JSONObject();
                        initObject.put("id", "000");
                        initObject.put("value", thisActivity.getResources().getString(R.string.select));
                        districtArrayList.add(initObject);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            // Renames the service's districtId/district keys to the id/value keys
                            // used by SpinnerAdapter.
                            jsonObject.put("id", jsonArray.getJSONObject(i).getString("districtId"));
                            jsonObject.put("value", jsonArray.getJSONObject(i).getString("district"));
                            districtArrayList.add(jsonObject);
                        }

                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(thisActivity, districtArrayList);
                        sp_dist_name.setAdapter(spinnerAdapter);
                        // The listener is attached after the adapter is set, so the spinner's
                        // initial selection of position 0 lands in the placeholder branch and
                        // leaves districtId null.
                        sp_dist_name.setOnItemSelectedListener(this);

                    } else {
                        // An empty list shows the server message and leaves the spinner as it was.
                        String str = jsonResponse.getString("message");
                        CustomToast customToast = new CustomToast(thisActivity, str);
                        customToast.show();
                    }
                } else {
                    String str = jsonResponse.getString("message");
                    CustomToast customToast = new CustomToast(thisActivity, str);
                    customToast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResponseTag.equalsIgnoreCase("talukadetails")) {
            try {
                JSONObject jsonResponse = new JSONObject(mRes);
                if (jsonResponse.getString("status").equals("ok")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("talukadetails");
                    if (jsonArray.length() != 0) {

                        ArrayList<JSONObject> talukaArrayList = new ArrayList<JSONObject>();
                        JSONObject initObject = new JSONObject();
                        initObject.put("id", "000");
                        initObject.put("value", thisActivity.getResources().getString(R.string.select));
                        talukaArrayList.add(initObject);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", jsonArray.getJSONObject(i).getString("talukaId"));
                            jsonObject.put("value", jsonArray.getJSONObject(i).getString("taluka"));
                            talukaArrayList.add(jsonObject);
                        }

                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(thisActivity, talukaArrayList);
                        sp_ta_name.setAdapter(spinnerAdapter);
                        sp_ta_name.setOnItemSelectedListener(this);

                    } else {
                        String str = jsonResponse.getString("message");
                        CustomToast customToast = new CustomToast(thisActivity, str);
                        customToast.show();
                    }
                } else {
                    String str = jsonResponse.getString("message");
                    CustomToast customToast = new CustomToast(thisActivity, str);
                    customToast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResponseTag.equalsIgnoreCase("villagedetailswithtaluka")) {
            try {
                JSONObject jsonResponse = new JSONObject(mRes);
                if (jsonResponse.getString("status").equals("ok")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("villagedetailswithtaluka");
                    if (jsonArray.length() != 0) {

                        ArrayList<JSONObject> villageArrayList = new ArrayList<JSONObject>();
                        JSONObject initObject = new JSONObject();
                        initObject.put("id", "000");
                        initObject.put("value", thisActivity.getResources().getString(R.string.select));
                        villageArrayList.add(initObject);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", jsonArray.getJSONObject(i).getString("villageId"));
                            jsonObject.put("value", jsonArray.getJSONObject(i).getString("village"));
                            villageArrayList.add(jsonObject);
                        }

                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(thisActivity, villageArrayList);
                        sp_village_name.setAdapter(spinnerAdapter);
                        sp_village_name.setOnItemSelectedListener(this);

                    } else {
                        String str = jsonResponse.getString("message");
                        CustomToast customToast = new CustomToast(thisActivity, str);
                        customToast.show();
                    }
                } else {
                    String str = jsonResponse.getString("message");
                    CustomToast customToast = new CustomToast(thisActivity, str);
                    customToast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVolleyError(int Code, String mError, String ResponseTag) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_dist_name:
                // Position 0 is the "000" placeholder and sends no request.
                if (position != 0) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    TextView textView = (TextView) linearLayout.getChildAt(0);
                    districtId = textView.getTag().toString();

                    Map<String, String> param = new HashMap<>();
                    param.put("districtId", districtId);

                    // Choosing a district requests its talukas, and the reply refills the taluka
                    // spinner.
                    callVolley(thisActivity, "GET", "talukadetails", "https://citizen-portal.example/forcitizen.asmx/talukadetails", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
                } else {
                    // Only districtId is cleared here; the taluka and village spinners keep their
                    // current entries.
                    districtId = null;
                }
                break;
            case R.id.sp_ta_name:
                if (position != 0) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    TextView textView = (TextView) linearLayout.getChildAt(0);
                    talukaId = textView.getTag().toString();

                    Map<String, String> param = new HashMap<>();
                    param.put("talukaId", talukaId);

                    // Choosing a taluka requests its villages under the tag
                    // "villagedetailswithtaluka".
                    callVolley(thisActivity, "GET", "villagedetailswithtaluka", "https://citizen-portal.example/forcitizen.asmx/villagedetailswithtaluka", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
                } else {
                    talukaId = null;
                }
                break;

            case R.id.sp_village_name:
                if (position != 0) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    TextView textView = (TextView) linearLayout.getChildAt(0);
                    // The village is the last level, so only the id is stored and no request is
                    // made.
                    villageId = textView.getTag().toString();
                } else {
                    villageId = null;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the form without saving anything.
        if (item.getItemId() == android.R.id.home) {
            thisActivity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
