/*
 * Runs a form for filing a citizen report: the user picks a participation type and service and a
 * district, taluka and village, types a subject and details, sets two yes/no flags, and can attach
 * a cropped photo and the device location. The dropdowns load as a chain of callVolley requests,
 * and onVolleyResponse routes each reply by its tag. Type details load first, and that reply
 * triggers the district request. Selecting a type, district or taluka in onItemSelected requests
 * the next list. The chosen ids, the flags, the photo path and the last location are kept in
 * fields until the submit click packs them into one JSON object.
 */
package com.jalmebex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmebex.CropImageActivity;
import com.jalmebex.R;
import com.jalmebex.adapter.SpinnerAdapter;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.NetworkUtil;
import com.jalmebex.utils.TakePictureUtils;
import com.jalmebex.utils.Utils;
import com.jalmebex.volley.BaseActivity;
import com.jalmebex.volley.Constant;
import com.jalmebex.volley.IVolleyRespose;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Volley listener, the listener for every spinner and click, and the Play services
 * callback target, so each handler branches on a response tag or a view id.
 */
public class AddCitizen extends BaseActivity implements IVolleyRespose,
		AdapterView.OnItemSelectedListener, View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Every list set on these spinners has a placeholder at position 0 with id "000", so
	 * onItemSelected treats position 0 as "nothing chosen".
	 */
	private Spinner sp_dist_name, sp_ta_name, sp_village_name, sp_type,
			sp_services;
	private EditText ed_subject, ed_more_info;
	private TextView txt_add_citizen, txt_add_location, txt_lat;
	private ImageView img_before;
	private RadioButton rdb_private_info_yes, rdb_private_info_no,
			rdb_other_feedback_yes, rdb_other_feedback_no;
	/**
	 * Hold the tag of the selected spinner row, or null when the placeholder is selected or
	 * nothing has loaded; the submit click reads them as they are.
	 */
	private String distId, talukaID, villageID, crmtypeId, citizenparticipationId,
			userId;
	/**
	 * Sent as isPrivate and displayinBlog; each stays "1" until its "no" radio button is clicked.
	 */
	private String privateInfo = "1", otherFeedback = "1";
	protected static final int TAKE_PICTURE = 1;
	/**
	 * Request code handed to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	/**
	 * Passed to every callVolley call as the object that receives the response.
	 */
	AddCitizen mContext;
	private Bitmap image_bitmap;
	/**
	 * Assigned in setToolBar; init and the later handlers use it, so setToolBar has to run before
	 * init.
	 */
	Activity thisActivity;
	private static String TAG = AddCitizen.class.getSimpleName();

	private Toolbar mToolbar;
	private TextView mTitle;

	private GoogleApiClient mGoogleApiClient;
	private Location mLastLocation;

	/**
	 * Subfolder of the public Pictures directory that receives camera output.
	 */
	static String IMAGE_DIRECTORY_NAME = "Daramli";

	/**
	 * Camera output target, set in captureImage; the crop result handler deletes this file once a
	 * cropped copy exists.
	 */
	Uri fileUri;
	/**
	 * The three values tell apart the camera, gallery and crop flows in onActivityResult.
	 */
	int REQUEST_CODE_LOAD_IMAGE = 3, REQUEST_CODE_CAPTURE = 4,
			REQUEST_CODE_CROP_IMAGE = 10;

	/**
	 * Path of the cropped image, read by the submit click; the locals of the same name in
	 * onActivityResult do not write to this field.
	 */
	String picturePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_citizen);
		mContext = this;
		// Must come before init because it assigns thisActivity, which init uses first.
		setToolBar();

		init();
		// The client is built only when Play services is usable; otherwise mGoogleApiClient stays
		// null, which onStart, onStop and the location click all check for.
		if (checkPlayServices()) {
			buildGoogleApiClient();
		}
	}

	/**
	 * Sets up the toolbar with a bold title in a typeface loaded from the assets folder, after
	 * hiding the soft keyboard.
	 */
	private void setToolBar() {
		thisActivity = this;
		Utils.hideSoftKeyboard(thisActivity);
		Utils.findAllTextView(thisActivity,
				(ViewGroup) findViewById(R.id.ll_add_citizen));

		Typeface type = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");

		mToolbar = (Toolbar) findViewById(R.id.anim_toolbar);
		mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
		mTitle.setText(thisActivity.getResources().getString(R.string.citizan));
		mTitle.setTypeface(type, Typeface.BOLD);

		setSupportActionBar(mToolbar);
		// Shows the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Reads the logged-in user's id, binds the views, routes their clicks to onClick and starts
	 * loading the dropdowns.
	 */
	private void init() {
		
		// The "userId" preference holds a JSON object whose "userdetails" array carries the id in
		// its first entry; on a JSONException, userId stays null.
		final SharedPreferences sp = thisActivity.getSharedPreferences("user",
				MODE_PRIVATE);
		String userDetail = sp.getString("userId", null);
		
		try {
			JSONObject json = new JSONObject(userDetail);
			JSONArray userDetails = json.getJSONArray("userdetails");
			
			userId = userDetails.getJSONObject(0).getString("userId");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		sp_dist_name = (Spinner) findViewById(R.id.sp_dist_name);
		sp_ta_name = (Spinner) findViewById(R.id.sp_ta_name);
		sp_village_name = (Spinner) findViewById(R.id.sp_village_name);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		sp_services = (Spinner) findViewById(R.id.sp_services);

		ed_subject = (EditText) findViewById(R.id.ed_subject);
		ed_more_info = (EditText) findViewById(R.id.ed_more_info);

		txt_add_citizen = (TextView) findViewById(R.id.txt_add_citizen);
		txt_add_location = (TextView) findViewById(R.id.txt_add_location);
		txt_lat = (TextView) findViewById(R.id.txt_lat);

		img_before = (ImageView) findViewById(R.id.img_before);

		rdb_private_info_yes = (RadioButton) findViewById(R.id.rdb_private_info_yes);
		rdb_private_info_no = (RadioButton) findViewById(R.id.rdb_private_info_no);
		rdb_other_feedback_yes = (RadioButton) findViewById(R.id.rdb_other_feedback_yes);
		rdb_other_feedback_no = (RadioButton) findViewById(R.id.rdb_other_feedback_no);

		// All clickable views share this activity as listener; onClick tells them apart by view
		// id.
		img_before.setOnClickListener(this);
		txt_add_citizen.setOnClickListener(this);

		rdb_private_info_yes.setOnClickListener(this);
		rdb_private_info_no.setOnClickListener(this);
		rdb_other_feedback_yes.setOnClickListener(this);
		rdb_other_feedback_no.setOnClickListener(this);

		txt_add_location.setOnClickListener(this);

		// Starts the request chain, so the type list loads before the district list.
		setDropDownValues();
	}

	/**
	 * Sends the first list request, tagged "citizenparticipationTypedetails"; without a connection
	 * only a toast shows and no dropdown gets filled.
	 */
	private void setDropDownValues() {
		if (NetworkUtil.checkInternetConnection(thisActivity)) {
			Map<String, String> param = new HashMap<String, String>();

			callVolley(thisActivity, "GET",
					"citizenparticipationTypedetails",
					"http://backend.example/forcitizen.asmx/citizenparticipationTypedetails",
					param, 50000, Constant.SHOULD_CACHE, 1, true,
					Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);

		} else {
			String str = getResources().getString(R.string.no_internet);
			CustomToast customToast = new CustomToast(thisActivity, str);
			customToast.show();
		}
	}

	/**
	 * Registers this activity for connection callbacks and failures, using the location API; the
	 * connection itself opens in onStart.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects on each start and disconnects in onStop, so the client is connected only while
		// the screen is visible.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}

	/**
	 * Returns true only when Play services reports SUCCESS. A recoverable error shows the system
	 * dialog. Any other error shows a toast and closes the screen. Both failures return false, so
	 * no client is built.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {

			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"This device is not supported.", Toast.LENGTH_LONG)
						.show();
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Branches on the response tag, compared case-insensitively. Each list branch parses the reply
	 * and, only when status is "ok", builds a list that starts with the placeholder. It then sets
	 * the adapter and attaches this listener, so a later selection can request the next list.
	 */
	@Override
	public void onVolleyResponse(int requestCode, String mRes,
								 String responseTag) {
		Log.v("ResponseTag", responseTag);
		if (responseTag.equalsIgnoreCase("citizenparticipationTypedetails")) {
			try {
				JSONObject jsonResponse = new JSONObject(mRes);
				if (jsonResponse.getString("status").equals("ok")) {
					JSONArray jsonArray = jsonResponse
							.getJSONArray("citizenparticipationTypedetails");
					
					// Example: a reply with two types gives a list of three entries, and the real
					// types sit at positions 1 and 2.
					ArrayList<JSONObject> typeArrayList = new ArrayList<JSONObject>();

					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("value",
							thisActivity.getResources().getString(
									R.string.select));
					jsonObject1.put("id", "000");
					typeArrayList.add(jsonObject1);
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = new JSONObject();
						// Each row has its own try, so a malformed row is skipped and the rest
						// still appear.
						try {
							jsonObject
									.put("value",
											jsonArray
													.getJSONObject(i)
													.getString(
															"citizenparticipationType"));
							jsonObject
									.put("id",
											jsonArray
													.getJSONObject(i)
													.getString(
															"citizenparticipationtypeId"));
							typeArrayList.add(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
							thisActivity, typeArrayList);

					sp_type.setAdapter(spinnerAdapter);
					sp_type.setOnItemSelectedListener(this);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sits outside the parse try, so the district request goes out even when the type
			// reply failed to parse or had a non-ok status.
			if (NetworkUtil.checkInternetConnection(thisActivity)) {
				Map<String, String> param = new HashMap<String, String>();
				callVolley(thisActivity, "GET", "distdetails",
						"http://backend.example/forcitizen.asmx/distdetails",
						param, 50000, Constant.SHOULD_CACHE, 1,
						true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
			} else {
				String str = getResources().getString(R.string.no_internet);
				new CustomToast(thisActivity, str).show();
			}
		} else if (responseTag.equalsIgnoreCase("citizenparticipationdetails")) {
			try {
				JSONObject jsonResponse = new JSONObject(mRes);
				if (jsonResponse.getString("status").equals("ok")) {
					JSONArray jsonArray = jsonResponse
							.getJSONArray("citizenparticipationdetails");
					
					// Unlike the location lists, an empty array here still sets an adapter, which
					// holds only the placeholder.
					ArrayList<JSONObject> typeArrayList = new ArrayList<JSONObject>();

					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("value",
							thisActivity.getResources().getString(
									R.string.select));
					jsonObject1.put("id", "000");
					typeArrayList.add(jsonObject1);
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject
									.put("value",
											jsonArray
													.getJSONObject(i)
													.getString(
															"citizenresponsetype"));
							jsonObject
									.put("id",
											jsonArray
													.getJSONObject(i)
													.getString(
															"citizenparticipationId"));
							typeArrayList.add(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
							thisActivity, typeArrayList);

					sp_services.setAdapter(spinnerAdapter);
					sp_services.setOnItemSelectedListener(this);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (responseTag.equalsIgnoreCase("distdetails")) {
			try {
				JSONObject jsonResponse = new JSONObject(mRes);
				if (jsonResponse.getString("status").equals("ok")) {
					JSONArray jsonArray = jsonResponse
							.getJSONArray("distdetails");
					// An empty district array shows the server message and leaves the spinner
					// unchanged.
					if (jsonArray.length() != 0) {
						
						ArrayList<JSONObject> districtArrayList = new ArrayList<JSONObject>();

						JSONObject initObject = new JSONObject();
						initObject.put("id", "000");
						initObject.put("value", thisActivity.getResources()
								.getString(R.string.select));
						districtArrayList.add(initObject);
						
						// No per-row try here: one malformed row ends the loop at the outer catch,
						// and no adapter is set.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = new JSONObject();

							jsonObject.put(
									"id",
									jsonArray.getJSONObject(i).getString(
											"districtId"));
							jsonObject.put(
									"value",
									jsonArray.getJSONObject(i).getString(
											"district"));

							districtArrayList.add(jsonObject);
						}

						SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
								thisActivity, districtArrayList);

						sp_dist_name.setAdapter(spinnerAdapter);
						sp_dist_name.setOnItemSelectedListener(this);
					} else {
						String str = jsonResponse.getString("message");

						new CustomToast(thisActivity, str).show();
					}

				} else {
					String str = jsonResponse.getString("message");

					new CustomToast(thisActivity, str).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (responseTag.equalsIgnoreCase("talukadetails")) {
			try {
				JSONObject jsonResponse = new JSONObject(mRes);
				if (jsonResponse.getString("status").equals("ok")) {
					JSONArray jsonArray = jsonResponse
							.getJSONArray("talukadetails");
					if (jsonArray.length() != 0) {
						
						ArrayList<JSONObject> talukaArrayList = new ArrayList<JSONObject>();

						JSONObject initObject = new JSONObject();
						initObject.put("id", "000");
						initObject.put("value", thisActivity.getResources()
								.getString(R.string.select));
						talukaArrayList.add(initObject);
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = new JSONObject();

							jsonObject.put(
									"id",
									jsonArray.getJSONObject(i).getString(
											"talukaId"));
							jsonObject.put(
									"value",
									jsonArray.getJSONObject(i).getString(
											"taluka"));

							talukaArrayList.add(jsonObject);
						}

						SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
								thisActivity, talukaArrayList);

						sp_ta_name.setAdapter(spinnerAdapter);
						sp_ta_name.setOnItemSelectedListener(this);
					} else {
						String str = jsonResponse.getString("message");

						new CustomToast(thisActivity, str).show();
					}

				} else {
					String str = jsonResponse.getString("message");

					new CustomToast(thisActivity, str).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (responseTag.equalsIgnoreCase("villagedetailswithtaluka")) {
			try {
				JSONObject jsonResponse = new JSONObject(mRes);
				if (jsonResponse.getString("status").equals("ok")) {
					JSONArray jsonArray = jsonResponse
							.getJSONArray("villagedetailswithtaluka");
					if (jsonArray.length() != 0) {
						
						ArrayList<JSONObject> villageArrayList = new ArrayList<JSONObject>();

						JSONObject initObject = new JSONObject();
						initObject.put("id", "000");
						initObject.put("value", thisActivity.getResources()
								.getString(R.string.select));
						villageArrayList.add(initObject);
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = new JSONObject();

							jsonObject.put(
									"id",
									jsonArray.getJSONObject(i).getString(
											"villageId"));
							jsonObject.put(
									"value",
									jsonArray.getJSONObject(i).getString(
											"village"));

							villageArrayList.add(jsonObject);
						}

						SpinnerAdapter spinnerAdapter = new SpinnerAdapter(
								thisActivity, villageArrayList);

						sp_village_name.setAdapter(spinnerAdapter);
						sp_village_name.setOnItemSelectedListener(this);
					} else {
						String str = jsonResponse.getString("message");

						new CustomToast(thisActivity, str).show();
					}

				} else {
					String str = jsonResponse.getString("message");

					new CustomToast(thisActivity, str).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (responseTag.equalsIgnoreCase("citizenrelationshipManagementmodify")) {
			Log.v(TAG, "citizenrelationshipManagementmodify => "+mRes);
			try {
				JSONObject jsonResponse = new JSONObject(mRes);
				if (jsonResponse.getString("status").equals("ok")) {
					
					String str = jsonResponse.getString("message");

					new CustomToast(thisActivity, str).show();
					finish();
					
				} else {
					String str = jsonResponse.getString("message");

					new CustomToast(thisActivity, str).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only logs the error; no toast appears and the spinners keep their current lists.
	 */
	@Override
	public void onVolleyError(int requestCode, String mError, String responseTag) {
		Log.v(TAG, "mError  => " + mError);
	}

	/**
	 * Each branch takes the id from the tag of the first child of the row view. This expects a
	 * LinearLayout whose first child is a TextView carrying the id as its tag, as SpinnerAdapter's
	 * rows are read here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
							   long id) {
		switch (adapterView.getId()) {
		case R.id.sp_dist_name:
			if (pos != 0) {
				LinearLayout linearLayout = ((LinearLayout) view);
				TextView child1 = ((TextView) linearLayout.getChildAt(0));
				distId = child1.getTag().toString();
				Map<String, String> param = new HashMap<String, String>();
				param.put("districtId", distId);
				// The reply comes back tagged "talukadetails" and fills sp_ta_name.
				callVolley(thisActivity, "GET", "talukadetails",
						"http://backend.example/forcitizen.asmx/talukadetails",
						param, 50000, Constant.SHOULD_CACHE, 1,
						true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
			} else {
				distId = null;
			}
			break;
		case R.id.sp_ta_name:
			if (pos != 0) {
				LinearLayout linearLayout = ((LinearLayout) view);
				TextView child1 = ((TextView) linearLayout.getChildAt(0));
				talukaID = child1.getTag().toString();
				Map<String, String> param = new HashMap<String, String>();
				param.put("talukaId", talukaID);
				// The reply fills sp_village_name, which completes the chain.
				callVolley(thisActivity, "GET", "villagedetailswithtaluka",
						"http://backend.example/forcitizen.asmx/villagedetailswithtaluka",
						param, 50000, Constant.SHOULD_CACHE, 1,
						true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
			} else {
				talukaID = null;
			}
			break;
		case R.id.sp_village_name:
			if (pos != 0) {
				LinearLayout linearLayout = ((LinearLayout) view);
				TextView child1 = ((TextView) linearLayout.getChildAt(0));
				villageID = child1.getTag().toString();
			} else {
				villageID = null;
			}
			break;
		case R.id.sp_type:
			if (pos != 0) {
				LinearLayout linearLayout = ((LinearLayout) view);
				TextView child1 = ((TextView) linearLayout.getChildAt(0));
				crmtypeId = child1.getTag().toString();
				// Only the type branch checks the connection before requesting the services list
				// for the chosen type.
				if (NetworkUtil.checkInternetConnection(thisActivity)) {
					Map<String, String> param = new HashMap<String, String>();
					param.put("citizenparticipationtypeId", crmtypeId);
					callVolley(thisActivity, "GET",
							"citizenparticipationdetails",
							"http://backend.example/forcitizen.asmx/citizenparticipationdetails",
							param, 50000, Constant.SHOULD_CACHE, 1, true,
							Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
				} else {
					String str = getResources().getString(R.string.no_internet);
					CustomToast customToast = new CustomToast(thisActivity, str);
					customToast.show();
				}
			} else {
				crmtypeId = null;
			}
			break;
		case R.id.sp_services:
			if (pos != 0) {
				LinearLayout linearLayout = ((LinearLayout) view);
				TextView child1 = ((TextView) linearLayout.getChildAt(0));
				citizenparticipationId = child1.getTag().toString();
			} else {
				citizenparticipationId = null;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Handles the photo picker, the location fetch, the four radio buttons and the submit button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_before:

			final CharSequence[] items = { "Take Photo", "Choose from Library",
					"Cancel" };

			AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
			builder.setTitle("Add Photo!");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Dialog choices are matched by their text, so renaming an item also means
					// changing these comparisons.
					if (items[item].equals("Take Photo")) {
						captureImage();
					} else if (items[item].equals("Choose from Library")) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_CODE_LOAD_IMAGE);
					} else if (items[item].equals("Cancel")) {
						dialog.dismiss();
					}
				}
			});

			builder.show();
			break;
		case R.id.txt_add_location:
			// Without a connected client there is no location to ask for.
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				mLastLocation = LocationServices.FusedLocationApi
						.getLastLocation(mGoogleApiClient);
			}
			// A location from an earlier click is reused when the client is not connected. When
			// none was ever obtained, the user is asked to enable location. Only the latitude is
			// shown.
			if (mLastLocation != null) {
				double latitude = mLastLocation.getLatitude();
				txt_lat.setText(latitude + "");
			} else {
				checkLocationService();
			}
			break;

		// The radio buttons are paired by hand: each click checks one, unchecks its partner and
		// sets the matching "1" or "0" flag.
		case R.id.rdb_private_info_yes:
			privateInfo = "1";
			rdb_private_info_yes.setChecked(true);
			rdb_private_info_no.setChecked(false);
			break;

		case R.id.rdb_private_info_no:
			privateInfo = "0";
			rdb_private_info_yes.setChecked(false);
			rdb_private_info_no.setChecked(true);
			break;

		case R.id.rdb_other_feedback_yes:
			otherFeedback = "1";
			rdb_other_feedback_yes.setChecked(true);
			rdb_other_feedback_no.setChecked(false);
			break;

		case R.id.rdb_other_feedback_no:
			otherFeedback = "0";
			rdb_other_feedback_yes.setChecked(false);
			rdb_other_feedback_no.setChecked(true);
			break;

		// Builds one JSON object from the form and posts it; the reply arrives under the same tag
		// in onVolleyResponse.
		case R.id.txt_add_citizen:
			JSONObject jsonObject = new JSONObject();
			try {
				if (image_bitmap != null) {
					if (picturePath != null) {
						Uri uri = Uri.parse(picturePath);
						String name = new File(uri.getPath()).getName();
						if (!picturePath.equals("null")) {
							try {
								// Read the cropped image and send it Base64-encoded
								InputStream inputStream = new FileInputStream(
										picturePath);
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								// The file is copied in 8192-byte chunks until read returns -1.
								// Base64.DEFAULT wraps the encoded text in lines. The file name is
								// the last path segment, for example "IMG-42.jpg".
								byte[] buffer = new byte[8192];
								int bytesRead;
								while ((bytesRead = inputStream.read(buffer)) != -1) {
									bos.write(buffer, 0, bytesRead);
								}
								inputStream.close();
								byte[] byteArray = bos.toByteArray();
								String ecodedFile = Base64
										.encodeToString(byteArray, Base64.DEFAULT);
								jsonObject.put("beforephotoValue", ecodedFile);
								jsonObject.put("beforePhoto", name);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}

				} else {
					jsonObject.put("beforephotoValue", "null");
					jsonObject.put("beforePhoto", "null");
				}
				
				// org.json drops a key whose value is null, so an unset crmtypeId or villageId
				// leaves that key out. citizenparticipationId and the coordinates are written as
				// the string "null" instead.
				jsonObject.put("crmtypeId", crmtypeId);
				jsonObject.put("crmTitle", ed_subject.getText().toString());
				jsonObject.put("crmDescription", ed_more_info.getText()
						.toString());
				jsonObject.put("villageId", villageID);
				jsonObject.put("createdbyuserId", userId);
				jsonObject.put("isPrivate", privateInfo);
				jsonObject.put("displayinBlog", otherFeedback);
				
				if (citizenparticipationId != null) {
					jsonObject.put("citizenparticipationId", citizenparticipationId);
				} else {
					jsonObject.put("citizenparticipationId", "null");
				}

				if (mLastLocation != null) {
					double latitude = mLastLocation.getLatitude();
					double longitude = mLastLocation.getLongitude();
					// Coordinates are sent as strings, for example 18.52 becomes "18.52".
					jsonObject.put("lattitudes", latitude + "");
					jsonObject.put("longitude", longitude + "");
				} else {
					jsonObject.put("lattitudes", "null");
					jsonObject.put("longitude", "null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray array = new JSONArray();
			// The object is added to the array inside this log call, so removing the line would
			// send an empty array.
			Log.v(TAG, "citizenrelationshipManagementmodify => "+array.put(jsonObject).toString());
			
			Map<String, String> param = new HashMap<String, String>();
			// The whole one-element array goes as a single "details" form parameter.
			param.put("details", array.toString());
			
			callVolley(thisActivity, "POST", "citizenrelationshipManagementmodify",
					"https://backend.example/forcitizen.asmx/citizenrelationshipManagementmodify",
							param, 50000, Constant.SHOULD_CACHE, 1,
					true, Constant.IS_PROGRESSDAILOG_CANCELABLE, mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * Launches the camera with fileUri as its output file; onActivityResult reads the photo back
	 * from that same field.
	 */
	public void captureImage() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(IMAGE_DIRECTORY_NAME);
		// Without a folder for the photo the camera has nowhere to save it.
		if (fileUri == null) {
			return;
		}
		i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		startActivityForResult(i, REQUEST_CODE_CAPTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture does nothing, not even the "No any image selected" toast.
		if (requestCode == REQUEST_CODE_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {
				String picturePath = fileUri.getPath();

				Intent i = new Intent(AddCitizen.this,
						CropImageActivity.class);
				i.putExtra("imagePath", picturePath);
				i.putExtra("reqCode", REQUEST_CODE_CROP_IMAGE);
				i.putExtra("shape", 1);
				startActivityForResult(i, REQUEST_CODE_CROP_IMAGE);

			}
		} else if (requestCode == REQUEST_CODE_LOAD_IMAGE
				&& resultCode == Activity.RESULT_OK && null != data) {

			// Resolve the picked image to a file path
			Uri selectedImage = data.getData();
			// Looks up the picked item's file path in the MediaStore DATA column, since the crop
			// screen takes a path rather than a content URI.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);

			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// A local path passed on to the crop screen; the field is set only when the crop
			// returns.
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			Intent i = new Intent(AddCitizen.this,
					CropImageActivity.class);
			i.putExtra("imagePath", picturePath);
			i.putExtra("reqCode", REQUEST_CODE_CROP_IMAGE);
			i.putExtra("shape", 1);
			startActivityForResult(i, REQUEST_CODE_CROP_IMAGE);

		} else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
			if (data != null) {
				// Removes the uncropped camera file. This also happens after a gallery pick if an
				// earlier capture left fileUri set.
				if (fileUri != null) {
					File file = new File(fileUri.getPath());
					file.delete();
				}

				picturePath = data.getStringExtra("imagePath");

				Uri uri = Uri.parse(picturePath);

				// The decoded bitmap marks that a photo is attached; the submit click checks it
				// before reading picturePath.
				image_bitmap = TakePictureUtils.decodeFile(new File(uri.getPath()));

				img_before.setImageBitmap(image_bitmap);
			}
		} else {
			// Reached for a cancelled gallery pick or an unknown request code.
			Toast.makeText(getApplicationContext(), "No any image selected",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns a URI for Pictures/<folderName>/IMG-n.jpg, with n drawn from 0 to 9999, for example
	 * IMG-42.jpg. It creates the folder if needed and returns null when that fails.
	 */
	public Uri getOutputMediaFileUri(String folderName) {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				folderName);
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(folderName, "Oops! Failed create " + folderName + " directory");
				return null;
			}
		}

		Random generator = new Random();

		int n = generator.nextInt(10000);
		String imgCode = "IMG-" + n;

		File file = new File(mediaStorageDir.getPath() + File.separator + imgCode
				+ ".jpg");

		return Uri.fromFile(file);
	}

	/**
	 * The three client callbacks are empty; the location is read on demand in onClick instead.
	 */
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Checks the GPS and network providers; an exception from either check counts as disabled. The
	 * dialog appears only when both are off. "Open" goes to the system location settings, and
	 * "Cancel" just closes.
	 */
	public void checkLocationService() {
		LocationManager lm = (LocationManager) thisActivity
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false, network_enabled = false;

		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (!gps_enabled && !network_enabled) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
			dialog.setMessage("Location service not enable");
			dialog.setPositiveButton("Open",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
											int which) {
							Intent myIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							thisActivity.startActivity(myIntent);
						}
					});
			dialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						}
					});
			dialog.show();

		}
	}

	/**
	 * The toolbar's up arrow closes this screen; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			thisActivity.finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
