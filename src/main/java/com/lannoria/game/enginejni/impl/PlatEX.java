/*
 * Exposes native platform features to the game engine and to in-game web pages through public
 * static methods, most of which take a Context and a JSON or plain-text string. Each method either
 * returns a string answer at once or reports later through JNIEvent.onEvent with an event id, and
 * some also settle a pending web callback through JsAsyncEvents. The work itself is handed to SDK
 * singletons such as ZGSDK, FunctionExt, LoginManager and ReportManager, and UI work is posted
 * through ThreadUtils.runOnMainThread. Static fields carry state between calls: back-press timing,
 * the DNS call count, download tasks keyed by url, and a cached mini-program scheme. gotoImagePick
 * must run before uploadUserIcon, because it sets the GamePhotoHelper directory that the upload's
 * rename step reads.
 */
package com.lannoria.game.enginejni.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannoria.bind.BindDialog;
import com.lannoria.channelcore.ChannelBaseConfig;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.download.IDownloadListener;
import com.lannoria.download.ZGDownLoadUtils;
import com.lannoria.download.ZGDownloadInfo;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.function.push.PushManager;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.game.activitycenter.ActivitiesHandler;
import com.lannoria.game.activitycenter.JsAsyncEvents;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.h5game.ZenH5GameActivity;
import com.lannoria.game.ibase.IZGCallback;
import com.lannoria.game.service.GameRequestApi;
import com.lannoria.game.utils.GamePhotoHelper;
import com.lannoria.guide.GuideDialog;
import com.lannoria.guide.ShowGuideCallback;
import com.lannoria.inline.game.HWInlineManager;
import com.lannoria.inline.game.InlineGameManager;
import com.lannoria.log.ConfigCenter;
import com.lannoria.log.LogcatMonitor;
import com.lannoria.panel.AuthorizeCodePanel;
import com.lannoria.panel.PanelUtils;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareListener;
import com.lannoria.www.agreement.AgreementManager;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.customer.CustomerHelper;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.sdkcompose.PathManager;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.utils.DeviceUtils;
import com.lannoria.www.utils.NetConfigUtils;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.AppUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.FileUtils;
import com.melrevo.utils.IntervalsUtils;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.PathUtils;
import com.melrevo.utils.ResUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.utils.ZipUtils;
import com.melrevo.widget.XToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatEX {

    /**
     * Log tag used by most calls in this class; the download, clipboard and report paths log under
     * their own tags.
     */
    private static final String TAG = "PExt";

    /**
     * Time in ms of the last back-press that did not exit. Only the private handleExit writes it,
     * and it compares the next press against it with a 2500 ms window.
     */
    public static long exitTime;// 对应的退出游戏的时间
    /**
     * Written at the end of every switchGame call, even when the switch threw, so it holds the
     * time of the last attempt rather than the last success.
     */
    public static long switchGameTime;// 对应的切换游戏的时间

    /**
     * Maps a download url to the task id returned by ZGDownLoadUtils.startDownload, so a repeat
     * downloadFile call for the same url finds the existing task instead of starting another.
     * Entries are added here and never removed.
     */
    private static Map<String, String> downloadkeyMap = new HashMap<>();

    // ---------------------- IO Start ----------------

    /**
     * 原生与js约定的dismiss方法
     */
    public static String dismissOriginalLoadingDialog(final Context context, String param) {
        // Called on the caller's thread: LoadingHelper posts the view removal to the main thread
        // itself, so the result is known here without waiting for the main thread.
        try {
            // Any exception becomes an error text instead of being thrown, so the engine always
            // receives a string.
            return EngineConfig.getGameSDKJava().getLoadingHelper().dismissLoadingDialog();
        } catch (Exception e) {
            return "removeView loading error:" + e.getMessage();
        }
    }

    /**
     * 获取 Url String 列表
     */
    public static String getDomainList(Context context, String param) {
        // The host list comes from the local network config and is returned as parseNetHost
        // produces it, with nothing added.
        return NetConfigUtils.parseNetHost(context);
    }

    /**
     * Counts the refreshDnsIp calls that reached a counting branch. Together with hasGet it
     * decides whether a call answers with local IPs or asks the HTTP DNS function.
     */
    static int dnsRetryCount = 0;
    /**
     * Becomes true once an HTTP DNS reply with a v4Ips array has been parsed, and is never reset.
     */
    static boolean hasGet = false;

    /**
     * 获取DnsIP 列表
     */
    public static void refreshDnsIp(final Context context, String param) {
        // Builds {"v4Ips":[...]} from the comma-separated local list and drops empty items, so
        // "a,,b" gives two entries. The first call sends this local list at once. The second asks
        // the HTTP DNS function. Later calls send the local list again once a DNS reply has
        // arrived, and ask again if none has. Every answer goes out as NOTIFY_IP_RET. The catch
        // keeps the key present, with an empty array, if splitting fails.
        String string = NetConfigUtils.parseNetIp(context);
        final JsonObject jsonObject = new JsonObject();
        final JsonArray jsonArray = new JsonArray();
        try {
            if (TextUtils.isEmpty(string)) {
                jsonObject.add("v4Ips", jsonArray);
            } else {
                String[] split = string.split(",");
                for (String ip : split) {
                    if (!TextUtils.isEmpty(ip)) {
                        jsonArray.add(ip);
                    }
                }
                jsonObject.add("v4Ips", jsonArray);
            }
        } catch (Exception e) {
            jsonObject.add("v4Ips", jsonArray);
        }
        //首次回调，直接返回本地ip
        if (dnsRetryCount == 0) {
            dnsRetryCount++;
            JNIEvent.onEvent(JNIEvent.NOTIFY_IP_RET, jsonObject.toString());
            return;
        } else if (dnsRetryCount != 1 && hasGet) {
            if (dnsRetryCount > 1) {
                //已获取过dnsip，直接返回本地ip
                dnsRetryCount++;
                JNIEvent.onEvent(JNIEvent.NOTIFY_IP_RET, jsonObject.toString());
                return;
            }
            return;
        } else {
            //第二次回调或尚未获取到时，请求dnsip
            dnsRetryCount++;
            // The callback sends an event only on code 1, so any other code leaves this call
            // without a reply. The DNS addresses are merged into the array that already holds the
            // local IPs, so the event carries both. When data is null or has no v4Ips, only the
            // local list is sent.
            FunctionExt.getInstance().checkAndDoAction(context, FunctionType.TENCENT_HTTP_DNS, null, new ICommonCallback<JSONObject>() {
                @Override
                public void onFinished(int code, JSONObject data) {
                    if (code == 1) {
                        if (data != null) {
                            try {
                                JSONArray v4Ips = data.getJSONArray("v4Ips");
                                hasGet = true;
                                buildIpv4Arr(jsonArray, v4Ips);
                                jsonObject.add("v4Ips", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JNIEvent.onEvent(JNIEvent.NOTIFY_IP_RET, jsonObject.toString());
                    }
                }
            });
        }
    }

    /**
     * Appends each DNS address that is not already in the array, comparing strings. For example,
     * local [a,b] plus DNS [b,c] gives [a,b,c]. The whole array is scanned again for each address,
     * so the cost grows with the product of the two sizes.
     */
    private static void buildIpv4Arr(JsonArray jsonArray, JSONArray v4Ips) throws JSONException {
        for (int i = 0; i < v4Ips.length(); i++) {
            String dnsIp = v4Ips.getString(i);
            Iterator<JsonElement> iterator = jsonArray.iterator();
            boolean flag = false;
            while (iterator.hasNext()) {
                if (!TextUtils.isEmpty(dnsIp) && dnsIp.equals(iterator.next().getAsString())) {
                    flag = true;
                }
            }
            //还未添加
            if (!flag) {
                jsonArray.add(dnsIp);
            }
        }
    }

    // ---------------------- IO End --------------------

    private static String sScheme = "";

    /**
     * 游戏退出 success = 1 ; fail = 0 ;
     */
    public static String handleExit(Context context, String param) {
        // Returns "1" only when ZGSDK.exit reports that it handled the exit. Otherwise the private
        // handleExit runs with false, which only records the press time and returns false, so the
        // answer is "0". The recorded time still feeds the 2500 ms window that exitGame uses.
        final boolean bResult;
        boolean isExited = ZGSDK.getInstance().exit(context);
        if (isExited) {
            bResult = true;
        } else {
            bResult = handleExit(context, false);
        }
        return convertStr(bResult);
    }

    /**
     * 游戏退出
     *
     * @param param 1 : 直接结束应用; 其他: 再按一次退出
     */
    public static void exitGame(Context context, String param) {
        // ZGSDK gets the first chance to handle the exit. A param that parses to 1 kills the app
        // at once. Any other value needs two presses within 2500 ms: the first shows the exit_key
        // toast and the second kills the app.
        boolean isExited = ZGSDK.getInstance().exit(context);
        if (isExited) {
            return;
        }
        int exitType = BaseUtils.parseInt(param);
        if (exitType == 1) {
            ZGActivityLifecycle.getInstance().killApp();
        } else {
            boolean bResult = handleExit(context, true);
            if (!bResult) {
                XToast.showToast(context, R.string.exit_key, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * @param isOldExitGame 是否来自 exitGame 调用
     */
    private static boolean handleExit(final Context context, boolean isOldExitGame) {
        // Double-press check. A first press at t=10000 stores exitTime and returns false. A second
        // press at t=11500 is 1500 ms later, under 2500, so the app is killed. A second press at
        // t=13000 is 3000 ms later, so it only moves exitTime forward. With isOldExitGame false
        // the kill branch is skipped and only the time is stored.
        if (isOldExitGame && System.currentTimeMillis() - exitTime < 2500) {
            ZGActivityLifecycle.getInstance().killApp();
            return true;
        }
        exitTime = System.currentTimeMillis();
        return false;
    }

    // ----------------------Activity Start-------------------

    /**
     * 显示H5活动web窗口
     */
    public static void showWebDialog(final Context context, final String param) {
        // Needs a non-empty param and a non-null context. The context is cast to Activity on the
        // main thread, so it must be one.
        if (TextUtils.isEmpty(param) || context == null) {
            Log.d(TAG, "params error");
            return;
        }
        ThreadUtils.runOnMainThread(
                () -> ActivitiesHandler.getInstance().showActivities((Activity) context, param));
    }
    // ----------------------Activity End-------------------

    /**
     * 播放视频，结果通过事件回调游戏
     *
     * @param param 包含 sessionId、opCode 等
     */
    public static void playVideo(final Context context, final String param) {
        // Maps the video function's result for the game. Code 1 with data.ready 1 gives ret 5.
        // Code 1 otherwise gives ret 1 with progress "1". Code 3 gives ret 2 with progress taken
        // from data.progress. Any other code gives ret 3 with progress "0". sessionId and opCode
        // are copied from the request into the reply, and desc carries data.msg.
        final JSONObject json = JSONUtils.string2JSON(param);
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.START_VIDEO, json,
                new ICommonCallback<JSONObject>() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        int ret = 3; //1:成功，2:等待，3:失败,5:视频已存在
                        String desc = "0";
                        if (code == 1) {
                            int isReady = data.optInt("ready", 0);
                            if (isReady == 1) {
                                //已准备就绪
                                ret = 5;
                            } else {
                                desc = "1";
                                ret = 1;
                            }
                        } else if (code == 3) {
                            //开始下载
                            ret = 2;
                            desc = data.optString("progress");
                        }

                        //回调参数
                        JSONObject callRet = new ZGJsonBuilder().addRet(ret).add("sessionId", json.opt("sessionId"))
                                .add("desc", data.opt("msg")).add("progress", desc).add("opCode", json.optString("opCode")).build();
                        //返回给游戏播放结果
                        JNIEvent.onEvent(JNIEvent.PLAY_VIDEO_NOTIFY, callRet.toString());

                        ZGLog.d(TAG, "播放视频结果：" + code + "  data:" + data + " params:" + json);
                    }
                });
    }

    /**
     * Opens one of six pages chosen by the "type" field. Types 1 to 4 show agreement pages
     * directly; 5 and 6 launch SDK panels posted to the main thread. A non-Activity context, an
     * empty param, bad JSON, a missing type or any other number does nothing.
     */
    public static void showUserPrivacyProtocol(Context context, final String param) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
        } catch (JSONException e) {
            jsonObject = null;
        }
        if (jsonObject == null || jsonObject.optInt("type", -1) == -1) {
            return;
        }

        switch (jsonObject.optInt("type", -1)) {
            case 1:
                //用户协议
                AgreementManager.getInstance().showUserAgreement(context);
                break;
            case 2:
                //隐私协议
                AgreementManager.getInstance().showPrivacyAgreement(context);
                break;
            case 3:
                //儿童协议
                AgreementManager.getInstance().showChildAgreement(context);
                break;
            case 4:
                //第三方信息共享
                AgreementManager.getInstance().showThridAgreement(context);
                break;
            case 5:
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.LAUNCH_SDK_PANEL_PERSON, null);
                    }
                });
                break;
            case 6:
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.LAUNCH_SDK_PANEL_PERMISSION, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取下载目录，需要存储权限但未授权时返回null
     */
    public static String getDownloadDir(Context context, String param) {
        // Returns null when the platform needs runtime permission checks and read-external-storage
        // is not granted, and the absolute path of the PathManager download dir otherwise. Callers
        // must handle null.
        if (PermissionUtils.needCheckPermissions(context)
                && !PermissionUtils.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            return null;
        }
        return PathManager.getInstance().getDownloadDir().getAbsolutePath();
    }

    /**
     * 上传用户头像
     *
     * @param param 本地图片路径
     */
    public static void uploadUserIcon(final Context context, String param) {
        // A missing file gives ret -1 at once. Otherwise the file bytes are uploaded under the
        // name "avatar_crop.jpg". Every outcome ends in a single RESULT_UPLOAD_USER_ICON event: a
        // null reply, a network error or a thrown exception gives ret -1, and a server ret other
        // than 1 is shown as a toast and passed through unchanged.
        try {
            final File file = new File(param);
            if (!file.exists()) {
                JNIEvent.onEvent(JNIEvent.RESULT_UPLOAD_USER_ICON, new ZGJsonBuilder()
                        .add("ret", -1)
                        .add("data", "文件不存在！")
                        .build().toString());
                return;
            }
            GameRequestApi.UploadUserIcon(context, "avatar_crop.jpg", BaseUtils.fileToBytes(file),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject json) {
                            if (json == null) {
                                JNIEvent.onEvent(JNIEvent.RESULT_UPLOAD_USER_ICON, new ZGJsonBuilder()
                                        .add("ret", -1)
                                        .add("data", "net work unkonw error")
                                        .build().toString());
                                return;
                            }
                            int ret = json.optInt("ret", -1);
                            String data = json.optString("data");
                            if (ret != 1) {
                                XToast.showToast(context, data);
                                JNIEvent.onEvent(JNIEvent.RESULT_UPLOAD_USER_ICON, json.toString());
                                return;
                            }
                            // On success, data holds the server's image url. When
                            // GamePhotoHelper.mGameDir is set by gotoImagePick, the local file is
                            // moved to the file name taken from that url and then copied to a
                            // second name, the lower-cased md5 of the url, so both names exist in
                            // that dir. Without mGameDir only the event is sent.
                            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(GamePhotoHelper.mGameDir)) {
                                File md5File = new File(GamePhotoHelper.mGameDir,
                                        BaseUtils.md5Bytes(data.getBytes()).toLowerCase(Locale.getDefault()));
                                File urlFile = new File(GamePhotoHelper.mGameDir, BaseUtils.getFileNameFromUrl(data));
                                file.renameTo(urlFile);
                                FileUtils.copyFile(urlFile, md5File);
                                XToast.showToast(context, R.string.upload_success);
                            }
                            JNIEvent.onEvent(JNIEvent.RESULT_UPLOAD_USER_ICON, json.toString());
                        }

                        @Override
                        public void onError(String msg) {
                            JNIEvent.onEvent(JNIEvent.RESULT_UPLOAD_USER_ICON, new ZGJsonBuilder()
                                    .add("ret", -1)
                                    .add("data", msg)
                                    .build().toString());
                        }
                    });
        } catch (Exception e) {
            JNIEvent.onEvent(JNIEvent.RESULT_UPLOAD_USER_ICON, new ZGJsonBuilder()
                    .add("ret", -1)
                    .add("data", "upload with exception:" + e.getMessage())
                    .build().toString());
        }
    }

    /**
     * 上报游戏错误堆栈
     */
    public static void buglyErrorStackReport(Context context, String param) {
        // An unparseable param is dropped silently. A valid one goes to the error-stack report
        // function, whose callback only logs, whatever code it gets.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
        } catch (Exception e) {
        }
        if (jsonObject == null) {
            return;
        }
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.BUGLY_ERROR_STACK_REPORT, jsonObject, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int code, JSONObject data) {
                ZGLog.i("bugly", " report success");
            }
        });
    }

    /**
     * Offline calls are ignored. state defaults to 1, so a missing field or bad JSON counts as
     * agreeing and only an explicit non-1 state rejects. For example, {"state":0} rejects and ""
     * agrees.
     */
    public static void setPrivacyState(Context context, String param) {
        if (!AndroidUtils.isConnected(context)) return;
        int state = 1;
        try {
            JSONObject jsonObject = new JSONObject(param);
            state = jsonObject.getInt("state");
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }
        if (state == 1) {
            PromptAgreement.agreementProtocol();
        } else {
            PromptAgreement.rejectProtocol();
        }
    }

    /**
     * 查询用户协议状态
     */
    public static String getPrivacyPolicyState(Context context, String param) {
        // Answers {"state":1} when the agreement has been accepted and {"state":0} otherwise.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", PromptAgreement.hasAgreement() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * sdkVersion
     */
    public static String getSdkVersion(Context context, String param) {
        return String.valueOf(ZGBaseConfig.getSdkVersion());
    }

    // ---------------------Platform Payment Start ------------------------

    /**
     * 支付
     *
     * @param param 支付参数，含 goodsid、needprotect 等
     */
    public static void pay(Context context, final String param) {
        // The param is parsed once for ZGSDK.pay. If parsing fails, the callback runs right away
        // with code 1018 and "", and the SDK is never called.
        JSONObject json = null;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject finalJson = json;
        // 付费回调
        ICommonCallback<String> callback = new ICommonCallback<String>() {

            @Override
            public void onFinished(int code, String data) {

                // Each callback parses the original param again. putOpt writes goodsid back as the
                // string from optString, so a numeric goodsid becomes text and a missing one
                // becomes "". For example, {"goodsid":12} is sent back as {"goodsid":"12"}.
                JSONObject orangeJson = null;
                try {
                    orangeJson = new JSONObject(param);
                    orangeJson.putOpt("goodsid", orangeJson.optString("goodsid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Code 1 tells the engine 1 and closes web callback 35 as finished. Code 1020 is
                // ignored. Codes 1021 and 1099 forward the raw param as engine event 154. Every
                // other code takes the failure branch below.
                if (code == 1) {
                    ZGLog.i(TAG, "OnEvent onPayBack: 1" + orangeJson.toString());
                    EngineConfig.getGameEngine().onOrangeBack(1, orangeJson.toString());
                    JsAsyncEvents.consumeWebCallbackWithFinish(35, param);
                } else if (code == 1020) {
                    return;
                } else if (code == 1021 || code == 1099) {
                    EngineConfig.getGameEngine().engineOnEvent(154, param);
                    return;
                } else {
                    // 需要保护时通知游戏
                    if (orangeJson != null && orangeJson.optBoolean("needprotect")) {
                        ZGLog.i(TAG, "OnEvent 104: " + String.valueOf(true));
                        JNIEvent.onEvent(104, String.valueOf(true));
                    }
                    if (code == 1018) {
                        EngineConfig.getGameEngine().onOrangeBack(0, data);
                    } else {
                        boolean isConsume = false;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (code == 1006) {
                                jsonObject.putOpt("errorCode", 2);
                            } else {
                                jsonObject.putOpt("errorCode", 0);
                            }
                            jsonObject.put("data", data);
                            isConsume = JsAsyncEvents.consumeWebCallbackWithError(35, code, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // isConsume stays false when building the error JSON throws, so the engine
                        // is still told.
                        if (!isConsume) {
                            int engineCode = 0;
                            if (code == 1006) {
                                engineCode = 2;
                            }
                            EngineConfig.getGameEngine().onOrangeBack(engineCode, orangeJson.toString());
                        }
                    }
                }
            }
        };
        if (finalJson == null) {
            ZGLog.d(TAG, "pay failed! invoke param is null!");
            callback.onFinished(1018, "");
            return;
        }
        ZGSDK.getInstance().pay(context, finalJson, callback);
    }

    private static void payResultStatistics(Context context, boolean payResult, JSONObject param) {
        StatisticManager.getInstance().eventAchieved(context,
                payResult ? StatisticsEvent.PAY_SUCCEED : StatisticsEvent.PAY_FAILED, param);
    }

    // ---------------------Platform Payment End ------------------------


    /**
     * App公共参数
     */
    public static String getCommonUrlParams(Context context, String param) {
        // Same as getGameCommonUrlParams with an empty map.
        return getGameCommonUrlParams(context, null);
    }

    /**
     * Game公共参数
     */
    public static String getGameCommonUrlParams(Context context, HashMap<String, Object> params) {
        // Adds engineVersion, as JSON text, only for engine types 5 or 8 with a non-empty
        // engineVersion object. Adds supportType when it is non-empty, lets ChannelBaseConfig add
        // its own keys, then appends the base params and encodes the map as a url query string. A
        // non-null map passed in is changed in place.
        if (params == null) {
            params = new HashMap<>();
        }

        if ((EngineConfig.mEngineType == 5
                || EngineConfig.mEngineType == 8)) {
            if (EngineConfig.engineVersion != null && EngineConfig.engineVersion.keys().hasNext()) {
                params.put("engineVersion", EngineConfig.engineVersion.toString());
            }
        }

        if (!TextUtils.isEmpty(ChannelBaseConfig.getAllSupportType())) {
            params.put("supportType", ChannelBaseConfig.getAllSupportType());
        }

        ChannelBaseConfig.appendQueryParameter(params);

        return NetworkUtils.map2UrlParam(RequestUtils.appendBaseParams(params));
    }

    /**
     * The request JSON needs "url" and "urlTag". getString throws when either is missing, and that
     * is reported as state 0. It may also carry a "param" object whose fields are sent with the
     * request. The reply always arrives as GAME_HTTP_REQUEST_RESULT with url and urlTag echoed so
     * the game can match it: state 1 with the response text, or state 0 with a reason in sdkMsg.
     */
    public static void gameHttpRequest(Context context, String req) {

        String url = "";
        String urlTag = "";
        if (req != null && !TextUtils.isEmpty(req)) {
            JSONObject reqJson = null;
            try {
                ZGLog.d(TAG, "req params:" + req);
                reqJson = new JSONObject(req);
                url = reqJson.getString("url");
                urlTag = reqJson.getString("urlTag");
            } catch (Exception e) {
                JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT,
                        buildRequestResult(url, urlTag, 0, null, "param is illegal,not json form or not required fields!:" + e.getMessage()));
                return;
            }
            if (TextUtils.isEmpty(url)) {
                JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT, buildRequestResult(url, urlTag, 0, null, "param is illegal,can not transform 2 json!"));
                return;
            }
            JSONObject param = null;
            try {
                if (reqJson != null && reqJson.has("param")) {
                    param = reqJson.getJSONObject("param");
                }
            } catch (Exception e) {
                JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT,
                        buildRequestResult(url, urlTag, 0, null, "param is illegal,not json form or not required fields!:" + e.getMessage()));
                return;
            }
            String finalUrlTag = urlTag;
            String finalUrl = url;
            INetworkListener netWorkListener = new INetworkListener() {
                @Override
                public void onZGFinished(JSONObject respond) {
                    ZGLog.d(TAG, finalUrl + " 请求成功返回线程类型：" + Thread.currentThread().getName());
                    JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT,
                            buildRequestResult(finalUrl, finalUrlTag, 1, respond.toString(), "sdk request succeed!"));
                }

                @Override
                public void onError(String error) {
                    ZGLog.d(TAG, finalUrl + " 请求失败返回线程类型：" + Thread.currentThread().getName());
                    JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT,
                            buildRequestResult(finalUrl, finalUrlTag, 0, null, "sdk request failed,reason: " + error));
                }
            };

            // atv falls back to "0" when the base info has none, lch comes from CUidTools, and the
            // third header is a fixed marker with the value "game".
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("atv",
                    TextUtils.isEmpty(ZGBaseConfig.getBaseInfo().getAtv()) ? "0" : ZGBaseConfig.getBaseInfo().getAtv());
            headerMap.put("lch", CUidTools.getLch());
            headerMap.put("http_remove_auto_tag", "game");

            ZGHttp request = new ZGHttp.HttpBuilder().url(dealUrl(url)).zgMethod(buildRequestMap(param))
                    .header(headerMap).callback(netWorkListener).build();

            // Sending is asynchronous; the listener above reports from whatever thread the network
            // layer calls it on, and the logs record that thread's name.
            NetworkManager.getInstance().sendMsg(request);

        } else {
            JNIEvent.onEvent(JNIEvent.GAME_HTTP_REQUEST_RESULT, buildRequestResult(url, urlTag, 0, null, "empty data!"));
        }
    }

    /**
     * For example, "a/b" becomes "a/b?encType=3" and "a/b?x=1" becomes "a/b?x=1&encType=3". A url
     * that already holds encType gets a second copy.
     */
    private static String dealUrl(String url) {
        // Every game request url gets encType=3 appended to its query.
        return String.format("%s%sencType=3", url, url.contains("?") ? "&" : "?");
    }

    /**
     * Copies the top-level keys of the param object into a map with their raw values, so nested
     * objects and arrays stay as org.json objects. A null input gives an empty map.
     */
    private static HashMap<String, Object> buildRequestMap(JSONObject jsonObject) {
        HashMap<String, Object> params = new HashMap<>();
        if (jsonObject == null) {
            return params;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                params.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;

    }

    /**
     * "data" is left out when it is null or empty, so a failure reply holds only url, urlTag,
     * state and sdkMsg.
     */
    private static String buildRequestResult(String url, String urlTag,
                                             int status, String data, String sdkMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            result.put("urlTag", urlTag);
            result.put("state", status);
            if (data != null && !TextUtils.isEmpty(data)) {
                result.put("data", data);
            }
            result.put("sdkMsg", sdkMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Lbs信息
     */
    public static void getLBSInfo(Context context, String param) {
        ZGLog.w("Action", "LBS no support");
    }

    /**
     * A missing gameId or bad JSON sets the id to 0, because the default is still in place after
     * the caught exception.
     */
    public static void changeGameId(final Context context, String param) {
        int gameId = 0;
        try {
            JSONObject jsonObject = new JSONObject(param);
            gameId = jsonObject.getInt("gameId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZGBaseConfig.getGameInfo().setGameId(gameId);
    }

    /**
     * 修改游戏版本号
     */
    public static void changeGameVersion(final Context context, String param) {
        // Same pattern as changeGameId: bad JSON or a missing field sets version 0.
        int gameVersion = 0;
        try {
            JSONObject jsonObject = new JSONObject(param);
            gameVersion = jsonObject.getInt("gameVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZGBaseConfig.getGameInfo().setGameVersion(gameVersion);
    }

    /**
     * 游戏检查更新回调，设置游戏版本号
     */
    public static void onGameCheckUpdateCallback(Context context, String param) {
        // param is a bare integer string such as "105", not JSON. Non-numeric text leaves the
        // version unchanged.
        try {
            ZGLog.d(TAG, "设置游戏版本：" + param);
            ZGBaseConfig.getGameInfo().setGameVersion(Integer.parseInt(param.toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private File mkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Before returning, the same name also settles any pending web callback registered for
     * GET_PACKAGE_NAME.
     */
    public static String getPackageName(Context context, String param) {
        String packageName = context.getApplicationContext().getPackageName();
        JsAsyncEvents.consumeWebCallbackWithFinish(JNIDefine.GET_PACKAGE_NAME,packageName);
        return packageName;
    }

    /**
     * 短信跳转参数是电话
     *
     * @param param   "telphone 短信电话"
     */
    public static void gotoMMS(Context context, String param) {
        AndroidUtils.gotoMMS(context, param);
    }

    /**
     * 拨号跳转参数是电话
     *
     * @param tel     电话
     */
    public static void gotoDial(final Context context, final String tel) {
        // Offline, only a toast is shown. Online with no logged-in user, the number is dialed at
        // once. With a user logged in, a non-cancelable dialog shows the user id and has a button
        // that dials and closes it, while the close button only dismisses it.
        if (!AndroidUtils.isConnected(context)) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ZGSDKBase.getInstance().getUserInfo() == null) {
                    AndroidUtils.gotoDial(context, tel);
                    return;
                } else {
                    String uid = ZGSDKBase.getInstance().getUserInfo().getUserId();
                    AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.SimpleTransparentDialog).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    // The layout is set after show(), and its views are then looked up on the
                    // dialog's window; keep this order so the lookups below find views in the
                    // installed layout.
                    alertDialog.show();
                    alertDialog.setContentView(ResUtils.getLayout(context, "cy_kefu_dial_layout"));
                    Window window = alertDialog.getWindow();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }

                    ImageView closeImageView = (ImageView) window
                            .findViewById(ResUtils.getViewId(context, "kefu_dial_closeBtn"));
                    closeImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    TextView uidTextView = (TextView) window.findViewById(ResUtils.getViewId(context, "kefu_dial_id"));
                    // An empty uid leaves the layout's default text in place.
                    if (!TextUtils.isEmpty(uid)) {
                        uidTextView.setText("ID:    " + uid);
                    }

                    ImageView payImageView = (ImageView) window
                            .findViewById(ResUtils.getViewId(context, "kefu_dial_payLayout"));
                    payImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            AndroidUtils.gotoDial(context, tel);
                            alertDialog.dismiss();
                        }
                    });
                }

            }
        });
    }

    // 跳转浏览器
    public static void gotoBrowser(Context context, String url) {
        AndroidUtils.gotoBrowser(context, url);
    }

    /**
     * 拍照（已停用）
     */
    @Deprecated
    public static void gotoImageCapture(final Context context, final String param) {
        ZGLog.d(TAG, "ACTION 52 已经停用");
    }

    /**
     * 拍照或相册选取
     */
    public static void gotoImagePick(final Context context, String param) {
        // Stores the upload flag (true by default) and the target dir in GamePhotoHelper statics,
        // which the photo flow and uploadUserIcon read later. Then, on the main thread, photoType
        // 0 starts capture and 1 starts picking; other types and an empty path do nothing. Bad
        // JSON is only printed.
        try {
            ZGLog.i(TAG, "gotoImagePick params:" + param);
            JSONObject jsonObject = new JSONObject(param);
            String path = jsonObject.optString("path");
            if (TextUtils.isEmpty(path)) {
                ZGLog.i(TAG, "gotoImagePick error: pic path is empty!");
                return;
            }
            GamePhotoHelper.uploadImg = jsonObject.optBoolean("isUpload", true);
            GamePhotoHelper.mGameDir = path;
            final int photoType = jsonObject.optInt("photoType");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (photoType == 0){
                        GamePhotoHelper.getImageCaptureWithPerm(context);
                    }else if (photoType == 1){
                        GamePhotoHelper.gotoImagePickWithPerm(context);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ----------------------- 游戏数据聚合对接Start -------------------------

    /**
     * 游戏数据上报
     *
     * @param param   以 | 分隔的上报数据
     */
    public static void reportGameDataNew(Context context, final String param) {
        // Launch-timing hook for any text containing "H5GC", split on '|'. When field 4 is "1001",
        // field 5 "1008" marks the game request and "1009" marks game end, passing field 6 when
        // present. For example, "H5GC|x|x|x|1001|1009|abc" calls gameEnd("abc", null). Every
        // param, matched or not, is then reported on a worker thread.
        if (!TextUtils.isEmpty(param) && param.contains("H5GC")) {
            String[] params = param.split("\\|");
            if (params.length >= 6) {
                if ("1001".equals(params[4])) {
                    String bChildState = params[5];
                    if ("1008".equals(bChildState)) {
                        LaunchTimeManager.gameReq();
                    } else if ("1009".equals(bChildState)) {
                        LaunchTimeManager.gameEnd(params.length > 6 ? params[6] : null, null);
                    }
                }
            }
        }
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().gameReport(false, param);
            }
        });
    }

    // ----------------------- 游戏数据聚合对接End -------------------------

    // ------------------------下载------------------
    private static final String DOWNLOADFILE = "DOWNLOADFILE";
    /**
     * One listener is built per url, and that url is the taskId in every event so the game can
     * tell downloads apart. Result events use ret 1 for success, 2 for failure, 3 for paused and 4
     * for removed, and each is also reported with its own event id and the text "msg#url".
     */
    protected static IDownloadListener buildListener(final String url) {
        return new IDownloadListener() {
            //是否开始下载
            boolean isdownloadstart = true;
            @Override
            public void onNotYetStart() {
                ZGLog.i("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onNotYetStart");
            }

            @Override
            public void onPending() {
                ZGLog.e("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onPending");
            }

            @Override
            public void onRunning(ZGDownloadInfo zgDownloadInfo) {
                ZGLog.e("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onRunning:" + zgDownloadInfo.toString());
                if (isdownloadstart) {
                    // 开始下载回调
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("taskId", url);
                        JNIEvent.onEvent(JNIEvent.START_DOWNLOAD_NOTICE, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isdownloadstart = false;
                }

                // 下载进度回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("taskId", url);
                    jsonObject.put("progress", zgDownloadInfo.getProgress());
                    JNIEvent.onEvent(JNIEvent.DOWNLOADING_NOTICE, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPaused(ZGDownloadInfo zgDownloadInfo) {
                ZGLog.e("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onPaused:" + zgDownloadInfo.toString());
                // 下载暂停回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", 3);
                    jsonObject.put("msg", "paused");
                    jsonObject.put("taskId", url);
                    jsonObject.put("path", zgDownloadInfo.getTargetPath());
                    JNIEvent.onEvent(JNIEvent.DOWNLOAD_RESULT_NOTICE, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportDownLoadEvent(3019, "paused", url);
            }

            @Override
            public void onSuccessful(ZGDownloadInfo zgDownloadInfo) {
                ZGLog.e("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onSuccessful:" + zgDownloadInfo.toString());
                // 下载成功回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", 1);
                    jsonObject.put("msg", "success");
                    jsonObject.put("taskId", url);
                    jsonObject.put("path", zgDownloadInfo.getTargetPath());
                    JNIEvent.onEvent(JNIEvent.DOWNLOAD_RESULT_NOTICE, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportDownLoadEvent(3007, "success", url);
            }

            @Override
            public void onFailed(ZGDownloadInfo zgDownloadInfo, int errorCode, String errorMsg, Exception e) {
                ZGLog.e("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onFailed:" + zgDownloadInfo + " |code:" + errorCode + " | msg:" + errorMsg);
                // 下载失败回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", 2);
                    jsonObject.put("msg", errorMsg);
                    jsonObject.put("taskId", url);
                    jsonObject.put("path", "");
                    JNIEvent.onEvent(JNIEvent.DOWNLOAD_RESULT_NOTICE, jsonObject.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The report text joins the error message and the exception's message with '#',
                // for example "timeout#read failed".
                reportDownLoadEvent(3006, errorMsg + "#" + e.getMessage(), url);
            }

            @Override
            public void onAdd(ZGDownloadInfo zgDownloadInfo) {
                ZGLog.e("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onAdd:" + zgDownloadInfo.toString());
            }

            @Override
            public void onRemove(ZGDownloadInfo zgDownloadInfo) {
                ZGLog.e("cowboy", "UpdateApkHelper --> ZGDownloadListener --> onRemove:" + zgDownloadInfo.toString());
                // 移除下载任务回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", 4);
                    jsonObject.put("msg", "remove");
                    jsonObject.put("taskId", url);
                    jsonObject.put("path", zgDownloadInfo.getTargetPath());
                    JNIEvent.onEvent(JNIEvent.DOWNLOAD_RESULT_NOTICE, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reportDownLoadEvent(3020, "remove", url);
            }
        };
    }

    /**
     * 上报下载信息
     */
    private static void reportDownLoadEvent(int EventId, String msg, String taskId) {
        // Sent under report type 3 with the text "msg#taskId", where taskId is the url.
        ReportManager.getInstance().eventReport(
                3,
                EventId,
                msg + "#" + taskId);
    }

    /**
     * 启动下载
     */
    public static void downloadFile(Context context, String params) {
        // A url without a known task, or without a target file, starts a new download into the
        // DOWNLOADFILE external dir, named after the url's file name, and its task id is stored.
        // For a known task, state 4 sends an immediate success result with the saved path, and
        // state 2 shows a downloading toast; any other state does nothing.
        JSONObject jsonObject = JSONUtils.string2JSON(params);
        final String url = jsonObject.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Looks up the task id saved by an earlier call. For a new url the map gives null, and
        // that null is passed to getDownloadInfo as is.
        ZGDownloadInfo zgDownloadInfo = ZGDownLoadUtils.getDownloadInfo(downloadkeyMap.get(url));
        String targetPath = ZGDownLoadUtils.getDownloadFile(url);
        ZGLog.e("wings", "zgDownloadInfo --> zgDownloadInfo -->" + zgDownloadInfo);
        if (zgDownloadInfo != null && !TextUtils.isEmpty(targetPath)) {
            ZGLog.e("wings", "zgDownloadInfo.getState()" + zgDownloadInfo.getState());
            if (zgDownloadInfo.getState() == 4) {
                JSONObject object = new JSONObject();
                try {
                    object.put("ret", 1);
                    object.put("msg", "success");
                    object.put("taskId", url);
                    object.put("path", zgDownloadInfo.getTargetPath());
                    JNIEvent.onEvent(JNIEvent.DOWNLOAD_RESULT_NOTICE, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (zgDownloadInfo.getState() == 2) {
                XToast.showToast(context, R.string.downloading);
            }
        } else {
            // The listener is built before the task starts, so the task's first progress callback
            // already has its per-url listener.
            String taskId = ZGDownLoadUtils.startDownload(url, BaseUtils.getFileNameFromUrl(url), PathUtils.getInstance().getExternalFile(DOWNLOADFILE).getAbsolutePath(), buildListener(url));
            downloadkeyMap.put(url, taskId);
        }
    }

    /**
     * 清除复制的内容
     */
    public static void clearClipboardContent(Context context, String param) {
        // Puts the current primary clip back, then clears the text with setText(null); any failure
        // is only logged.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                ClipData clipData = clipboardManager.getPrimaryClip();
                clipboardManager.setPrimaryClip(clipData);
                clipboardManager.setText(null);
            } catch (Exception e) {
                ZGLog.e("wings", "clearClipboardContent", e);
            }
        }
    }

    /**
     * 读取复制的内容
     *
     * @param param 例如 {"time":5}
     */
    public static String getClipboardContent(final Context context, String param) {
        // Gated twice. allowAccessPrivateApi must pass, and when param is given, a call within its
        // "time" seconds of the last read (5 by default, so 5000 ms) answers ret 0 without
        // reading. A read answers {"ret":1,"text":...}, with "" when the clipboard is empty or
        // holds no text.
        JSONObject result = new JSONObject();
        if (!allowAccessPrivateApi(context)) {
            try {
                result.put("ret", 0);
                result.put("msg", "不允许后台访问剪切板");
            } catch (Exception e) {
                ZGLog.d(TAG, "getClipboardContent error: " + e.getMessage());
            }
            Log.i("action", "访问频繁");
            return result.toString();
        }
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                if (!allowAccessPrivateApi(context) ||
                        (IntervalsUtils.withinInterval("custom_board_content", jsonObject.optInt("time", 5) * 1000))) {
                    result.put("ret", 0);
                    Log.i("action", "访问频繁");
                    return result.toString();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ZGLog.e("wings", "myLooper:" + Looper.myLooper());
        // One-element array, so the Runnable posted to the main thread can write the text back to
        // this call.
        final String[] returnStr = {""};

        // A thread with no Looper reads on the main thread instead and sleeps 500 ms, then returns
        // whatever the posted read has stored by then. A thread with a Looper reads the clipboard
        // directly.
        if (Looper.myLooper() == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager mgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (mgr != null) {
                        if (mgr.hasPrimaryClip() && mgr.getPrimaryClip().getItemCount() > 0) {
                            CharSequence content = mgr.getPrimaryClip().getItemAt(0).getText();
                            if (!TextUtils.isEmpty(content)) {
                                returnStr[0] = content.toString();
                            }
                        }
                    }
                }
            });
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            ClipboardManager mgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (mgr != null) {
                if (mgr.hasPrimaryClip() && mgr.getPrimaryClip().getItemCount() > 0) {
                    CharSequence content = mgr.getPrimaryClip().getItemAt(0).getText();
                    if (!TextUtils.isEmpty(content)) {
                        returnStr[0] = content.toString();
                    }
                }
            }
        }


        try {
            result.put("ret", 1);
            result.put("text", returnStr[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /* 判断是否允许访问剪切板等隐私接口，内嵌游戏场景也允许 */
    private static boolean allowAccessPrivateApi(Context context) {
        // True when ZGActivityLifecycle.isApplicationInForegroundStop() is true or when
        // isInlineGame finds an inline game.
        return ZGActivityLifecycle.isApplicationInForegroundStop() || isInlineGame(context);
    }


    /**
     * "1" when that package is installed and "0" otherwise.
     */
    public static String isWxInstall(Context context, String s) {
        final boolean b = AndroidUtils.isApkInstalled(context, "com.tencent.mm");
        return b ? "1" : "0";
    }

    /**
     * isHost 1 starts a new game Activity here. Engines 1 and 2 map to fixed Activity classes, and
     * engine 6 with h5Type 1 maps to ZenH5GameActivity with url, type and intermodal extras. Any
     * other engine or h5Type shows a param-error toast. Other isHost values hand the raw params to
     * the engine's switchGame.
     */
    public static void switchGame(final Context context, String params) {
        try {
            JSONObject json = new JSONObject(params.toString());
            int isHost = json.optInt("isHost");// 1:启动新游戏页面，其他:交由引擎切换
            int gameId = json.optInt("gameId", 0);
            String orientation = json.optString("orientation");
            String h5GameUrl = json.optString("h5GameUrl");
            int isIntermodalGame = json.optInt("isIntermodalGame", 1);
            String defaultActivity = json.optString("defaultActivity");
            int fromGameId = json.optInt("fromGameId", 0);
            // When optInt yields 0, the field is read again as text and parsed. Text that is not a
            // number throws, the outer catch swallows it, and no Activity starts.
            if (fromGameId == 0) {
                String fromGameIdStr = json.optString("fromGameId");
                if (!TextUtils.isEmpty(fromGameIdStr)) {
                    fromGameId = Integer.parseInt(fromGameIdStr);
                }
            }
            ZGLog.d(TAG, "EngineConfig.EMBED_FROM_GAME_ID=" + ZGBaseConfig.getGameInfo().getGameId());
            int gameEngine = json.optInt("gameEngine");
            int h5Type = json.optInt("h5Type");
            String packageName = json.optString("packageName");
            String gameSrcPath = json.optString("gameSrcPath");
            if (isHost == 1) {
                Intent intent = null;
                switch (gameEngine) {
                    case 1:
                        intent = new Intent();
                        ComponentName componet = new ComponentName(
                                context.getPackageName(),
                                "com.lannoria.basic.Cocos35GameActivity");
                        intent.setComponent(componet);
                        break;
                    case 2:
                        intent = new Intent();
                        ComponentName component = new ComponentName(context.getPackageName(),
                                "com.lannoria.basic.UnityGameActivity");
                        intent.setComponent(component);
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        if (h5Type == 1) {
                            intent = new Intent(context, ZenH5GameActivity.class);
                        }
                        if (intent != null) {
                            intent.putExtra("h5_game_url", h5GameUrl);
                            intent.putExtra("h5_type", h5Type);
                            intent.putExtra("intermodal_game", isIntermodalGame);
                        }
                        break;
                }
                // Engines 3 to 5 and unknown engines leave intent null, as does engine 6 with any
                // h5Type other than 1.
                if (intent == null) {
                    XToast.showToast(context, R.string.start_game_param_error);
                    return;
                }

                // A non-zero fromGameId is added to the user JSON as hostGameId before that JSON
                // goes out as the "user_json" extra.
                JSONObject userJson = ZGSDKBase.getInstance().getUserJson();
                if (fromGameId != 0) {
                    userJson.put("hostGameId", fromGameId);
                    intent.putExtra("user_json", userJson.toString());
                } else {
                    intent.putExtra("user_json", userJson.toString());
                }
                intent.putExtra("game_id", gameId);
                intent.putExtra("game_channel", ZGBaseConfig.getChannel());
                intent.putExtra("game_src_path", gameSrcPath);
                intent.putExtra("game_version", ZGBaseConfig.getGameInfo().getGameVersion());
                if (!TextUtils.isEmpty(orientation)) {
                    intent.putExtra("game_orientation", orientation);
                }
                context.startActivity(intent);
                // 统计上报
                String h5Key = "";
                if (gameEngine == 6) {
                    h5Key = gameEngine + "_" + h5Type;
                } else {
                    h5Key = gameEngine + "";
                }
                GameRequestApi.subGameLoginReport(null, "start", h5Key);
            } else {
                EngineConfig.getGameEngine().switchGame(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchGameTime = System.currentTimeMillis();
    }

    /**
     * 获取游戏安全显示区域
     */
    public static String getWindowSafeSpace(Context context, String param) {

        // Below API 28 cutouts are not queried: the full real screen size is sent as
        // NOTIFY_ORIENTATION_CHANGE and also returned.
        if (Build.VERSION.SDK_INT < 28) {
            notifyOrientationChange(context);

            return getWindowSafeSpaceWithP(context);
        }

        final DisplayCutout displayCutout;
        //最后获得的是否存在刘海的判断
        boolean hasDisplayCutout = false;

        // context must be an Activity on every path. getScreenWH gives the real pixel size,
        // including the system bars.
        int[] realSize = getScreenWH((Activity) context);

        //获取android.view.WindowInsets
        WindowInsets rootWindowInsets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        // Root insets can be null before the view is attached, so the same no-cutout answer and
        // event are used.
        if (rootWindowInsets == null) {
            notifyOrientationChange(context);

            return getWindowSafeSpaceWithP(context);
        }
        displayCutout = rootWindowInsets.getDisplayCutout();
        if (displayCutout != null) {
            hasDisplayCutout = true;
        }

        int width = realSize[0];
        int height = realSize[1];

        if (hasDisplayCutout) {
            // The safe size subtracts the cutout insets from the real size. For example, 2400x1080
            // with left 80 and right 0 gives width "2320" and height "1080". width and height are
            // strings, the insets are numbers.
            String safeWidth = String.valueOf(width - (displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetRight()));
            String safeHeight = String.valueOf(height - (displayCutout.getSafeInsetTop() + displayCutout.getSafeInsetBottom()));
            Log.d(TAG, String.format("safeWidth: %s safeHeight: %s", safeWidth, safeHeight));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("width", safeWidth);
                jsonObject.put("height", safeHeight);
                jsonObject.put("top", displayCutout.getSafeInsetTop());
                jsonObject.put("bottom", displayCutout.getSafeInsetBottom());
                jsonObject.put("left", displayCutout.getSafeInsetLeft());
                jsonObject.put("right", displayCutout.getSafeInsetRight());
                JNIEvent.onEvent(JNIEvent.NOTIFY_ORIENTATION_CHANGE, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        // With no cutout only the full size is returned, and unlike the branches above no event is
        // sent.
        return getWindowSafeSpaceWithP(context);
    }

    /**
     * Returns the full real screen size as strings, with no insets and no event.
     */
    private static String getWindowSafeSpaceWithP(Context context) {
        int[] realSize = getScreenWH((Activity) context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", "" + realSize[0]);
            jsonObject.put("height", "" + realSize[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private static void notifyOrientationChange(Context context) {
        int[] realSize = getScreenWH((Activity) context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", "" + realSize[0]);
            jsonObject.put("height", "" + realSize[1]);
            JNIEvent.onEvent(JNIEvent.NOTIFY_ORIENTATION_CHANGE, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get game version
     */
    public static String getGameVersion(Context context, String params) {
        return String.valueOf(ZGBaseConfig.getGameInfo().getGameVersion());
    }

    /**
     * 获取当前缩放窗口大小
     */
    public static String getAppWindowSize(Context context, String params) {
        // On API 24 and above, in multi-window mode, the answer is the window size from
        // getAppWindowSize(Activity). Otherwise it is the full real screen size from getScreenWH.
        // The numbers here are ints, unlike the strings in getWindowSafeSpace.
        ZGJsonBuilder json = null;
        // Android 7.0以后是支持分屏的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isInMultiWindowMode = false;
            if (context instanceof Activity) {
                isInMultiWindowMode = ((Activity) context).isInMultiWindowMode();
                if (isInMultiWindowMode) {
                    int[] appWindowSize = getAppWindowSize((Activity) context);
                    json = new ZGJsonBuilder()
                            .add("width", appWindowSize[0])
                            .add("height", appWindowSize[1]);
                }
            }
        }
        if (json == null) {
            int[] realSize = getScreenWH((Activity) context);
            json = new ZGJsonBuilder().add("width", realSize[0]).add("height", realSize[1]);
        }
        String stringJson = json.build().toString();
        return stringJson;
    }

    /**
     * Display.getSize reports the area the app is given, which can be smaller than the real
     * metrics used by getScreenWH, for example in split screen.
     */
    public static int[] getAppWindowSize(Activity context) {
        Window w = context.getWindow();
        Display d = w.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        d.getSize(outSize);
        return new int[]{outSize.x, outSize.y};
    }

    /**
     * Reads the real display metrics, including the areas taken by system bars. Below API 17 the
     * same getRealMetrics is called by reflection, and if that fails the size stays 0x0.
     */
    public static int[] getScreenWH(Activity activity) {
        int width = 0, height = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics d = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(d);
            width = d.widthPixels;
            height = d.heightPixels;
        } else {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metrics);
            } catch (Exception e) {
                e.printStackTrace();
            }
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }

        return new int[]{width, height};
    }

    /**
     * Answers the screen density as {"scale":d}. A pending GET_DIP web callback receives the same
     * JSON with each double quote escaped as \" and is then removed, so it fires only once. The
     * unescaped JSON is what gets returned.
     */
    public static String getDip(Context context, String param) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        JSONObject json = new JSONObject();
        try {
            json.put("scale", density);
        } catch (JSONException e) {
        }
        final IZGCallback callback = JsAsyncEvents.getWebViewCallback(JNIDefine.GET_DIP);
        if (callback != null) {
            String ret = json.toString().replace("\"", "\\\"");
            callback.onFinished(ret);
            JsAsyncEvents.removeWebViewCallback(JNIDefine.GET_DIP);
        }
        return json.toString();
    }

    // 解压下载后的文件
    public static void unzipFile(Context context, String params) {
        // An unparseable param does nothing. An empty sourcePath answers ret "0", and an empty
        // targetPath means the source's own folder. The result always names the archive file in
        // "data", and ret is a string, "1" or "0".
        JSONObject jsonObject = JSONUtils.string2JSON(params);
        if (jsonObject == null) {
            return;
        }
        String sourcePath = jsonObject.optString("sourcePath", "");
        String targetPath = jsonObject.optString("targetPath", "");
        File file = new File(sourcePath);
        if (sourcePath.isEmpty()) {
            JNIEvent.onEvent(JNIEvent.RESULT_UNZIP_FILE, new ZGJsonBuilder()
                    .add("ret", "0")
                    .add("msg", "sourcePath is not null!")
                    .add("data", file.getName())
                    .build().toString());
            return;
        }
        if (targetPath.isEmpty()) {
            targetPath = file.getParent();
        }

        try {
            // The entry check runs before unZip, so an archive with any entry outside the target
            // dir throws first and nothing is extracted; the IOException becomes ret "0".
            checkZipEntries(file, targetPath);
            ZipUtils.unZip(file, targetPath);
            String msg = new ZGJsonBuilder()
                    .add("ret", "1")
                    .add("msg", "unzip success")
                    .add("data", file.getName())
                    .build().toString();
            ZGLog.i(TAG, "unzipFile:" + msg);
            JNIEvent.onEvent(JNIEvent.RESULT_UNZIP_FILE,
                    msg);
        } catch (IOException e) {
            e.printStackTrace();
            JNIEvent.onEvent(JNIEvent.RESULT_UNZIP_FILE, new ZGJsonBuilder()
                    .add("ret", "0")
                    .add("msg", "unzip error")
                    .add("data", file.getName())
                    .build().toString());
        }
    }

    /**
     * 校验压缩包内的条目都解压到目标目录之内
     */
    private static void checkZipEntries(File zip, String targetPath) throws IOException {
        // Resolves each entry against the target dir to a canonical path and throws IOException
        // when the result is neither the dir itself nor under it. For example, with base "/d/out"
        // the entry "../x" resolves to "/d/x", which lacks the prefix "/d/out/", so the check
        // fails. The trailing separator in the prefix stops "/d/outer/x" from passing as inside
        // "/d/out". The ZipFile is closed on every path.
        File baseDir = targetPath == null ? new File("") : new File(targetPath);
        String basePath = baseDir.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String entryPath = new File(baseDir, name).getCanonicalPath();
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                    throw new IOException("zip entry outside target dir: " + name);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * 跳转其他应用
     */
    public static void jumpApplication(Context context, String param) {
        // type 1 copies clipText and launches packageName, and type 2 opens a live room; both send
        // RESULT_FROM_JUMP_APPLICATION. Any other type only opens url, with no result event.
        // Result codes: 1 launched, 0 url handed to a viewer, -1 url failed to open, -2 missing
        // input.
        ZGLog.i(TAG, "jumpApplication:" + param);
        JSONObject jsonObject = JSONUtils.string2JSON(param);
        int type = jsonObject.optInt("type");
        String webUrl = jsonObject.optString("url");
        String platUrl = jsonObject.optString("roomId");
        String packageName = jsonObject.optString("packageName");
        String clipText = jsonObject.optString("clipText");
        int ret = -1;
        switch (type) {
            case 1:
                ret = jumpApplicationWithClipData(context, packageName, clipText, webUrl);
                sendJumpApplicationResult(ret);
                break;
            case 2:
                ret = doJumpTikTokLive(context, webUrl, platUrl);
                sendJumpApplicationResult(ret);
                break;
            default:
                ret = parseUrl(context, webUrl);
                break;
        }
    }

    /**
     * An empty packageName gives -2 at once. Any exception while copying or launching falls back
     * to opening url, and the result then comes from parseUrl.
     */
    private static int jumpApplicationWithClipData(Context context, String packageName, String clipText, String url) {
        if (TextUtils.isEmpty(packageName)) {
            return -2;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, clipText);
            clipboardManager.setPrimaryClip(clipData);
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            return 1;
        } catch (Exception e) {
            ZGLog.e(TAG, e.getMessage());
            return parseUrl(context, url);
        }
    }

    /**
     * Codes other than 0, -1, 1 and -2 are sent with an empty msg.
     */
    public static void sendJumpApplicationResult(int ret) {
        String msg = "";
        switch (ret) {
            case 0:
                msg = "No Activity found to handle Url,Parse Url By Other Application";
                break;
            case -1:
                msg = "No Activity found to handle Url,Open by Inner Browser";
                break;
            case 1:
                msg = "success";
                break;
            case -2:
                msg = "Parameter error or missing";
                break;
            default:
                break;
        }

        String result = new ZGJsonBuilder()
                .add("ret", ret)
                .add("msg", msg)
                .build().toString();
        ZGLog.i(TAG, "sendJumpApplicationResult:" + result);
        JNIEvent.onEvent(JNIEvent.RESULT_FROM_JUMP_APPLICATION, result);
    }

    /**
     * An empty room id falls back to opening webUrl, and so does any failure to start the room
     * link. The result is therefore 1 or parseUrl's code.
     */
    public static int doJumpTikTokLive(Context context, String webUrl, String platUrl) {
        try {
            ZGLog.i(TAG, "jumpTikTok url:" + webUrl + " roomId:" + platUrl);
            if (TextUtils.isEmpty(platUrl)) {
                return parseUrl(context, webUrl);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse("snssdk1128://live?room_id=" + platUrl));
            context.startActivity(intent);
            return 1;
        } catch (Exception e) {
            ZGLog.e(TAG, "jumpTikTok error" + e.getMessage());
            return parseUrl(context, webUrl);
        }
    }

    /**
     * Returns -2 for an empty url, 0 when an ACTION_VIEW Activity was started and -1 when starting
     * it threw.
     */
    private static int parseUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return -2;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            android.util.Log.e(TAG, "parseUrl error" + e.getMessage());
            return -1;
        }
    }

    /**
     * Turns a boolean into the "1" or "0" text the engine reads.
     */
    private static String convertStr(boolean var) {
        return var ? "1" : "0";
    }

    /**
     * Fixed answer, whatever the input.
     */
    public static String isMusicDisabled(Context context, String param) {
        return "0";
    }

    private static void notifyGameReport(JSONObject params) {
        JNIEvent.onEvent(JNIEvent.RESULT_FOR_GAME_REPORT, params.toString());
    }

    public static void pushMsgNotifyGame(Context mContext, String data) {
        JNIEvent.onEvent(JNIEvent.REMOTE_PUSH_MSG_DELIVER, data);
    }

    /**
     * When push is absent, support and reqPush are both false; otherwise reqPush follows
     * needPushDialog. Any exception answers "".
     */
    public static String getPushStatus(final Context mContext, String params) {
        try {
            PushManager manager = PushManager.getInstance();
            JSONObject res = new JSONObject();
            if (manager.hasPush()) {
                res.put("support", true);
                res.put("reqPush", manager.needPushDialog(mContext));
            } else {
                res.put("support", false);
                res.put("reqPush", false);
            }
            Log.i(TAG, "->" + res);
            return res.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 游戏推送弹窗展示
     */
    public static void showPushDialog(Context context, String param) {
        // The dialog opens only when needPushDialog says so, and its callback result is only
        // logged.
        if (PushManager.getInstance().needPushDialog(context)) {
            PushManager.getInstance().showPushDialog(context, new ICommonCallback() {
                @Override
                public void onFinished(int code, Object data) {
                    Log.i(TAG, "code:" + code + "  data:" + data);
                }
            });
        } else {
            Log.d(TAG, "no need show");
        }
    }

    /***
     * 查询通知权限状态，结果通过事件回调游戏
     */
    public static void reqPermissionStatus(Context context, String param) {
        // Sends {"notification":true|false} as REQ_PERMISSION_STATUS_RET. If reading the state
        // throws, no event is sent.
        try {
            boolean canNotify = AppUtils.areNotificationsEnabled(context);
            JSONObject result = new JSONObject();
            try {
                result.put("notification", canNotify);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZGLog.d(TAG, "enabled:" + canNotify);
            JNIEvent.onEvent(JNIEvent.REQ_PERMISSION_STATUS_RET, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * execute reports its result, tagged with the request's code, through sendInlineGameMsg, and
     * appId is added to the data. Each call also registers an event listener for exit, start
     * success and login success. Bad JSON does nothing.
     */
    public static void inlineGameFunction(Context context, String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            int code = jsonObject.optInt("code");
            final String appId = jsonObject.optString("appId");
            InlineGameManager.InlineListener inlineListener = new InlineGameManager.InlineListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Uses the listener's JSON, or a new object when it is null, and adds appId so
                    // the game can match the reply.
                    JSONObject obj = new JSONObject();
                    if (json != null) {
                        obj = json;
                    }
                    try {
                        obj.put("appId", appId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject result = new ZGJsonBuilder()
                            .add("ret", 1)
                            .add("data", obj)
                            .build();

                    sendInlineGameMsg(code, appId, result.toString());
                }

                @Override
                public void onError(String error) {

                    JSONObject data = new ZGJsonBuilder()
                            .add("appId", appId)
                            .build();

                    JSONObject result = new ZGJsonBuilder()
                            .add("ret", 0)
                            .add("msg", error)
                            .add("data", data)
                            .build();

                    sendInlineGameMsg(code, appId, result.toString());
                }
            };
            InlineGameManager.execute(context, jsonObject.toString(), inlineListener);

            // The exit event takes appId from its own JSON, while start success uses the appId of
            // this request and login success uses the loginAppId it is given.
            InlineGameManager.register(context, new InlineGameManager.InlineEventListener() {
                @Override
                public void onExit(JSONObject json) {
                    JSONObject result = new ZGJsonBuilder()
                            .add("ret", 1)
                            .add("msg", "退出游戏")
                            .add("data", json)
                            .build();

                    sendInlineGameMsg(InlineGameManager.EXIT, json.optString("appId"), result.toString());
                }

                @Override
                public void doStartSuccess(JSONObject json) {
                    JSONObject result = new ZGJsonBuilder()
                            .add("ret", 1)
                            .add("msg", "启动游戏成功")
                            .add("data", json)
                            .build();

                    sendInlineGameMsg(InlineGameManager.START_APPLICATION_SUCCESS, appId, result.toString());
                }

                @Override
                public void loginSuccess(String loginAppId, JSONObject data) {
                    JSONObject result = new ZGJsonBuilder()
                            .add("ret", 1)
                            .add("msg", "登录成功")
                            .add("data", data)
                            .build();
                    sendInlineGameMsg(InlineGameManager.LOGIN_SUCCESS, loginAppId, result.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message is reported first. Then only the install, uninstall, start, info, plugin-check
     * and exit codes reach the game. START_APPLICATION_SUCCESS and LOGIN_SUCCESS are reported but
     * send no event here, and neither does an unknown code.
     */
    private static void sendInlineGameMsg(int code, String appId, String param) {
        reportInlineGameEvent(code, appId, param);
        switch (code) {
            case InlineGameManager.INSTALL:
                JNIEvent.onEvent(JNIEvent.NOTIFY_RESULT_OF_INLINE_GAME_INSTALL, param);
                break;
            case InlineGameManager.UNINSTALL:
                JNIEvent.onEvent(JNIEvent.NOTIFY_RESULT_OF_INLINE_GAME_UNINSTALL, param);
                break;
            case InlineGameManager.START_APPLICATION:
                JNIEvent.onEvent(JNIEvent.NOTIFY_RESULT_OF_INLINE_GAME_START_APP, param);
                break;
            case InlineGameManager.GET_APPLICATION_INFO:
                JNIEvent.onEvent(JNIEvent.NOTIFY_RESULT_OF_INLINE_GAME_GET_APK_VERSION, param);
                break;
            case InlineGameManager.IS_PLUGIN_INSTALLED:
                JNIEvent.onEvent(JNIEvent.NOTIFY_RESULT_OF_INLINE_GAME_IS_INSTALL_PLUGIN, param);
                break;
            case InlineGameManager.EXIT:
                JNIEvent.onEvent(JNIEvent.NOTIFY_RESULT_OF_INLINE_GAME_EXIT, param);
                break;
            default:
                break;
        }

    }

    /**
     * Only install, start, exit, start success and login success are reported, each under the
     * inline-game report type with the appId as text.
     */
    private static void reportInlineGameEvent(int code, String appId, String param) {
        switch (code) {
            case InlineGameManager.INSTALL:
                ReportManager.getInstance().eventReport(
                        ReportConstant.INLINE_GAME_REPORT,
                        ReportConstant.INLINE_GAME_REPORT_INSTALL,
                        appId);
                break;
            case InlineGameManager.START_APPLICATION:
                ReportManager.getInstance().eventReport(
                        ReportConstant.INLINE_GAME_REPORT,
                        ReportConstant.INLINE_GAME_REPORT_START_APP,
                        appId);
                break;
            case InlineGameManager.EXIT:
                ReportManager.getInstance().eventReport(
                        ReportConstant.INLINE_GAME_REPORT,
                        ReportConstant.INLINE_GAME_REPORT_EXIT,
                        appId);
                break;
            case InlineGameManager.START_APPLICATION_SUCCESS:
                ReportManager.getInstance().eventReport(
                        ReportConstant.INLINE_GAME_REPORT,
                        ReportConstant.INLINE_GAME_REPORT_START_APP_SUCCESS,
                        appId);
                break;
            case InlineGameManager.LOGIN_SUCCESS:
                ReportManager.getInstance().eventReport(
                        ReportConstant.INLINE_GAME_REPORT,
                        ReportConstant.INLINE_GAME_REPORT_LOGIN_SUCCESS,
                        appId);
                break;
            default:
                break;
        }
    }


    /**
     * 游戏业务数据上报，上报成功返回 1，否则返回 0
     */
    public static String gameBusinessReport(final Context context, final String param) {
        // Returns "1" only when param is valid JSON and statistics are supported. An empty or bad
        // param, or no statistics support, gives "0".
        boolean flag = false;
        if (TextUtils.isEmpty(param)) {
            return convertStr(false);
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
        } catch (Exception e) {

        }
        if (jsonObject == null) {
            return convertStr(false);
        }

        if (StatisticManager.getInstance().supportStatistic()) {
            StatisticManager.getInstance().eventAchieved(context, StatisticsEvent.GAME_REPORT, jsonObject);
            flag = true;
        }

        return convertStr(flag);
    }

    /**
     * customer service page click
     */
    public static void showCustomerServicePage(Context context, String param) {
        // The click is always reported, with {"scene":"sdk_center"} when param is empty. Oversea
        // builds that support the help dialog open it with the param JSON, or with an empty object
        // if param fails to parse. Other builds fetch the customVersion switch and open the custom
        // dialog with its value, using "1" when it is missing or the request fails.
        ReportManager.getInstance().eventReport(ReportConstant.CUSTOMER_SERVICE_EVENT_REPORT, ReportConstant.CUSTOMER_SERVICE_TYPE, TextUtils.isEmpty(param) ? new ZGJsonBuilder().add("scene", "sdk_center").build().toString() : param);
        if (ZGBaseConfig.isOversea() && FunctionExt.getInstance().isSupport(FunctionType.SHOW_AI_HELP_DIALOG)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(param);
            } catch (JSONException e) {
                ZGLog.d(TAG, "showCustomerServicePage " + e.getMessage());
            }
            FunctionExt.getInstance().checkAndDoAction(context, FunctionType.SHOW_AI_HELP_DIALOG, jsonObject, new ICommonCallback<JSONObject>() {
                @Override
                public void onFinished(int code, JSONObject msg) {
                    ZGLog.d(TAG, String.format("SHOW_AI_HELP_DIALOG code:%s data:%s ", code, msg));
                }
            });
        } else {
            LoginManager.getInstance().getSdkSwitch("customVersion", new RequestApi.RequestCallback() {
                @Override
                public void onError(String msg) {
                    ZGLog.e(TAG, "customVersion, error = " + msg);
                    ZGSDK.getInstance().showCustomDialogWithExtra(context, param, String.valueOf(1));
                }

                @Override
                public void onFinished(JSONObject json) {
                    ZGLog.i(TAG, "customVersion, response = " + json.toString());
                    String customVersion = json.optString("customVersion", "1");
                    ZGSDK.getInstance().showCustomDialogWithExtra(context, param, customVersion);
                }
            });
        }
    }

    /**
     * Reports the click with the raw param, then opens the person dialog.
     */
    public static void callCustomerService(Context context, String param) {
        ReportManager.getInstance().eventReport(ReportConstant.CUSTOMER_SERVICE_EVENT_REPORT, ReportConstant.CUSTOMER_SERVICE_TYPE, param);
        CustomerHelper.showPersonDialog(context, param);
    }

    /**
     * launch out InlinePanel
     */
    public static void launchSdkPanel(final Context context, final String param) {
        // Posted to the main thread; no result is reported back.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FunctionExt.getInstance().checkAndDoAction(context, FunctionType.LAUNCH_SDK_PANEL, null);
            }
        });
    }

    /**
     * launch inline InlinePanel
     */
    public static String launchSdkInlinePanel(final Context context, final String param) {
        // Returns at once: ret "0" for an empty param, and otherwise ret "1" before the panel is
        // even tried, so "1" does not mean the panel opened. Bad JSON fails later on the main
        // thread and is only printed.
        if (TextUtils.isEmpty(param)) {
            return "{\"ret\":\"0\", \"msg\":\"传参错误！\"}";
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    FunctionExt.getInstance().checkAndDoAction(context, FunctionType.LAUNCH_SDK_PANEL_NEW_INLINE, jsonObject, new ICommonCallback<JSONObject>() {
                        @Override
                        public void onFinished(int code, JSONObject data) {
                            Log.d(TAG, "code:" + code + " data:" + data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return "{\"ret\":\"1\", \"msg\":\"操作成功！\"}";
    }

    /**
     * launch start log thread
     */
    public static void startLogDaemonThread(Context context, String param) {
        // init must run before getInstance().start().
        LogcatMonitor.init(context);
        LogcatMonitor.getInstance().start();
    }

    /**
     * get log file path
     */
    public static String getLogcatFile(Context context, String param) {
        // The context is set first so the config center can build the log path.
        ConfigCenter.getInstance().setContext(context);
        return ConfigCenter.getInstance().getLogPath();
    }

    /**
     * 查询引导状态
     */
    public static void checkGuideState(Context context, String param) {
        // Queries the guide image endpoint and sends GUIDE_STATE: ret 1 with state as a string
        // when the server's ret is 1, and ret 0 with the server's or the network's message
        // otherwise.
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/pdo/getImageInfo", Api.ApiType.COMMON),
                null, new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject json) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            ZGLog.i(TAG, "checkGuideState: " + json.toString());
                            int ret = json.optInt("ret");
                            String msg = json.optString("msg");
                            if (ret == 1) {
                                int state = json.optInt("state");
                                jsonObject.put("ret", 1);
                                jsonObject.put("state", String.valueOf(state));
                                jsonObject.put("msg", "检测成功");
                            } else {
                                jsonObject.put("ret", 0);
                                jsonObject.put("msg", msg);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        JNIEvent.onEvent(JNIEvent.GUIDE_STATE, jsonObject.toString());
                    }

                    @Override
                    public void onError(String msg) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ret", 0);
                            jsonObject.put("msg", msg);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        JNIEvent.onEvent(JNIEvent.GUIDE_STATE, jsonObject.toString());
                    }
                });
    }

    /**
     * 显示引导面板，type 为 1 时直接跳转小程序
     */
    public static void guidePanel(final Context context, final String param) {
        // type 1 skips the dialog and jumps to the mini program, using the scheme cached in the
        // static sScheme or fetching it first. Other types show the guide dialog and send
        // GUIDE_SHOW with ret 1 or 0, and report the outcome as "1#..." or "0#msg". Bad JSON
        // counts as type 0.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int type = 0;
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    type = jsonObject.optInt("type");
                } catch (Throwable e) {
                    ZGLog.i(TAG, "解析param失败，param:" + param);
                    e.printStackTrace();
                }

                if (type == 1) {
                    if (!TextUtils.isEmpty(sScheme)) {
                        jump2MiniApp(context);
                    } else {
                        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/pdo/getImageInfo", Api.ApiType.COMMON),
                                null, new RequestApi.RequestCallback() {
                                    @Override
                                    public void onFinished(JSONObject json) {
                                        int ret = json.optInt("ret");
                                        String msg = json.optString("msg");
                                        int state = json.optInt("state");
                                        if (ret == 1) {
                                            String scheme = json.optString("scheme");
                                            if (!TextUtils.isEmpty(scheme)) {
                                                // Cached in sScheme, so later type 1 calls jump
                                                // without a request. The cache is never cleared
                                                // here.
                                                sScheme = scheme;
                                                jump2MiniApp(context);
                                            } else {
                                                ZGLog.i(TAG, "请求失败,scheme为空,state:" + state);
                                                reportDirectJump("请求失败,scheme为空,state:" + state);
                                            }
                                        } else {
                                            ZGLog.i(TAG, "请求失败，msg: " + msg);
                                            reportDirectJump("请求失败,msg:" + msg);
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        ZGLog.e(TAG, "请求失败: " + msg);
                                        reportDirectJump("请求失败");
                                    }
                                });
                    }
                    return;
                }

                // One JSON object is shared by show and failed; whichever callback runs fills it
                // and sends it.
                JSONObject jsonObject = new JSONObject();
                GuideDialog.guideDialog((Activity) context, new ShowGuideCallback() {
                    @Override
                    public void show() {
                        try {
                            jsonObject.put("ret", 1);
                            jsonObject.put("msg", "展示成功");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        JNIEvent.onEvent(JNIEvent.GUIDE_SHOW, jsonObject.toString());
                        StringBuilder str = new StringBuilder()
                                .append(1).append("#")
                                .append("展示成功");
                        ReportManager.getInstance().eventReport(ReportConstant.PRIVATE_DOMAIN_EVENT_REPORT, ReportConstant.PRIVATE_DOMAIN_SHOW_RET, str.toString());
                    }

                    @Override
                    public void failed(String msg) {
                        try {
                            jsonObject.put("ret", 0);
                            jsonObject.put("msg", msg);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        JNIEvent.onEvent(JNIEvent.GUIDE_SHOW, jsonObject.toString());
                        ReportManager.getInstance().eventReport(ReportConstant.PRIVATE_DOMAIN_EVENT_REPORT, ReportConstant.PRIVATE_DOMAIN_SHOW_RET, "0#" + msg);
                    }
                });
            }
        });
    }

    /**
     * Needs AndroidUtils.wecharInstalled to be true, and shows a toast otherwise. The jump is
     * reported only on success; a failure to start is only logged.
     */
    private static void jump2MiniApp(Context context) {
        if (AndroidUtils.wecharInstalled(context)) {
            try {
                Uri contentUrl = Uri.parse(sScheme);
                context.startActivity(new Intent(Intent.ACTION_VIEW, contentUrl));
                reportDirectJump("成功");
            } catch (Throwable throwable) {
                ZGLog.i(TAG, "scheme跳转失败");
                throwable.printStackTrace();
            }
        } else {
            XToast.showToast(context, "请先安装微信");
        }
    }

    private static void reportDirectJump(String msg) {
        ReportManager.getInstance().eventReport(ReportConstant.PRIVATE_DOMAIN_EVENT_REPORT, ReportConstant.PRIVATE_DIRECT_JUMP, msg);
    }

    /**
     * @return 1 模拟器    0 非模拟器
     */
    public static String getEnvironment(Context context, String param) {
        // {"environment":1} on an emulator and 0 otherwise.
        int isSimulator = 0;
        if (DeviceUtils.isEmulator()) {
            isSimulator = 1;
        }
        JSONObject obj = new ZGJsonBuilder()
                .add("environment", isSimulator)
                .build();
        return obj.toString();
    }

    /**
     * 获取ICP备案号
     */
    public static String getIpcCode(Context context, String param) {
        String icpCode = PanelUtils.getIcpCode(context);
        JSONObject jsonObject = new ZGJsonBuilder()
                .add("code", icpCode)
                .build();
        return jsonObject.toString();
    }

    /**
     * 游戏自定义绑定弹窗
     */
    public static void showAppBind(final Context context, final String param) {
        // A showBindMobile value of 3 runs the phone bind flow through startPb with the same
        // param. Any other value, including the default 0, opens BindDialog. A failed switch
        // request only logs, so nothing is shown.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().getSdkSwitch("showBindMobile", new RequestApi.RequestCallback() {
                    @Override
                    public void onError(String msg) {
                        ZGLog.e(TAG, "showAppBind, error = " + msg);
                    }

                    @Override
                    public void onFinished(JSONObject json) {
                        ZGLog.i(TAG, "showAppBind, response = " + json.toString());
                        int showBindMobile = json.optInt("showBindMobile", 0);
                        boolean isBindV2 = showBindMobile == 3;
                        if (isBindV2) {
                            startPb(context, param);
                        } else {
                            BindDialog.bindDialog((Activity) context);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示授权码弹窗
     */
    public static void showAuthorizeCode(final Context context, final String param) {
        // Posted to the main thread, and context must be an Activity.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AuthorizeCodePanel.showPanel((Activity) context);
            }
        });
    }

    /**
     * ret is 1 when AuthorizeCodePanel holds a non-empty code and 0 otherwise, and the code is
     * echoed either way.
     */
    public static String getAuthorizeCode(final Context context, final String param) {
        String authCode = AuthorizeCodePanel.getAuthCode();
        JSONObject jsonObject = new ZGJsonBuilder()
                .addRet(!TextUtils.isEmpty(authCode) ? 1 : 0)
                .add("code", authCode)
                .build();
        return jsonObject.toString();
    }

    public static void showLongToast(Context context, String param) {
        XToast.showToast(context, param, Toast.LENGTH_LONG);
    }

    /**
     * 获取母包里分区信息
     */
    public static String getApkExtensionArea(Context context, String param) {
        // "zone" comes from the base info's rA value.
        JSONObject jsonObject = new ZGJsonBuilder()
                .add("zone", ZGBaseConfig.getBaseInfo().getrA())
                .build();
        return jsonObject.toString();
    }

    /**
     * An empty param, or no statistics support, sends nothing. Bad JSON sends ret 0 and a
     * completed report sends ret 1, both through RESULT_FOR_GAME_REPORT.
     */
    public static void reportFromGame(final Context context, final String param) {
        ZGJsonBuilder obj = new ZGJsonBuilder();
        if (!TextUtils.isEmpty(param)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(param);
            } catch (Exception e) {
            }

            if (jsonObject == null) {
                notifyGameReport(obj.addRet(0).addMsg("json 不合法").build());
                return;
            }

            if (StatisticManager.getInstance().supportStatistic()) {
                StatisticManager.getInstance().eventAchieved(context, StatisticsEvent.GAME_REPORT, jsonObject);
                notifyGameReport(obj.addRet(1).addMsg("success").build());
            }
        }
    }

    /**
     * Runs only in oversea builds; other builds only log.
     */
    public static void switchHWInlineGame(final Context context, final String param) {
        if (ZGBaseConfig.isOversea()) {
            HWInlineManager.switchGame(context, param);
        } else {
            ZGLog.d(TAG, "国内包不允许调用该内嵌方式 请改用Action 1149");
        }
    }

    /**
     * @return 是否内嵌游戏
     */
    public static String isInlineGame(Context context, String param) {
        // Returns {"embedded":1} when the context class name contains "Include" or the process is
        // not the main one, and 0 otherwise, using the same rule as the boolean overload below.
        int isInlineGame = 0;
        isInlineGame = context.getClass().getName().contains("Include") ? 1 : 0;
        if (isInlineGame == 0) { //如果不是使用Include，则可能是多进程
            isInlineGame = AndroidUtils.isMainProcess(context) ? 0 : 1;
        }
        JSONObject obj = new ZGJsonBuilder()
                .add("embedded", isInlineGame)
                .build();
        return obj.toString();
    }

    public static boolean isInlineGame(Context context) {
        if (context.getClass().getName().contains("Include")) {
            return true;
        }
        //如果不是使用Include，则可能是多进程
        return !AndroidUtils.isMainProcess(context);
    }

    /**
     * 跳转应用商店
     *
     * @param param   {"packageName":"","isApplicationDetails":false}
     */
    public static void jumpToGooglePlayAppStore(final Context context, final String param) {
        // Tries the store app's package first. Details mode opens the page for packageName, or for
        // this app's package when packageName is empty. If the store app cannot handle the intent,
        // the package is cleared and the web details url is tried. If neither resolves, nothing
        // happens.
        final Intent intent = new Intent();

        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(param)) {
            jsonObject = new JSONObject();
        } else {
            jsonObject = JSONUtils.string2JSON(param);
        }
        String styleDetailsPackageName = jsonObject.optString("packageName", "");
        if (styleDetailsPackageName.isEmpty()) {
            styleDetailsPackageName = context.getPackageName();
        }
        Uri marketUri;
        if (jsonObject.optBoolean("isApplicationDetails", false)) {//应用详情页面
            marketUri = Uri.parse("market://details?id=" + styleDetailsPackageName);
        } else {
            marketUri = Uri.parse("market");
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(marketUri);
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            intent.setPackage(null);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + styleDetailsPackageName));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns the current user JSON from ZGSDKBase as text.
     */
    public static String getUserInfo(Context context, String param) {
        return ZGSDKBase.getInstance().getUserJson().toString();
    }

    /**
     * A bindstyle or sdkName field selects the channel bind; otherwise the phone bind flow runs
     * with the raw param.
     */
    public static void startBind(final Context context, final String param) {
        JSONObject json = JSONUtils.string2JSON(param);
        if (json.has("bindstyle")
                || json.has("sdkName")) {
            channelBind(context, json);
        } else {
            startPb(context, param);
        }
    }

    /**
     * The result msg is passed straight to BIND_THIRD_UID_EVENT, whatever the code.
     */
    private static void channelBind(Context context, JSONObject param) {
        String bindChannel = getAdapterBindChannel(param);
        LoginManager.getInstance().bind(context, bindChannel, param, new ICommonCallback<String>() {
            @Override
            public void onFinished(int code, String msg) {
                ZGLog.d(TAG, String.format("startBind: code:%s data:%s", code, msg));
                JNIEvent.onEvent(JNIEvent.BIND_THIRD_UID_EVENT, msg);
            }
        });
    }

    /**
     * bindstyle wins. Otherwise sdkName is used, with "facebook" in any letter case mapped to
     * "FACEBOOK_LOGIN", so "FaceBook" gives "FACEBOOK_LOGIN" while "x" stays "x". Neither field
     * gives "".
     */
    private static String getAdapterBindChannel(JSONObject param) {
        if (param.has("bindstyle")) {
            return param.optString("bindstyle");
        }
        //bindstyle不存在 就才用SDKName字段 模拟登录类型
        if (param.has("sdkName")) {
            if (param.optString("sdkName").equalsIgnoreCase("facebook")) {
                return "FACEBOOK_LOGIN";
            } else {
                return param.optString("sdkName");
            }
        }
        return "";
    }

    /**
     * sdkAction(800)
     */
    public static void startPb(final Context context, final String param) {
        // The user JSON gets bindState 1 on code 1, and otherwise bindState 0 plus msg "bindfail";
        // it is then sent as BIND_THIRD_UID_EVENT. The function's own data is not forwarded.
        final JSONObject json = JSONUtils.string2JSON(param);
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.ONE_KEY_PHONE_BIND, json,
                new ICommonCallback<JSONObject>() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        try {
                            // 更新用户信息
                            JSONObject userJson = ZGSDKBase.getInstance().getUserJson();
                            userJson.put("bindState", code == 1 ? 1 : 0);
                            if (code != 1) {
                                userJson.put("msg", "bindfail");
                            }
                            JNIEvent.onEvent(JNIEvent.BIND_THIRD_UID_EVENT, userJson.toString());
                            ZGLog.d(TAG, "pb code：" + code + "  data:" + userJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 游戏内评分弹窗
     */
    public static void guideUserComment(final Context context, final String param) {
        // The result is only reported, as "code#data" such as "1#{...}"; nothing goes back to the
        // game.
        final JSONObject json = JSONUtils.string2JSON(param);
        FunctionExt.getInstance().checkAndDoAction(context, FunctionType.HW_GUIDE_Comment, json,
                new ICommonCallback<JSONObject>() {

                    @Override
                    public void onFinished(int code, JSONObject data) {
                        String resultStr = String.format("%s#%s", code, data);
                        ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.GOOGLE_COMMENT_RESULT, resultStr, null, false);
                        ZGLog.d(TAG, "result: " + resultStr);
                    }
                });

    }

    /**
     * 分享
     *
     * @param param   分享参数
     */
    public static void sendGameShare(Context context, String param) {
        // param is mapped onto ZGShareInfo by Gson field names. Each outcome sends ON_SHARE_NOTIFY
        // with flag 1 for a result, 0 for an error and 2 for a cancel; onStart sends nothing.
        ZGShareInfo zgShareInfo = new Gson().fromJson(param, ZGShareInfo.class);
        ZGSDK.getInstance().share(context, zgShareInfo, new IShareListener() {
            @Override
            public void onStart(ShareRet ret) {
            }

            @Override
            public void onResult(ShareRet ret) {
                JNIEvent.onEvent(JNIEvent.ON_SHARE_NOTIFY, PlatEX.handleShareResult(1, ret));
            }

            @Override
            public void onError(ShareRet ret) {
                JNIEvent.onEvent(JNIEvent.ON_SHARE_NOTIFY, PlatEX.handleShareResult(0, ret));
            }

            @Override
            public void onCancel(ShareRet ret) {
                JNIEvent.onEvent(JNIEvent.ON_SHARE_NOTIFY, PlatEX.handleShareResult(2, ret));
            }
        });
    }

    /**
     * platform is always 0, and desc, transaction and extInfo are copied from ShareRet.
     */
    private static String handleShareResult(int code, ShareRet ret) {
        ZGJsonBuilder json = new ZGJsonBuilder()
                .add("flag", code)
                .add("desc", ret.getMsg())
                .add("transaction", ret.getTransaction())
                .add("extInfo", ret.getExt())
                .add("platform", 0);
        return json.build().toString();
    }

    /**
     * @param param   （Json: {"packageName":""}）
     */
    public static String getTargetApkInfo(Context context, String param) {
        // Returns ret 1 with data.versionName when the package is installed. An empty packageName
        // or a missing package gives ret 0 with a message.
        JSONObject result = new JSONObject();
        JSONObject argsObj = JSONUtils.string2JSON(param);
        if (argsObj == null) {
            try {
                result.put("ret", 0);
                result.put("msg", "data json 非法");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result.toString();
        }
        String packageName = argsObj.optString("packageName");
        try {
            if (packageName.isEmpty()) {
                result.put("ret", 0);
                result.put("msg", "query packageName illegal");
            } else {
                String versionName = "";
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (!versionName.isEmpty()) {
                    result.put("ret", 1);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("versionName", versionName);
                    result.put("data", jsonObject);
                } else {
                    result.put("ret", 0);
                    result.put("msg", "目标packageName不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 跳转其他应用
     */
    public static void goToThirdApp(final Context context, final String param) {
        // On the main thread, reads appName, userId and url. All three must be present, because a
        // missing field stops parsing and leaves the later ones empty. Only the appName values
        // "facebook", "twitter" and "instagram" do anything; each tries its app and falls back to
        // opening url in a browser.
        if (TextUtils.isEmpty(param) || context == null) {
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZGLog.i(TAG, "show web url = " + param);
                String webUrl = "";
                String userId = "";
                String appName = "";
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    appName = jsonObject.getString("appName");
                    userId = jsonObject.getString("userId");
                    webUrl = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (appName.isEmpty() || webUrl.isEmpty()) {
                    return;
                }
                if (appName.equals("facebook")) {
                    goToFacebook((Activity) context, userId, webUrl);
                }
                if (appName.equals("twitter")) {
                    goToTwitter((Activity) context, userId, webUrl);
                }
                if (appName.equals("instagram")) {
                    goToInstagram((Activity) context, userId, webUrl);
                }
            }
        });
    }

    /**
     * Does nothing when userId is empty. Only ActivityNotFoundException falls back to webUrl.
     */
    private static void goToFacebook(Activity context, String userId, String webUrl) {
        try {
            if (null != userId && !(userId.isEmpty())) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getFacebookUrl(context, userId, webUrl))));
            }
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The installed app's versionCode picks the link form. At or above 3002850 the link wraps
     * webUrl; below that, including when the app is missing and versionCode stays 0, it is a page
     * link by userId.
     */
    private static String getFacebookUrl(Activity context, String userId, String webUrl) {
        PackageInfo packageInfo = null;
        int versionCode = 0;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int FACEBOOK_3002850_VERSION_CODE = 3002850;
        if (versionCode >= FACEBOOK_3002850_VERSION_CODE) {
            return "fb://facewebmodal/f?href=" + webUrl;
        } else {
            return "fb://page/" + userId;
        }
    }

    /**
     * The account name is the url path with every "/" removed, so "/abc" gives "abc" and "/a/b"
     * gives "ab". userId is not used.
     */
    private static void goToTwitter(Activity context, String userId, String webUrl) {
        try {
            Uri mUri = Uri.parse(webUrl);
            String path = mUri.getPath();
            String userAccounts = path.replace("/", "");
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=" + userAccounts)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Same path rule as goToTwitter, but the intent is bound to the app's package; when no
     * Activity handles it, the plain webUrl opens instead.
     */
    private static void goToInstagram(Activity context, String userId, String webUrl) {
        String userAccounts = Uri.parse(webUrl).getPath().replace("/", "");
        Uri uri = Uri.parse("http://instagram.com/_u/" + userAccounts);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        mIntent.setPackage("com.instagram.android");
        try {
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * 判断FB Token是否过期
     */
    public static void isFbAccessTokenExpired(Context context, String params) {
        // The function's result JSON is sent unchanged as SEND_FACEBOOK_TOKEN_STATUS, and ret is
        // ignored.
        JSONObject jsonObject = JSONUtils.string2JSON(params);
        FunctionExt.getInstance().checkAndDoAction(context,
                FunctionType.IS_FB_TOKEN_EXPIRED, jsonObject, new ICommonCallback<JSONObject>() {

                    @Override
                    public void onFinished(int ret, JSONObject jsonObject) {
                        JNIEvent.onEvent(JNIEvent.SEND_FACEBOOK_TOKEN_STATUS, jsonObject.toString());
                    }
                });
    }

    /**
     * 获取FB好友列表
     */
    public static void getFBFriendList(Context context, String params) {
        // The function's result JSON is sent unchanged as GET_FACEBOOK_FRIEND_LIST_RESULT, and ret
        // is ignored.
        JSONObject jsonObject = JSONUtils.string2JSON(params);
        FunctionExt.getInstance().checkAndDoAction(context,
                FunctionType.GET_FB_FRIEND_LIST, jsonObject, new ICommonCallback<JSONObject>() {
                    @Override
                    public void onFinished(int ret, JSONObject jsonObject) {
                        JNIEvent.onEvent(JNIEvent.GET_FACEBOOK_FRIEND_LIST_RESULT, jsonObject.toString());
                    }
                });
    }

    /**
     * 邀请FB好友加入游戏
     */
    public static void inviteFbFriends(Context context, String params) {
        // The function's result JSON is sent unchanged as GET_INVITE_FACEBOOK_FRIEND, and ret is
        // ignored.
        JSONObject jsonObject = JSONUtils.string2JSON(params);
        FunctionExt.getInstance().checkAndDoAction(context,
                FunctionType.INVITE_FB_FRIEND, jsonObject, new ICommonCallback<JSONObject>() {
                    @Override
                    public void onFinished(int ret, JSONObject jsonObject) {
                        JNIEvent.onEvent(JNIEvent.GET_INVITE_FACEBOOK_FRIEND, jsonObject.toString());
                    }
                });
    }

    /**
     * H5游戏 获取FB邀请好友参数
     */
    public static void getH5InviteParams(Context context, String params) {
        // The function's result JSON is sent unchanged as SEND_INVITE_PARAMS, and ret is ignored.
        JSONObject jsonObject = JSONUtils.string2JSON(params);
        FunctionExt.getInstance().checkAndDoAction(context,
                FunctionType.GET_H5_INVITE_PARAMS, jsonObject, new ICommonCallback<JSONObject>() {
                    @Override
                    public void onFinished(int ret, JSONObject jsonObject) {
                        JNIEvent.onEvent(JNIEvent.SEND_INVITE_PARAMS, jsonObject.toString());
                    }
                });
    }
}
