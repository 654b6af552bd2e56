/*
 * Fetches a list of content entries from a web service, shows them in a list, and opens or
 * downloads the file behind a tapped entry. onCreate sets the layout, then calls setToolBar and
 * then init, which starts the request through callVolley. The reply arrives in onVolleyResponse
 * with the tag "contentdetails". That method flags each entry with "isFile" by whether its path
 * exists locally, stores the entries in yojanaArrayList and binds them to the list. onItemClick
 * then either opens the file, or starts a download that flips the flag and refreshes the row when
 * it succeeds.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.R;
import com.jalmebex.adapter.YojanaAdapter;
import com.jalmebex.async.DownloadFileFromURL;
import com.jalmebex.customview.CustomToast;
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
 * Receives network replies through IVolleyRespose and row taps through OnItemClickListener, both
 * on this one instance.
 */
public class Yojana extends BaseActivity implements IVolleyRespose,
        AdapterView.OnItemClickListener {
    private static String TAG = "MainActivity";

    private Toolbar mToolbar;
    private TextView mTitle;

    Activity thisActivity;
    private Yojana mContext;
    private ListView list_yojana;
    private YojanaAdapter yojanaAdapter;
    /**
     * Built anew on each successful reply; a position from onItemClick indexes it because the
     * adapter is built over this same list.
     */
    private ArrayList<JSONObject> yojanaArrayList;
    private DownloadFileFromURL downloadFileFromURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yojana);

        // Passed to callVolley as the listener, so replies come back to onVolleyResponse.
        mContext = this;
        // setToolBar must run before init because it sets thisActivity, which getYojana and the
        // reply handler use.
        setToolBar();
        init();
    }

    private void setToolBar() {
        thisActivity = this;
        Utils.hideSoftKeyboard(thisActivity);

        ViewGroup parentView = (ViewGroup) (findViewById(R.id.ll_yojana));
        Utils.findAllTextView(thisActivity, parentView);
        Typeface type = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");

        mToolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
        mTitle.setText(thisActivity.getResources().getString(R.string.yojana));
        mTitle.setTypeface(type, Typeface.BOLD);
        setSupportActionBar(mToolbar);
        // Shows the up arrow, whose taps arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void init() {
        list_yojana = (ListView) findViewById(R.id.list_yojana);
        getYojana();
    }

    private void getYojana() {
        // Without a connection no request is made and the list stays empty; only a toast is shown.
        if (NetworkUtil.checkInternetConnection(thisActivity)) {
            Map<String, String> param = new HashMap<>();
            param.put("contenttypeId", "1");
            // The tag "contentdetails" passed here is what onVolleyResponse matches to route the
            // reply.
            callVolley(thisActivity, "GET", "contentdetails", "http://citizen-portal.example/forcitizen.asmx/contentdetails",
                    param, 50000, Constant.SHOULD_CACHE,
                    1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
        } else {
            String str = getResources().getString(R.string.no_internet);
            CustomToast customToast = new CustomToast(thisActivity, str);
            customToast.show();
        }
    }

    @Override
    public void onVolleyResponse(int Code, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        // Replies with any other tag are ignored.
        if (ResponseTag.equalsIgnoreCase("contentdetails")) {
            try {
                JSONObject jsonYojana = new JSONObject(mRes);
                // A status other than "ok" leaves the list unbound; a reply that is not valid JSON
                // or lacks a key is caught below and only logged.
                if (jsonYojana.getString("status").equals("ok")) {
                    yojanaArrayList = new ArrayList<JSONObject>();
                    JSONArray jsonArray = jsonYojana.getJSONArray("contentdetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String path = jsonObject.getString("contentfilePath");
                        // Each entry gets "isFile" as "1" when the file at contentfilePath is
                        // present, else "0"; onItemClick reads this flag to choose between opening
                        // and downloading.
                        if (Utils.isFileExists(thisActivity, path)) {
                            jsonObject.put("isFile", "1");
                        } else {
                            jsonObject.put("isFile", "0");
                        }
                        yojanaArrayList.add(jsonObject);
                    }
                    yojanaAdapter = new YojanaAdapter(thisActivity, yojanaArrayList);
                    list_yojana.setAdapter(yojanaAdapter);
                    // The click listener is attached only after the adapter is set, so taps are
                    // handled only once data has arrived.
                    list_yojana.setOnItemClickListener(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request errors show nothing; the list keeps whatever it already had.
     */
    @Override
    public void onVolleyError(int Code, String mError, String ResponseTag) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home is the toolbar's up arrow and closes this screen; every other item goes to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            thisActivity.finish();

        } else {
            result = super.onOptionsItemSelected(item);

        }
        return result;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The entry is rebuilt from the JSON text tagged on the row's txt_download view, not taken
        // from yojanaArrayList.
        TextView txt_download = (TextView) view.findViewById(R.id.txt_download);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(txt_download.getTag().toString());

            if (jsonObject.getString("isFile").equals("1")) {
                Utils.openFile(thisActivity, jsonObject.getString("contentfilePath"));
            } else {
                // The task is built with the file path and is executed with the same path below.
                downloadFileFromURL = new DownloadFileFromURL(thisActivity,
                        jsonObject.getString("contentfilePath")) {
                    @Override
                    protected void onPostExecute(Boolean done) {
                        super.onPostExecute(done);
                        // The entry is marked as a file only once the download has finished, so
                        // a tap after a failed one downloads it again.
                        if (done) {
                            try {
                                jsonObject.put("isFile", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The rebuilt object replaces the list entry at the tapped position,
                            // so the adapter redraws that row with the new flag.
                            yojanaArrayList.set(position, jsonObject);
                            yojanaAdapter.notifyDataSetChanged();
                        }
                    }
                };
                downloadFileFromURL.execute(jsonObject
                        .getString("contentfilePath"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
