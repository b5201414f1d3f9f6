// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdk. AppLovin's service is not rebuilt here:
// one instance per SDK key, and initializeSdk reports to its listener on the main looper (logging
// the instances when verbose logging is on).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static final Map<String, AppLovinSdk> INSTANCES = new ConcurrentHashMap<>();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private final String mKey;
    private final AppLovinSdkSettings mSettings;
    private volatile String mMediationProvider;

    private AppLovinSdk(String key, AppLovinSdkSettings settings) {
        mKey = key;
        mSettings = settings;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return INSTANCES.computeIfAbsent(sdkKey, key -> new AppLovinSdk(key, settings));
    }

    public void setMediationProvider(String provider) {
        mMediationProvider = provider;
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }

    /**
     * Nothing is fetched: the configuration handed on is empty, and only instances already made by
     * getInstance are logged, and only those with verbose logging set.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        for (AppLovinSdk sdk : INSTANCES.values()) {
            if (sdk.mSettings.isVerboseLogging()) {
                Log.i(TAG, "initialized key " + sdk.mKey + " mediation " + sdk.mMediationProvider);
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
        }
    }
}
