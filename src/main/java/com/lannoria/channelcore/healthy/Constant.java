/*
 * Shared constants for the anti-addiction flow: page codes passed as ContainerActivity's
 * "FirstPage" extra, the teenage online limit in seconds, request actions, lock-screen flags and
 * the tag strings that choose which limit texts a page shows.
 */
package com.lannoria.channelcore.healthy;

public class Constant {
    /**
     * 防沉迷开启弹窗
     */
    public static final int AA_WORKING_DIALOG = 1;
    /**
     * 青少年模式唤醒弹窗
     */
    public static final int AA_AWAKE_DIALOG = 2;
    /**
     * 青少年模式锁屏弹窗
     */
    public static final int AA_LOCKING_DIALOG = 3;
    /**
     * 青少年模式解锁
     */
    public static final int AA_OPENING_DIALOG = 4;

    /**
     * 可选锁屏
     */
    public static final int AA_LIMITED_DIALOG = 5;
    /**
     * WEB打开相关界面
     */
    public static final int AA_WEBVIEW_DIALOG = 6;



    //青少年模式在线时长限制（秒）
    public static final int LIMITED_TIME = 60 * 60;

    //停止青少年模式
    public static final String STOP_ACTION = "stop";
    //更新青少年模式
    public static final String UP_ACTION = "up";

    //重置青少年模式
    public static final String RESET_ACTION = "reset";
    /**
     * TeenageLockExecutor sends this action with LOCKING_SCREEN to request the teenage lock
     * screen.
     */
    public static final String UPDATE_ACTION = "update";

    /**
     * 锁屏状态 0为未锁屏 1为锁屏
     */
    public static final int UNLOCKED_SCREEN = 0;
    public static final int LOCKING_SCREEN = 1;


    /**
     * 防沉迷状态  关闭 重置 解锁
     */
    public static final int MODEL_CLOSED = 0;
    public static final int MODEL_RESET = 1;
    public static final int MODEL_UNLOCK = 2;

    /**
     * Tags travel as the "limitedDialogTag" extra; the tag-based putUpLimitedDialog fills texts
     * only for the four limit tags, so TIP_LIMITED carries none from there.
     */
    public final static String TIP_LIMITED = "tip";
    public final static String END_TIME_LIMITED_TAG = "endTime";
    public final static String ONLINE_TIME_LIMITED_TAG = "online";
    public final static String PAY_LIMITED_TAG = "pay";
    public final static String FORCE_LIMITED_TAG = "forceLock";

}
