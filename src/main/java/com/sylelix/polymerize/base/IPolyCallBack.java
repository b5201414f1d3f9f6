/*
 * Callback carrying an event, a sub-event code, JSON data and an extra object.
 */
package com.sylelix.polymerize.base;

import org.json.JSONObject;

public interface IPolyCallBack {
    void onFinish(int event, int subEventCode, JSONObject dataJson,Object ext);
}
