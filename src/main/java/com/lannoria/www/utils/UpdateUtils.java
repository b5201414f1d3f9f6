/*
 * Hands the APK file at a given path to the system installer through a view intent.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class UpdateUtils {
    /**
     * 交给系统安装器安装 path 处的 APK；7.0 起经 FileProvider（包名 + ".fileprovider"）给出文件，
     * 8.0 起需 REQUEST_INSTALL_PACKAGES 权限
     */
    public static void inspk(Context context, String path) {
        File apk = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the installer, and the read
        // grant lets the installer open the content URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public static void inspkOld(Context context, String path) {
    }

}
