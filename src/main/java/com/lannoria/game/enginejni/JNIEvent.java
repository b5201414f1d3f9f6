/*
 * Defines the integer event codes passed to the game engine, plus static helpers that forward an
 * event to the engine returned by EngineConfig. onEvent delivers only when an engine exists and
 * EngineConfig.CanNotify is true, which MethodWrapper.invoke sets on its first call; otherwise the
 * event is logged and dropped, not queued. onLoginBack and onOrangeBack check only for the engine.
 * Codes fall into ranges: -999 and -998, 103 to 157, 1001 to 1005 and 1101 to 1105 (deprecated),
 * and 2001 upward for notices and results.
 */
package com.lannoria.game.enginejni;

import android.util.Log;

public class JNIEvent {
    //event code
    public final static int onLoginBack = -998;
    public final static int onPayBack = -999;

    /**
     * Codes 2001 to 2009 are contiguous. A new code needs a value not used elsewhere in this
     * class, because nothing here checks for collisions.
     */
    public final static int START_DOWNLOAD_NOTICE = 2001;
    public final static int DOWNLOADING_NOTICE = 2002;
    public final static int DOWNLOAD_RESULT_NOTICE = 2003;
    public final static int RESUME_NOTIFY = 2004;
    public final static int PAUSE_NOTIFY = 2005;
    public final static int HOME_BACK_NOTIFY = 2006;
    public final static int HOME_LEAVE_NOTIFY = 2007;
    public final static int H5_GAME_EXIT = 2008;
    public final static int ACTIVITY_WEBVIEW_REMOVE = 2009;

    /**
     * Codes 1101 to 1105 are all deprecated. The comments beside them describe the shape of each
     * result payload.
     */
    @Deprecated
    public final static int CHECK_MODULE_UPDATE = 1101;
    //module download; result:{module_id:$module_id,result:$result('succ','fail')}
    @Deprecated
    public final static int ON_DOWNLOAD_CALLBACK = 1102;
    //退出游戏；result:$module_id
    @Deprecated
    public final static int ON_MODULE_EXIT = 1103;
    /**
     * The annotation comes before the comment line but still applies to the field declared below
     * it.
     */
    @Deprecated
    // 请求游戏module资源地址;result:{'module_id':$module_id,'url':$url,'size':$size,'key':$key}
    public final static int MODULE_RES_PATH = 1104;
    @Deprecated
    // 版本更新结果;result:{'module_id':$module_id,'result':'succ/fail/latest'}
    public final static int CHECK_MODULE_RESULT = 1105;

    /**
     * Codes 1001 to 1005 form a second deprecated block, kept apart from the 1101 block.
     */
    @Deprecated
    //以下event已废弃
    public final static int ON_VIDEO_STATE_NOTIFY = 1001;
    @Deprecated
    public final static int ON_VIDEO_USER_LOGIN_NOTIFY = 1002;
    @Deprecated
    public final static int ON_VIDEO_USERS_STATE_NOTIFY = 1003;
    @Deprecated
    public final static int ON_VIDEO_QUERY_USER_LIST = 1004;
    // param is {'vendor_id':$vendor_id,'extra':$extra}
    @Deprecated
    public final static int VIDEO_CLICK_NOTIFY = 1005;

    /**
     * The 1xx range has gaps: 106, 107, 110 to 115, 117 to 119, 124 to 130, 138, 139 and 149 are
     * not defined here.
     */
    public final static int ON_GAME_PROTOCOL = 103;
    public final static int ON_PAY_CANCEL_BROKEN = 104;
    // pay by custom pay ui
    public final static int ON_PAY_CUSTOM_UI = 105;
    public final static int  AVATAR_STORAGE_PATH = 108;

    public static final int ON_GAME_TOKEN = 109;
    public final static int ON_USER_INFO_UPDATE = 116;
    // relation param game call
    public final static int ON_RELATION_NOTIFY = 120;
    //分享结果回调
    public final static int ON_SHARE_NOTIFY = 121;

