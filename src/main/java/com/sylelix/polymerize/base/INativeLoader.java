/*
 * Fetches count native items for an ad unit and reports them through the listener.
 */
package com.sylelix.polymerize.base;

import android.content.Context;

public interface INativeLoader<T> {
    String TAG = "INativeLoader";

    void loadNativeAd(Context context,String adUnitId,int count, INativeLoaderListener<T> loaderListener);
}
