// Stand-in for Google Play services' availability check
// (com.google.android.gms.common.GoogleApiAvailability). It looks for the Play services app on the
// device; nothing is installed or shown.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability {
    private static final String TAG = "GmsStandIn";
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 when the Play services app is installed, else 1 (missing). */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    /** Succeeds when Play services are there; otherwise logs what the user would be asked and fails. */
    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        if (isGooglePlayServicesAvailable(activity) == SUCCESS) {
            return Tasks.forResult(null);
        }
        Log.w(TAG, "Google Play services missing; the user would be asked to install them");
        return Tasks.forException(new IllegalStateException("Google Play services missing"));
    }
}
