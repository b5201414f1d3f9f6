/*
 * Static bridge of device queries and actions that the engine side calls with a context and a
 * string parameter; each method either returns its answer as a string at once or reports later
 * through JNIEvent.onEvent. Most queries hand off to AndroidUtils, and yes/no answers are encoded
 * as "1" and "0". Voice playback needs initVoice to bind VoicePlayService first: until the
 * binder's service is stored in VoiceManager, playVoice reports ret 0 and stopVoice does nothing.
 * The shake detector and the signal-strength callback live in static fields, so repeated calls
 * replace or reuse a single instance. getDisplayMetrics and startRecordVoice cast the context to
 * Activity and therefore need an Activity context.
 */
package com.lannoria.game.enginejni.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannoria.game.activitycenter.JsAsyncEvents;
import com.lannoria.game.devices.voice.VoiceManager;
import com.lannoria.game.devices.voice.VoicePlayService;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.ibase.IZGCallback;
import com.lannoria.game.shake.IOpenShakeCallback;
import com.lannoria.game.shake.Shake;
import com.lannoria.game.signalStrength.IGetsignalStrengthCallBack;
import com.lannoria.game.signalStrength.ZGSignalStrength;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.permission.PermissionManager;
import com.lannoria.www.permission.impl.VoicePermissionImpl;
import com.lannoria.www.sdkcompose.PathManager;
import com.lannoria.www.utils.UpdateUtils;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.AppUtils;
import com.melrevo.utils.JSONUtils;
import com.melrevo.widget.XToast;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备接口，cpp侧
 * @see JsAsyncEvents
 */
public class DeviceEX {

    public static final String TAG = "DeExt";

    /**
     * The one active Shake detector. openShake stops and replaces it on every call; closeShake
     * stops it but keeps the reference, so a later openShake calls stop on it again before
     * replacing it.
     */
    private static Shake shake;

    /**
     * 设备标识方法
     */
    public static String getImei(Context context, String params) {
        // The returned identifier is whatever matchUserTag produces for this context; params is
        // not used.
        return ZGAndroidUtils.matchUserTag(context);
    }

    /**
     * 获取运营商标识
     */
    public static String getCarrier(Context context, String params) {
        return AndroidUtils.getCarrier(context);
    }

    /**
     * 获取整数类型的versionCode
     */
    public static String getApkVersion(Context context, String params) {
        // The integer version code becomes a decimal string, for example 12 becomes "12".
        return String.valueOf(AndroidUtils.getVersionCode(context));
    }

    public static String getApkVersionName(Context context, String params) {
        return AndroidUtils.getVersionName(context);
    }

    public static String getDeviceName(Context context, String params) {
        // Build.MODEL is the device's model string; params is ignored.
        return Build.MODEL;
    }

