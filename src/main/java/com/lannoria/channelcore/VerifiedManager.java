/*
 * Runs real-name verification. The server switch decides whether to verify, the current login
 * channel's own verifier is preferred, and the built-in dialog is the fallback. Verified fields go
 * back to the server when a channel verifier ran. In getVerifiedConfigSwitch, every outcome ends
 * in the anti-addiction status check: network error, ret other than 1, a status other than 1 or 2,
 * failed verification, and success after the user-info update. mainOwnVerifyStub picks the channel
 * verifier and also sets the isZGVerify flag sent with requests. The anti-addiction clock and
 * play-time calls are forwarded to the first login channel.
 */
package com.lannoria.channelcore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.healthy.AntiAddictionActuator;
import com.lannoria.channelcore.ibase.ILoginBase;
import com.lannoria.channelcore.verify.VerifyInfo;
import com.lannoria.channelcore.verify.ZGVerifyDialog;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.ThreadUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Verified管理隔离类
 */
public class VerifiedManager {

    public static final String TAG = "channel";

    private VerifiedManager() {
        // 单例模式
    }

    private static class InnerClass {
        private static final VerifiedManager ins = new VerifiedManager();
    }

    public static VerifiedManager getInstance() {
        return InnerClass.ins;
    }

    public void getVerifiedConfigSwitch(final Context context) {
        HashMap<String, Object> post = new HashMap<>();
        // The flag is 0 when a channel verifier exists and 1 when not, which is the opposite of
        // what isZGVerify() returns for the same state.
        post.put("isZGVerify", mainOwnVerifyStub() != null ? 0 : 1);
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/realNameAuthCfg", Api.ApiType.COMMON), post, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                if (jsonObject.optInt("ret") == 1) {
                    // The status defaults to -1 when absent, and it is stored in the switch config
                    // before branching, so even a skipped verification records it.
                    int status = jsonObject.optJSONObject("data").optInt("status",-1);
                    ZGBaseConfig.getSwitch().setmRealNameSwitch(status);
                    JSONObject extParam = new JSONObject();
                    switch (status) {
                        // Statuses 1 and 2 both run verification; every other value goes straight
                        // to the anti-addiction check.
                        case 1:
                        case 2:
                            // status 为 1 时只检查是否已实名
                            verified(context, status, status == 1, extParam, new ICommonCallback<VerifyInfo>() {
                                @Override
                                public void onFinished(int code, VerifyInfo data) {
                                    Log.i(TAG, "code:" + code + " data:" + (data==null));
                                    // Both the code and non-null data are required; a check-only
                                    // call for an unverified user returns VERIFY_SUCCEED with null
                                    // data and so falls to the else branch without touching user
                                    // info.
                                    if (SDKChannelCode.VERIFY_SUCCEED == code && data != null) {
                                        ZGSDKBase.getInstance().getUserInfo().setIsVerified(1);
                                        ZGSDKBase.getInstance().getUserInfo().setIsAdult(data.isAdult() ? 1 : 0);
                                        //从Verify提取需要同步的字段
                                        if (mainOwnVerifyStub() != null) {
                                            JSONObject updateJson = new JSONObject();
                                            try {
                                                if(!TextUtils.isEmpty(data.getExtInfo())) {
                                                    JSONObject extInfoJson = new JSONObject(data.getExtInfo());
                                                    if (extInfoJson.has("age")){
                                                        updateJson.put("age", extInfoJson.optString("age"));
                                                    }
                                                    if (extInfoJson.has("id")){
                                                        updateJson.put("id", extInfoJson.optString("id"));
                                                    }
                                                    if (extInfoJson.has("name")){
                                                        updateJson.put("name", extInfoJson.optString("name"));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Log.d(TAG, e.getMessage());
                                            }
                                            try {
                                                updateJson.put("isVerified", "1");
                                                updateJson.put("isAdult", data.isAdult() ? "1" : "0");
                                            } catch (Exception e){

                                            }

                                            // Base64.DEFAULT wraps its output with line breaks, so
                                            // CR and LF are stripped to send a single-line value.
                                            String extStr = new String(Base64.encodeToString(updateJson.toString().getBytes(), Base64.DEFAULT).getBytes());
                                            extStr = extStr.replaceAll("\r|\n","");
                                            // The anti-addiction check runs whether or not the
                                            // update succeeds.
                                            VerifiedManager.getInstance().updateUserInfo(context, "idVerify", extStr, new RequestApi.RequestCallback() {
                                                @Override
                                                public void onFinished(JSONObject jsonObject) {
                                                    AntiAddictionActuator.getInstance().getAntiAddictionStatue(context,false);
                                                }

                                                @Override
                                                public void onError(String message) {
                                                    AntiAddictionActuator.getInstance().getAntiAddictionStatue(context,false);
                                                }
                                            });
                                        } else {
                                            AntiAddictionActuator.getInstance().getAntiAddictionStatue(context,false);
                                        }
                                    } else {
                                        AntiAddictionActuator.getInstance().getAntiAddictionStatue(context,false);
                                    }
                                }
                            });
                            break;
                        default:
                            AntiAddictionActuator.getInstance().getAntiAddictionStatue(context,false);
                            break;
                    }
                }else {
                    AntiAddictionActuator.getInstance().getAntiAddictionStatue(context,false);
                }
         }

            @Override
            public void onError(String message) {
                AntiAddictionActuator.getInstance().getAntiAddictionStatue(context,false);
            }
        });
    }

    /**
     * @param cfg       实名验证配置
     * @param onlyCheck true，只判断是否实名过，不实名验证
     */
    public void verified(Context context, int cfg, boolean onlyCheck, JSONObject extParam, ICommonCallback<VerifyInfo> callback) {

        ChannelOwn loginOwn = mainOwnVerifyStub();
        if (loginOwn != null) {
            loginOwn.getAdapter().getLoginBase().getVerifyImp()
                    .verifiedAction(context, onlyCheck, extParam, new ICommonCallback<VerifyInfo>() {
                        @Override
                        public void onFinished(int code, VerifyInfo data) {
                            // Only UN_SUPPORT_FUNCTION from the channel verifier falls back to the
                            // built-in flow with the same arguments; every other code, including
                            // failures, goes to the caller unchanged.
                            if (code == SDKChannelCode.UN_SUPPORT_FUNCTION) {
                                //渠道不支持
                                ZGVerified(context, cfg, onlyCheck, extParam, callback);
                            } else {
                                callback.onFinished(code, data);
                            }
                        }
                    });

        } else {
            ZGVerified(context, cfg, onlyCheck, extParam, callback);
        }
    }

    public void ZGVerified(Context context, int cfg, boolean onlyCheck, JSONObject extParam,  ICommonCallback<VerifyInfo> callback) {
        // Check-only mode never shows UI: a verified user gets VERIFY_SUCCEED with VerifyInfo
        // built from 10 when adult and 19 otherwise, and an unverified user gets VERIFY_SUCCEED
        // with null data.
        if (onlyCheck) {
            if (ZGSDKBase.getInstance().getUserInfo().getIsVerified() == 1) {
                boolean adult = ZGSDKBase.getInstance().getUserInfo().getIsAdult() == 1;
                callback.onFinished(SDKChannelCode.VERIFY_SUCCEED, new VerifyInfo(adult ? 10 : 19, adult));
            } else {
                callback.onFinished(SDKChannelCode.VERIFY_SUCCEED,null);
            }
            return;
        }
        // The dialog needs an Activity, so any other context gets VERIFY_FAILED with null data.
        if (!(context instanceof Activity)) {
            callback.onFinished(SDKChannelCode.VERIFY_FAILED, null);
            return;
        }
        // The dialog is built and shown on the main thread, and it delivers the result to the
        // callback itself.
        ThreadUtils.runOnMainThread(()->{
            ZGVerifyDialog verifyDialog = new ZGVerifyDialog();
            verifyDialog.showRealNameDialog((Activity)context,cfg,extParam,callback);
        });
    }

    /**
     * 游戏内实名验证
     * @param action 更新方法
     * @param updateUserInfo 更新信息
     */
    public void updateUserInfo(final Context context,String action,String updateUserInfo,RequestApi.RequestCallback callback){
        // The array order fixes both the post fields and the signature input. For example, userId
        // "42", act "idVerify" and val "abc" sign "42.idVerify.abc." followed by the key, hashed
        // with MD5.
        String[] paramsArray = new String[] {
                ZGSDKBase.getInstance().getUserInfo().getUserId(),
                action,
                updateUserInfo
        };
        HashMap<String, Object> post = new HashMap<>();
        post.put("userId",paramsArray[0]);
        post.put("act",paramsArray[1]);
        post.put("val",paramsArray[2]);
        post.put("sign", BaseUtils.md5Str(buildSign(paramsArray, '.', "YOUR_SIGN_KEY")));
        // This uses the same convention as getVerifiedConfigSwitch: 1 when no channel verifier
        // exists, 0 when one does.
        post.put("isZGVerify", mainOwnVerifyStub()==null?1:0);
        RequestApi.getInstance().commonRequest(RequestApi.Api("wap/user/upUserInfo", Api.ApiType.COMMON), post,
                context, ZGProgressDialog.TextStyle.CommonLoading,callback);
    }

    /**
     * Each parameter is followed by the separator and the key comes last with none after it; a
     * null parameter is appended as the text "null".
     */
    private String buildSign(String[] params, char splitChar, String key) {
        StringBuilder signBuilder = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            signBuilder.append(params[i]).append(splitChar);
        }
        return signBuilder.append(key).toString();
    }

    /**
     * First choice is the login channel whose name equals LoginManager's current login base name
     * and whose login base has a verify implementation.
     */
    public ChannelOwn mainOwnVerifyStub() {
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelLoginList();
        ChannelOwn sdkOwn = null;
        String loginChannelName = LoginManager.getInstance().getLoginBaseName();
        if (!TextUtils.isEmpty(loginChannelName)) {
            for (ChannelOwn own : channelOwnList) {
                if (own.getMeta().getName().equals(loginChannelName)) {
                    if (own.getAdapter().getLoginBase() != null && own.getAdapter().getLoginBase().getVerifyImp() != null) {
                        sdkOwn = own;
                        break;
                    }
                }
            }
        }
        // Fallback for when no name matched: with exactly one login channel, it is used if its
        // verify implementation is non-null.
        if (sdkOwn == null && channelOwnList.size() == 1 && channelOwnList.get(0) != null &&
                channelOwnList.get(0).getAdapter().getLoginBase().getVerifyImp() != null) {
            sdkOwn = channelOwnList.get(0);
        }
        return sdkOwn;
    }

    public boolean isZGVerify(){
        return mainOwnVerifyStub() != null;
    }

    public void clockGameAntiAddiction(String authId){
        ZGLog.d(TAG, "clockGameAntiAddiction : " + authId);
        // Always targets the first login channel regardless of which one is logged in, and expects
        // the login list to be non-empty.
        ChannelOwn loginOwn = ChannelSDK.getInstance().getChannelLoginList().get(0);
        if(loginOwn != null){
            ILoginBase iLoginBase = loginOwn.getAdapter().getLoginBase();
            if(iLoginBase != null){
                iLoginBase.clockGameAntiAddiction(authId);
            }
        }
    }

    public void reportPlayTime(String authId){
        ZGLog.d(TAG, "reportPlayTime : " + authId);
        // Same routing as clockGameAntiAddiction: the first login channel, skipped quietly when it
        // or its login base is null.
        ChannelOwn loginOwn = ChannelSDK.getInstance().getChannelLoginList().get(0);
        if(loginOwn != null){
            ILoginBase iLoginBase = loginOwn.getAdapter().getLoginBase();
            if(iLoginBase != null){
                iLoginBase.reportPlayTime(authId);
            }
        }
    }
}
