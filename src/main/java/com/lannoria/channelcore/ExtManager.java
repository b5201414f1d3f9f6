/*
 * Dispatches extension actions to channels whose ext base claims the action type. With no payType,
 * the action goes to every supporting channel; with a payType, only channels whose meta name
 * equals it are tried. When no channel takes the action, the callback receives code 2.
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.melrevo.log.ZGLog;

import java.util.List;

import org.json.JSONObject;

public class ExtManager {

    public static final String TAG = "Ext";

    public static ExtManager getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final ExtManager ins = new ExtManager();
    }
    private ExtManager() {}

    public void checkAndDoAction(Context context, int actionType, JSONObject params, String payType, ICommonCallback<JSONObject> commonCallback) {
        boolean isSuccess = false;
        ZGLog.d(TAG, "channel ext  metaName:"+payType+"  actionId:"+actionType);
        List<ChannelOwn> channelOwns = ChannelSDK.getInstance().getChannelOwnList();
        // Null counts as empty, so a null payType broadcasts to all channels. Every matching
        // channel gets the same callback, so it can fire once per match.
        if(TextUtils.isEmpty(payType)) {
            for (ChannelOwn channelOwn : channelOwns) {
                if (channelOwn.getAdapter().getChannelExtBase()!=null &&
                        channelOwn.getAdapter().getChannelExtBase().isSupport(actionType)) {
                    channelOwn.getAdapter().getChannelExtBase().doAction(context, actionType, params, commonCallback);
                    isSuccess = true;
                }
            }
        } else {
            for (ChannelOwn channelOwn : channelOwns) {
                if (channelOwn.getAdapter().getChannelExtBase()!=null &&
                        payType.equals(channelOwn.getMeta().getName()) &&
                        channelOwn.getAdapter().getChannelExtBase().isSupport(actionType)) {
                    channelOwn.getAdapter().getChannelExtBase().doAction(context, actionType, params, commonCallback);
                    isSuccess = true;
                }
            }
        }
        // For example, payType "x" and actionType 7 with no match produce the message "x
        // actionId:7 isFailure".
        if (!isSuccess) {
            ZGLog.i(TAG, String.format("doAction name:%s  actionId:%d  is Failure", payType, actionType));
            commonCallback.onFinished(2, new ZGJsonBuilder().addMsg(payType+" actionId:"+actionType+" isFailure").build());
        }
    }
}
