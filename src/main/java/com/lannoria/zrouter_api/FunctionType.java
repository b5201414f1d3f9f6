/*
 * Gives each function an int code, as interface fields that are implicitly public static final.
 * The codes are not declared in numeric order, and no two of the shown constants share a value. A
 * new code must therefore be checked against the whole list, not only its neighbours.
 */
package com.lannoria.zrouter_api;

public interface FunctionType {
    /**
     * OAID
     */
    public final static int GET_OAID = 200;
    public final static int GET_AAID = 201;
    /**
     * 203 directly follows 201, so no constant here uses 202.
     */
    public final static int GET_VAID = 203;
    public final static int GET_OAID_VERSION = 204;

    public final static int APK_UPDATE = 300;
    /**
     * 进入游戏中心
     */
    public final static int LAUNCH_GAME_CENTER = 79;
    public final static int START_VIVO_MINIGAME = 176;
    public final static int LOAD_VIVO_MINIGAME = 179;

    public final static int SHOW_PUSH_DIALOG = 411;
    public final static int BIND_REGISTER_ID = 412;
    /**
     * GET_PUSH_STATUS is 410, which is lower than the 411 and 412 declared before it.
     */
    public final static int GET_PUSH_STATUS = 410;

    public static final int INLINE_GAME = 500;

    //微信小程序
    public static final int LAUNCH_WX_MINI_PROGRAM = 160;
    /**
     * 601 belongs to a 600 to 605 block that is spread through the file: 600, 602, 603, 604 and
     * 605 appear further down.
     */
    public static final int LAUNCH_SDK_PANEL = 601;

    //一键登录
    public final static int ONE_KEY_PHONE_BIND = 800;
    public final static int GET_WRAPPER_CONTEXT = 801;

    // 视频
    public final static int START_VIDEO = 700;

    public static final int HW_GUIDE_Comment = 900;
    public static final int IS_FB_TOKEN_EXPIRED = 901;
    public static final int INVITE_FB_FRIEND = 902;
    public static final int GET_FB_FRIEND_LIST = 903;
    public static final int GET_H5_INVITE_PARAMS = 904;
    public static final int GET_GAID = 905;
    public static final int SHOW_AI_HELP_DIALOG = 906;

    /*
      BUGLY
    */
    public final static int BUGLY_ERROR_STACK_REPORT = 408;
    /**
     * 10000 is the only five-digit code here; every other code has two or three digits.
     */
    public static final int TENCENT_HTTP_DNS = 10000;
    public final static int GET_DOUYIN_XINGTU = 603;
    public final static int LAUNCH_SDK_PANEL_PERSON = 602;
    //抖音授权页面
    public final static int LAUNCH_DOUYIN_AUTHORIZE = 600;
    public final static int LAUNCH_SDK_PANEL_NEW_INLINE = 604;
    public final static int LAUNCH_SDK_PANEL_PERMISSION = 605;
}
