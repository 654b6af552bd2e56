/*
 * Shows the user's pending tax and lets them attach village properties to their account. Requests
 * are chained: init asks for the tax details, their reply asks for the village's properties, and
 * that reply asks for the properties the user has already added. Village properties fill an
 * autocomplete dropdown; picking one removes it from the dropdown, posts it to the server, and on
 * success the user's property list is fetched again. Every reply returns to onVolleyResponse and
 * is routed by its tag, and the ids read from preferences in init are used by every later request.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.R;
import com.jalmebex.adapter.AutoCompleteAdapter;
import com.jalmebex.adapter.PropertyAdapter;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.Helper;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.utils.Utils;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.IVolleyRespose;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTax extends BaseActivity implements IVolleyRespose, AdapterView.OnItemClickListener{

    /**
     * Passed to callVolley as the receiver of responses and errors.
     */
    private PayTax mContext;
    private static String TAG = "PayTax";

    private Toolbar mToolbar;
    private TextView mTitle;

    Activity thisActivity;
    private AutoCompleteTextView auto_prop_number;
    private ListView list_property;
    /**
     * Village properties shown in the dropdown; stays null until a "propertydetails" reply has at
     * least one row.
     */
    private ArrayList<JSONObject> propertyArrayList;
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * Read once in init from the stored user record; userId goes with each request as
     * addedbyuserId, villageId with the village property request.
     */
    private String villageId, userId;
    private TextView txt_tax_unpaid, txt_tax_unpaid_amount, txt_tax_last_paid, txt_tax_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_tax);

        mContext = this;
        // setToolBar assigns thisActivity, which init needs for preferences and requests.
        setToolBar();
        init();
    }

    private void setToolBar() {
        thisActivity = this;
        Utils.hideSoftKeyboard(thisActivity);
        Utils.findAllTextView(thisActivity, (ViewGroup) findViewById(R.id.ll_pay_tax));

        Typeface type = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");
        mToolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
        mTitle.setText(thisActivity.getResources().getString(R.string.pay_tex));
        mTitle.setTypeface(type, Typeface.BOLD);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void init() {
        auto_prop_number = (AutoCompleteTextView)findViewById(R.id.auto_prop_number);
        list_property = (ListView)findViewById(R.id.list_property);
        txt_tax_unpaid = (TextView)findViewById(R.id.txt_tax_unpaid);
        txt_tax_last_paid = (TextView)findViewById(R.id.txt_tax_last_paid);
        txt_tax_unpaid_amount = (TextView)findViewById(R.id.txt_tax_unpaid_amount);
        txt_tax_msg = (TextView)findViewById(R.id.txt_tax_msg);

        // The "userId" preference holds a JSON string whose "userdetails" array's first object
        // supplies both villageId and userId.
        SharedPreferences sharedPreferences = thisActivity.getSharedPreferences("user", MODE_PRIVATE);
        String userDetail = sharedPreferences.getString("userId", null);
        try {
            JSONObject jsonObject = new JSONObject(userDetail);
            villageId = jsonObject.getJSONArray("userdetails").getJSONObject(0).getString("villageId");
            userId = jsonObject.getJSONArray("userdetails").getJSONObject(0).getString("userId");
            Log.v(TAG, "villageId : " + villageId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // First request of the chain; its "taxdetails" reply triggers the next.
        if (NetworkUtil.checkInternetConnection(thisActivity)) {
            Map<String, String> param = new HashMap<>();
            param.put("addedbyuserId", userId);
            callVolley(thisActivity, "GET", "taxdetails", "https://api.example/forcitizen.asmx/taxdetails", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
        } else {
            String str = getResources().getString(R.string.no_internet);
            CustomToast customToast = new CustomToast(thisActivity, str);
            customToast.show();
        }

    }

    @Override
    public void onVolleyError(int Code, String mError, String ResponseTag) {
        Log.v("onVolleyError", mError);
    }


    /**
     * Runs when a dropdown suggestion is chosen: drops that property from the suggestions and asks
     * the server to add it to this user.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView txt_value = (TextView) view.findViewById(R.id.txt_value);
        try {
            // Each dropdown row keeps its property as a JSON string in the txt_value tag; that
            // string is parsed to get the propertyId.
            JSONObject jsonObject = new JSONObject(txt_value.getTag().toString());
            auto_prop_number.setText("");
            if (propertyArrayList != null) {
                // Removes only the first entry with a matching propertyId; the break ends the loop
                // straight after the removal, so the iterator is not advanced on the changed list.
                for (JSONObject property : propertyArrayList) {
                    if (property.getString("propertyId").equals(jsonObject.getString("propertyId"))) {
                        propertyArrayList.remove(property);
                        break;
                    }
                }
                // Refreshes the dropdown so the removed property is no longer offered.
                autoCompleteAdapter.notifyDataSetChanged();
            }
            if (NetworkUtil.checkInternetConnection(thisActivity)) {
                Map<String, String> param = new HashMap<>();
                param.put("propertyId", jsonObject.getString("propertyId"));
                param.put("addedbyuserId", userId);
                // Posts propertyId with addedbyuserId; the reply arrives under
                // "propertynamemodify".
                callVolley(thisActivity, "POST", "propertynamemodify", "https://api.example/forcitizen.asmx/propertynamemodify", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
            } else {
                String str = getResources().getString(R.string.no_internet);
                CustomToast customToast = new CustomToast(thisActivity, str);
                customToast.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVolleyResponse(int responseCode, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        // The village property reply is used without checking "status"; an empty array leaves the
        // previous dropdown data and adapter unchanged.
        if (ResponseTag.equalsIgnoreCase("propertydetails")) {
            Log.v(TAG, "propertydetails :" + mRes);
            try {
                JSONObject property = new JSONObject(mRes);
                JSONArray jsonArray = property.getJSONArray("propertydetails");
                if (jsonArray.length() != 0) {
                    propertyArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("propertyownertypeId", jsonArray.getJSONObject(i).getString("propertyownertypeId"));
                            jsonObject.put("propertyownertypeName", jsonArray.getJSONObject(i).getString("propertyownertypeName"));
                            jsonObject.put("propertyId", jsonArray.getJSONObject(i).getString("propertyId"));
                            jsonObject.put("propertyName", jsonArray.getJSONObject(i).getString("propertyName"));
                            jsonObject.put("propertyDescription", jsonArray.getJSONObject(i).getString("propertyDescription"));
                            jsonObject.put("fullname", jsonArray.getJSONObject(i).getString("fullname"));
                            // Stores the row's index in the server array; it is not renumbered
                            // after entries are removed.
                            jsonObject.put("position", i);
                            propertyArrayList.add(jsonObject);
                    }
                    autoCompleteAdapter = new AutoCompleteAdapter(thisActivity, R.layout.custom_dropdown_layout, propertyArrayList);
                    auto_prop_number.setAdapter(autoCompleteAdapter);
                    // This activity's onItemClick handles picks from the dropdown.
                    auto_prop_number.setOnItemClickListener(this);
                }
                // The user's own properties are listed whether or not the village has any left.
                if (NetworkUtil.checkInternetConnection(thisActivity)) {
                    Map<String, String> param = new HashMap<>();
                    param.put("addedbyuserId", userId);
                    callVolley(thisActivity, "GET", "propertydetailsadded", "https://api.example/forcitizen.asmx/propertydetailsadded", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
                } else {
                    String str = getResources().getString(R.string.no_internet);
                    CustomToast customToast = new CustomToast(thisActivity, str);
                    customToast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResponseTag.equalsIgnoreCase("propertynamemodify")) {
            Log.v(TAG, "propertynamemodify :" + mRes);
            try {
                JSONObject jsonUserDetail = new JSONObject(mRes);
                // Only an "ok" status reloads the user's list; any other status is ignored without
                // a message.
                if (jsonUserDetail.getString("status").equals("ok")) {
                    if (NetworkUtil.checkInternetConnection(thisActivity)) {
                        Map<String, String> param = new HashMap<>();
                        param.put("addedbyuserId", userId);
                        callVolley(thisActivity, "GET", "propertydetailsadded", "https://api.example/forcitizen.asmx/propertydetailsadded", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
                    } else {
                        String str = getResources().getString(R.string.no_internet);
                        CustomToast customToast = new CustomToast(thisActivity, str);
                        customToast.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResponseTag.equalsIgnoreCase("propertydetailsadded")) {
            Log.v(TAG, "propertydetailsadded :" + mRes);
            try {
                JSONObject property = new JSONObject(mRes);
                // The user's list is replaced only when the status is "ok" and the array has rows;
                // otherwise the list shown before stays.
                if (property.getString("status").equals("ok")) {
                    JSONArray jsonArray = property.getJSONArray("propertydetailsadded");
                    if (jsonArray.length() != 0) {
                        ArrayList<JSONObject> userPropertyArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("propertyownertypeId", jsonArray.getJSONObject(i).getString("propertyownertypeId"));
                            jsonObject.put("propertyownertypeName", jsonArray.getJSONObject(i).getString("propertyownertypeName"));
                            jsonObject.put("propertyId", jsonArray.getJSONObject(i).getString("propertyId"));
                            jsonObject.put("propertyName", jsonArray.getJSONObject(i).getString("propertyName"));
                            jsonObject.put("propertyDescription", jsonArray.getJSONObject(i).getString("propertyDescription"));
                            jsonObject.put("fullname", jsonArray.getJSONObject(i).getString("fullname"));
                            jsonObject.put("pendingTax", jsonArray.getJSONObject(i).getString("pendingTax"));
                            jsonObject.put("propertynameId", jsonArray.getJSONObject(i).getString("propertynameId"));
                            userPropertyArrayList.add(jsonObject);
                        }
                        PropertyAdapter propertyAdapter = new PropertyAdapter(thisActivity, userPropertyArrayList);
                        list_property.setAdapter(propertyAdapter);
                        // Called after the adapter is set, so it works on the new rows.
                        Helper.getListViewSize(list_property);
                        propertyAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ResponseTag.equalsIgnoreCase("taxdetails")) {
            Log.v(TAG, "taxdetails :" + mRes);
            try {
                JSONObject jsonUserDetail = new JSONObject(mRes);
                if (jsonUserDetail.getString("status").equals("ok")) {
                    JSONArray jsonArray = jsonUserDetail.getJSONArray("taxdetails");
                    if (jsonArray.length() != 0) {
                        JSONObject taxJsonObject = jsonArray.getJSONObject(0);
                        txt_tax_unpaid_amount.setText(taxJsonObject.getString("pendingTax"));
                        // pendingTax is rounded up to two decimals for the zero-or-below check.
                        // Example: "-12.345" becomes -12.34 and "0" becomes 0.00; both show that
                        // rounded value and make the message visible. A positive value like
                        // "150.5" is shown exactly as sent, and the message is hidden.
                        BigDecimal bigDecimal = new BigDecimal(taxJsonObject.getString("pendingTax")).setScale(2, BigDecimal.ROUND_CEILING);
                        if (bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                            txt_tax_unpaid_amount.setText(bigDecimal.toString());
                            txt_tax_msg.setVisibility(View.VISIBLE);
                        }else {
                            txt_tax_unpaid_amount.setText(taxJsonObject.getString("pendingTax"));
                            txt_tax_msg.setVisibility(View.GONE);
                        }


                    }
                    // Runs even when the tax array is empty, so the village properties are still
                    // loaded.
                    if (NetworkUtil.checkInternetConnection(thisActivity)) {
                        Map<String, String> param = new HashMap<>();
                        param.put("villageId", villageId);
                        callVolley(thisActivity, "GET", "propertydetails", "https://api.example/forcitizen.asmx/propertydetails", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
                    } else {
                        String str = getResources().getString(R.string.no_internet);
                        CustomToast customToast = new CustomToast(thisActivity, str);
                        customToast.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;
        switch (item.getItemId()) {

            // The toolbar's up arrow closes this screen; other items go to the superclass.
            case android.R.id.home:
                thisActivity.finish();
                ret = true;
                break;


            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

}
