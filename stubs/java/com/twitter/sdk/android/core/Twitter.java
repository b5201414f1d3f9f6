// Stand-in for the Twitter kit's com.twitter.sdk.android.core.Twitter. Twitter's service is not
// rebuilt here; the tweet composer needs nothing set up, so initialize only logs.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {
    public static void initialize(Context context) {
        Log.i("Twitter", "initialized for " + context.getPackageName());
    }
}
