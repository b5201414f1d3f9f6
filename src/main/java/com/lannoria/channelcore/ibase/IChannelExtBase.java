/*
 * Optional channel extension: by default isSupport is false for every type and doAction does
 * nothing, so the callback is never called unless overridden.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

/**
 * 渠道扩展接口
 */
public interface IChannelExtBase {
    /**
     * 是否支持该方法
     *
     * @param type 方法id
     * @return boolean 是否支持
     */
    default boolean isSupport(int type) {
        return false;
    }

    default void doAction(Context context, int type, JSONObject params, ICommonCallback<JSONObject> commonCallback) {

    }

}