    @Deprecated
    public final static int ON_PAY_CLICK = 122;
    //js protocol 协议
    public final static int ON_JSP_PROTOCOL = 123;

    //login result callback
    public static final int ON_LOGIN_BACK = 131;
    public static final int ON_SCAN_ZEBRA_CROSSING = 132;
    public final static int ON_GENERATE_ZEBRA_CROSSING = 133;
    public static final int ON_WECHAT_LOGIN = 134;
    public static final int ON_WECHAT_BIND = 135;
    public final static int ON_SEND_INVITE_SMS = 136;

    //new pay class
    public static final int ON_NEW_PAY = 137;
    /**
     * The paired pay code ON_NEW_PAY is 137, and this one is 140, leaving 138 and 139 unused.
     */
    public static final int ON_NEW_PAY_BACK = 140;
    // 捷宝机防作弊中回调事件
    public static final int ON_OPEN_SHAKE_CALLBACK = 141;
    // 捷宝实名认证回调事件
    public static final int ON_REAL_NAME_CALLBACK = 142;
    // 网络变化事件
    public static final int ON_NETWORK_CHANGE = 143;
    // 获取网络信息
    public static final int ON_SIGNALSTRENGTH_CALLBACK = 144;
    // 第三方的广告平台是否有广告
    public  static  final int AD_HAS_READY_EVENT = 145;
    // 第三方的广告平台广告展示结果
    public static  final int AD_SHOW_RESULT_EVENT = 146;
    // 绑定UID
    public static final int BIND_THIRD_UID_EVENT = 147;
    // 查询账号绑定状态
    public static final int CHECK_BIND_STATE_EVENT = 148;
    // 调用第三方App安装
    public static final int INSTALL_DROID_APK_EVENT = 150;
    // 推送LBS信息给游戏
    public static final int ON_LBS_info = 151;
    // 播放广告
    public final static int ON_PLAY_AD = 152;
    public final static int ON_PATCH = 153;
    // H5回调
    public final static int H5_CALLBACK = 154;
    // 小程序回调
    public final static int MINI_APP_CALLBACK = 155;
    public final static int MINI_APP_INFO = 156;
    // 分辨率发生变化
    public final static int RESOLUTION_CHANGE_WHILE_AOCC = 157;

    /**
     * Results start at 2012, so 2010 and 2011 are not defined. 2043 is also skipped, and
     * NOTIFY_AUDIO_STATE, declared further down, takes 2044.
     */
    public final static int LOAD_VIVO_MINIGAME_RESULT = 2012;

    public final static int VERIFY_REAL_NAME_RESULT = 2013;

    public final static int CHECK_USER_VERIFY_INFO_RESULT = 2014;

    public final static int INCLUDE_REDBAG_REWARD_RESULT = 2015;

    public final static int INIT_VOICE_RESULT = 2016;

    public final static int PLAY_VOICE_RESULT = 2017;

    public final static int IS_FROM_GAME_CENTER = 2018;

    public final static int RESULT_FROM_LOAD_BAICHUAN_URL = 2019;

    public final static int GET_FACEBOOK_FRIEND_LIST_RESULT = 2020;

    public final static int RESULT_FROM_GET_BAICHUAN_TASK = 2021;

    public final static int RESULT_FROM_JUMP_APPLICATION = 2022;

