/*
 * Base for a splash page that leaves ad loading entirely to the subclass through initData.
 * onCreate hides the system bars, sets the layout only when getLayoutId is non-zero and reads
 * SplashParams from the intent. It then starts a 6-second watchdog that calls doFinish directly.
 * notifyResultAndReport forwards reports to the CSplash instance, cancels the watchdog on events 1
 * and 11 and records a show on event 8, but it never finishes the page; subclasses call doFinish.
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

import org.json.JSONObject;

public abstract class BaseSplashActivity<T extends CSplash> extends Activity {

    protected String TAG="SplashActivity";

    protected SplashParams splashParams;
    protected CountDownTimer countDownTimer;
    /**
     * Never set here; subclasses may use it, and doFinish and onDestroy cancel it.
     */
    protected CountDownTimer nativeCountDownTimer;

    private T splashInstance;

    private boolean hasFinish=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        ZGAndroidUtils.setDisplayCutoutMode(getWindow());

        splashInstance=getSplashInstance();

        // A layout id of 0 skips setContentView, which leaves building the view to initView.
        if(getLayoutId()!=0)
        setContentView(getLayoutId());

        Intent intent = getIntent();
        if (intent != null) {
            // Same extra key that showSplashActivity writes.
            splashParams = (SplashParams) intent.getSerializableExtra("send_data_01");
        }else {
            splashParams=new SplashParams();
        }

        initView();

        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ZGLog.i(TAG, "millisUntilFinished:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                ZGLog.e(TAG, "6秒内没有回调,销毁页面");
                // Unlike the native variant, a timeout reports no event; it only finishes the
                // page.
                doFinish();
            }
        };
        countDownTimer.start();

        // After the timer starts, so that a result initData reports at once can cancel it.
        initData(splashParams);
    }

    protected abstract T getSplashInstance();

    protected abstract void initView();

    protected abstract void initData(SplashParams splashParams);

    protected abstract int getLayoutId();

    /**
     * Overloads without needCountDown default it to true; only the four-argument form reaches the
     * CSplash instance.
     */
    public void notifyResultAndReport(String msg,int eventId) {
        notifyResultAndReport(msg, eventId,null,true);
    }

    public void notifyResultAndReport(String msg,int eventId,boolean needCountDown) {
        notifyResultAndReport(msg, eventId,null,needCountDown);
    }

    public void notifyResultAndReport(String msg,int eventId, JSONObject extraObj) {
        notifyResultAndReport(msg, eventId,extraObj,true);
    }

    public void notifyResultAndReport(String msg,int eventId, JSONObject extraObj,boolean needCountDown) {
        splashInstance.notifyResultAndReport(msg,eventId,extraObj,needCountDown);
        // Events 1 and 11 stop the watchdog, but no event finishes the page here, so once the
        // watchdog is cancelled the page stays open until a subclass calls doFinish.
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
    }

    public static void showSplashActivity( Activity activity,Class nativeSplashClss, SplashParams splashParams) {
        Intent intent = new Intent(activity, nativeSplashClss);
        intent.putExtra("send_data_01", splashParams);
        activity.startActivity(intent);
    }

    /**
     * Guarded by hasFinish, which is set on the main thread just before finish is posted to run
     * 100 ms later.
     */
    public void doFinish() {

        if(hasFinish){
            return;
        }

        // countdown counter 停止倒计时计数器
        cancelTimer();
        cancelNativeTimer();

        PolyUtils.runOnMainThread(()->{
            hasFinish=true;
            new Handler().postDelayed(this::finish,100);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdown counter 停止倒计时计数器
        cancelTimer();
        cancelNativeTimer();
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

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back and home are consumed, so leaving the page depends on doFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
