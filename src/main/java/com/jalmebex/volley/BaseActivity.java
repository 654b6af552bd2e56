package com.jalmebex.volley;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalmebex.utils.MyVolley;
import com.jalmebex.utils.Utils;

import java.util.Map;

/**
 * Base of every screen: sends the web service calls through Volley and hands each reply to the
 * listener with the tag the call was made with.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen sets up the shared queue before it can call callVolley; after the first
        // screen, the existing queue is reused.
        MyVolley.init(getApplicationContext());
    }

    /**
     * The app's font under the root view, the toolbar with its title as the action bar, and the
     * back arrow that closes the screen.
     */
    protected void setToolBar(int rootId, int titleId) {
        // The layout must hold anim_toolbar with title_text inside it, and rootId must name a
        // ViewGroup.
        Utils.hideSoftKeyboard(this);
        Utils.findAllTextView(this, (ViewGroup) findViewById(rootId));
        Typeface type = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");
        Toolbar mToolbar = (Toolbar) findViewById(com.jalmebex.R.id.anim_toolbar);
        TextView mTitle = (TextView) mToolbar.findViewById(com.jalmebex.R.id.title_text);
        mTitle.setText(getResources().getString(titleId));
        mTitle.setTypeface(type, Typeface.BOLD);
        setSupportActionBar(mToolbar);
        // This must come after setSupportActionBar, or getSupportActionBar would not refer to this
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * GET sends the params in the query string, POST as form fields. The reply comes back as
     * onVolleyResponse(what, response, tag), a failure as onVolleyError(what, error, tag).
     */
    public void callVolley(Activity activity, String method, final String tag, String url,
                           final Map<String, String> params, int timeout, boolean shouldCache,
                           final int what, boolean showProgress, boolean cancelable,
                           final IVolleyRespose listener) {
        // Each call gets its own dialog, so a reply hides only its own progress.
        final CustomLoaderDialog loaderDialog = new CustomLoaderDialog(activity);
        if (showProgress) {
            loaderDialog.show(cancelable);
        }
        // Any method other than GET, in any letter case, is sent as POST.
        int requestMethod = Request.Method.POST;
        if (method.equalsIgnoreCase("GET")) {
            requestMethod = Request.Method.GET;
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // For GET, params must not be null; appendQueryParameter URL-encodes each key and
            // value.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // Example: a URL ending in /list with {id=5} becomes /list?id=5.
            url = builder.build().toString();
        }
        StringRequest request = new StringRequest(requestMethod, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loaderDialog.hide();
                // Volley delivers replies on the main thread, so the listener may touch views.
                listener.onVolleyResponse(what, response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loaderDialog.hide();
                // The listener gets the error's toString, not the VolleyError itself.
                listener.onVolleyError(what, error.toString(), tag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this body only for POST and PUT, so GET params travel only in the
                // query string built above.
                return params;
            }
        };
        // timeout is in milliseconds for the single attempt; with 0 retries, a timeout fails the
        // call at once.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(shouldCache);
        // The tag lets the queue cancel every call made with it, and it is also handed back to the
        // listener.
        request.setTag(tag);
        MyVolley.getRequestQueue().add(request);
    }
}
