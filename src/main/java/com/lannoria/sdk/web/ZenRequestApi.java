/*
 * Builds and sends the platform login request. loginNoPwd assembles five fields for either a guest
 * or a stored-account login and signs them with a double MD5 over the dot-joined values and KEY.
 * loginPlatform then waits for the referrer URL, adds it to the parameters and posts them through
 * LoginManager. On success the credentials are saved through AccountHelper and the caller receives
 * code 1; any failure yields code 6.
 */
package com.lannoria.sdk.web;

import android.content.Context;
import android.os.Build;

import com.lannoria.channelcore.LoginManager;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.sdk.ReferredHelper;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ZenRequestApi {
    public static final String TAG = "365you";
    private static final String LOGIN = "pay/guest/login";
    private static final String MOBILE_LOGIN = "user/mobileLogin";
    private static final String KEY = "YOUR_SIGN_KEY";

    public void login(Context mContext, boolean isGuest, String currUser, String currPwd,
                      final ICommonCallback<LoginRet> listener) {

        loginNoPwd(mContext, isGuest, currUser, currPwd, listener);
    }


    /**
     * 无密码登录
     */
    public void loginNoPwd(Context mContext, boolean isGuest, String currUser, String pwd, final ICommonCallback<LoginRet> listener) {
        String[] data;
        // Guest logins send empty credentials, type "1" and a platId made of the IMEI followed by
        // the current millisecond time. Account logins send type "2" and an empty platId. Both
        // expire 500 seconds after now, counted in epoch seconds.
        if (isGuest) {
            // param: userName, password, login type, imei, expire time
            data = new String[]{"", "", "1",
                    AndroidUtils.getImei(mContext) + System.currentTimeMillis(),
                    String.valueOf((System.currentTimeMillis() / 1000) + 500)};
        } else {
            data = new String[]{currUser, pwd, "2",
                    "", String.valueOf((System.currentTimeMillis() / 1000) + 500)};
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("username", data[0]);
        map.put("pwd", data[1]);
        map.put("guest", data[2]);
        map.put("platId", data[3]);
        map.put("expireTime", data[4]);

        // buildSign joins the non-null values with '.' and then appends KEY. For user "bob",
        // password "x" and expiry 1500, it signs "bob.x.2..1500." followed by KEY. The empty
        // platId still adds its dot, while a null password is skipped entirely.
        map.put("sign", BaseUtils.md5Str(BaseUtils.md5Str(buildSign(data, '.', KEY))));
        // The CPU ABI list is sent only for the app whose id equals this constant.
        if (ZGBaseConfig.getBaseInfo().getAppId().equals("YOUR_APP_ID")) {
            String sb = getAbis();
            map.put("cpuName", sb);
        }
        loginPlatform(mContext, LOGIN, map, listener);
    }

    public static String getAbis() {
        String[] sdkSupported = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (String abi : sdkSupported) {
            sb.append(abi).append(",");
        }
        try {
            // Drops the trailing comma, so "arm64-v8a,armeabi-v7a," becomes
            // "arm64-v8a,armeabi-v7a". An empty ABI array makes the end index -1, which throws and
            // yields null.
            return sb.substring(0, sb.toString().length() - 1);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 访问平台登录
     *
     * @param loginUrl 地址
     * @param map      params
     */
    private void loginPlatform(Context mContext, String loginUrl, HashMap<String, Object> map, final ICommonCallback<LoginRet> listener) {

        // The login request is sent only after the referrer lookup calls back, so a lookup that
        // never answers means no login is attempted.
        ReferredHelper.getReferrerUrl(mContext, referrerUrl -> {
            map.put("referrerUrl", referrerUrl);

            LoginManager.getInstance().loginReq(loginUrl, map, new LoginManager.ILoginReqCallback() {
                @Override
                public void onSuccess(int responseCode, JSONObject jsonObject) {
                    if (responseCode == 1) {
                        ZGLog.i(TAG, "loginReqDsl auth login onFinished");
                        // For a guest the stored username and pwd are empty, so toSaveAccountSp
                        // takes the credentials from the current user info instead.
                        AccountHelper.getInstance().toSaveAccountSp(mContext, ZGSDKBase.getInstance().getUserInfo(), (String) map.get("username"), (String) map.get("pwd"));
                        listener.onFinished(1, new LoginRet("success"));
                    } else {
                        ZGLog.i(TAG, "平台登录,失败：$response");
                        listener.onFinished(6, new LoginRet("login error : " + jsonObject));
                    }
                }

                @Override
                public void onError(String errMsg) {
                    listener.onFinished(6, new LoginRet(errMsg));
                }
            });
        });
    }

    private String buildSign(String[] data, char sp, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                sb.append(data[i]).append(sp);
            }
        }
        sb.append(key);
        return sb.toString();
    }
}
