/*
 * Shows a list of notifications, each row expanding in place to reveal its description. On start
 * it zeroes a stored counter, loads the notifications from the local database into an
 * InformationAdapter, and installs a click handler that animates the tapped row's description open
 * or shut. The handler shares prevExpandPos with later clicks and tells the adapter which row is
 * open. getInformation can instead fetch the list from the server, and onVolleyResponse then swaps
 * in a new adapter with the same click handling. expand and collapse animate a view's layout
 * height, and getViewByPosition finds the row view for a list position.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.R;
import com.jalmebex.adapter.InformationAdapter;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.db.DatabaseHelper;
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

public class NewInformation extends BaseActivity implements IVolleyRespose {

    private NewInformation mContext;
    private static String TAG = "MainActivity";

    private Toolbar mToolbar;
    private TextView mTitle;

    private ListView list_information;
    Activity thisActivity;
    LinearLayout prevExapand;
    /**
     * Position of the row clicked last, or -1 before any click; the click handlers read it to
     * collapse that row and then overwrite it with the new position.
     */
    int prevExpandPos = -1;

    /**
     * Length in milliseconds of both the expand and the collapse animation.
     */
    public int ANIMATION_DURATION = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_information);

        // setToolBar must run before init, because it assigns thisActivity, which init uses for
        // preferences, the database and the adapter.
        mContext = this;
        setToolBar();
        init();
    }

    private void setToolBar() {
        thisActivity = this;
        Utils.hideSoftKeyboard(thisActivity);
        Utils.findAllTextView(thisActivity, (ViewGroup) findViewById(R.id.ll_info));

        Typeface type = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");
        mToolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
        mTitle.setText(thisActivity.getResources().getString(R.string.new_info));
        mTitle.setTypeface(type, Typeface.BOLD);

        setSupportActionBar(mToolbar);
        // The up arrow shown here is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void init() {
        // Writes "count" as the string "0" into the private "counter" preferences each time this
        // screen is created.
        SharedPreferences sharedPreferences = thisActivity.getSharedPreferences("counter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("count", "0");
        editor.commit();

        list_information = (ListView) findViewById(R.id.list_information);

        DatabaseHelper databaseHelper = new DatabaseHelper(thisActivity);
        // updateNotification runs before getAllNotification, so the list that is read reflects
        // whatever that call changes.
        databaseHelper.updateNotification();
        ArrayList<JSONObject> informationArrayList = databaseHelper.getAllNotification();
        // Declared final so the click listener below can tell this adapter which row is expanded.
        final InformationAdapter informationAdapter = new InformationAdapter(thisActivity, informationArrayList);
        list_information.setAdapter(informationAdapter);

        list_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LinearLayout linExpand = (LinearLayout) view.findViewById(R.id.ll_description);
                // A visible description means the row is open: collapse it and clear the adapter's
                // expanded position; otherwise open it and record this position.
                if (linExpand.getVisibility() == View.VISIBLE) {
                    collapse(linExpand, ANIMATION_DURATION);
                    informationAdapter.setExpandItemPostion(-1);

                } else {
                    expand(linExpand);
                    informationAdapter.setExpandItemPostion(position);
                }
                // After the clicked row changes, the row recorded by the previous click is
                // collapsed, and prevExpandPos becomes this position whether the row opened or
                // closed.
                if (prevExpandPos != -1) {
                    View prevView = getViewByPosition(prevExpandPos, list_information);
                    linExpand = (LinearLayout) prevView.findViewById(R.id.ll_description);
                    collapse(linExpand, ANIMATION_DURATION);

                }
                prevExpandPos = position;
            }
        });
    }

    /**
     * If the device is online, requests the notification list from the server; the reply comes
     * back to onVolleyResponse under the tag "notificationdetails". Offline, only a toast is
     * shown.
     */
    private void getInformation() {
        if (NetworkUtil.checkInternetConnection(thisActivity)) {
            Map<String, String> param = new HashMap<>();
            callVolley(thisActivity, "GET", "notificationdetails", "http://api.example/forcitizen.asmx/notificationdetails", param, 50000, Constant.SHOULD_CACHE, 1, true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
        } else {
            String str = getResources().getString(R.string.no_internet);
            CustomToast customToast = new CustomToast(thisActivity, str);
            customToast.show();
        }
    }

    @Override
    public void onVolleyResponse(int responseCode, String mRes, String ResponseTag) {
        Log.v("ResponseTag", ResponseTag);
        // Only the "notificationdetails" tag is handled; any other tag is ignored.
        if (ResponseTag.equalsIgnoreCase("notificationdetails")) {
            try {
                JSONObject jsonResponse = new JSONObject(mRes);
                // On a status other than "ok", the server's "message" text is shown as a toast and
                // the current list is left as it is.
                if (jsonResponse.getString("status").equals("ok")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("notificationdetails");
                    ArrayList<JSONObject> informationArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        informationArrayList.add(jsonObject);
                    }
                    // Replaces the database-backed adapter with one built from the server rows;
                    // the listener is installed again because it must hold this new adapter.
                    // prevExpandPos is not reset here.
                    final InformationAdapter informationAdapter = new InformationAdapter(thisActivity, informationArrayList);
                    list_information.setAdapter(informationAdapter);

                    list_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            LinearLayout linExpand = (LinearLayout) view.findViewById(R.id.ll_description);
                            if (linExpand.getVisibility() == View.VISIBLE) {
                                collapse(linExpand, ANIMATION_DURATION);
                                informationAdapter.setExpandItemPostion(-1);

                            } else {
                                expand(linExpand);
                                informationAdapter.setExpandItemPostion(position);
                            }
                            if (prevExpandPos != -1) {
                                View prevView = getViewByPosition(prevExpandPos, list_information);
                                linExpand = (LinearLayout) prevView.findViewById(R.id.ll_description);
                                collapse(linExpand, ANIMATION_DURATION);

                            }
                            prevExpandPos = position;
                        }
                    });
                } else {
                    String str = jsonResponse.getString("message");
                    CustomToast customToast = new CustomToast(thisActivity, str);
                    customToast.show();
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, so the list keeps its previous adapter.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVolleyError(int Code, String mError, String ResponseTag) {
        // Request errors are only logged; nothing is shown to the user.
        Log.v(TAG, "mError  => " + mError);
    }

    /**
     * Returns the on-screen row for pos when it is visible, else a new row view built by the
     * adapter. Example: first visible 10 with 5 children gives last 14; pos 12 returns child 2,
     * while pos 20 returns adapter.getView(20, null, listView), a view not attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Opens v by animating its height from 0 up to the height it measures at its parent's width.
     */
    public void expand(final View v) {


        // The work is posted 50 ms later on a new Handler, so the parent has had time to lay out
        // and report a width before v is measured.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Measures with the parent's exact width and an unspecified height, so the result
                // is the full height the content needs at that width.
                v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int targtetHeight = v.getMeasuredHeight();
                Log.v("expand", "targtetHeight: " + targtetHeight);

                // Height is forced to 0 before the view becomes visible, so it starts closed
                // instead of flashing at full size.
                v.getLayoutParams().height = 0;
                v.setVisibility(View.VISIBLE);
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Height grows in proportion to time; a target of 240 px is 120 px at 0.5.
                        // At 1 it becomes WRAP_CONTENT, so later changes in content still fit.
                        v.getLayoutParams().height = interpolatedTime == 1
                                ? LinearLayout.LayoutParams.WRAP_CONTENT
                                : (int) (targtetHeight * interpolatedTime);
                        v.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });

                a.setDuration(ANIMATION_DURATION);
                v.startAnimation(a);
            }
        }, 50);
    }

    /**
     * Closes v by shrinking its layout height from its last measured height to 0 over duration ms,
     * then hides it.
     */
    public void collapse(final View v, int duration) {
        final int initialHeight = v.getMeasuredHeight();
        Log.v("expand", "targtetHeight: " + initialHeight);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set GONE instead of height 0; the layout height is
                // left at its last partial value, and expand resets it to 0 before reopening.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: an initial height of 200 px at 0.25 gives 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        a.setDuration(duration );

        v.startAnimation(a);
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
