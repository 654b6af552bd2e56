/*
 * Picks a power-of-two downsampling factor for bitmap decoding and passes image saving on to
 * Utils.
 */
package com.jalmebex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GraphicsUtil {

    public GraphicsUtil(Activity activity) {
    }

    /**
     * The largest power of two that keeps the decoded picture at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while halving once more still meets both bounds. For a 4000x3000 picture and
        // 1024x1024 required: at 1, 2000x1500 fits, so the factor becomes 2; at 2, 4000/4=1000 is
        // below 1024, so it returns 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public String saveIamge(Bitmap bitmap, String directoryName, String subDirectory) {
        return Utils.saveIamge(bitmap, directoryName, subDirectory);
    }
}
