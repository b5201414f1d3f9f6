// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib). Nothing is sent: events are logged.
// start needs the dev key given to init; it then answers the conversion listener with organic
// attribution, first launch being the first start this app has recorded. An event with a request
// listener is answered onSuccess once started, else onError. Answers arrive on the main thread.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStandIn";
    private static final int NOT_STARTED = 40;
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private volatile boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener = conversionListener;
        // An empty dev key is the only way start fails here; the key is never checked against
        // AppsFlyer's servers.
        if (TextUtils.isEmpty(devKey)) {
            Log.e(TAG, "start without a dev key");
            post(() -> {
                if (listener != null) {
                    listener.onConversionDataFail("dev key is empty");
                }
            });
            return;
        }
        started = true;
        SharedPreferences sp = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long firstLaunch = sp.getLong("first_launch", 0);
        if (firstLaunch == 0) {
            sp.edit().putLong("first_launch", now).apply();
        }
        final Map<String, Object> data = new HashMap<>();
        // Attribution is always organic here, so no media source or campaign field ever reaches
        // the listener.
        data.put("af_status", "Organic");
        data.put("is_first_launch", firstLaunch == 0);
        data.put("install_time", firstLaunch == 0 ? now : firstLaunch);
        Log.i(TAG, "started for " + context.getPackageName() + ": " + data);
        post(() -> {
            if (listener != null) {
                listener.onConversionDataSuccess(data);
            }
        });
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        logEvent(context, name, values, null);
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        final boolean sent = started;
        Log.i(TAG, (sent ? "event " : "not started, event dropped: ") + name + " " + values + " user=" + customerUserId);
        if (listener != null) {
            post(() -> {
                if (sent) {
                    listener.onSuccess();
                } else {
                    listener.onError(NOT_STARTED, "AppsFlyer is not started");
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
