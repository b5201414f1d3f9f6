/*
 * Checks whether the app may show notifications and opens the system screen where the user can
 * change that. Both methods are static and hold no state; a caller typically checks
 * areNotificationsEnabled first and calls settingsNotification only when it returns false.
 */
package com.melrevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.melrevo.log.ZGLog;

/**
 * 通知权限相关
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页（8.0 以下为应用详情页）
     */
    public static void settingsNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // A context that is not an Activity, such as the application context, has no task to start
        // into, so NEW_TASK is needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure, for example when no app handles the settings Intent, is only logged, so
            // callers cannot tell that nothing opened.
            ZGLog.e(TAG, "settingsNotification: " + e);
        }
    }
}
