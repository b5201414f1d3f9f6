// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdkSettings.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean mVerbose;

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verbose) {
        mVerbose = verbose;
    }

    boolean isVerboseLogging() {
        return mVerbose;
    }
}
