/*
 * Routes the game's login, bind, logout, exit and account-switch calls to a registered channel
 * adapter, chosen by name from ChannelSDK's login list. It also sends the server login request
 * with device and config fields added, and builds the login-name and payment-type lists given to
 * the game. A successful login() stores the channel name in loginBaseName. exit, logout,
 * switchAccount, getSupportAccountSwitch, channelMallPayPage and combineResult read that name
 * later. When it is empty, they fall back to the only channel if exactly one is registered.
 * login() also keeps its context in mLoginContext, which the server-response handler uses for the
 * guide dialog.
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.ibase.ILoginBase;
import com.lannoria.channelcore.interactive.CustomGuideHandler;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.channelcore.utils.TimeoutHandler;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKSwitchInfo;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.DeviceUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.function.FunctionExtProxy;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理渠道 SDK 登陆相关功能
 */
public class LoginManager {
    /**
     * Static map from channel login names to the names reported to the game, shared by every
     * caller. registerGameSdkName adds or overwrites entries, and getLoginSDK and getLoginSDKList
     * read it.
     */
    private static final Map<String, String> sdkNameAdapter = new HashMap<>();
    static {
        sdkNameAdapter.put("GUEST_LOGIN", "guest_88");
        sdkNameAdapter.put("WX_LOGIN", "wx_88");
        sdkNameAdapter.put("PHONE_LOGIN", "phone_88");
    }

    /**
     * Keys are names the game may pass and values are the channel names tried in their place; for
     * example, a request for FB_LOGIN can match a channel registered as FACEBOOK_LOGIN.
     */
    private static final Map<String, String> sdkNameHositoryAdapter = new HashMap<>();
    static {
        //找不到对应登录渠道时，改用映射的旧渠道名再找一次
        sdkNameHositoryAdapter.put("PHONE_LOGIN", "CENTER_LOGIN");
        sdkNameHositoryAdapter.put("FB_LOGIN", "FACEBOOK_LOGIN");
    }

    public static final String TAG = "channel";
    /**
     * Set in getLoginSDK from the adapter whose game name is "YSDK", then read by compatibleYSDK.
     * It stays 0 until then, which selects the wx_88/ysdk_qq branch.
     */
    int ysdkVersion;
    /**
     * Holds a single listener; each registerGameLogoutListener call replaces the previous one.
     */
    private GameLogoutListener gameLogoutListener;

    /**
     * Holder idiom: the instance is created when getInstance first touches InnerClass, and the
     * JVM's class initialization makes that creation happen once.
     */
    private static class InnerClass {
        private static final LoginManager ins = new LoginManager();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return InnerClass.ins;
    }

    /**
     * Caches switch responses keyed by the swList value. Only successful responses are stored, so
     * a failed key is requested again on the next call.
     */
    private Map<String, JSONObject> mSwitchMap = new HashMap<>();

