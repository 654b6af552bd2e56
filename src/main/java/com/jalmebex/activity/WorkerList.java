/*
 * Fetches the staff list once, when the screen is created, and shows it through WorkerAdapter.
 * onCreate checks connectivity and sends a GET with no parameters tagged "karmayogidetails".
 * onVolleyResponse matches that tag, copies the reply's karmayogidetails array into a list and
 * sets a new adapter. A status other than "ok" shows the server's message, and a network error is
 * only logged, which leaves the list empty.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.jalmebex.R;
import com.jalmebex.adapter.WorkerAdapter;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.Constants;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.IVolleyRespose;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The village staff (karmayogi), each with a call button.
 */
public class WorkerList extends BaseActivity implements IVolleyRespose {

    private static String TAG = WorkerList.class.getSimpleName();
    Activity thisActivity;
    private ListView list_worker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_list);
        thisActivity = this;
        setToolBar(R.id.ll_worker, R.string.worker);

        list_worker = (ListView) findViewById(R.id.list_worker);
        if (NetworkUtil.checkInternetConnection(thisActivity)) {
            // The request is made only in onCreate, so returning to the screen does not refresh
            // the list. The empty map means no query parameters.
            callVolley(thisActivity, "GET", "karmayogidetails", Constants.BASE_URL + Constants.KARMTOGI_DETAILS, new HashMap<String, String>(), 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, this);
        } else {
            new CustomToast(thisActivity, getResources().getString(R.string.no_internet)).show();
        }
    }

    @Override
    public void onVolleyResponse(int Code, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        if (ResponseTag.equalsIgnoreCase("karmayogidetails")) {
            try {
                JSONObject workers = new JSONObject(mRes);
                if (workers.getString("status").equals("ok")) {
                    JSONArray jsonArray = workers.getJSONArray("karmayogidetails");
                    ArrayList<JSONObject> workerArrayList = new ArrayList<JSONObject>();
                    // Each entry is copied as a JSONObject. An entry that is not an object throws
                    // JSONException, and then no adapter is set at all.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        workerArrayList.add(jsonArray.getJSONObject(i));
                    }
                    list_worker.setAdapter(new WorkerAdapter(thisActivity, workerArrayList));
                } else {
                    new CustomToast(thisActivity, workers.getString("message")).show();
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
