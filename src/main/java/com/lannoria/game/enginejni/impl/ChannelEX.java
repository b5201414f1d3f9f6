/*
 * Bridges game-engine requests to the channel SDK managers for login, account switching, logout,
 * real-name checks, user-info edits, product queries and a few channel extension actions. Results
 * go back to the engine as JNI events or, for requests marked "from":"h5", through stored web-view
 * callbacks. Login and switch results both pass through onNewLoginBack. Its routing depends on the
 * static newLoginOrSwitchAccount flag, which is set by whichever entry point ran last. Several SDK
 * calls are first posted to the main thread through ThreadUtils.
 */
package com.lannoria.game.enginejni.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.lannoria.channelcore.ChannelSDK;
import com.lannoria.channelcore.ExtManager;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.VerifiedManager;
import com.lannoria.channelcore.account.cancelation.ZenAccountCancelRegulationDialog;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.channelcore.verify.VerifyInfo;
import com.lannoria.game.ZGErrorCode;
import com.lannoria.game.activitycenter.JsAsyncEvents;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.ibase.IZGCallback;
import com.lannoria.game.service.GameRequestApi;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelEX {


    private static final String TAG = "CExt";
    /**
     * Result codes passed as the code argument of onNewLoginBack and on to the engine; thirdLogin
     * also passes the literal 0, 1 and 2, which match FAILED, SUCCEED and CANCELED.
     */
    public static final int FAILED = 0;
    public static final int SUCCEED = 1;
    public static final int CANCELED = 2;
    public static final int SWITCH_ACCOUNT_CANCELED = 3;
    public static final int NO_REAL_NAME = 4;

    public static final String EVENT_LOGIN = "event_login_success";

    private static long mRealNameLastClickTime = 0;


    /**
     * Both arguments are ignored; the channel always comes from ZGBaseConfig.
     */
    public static String getChannel(Context context, String paramsDataFromGame) {
        return ZGBaseConfig.getChannel();
    }

    /**
     * Clearing the flag first makes the result take the legacy JNIEvent.onLoginBack path, where a
     * cancelled switch is dropped. With autoTryCache true it logs in with the style picked by
     * findRightLoginStyle; with false it opens an account switch with empty params.
     */
    public static void login(final Context context, final boolean autoTryCache) {
        ZGLog.i("CExt", "old login：" + autoTryCache);
        newLoginOrSwitchAccount = false;
        if (autoTryCache) {//true--cache login
            thirdLogin(context, ChannelEX.findRightLoginStyle());
        } else {
            thirdSwitch(context, "");
        }
    }


    /**
     * Center login is chosen only when the channel SDK has a channel-own entry under
     * "CENTER_LOGIN"; any other case falls back to guest login.
     */
    private static String findRightLoginStyle() {

        if (ChannelSDK.getInstance().getChannelOwn("CENTER_LOGIN") != null) {
            return "CENTER_LOGIN";
        } else {
            return "GUEST_LOGIN";
        }
    }

    /**
     * Wraps the login SDK array as {"loginsdk":[...]}; if the put throws, an empty string is
     * returned instead of JSON.
     */
    public static String getLoginSdkName(Context context, String paramsDataFromGame) {
        JSONArray loginSDK = LoginManager.getInstance().getLoginSDK();

        JSONObject data = new JSONObject();
        try {
            data.put("loginsdk", loginSDK);
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Shared by every login path and read only in onNewLoginBack. newLogin and newSwitchAccount
     * set it true, and login sets it false. It keeps its value until another entry point runs, so
     * the last caller decides how later results are reported.
     */
    public static boolean newLoginOrSwitchAccount = false;

    public static void newSwitchAccount(final Context context, final String params) {
        newLoginOrSwitchAccount = true;
        ChannelEX.thirdSwitch(context, params);
    }


    /**
     * The switch runs on the main thread. ret 1 reports the cached user JSON as code 1 and sends
     * message 2 to the sequence handler. ret 7 becomes SWITCH_ACCOUNT_CANCELED through
     * loginErrorCallback, and any other ret except 8 becomes FAILED.
     */
    private static void thirdSwitch(final Context currentAct, final String params) {
        Log.d(TAG, "thirdSwitch:" + params);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().switchAccount(currentAct, JSONUtils.string2JSON(params), new ICommonCallback<LoginRet>() {
                    @Override
                    public void onFinished(int ret, LoginRet data) {

                        if (ret == 1) {
                            onNewLoginBack(1, ZGSDKBase.getInstance().getUserJson().toString());
                            EngineConfig.getGameSDKJava().getSequHandler().sendEmptyMessage(2);
                        } else if (ret == 7) {
                            ChannelEX.loginErrorCallback(ZGErrorCode.SWITCH_ACCOUNT_CANCLE, data.getMsg());
                        } else if (ret == 8) {
                            // For ret 8 only a toast is shown, and no login result reaches the
                            // engine.
                            Toast.makeText(currentAct, currentAct.getString(R.string.function_not_supported), Toast.LENGTH_SHORT).show();
                        } else {
                            ChannelEX.loginErrorCallback(ZGErrorCode.SWITCH_ACCOUNT_FAILURE, data.getMsg());
                        }
                    }
                });
            }
        });
    }


    public static void newLogin(final Context context, final String params) {
        newLoginOrSwitchAccount = true;
        ChannelEX.thirdLogin(context, params);
    }


    /**
     * When a user is already cached and the base config disallows many logins, success is reported
     * at once with the cached user JSON. In that case the SDK is not contacted, the handler
     * message is not sent and the logout listener is not registered.
     */
    private static void thirdLogin(final Context currentContext, final String params) {

        if (ZGSDKBase.getInstance().getUserJson() != null
                && ZGSDKBase.getInstance().getUserInfo() != null
                && !ZGBaseConfig.getBaseInfo().isAllowManyLogin()) {

            //注意返回的key 一致
            onNewLoginBack(1, ZGSDKBase.getInstance().getUserJson().toString());
            return;
        }

        // params is used as the login style string, for example "GUEST_LOGIN" from
        // findRightLoginStyle. A JSONException is only logged, and login then proceeds with the
        // empty object.
        JSONObject data = new JSONObject();
        try {
            data.put("loginstyle", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ret 1 reports success, sends message 2 and registers the game logout listener. ret 7
        // reports code 2 straight to onNewLoginBack rather than through loginErrorCallback.
        // Anything else reports code 0. Empty or null messages are replaced with fixed default
        // text.
        ZGSDK.getInstance().login(currentContext, data, (ret, msg) -> {
            if (ret == 1) {
                onNewLoginBack(1, ZGSDKBase.getInstance().getUserJson().toString());
                EngineConfig.getGameSDKJava().getSequHandler().sendEmptyMessage(2);
                registerGameLogoutListener();
            } else if (ret == 7) {
                onNewLoginBack(2, TextUtils.isEmpty(msg) ? "slogin cancel" : msg);
            } else {
                onNewLoginBack(0, TextUtils.isEmpty(msg) ? "login failed" : msg);
            }

        });

    }


    /**
     * Maps an error enum to a result code and substitutes default text when result is null or
     * empty. For example, SWITCH_ACCOUNT_CANCLE with "" becomes code 3 with "switch account
     * cancel", and any enum not matched here becomes FAILED.
     */
    private static void loginErrorCallback(ZGErrorCode errorCode, String result) {
        if (errorCode == ZGErrorCode.SWITCH_ACCOUNT_CANCLE) {
            onNewLoginBack(SWITCH_ACCOUNT_CANCELED, TextUtils.isEmpty(result) ? "switch account cancel" : result);
        } else if (errorCode == ZGErrorCode.LOGIN_CANCLE) {
            onNewLoginBack(CANCELED, TextUtils.isEmpty(result) ? "login cancel" : result);
        } else {
            onNewLoginBack(FAILED, TextUtils.isEmpty(result) ? "login failed" : result);
        }
    }


    /**
     * In new mode the engine receives ON_LOGIN_BACK with {"code":code,"msg":ret}, or nothing if
     * buildJson returned null. In legacy mode code 3 is swallowed and everything else goes to
     * JNIEvent.onLoginBack. For example, a cancelled switch after login(ctx,false) sends nothing,
     * but after newSwitchAccount it sends {"code":3,"msg":"switch account cancel"}.
     */
    public static void onNewLoginBack(int code, String ret) {
        ZGLog.i(TAG, "newLoginOrSwitchAccount:" + newLoginOrSwitchAccount);
        if (newLoginOrSwitchAccount) {
            JSONObject callBackObj = buildJson(code, ret);
            if (callBackObj != null) {
                ZGLog.i(TAG, "OnEvent onLoginBack： 131 ret: " + callBackObj);
                JNIEvent.onEvent(JNIEvent.ON_LOGIN_BACK, callBackObj.toString());
            }
        } else {
            if (code == SWITCH_ACCOUNT_CANCELED) {
                //用户取消切换账号，此模式下忽略此状态
                ZGLog.i(TAG, "SWITCH_ACCOUNT_CANCELED:" + code);
                return;
            }
            ZGLog.i(TAG, "OnEvent onLoginBack: " + code + " ret: " + ret);

            JNIEvent.onLoginBack(code, ret);
        }
    }


    /**
     * On success the msg field holds the user JSON as a string, so the engine must parse it again.
     * A null return, which happens only on JSONException, tells onNewLoginBack to send nothing.
     */
    private static JSONObject buildJson(int code, String result) {
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject();
            dataObj.put("code", code);  //data is only {"code":1,"msg":""}
            dataObj.put("msg", result);
        } catch (JSONException e) {
            e.printStackTrace();
            dataObj = null;
        }
        return dataObj;
    }


    /**
     * Queries nothing and always reports a failed check: ret 0, an empty sdkName and a fixed
     * message.
     */
    @Deprecated
    public static void checkBindState(Context context, String paramsDataFromGame) {

        ZGLog.e(TAG, "目前已无硬核渠道单机包，此功能不再支持");
        JNIEvent.onEvent(JNIEvent.CHECK_BIND_STATE_EVENT, new ZGJsonBuilder().add("ret", 0).add("sdkName", "").add("msg", "查询失败").build().toString());

    }


    public static String getSupportAccountSwitch(Context context, String buildData) {
        return LoginManager.getInstance().getSupportAccountSwitch();
    }


    /**
     * params is optional JSON. "from":"h5" routes the result to the web-view callback, and
     * "statue" (default 2) is passed to VerifiedManager.verified. Empty or unparsable params keep
     * the defaults: isH5 false and statue 2.
     */
    public static void verifyRealName(final Context context, final String params) {
        JSONObject data = null;
        boolean isH5 = false;
        int statue = 2;
        if (!TextUtils.isEmpty(params)) {
            try {
                data = new JSONObject(params);
            } catch (JSONException e) {
                data = null;
            }
        }

        if (data != null) {
            isH5 = "h5".equals(data.optString("from", ""));
            statue = data.optInt("statue", 2);
        }


        // Final copies are needed because the anonymous Runnable and callback capture these
        // values.
        final boolean finalIsFromH = isH5;
        final int finalStatue = statue;

        try {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    VerifiedManager.getInstance().verified(context, finalStatue, false, null, new ICommonCallback<VerifyInfo>() {
                        @Override
                        public void onFinished(int ret, VerifyInfo data) {
                            // 99001 means success, 99003 means cancel, and every other code is
                            // reported as failure. On success the result is sent first, then the
                            // cached user is marked verified with its adult flag. The info is
                            // uploaded only when mainOwnVerifyStub is present.
                            if (ret == 99001) {
                                buildVerifyResult(finalIsFromH, ZGErrorCode.VERIFY_SUCCEED, true, data.isAdult());
                                //用户实名成功后，调用上报接口，保存实名信息
                                ZGSDKBase.getInstance().getUserInfo().setIsVerified(1);
                                ZGSDKBase.getInstance().getUserInfo().setIsAdult(data.isAdult() ? 1 : 0);
                                if (VerifiedManager.getInstance().mainOwnVerifyStub() != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        // Copies age, id and name from the extInfo JSON as strings
                                        // when each key exists. A parse failure is only logged,
                                        // and the upload still goes ahead with the two flags.
                                        if (!TextUtils.isEmpty(data.getExtInfo())) {
                                            JSONObject body = new JSONObject(data.getExtInfo());
                                            if (body.has("age")) {
                                                object.put("age", body.optString("age"));
                                            }
                                            if (body.has("id")) {
                                                object.put("id", body.optString("id"));
                                            }

                                            if (body.has("name")) {
                                                object.put("name", body.optString("name"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d(TAG, e.getMessage());
                                    }
                                    // Both flags are stored as the strings "1" and "0", not as
                                    // numbers.
                                    try {
                                        object.put("isVerified", "1");
                                        object.put("isAdult", data.isAdult() ? "1" : "0");
                                    } catch (Exception e) {

                                    }
                                    // The JSON is Base64-encoded and all CR and LF characters are
                                    // removed, because Base64.DEFAULT inserts line breaks. The
                                    // result is sent as one string under the "idVerify" type. The
                                    // server reply is only logged.
                                    String params = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT).replaceAll("\r|\n", "");


                                    VerifiedManager.getInstance().updateUserInfo(context, "idVerify", params, new RequestApi.RequestCallback() {
                                        @Override
                                        public void onFinished(JSONObject result) {
                                            ZGLog.d(TAG, "update:" + result);
                                        }

                                        @Override
                                        public void onError(String result) {
                                            ZGLog.d(TAG, "error:" + result);
                                        }
                                    });
                                }


                            } else if (ret == 99003) {
                                buildVerifyResult(finalIsFromH, ZGErrorCode.VERIFY_CANCEL, false, false);
                            } else {
                                buildVerifyResult(finalIsFromH, ZGErrorCode.VERIFY_FAILED, false, false);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // This catch covers only posting the Runnable; exceptions thrown later inside run or
            // the SDK callback are not caught here.
            buildVerifyResult(isH5, ZGErrorCode.VERIFY_FAILED, false, false);
        }

    }

    /**
     * For H5 the JSON is passed with every double quote escaped as \". The VERIFY_REAL_NAME
     * callback is then removed, so each registered callback fires at most once. If no callback is
     * registered, the result is dropped. Otherwise the result is sent as a JNI event.
     */
    private static void buildVerifyResult(boolean isH5, ZGErrorCode actionStatue, boolean isVerify, boolean isAdult) {
        if (isH5) {
            IZGCallback callback = JsAsyncEvents.getWebViewCallback(JNIDefine.VERIFY_REAL_NAME);
            if (callback != null) {
                callback.onFinished(buildVerifyData(actionStatue, isVerify, isAdult).replace("\"", "\\\""));
                JsAsyncEvents.removeWebViewCallback(JNIDefine.VERIFY_REAL_NAME);
            }
        } else {
            JNIEvent.onEvent(JNIEvent.VERIFY_REAL_NAME_RESULT, buildVerifyData(actionStatue, isVerify, isAdult));
        }
    }


    /**
     * ret is 1 for success, 2 for cancel and 0 for failure or any other code, and both flags are
     * ints. For example, a cancel gives {"ret":2,"isVerified":0,"isAdult":0}.
     */
    private static String buildVerifyData(ZGErrorCode actionStatue, boolean isVerify, boolean isAdult) {
        JSONObject data = new JSONObject();


        try {
            if (actionStatue == ZGErrorCode.VERIFY_SUCCEED) {
                data.put("ret", 1);
            } else if (actionStatue == ZGErrorCode.VERIFY_FAILED) {
                data.put("ret", 0);
            } else if (actionStatue == ZGErrorCode.VERIFY_CANCEL) {
                data.put("ret", 2);
            } else {
                data.put("ret", 0);
            }
            data.put("isVerified", isVerify ? 1 : 0);
            data.put("isAdult", isAdult ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * There are three cases. A cached user already marked verified is answered from the cache
     * without a request. No cached user is answered as not verified. Otherwise the server is
     * queried with the user's platType.
     */
    public static void checkHadRealName(Context context, String params) {
        JSONObject data = null;
        boolean isH5 = false;
        if (!TextUtils.isEmpty(params)) {
            try {
                data = new JSONObject(params);
            } catch (JSONException e) {
                data = null;
            }
        }
        if (data != null) {
            isH5 = "h5".equals(data.optString("from", ""));
        }
        if (ZGSDKBase.getInstance().getUserInfo() != null && ZGSDKBase.getInstance().getUserInfo().getIsVerified() == 1) {
            buildCheckHadRealNameBack(isH5, ZGSDKBase.getInstance().getUserInfo().getIsVerified() == 1, ZGSDKBase.getInstance().getUserInfo().getIsAdult() == 1);
        } else if (ZGSDKBase.getInstance().getUserInfo() == null) {
            buildCheckHadRealNameBack(isH5, false, false);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("platType", ZGSDKBase.getInstance().getUserInfo().getPlatType());
            final boolean finalIsH5 = isH5;
            GameRequestApi.CheckHeadRealName(map, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject result) {
                    // When the server's ret is not 1, the result is only logged and no answer
                    // reaches the caller. A transport error, by contrast, answers not verified.
                    int ret = result.optInt("ret");
                    if (ret == 1) {
                        // Storing the server's flags means later calls, once isVerified is 1, are
                        // answered locally.
                        ZGSDKBase.getInstance().getUserInfo().setIsVerified(result.optJSONObject("data").optInt("isVerified"));
                        ZGSDKBase.getInstance().getUserInfo().setIsAdult(result.optJSONObject("data").optInt("isAdult"));
                        buildCheckHadRealNameBack(finalIsH5, result.optJSONObject("data").optInt("isVerified") == 1, result.optJSONObject("data").optInt("isAdult") == 1);
                    } else {
                        Log.i(TAG, "ret:" + result);
                    }
                }

                @Override
                public void onError(String ret) {
                    buildCheckHadRealNameBack(finalIsH5, false, false);
                }
            });

        }

    }

    /**
     * Here the flags are the strings "1" and "0", unlike the ints in buildVerifyData. H5 results
     * go through consumeWebCallbackWithFinish with double quotes escaped; other results go out as
     * a JNI event.
     */
    private static void buildCheckHadRealNameBack(boolean isH5, boolean isVerified, boolean isAdult) {
        JSONObject data = new JSONObject();
        try {
            data.put("isVerified", isVerified ? "1" : "0");
            data.put("isAdult", isAdult ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isH5) {
            JsAsyncEvents.consumeWebCallbackWithFinish(JNIDefine.CHECK_HAD_REAL_NAME, data.toString().replace("\"", "\\\""));
        } else {
            JNIEvent.onEvent(JNIEvent.CHECK_USER_VERIFY_INFO_RESULT, data.toString());
        }

    }

    /**
     * The raw data string is forwarded as is. result is shared by both callback methods. A
     * response with ret other than 1 is passed whole to onError, so the server's own msg is reused
     * as the failure text.
     */
    public static void modifyUserInfo(final Context context, String data) {
        final JSONObject result = new JSONObject();
        GameRequestApi.modifyUserInformation(data, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject response) {
                int ret = response.optInt("ret");
                if (ret == 1) {
                    try {
                        result.put("ret", 1);
                        result.put("msg", "修改成功");
                        JNIEvent.onEvent(JNIEvent.RESULT_MODIFY_USER_INFORMATION, result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    onError(response.toString());
                }
            }

            @Override
            public void onError(String ret) {
                Log.d(TAG, "onError->" + ret);
                // If ret parses as JSON, its msg is used. Otherwise, for example for a plain error
                // string, the catch sends ret 0 with a fixed timeout message, so exactly one event
                // is sent on either path.
                try {
                    JSONObject data = new JSONObject(ret);
                    result.put("ret", 0);
                    result.put("msg", data.optString("msg"));
                    JNIEvent.onEvent(JNIEvent.RESULT_MODIFY_USER_INFORMATION, result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        result.put("ret", 0);
                        result.put("msg", "请求超时");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    JNIEvent.onEvent(JNIEvent.RESULT_MODIFY_USER_INFORMATION, result.toString());
                }
                // Only failures show a toast; success sends the event with no toast. An empty msg
                // shows nothing.
                String msg = result.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    XToast.showToast(context, msg);
                }
            }
        });
    }


    /**
     * loginStyle comes from the "loginStyle" key and stays empty when data is not valid JSON. Only
     * ret 1 clears the cached user, and the outcome is logged but not reported to the engine.
     */
    public static void logout(Context context, String data) {
        String loginStyle = "";
        try {
            loginStyle = new JSONObject(data).optString("loginStyle");
        } catch (Exception e) {
            ZGLog.d(TAG, "logout params : " + e.getMessage());
        }
        LoginManager.getInstance().logout(context, loginStyle, new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String result) {
                ZGLog.i(TAG, "logout:" + ret + ",data:" + result);
                if (ret == 1) {
                    ZGSDKBase.getInstance().clearUserInfo();
                }
            }
        });
    }

    /**
     * Returns "1" when the channel SDK has a channel-own entry under that key, otherwise "0".
     */
    public static String isVivoOnline(Context context, String data) {
        return ChannelSDK.getInstance().getChannelOwn("VivoOnline") != null ? "1" : "0";
    }

    /**
     * Each top-level key is copied with optString, so nested values are sent in string form. The
     * report is posted with a null callback, so its outcome is ignored. When string2JSON yields
     * null, nothing is sent.
     */
    public static void reportClientPay(final Context context, String values) {
        JSONObject data = JSONUtils.string2JSON(values);
        if (data != null) {
            HashMap<String, Object> reportData = new HashMap<>();
            String key;
            Iterator<String> iter = data.keys();
            while (iter.hasNext()) {
                key = iter.next();
                reportData.put(key, data.optString(key));
            }
            RequestApi.getInstance().commonRequest(RequestApi.Api("report/cliectPayReport", Api.ApiType.REPORT), reportData, null);
        }
    }

    public static void loadVivoMiniGame(final Context context, String data) {
        // The SDK's returned object is sent to the engine with ret overwritten. SDK ret 1 gives 1,
        // 1008 gives 2, and anything else gives -1.
        ExtManager.getInstance().checkAndDoAction(context, FunctionType.LOAD_VIVO_MINIGAME, JSONUtils.string2JSON(data), null, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int ret, JSONObject data) {
                ZGLog.i(TAG, "loadVivoMiniGame" + ret + " data:" + data.toString());
                if (ret == 1) {
                    try {
                        data.put("ret", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ret == 1008) {
                    try {
                        data.put("ret", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        data.put("ret", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //发送loadMiniGameBack回调
                JNIEvent.onEvent(JNIEvent.LOAD_VIVO_MINIGAME_RESULT, data.toString());
            }
        });
    }

    /**
     * The result is only logged; no engine event is sent.
     */
    public static void startVivoMiniGame(final Context context, String data) {
        ExtManager.getInstance().checkAndDoAction(context, FunctionType.START_VIVO_MINIGAME, JSONUtils.string2JSON(data), null, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int ret, JSONObject data) {
                ZGLog.i(TAG, "startVivoMiniGame:" + ret + "data:" + data.toString());
                //不需要外部回调
            }
        });
    }


    public static void launchGameCenter(final Context context, String data) {

        // The action is posted to the main thread, and its result is only logged.
        ThreadUtils.runOnMainThread(() ->

                ExtManager.getInstance().checkAndDoAction(context, FunctionType.LAUNCH_GAME_CENTER, JSONUtils.string2JSON(data), null, new ICommonCallback<JSONObject>() {
                    @Override
                    public void onFinished(int ret, JSONObject data) {
                        ZGLog.i(TAG, "launchGameCenter:" + ret + "data:" + data.toString());
                    }
                })
        );
    }

    /**
     * The context is cast to Activity on the main thread, so any other Context type throws
     * ClassCastException there.
     */
    public static void userAccountCancellation(final Context netContext, String paramsDataFromGame) {
        ThreadUtils.runOnMainThread(() ->
                ZenAccountCancelRegulationDialog.getInstance().showNoticeDialog((Activity) netContext)
        );
    }


    /**
     * Returns the LoginManager value unchanged; both arguments are ignored.
     */
    public static String supportPayList(Context context, String param) {
        return LoginManager.getInstance().channelMallPayPage();
    }


    /**
     * Only logs; no dialog is shown and no event is sent.
     */
    public static void showRealNameDialog(Context context, String paramsDataFromGame) {
        Log.d(TAG, "un support");
    }


    /**
     * 游戏中心退出登录时，清除用户信息并返回登录页
     */
    public static void registerGameLogoutListener() {
        // Registered after each successful SDK login in thirdLogin. The listener clears the cached
        // user before handling message 13 with the fixed URI string. Because handleMessage is
        // called directly, the message runs at once on the listener's calling thread instead of
        // being queued on the handler.
        LoginManager.getInstance().registerGameLogoutListener(new LoginManager.GameLogoutListener() {
            @Override
            public void logout() {
                ZGLog.e("GameLogout", "返回登录页");
                Message m = Message.obtain();
                m.what = 13;
                m.obj = "365you://cg/swiAccount/enter";
                ZGSDKBase.getInstance().clearUserInfo();
                EngineConfig.getGameSDKJava().getSequHandler().handleMessage(m);

            }

        });
    }


    public static void getProductInfo(Context context, String paramsStr) {
        JSONObject paramsJson = JSONUtils.string2JSON(paramsStr);
        // At least one of "inapps" or "subs" must be present; if both are absent or null, a
        // failure is reported and the call stops.
        if (paramsJson.isNull("inapps") && paramsJson.isNull("subs")) {
            notifyProductInfoResult(0, "data json 非法", "");
            return;
        }

        try {
            List<String> skus = new ArrayList<>();
            List<String> subs = new ArrayList<>();

            // Each array holds objects with a "productId" key. For example,
            // {"inapps":[{"productId":"a"}]} gives skus ["a"] and subs []. A missing productId
            // makes getString throw, and the catch then reports 0 with the exception message.
            JSONArray inapps = paramsJson.optJSONArray("inapps");
            if (inapps != null) {
                for (int i = 0; i < inapps.length(); i++) {
                    skus.add(inapps.getJSONObject(i).getString("productId"));
                }
            }

            JSONArray subsArray = paramsJson.optJSONArray("subs");
            if (subsArray != null) {
                for (int i = 0; i < subsArray.length(); i++) {
                    subs.add(subsArray.getJSONObject(i).getString("productId"));
                }
            }

            // A false return means no current payment method supports the query, and the fixed
            // unsupported message is reported. Otherwise the SDK callback reports 1 with the data,
            // or 0 with data.toString() as the message.
            boolean isSupport = PayManager.getInstance().getProductInfo(skus, subs, new ICommonCallback<Object>() {
                @Override
                public void onFinished(int ret, Object data) {
                    if (ret == 1) {
                        notifyProductInfoResult(1, "Success", data);
                    } else {
                        notifyProductInfoResult(0, data.toString(), "");
                    }
                }
            });

            if (!isSupport) {
                notifyProductInfoResult(0, "现有支付方式不支持该操作", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyProductInfoResult(0, e.getMessage(), "");
        }

    }


    /**
     * 商品信息查询结果回调 (2042)
     */
    private static void notifyProductInfoResult(int ret, String msg, Object data) {
        // The event body holds ret, msg and data, where data is "" on every failure path in this
        // class.
        JNIEvent.onEvent(JNIEvent.RESULT_QUERY_PRODUCT_INFO, new ZGJsonBuilder().addRet(ret).addMsg(msg).add("data", data).build().toString());
    }

}
