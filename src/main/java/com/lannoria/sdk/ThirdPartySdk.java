/*
 * Channel adapter that serves as its own SDK and login implementation. init reports completion at
 * once. login chooses between a stored-account login and a guest login, then hands the network
 * request to ZenRequestApi.
 */
package com.lannoria.sdk;

import android.content.Context;

import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.ibase.ILoginBase;
import com.lannoria.channelcore.ibase.ISDKBase;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.sdk.web.ZenRequestApi;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * 第三方的一个差异实现逻辑
 */
public class ThirdPartySdk extends IChannelAdapter implements ISDKBase,
        ILoginBase, ILoginBase.IVerifyBase, IApplicationBase, IActivityBase {
    public static final String TAG = "365you";

    @Override
    public void init(Context context, JSONObject sdkInitInfo, ICommonCallback<String> callback) {
        ZGLog.e(TAG, "start init");
        // Code 1 signals success to the caller; no setup work happens here.
        callback.onFinished(1, "执行完初始化");
    }

    @Override
    public void login(Context context, JSONObject sdkLoginInfo, ICommonCallback<LoginRet> callback) {
        // A non-null array holds the last user name and its decrypted password, which is null if
        // none was stored. With no recent account, the request is sent as a guest.
        String[] map = AccountHelper.getInstance().getRecentAccountSp();
        if (map != null) {
            new ZenRequestApi().login(context, false, map[0], map[1], callback);
        } else {
            new ZenRequestApi().login(context, true, null, null, callback);
        }
    }

    @Override
    public ILoginBase getLoginBase() {
        return this;
    }

    @Override
    public ISDKBase getSDKBase() {
        return this;
    }
}
