package com.lannoria.game.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.game.ActivityCode;
import com.lannoria.game.enginejni.JNIEvent;
import com.melrevo.log.ZGLog;

/**
 * Runs the SDK-to-game steps (ActivityCode.ON_*) in order on the main looper. ChannelEX also calls
 * handleMessage directly, off the main thread, so nothing here touches views.
 */
public class SequentialHandler extends Handler {
    private static final String TAG = "SequentialHandler";

    private final AppCompatActivity mActivity;

    public SequentialHandler(AppCompatActivity activity, Looper looper) {
        super(looper);
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ActivityCode.ON_SDK_LOGIN:
                // the game already has the login result (ChannelEX.onNewLoginBack)
                ZGLog.d(TAG, "sdk login done in " + mActivity.getClass().getSimpleName());
                break;
            case ActivityCode.ON_JSP_PROTOCOL:
                // a game protocol (365you://cg/...) for the game's JS
                ZGLog.d(TAG, "jsp protocol: " + msg.obj);
                JNIEvent.onEvent(JNIEvent.ON_JSP_PROTOCOL, String.valueOf(msg.obj));
                break;
            default:
                ZGLog.d(TAG, "unhandled message " + msg.what);
                break;
        }
    }
}
