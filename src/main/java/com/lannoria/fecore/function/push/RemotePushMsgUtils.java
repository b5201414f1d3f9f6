/*
 * Sends push-related reports to the server through RequestApi: one for a clicked push message, and
 * one that binds a platform's device token to the signed-in user. For each push platform, token
 * binding keeps the last userId and token the server accepted in SharedPreferences. It skips the
 * request while both are unchanged, so repeated calls cost no network traffic.
 */
package com.lannoria.fecore.function.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.ZGSharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class RemotePushMsgUtils {
    private static final String PUSH_MSG_REPORT_API = "uroute/pushReport";
    private static final String BIND_TOKEN_API = "uroute/report/reportDevicetoken";
    private static final String PUSH_SP_NAME = "PUSH_TAG_SP";
    private static final String TOKEN_TAG = "push_token";
    private static final String USERID_TAG = "push_userId";

    private static class InnerClass{
        private static final RemotePushMsgUtils ins = new RemotePushMsgUtils();
    }

    public static RemotePushMsgUtils getInstance(){
        return InnerClass.ins;
    }

    /**
     * This is fire-and-forget: both callbacks are empty, so a failed report is not retried. A null
     * message sends nothing.
     */
    public void pushMsgReport(RemotePushMsgBean msgBean){
        if (msgBean != null){
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "remotePush");//推送消息事件
            map.put("action", "messageClick");//点击事件
            // Fields missing from the message go into the map as null values.
            map.put("msgId", msgBean.getMsgId());
            map.put("msgTitle", msgBean.getTitle());
            map.put("msgContent", msgBean.getContent());
            map.put("msgIcon", msgBean.getIcon());
            map.put("pushPlat", msgBean.getPlat());
            RequestApi.getInstance().commonRequest(RequestApi.Api(PUSH_MSG_REPORT_API, Api.ApiType.COMMON), map, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject jsonObject) {
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * plat selects the preference file and is also sent to the server. registerId must be
     * non-null, because equals is called on it.
     */
    public void bindRegisterId(Context context, String plat, String registerId){
        // Without a signed-in user that has a non-empty id, nothing is sent, since the token must
        // be tied to an account.
        if (ZGSDKBase.getInstance().getUserInfo() == null)  return;
        String userId = ZGSDKBase.getInstance().getUserInfo().getUserId();
        if (TextUtils.isEmpty(userId)) return;
        // Each platform gets its own preference file, so plat "p1" uses "PUSH_TAG_SP_p1" and
        // platforms do not overwrite each other's stored tokens.
        SharedPreferences sp = ZGSharedPreferences.getInstance().getSP(context, PUSH_SP_NAME + "_" + plat, 0);
        String tempUserId = sp.getString(USERID_TAG, "");
        String tempToken = sp.getString(TOKEN_TAG, "");
        // 仅在token或用户变化时重新上报
        if (TextUtils.isEmpty(tempToken) || !registerId.equals(tempToken) || TextUtils.isEmpty(tempUserId) || !userId.equals(tempUserId)){
            HashMap<String, Object> map = new HashMap<>();
            map.put("plat", plat);
            map.put("pushDeviceToken", registerId);
            RequestApi.getInstance().commonRequest(RequestApi.Api(BIND_TOKEN_API, Api.ApiType.COMMON), map, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject jsonObject) {
                    // Only a ret of 1 stores the pair. Any other ret, or an error, stores nothing,
                    // so the next call sends the request again.
                    if (jsonObject.optInt("ret") == 1){
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(USERID_TAG, userId);
                        editor.putString(TOKEN_TAG, registerId);
                        editor.apply();
                    }
                }

                @Override
                public void onError(String response) {

                }
            });
        }
    }
}
