/*
 * Performs the authentication step for an inline game. It builds a request map from the game id,
 * app key and user info, reports a login event, and calls doAuthentication. When the reply has ret
 * 1, it builds a new reply for the caller that joins the local user fields with the token and time
 * from the server's data object. Otherwise it passes ret and msg to the callback.
 */
package com.lannoria.inline.game;

import android.content.Context;
import android.util.Log;

import com.lannoria.game.service.GameRequestApi;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGLoginCenter {

    /**
     * userId is a ZGUserInfo object; its id, time, nick name, icon URL and key are all read, some
     * of them inside the callback.
     */
    public static void doInlineLogin(Context context, ZGUserInfo userId, final String mAppId, String mAppKey, final LoginCallback callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("gameId", mAppId);
        map.put("appKey", mAppKey);
        map.put("userId", userId.getUserId());
        map.put("time", userId.getTime());
        map.put("isInLineGame", true);
        Log.e("ZGEmbedSDK", "coLogin gameId:" + mAppId + ", userId:" + userId.getUserId());
        ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN, mAppId);
        GameRequestApi.doAuthentication(map, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject data) {
                Log.e("ZGEmbedSDK", "coLogin ret:" + data.optInt("ret"));
                // The success event and the sub-game login report are sent for every reply before
                // ret is checked, so they fire even when ret is not 1.
                ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN_SUCCESS, mAppId);
                GameRequestApi.subGameLoginReport(map, "login", "7");
                try {
                    // Example: the reply {"ret":1,"data":{"token":"t","time":5}} becomes
                    // {"ret":1,"data":{userId, nickName, iconUrl, key, "token":"t", "time":5}}.
                    if (data.optInt("ret") == 1) {
                        JSONObject json = new JSONObject();
                        // getJSONObject throws JSONException when "data" is missing. That
                        // exception is only printed, and the callback is never called.
                        JSONObject json1 = data.getJSONObject("data");
                        JSONObject json2 = new JSONObject();
                        json.put("ret", 1);
                        json2.put("userId", userId.getUserId());
                        json2.put("nickName", userId.getNickName());
                        json2.put("iconUrl", userId.getIconUrl());
                        json2.put("key", userId.getKey());
                        json2.put("token", json1.optString("token"));
                        json2.put("time", json1.optLong("time"));
                        json.put("data", json2);
                        callback.onSuccess(json);
                    } else
                        callback.onError(data.optInt("ret"), data.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                ReportManager.getInstance().eventReport(ReportConstant.DROIDPLUGIN_LANNORIA_REPORT, ReportConstant.DROIDPLUGIN_LANNORIA_LOGIN_FAILED, mAppId);
                // Transport errors are reported with code 0 and the error text.
                callback.onError(0, error);
            }
        });
    }

    public interface LoginCallback {

        void onSuccess(JSONObject map);

        void onError(int code, String msg);
    }
}
