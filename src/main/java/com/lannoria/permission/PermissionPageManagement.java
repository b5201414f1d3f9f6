package com.lannoria.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.melrevo.log.ZGLog;

/**
 * Opens the system page where the user manages this app's permissions.
 */
public class PermissionPageManagement {
    private static final String TAG = "PermissionPage";

    /**
     * The app's details page; the general settings page where a system has none.
     */
    public static void goToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ZGLog.e(TAG, "goToSetting: no details page, " + e.getMessage());
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
