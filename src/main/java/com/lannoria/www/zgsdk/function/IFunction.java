/*
 * Contract for running a numbered action with JSON parameters, either reporting through a callback
 * or returning a typed result directly.
 */
package com.lannoria.www.zgsdk.function;

import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

public interface IFunction {

    void doAction(Context context, int actionId, JSONObject params, ICommonCallback<JSONObject> callback);

    <T> T doAction(Context context, int actionId, JSONObject params);
}
