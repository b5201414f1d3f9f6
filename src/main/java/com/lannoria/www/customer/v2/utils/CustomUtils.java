package com.lannoria.www.customer.v2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.melrevo.log.ZGLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers of the feedback screens.
 */
public class CustomUtils {
    private static final String TAG = "CustomUtils";

    /**
     * Longest side, in pixels, a picked picture is brought down to before upload.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the picture at uri, halving it until its longest side is at most MAX_SIDE, and
     * compresses it to JPEG.
     *
     * @param quality JPEG quality, 0-100
     * @return the JPEG bytes, or null when the picture cannot be read
     */
    public static byte[] loadScaledBitmapData(Context context, Uri uri, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                ZGLog.e(TAG, "loadScaledBitmapData, cannot decode " + uri);
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bitmap.recycle();
            return out.toByteArray();
        } catch (IOException | SecurityException e) {
            ZGLog.e(TAG, "loadScaledBitmapData, " + e.getMessage());
            return null;
        }
    }
}
