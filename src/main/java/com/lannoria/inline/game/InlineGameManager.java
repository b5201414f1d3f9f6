/*
 * Routes inline-game commands and event registration to a pluggable Factory held in a static
 * field. Until init supplies another factory, the default EmptyFactory answers every execute with
 * an error and ignores register. The int command constants are not read anywhere in this class.
 */
package com.lannoria.inline.game;

import android.content.Context;

import org.json.JSONObject;

public class InlineGameManager {

    private static String TAG = InlineGameManager.class.getSimpleName();

    /* COMMAND */
    public static final int INSTALL = 100;
    public static final int UNINSTALL = 101;
    public static final int START_APPLICATION = 102;
    public static final int GET_APPLICATION_INFO = 103;
    public static final int IS_PLUGIN_INSTALLED = 104;
    public static final int EXIT = 105;
    public static final int START_APPLICATION_SUCCESS = 106;
    public static final int LOGIN_SUCCESS = 107;

    /**
     * Both methods do nothing by default, so a subclass overrides only what it supports.
     */
    public static abstract class Factory {
        public void execute(Context context, String params, InlineListener listener) {
        }

        public void register(Context context, InlineEventListener listener) {
        }
    }

    static class EmptyFactory extends Factory {
        @Override
        public void execute(Context context, String params, InlineListener listener) {
            // Reports an error saying the apk has no embedded module; register stays a no-op.
            listener.onError("apk里没有内嵌模块");
        }
    }

    private static Factory sInstance = new EmptyFactory();

    /**
     * Replaces the delegate for all later calls. Passing null makes execute and register throw
     * NullPointerException.
     */
    public static void init(Factory factory) {
        sInstance = factory;
    }

    public static void execute(Context context, String params, InlineListener listener) {
        sInstance.execute(context, params, listener);
    }

    public static void register(Context context, InlineEventListener listener) {
        sInstance.register(context, listener);
    }

    public interface InlineListener {
        void onSuccess(JSONObject data);

        void onError(String error);
    }

    /**
     * Callbacks the game side raises toward the SDK: initialization finished, login and exit.
     */
    public interface InlineEventListener {

        /* SDK - Game 事件 _ 完成游戏初始化回调 */
        void doStartSuccess(JSONObject data);

        /* SDK - Game 事件 _ 通知SDK已登录 */
        void loginSuccess(String productCode, JSONObject data);

        /* SDK - Game 事件 _ 通知SDK退出 */
        void onExit(JSONObject data);
    }
}
