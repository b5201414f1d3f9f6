/*
 * Wraps a JSONObject in a chainable builder: each add method puts at most one key and returns the
 * same builder, and build hands back the object.
 */
package com.lannoria.www.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGJsonBuilder {

    private JSONObject json;

    public ZGJsonBuilder() {
        json = new JSONObject();
    }

    public ZGJsonBuilder add(String name, Object value) {

        // Empty names and null values are skipped with a log line, so no key is written for them.
        if (TextUtils.isEmpty(name) || value == null) {
            Log.i("JSONException", name + " params is null");
            return this;
        }

        try {
            // JSONObject.put throws for NaN or infinite numbers; such entries are logged and left
            // out.
            json.put(name, value);
        } catch (JSONException e) {
            Log.i("JSONException", "name:" + name + " value:" + value);
        }
        return this;
    }


    public ZGJsonBuilder addRet(Object returnCode) {
        if (returnCode == null) {
            return this;
        }
        try {
            json.put("ret", returnCode);
        } catch (JSONException e) {
            Log.i("JSONException", "name: ret value:" + returnCode);
        }
        return this;
    }

    public ZGJsonBuilder addMsg(Object msg) {
        if (msg == null) {
            return this;
        }
        try {
            json.put("msg", msg);
        } catch (JSONException e) {
            Log.i("JSONException", "name: msg value:" + msg);
        }
        return this;
    }

    /**
     * Returns the builder's own object rather than a copy, so later add calls still change it.
     */
    public JSONObject build() {
        return json;
    }

}
