/*
 * Starts the camera, gallery and crop screens for a result, and reads or writes the images they
 * produce. Every launcher goes through start, so a missing handler app is logged instead of
 * thrown. The caller receives the outcome later in onActivityResult under the requestCode it
 * passed. A typical flow is takePicture or openGallery, then cropImageUri on the resulting Uri,
 * then getBitmapFromUri or bitmap2File.
 */
package com.melrevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图、裁剪与图片读写
 */
public class PhotoUtils {
    private static final String TAG = "PhotoUtils";

    /**
     * 拍照存到 out，返回照片的 Uri（经 FileProvider：包名 + ".fileprovider"）
     */
    public static Uri takePicture(Activity activity, File out, int requestCode) {
        // The authority must match a FileProvider declared in the manifest, and out must lie
        // inside one of its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", out);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to this content Uri without holding any storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, requestCode);
        // Returned right away even if no camera started; the file holds a photo only after a
        // successful result.
        return uri;
    }

    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, requestCode);
    }

    /**
     * 系统裁剪，结果写到 out，返回 out 的 Uri
     */
    public static Uri cropImageUri(Activity activity, Uri src, File out, int aspectX, int aspectY,
                                   int outputX, int outputY, int requestCode) {
        // The output is a plain file Uri, not a FileProvider one, unlike takePicture.
        Uri outUri = Uri.fromFile(out);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The crop activity reads these extras: aspectX/aspectY set the ratio of the crop box and
        // outputX/outputY the output size in pixels, so 1, 1, 300, 300 asks for a square 300x300
        // image.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the bitmap stays out of the result Intent, and the image is read
        // from outUri instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        start(activity, intent, requestCode);
        return outUri;
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; turning that into an
            // IOException gives callers a single failure path.
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    public static void bitmap2File(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // The image is always written as JPEG at quality 100, the highest setting, whatever
            // the file name says.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ZGLog.e(TAG, "startActivityForResult " + intent + ": " + e);
        }
    }
}
