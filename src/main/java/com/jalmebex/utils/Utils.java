/*
 * Static helpers for screens: applying the app font down a view tree, hiding the keyboard, a tap
 * fade, reading device identifiers, locating and opening a downloaded file by its URL, and writing
 * a bitmap as a JPEG. One instance method needs the Context stored by the constructor, to read the
 * screen size.
 */
package com.jalmebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * Only getScreenWidthHeight reads this; every static method takes its own Context.
     */
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Sets the app's font on every TextView (buttons and fields included) under the group.
     */
    public static void findAllTextView(Context context, ViewGroup viewGroup) {
        Typeface type = Typeface.createFromAsset(context.getAssets(), "SHRUTI.TTF");
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Recursion walks nested layouts depth-first, so views at every level below the
                // root are reached, not only direct children.
                findAllTextView(context, (ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(type);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Sets the window's soft input mode rather than calling the input method manager, so it
        // acts on the window's input focus state.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** A short fade that shows the touch. */
    public static void ButtonClickEffect(View view) {
        AlphaAnimation animation = new AlphaAnimation(0.4f, 1.0f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getIMEINumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without the phone-state permission, getDeviceId throws SecurityException; the caller
            // then gets an empty string rather than an exception.
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The file a download of this URL is saved as, in Constants.DIRECTORY_PATH. */
    public static File getFile(String url) {
        return new File(Constants.DIRECTORY_PATH, Uri.parse(url).getLastPathSegment());
    }

    public static boolean isFileExists(Context context, String url) {
        // The context is not used; only the path built by getFile is checked.
        return getFile(url).exists();
    }

    public static void openFile(Context context, String url) {
        File file = getFile(url);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // Lower-cased before lookup, so tax.PDF still resolves to a PDF type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Writes the bitmap as a JPEG in Pictures/directoryName/subDirectory and returns its path,
     * or null when it could not be written.
     */
    public static String saveIamge(Bitmap bitmap, String directoryName, String subDirectory) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                directoryName + File.separator + subDirectory);
        // The boolean result of mkdirs is ignored; if the folder cannot be made, opening the
        // stream fails and the method returns null.
        directory.mkdirs();
        // The name is IMG- followed by the current time in milliseconds, which gives each save its
        // own name.
        File file = new File(directory, "IMG-" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure yields null, so callers must check the path before they use it.
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Width and height of the screen in pixels. */
    public int[] getScreenWidthHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
