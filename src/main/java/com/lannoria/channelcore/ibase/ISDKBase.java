/*
 * Channel SDK base in which only init must be implemented. The parameter hooks return null by
 * default, and needExit and initOnline return false, so callers must handle null maps.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.ibase.ICommonCallback;

import java.util.Map;

import org.json.JSONObject;

public interface ISDKBase extends IApplicationBase {

    void init(Context context, JSONObject info, ICommonCallback<String> commonCallback);

    default Map<String, Object> appendInitParameter() {
        return null;
    }

    default Map<String, Object> appendQueryParameter() {
        return null;
    }

    //是否支持exit接口
    default boolean needExit(){
         return false;
    }

    default boolean initOnline() {
        return false;
    }
}