    /**
     * 按 key 获取 SDK 开关配置，获取到的结果会被缓存
     *
     * @param key     请求参数swList的值
     * @param request 请求回调接口
     */
    public void getSdkSwitch(final String key, final RequestApi.RequestCallback request) {
        // On a cache hit the callback runs synchronously on the caller's thread, and no request is
        // made.
        if (mSwitchMap.containsKey(key)) {
            request.onFinished(mSwitchMap.get(key));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("swList", key);
        RequestApi.getInstance().commonRequest(
                RequestApi.Api("uroute/getSdkContent", Api.ApiType.COMMON),
                params,
                1,
                new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject json) {
                        ZGLog.i(TAG, "get switch: " + key + ", response: " + json);
                        // The stored object is the same instance handed to this and every later
                        // caller for the key.
                        mSwitchMap.put(key, json);
                        request.onFinished(json);
                    }

                    @Override
                    public void onError(String err) {
                        ZGLog.e(TAG, "get switch: " + key + ", error: " + err);
                        request.onError(err);
                    }
                }
        );
    }

    /**
     * 一键登录
     *
     * @param context    应用上下文
     * @param loginStyle 登录方式，没有传空字符串
     * @param loginInfo  登录附加参数，交给渠道登录处理
     * @param callback   登录结果回调
     */
    private Context mLoginContext;
    /**
     * The game callback gets the code and message before the success side effects run. A callback
     * that reads getLoginBaseName() inside onFinished therefore still sees the previous channel
     * name.
     */
    public void login(Context context, String loginStyle, JSONObject loginInfo, ICommonCallback<String> callback) {
        mLoginContext = context;
        final ChannelOwn own = searchChannelOwn(loginStyle);
        // Reports the login start with the resolved channel name, or "unknown" when no channel
        // matched.
        LaunchTimeManager.loginReq(own != null ? own.getMeta().getName() : "unknown", 1, null, 0, null);
        if (own != null) {
            thirdLogin(context, own, loginInfo, (code, loginRet) -> {
                ZGLog.i(TAG, "login: ON_USER_LOGIN_PLAT_SUCCESS");
                callback.onFinished(code, loginRet == null ? "" : loginRet.getMsg());
                // Code 1 is success, and code 7 is reported to LaunchTimeManager with type 3
                // instead of the failure type 2; any other code counts as failure.
                if (code == 1) {
                    // Only a successful login changes loginBaseName, and logout does not reset it.
                    loginBaseName = own.getMeta().getName();
                    LiveEventBus.get("on_user_login_plat_succ").post("");
                    ThreadUtils.runOnMainThread(() -> {
                        VerifiedManager.getInstance().getVerifiedConfigSwitch(context);
                    });
                    String cc = ZGSDKBase.getInstance().getUserJson().optString("isSdkCC");
                    LaunchTimeManager.loginEnd(1, own.getMeta().getName(), String.valueOf(code), cc, null, null);
                } else if (code == 7) {
                    LaunchTimeManager.loginEnd(3, own.getMeta().getName(), String.valueOf(code), loginRet == null ? "" : loginRet.getMsg(), loginRet == null ? "" : loginRet.getThirdCode(), loginRet == null ? "" : loginRet.getThirdMsg());
                } else {
                    LaunchTimeManager.loginEnd(2, own.getMeta().getName(), String.valueOf(code), loginRet == null ? "" : loginRet.getMsg(), loginRet == null ? "" : loginRet.getThirdCode(), loginRet == null ? "" : loginRet.getThirdMsg());
                }
            });
        } else {
            // No channel matched, so the game gets code 6 with the localized error text followed
            // by the requested style; for example, "…error :FOO_LOGIN".
            callback.onFinished(6, context.getResources().getString(R.string.zg_sdk_login_style_error) + " :" + loginStyle);
            LaunchTimeManager.loginEnd(2, "unknown", "", "未找到游戏调用的登录类型：" + loginStyle, null, loginStyle);
        }
    }

    /**
     * Resolution order is: exact name whose adapter has a login base, then the only registered
     * login channel whatever its name, then the legacy name from sdkNameHositoryAdapter. With
     * exactly one channel the legacy lookup is never reached. The login list holds only channels
     * with a login base, so the channel returned always has one.
     */
    private static ChannelOwn searchChannelOwn(String loginStyle) {
        ZGLog.d(TAG, "login action name = " + loginStyle);
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelLoginList();
        ChannelOwn own = null;
        for (ChannelOwn temp : channelOwnList) {
            // The comparison is called on the channel's name, so a null loginStyle simply matches
            // nothing here. HashMap.containsKey(null) is false, so the legacy lookup below also
            // finds nothing for null.
            if (temp.getMeta().getName().equals(loginStyle) && temp.getAdapter().getLoginBase() != null) {
                own = temp;
                break;
            }
        }

        if (own == null && channelOwnList.size() == 1) {
            //只有一个登录渠道的话，直接调用
            own = channelOwnList.get(0);
        }

        if (own == null) {
            if (sdkNameHositoryAdapter.containsKey(loginStyle)) {
                String loginStyleHistory = sdkNameHositoryAdapter.get(loginStyle);
                for (ChannelOwn historyTemp : channelOwnList) {
                    if (historyTemp.getMeta().getName().equals(loginStyleHistory) && historyTemp.getAdapter().getLoginBase() != null) {
                        own = historyTemp;
                        break;
                    }
                }
            }
        }
        return own;
    }

    /**
     * Resolves the channel with the same rules as login, and reports bindState 1 for code 1, 2 for
     * code 7 and 0 otherwise. The result is merged into the LoginRet's ext JSON and passed to the
     * game as a string.
     */
    public void bind(Context context, String bindStyle, JSONObject loginInfo, ICommonCallback<String> callback) {
        ChannelOwn own = searchChannelOwn(bindStyle);
        if (own != null) {
            own.getAdapter().getLoginBase().bind(context, loginInfo, new ICommonCallback<LoginRet>() {
                @Override
                public void onFinished(int code, LoginRet valueObj) {
                    JSONObject extInfo = valueObj.getExtJson();
                    if(extInfo == null) {
                        extInfo = new JSONObject();
                    }
                    try {
                        if (code == 1) {
                            extInfo.put("bindState", 1);
                            extInfo.put("msg", "success");
                        } else if (code == 7) {
                            extInfo.put("bindState", 2);
                        } else {
                            extInfo.put("bindState", 0);
                        }
                    } catch (Exception e) {
                        ZGLog.d(TAG, "bind: " + e.getMessage());
                    }
                    callback.onFinished(code, extInfo.toString());
                }
            });
        } else {
            // No matching channel: code 1404 with a fixed message, and the login base is never
            // called.
            callback.onFinished(1404, "绑定功能暂不支持");
        }
    }

    /**
     * 调用渠道登录，渠道未初始化完成时先等待初始化结果
     */
    private void thirdLogin(Context activity, ChannelOwn own, JSONObject loginInfo, final ICommonCallback<LoginRet> callback) {
        ZGLog.d(TAG, "thirdLogin  name = " + own.getMeta());
        IChannelAdapter adapter = own.getAdapter();
        final ILoginBase loginBase = adapter.getLoginBase();
        // A channel without a login base fails at once with code 6, and login is not attempted.
        if (loginBase == null) {
            callback.onFinished(6, new LoginRet("该渠道未实现登录接口"));
            return;
        }
        // An initialized adapter logs in immediately. Otherwise InitManager waits for the init
        // result, so the callback may arrive later and on a different call stack.
        if (adapter.isInitSuccess()) {
            loginBase.login(activity, loginInfo, callback);
        } else {
            InitManager.getInstance().initWaitTimeout(activity, own, (initCode, initExt) -> {
                ZGLog.d(TAG, "初始化结果等到 code：" + initCode + " data:" + initExt);
                if (initCode == 1) {
                    loginBase.login(activity, loginInfo, callback);
                } else {
                    // Init failures are turned into login code 6; the init code goes into the
                    // message and initExt into the LoginRet.
                    callback.onFinished(6, new LoginRet(0, "初始化失败 code:" + initCode, initExt));
                }
            });
        }
    }

    /**
     * 登陆请求
     */
    public void realLoginReq(String url, HashMap<String, Object> params, final ILoginReqCallback callback) {
        // Adds fields directly to the caller's params map: iaMark, optional supportType, whatever
        // appendQueryParameter adds, optional chAdInfo, vco and zone. The caller's map holds all
        // of these afterwards.
        params.put("iaMark", AndroidUtils.getIpAddrMask());
        if (!TextUtils.isEmpty(ChannelBaseConfig.getLoginSupportType())) {
            params.put("supportType", ChannelBaseConfig.getLoginSupportType());
        }
        ChannelBaseConfig.appendQueryParameter(params);
        String md5Key = BaseUtils.md5Str(url);
        // The value comes from a function-proxy action and is added only when non-empty.
        String chAdInfo = (String) FunctionExtProxy.getInstance().doAction(ZGSDKBase.getInstance().getApplicationContext(), FunctionType.GET_DOUYIN_XINGTU, null);
        if (!TextUtils.isEmpty(chAdInfo)) {
            params.put("chAdInfo", chAdInfo);
        }
        appendDeviceParams(params);
        RequestApi.getInstance().commonRequest(
                RequestApi.Api(url, Api.ApiType.COMMON),
                params,
                1,
                md5Key,
                17,
                new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject json) {
                        // A missing ret field reads as 0 and so falls into the toast branch. Code
                        // 1 stores the user info.
                        int code = json.optInt("ret");
                        if (code == 1) {
                            ZGSDKBase.getInstance().setUserInfo(json);
                        } else if (code == 5009) {
                            // Uses the context from the most recent login() call, which is null if
                            // login() has not been called on this instance.
                            CustomGuideHandler.getInstance().showCustomGuideDialog(mLoginContext, json);
                        } else if (code != 5001
                                && code != 1017
                                && code != 5005
                                && code != 5006
                                && code != 5007
                                ) {
                            // For any code not listed above, the server's msg is toasted, or data
                            // when msg is empty. The listed codes show nothing here.
                            String tip1 = json.optString("msg");
                            String tip2 = json.optString("data");
                            if (!TextUtils.isEmpty(tip1) && ZGSDKBase.getInstance().getApplicationContext() != null) {
                                XToast.showToast(ZGSDKBase.getInstance().getApplicationContext(), tip1);
                            } else if (!TextUtils.isEmpty(tip2)) {
                                XToast.showToast(ZGSDKBase.getInstance().getApplicationContext(), tip2);
                            }
                        }
                        // The caller is told about every server response whatever its ret value.
                        // onError is reserved for request failures reported by RequestApi.
                        callback.onSuccess(code, json);
                    }

                    @Override
                    public void onError(String err) {
                        callback.onError(err);
                    }
                }
        );
    }

    /**
     * vco is a JSON object of 1/0 flags from the DeviceUtils checks plus the emulator name, and is
     * put into params as a JSONObject, not a string.
     */
    private void appendDeviceParams(HashMap<String, Object> params) {
        Context context = ZGSDKBase.getInstance().getApplicationContext();
        ZGJsonBuilder builder = new ZGJsonBuilder();
        JSONObject vco = builder
                .add("isElName", DeviceUtils.getEmulatorName())
                .add("isFa", DeviceUtils.isFrida() ? 1 : 0)
                .add("isMk", DeviceUtils.isMagisk() ? 1 : 0)
                .add("isEl", DeviceUtils.isEmulator() ? 1 : 0)
                .add("isRt", DeviceUtils.isRoot() ? 1 : 0)
                .add("isVn", DeviceUtils.isVpn(context) ? 1 : 0)
                .add("isVn2", DeviceUtils.isVpnInUse() ? 1 : 0)
                .add("isXd", DeviceUtils.isXposed() ? 1 : 0)
                .build();

        params.put("vco", vco);
        params.put("zone", DeviceUtils.getTimeZone());
    }

    /**
     * The request runs only when TimeoutHandler invokes the runnable. params is captured by
     * reference, so changes the caller makes before then are sent, and realLoginReq adds its
     * fields to that same map.
     */
    public void loginReq(String url, HashMap<String, Object> params, final ILoginReqCallback callback) {
        Runnable onTimeOut = new Runnable() {
            @Override
            public void run() {
                realLoginReq(url, params, callback);
            }
        };
        TimeoutHandler.startTimeout(onTimeOut);
    }

    public void registerGameSdkName(String channelSdkName, String gameSdkName) {
        // Empty names are ignored. A repeated channel name overwrites the earlier mapping for all
        // later getLoginSDK calls.
        if (TextUtils.isEmpty(channelSdkName) || TextUtils.isEmpty(gameSdkName)) {
            return;
        }
        sdkNameAdapter.put(channelSdkName, gameSdkName);
    }

    /**
     * Empty until the first successful login; it then names the channel whose login base handles
     * the current session.
     */
    private String loginBaseName = "";

    public String getLoginBaseName() {
        return loginBaseName;
    }

    /**
     * Returns a new list of the channel-side names; HashMap gives no order guarantee.
     */
    public ArrayList<String> getLoginSDKList() {
        return new ArrayList<>(sdkNameAdapter.keySet());
    }


    /**
     * 注册的登录渠道列表
     */
    public JSONArray getLoginSDK() {
        // Each mapped name is stored at its channel's index in the login list, and Android's
        // JSONArray pads the positions of skipped channels with null. For example, if channel 0
        // has no mapping and channel 1 maps to "wx_88", the array is [null, "wx_88"].
        JSONArray jsonArray = new JSONArray();
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelLoginList();
        try {
            for (int i = 0; i < channelOwnList.size(); i++) {
                ChannelOwn own = channelOwnList.get(i);
                if (own.getAdapter().getLoginBase() != null) {
                    String gameSdkName = sdkNameAdapter.get(own.getMeta().getName());
                    ZGLog.d(TAG, "获取gameSdkName类型：" + gameSdkName);
                    if (!TextUtils.isEmpty(gameSdkName)) {
                        jsonArray.put(i, gameSdkName);
                        if("YSDK".equals(gameSdkName)){
                            ysdkVersion = own.getAdapter().getMaxSDKVersion();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no mapped channel, the list defaults to a single "guest".
        if (jsonArray.length() < 1) {
            try {
                jsonArray.put(0, "guest");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //注册了 CENTER_LOGIN 时只返回它
        if(sdkNameAdapter.containsKey("CENTER_LOGIN")){
            JSONArray arr2 = new JSONArray();
            arr2.put(sdkNameAdapter.get("CENTER_LOGIN"));
            return arr2;
        }
        compatibleYSDK(jsonArray);
        return jsonArray;
    }

    /**
     * 适配新版ysdk
     */
    private void compatibleYSDK(JSONArray logins) {
        // Replaces "YSDK" with names based on the recorded version, appended at the end. Version
        // 230 gives "guest", while 9999 or anything below 220 gives "wx_88" and "ysdk_qq". The
        // appended names are never "YSDK" again.
        for(int i=0;i < logins.length(); i++){
            String key = logins.optString(i, "");
            if(key.equals("YSDK")){
                logins.remove(i);
                ZGLog.i("YSDKImpl", "ysdk version: " + ysdkVersion);
                if(ysdkVersion != 9999 && ysdkVersion >= 220){
                    logins.put("guest");
                }else{
                    logins.put("wx_88");
                    logins.put("ysdk_qq");
                }
            }
        }
    }

    /**
     * Uses the logged-in channel, or the sole channel when none has logged in. It returns false
     * when neither applies or the name matches no channel.
     */
    public boolean exit(Context activity) {
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelLoginList();
        if (TextUtils.isEmpty(loginBaseName)) {
            if (channelOwnList.size() == 1) {
                return channelOwnList.get(0).getAdapter().getLoginBase().exit(activity);
            }
        } else {
            for (ChannelOwn temp : channelOwnList) {
                if (temp.getMeta().getName().equals(loginBaseName)) {
                    return temp.getAdapter().getLoginBase().exit(activity);
                }
            }
        }
        return false;
    }

    /**
     * 登出
     *
     * @param context 应用上下文
     */
    public void logout(Context context, ICommonCallback<String> callback) {
        logout(context, "", callback);
    }

    /**
     * 登出
     *
     * @param context   应用上下文
     * @param logoutKey 要登出的渠道名，为空时使用当前登录的渠道
     */
    public void logout(Context context, String logoutKey, final ICommonCallback<String> callback) {
        // A non-empty logoutKey must equal a channel name exactly; the legacy names and the
        // single-channel fallback are not tried. An empty key uses loginBaseName, or the sole
        // channel when no login has succeeded.
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelLoginList();
        ChannelOwn loginOwn = null;
        if (TextUtils.isEmpty(logoutKey)) {
            if (!TextUtils.isEmpty(loginBaseName)) {
                for (ChannelOwn temp : channelOwnList) {
                    if (temp.getMeta().getName().equals(loginBaseName)) {
                        loginOwn = temp;
                        break;
                    }
                }
            } else {
                if (channelOwnList.size() == 1) {
                    loginOwn = channelOwnList.get(0);
                }
            }
        } else {
            for (ChannelOwn temp : channelOwnList) {
                if (temp.getMeta().getName().equals(logoutKey)) {
                    loginOwn = temp;
                    break;
                }
            }
        }
        if (loginOwn != null) {
            loginOwn.getAdapter().getLoginBase().logout(context, callback);
        } else {
            // Code 2 means no channel was resolved, and the game's callback is still invoked once.
            callback.onFinished(2, "do not find channel sdk");
        }
    }

    /**
     * 获取当前登录渠道的切换账号开关，找不到渠道时返回 "2"
     */
    public String getSupportAccountSwitch() {

        // Same resolution as exit: the logged-in channel, or the only channel when loginBaseName
        // is empty.
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelLoginList();
        ChannelOwn channelOwn = null;
        if (!TextUtils.isEmpty(loginBaseName)) {
            for (ChannelOwn temp : channelOwnList) {
                if (temp.getMeta().getName().equals(loginBaseName)) {
                    channelOwn = temp;
                    break;
                }
            }
        } else {
            if (channelOwnList.size() == 1) {
                channelOwn = channelOwnList.get(0);
            }
        }

        if (channelOwn != null) {
            return channelOwn.getAdapter().getLoginBase().getSupportAccountSwitch();
        }
        return "2";
    }

    /**
     * 切换账号
     */
    public void switchAccount(final Context context, JSONObject loginInfo, final ICommonCallback<LoginRet> callback) {
        // Resolves the channel with the same rules as getSupportAccountSwitch. Without a match the
        // game gets code 2 at once.
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelLoginList();
        ChannelOwn channelOwn = null;
        if (!TextUtils.isEmpty(loginBaseName)) {
            for (ChannelOwn temp : channelOwnList) {
                if (temp.getMeta().getName().equals(loginBaseName)) {
                    channelOwn = temp;
                    break;
                }
            }
        } else {
            if (channelOwnList.size() == 1) {
                channelOwn = channelOwnList.get(0);
            }
        }

        if (channelOwn != null) {
            channelOwn.getAdapter().getLoginBase().switchAccount(context, loginInfo, new ICommonCallback<LoginRet>() {
                @Override
                public void onFinished(int code, LoginRet valueObj) {
                    // The verified-config refresh runs after every switch result, successful or
                    // not, and it is posted to the main thread before the game callback runs.
                    ThreadUtils.runOnMainThread(() -> {
                        VerifiedManager.getInstance().getVerifiedConfigSwitch(context);
                    });
                    callback.onFinished(code, valueObj);
                }
            });
        } else {
            callback.onFinished(2, new LoginRet("do not find channel sdk"));
        }

    }


    /**
     * 获取渠道商城最终支持的支付方式
     */
    public String channelMallPayPage() {
        // Reads the full owner list, not the login list. For example, if channel A supports [ALI]
        // and B supports [WX, ALI], supportType becomes "ALI,WX,ALI"; duplicates are kept. If
        // several channels share the logged-in name, the last one is selected because the loop
        // does not break.
        if (TextUtils.isEmpty(loginBaseName)) {
            return "";
        }
        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelOwnList();
        String supportType = "";
        ChannelOwn ownSelect = null;
        for (ChannelOwn temp : channelOwnList) {
            if (temp.getMeta().getName().equals(loginBaseName)) {
                ownSelect = temp;
            }
            if (!TextUtils.isEmpty(supportType)) {
                supportType = supportType + ",";
            }
            supportType = supportType + array2String(temp.getAdapter().getChannelSupportPayType());
        }
        if (ownSelect == null) {
            return "";
        }
        // A channel with its own pay type combines it with only its own supported types.
        // Otherwise, the types of all channels are used with an empty own type.
        if (!TextUtils.isEmpty(ownSelect.getAdapter().getChannelOwnPayType())) {
            return combineResult(ownSelect.getAdapter().getChannelOwnPayType(), array2String(ownSelect.getAdapter().getChannelSupportPayType()));
        } else {
            return combineResult("", supportType);
        }
    }

    public void registerGameLogoutListener(GameLogoutListener listener){
        this.gameLogoutListener = listener;
    }

    public void notifyGameLogout(){
        gameLogoutListener.logout();
    }

    /**
     * 根据支持类型和渠道自有支付组合
     */
    private String combineResult(String payType, String supportType) {
        // checkType falls back to 3 when no switch info is loaded, and values other than 0–3
        // produce an empty string. For example, with supportType "ALI,WX", payType "OWN" and
        // loginBaseName "X": type 2 gives "ALI,WX,OWN", type 1 gives "ALI,WX,OWN,SHOP_X", and
        // types 0 and 3 give "SHOP_X".
        ZGSDKSwitchInfo info = ZGBaseConfig.getSwitch();
        int checkType = info != null ? info.getCheckSwitch() : 3;
        StringBuilder sb = new StringBuilder();
        switch (checkType) {
            case 2:
                if (!TextUtils.isEmpty(supportType)) {
                    sb.append(supportType);
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(payType)) {
                    sb.append(payType);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(supportType)) {
                    sb.append(supportType);
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(payType)) {
                    sb.append(payType).append(",");
                }
                sb.append("SHOP_" + loginBaseName);
                break;
            case 0:
                sb.append("SHOP_" + loginBaseName);
                break;

            case 3:
                sb.append("SHOP_").append(loginBaseName);
                break;
        }
        return sb.toString();
    }

    /**
     * Joins the entries with commas, in order; an empty array gives an empty string.
     */
    private static String array2String(String[] array) {
        String result = "";
        for (int i = 0; i < array.length; i++) {
            if (i != 0) {
                result = result + ",";
            }
            result = result + array[i];
        }
        return result;
    }

    /**
     * onSuccess receives every server response with its ret code, including failures such as 5009;
     * onError carries only request-level errors.
     */
    public interface ILoginReqCallback {
        public void onSuccess(int code, JSONObject json);
        public void onError(String errorMsg);
    }

    /**
     * Implemented by the game and called through notifyGameLogout.
     */
    public interface GameLogoutListener {
        public void logout();
    }
}
