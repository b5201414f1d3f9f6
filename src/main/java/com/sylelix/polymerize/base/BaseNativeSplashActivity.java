/*
 * Base for a full-screen splash page that loads one native ad and shows it. onCreate hides the
 * system bars, reads SplashParams from the launching intent and picks the ad unit id. It then
 * reports event 20, starts a 6-second watchdog and asks the subclass's loader for an ad, which
 * passes through an optional filter to showNativeSplash. Every outcome goes through
 * notifyResultAndReport, which forwards to the CSplash instance, cancels the watchdog on events 1
 * and 11, and finishes the page on events 9, 10 and 11 through doFinish. Back and home keys are
 * swallowed, so only these paths close the page.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.sylelix.polymerize.PolyUtils;
import com.sylelix.polymerize.bean.SplashParams;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.zgsdk.adcore.AdManager;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * T is the CSplash that receives every report; N is the ad wrapper type the loader returns and
 * that the filter and showNativeSplash take.
 */
public abstract class BaseNativeSplashActivity<T extends CSplash, N> extends Activity {

    protected String TAG="NativeSplashActivity";

    protected SplashParams splashParams;
    protected String mAdUnitId;
    protected CountDownTimer countDownTimer;
    /**
     * Never started in this class; subclasses may assign it, and cancelNativeTimer stops it on
     * finish and on destroy.
     */
    protected CountDownTimer nativeCountDownTimer;

    private T splashInstance;
    private INativeLoader<N> nativeLoader;

    /**
     * Set only inside the main-thread runnable in doFinish; once it is true, later doFinish calls
     * return at once.
     */
    private boolean hasFinish=false;

    /**
     * Maps an event id to the message the one-argument notifyResultAndReport sends; it is filled
     * in onCreate before the first report.
     */
    protected Map<Integer, String> defaultMsgMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide statusBar 隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        ZGAndroidUtils.setDisplayCutoutMode(getWindow());

        setContentView(getLayoutId());

        // Must be assigned before any report, because notifyResultAndReport forwards to it without
        // a null check.
        splashInstance=getSplashInstance();

        Intent intent = getIntent();
        if (intent != null) {
            // Same extra key that showNativeSplashActivity writes.
            splashParams = (SplashParams) intent.getSerializableExtra("send_data_01");
        }else {
            splashParams=new SplashParams();
        }

        initView();

        initDefaultMsg();

        // The first native splash id wins; the V2 id is used only when PolyUtils.isNotEmpty
        // rejects the first.
        mAdUnitId = PolyUtils.isNotEmpty(splashParams.getNativeSplashId()) ? splashParams.getNativeSplashId(): splashParams.getNativeSplashIdV2();

        nativeLoader=getNativeLoader();

        // Event 20 marks the start of loading; neither switch in notifyResultAndReport acts on it,
        // so it is only reported.
        notifyResultAndReport(20);

