/*
 * Downloads a URL to a local file on a background thread while a dialog that cannot be cancelled
 * shows the progress in percent. onPreExecute shows the dialog on the UI thread, and
 * doInBackground copies the stream in 8 KB chunks, publishing a percentage when the size is known.
 * onProgressUpdate moves the bar, and onPostExecute closes the dialog and reports any failure. The
 * target path comes from the fileUrl given to the constructor, while the bytes are read from the
 * first argument passed to execute.
 */
package com.jalmebex.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jalmebex.R;
import com.jalmebex.customview.CustomToast;
import com.jalmebex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file into Constants.DIRECTORY_PATH, named after the last part of its URL, with its
 * progress in a dialog.
 */
public class DownloadFileFromURL extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private String fileUrl;
    private ProgressDialog progressDialog;

    public DownloadFileFromURL(Context context, String fileUrl) {
        this.context = context;
        this.fileUrl = fileUrl;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File file = Utils.getFile(fileUrl);
        try {
            // The missing folders are created first so FileOutputStream can open the file.
            file.getParentFile().mkdirs();
            URLConnection connection = new URL(urls[0]).openConnection();
            // getContentLength returns -1 when the server sends no length, and then no progress is
            // published and the bar stays at 0.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] data = new byte[8192];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                if (length > 0) {
                    // Because total is a long, total * 100 does not overflow for large files. For
                    // example, 4096 of 16384 bytes gives 25.
                    publishProgress((int) (total * 100 / length));
                }
            }
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download removes the partial file, so no half-written file is left under
            // that name.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        progressDialog.dismiss();
        if (!done) {
            new CustomToast(context, context.getString(R.string.download_failed)).show();
        }
    }
}
