// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). Events are
// logged, not sent. A name that Analytics would refuse (not a letter followed by up to 39 letters,
// digits or underscores) is dropped with a warning.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalyticsStandIn";
    private static FirebaseAnalytics instance;

    private final String appPackage;
    private String userId;

    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String AD_IMPRESSION = "ad_impression";

        private Event() {
        }
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CURRENCY = "currency";
        public static final String PRICE = "price";
        public static final String VALUE = "value";

        private Param() {
        }
    }

    private FirebaseAnalytics(Context context) {
        appPackage = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, appPackage + " user id " + id);
    }

    public void logEvent(String name, Bundle params) {
        // This stub checks only the name's pattern, but Firebase Analytics also refuses event
        // names starting with the reserved prefixes firebase_, google_ or ga_.
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.w(TAG, "event name refused, dropped: " + name);
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, appPackage + " event " + name + " user=" + userId + sb);
    }
}
