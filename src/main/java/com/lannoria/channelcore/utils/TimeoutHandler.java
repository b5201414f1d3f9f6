/*
 * Delays a caller's login task until an OAID result arrives, giving up after 3000 ms. startTimeout
 * runs the task at once when an OAID is already stored, or when the reported OAID version is
 * missing, not numeric or below 210. Otherwise it posts a timeout task to the main thread and
 * registers a sticky observer on the "onGetOaidResult" event. The observer calls cancelTimeout,
 * which pulls the pending task out of the queue and runs it immediately. Both paths share the
 * static timeoutRunnable, and whichever path reaches it first clears it, so the task runs only
 * once.
 */
package com.lannoria.channelcore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.function.FunctionExtProxy;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;

public class TimeoutHandler {
    private final static String TAG = "TimeoutHandler";
    /**
     * Wait budget before login proceeds without an OAID.
     */
    private static final long TIMEOUT_MS = 3000;
    /**
     * Bound to the main looper, so the delayed task always runs on the UI thread.
     */
    private static final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a wait is pending. A later startTimeout call replaces this reference.
     */
    private static Runnable timeoutRunnable;
    /**
     * 启动超时监听
     *
     * @param runnable 超时后需要执行的任务
     */
    public static void startTimeout(Runnable runnable) {
        Context context = ZGSDKBase.getInstance().getApplicationContext();

        // An OAID is already stored, so there is nothing to wait for.
        if (!TextUtils.isEmpty(ZGAndroidUtils.getOaid(context))) {
            // 有OAID
            ZGLog.d(TAG, "已经有OAID 直接执行登录");

            runnable.run();
            return;
        }
        // 204: 获取OAID版本
        String result = (String) FunctionExtProxy.getInstance().doAction(context, FunctionType.GET_OAID_VERSION, null);

        // Stays 0 when parsing fails; Integer.parseInt throws on null or non-numeric text. For
        // example, "abc" gives 0 and takes the immediate-run branch.
        int oaidVersion=0;
        try {
            oaidVersion=Integer.parseInt(result);
        }catch (Exception e){
        }

        ZGLog.d(TAG, "oaid version = " + oaidVersion);

        // Only versions 210 and above wait. For example, "209" runs now and "210" starts the 3 s
        // timer.
        if (result == null || oaidVersion < 210) {
            ZGLog.d(TAG, "不需要等待OAID 直接登录");

            runnable.run();
        } else {
            // Clearing the field before running means a later cancelTimeout finds nothing and
            // cannot run the task a second time.
            timeoutRunnable = () -> {
                // 只执行一次
                timeoutRunnable = null;
                ZGLog.d(TAG, "已超时3s 直接执行登录");

                runnable.run();

                // 事件上报
                ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET, ReportConstant.THIRD_BEHAVIOR,"oaid#timeout3", null,false);
            };
            //启动超时器
            timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_MS);
            //监听OAID结果
            Observer<Object> observer = new Observer<Object>() {
                @Override
                public void onChanged(Object reason) {
                    ZGLog.d(TAG, "收到OAID结果 直接执行登录");

                    LiveEventBus.get("onGetOaidResult").removeObserver(this);
                    cancelTimeout();
                }

            };
            // observeStickyForever also delivers a result posted before registration, so an early
            // OAID still releases the wait at once. Because the observer is not tied to a
            // lifecycle, onChanged removes it explicitly.
            LiveEventBus.get("onGetOaidResult").observeStickyForever(observer);
        }
    }

    /**
     * 结束超时监听
     */
    public static void cancelTimeout() {
        // Copying and nulling the field before running ensures the task runs once, whether the
        // timeout or the OAID result arrives first.
        Runnable pending = timeoutRunnable;
        if(pending !=null){
            timeoutRunnable = null;
            timeoutHandler.removeCallbacks(pending);
            pending.run();
        }
    }
}
