/*
 * Owns one progress dialog per instance, created by show and dismissed by hide, plus a one-off
 * alert for validation text. BaseActivity.callVolley creates one instance per call and hides it on
 * success and on error alike.
 */
package com.jalmebex.volley;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.jalmebex.R;

/**
 * The progress shown while a call runs, and the dialog that lists a form's missing fields.
 */
public class CustomLoaderDialog {

    private Activity activity;
    private ProgressDialog progressDialog;

    public CustomLoaderDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean cancelable) {
        // Each show builds a new dialog and keeps only the latest in the field, so hide dismisses
        // that one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hide() {
        // hide before any show does nothing, and no dismiss is attempted while the activity is
        // finishing.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void showValidationDialog(String validation) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.validation_title)
                .setMessage(validation.trim())
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
