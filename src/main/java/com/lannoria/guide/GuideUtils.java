/*
 * Saves a bitmap as a JPEG into a per-game pictures folder and reports the result through a
 * SaveImageCallback. saveQUp writes through the MediaStore content resolver with a relative path.
 * saveQNext writes a file directly and then broadcasts a media scan so the gallery indexes it.
 * Both methods take the folder from getSavePath, which caches the game type in the static
 * sGameType after the first successful lookup. On success the callback receives the folder path,
 * not the file path.
 */
package com.lannoria.guide;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GuideUtils {
    /**
     * Cached across calls; it stays empty until getSavePath fills it.
     */
    private static String sGameType = "";

    /**
     * qua is the JPEG quality passed to Bitmap.compress, from 0 to 100. The bitmap is recycled in
     * the finally block on every path, so callers must not use it after this method returns.
     */
    public static void saveQUp(Bitmap pBitmap, Context mContext, String imageName, int qua,
                               SaveImageCallback saveImageCallback) {
        String savePath = getSavePath();

        File appDir = new File(savePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, imageName);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, savePath);//android 10 以后保存的相对路径
        ContentResolver resolver = mContext.getContentResolver();
        OutputStream out = null;
        Uri uri = null;
        try {
            // The MediaStore row is inserted first so that there is a Uri to write into. If a
            // later step throws, the catch deletes that row so no empty entry remains.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            out = resolver.openOutputStream(uri);
            pBitmap.compress(Bitmap.CompressFormat.JPEG, qua, out);
            out.flush();
            out.close();
            saveImageCallback.success(savePath);
        } catch (Exception e) {
            e.printStackTrace();
            saveImageCallback.error(e.getMessage());
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
        } finally {
            pBitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saveImageCallback.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Writes imageName plus ".jpg" into the save folder, overwriting any file of that name. Unlike
     * saveQUp, this method does not recycle the bitmap.
     */
    public static void saveQNext(Bitmap pBitmap, Context mContext, String imageName, int qua,
                                 SaveImageCallback saveImageCallback) {
        String savePath = getSavePath();
        File appDir = new File(savePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = imageName + ".jpg";
        File file = new File(savePath, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            pBitmap.compress(Bitmap.CompressFormat.JPEG, qua, fos);
            fos.flush();
            fos.close();

            // 发送广播通知图库
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan-file broadcast with a file Uri asks the media scanner to index the new file
            // so it appears in the gallery.
            Uri uri = Uri.fromFile(file);
            scannerIntent.setData(uri);
            mContext.sendBroadcast(scannerIntent);
            saveImageCallback.success(savePath);
        } catch (IOException e) {
            e.printStackTrace();
            saveImageCallback.error(e.getMessage());
        }
    }

    /**
     * Builds the folder as the game type plus "Game". For example, game type "abc" gives
     * "Pictures/abcGame" on API 29 and later, and the external storage root followed by "/abcGame"
     * on older versions.
     */
    private static String getSavePath() {
        if (TextUtils.isEmpty(sGameType)) {
            try {
                // A failing config lookup is only printed, and the fallback below then applies.
                sGameType = ZGBaseConfig.getBaseInfo().getGameType();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A null or empty game type falls back to a fixed default, so the folder name never
            // starts empty.
            if (TextUtils.isEmpty(sGameType)) {
                sGameType = "365you";
            }
        }

        String appsPath;
        // From API 29 on, a path relative to Pictures is returned, which is the form MediaStore
        // RELATIVE_PATH takes. Below that, an absolute path on external storage is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appsPath = Environment.DIRECTORY_PICTURES + File.separator + sGameType + "Game";
        } else {
            appsPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + sGameType + "Game";
        }
        return appsPath;
    }
}
