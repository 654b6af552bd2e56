/*
 * Runs the home screen: it shows or hides menu entries by login state, opens a screen for each
 * tapped entry, and keeps a badge of unread notifications. Each onResume calls setToolBar, then
 * init, then setCounter, and that order matters because setToolBar assigns thisActivity and init
 * looks up the badge view that setCounter writes to. When a connection is available, init posts
 * the notificationdetails request, and onVolleyResponse stores new notifications in the local
 * database. It then saves an unread count in the "counter" preferences, which setCounter reads
 * back. Login state is whether the "user" preferences hold a "userId".
 */
package com.jalmebex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmebex.activity.AboutUs;
import com.jalmebex.activity.CitizenApplicationMgt;
import com.jalmebex.activity.ContactUs;
import com.jalmebex.activity.Feedback;
import com.jalmebex.activity.Login;
import com.jalmebex.activity.NewInformation;
import com.jalmebex.activity.PayTax;
import com.jalmebex.activity.Registration;
import com.jalmebex.activity.WorkerList;
import com.jalmebex.activity.Yojana;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.db.DatabaseHelper;
import com.jalmebex.service.Feeds;
import com.jalmebex.service.QuoteServiceReceiver;
import com.jalmebex.utils.Constants;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.utils.Utils;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.IVolleyRespose;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to display main activity of the application
 *
 */
public class MainActivity extends BaseActivity implements IVolleyRespose, QuoteServiceReceiver.Listener {
	private static String TAG = "MainActivity";

