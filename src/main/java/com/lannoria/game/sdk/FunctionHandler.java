package com.lannoria.game.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevo.log.ZGLog;

/**
 * Main-looper handler for the game screen's function messages (ActivityCode.SHOW_FITXY_WEBVIEW,
 * VIDEO_*). Nothing in the tree sends any, so each is only logged.
 */
public class FunctionHandler extends Handler {
    private static final String TAG = "FunctionHandler";

    private final AppCompatActivity mActivity;

    public FunctionHandler(AppCompatActivity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ZGLog.d(TAG, "message " + msg.what + " for " + mActivity.getClass().getSimpleName() + ": " + msg.obj);
    }
}
