package com.lannoria.googleplay;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melrevo.log.ZGLog;

/**
 * Reads the Google advertising id (GAID) from Play services. Blocking: call it off the main thread.
 */
public class ZGAdvertisingIdClient {
    private static final String TAG = "ZGAdvertisingIdClient";

    public static String getGoogleAdId(Context context) throws Exception {
        String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        ZGLog.d(TAG, "gaid: " + id);
        return id;
    }
}
