package com.lannoria.game.enginejni;

public class EngineType {
    //host game
    public final static int HOST_GAME = 1;
    //plugin game
    public final static int PLUGIN_GAME = 2;
    // cocos交互引擎
    public final static int COCOS_JNI = 3;
    // lua script engine
    public final static int LUA_JNI = 4;
    // 兼容支持3.13版本
    public final static int COCOS_313_JNI = 5;
    // JS script engine
    public final static int ZEN_H5_GAME = 6;
    public final static int APK_PLUGIN = 7;
    // cocos creator引擎
    public final static int COCOS_CREATOR = 8;
    // 白鹭 egret
    public final static int EGRET_BAILU = 9;
    public final static int LAYA_GAME = 10;
    /**
     * COCOS_35_JNI and U3D_JNI reuse the values 1 and 2 of HOST_GAME and PLUGIN_GAME, so one
     * switch cannot hold both sets.
     */
    public final static int COCOS_35_JNI = 1;

    // 3D交互引擎
    public final static int U3D_JNI = 2;


}
