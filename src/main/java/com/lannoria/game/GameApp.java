/*
 * Application subclass that starts the SDK in two phases: InitApplication's attachBaseContext hook
 * runs as soon as the base context is attached, and its onCreate hook runs in onCreate, after
 * which the cross-end listener is registered only when ZGEnv.isPx is true.
 */
package com.lannoria.game;

import android.app.Application;
import android.content.Context;

import com.lannoria.game.sdk.GameEventBusDispatcher;
import com.lannoria.www.sdkcompose.InitApplication;
import com.lannoria.www.utils.ZGEnv;

public class GameApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //需要在 Application 的 attachBaseContext 方法里，优先调用 SDK 分包模块的初始化
        InitApplication.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        InitApplication.getInstance().onCreate(this);

        //跨端通信：注册跨端通信
        if(ZGEnv.isPx(this)){
            //整包
            GameEventBusDispatcher.getInstance().registerListener();
        }
    }

}
