/*
 * Tracks whether the game screen is in the foreground and reports an audio state to the engine as
 * JSON, 1 for free and 2 for in use. It registers itself for activity lifecycle calls. onCreate
 * sets up AudioManager and call-state monitoring, and each switch to foreground starts a retry
 * loop on the main looper that requests audio focus. Focus changes and call-state changes both
 * feed notifyAudioState: regaining focus or an idle call reports 1 only while the game is
 * foreground, while losing focus, ringing or an active call always report 2.
 */
package com.lannoria.game.devices;

import android.Manifest;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏活动 添加音频焦点监听
 */
public class AudioMonitor implements IActivityBase {
    private static final String TAG = "AUDIO_MONITOR";
    /**
     * Replaced on each lifecycle call with the latest activity; initPhoneListener uses it to fetch
     * system services.
     */
    private Context mContext;
    private TelephonyManager tm;
    /**
     * At most one call-state path is registered: this listener when the target SDK is 26 or lower,
     * or the telephony callback on API 31+ with READ_PHONE_STATE granted.
     */
    private ZGPhoneListener listener;
    private TelephonyCallback telephonyCallback;
    private boolean isGameActivityForeground = false;//当前游戏界面是否处于前台运行状态
    /**
     * Stays null until initPhoneListener runs from onCreate; until then checkIsAudioCanPlay
     * returns true and acquireAudioFocus returns false.
     */
    private AudioManager am = null;



    /**
     * Bound to the main looper, so retries run on the main thread whichever thread starts them.
     */
    private Handler audioFocusHandler = new Handler(Looper.getMainLooper());
    /**
     * The same listener instance is passed when requesting and when abandoning focus, which is how
     * abandonAudioFocus matches the request.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            ZGLog.d("acquireAudioFocus","focusChange:"+ focusChange);
            ZGLog.d("acquireAudioFocus","am mode :" + am.getMode());
            ZGLog.d("acquireAudioFocus","isGameActivityForeground :" + isGameActivityForeground);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:       //重新获得焦点
                    // A regain while the flag is false (e.g. a web page is shown over the game)
                    // does not report 1.
                    if(isGameActivityForeground){
                        notifyAudioState(1);
                    }
                    break;
                // Transient and permanent loss are treated alike; a can-duck loss matches no case
                // and is ignored.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                    notifyAudioState(2);
                    break;
            }
        }
    };


    public static AudioMonitor getInstance() {
        return InnerClass.ins;
    }

    /**
     * 注册Activity生命周期监听
     */
    public void registerMonitor(Context context) {
        // Only registers for lifecycle calls; AudioManager and TelephonyManager are fetched later
        // in onCreate.
        mContext = context;
        LifeCycleManager.getInstance().registerActivityListener(this);
    }



    public void setGameActivityForeground(boolean b){
        isGameActivityForeground = b;
        // Going foreground starts up to four focus attempts 500 ms apart; going background only
        // clears the flag. Each call starts its own chain, and earlier chains are not cancelled.
        if(b){
            ZGLog.d(TAG,"游戏页面进入前台 尝试获取音频焦点");
            retryAudioFocus(500, 4);
        }else{
            ZGLog.d(TAG,"非游戏页面 不处理音频");
        }
    }


    /**
     * 释放音频焦点
     */
    public void releaseAudioFocus(Context context) {
        ZGLog.e(TAG, "releaseAudioFocus current context : " + context);
        // Uses the given context's AudioManager rather than the cached field, so it does not
        // depend on onCreate having set it.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.abandonAudioFocus(audioFocusChangeListener);
        ZGLog.e(TAG, "releaseAudioFocus result : " + result);
    }


    /**
     * 重试获取音频焦点
     * @param interval 重试间隔(毫秒)
     * @param times 剩余重试次数
     */
    private void retryAudioFocus(int interval, int times){
        // Example: times=4 fails and reposts with 3, then 2, then 1; the call with 0 returns, so
        // at most four checks happen about 1.5 s apart in total. Success stops the chain and
        // reports state 1.
        if(times == 0){
            return;
        }
        boolean result = checkAudioFocus();
        if(!result){
            audioFocusHandler.postDelayed(()->{
                retryAudioFocus(interval, times-1);
            }, interval);
        }else{
            notifyAudioState(1);
        }
    }

    /**
     * 检查音频焦点
     * @return true 获取到音频焦点， false 没有获取到音频焦点
     */
    private boolean checkAudioFocus(){
        boolean result = false;
        // Focus is requested only when the game is foreground and nothing else is playing in
        // normal mode; otherwise the attempt counts as failed.
        if(isGameActivityForeground && checkIsAudioCanPlay()){
            result = acquireAudioFocus();
        }
        return result;
    }


    @Override
    public void onCreate(AppCompatActivity activity) {
        Log.i(TAG, "AudioMonitor onCreate invoke");
        mContext = activity;
        initPhoneListener();
        setGameActivityForeground(true);
    }