    public static String getDeviceMemory(Context context, String params) {
        // Three memory figures are put into one JSON object. If a put fails, the exception is
        // printed and the object built so far is still returned as a JSON string.
        JSONObject json = new JSONObject();
        try {
            json.put("totalRunMemory", AndroidUtils.getTotalMemory(context));
            json.put("availRunMemory", AndroidUtils.getAvailMemory(context));
            json.put("runMemory", AndroidUtils.getUsedMemory(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void setScreenOn(Context context, String params) {
        // "0" clears the keep-bright state and "1" keeps the screen bright. Other numbers do
        // nothing. A non-numeric value makes parseInt throw NumberFormatException back to the
        // caller, because nothing here catches it.
        if (!TextUtils.isEmpty(params)) {
            if (Integer.parseInt(params) == 0) {
                AndroidUtils.cleanBright(context);
            } else if (Integer.parseInt(params) == 1) {
                AndroidUtils.keepBright(context);
            }

        }
    }

    public static String getDisplayLanguage(Context context, String params) {
        return Locale.getDefault().getDisplayLanguage();
    }

    public static String getOSVersion(Context context, String params) {
        // The API level is appended to the prefix, so API 33 gives "android33".
        return "android" + Build.VERSION.SDK_INT;
    }

    public static String getDisplayMetrics(Context context, String params) {
        // The context must be an Activity or this cast throws ClassCastException. The two array
        // elements are joined with "x", so {1080, 2340} gives "1080x2340".
        int[] wh = AndroidUtils.getScreenWH((Activity) context);
        String screeInfo = wh[0] + "x" + wh[1];
        //js call backs
        IZGCallback callback = JsAsyncEvents.getWebViewCallback(JNIDefine.GET_DISPLAY_METRICS);
        if (callback != null) {
            callback.onFinished(screeInfo);
            JsAsyncEvents.removeWebViewCallback(JNIDefine.GET_DISPLAY_METRICS);
        }
        return screeInfo;
    }

    public static String getStorageAvailableBytes(Context context, String params) {
        // params is passed straight to getFreeBytes and the byte count is returned as a decimal
        // string.
        return String.valueOf(AndroidUtils.getFreeBytes(params));
    }

    public static String getTime(Context context, String params) {
        // Current wall-clock time in epoch milliseconds, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getFormatTime(Context context, String params) {
        // Time-of-day only, formatted with the default locale's time style.
        return DateFormat.getTimeInstance().format(new Date());
    }

    public static String isConnected(Context context, String params) {
        // Returns "connected" when connected and null otherwise, not "0", so the caller must
        // handle a null result.
        if (AndroidUtils.isConnected(context)) {
            return "connected";
        }
        return null;
    }

    /**
     * Encodes a boolean as "1" or "0"; isWifiConnected and isVibrate use this encoding.
     */
    private static String convertStr(boolean cmd) {
        if (cmd) {
            return "1";
        }
        return "0";
    }

    public static String isWifiConnected(Context context, String params) {
        return convertStr(AndroidUtils.isWifiConnected(context));
    }

    public static String getNetworkTypeName(Context context, String params) {
        return AndroidUtils.getNetworkTypeName(context);
    }

    public static void vibrate(final Context context, String millseconds) {
        // The default is 500 ms. An empty or unparseable value keeps the default because the parse
        // exception is swallowed. Any value that parses, including a negative one, is passed on
        // unchanged.
        long milse = 500;
        if (!TextUtils.isEmpty(millseconds)) {
            try {
                milse = Long.parseLong(millseconds);
            } catch (Exception e) {
            }
        }
        AndroidUtils.vibrate(context, milse);
    }

    public static String isVibrate(Context context, String params) {
        // Returns "1" when the ringer mode is normal or vibrate. Returns "0" when the mode is
        // silent or no AudioManager is available, so only silent mode counts as "no vibration".
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                return convertStr(true);
            }

            if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                return convertStr(true);
            }
        }

        return convertStr(false);

    }

    public static void showToast(final Context context, final String msg) {
        // The message text is shown as given; no length or null handling happens here.
        XToast.showToast(context, msg);
    }

    public static void setPrimaryClip(final Context context, final String msg) {
        // The text is handed to AndroidUtils, which places it on the system clipboard.
        AndroidUtils.setPrimaryClip(context, msg);
    }

    /**
     * 获取电池电量，单位：百分比
     *
     * @param context 软件上下文
     * @param params  参数，现无用
     * @return JSON格式，ret为1表示成功，data为电池电量；ret为0表示不支持
     */
    public static String getBatteryLevel(Context context, String params) {
        // On API 21 and above with a BatteryManager, ret is "1" and data holds the integer
        // capacity value. Both failure branches return ret "0" with empty data and the same
        // message, so a missing BatteryManager cannot be told apart from an old OS.
        String batteryLevel;
        //电池电量，android 5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                int batteryValue = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                ZGLog.d(TAG, "batteryValue = " + batteryValue);
                batteryLevel = new ZGJsonBuilder()
                        .add("ret", "1")
                        .add("msg", "get batteryValue success")
                        .add("data", batteryValue)
                        .build().toString();
            } else {
                batteryLevel = new ZGJsonBuilder()
                        .add("ret", "0")
                        .add("msg", "get batteryValue error: version not support")
                        .add("data", "").build().toString();
            }
        } else {
            batteryLevel = new ZGJsonBuilder()
                    .add("ret", "0")
                    .add("msg", "get batteryValue error: version not support")
                    .add("data", "").build().toString();
        }
        return batteryLevel;
    }

    /**
     * Created lazily by the first getSignalStrengthInfo call and reused afterwards. It forwards
     * each result JSON to the engine as ON_SIGNALSTRENGTH_CALLBACK.
     */
    private static IGetsignalStrengthCallBack iGetsignalStrengthCallBack = null;

    /**
     * 初始化语音功能
     * @param context
     * @param params
     */
    public static void initVoice(final Context context, final String params) {
        //语音初始化
        if (VoiceManager.getInstance().getmPlayService() == null) {
            // A bind is attempted only when VoiceManager holds no play service. The result arrives
            // later in onServiceConnected, not during this call. BIND_AUTO_CREATE creates the
            // service if needed. The anonymous connection is not stored, so nothing here can
            // unbind it.
            Intent intent = new Intent();
            intent.setClass(context, VoicePlayService.class);
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ZGLog.d(TAG, "onServiceConnected");
                    // The binder is cast to VoicePlayService.PlayBinder, and the service is stored
                    // in the VoiceManager singleton, where playVoice and stopVoice look for it.
                    VoicePlayService voicePlayService = ((VoicePlayService.PlayBinder) service).getService();
                    VoiceManager.getInstance().setPlayService(voicePlayService);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("ret", 1);
                    } catch (Exception e) {
                        ZGLog.d(TAG, "initVoice", e);
                    }
                    JNIEvent.onEvent(JNIEvent.INIT_VOICE_RESULT, response.toString());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    ZGLog.d(TAG, "onServiceDisconnected");
                    // Clearing the stored service makes later playVoice calls report failure until
                    // the service connects again. The engine is told through the same
                    // INIT_VOICE_RESULT event, with ret 0.
                    VoiceManager.getInstance().setPlayService(null);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("ret", 0);
                    } catch (Exception e) {
                        ZGLog.d(TAG, "initVoice", e);
                    }
                    JNIEvent.onEvent(JNIEvent.INIT_VOICE_RESULT, response.toString());
                }
            }, Context.BIND_AUTO_CREATE);
        } else {
            // Already bound: ret 1 is reported at once, inside this call, instead of through the
            // service connection.
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 1);
            } catch (Exception e) {
                ZGLog.d(TAG, "initVoice", e);
            }
            JNIEvent.onEvent(JNIEvent.INIT_VOICE_RESULT, response.toString());
        }

    }

    /**
     * 开始录音
     *
     * @param context 软件上下文
     * @param params  参数，现无用
     * @return 录音状态，3 表示正在申请权限，等待下次录音
     */
    public static String startRecordVoice(final Context context, String params) {
        // Path setup runs before the permission check on every call. With permission, the result
        // of startRecord is returned as a string. Without it, a request is started and "3" is
        // returned; recording does not begin on its own after the grant, so the engine must call
        // again.
        PathManager.getInstance().init(context);
        VoicePermissionImpl voicePermission = new VoicePermissionImpl();
        if (PermissionManager.getInstance()
                .hadPermission((Activity) context, voicePermission)) {
            return String.valueOf(VoiceManager.getInstance().startRecord());
        } else {
            PermissionManager.getInstance()
                    .checkAndRequestPermission((Activity) context, voicePermission
                            ,(code, data) -> {
                                // Any result code other than 1 opens the permission settings page.
                                // Its callback is empty, so no outcome reaches the engine.
                                if(code != 1)
                                {
                                    voicePermission.jumpToSetting(context, new ICommonCallback<String>() {
                                        @Override
                                        public void onFinished(int code, String data) {
                                        }
                                    });
                                }
                    });
            return "3";
        }
    }

    /**
     * 放弃录音
     *
     * @param context 软件上下文
     * @param params  参数，现无用
     */
    public static void discardRecordVoice(final Context context, String params) {
        // Delegates to VoiceManager to drop the recording currently in progress.
        VoiceManager.getInstance().discardRecording();
    }

    /**
     * 结束录音
     *
     * @param context 软件上下文
     * @param params  参数，现无用
     * @return 录音音频信息
     */
    public static String stopRecordVoice(final Context context, String params) {
        // The audio information string comes straight from VoiceManager.stopRecoding.
        return VoiceManager.getInstance().stopRecoding();
    }

    /**
     * 播放某条录音
     *
     * @param context 软件上下文
     * @param params  录音参数，JSON格式，{"path":"录音路径","volume":"音量百分比，可选"}
     */
    public static void playVoice(Context context, String params) {
        // params is parsed three times, once per lookup. A missing "path" yields "" through
        // optString, and playback or the failure event still uses that empty path.
        String voicePath = JSONUtils.string2JSON(params).optString("path");
        if(JSONUtils.string2JSON(params).has("volume")){
            int volume = JSONUtils.string2JSON(params).optInt("volume");
            AudioManager am = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The percentage is scaled to the stream's range with integer division, so volume 50
            // with a maximum of 15 gives 50*15/100 = 7. The music stream is then set with flags 0.
            int currVolume = volume * maxVolume / 100;
            ZGLog.e("voiceLog","voice-->"+ Arrays.asList(maxVolume,volume,currVolume));

            am.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);

        }


        //语音播放
        if (VoiceManager.getInstance().getmPlayService() != null) {
            // The play result comes back asynchronously through buildPlayCallback. When unbound,
            // the else branch emits PLAY_VOICE_RESULT with ret 0 and the same path key, so the
            // engine sees one result shape either way.
            VoiceManager.getInstance().getmPlayService().play(voicePath, buildPlayCallback(voicePath));
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("ret", 0);
                jsonObject.putOpt("msg", "音频资源初始化失败");
                jsonObject.putOpt("path", voicePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JNIEvent.onEvent(JNIEvent.PLAY_VOICE_RESULT, jsonObject.toString());
        }
    }

    /**
     * Wraps the result so every play outcome carries the requested path, which lets the engine
     * match results to requests. A null result is dropped and no event is sent.
     */
    private static VoiceManager.PlayCallback buildPlayCallback(final String path) {
        VoiceManager.PlayCallback callback = new VoiceManager.PlayCallback() {
            @Override
            public void onResult(JSONObject result) {
                if (result != null) {
                    try {
                        result.putOpt("path", path);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ZGLog.e("voiceLog", "PlayCallback-->" + result.toString());
                    JNIEvent.onEvent(JNIEvent.PLAY_VOICE_RESULT, result.toString());
                }
            }
        };
        return callback;
    }

    /**
     * 停止播放
     *
     * @param context 软件上下文
     * @param params  参数，现无用
     */
    public static void stopVoice(Context context, String params) {
        // Does nothing when no play service is bound.
        if (VoiceManager.getInstance().getmPlayService() != null) {
            VoiceManager.getInstance().getmPlayService().stopPlaying();
        }
    }

    public static void getSignalStrengthInfo(final Context context, String params) {
        if (iGetsignalStrengthCallBack == null) {
            iGetsignalStrengthCallBack = new IGetsignalStrengthCallBack() {
                @Override
                public void onEvent(final JSONObject jsonObject) {
                    JNIEvent.onEvent(JNIEvent.ON_SIGNALSTRENGTH_CALLBACK, jsonObject.toString());
                }
            };
        }
        // Each call asks for a new reading. Results arrive through the shared callback, not as a
        // return value.
        ZGSignalStrength.getsInstance().getSignalStrength(iGetsignalStrengthCallBack);
    }

    public static String getScreenShape(final Context context, String params) {
        // The screen shape value is turned into a string by concatenation.
        String result = AndroidUtils.getScreenShapeNew(context) + "";
        return result;
    }

    /**
     * 调起系统设置页面（目前手机端仅支持通知设置）
     *
     * @param context 软件上下文
     * @param params  参数，指示调起页面的内容
     */
    public static void judgeSettingsPermission(Context context, String params) {
        // Only the "notification" type opens a settings page. Other types, invalid JSON or a null
        // params are printed and otherwise ignored.
        try {
            JSONObject jsonObject = new JSONObject(params);
            if ("notification".equals(jsonObject.optString("type"))) {//通知
                AppUtils.settingsNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开WIFI设置页面
     *
     * @param context 软件上下文
     * @return code的内容：0表示失败，1表示成功；reason的内容：为空表示成功，非空表示失败原因
     */
    public static String showWifiNetSetting(final Context context, String params) {
        try {
            // code 1 only means startActivity did not throw. A failure such as no matching
            // activity returns code 0 with the exception text as the reason. If even that JSON
            // cannot be built, "" is returned.
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
            JSONObject json = new JSONObject();
            json.put("code", 1);
            json.put("reason", "");
            return json.toString();
        } catch (Exception e) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("reason", e.toString());
                return json.toString();
            } catch (Exception e2) {
                return "";
            }
        }
    }

    /**
     * 检查安装包是否存在
     *
     * @param context 软件上下文
     * @param params  参数，检查安装包的包名
     * @return 检查结果 1表示存在，2表示不存在
     */
    public static String checkApkInstall(final Context context, String params) {
        // The package name is read only when "os" is 1. A missing "os" or "packageName" makes
        // getInt or getString throw, which is logged. Any of these cases returns "2", so "2"
        // covers both "not installed" and bad parameters.
        String packageName = null;
        try {
            JSONObject json = new JSONObject(params);
            //当前只支持Android
            if (1 == json.getInt("os")) {
                packageName = json.getString("packageName");
            } else {
                ZGLog.e(TAG, "os error");
            }
        } catch (JSONException e) {
            ZGLog.i(TAG, "params error: " + params + "; " + e.toString());
        }

        if (TextUtils.isEmpty(packageName)) {
            ZGLog.e(TAG, "package name is null");
            return "2";
        }
        if (AndroidUtils.isApkInstalled(context, packageName)) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * APK安装
     *
     * @param context 软件上下文
     * @param params  参数，APK安装包路径
     */
    public static void inspk(final Context context, String params) {
        // Same parameter pattern as checkApkInstall, reading "path". Without a usable path the
        // install is skipped with only a log entry.
        String packagePath = null;
        try {
            JSONObject json = new JSONObject(params);
            //当前只支持Android
            if (1 == json.getInt("os")) {
                packagePath = json.getString("path");
            } else {
                ZGLog.e(TAG, "os error");
            }
        } catch (JSONException e) {
            ZGLog.i(TAG, "params error: " + params + "; " + e.toString());
        }

        if (TextUtils.isEmpty(packagePath)) {
            ZGLog.e(TAG, "package path is null");
            return;
        }
        UpdateUtils.inspk(context, packagePath);
    }

    /**
     * APK运行
     *
     * @param context 软件上下文
     * @param params  参数，要运行的APK包名和Activity名
     */
    public static void startApk(final Context context, String params) {
        // packageName is assigned before defaultActivity is read. If "defaultActivity" is missing,
        // getString throws with packageName already set, and the emptiness check below still stops
        // the launch.
        String packageName = null;
        String defaultActivity = null;
        try {
            JSONObject json = new JSONObject(params);
            //当前只支持Android
            if (1 == json.getInt("os")) {
                packageName = json.getString("packageName");
                defaultActivity = json.getString("defaultActivity");
            } else {
                ZGLog.e(TAG, "os error");
            }
        } catch (JSONException e) {
            ZGLog.i(TAG, "params error: " + params + "; " + e.toString());
        }
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(defaultActivity)) {
            ZGLog.e(TAG, "package or defaultActivity name is null");
            return;
        }
        AndroidUtils.launchApkWithoutIcon(context, packageName, defaultActivity);
    }

    /**
     * 转化全屏
     *
     * @param context 软件上下文
     * @param params  参数，需要转换的全屏类型（横屏或者竖屏）
     */
    public static void changeOrientation(Context context, String params) {
        // A non-Activity context is only logged. Invalid JSON leaves orientation as "", which
        // falls through to the default branch and is logged.
        if (context instanceof Activity) {
            String orientation = "";
            try {
                JSONObject json = new JSONObject(params);
                orientation = json.optString("orientation");
            } catch (JSONException e) {
                e.printStackTrace();
                ZGLog.i(TAG, "changeOrientation, params error: " + params);
            }
            String lowerOrientation = orientation.toLowerCase(Locale.getDefault());
            switch (lowerOrientation) {
                case "portrait":
                    // A new orientation is requested only when the current configuration differs.
                    // "landscape" requests sensor landscape, so either landscape direction is
                    // allowed.
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case "landscape":
                    if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
                default:
                    ZGLog.i(TAG, "changeOrientation: orientation is " + lowerOrientation);
                    break;
            }
        } else {
            ZGLog.i(TAG, "changeOrientation error, context is not Activity");
        }
    }
    /**
     * The previous detector is stopped before it is replaced, so only one listener stays active.
     * Each detection result is forwarded unchanged to the engine as ON_OPEN_SHAKE_CALLBACK.
     */
    public static void openShake(final Context context, String params){
        ZGLog.d("shake", "调用openShake方法");
         if(shake!=null){
             shake.stop();
         }
         shake = new Shake(context, new IOpenShakeCallback() {
            @Override
            public void callback(String data) {
                JNIEvent.onEvent(JNIEvent.ON_OPEN_SHAKE_CALLBACK, data);
                ZGLog.d("shake","摇一摇返回结果："+data);
            }
        });
         shake.start();
    }
    /**
     * Stops detection but leaves the field set. A later openShake stops this same instance again
     * before creating a new one.
     */
    public static void closeShake(final Context context, String params){
        ZGLog.d("shake", "调用closeShake方法");
         if(shake!=null){
             shake.stop();
         }
    }
}
