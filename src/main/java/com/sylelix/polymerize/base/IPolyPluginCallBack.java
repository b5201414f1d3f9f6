/*
 * Receives a plugin result code with its message and JSON result.
 */
package com.sylelix.polymerize.base;

import org.json.JSONObject;

public interface IPolyPluginCallBack {
    void onFinish(int code, String msg, JSONObject result);
}
