/*
 * Payment contract: performOrange must be implemented, while getProductInfo by default returns
 * false and never calls its callback.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.PayRet;
import com.lannoria.www.ibase.ICommonCallback;

import java.util.List;

import org.json.JSONObject;

public interface IOrangeBase {

    default boolean getProductInfo(List<String> inappProductIds, List<String> subsProductIds, ICommonCallback<Object> commonCallback) {
        return false;
    }

    void performOrange(Context context, final String orderNo, OrangeInfo orangeInfo, JSONObject ext,
                       ICommonCallback<PayRet> orangeCallback);

}
