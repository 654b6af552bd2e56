/*
 * Lists the requests created by the logged-in user and lets a tap expand one row at a time.
 * onCreate reads the user id from the JSON login reply kept in preferences, onResume fetches that
 * user's list through callVolley, and onVolleyResponse rebuilds the adapter from the reply's
 * array. expandPos is shared between onItemClick and the adapter. It is reset to -1 whenever a new
 * list arrives, so a row index from the old list never stays expanded.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmebex.R;
import com.jalmebex.adapter.CitizenAdapter;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.Constants;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.utils.Utils;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.IVolleyRespose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's requests; a tap shows or hides a request's description, and the button
 * opens AddCitizen for a new one.
 */
public class CitizenApplicationMgt extends BaseActivity implements IVolleyRespose, AdapterView.OnItemClickListener {

    private static String TAG = CitizenApplicationMgt.class.getSimpleName();
    Activity thisActivity;
    private ListView list_citizen;
    private CitizenAdapter citizenAdapter;
    /**
     * Position of the one expanded row, or -1 when no row is expanded.
     */
    private int expandPos = -1;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_application_mgt);
        thisActivity = this;
        setToolBar(R.id.ll_citizen, R.string.citizan);
        list_citizen = (ListView) findViewById(R.id.list_citizen);
        list_citizen.setOnItemClickListener(this);
        // Login stores its whole server reply under this key, and the id is the userId of the
        // first entry in its userdetails array. A JSONException is printed and leaves userId null.
        String userDetail = getSharedPreferences(Constants.USER_LOGIN_PREF, MODE_PRIVATE).getString(Constants.USER_ID, null);
        try {
            userId = new JSONObject(userDetail).getJSONArray("userdetails").getJSONObject(0).getString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a request added in AddCitizen shows at once.
        if (NetworkUtil.checkInternetConnection(thisActivity)) {
            Map<String, String> param = new HashMap<>();
            param.put("createdbyuserId", userId);
            // The tag given here is the one onVolleyResponse checks before handling the reply. The
            // same string is also the key of the array inside the reply.
            callVolley(thisActivity, "GET", "citizenrelationshipManagementdetails", Constants.BASE_URL + Constants.CITIZEN_RELATION_DETAILS, param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, this);
        } else {
            new CustomToast(thisActivity, getResources().getString(R.string.no_internet)).show();
        }
    }

    public void onClickEvent(View view) {
        if (view.getId() == R.id.txt_add_request) {
            Utils.ButtonClickEffect(view);
            startActivity(new Intent(thisActivity, AddCitizen.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the open row closes it, and any other row becomes the only open one. For
        // example, with expandPos 2, tapping row 2 gives -1 and tapping row 5 gives 5.
        expandPos = expandPos == position ? -1 : position;
        citizenAdapter.setExpandItemPostion(expandPos);
        // The list redraws only after this call, so the adapter's new expanded position takes
        // effect here.
        citizenAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVolleyResponse(int Code, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        if (ResponseTag.equalsIgnoreCase("citizenrelationshipManagementdetails")) {
            try {
                JSONObject citizen = new JSONObject(mRes);
                // Only a status of exactly "ok" replaces the list. Any other status shows the
                // server's message and keeps the current list.
                if (citizen.getString("status").equals("ok")) {
                    JSONArray jsonArray = citizen.getJSONArray("citizenrelationshipManagementdetails");
                    ArrayList<JSONObject> citizenArrayList = new ArrayList<JSONObject>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        citizenArrayList.add(jsonArray.getJSONObject(i));
                    }
                    // Positions from the old list mean nothing in the new one, so the expansion is
                    // cleared before the new adapter is set.
                    expandPos = -1;
                    citizenAdapter = new CitizenAdapter(thisActivity, citizenArrayList);
                    list_citizen.setAdapter(citizenAdapter);
                } else {
                    new CustomToast(thisActivity, citizen.getString("message")).show();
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
