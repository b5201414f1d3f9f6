/*
 * Enforces anti-addiction limits sent by the server. getAntiAddictionStatue posts to
 * "uroute/appLock", stores the returned end-time, online and force-lock limits, and starts
 * AppLockExecutor, which checks them once a second on the shared Timer. The first limit reached
 * goes to updateAppLockStatue, which confirms with the server and opens ContainerActivity as a
 * limit page, or on ret 5002 a real-name dialog whose verification fetches the status again.
 * TeenageLockExecutor is a separate per-second loop that reports play time and asks for a teenage
 * lock past LIMITED_TIME, while a heartbeat repeats at the configured interval. Boolean fields
 * keep the lock loop and heartbeat from starting twice and the teenage lock from being requested
 * twice.
 */
package com.lannoria.channelcore.healthy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.lannoria.channelcore.VerifiedManager;
import com.lannoria.channelcore.healthy.bean.LimitedConfig;
import com.lannoria.channelcore.healthy.fragment.ContainerActivity;
import com.lannoria.channelcore.healthy.ui.BeforeRealNameDialog;
import com.lannoria.channelcore.verify.VerifyInfo;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.ipc.ActivityCounter;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionActuator {

    /**
     * Created by the private constructor and shared by both executors; java.util.Timer runs every
     * task on one background thread, so rescheduled ticks never overlap and do not run on the main
     * thread.
     */
    private static Timer timer;
    /**
     * Only getAntiAddictionStatue assigns the end-time, online and force configs, each time with a
     * new object, so once a limit arrives it stays in force for later checks.
     */
    private LimitedConfig mEndTimeLimitedConfig = null;
    private LimitedConfig mOnlineLimitedConfig = null;
    /**
     * Set by putUpPayLimitedDialog just before the pay dialog reads it.
     */
    private LimitedConfig mPayLimitedConfig = null;
    private LimitedConfig mForceLockConfig = null;
    /**
     * Set before a lock loop starts and cleared by updateAppLockStatue, so a new status response
     * does not start a second AppLockExecutor chain while one is ticking.
     */
    private boolean isExecutorWorking = false;
    /**
     * Set while a teenage lock is asked for or shown, so that no tick opens a second lock screen.
     * A failed request clears it, and so does the unlock of the forced lock.
     */
    private volatile boolean isTeenageLocking = false;
    /** The online-time heartbeat runs once, every heartBeatInterval seconds of the SDK switches. */
    private boolean isHeartbeatWorking = false;
    /**
     * The context most recently passed to getAntiAddictionStatue, cast to Activity; null before
     * the first call.
     */
    private Activity mHostActivity = null;
    private String TAG = "AntiAddictionActuator";
    /**
     * The real-name dialog from putUpVerifyLockDialog, kept so invokeRealName can dismiss it after
     * verification; a later call replaces it.
     */
    private AlertDialog dialog = null;

    /**
     * The static timer is assigned here, and InnerClass builds the only instance, so exactly one
     * Timer exists.
     */
    private AntiAddictionActuator() {
        timer = new Timer();
    }

    public static synchronized AntiAddictionActuator getInstance() {
        return InnerClass.ins;
    }

    /**
     * Checks limits in a fixed order, force lock, then end time, then online time, and hands the
     * first hit to updateAppLockStatue, which ends this chain. If a limit is configured but none
     * is reached, it reschedules itself one second later; with no end-time, online or force config
     * it returns without rescheduling.
     */
    public void AppLockExecutor(final Context context) {
        ZGLog.d("TIMEEEEEE", "AppLockExecutor" + context.toString());
        if (mForceLockConfig != null) {
            //强制停止弹窗
            updateAppLockStatue(context, Constant.FORCE_LIMITED_TAG);
            ZGLog.i(TAG, "mForceLockConfig != null");
            return;
        }
        if (mEndTimeLimitedConfig == null && mOnlineLimitedConfig == null) {
            //无限制停止
            ZGLog.i(TAG, "mEndTimeLimitedConfig == null && mOnlineLimitedConfig == null");
            return;
        }
        //时间到 停止
        if (mEndTimeLimitedConfig != null) {
            // Current Unix time in seconds, compared with the end-time limit as a timestamp; the
            // limit hits already at equality.
            int nowTime = (int) (System.currentTimeMillis() / 1000);
            if (nowTime >= mEndTimeLimitedConfig.getLimitedVal()) {
                updateAppLockStatue(context, Constant.END_TIME_LIMITED_TAG);
                ZGLog.i(TAG, "mEndTimeLimitedConfig.getLimitedVal");
                return;
            }
        }

        //在线时长超出了限制
        int onLineTimeLimit = ActivityCounter.getInstance().appFrontTime();
        if (mOnlineLimitedConfig != null && onLineTimeLimit > mOnlineLimitedConfig.getLimitedVal()) {
            updateAppLockStatue(context, Constant.ONLINE_TIME_LIMITED_TAG);
            ZGLog.i(TAG, "updateAppLockStatue");

            return;
        }

        // Each tick schedules exactly one next tick, so the chain stops only on one of the returns
        // above.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLockExecutor(context);
            }
        }, 1000L);
    }

    /**
     * Confirms a reached limit with the server before showing anything, sending the foreground
     * time and action "confirm". It clears isExecutorWorking first so a later status call can
     * restart the loop. On ret 1 with isLock 1 it shows the page for limitTag, and on ret 5002 the
     * real-name dialog; any other answer, including isLock 0, leaves the loop stopped.
     */
    public void updateAppLockStatue(final Context context, final String limitTag) {
        isExecutorWorking = false;
        //到时间请求最新限制信息
        HashMap<String, Object> params = new HashMap<>();
        params.put("onlineTime", ActivityCounter.getInstance().appFrontTime());
        params.put("action", "confirm");
        Log.d("ZG_A_C", "getAntiAddictionStatue 2");
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/appLock", Api.ApiType.COMMON), params, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                if (jsonObject.optInt("ret") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        if (dataObject.optInt("isLock") == 1) {
                            // A non-Activity context cannot start the screen here, so nothing is
                            // shown.
                            if (context instanceof Activity) {
                                putUpLimitedDialog((Activity) context, limitTag);
                            }
                        }
                    }
                } else if (jsonObject.optInt("ret") == 5002) {
                    //未实名进入
                    if (context instanceof Activity) {
                        putUpVerifyLockDialog((Activity) context, jsonObject.optJSONObject("data"));
                    }
                }
            }

            @Override
            public void onError(String s) {
                // A failed confirm restarts AppLockExecutor after one second, which reaches the
                // same limit and confirms again, so failures retry about every second.
                if (!isExecutorWorking) {
                    isExecutorWorking = true;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            AppLockExecutor(context);
                        }
                    }, 1000L);
                }
            }
        });

    }

    /**
     * Stores the pay texts first because putUpLimitedDialog reads them by tag; a non-Activity
     * context stores nothing.
     */
    public void putUpPayLimitedDialog(Context context, String dialogDesc, String btnText, String titleText) {
        if (context instanceof Activity) {
            mPayLimitedConfig = new LimitedConfig(dialogDesc, btnText, titleText);
            putUpLimitedDialog((Activity) context, Constant.PAY_LIMITED_TAG);
        }
    }

    /**
     * Opens ContainerActivity on the limited-dialog page with the texts of the config that
     * limitTag selects; that config must be non-null or reading it throws. Any other tag, such as
     * TIP_LIMITED, adds only the tag with no texts.
     */
    public void putUpLimitedDialog(Activity activity, final String limitTag) {
        VerifiedManager.getInstance().clockGameAntiAddiction(null);
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("FirstPage", Constant.AA_LIMITED_DIALOG);
        switch (limitTag) {
            case Constant.END_TIME_LIMITED_TAG:
                intent.putExtra("limitedDialogDesc", mEndTimeLimitedConfig.getLockDialogDesc());
                intent.putExtra("btnText", mEndTimeLimitedConfig.getBtnText());
                intent.putExtra("limitedDialogTitle", mEndTimeLimitedConfig.getTitleText());
                break;
            case Constant.ONLINE_TIME_LIMITED_TAG:
                intent.putExtra("limitedDialogDesc", mOnlineLimitedConfig.getLockDialogDesc());
                intent.putExtra("btnText", mOnlineLimitedConfig.getBtnText());
                intent.putExtra("limitedDialogTitle", mOnlineLimitedConfig.getTitleText());
                break;
            case Constant.PAY_LIMITED_TAG:
                intent.putExtra("limitedDialogDesc", mPayLimitedConfig.getLockDialogDesc());
                intent.putExtra("btnText", mPayLimitedConfig.getBtnText());
                intent.putExtra("limitedDialogTitle", mPayLimitedConfig.getTitleText());
                break;
            case Constant.FORCE_LIMITED_TAG:
                intent.putExtra("limitedDialogDesc", mForceLockConfig.getLockDialogDesc());
                intent.putExtra("btnText", mForceLockConfig.getBtnText());
                intent.putExtra("limitedDialogTitle", mForceLockConfig.getTitleText());
        }
        intent.putExtra("limitedDialogTag", limitTag);
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing ContainerActivity in the task
        // are closed rather than another page being stacked over them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ZGLog.d("ZG_A_C", "activity :" + activity.toString());
        activity.startActivity(intent);
    }

    /**
     * Shows caller-given texts instead of a stored config; isForceClose picks the forceLock tag,
     * otherwise the tip tag.
     */
    public void putUpLimitedDialog(Activity activity, String title, String desc, String btnText, boolean isForceClose) {
        VerifiedManager.getInstance().clockGameAntiAddiction(null);
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("FirstPage", Constant.AA_LIMITED_DIALOG);
        intent.putExtra("limitedDialogDesc", desc);
        intent.putExtra("limitedDialogTitle", title);
        intent.putExtra("btnText", btnText);
        if (isForceClose) {
            intent.putExtra("limitedDialogTag", Constant.FORCE_LIMITED_TAG);
        } else {
            intent.putExtra("limitedDialogTag", Constant.TIP_LIMITED);
        }
        activity.startActivity(intent);
    }

    /**
     * Same tag choice as the overload above, but opens the web-view page on url.
     */
    public void putUpWebViewDialog(Activity activity, String url, boolean isForceClose) {
        VerifiedManager.getInstance().clockGameAntiAddiction(null);
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("FirstPage", Constant.AA_WEBVIEW_DIALOG);
        intent.putExtra("webUrl", url);
        if (isForceClose) {
            intent.putExtra("limitedDialogTag", Constant.FORCE_LIMITED_TAG);
        } else {
            intent.putExtra("limitedDialogTag", Constant.TIP_LIMITED);
        }
        activity.startActivity(intent);

    }

    /**
     * Missing data or keys leave the texts empty, since optString returns "" for absent keys. The
     * click handler starts real-name verification on the same activity.
     */
    public void putUpVerifyLockDialog(final Activity activity, JSONObject dataLayer) {
        String dialogTitle = "";
        String dialogDesc = "";
        String dialogBtn = "";

        if (dataLayer != null) {
            dialogTitle = dataLayer.optString("dialogTitle");
            dialogDesc = dataLayer.optString("dialogDesc");
            dialogBtn = dataLayer.optString("dialogBtn");
        }

        dialog = BeforeRealNameDialog.BeforeRealNameDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeRealName(activity);
                    }
                }
                , dialogTitle, dialogDesc, dialogBtn);
    }

    /**
     * Every path ends in getAntiAddictionStatue, so limits are fetched again after verification
     * whatever its result. Only code 99001 with a non-null result while isZGVerify is false first
     * marks the local user verified, sets adulthood and uploads both under "idVerify"; the status
     * refresh follows either outcome of that upload.
     */
    private void invokeRealName(final Context context) {
        VerifiedManager.getInstance().verified(context, 1, false, new JSONObject(), new ICommonCallback<VerifyInfo>() {
            @Override
            public void onFinished(int code, VerifyInfo values) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (code == 99001 && !VerifiedManager.getInstance().isZGVerify() && values != null) {
                    ZGSDKBase.getInstance().getUserInfo().setIsVerified(1);
                    ZGSDKBase.getInstance().getUserInfo().setIsAdult(values.isAdult() ? 1 : 0);

                    JSONObject params = new JSONObject();
                    try {
                        params.put("isVerified", 1);
                        params.put("isAdult", values.isAdult() ? "1" : "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Base64.DEFAULT breaks lines and ends with a newline, so stripping CR and LF
                    // leaves one unbroken string for the request.
                    String cooperatorOpts = Base64.encodeToString(params.toString().getBytes(), Base64.DEFAULT).replaceAll("\r|\n", "");
                    VerifiedManager.getInstance().updateUserInfo(context, "idVerify", cooperatorOpts, new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject jsonObject) {
                            getAntiAddictionStatue(context, false);
                        }

                        @Override
                        public void onError(String error) {
                            getAntiAddictionStatue(context, false);
                        }
                    });
                } else {
                    getAntiAddictionStatue(context, false);
                }
            }
        });
    }

    /**
     * Clearing the flag from outside lets TeenageLockExecutor request a lock again on its next
     * tick.
     */
    public void setTeenageLocking(boolean teenageLocking) {
        isTeenageLocking = teenageLocking;
    }

    /**
     * Null until getAntiAddictionStatue has run once.
     */
    public Activity getmHostActivity() {
        return mHostActivity;
    }

    /**
     * Sends the four fields to "uroute/youngBoy/action" and hands the response straight to
     * callback.
     */
    public void antiAddictionTransaction(String password, String newPassword, String action, int lockScreenFlag, RequestApi.RequestCallback callback) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("password", password);
        request.put("newPassword", newPassword);
        request.put("action", action);
        request.put("lockScreenFlag", lockScreenFlag);
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/youngBoy/action", Api.ApiType.COMMON), request, callback);
    }

    /**
     * Runs only while the user's awake flag is 1; once it reads otherwise, the method returns
     * before rescheduling and the per-second chain ends. Otherwise each tick reports one second of
     * play and calls itself again on the timer, whether locked or not.
     */
    public void TeenageLockExecutor(final Context context) {
        if (ZGSDKBase.getInstance().getUserInfo().getmIsAwakeAntiAddiction() != 1) {
            return;
        }
        int onlineTime = ActivityCounter.getInstance().appFrontTime();
        // Past 3600 seconds of foreground time, a tick requests the lock unless one is asked for
        // or shown. The screen opens on ret 1 with an Activity context.
        if (onlineTime > Constant.LIMITED_TIME && !isTeenageLocking) {
            // Set before the request, so ticks while it is pending skip the lock branch.
            isTeenageLocking = true;
            //锁屏
            antiAddictionTransaction("0", "0", Constant.UPDATE_ACTION, Constant.LOCKING_SCREEN, new RequestApi.RequestCallback() {
                @Override
                public void onFinished(JSONObject res) {
                    if (res.optInt("ret") == 1) {
                        if (context instanceof Activity) {
                            Intent intent = new Intent(context, ContainerActivity.class);
                            intent.putExtra("FirstPage", Constant.AA_LOCKING_DIALOG);
                            context.startActivity(intent);
                            return;
                        }
                    }
                    // Reached on any other answer or a non-Activity context, so the next tick one
                    // second later asks again.
                    isTeenageLocking = false;
                }

                @Override
                public void onError(String error) {
                    isTeenageLocking = false;
                }
            });
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                JSONObject extra = new JSONObject();
                try {
                    // Each tick reports {"time":1}, one unit per second of the loop.
                    extra.put("time", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //上报
                VerifiedManager.getInstance().reportPlayTime(extra.toString());
                TeenageLockExecutor(context);
            }
        }, 1000L);
    }

    /**
     * Uses magic 0, so the foreground time and action "get" are sent.
     */
    public void getAntiAddictionStatue(final Context context, boolean forceStop) {
        getAntiAddictionStatue(context, forceStop, 0);
    }

    public void getAntiAddictionStatue(final Context context, boolean forceStop, int forceLockMagic) {


        Log.d("ZG_A_C", "getAntiAddictionStatue 1");

        // The context must be an Activity, or this cast throws ClassCastException before any
        // request.
        mHostActivity = (Activity) context;
        int heartBeatInterval = ZGBaseConfig.getSwitch().getHeartBeatInterval();
        // The heartbeat starts at most once per instance, and only when the switch gives a
        // positive interval; a later change of interval does not restart it.
        if (heartBeatInterval > 0 && !isHeartbeatWorking) {
            isHeartbeatWorking = true;
            userOnlineTimeSocketReport(context, heartBeatInterval);
        }
        //请求最新限制信息 并存储
        HashMap<String, Object> params = new HashMap<>();
        //非0时不传在线时长和动作
        if (forceLockMagic == 0) {
            params.put("onlineTime", ActivityCounter.getInstance().appFrontTime());
            params.put("action", "get");
        }

        // For example (ctx, true, 1) sends only isForceLock "1", while (ctx, false, 0) sends
        // onlineTime and "get".
        if (forceStop) {
            params.put("isForceLock", "1");
        }
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/appLock", Api.ApiType.COMMON), params, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                if (jsonObject.optInt("ret") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        // The button and title texts are shared by all three configs. Online and
                        // timestamp entries need a "val" key, while a forceLock object is taken
                        // whenever present.
                        if (dataObject.optInt("isLock") == 1) {
                            String btnText = dataObject.optString("btnMsg", "");
                            JSONObject onlineObject = dataObject.optJSONObject("online");
                            String timeTitle = dataObject.optString("titleMsg", "");
                            if (onlineObject != null) {
                                if (onlineObject.has("val")) {
                                    mOnlineLimitedConfig = new LimitedConfig(onlineObject, btnText, timeTitle);
                                }
                            }
                            JSONObject timestampObject = dataObject.optJSONObject("timestamp");
                            if (timestampObject != null) {
                                if (timestampObject.has("val")) {
                                    mEndTimeLimitedConfig = new LimitedConfig(timestampObject, btnText, timeTitle);
                                }
                            }
                            JSONObject forceObject = dataObject.optJSONObject("forceLock");
                            if (forceObject != null) {
                                mForceLockConfig = new LimitedConfig(forceObject, btnText, timeTitle);
                            }
                        }
                    }
                    // Runs whenever an online config is held, including one kept from an earlier
                    // response, even if this response had isLock 0.
                    if (mOnlineLimitedConfig != null) {
                        ActivityCounter.getInstance().count();
                    }
                    if (mEndTimeLimitedConfig != null || mOnlineLimitedConfig != null || mForceLockConfig != null) {
                        // Starts the one-second AppLockExecutor chain unless one already runs.
                        if (!isExecutorWorking) {
                            isExecutorWorking = true;
                            AppLockExecutor(context);
                        }
                    }

                }
                //没有配置信息 不做任何操作
            }

            // A failed status request is dropped without retry.
            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * 获取当前日期
     */
    public String getToday() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; the output is year,
        // month and day in the default time zone, joined by hyphens.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * 上报在线时长
     */
    public void userOnlineTimeSocketReport(final Context context, final int delayTime) {
        if (AndroidUtils.isConnected(context)) {
            ZGLog.i(TAG, "upload user online time report");
            ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {

                    RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/heartbeat", Api.ApiType.COMMON), null, new RequestApi.RequestCallback() {
                        @Override
                        public void onFinished(JSONObject responseData) {
                            ZGLog.i(TAG, "upload succeed");

                        }

                        @Override
                        public void onError(String s) {
                            ZGLog.i(TAG, "upload failed");
                        }
                    });
                }
            });
        }
        //间隔时间
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                userOnlineTimeSocketReport(context, delayTime);
            }
        }, delayTime * 1000);
    }

    /**
     * Holder class that the JVM initializes once, on first use from getInstance, so the instance
     * is created lazily and only once.
     */
    private static class InnerClass {
        private static final AntiAddictionActuator ins = new AntiAddictionActuator();
    }
}