        // Watchdog: only events 1 and 11 cancel it. If it runs out after 6000 ms it reports event
        // 10, which finishes the page. Started before the load, so that a loader that answers at
        // once cancels it.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ZGLog.i(TAG, "millisUntilFinished:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                ZGLog.e(TAG, "6秒内没有回调,销毁页面");
                notifyResultAndReport("6秒内没有回调", 10);
            }
        };
        countDownTimer.start();

        nativeLoader.loadNativeAd(this, mAdUnitId, 1, new INativeLoaderListener<N>() {
            @Override
            public void onLoaded(List<N> nativeWrapperList) {

                if (nativeWrapperList != null && nativeWrapperList.size() > 0) {

                    // With no filter, the first ad in the list is shown; with a filter, the first
                    // ad it accepts is shown, and event 11 is reported if none pass.
                    INativeFilter<N> nativeFilter = getNativeFilter();
                    if (nativeFilter == null) {
                        showNativeSplash(nativeWrapperList.get(0));
                        notifyResultAndReport(1);
                    } else {
                        boolean hasFilted = false;
                        for (N nativeWrapper : nativeWrapperList) {
                            if (nativeFilter.filter(nativeWrapper)) {
                                hasFilted = true;
                                showNativeSplash(nativeWrapper);
                                notifyResultAndReport(1);
                                break;
                            }
                        }
                        if (!hasFilted) {
                            notifyResultAndReport("没有找到符合的广告", 11);
                        }
                    }
                } else {
                    // A null or empty list counts as no fill: event 11 cancels the watchdog and
                    // finishes the page.
                    notifyResultAndReport(11);
                }
            }

            @Override
            public void onError(PolyLoadCode code, String msg) {
                // Both branches report the loader's message as event 11, so every error code ends
                // the page.
                switch (code) {
                    case RC_AD_NO_AD:
                        notifyResultAndReport(msg, 11);
                        break;
                    default:
                        notifyResultAndReport(msg, 11);
                        break;
                }
            }
        });
    }

    protected abstract T getSplashInstance();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract INativeLoader<N> getNativeLoader();

    /**
     * Returning null means no filtering; override it to choose among several returned ads.
     */
    protected INativeFilter<N> getNativeFilter(){
        return null;
    }

    protected abstract void showNativeSplash(N nativeWrapper);

    private void initDefaultMsg() {
        defaultMsgMap.put(9, "点击跳过按钮");
        defaultMsgMap.put(7, "点击原生开屏广告");
        defaultMsgMap.put(10, "关闭原生开屏广告");
        defaultMsgMap.put(8, "展示原生开屏广告");
        defaultMsgMap.put(20, "开始加载原生开屏广告");
        defaultMsgMap.put(11, "无填充");
        defaultMsgMap.put(1, "原生开屏广告加载完成");
        // Key 11 is put twice, and HashMap keeps the later value, so event 11's default message is
        // this one.
        defaultMsgMap.put(11, "原生开屏广告异常");
    }

    /**
     * The message comes from defaultMsgMap; an id that is not in the map passes a null message.
     */
    public void notifyResultAndReport(int eventId){
        notifyResultAndReport(defaultMsgMap.get(eventId),eventId,null);
    }

    public void notifyResultAndReport(String msg,int eventId) {
        notifyResultAndReport(msg, eventId,null);
    }

    public void notifyResultAndReport(String msg,int eventId, JSONObject extraObj) {
        // Native splash reports always pass false as the last CSplash argument, while
        // BaseSplashActivity's shorter overloads pass true.
        splashInstance.notifyResultAndReport(msg,eventId,extraObj,false);
        // Example: event 11 cancels the watchdog here and then finishes the page in the second
        // switch; event 1 only cancels it, so the shown ad stays on screen.
        switch (eventId) {
            case 1:
                cancelTimer();
                break;
            case 8:
                //记录s开屏广告展示次数
                AdManager.getInstance().recordShowNum(this);
                break;
            case 11:
                cancelTimer();
                break;
        }

        switch (eventId) {
            case 11:
            case 10:
            case 9:
                doFinish();
                break;
        }
    }

    /**
     * Both timers are cancelled before finishing starts, so the watchdog cannot report event 10 on
     * a page that is already closing.
     */
    public void doFinish() {

        if(hasFinish){
            return;
        }

        ZGLog.i(TAG, "doFinish");

        // countdown counter 停止倒计时计数器
        cancelTimer();
        cancelNativeTimer();

        PolyUtils.runOnMainThread(()->{
            hasFinish=true;
            // finish runs 100 ms later, through a Handler bound to the looper of the thread that
            // runs this lambda.
            new Handler().postDelayed(this::finish,100);
        });
    }

    private void cancelTimer(){
        if (null != countDownTimer) {
            ZGLog.i(TAG, "cancelTimer");
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void cancelNativeTimer(){
        if (null != nativeCountDownTimer) {
            ZGLog.i(TAG, "cancelNativeTimer");
            nativeCountDownTimer.cancel();
            nativeCountDownTimer = null;
        }
    }

    /**
     * Starts the given subclass, with splashParams stored under the extra key that onCreate reads.
     */
    public static void showNativeSplashActivity(Activity activity, Class nativeSplashClss, SplashParams splashParams) {
        Intent intent = new Intent(activity, nativeSplashClss);
        intent.putExtra("send_data_01", splashParams);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        cancelNativeTimer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Returning true consumes back and home, so the default key handling does not run for
        // them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
