/*
 * Receives load outcomes as PolyLoadCode values from NativeAdManager and PolyRootInherit loads.
 */
package com.sylelix.polymerize.base;

import org.json.JSONObject;

public interface IPolyLoadCallBack {
    void onFinish(PolyLoadCode code, String msg, JSONObject result);
}