    public final static int RESULT_UNZIP_FILE = 2023;
    public final static int SEND_INVITE_PARAMS = 2024;
    public final static int REMOTE_PUSH_MSG_DELIVER = 2025;
    public final static int RESULT_UPLOAD_USER_ICON = 2026;
    public final static int SEND_FACEBOOK_TOKEN_STATUS = 2027;
    public final static int NOTIFY_IP_RET = 2028;
    public final static int RESULT_FOR_GAME_REPORT = 2029;
    public final static int GET_INVITE_FACEBOOK_FRIEND = 2030;
    public final static int NOTIFY_ORIENTATION_CHANGE = 2031;
    public final static int GAME_HTTP_REQUEST_RESULT = 2032;
    public final static int GAME_LOG_REPORT_RESULT = 2033;
    public final static int NOTIFY_UPLOAD_LOG_RESULT = 2034;
    public final static int RESULT_GET_WECHAT_INFO = 2035;
    public final static int NOTIFY_CHOOSE_UPLOAD_FILE = 2036;
    public final static int RESULT_UPLOAD_FILE = 2037;
    public final static int RESULT_MODIFY_USER_INFORMATION = 2038;
    public final static int NOTIFY_AD_CACHE = 2039;
    public final static int RESULT_NOTIFY_LOGIN_RESULT = 2040;
    public final static int NOTIFY_PRIVACY_AGREEMENT_DIALOG_RESULT = 2041;
    public final static int RESULT_QUERY_PRODUCT_INFO = 2042;

    //模拟器下载失败或是卸载失败时，回调
    public final static int NOTIFY_RESULT_OF_INLINE_GAME_INSTALL = 2048;
    /**
     * Codes 2048 to 2052 run contiguously into 2053 to 2056 below.
     */
    public final static int NOTIFY_RESULT_OF_INLINE_GAME_UNINSTALL = 2049;
    public final static int NOTIFY_RESULT_OF_INLINE_GAME_START_APP = 2050;
    public final static int NOTIFY_RESULT_OF_INLINE_GAME_GET_APK_VERSION = 2051;
    public final static int NOTIFY_RESULT_OF_INLINE_GAME_IS_INSTALL_PLUGIN = 2052;
    // 请求权限结果
    public final static int REQ_PERMISSION_STATUS_RET = 2053;
    // 引导请求模拟器退出游戏
    public final static int NOTIFY_RESULT_OF_INLINE_GAME_EXIT = 2054;

    // 停止引用其他程序运行时，模拟器向游戏发通知
    public final static int STOP_NOTIFY = 2055;
    // 播放视频的通知
    public final static int PLAY_VIDEO_NOTIFY = 2056;


    // 返回aihelp未读消息条数
    public final static int RETURN_AIHELP_UNREAD_MSG_COUNT = 2301;

    //游戏恢复通知
    public final static int NOTIFY_HOST_GAME_RESUME = 2901;
    //拉取服务端配置回调结果
    public final static int GUIDE_STATE = 2921;
    //向游戏通知拉取回来的配置
    public final static int GUIDE_SHOW = 2922;
    // 音频焦点状态通知
    public final static int NOTIFY_AUDIO_STATE = 2044;

    /**
     * Both conditions must hold. Any event sent before the game's first call through MethodWrapper
     * is lost. getGameEngine is called twice, and when it returns null it also writes its own
     * error log.
     */
    public static void onEvent(int event, String param) {
        if (null != EngineConfig.getGameEngine() && EngineConfig.CanNotify) {
            EngineConfig.getGameEngine().engineOnEvent(event, param);
        } else {
            Log.i("event", "game engine is null："+ EngineConfig.CanNotify);
        }
    }
    /**
     * There is no CanNotify check here, so the login result reaches the engine even before the
     * game has called into the SDK.
     */
    public static void onLoginBack(int result, String param) {
        if (null != EngineConfig.getGameEngine()) {
            EngineConfig.getGameEngine().onLoginBack(result, param);
        } else {
            Log.i("event", "game engine is null");
        }
    }
    /**
     * This follows the same pattern as onLoginBack: it needs only a non-null engine and ignores
     * CanNotify.
     */
    public static void onOrangeBack(int result, String param) {
        if (null != EngineConfig.getGameEngine()) {
            EngineConfig.getGameEngine().onOrangeBack(result, param);
        } else {
            Log.i("event", "game engine is null");
        }
    }
}
