/*
 * Base for ad plugins with no per-placement view tracking: performDisplay keeps the caller's
 * callback in mCallback, drops the cache list when hasDefaultCache is false, and passes the
 * unwrapped callback straight to displayAd.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;

import org.json.JSONObject;

public abstract class CSimple extends PolyRootInherit {
    protected IPolyPluginCallBack mCallback;

    @Override
    public void performDisplay(Activity activity, String placementId, JSONObject config, IPolyPluginCallBack _callback) {
        super.performDisplay(activity,placementId,config,_callback);
        mCallback=_callback;
        if(!hasDefaultCache){
            removeCacheList();
        }
        displayAd(activity,config,_callback);
    }

    public abstract void displayAd(Activity activity, JSONObject config, IPolyPluginCallBack _callback);
}