    @Override
    public void onResume(AppCompatActivity activity) {
        mContext = activity;
        isGameActivityForeground = true;


        setGameActivityForeground(true);
    }


    @Override
    public void onWindowFocusChanged(AppCompatActivity activity, boolean hasFocus) {
        mContext = activity;
        // Losing window focus is ignored; only onPause moves the game to the background.
        if(hasFocus){
            setGameActivityForeground(true);
        }
    }

    @Override
    public void onPause(AppCompatActivity activity) {
        mContext = activity;
        setGameActivityForeground(false);
    }

    @Override
    public void onDestroy(AppCompatActivity activity) {
        // Both the legacy phone listener and the telephony callback are stopped here.
        if (am != null && audioFocusChangeListener != null) {
            am.abandonAudioFocus(audioFocusChangeListener);
        }
        if (telephonyCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            tm.unregisterTelephonyCallback(telephonyCallback);
            telephonyCallback = null;
        }
        // Passing LISTEN_NONE stops the legacy listener; the field is then nulled and the next
        // onCreate builds a new one.
        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        listener = null;
    }

    /**
     * 判断是否可播放
     *
     * @return true 可以播放   false  不能播放
     */
    private boolean checkIsAudioCanPlay() {
        boolean result = true;
        if (null != am) {
            ZGLog.d(TAG, "isMusicActive result:" + am.isMusicActive());
            ZGLog.d(TAG, "audio mode:" + am.getMode());
            // Playable only when no music is active and the mode is MODE_NORMAL; a call in
            // MODE_IN_CALL or other playback makes it false.
            result = !am.isMusicActive() && am.getMode() == AudioManager.MODE_NORMAL;
        }
        return result;
    }

    /**
     * 获取焦点
     *
     * @return 是否获取成功
     */
    private boolean acquireAudioFocus() {
        boolean result = false;
        int focus;
        if (null != am) {
            ZGLog.d("acquireAudioFocus", "acquireAudioFocus");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ the request accepts delayed gain; a delayed answer is
                // AUDIOFOCUS_REQUEST_DELAYED, not GRANTED, so it counts as a failed attempt and
                // the gain arrives later through the listener.
                AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_GAME)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                        .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build();
                focus = am.requestAudioFocus(request);
            } else {
                // Older releases use the listener-based request on the system stream.
                focus = am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN);
            }
            ZGLog.d("acquireAudioFocus", "acquireAudioFocus result:" + (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
            if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 初始化电话监听器
     */
    private void initPhoneListener() {
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new ZGPhoneListener();

        // Apps targeting above SDK 26 use only the callback path, so devices below API 31 or
        // without READ_PHONE_STATE get no call-state monitoring.
        if(AndroidUtils.getTargetSdkVersion(mContext) > 26){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    AndroidUtils.checkPermission(mContext, Manifest.permission.READ_PHONE_STATE)){
                telephonyCallback = new ZGTelephonyCallback();
                // Changes are delivered through the main executor, i.e. on the main thread.
                tm.registerTelephonyCallback(mContext.getMainExecutor(), telephonyCallback
                );
            }else {
                ZGLog.d(TAG,"版本限制 无法执行音频监听 需要申请权限");
            }
        }else{
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 处理电话状态
     *
     * @param state 音频状态
     */
    private void handleAudioState(int state) {
        Log.d("acquireAudioFocus", "state" + state);
        ZGLog.d("acquireAudioFocus","isGameActivityForeground :" + isGameActivityForeground);
        try {
            // Idle reports 1 only in the foreground; ringing and off-hook always report 2.
            switch (state) {
                /**音频空闲状态*/
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.v("acquireAudioFocus", "空闲状态");
                    if(isGameActivityForeground){
                        notifyAudioState(1);
                    }
                    break;
                /**音频响铃状态*/
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.v("acquireAudioFocus", "铃响状态");
                    notifyAudioState(2);
                    break;
                /**音频通话或忙状态*/
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.v("acquireAudioFocus", "通话状态");
                    notifyAudioState(2);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知音频状态
     *
     * @param state 1 闲置状态 2 使用中状态
     */
    public static void notifyAudioState(int state) {
        // Builds e.g. {"audioState":2}; the key is a non-null constant, so the empty catch does
        // not stop the event from being sent.
        JSONObject json = new JSONObject();
        try {
            json.put("audioState", state);
        } catch (JSONException e) {

        }
        JNIEvent.onEvent(JNIEvent.NOTIFY_AUDIO_STATE, json.toString());
    }

    /**
     * Legacy listener; incomingNumber is not used.
     */
    private class ZGPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            handleAudioState(state);
        }
    }

    /**
     * API 31+ variant that passes the same call-state codes to handleAudioState.
     */
    private class ZGTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            handleAudioState(state);
        }
    }

    private static class InnerClass {
        private static final AudioMonitor ins = new AudioMonitor();
    }

}
