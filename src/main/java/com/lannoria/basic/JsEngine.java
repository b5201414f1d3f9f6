/*
 * Adapts the game engine callbacks for the JS build. Purchase, event, action, login-result and
 * purchase-result calls go straight to static LannoRiaPlatformJs methods, and onCreate gives that
 * class the Cocos2dx activity as its context. The constructor sets the global engine type.
 * Destroying the activity kills the whole app. Account-switch results and the other lifecycle
 * hooks do nothing here.
 */
package com.lannoria.basic;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.game.GameEngine;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.platform.LannoRiaPlatformJs;
import com.lannoria.www.zgsdk.ZGActivityLifecycle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridges engine callbacks to the static LannoRiaPlatformJs entry points.
 */
public class JsEngine extends GameEngine {
    private Cocos2dxActivity mActivity;
    public JsEngine(Cocos2dxActivity activity) {
        super();
        mActivity = activity;
        // Set on every construction, so it reflects the engine most recently created.
        EngineConfig.mEngineType = 8;
    }

    @Override
    public void initEngine() {
    }

    @Override
    public void onCreate(AppCompatActivity activity) {
        // Stores the activity passed to the constructor, not the onCreate argument.
        LannoRiaPlatformJs.mContext = mActivity;
    }

    @Override
    public void onNewIntent(AppCompatActivity activity, Intent intent) {
    }

    @Override
    public void onPause(AppCompatActivity activity) {
    }

    @Override
    public void onResume(AppCompatActivity activity) {
    }

    @Override
    public void onDestroy(AppCompatActivity activity) {
        // Destroying the game activity ends the application process via the lifecycle helper,
        // rather than just finishing the screen.
        ZGActivityLifecycle.getInstance().killApp();
    }

    @Override
    public void engineOrange(String product) {
        LannoRiaPlatformJs.pay(product);
    }

    @Override
    public void engineOnEvent(int event, String msg) {
        LannoRiaPlatformJs.onEvent(event, msg);
    }

    @Override
    public void engineAction(int action, String msg) {
        LannoRiaPlatformJs.action(action, msg);
    }

    @Override
    public void onOrangeBack(int ret, String msg) {
        LannoRiaPlatformJs.onPayBack(ret, msg);
    }

    @Override
    public void onLoginBack(int ret, String msg) {
        LannoRiaPlatformJs.onLoginBack(ret, msg);
    }

    @Override
    public void onSwitchAccountBack(int ret, String msg) {
    }

    @Override
    public void switchGame(String msg) {
        super.switchGame(msg);
    }
}
