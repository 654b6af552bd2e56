package com.jalmebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class TakePictureUtils {

    private static final int MAX_SIZE = 1024;

    /**
     * Decodes a picture scaled down by powers of two while both sides stay at least MAX_SIZE.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, with no pixels allocated. Example: a 4096x3072 photo
        // then decodes at 2048x1536.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = GraphicsUtil.calculateInSampleSize(options, MAX_SIZE, MAX_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