	private TextView txt_citizen, txt_pay_tax, txt_logout, txt_login, txt_register, txt_feedback, txt_new_feed_count;
	private TextView mTitle;
	private Toolbar mToolbar;
	/**
	 * Stays null until setToolBar runs in onResume, so nothing that uses it may run from onCreate.
	 */
	Activity thisActivity;
	String secreatKey = "YOUR_SECRET_KEY";
	String checksum = null;
	MainActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
	}

	/**
	 * Must run after setToolBar, because every preference and database call here goes through
	 * thisActivity.
	 */
	private void init() {
		txt_new_feed_count = (TextView) findViewById(R.id.txt_new_feed_count);
		txt_citizen = (TextView) findViewById(R.id.txt_citizen);
		txt_pay_tax = (TextView) findViewById(R.id.txt_pay_tax);
		txt_login = (TextView) findViewById(R.id.txt_login);
		txt_logout = (TextView) findViewById(R.id.txt_logout);
		txt_register = (TextView) findViewById(R.id.txt_register);
		txt_feedback = (TextView) findViewById(R.id.txt_feedback);
		DatabaseHelper db = new DatabaseHelper(thisActivity);
		try {
			db.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A non-null "userId" counts as logged in, and that selects which entries are shown.
		// onResume applies its own visibility rules right after this, so its choices are the ones
		// that stay on screen.
		SharedPreferences pref_localData = thisActivity.getSharedPreferences("user", MODE_PRIVATE);
		String userId_data = pref_localData.getString("userId", null);
		if (userId_data != null) {
			txt_citizen.setVisibility(View.VISIBLE);
			txt_pay_tax.setVisibility(View.VISIBLE);
			txt_register.setVisibility(View.GONE);
			txt_login.setVisibility(View.GONE);
			txt_logout.setVisibility(View.VISIBLE);
		} else {
			txt_citizen.setVisibility(View.GONE);
			txt_pay_tax.setVisibility(View.GONE);
			txt_register.setVisibility(View.VISIBLE);
			txt_login.setText(thisActivity.getResources().getString(R.string.login));
			txt_login.setVisibility(View.VISIBLE);
			txt_logout.setVisibility(View.GONE);
		}
		Constants.DIRECTORY_PATH = Environment.getExternalStorageDirectory() + File.separator + "eVikas";
		boolean checkInternetConnection = NetworkUtil.checkInternetConnection(thisActivity);

		// The request is tagged "notificationdetails", the same string onVolleyResponse checks
		// before it parses anything. When offline, only a toast is shown and the stored count
		// stays as it was.
		if (checkInternetConnection) {
			Map<String, String> mParams = new HashMap<String, String>();
			callVolley(thisActivity, "POST", "notificationdetails",
					"http://service.example/forcitizen.asmx/notificationdetails", mParams, 50000, Constant.SHOULD_CACHE,
					1, false, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
		} else {
			String text = getResources().getString(R.string.no_internet);
			CustomToast toast = new CustomToast(thisActivity, text);
			toast.show();
		}

	}

	private void setToolBar() {
		thisActivity = this;
		Utils.hideSoftKeyboard(thisActivity);
		Utils.findAllTextView(thisActivity, (ViewGroup) findViewById(R.id.ll_home));
		Typeface type = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");
		mToolbar = (Toolbar) findViewById(R.id.anim_toolbar);
		mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
		mTitle.setText(thisActivity.getResources().getString(R.string.title));
		mTitle.setTypeface(type, Typeface.BOLD);
		setSupportActionBar(mToolbar);
	}

	/**
	 * Routes taps by view id, and most entries open their own screen. Ids not listed here do
	 * nothing.
	 */
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// button click functions
		case R.id.txt_yojana:
			Utils.ButtonClickEffect(v);
			Intent intent = new Intent(thisActivity, Yojana.class);
			startActivity(intent);
			break;
		case R.id.txt_home_info:
			Utils.ButtonClickEffect(v);
			intent = new Intent(thisActivity, NewInformation.class);
			startActivity(intent);
			break;
		case R.id.txt_aboutus:
			Utils.ButtonClickEffect(v);
			intent = new Intent(thisActivity, AboutUs.class);
			startActivity(intent);
			break;
		case R.id.txt_worker:
			Utils.ButtonClickEffect(v);
			intent = new Intent(thisActivity, WorkerList.class);
			startActivity(intent);
			break;
		case R.id.txt_contact_us:
			Utils.ButtonClickEffect(v);
			intent = new Intent(thisActivity, ContactUs.class);
			startActivity(intent);
			break;
		case R.id.txt_citizen:
			Utils.ButtonClickEffect(v);
			intent = new Intent(thisActivity, CitizenApplicationMgt.class);
			startActivity(intent);
			break;
		case R.id.txt_pay_tax:
			Utils.ButtonClickEffect(v);
			intent = new Intent(thisActivity, PayTax.class);
			startActivity(intent);
			break;
		case R.id.txt_feedback:
			Utils.ButtonClickEffect(v);
			Intent in = new Intent(thisActivity, Feedback.class);
			startActivity(in);
			break;
		// Acts as a toggle: a stored "userId" causes a logout that clears every key in "user", and
		// otherwise the Login screen opens.
		case R.id.txt_login:
			Utils.ButtonClickEffect(v);
			SharedPreferences pref_localData = thisActivity.getSharedPreferences("user", MODE_PRIVATE);
			String userId_data = pref_localData.getString("userId", null);
			if (userId_data != null) {
				SharedPreferences.Editor editor = thisActivity.getSharedPreferences("user", MODE_PRIVATE).edit();
				editor.clear();
				editor.commit();
				txt_login.setVisibility(View.VISIBLE);
				txt_logout.setVisibility(View.GONE);
				txt_citizen.setVisibility(View.GONE);
				txt_pay_tax.setVisibility(View.GONE);
				txt_feedback.setVisibility(View.GONE);
				txt_register.setVisibility(View.VISIBLE);
			} else {
				intent = new Intent(thisActivity, Login.class);
				startActivity(intent);
			}
			break;
		case R.id.txt_logout:
			Utils.ButtonClickEffect(v);
			// Logging out clears the whole "user" file rather than only "userId", then hides the
			// entries that need a login.
			SharedPreferences pref_local = thisActivity.getSharedPreferences("user", MODE_PRIVATE);
			SharedPreferences.Editor edit = pref_local.edit();
			edit.clear();
			edit.commit();
			txt_login.setVisibility(View.VISIBLE);
			txt_logout.setVisibility(View.GONE);
			txt_citizen.setVisibility(View.GONE);
			txt_pay_tax.setVisibility(View.GONE);
			txt_feedback.setVisibility(View.GONE);
			txt_register.setVisibility(View.VISIBLE);
			break;
		case R.id.txt_register:
			Utils.ButtonClickEffect(v);
			intent = new Intent(thisActivity, Registration.class);
			startActivity(intent);
			break;

		}

	}

	@Override
	public void onVolleyResponse(int responceCode, String mRes, String ResponseTag) {

		Log.v("ResponseTag", ResponseTag);
		// Responses with other tags are ignored.
		if (ResponseTag.equalsIgnoreCase("notificationdetails")) {
			try {
				JSONObject obj = new JSONObject(mRes);
				String status = obj.getString("status");
				if (status.equals("ok")) {
					SharedPreferences prf = thisActivity.getSharedPreferences("counter", MODE_PRIVATE);
					String counter_data = prf.getString("count", null);

					// If a count has been stored before, only notifications whose notificationId
					// is not in the read list are inserted and counted. For example, 5 received
					// with 2 already read stores "3". On the first run the whole array is inserted
					// and the server's "counter" value is stored as is.
					if (counter_data != null) {
						DatabaseHelper db = new DatabaseHelper(thisActivity);
						List<String> ListReadNefication = db.getReadedNotification();
						JSONArray JsonArrayNotification = obj.getJSONArray("notificationdetails");
						int step = 0;
						for (int i = 0; i < JsonArrayNotification.length(); i++) {
							JSONObject notificationObject = JsonArrayNotification.getJSONObject(i);
							// The step counter and each insert move together, so the stored count
							// always matches the number of rows added in this pass.
							if (!ListReadNefication.contains(notificationObject.getString("notificationId"))) {
								step = step + 1;
								db.insertSingleNotification(notificationObject);
							}

						}
						SharedPreferences.Editor inpData = thisActivity.getSharedPreferences("counter", MODE_PRIVATE).edit();
						inpData.putString("count", step + "");
						inpData.commit();
					} else {
						JSONArray JsonArrayNotification = obj.getJSONArray("notificationdetails");
						DatabaseHelper db = new DatabaseHelper(thisActivity);
						db.insertNewNotification(JsonArrayNotification);
						SharedPreferences.Editor inpData = thisActivity.getSharedPreferences("counter", MODE_PRIVATE).edit();
						inpData.putString("count", obj.getString("counter"));
						inpData.commit();
						setCounter();
					}

				} else {
					// A status other than "ok" shows the server's message and leaves the stored
					// count unchanged.
					String text = obj.getString("message");
					CustomToast toast = new CustomToast(thisActivity, text);
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the try block, so the badge is refreshed even when parsing throws. The
			// first-run path has already called it once inside the block.
			setCounter();
		}
	}

	/**
	 * Copies the stored "count" into the badge, capping what is shown: 42 shows "42" and 150 shows
	 * "99+". With no stored count the badge text is left as it is.
	 */
	private void setCounter() {
		SharedPreferences prf_1 = thisActivity.getSharedPreferences("counter", MODE_PRIVATE);
		String counter = prf_1.getString("count", null);
		if (counter != null) {
			int counerValue = Integer.parseInt(counter);
			if (counerValue > 99)
				txt_new_feed_count.setText("99+");
			else
				txt_new_feed_count.setText(counter);

		}
	}

	/**
	 * Only logs the "feeds" parcel taken from the result bundle.
	 */
	public void onReceiveResult(int resultCode, Bundle resultData) {
		Feeds quote = resultData.getParcelable("feeds");
		Log.v("Srv", "Feeds [" + quote + "]");
	}

	/**
	 * Failed requests are only logged, so the badge keeps its last stored value.
	 */
	public void onVolleyError(int Code, String mError, String ResponseTag) {
		Log.v(TAG, "mError  => " + mError);
	}

	/**
	 * Rebuilds the whole screen each time it returns to the foreground, so changes to login state
	 * or the count made on other screens show up here.
	 */
	protected void onResume() {
		super.onResume();
		setToolBar();
		init();
		setCounter();
		SharedPreferences pref_localData = thisActivity.getSharedPreferences("user", MODE_PRIVATE);
		String userId_data = pref_localData.getString("userId", null);
		// This block also sets txt_feedback, which init does not touch, so the feedback entry
		// shows only for a logged-in user.
		if (userId_data != null) {
			txt_citizen.setVisibility(View.VISIBLE);
			txt_pay_tax.setVisibility(View.VISIBLE);
			txt_feedback.setVisibility(View.VISIBLE);
			txt_login.setVisibility(View.GONE);
			txt_logout.setVisibility(View.VISIBLE);
			txt_register.setVisibility(View.GONE);
		} else {
			txt_citizen.setVisibility(View.GONE);
			txt_pay_tax.setVisibility(View.GONE);
			txt_feedback.setVisibility(View.GONE);
			txt_register.setVisibility(View.VISIBLE);
			txt_login.setVisibility(View.VISIBLE);
			txt_logout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
