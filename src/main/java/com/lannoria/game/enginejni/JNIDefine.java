/*
 * Maps integer action codes, shared between the native game engine and the Android side, to
 * handlers, and forwards requests back into the engine. Each code is an int constant, and some are
 * written in hex. The static initializer fills one shared map, array, pairing each supported code
 * with a MethodWrapper that names a handler class and a method-name string. getMethod is the read
 * path: it resolves a code to its wrapper, or returns null and logs. onAction and onOrange are the
 * outgoing path: they fetch the engine from EngineConfig and pass it a command with its string
 * params, or a JSON string of online parameters. Java class initialization fills the map before
 * any of these static methods can run.
 */
package com.lannoria.game.enginejni;

import android.util.Log;

import com.lannoria.game.enginejni.impl.AdsEX;
import com.lannoria.game.enginejni.impl.ChannelEX;
import com.lannoria.game.enginejni.impl.DeviceEX;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * JNI与Engine调用的action定义类
 */
public class JNIDefine {

    /**
     * Resolves a command code to its handler wrapper by a single map lookup. For example,
     * getMethod(GET_IMEI) looks up key 10 and returns the wrapper built at the first put in the
     * static block, which names DeviceEX and "getImei". The method never throws for an unknown
     * code; the caller receives null and must check for it before using the result.
     */
    public static MethodWrapper getMethod(int command) {
        // The int command is autoboxed to an Integer key. A negative code such as
        // PUSH_MSG_NOTIFY_GAME (-5) is looked up the same way as a positive one.
        MethodWrapper method = array.get(command);
        // A null result means the code was never put into the map. For example, SEND_TO_QQ (63) is
        // declared but has no entry, so getMethod(63) reaches this branch. The same happens for
        // any other integer that was not registered.
        if (method == null) {
            // The log text is the same for every code that has no entry, whatever annotations its
            // constant carries. It goes through ZGLog at info level, while the two engine methods
            // below log through android.util.Log at error level.
            ZGLog.i(ACTION, "action " + command + " is Deprecated");
        }
        // Returns the wrapper unchanged. On a miss this is the null from the lookup, so callers
        // must not dereference it without a check.
        return method;
    }

    /**
     * This is the dispatch table shared by getMethod and the static block. It is filled once when
     * the class is initialized. Its declaration comes before the static block, so it already holds
     * an empty HashMap when the puts run, because static initializers run in textual order. Moving
     * this field below the block would make the first put fail with a NullPointerException. The
     * field is public and not final, so other code can add, replace or clear entries, and
     * getMethod reads whatever it holds at the time of the call.
     */
    public static Map<Integer, MethodWrapper> array = new HashMap<>();

    /**
     * 通过此方法将action请求传递给游戏引擎
     *
     * @param command action类型
     * @param params  action参数
     */
    public static void onAction(int command, String params) {
        // The engine is read from EngineConfig on every call and is not cached here. A request
        // made while no engine is set is not queued. It only produces the error log in the else
        // branch and is then lost.
        if (EngineConfig.getGameEngine() != null) {
            // The command and params are passed through untouched. The params string is not
            // parsed, checked or null-tested on this side before it reaches engineAction.
            EngineConfig.getGameEngine()
                    .engineAction(command, params);
        } else {
            // Reaching this branch means the action was dropped. The caller gets no return value
            // or exception that would tell it the request went nowhere.
            Log.e(ACTION, "game engine is null");
        }
    }

    /**
     * 通过此方法将在线参数传递给游戏引擎
     *
     * @param orange 在线参数的json字符串
     */
    public static void onOrange(String orange) {
        // This follows the same guard pattern as onAction, but calls engineOrange with the JSON
        // string of online parameters instead of a command and params. The string is forwarded
        // without any parsing or validation here.
        if (EngineConfig.getGameEngine() != null) {
            EngineConfig.getGameEngine()
                    .engineOrange(orange);
        } else {
            // Online parameters sent before an engine exists are discarded after this log line,
            // exactly as unsent actions are in onAction.
            Log.e(ACTION, "game engine is null");
        }
    }


    /**
     * Action codes are not declared in numeric order, and decimal and hex literals are mixed.
     * Before adding a code, compare its numeric value against every existing constant, not just
     * against its neighbours in the source. A shared value would make the later put in the static
     * block replace the earlier mapping.
     */
    public final static int GET_IMEI = 10;
    public final static int GET_CARRIER = 38;
    public final static int GET_TIME = 8;
    public final static int GET_APK_VERSION = 9;
    public final static int GET_FORMAT_TIME = 7;
    public final static int IS_CONNECTED = 13;
    public final static int IS_WIFI_CONNECTED = 22;
    public final static int SET_PRIMARY_CLIP = 1;
    public final static int SHOW_TOAST = 4;
    public final static int GET_VERSION_NAME = 101;
    public final static int VIBRATE = 3;
    public final static int IS_VIBRATOR = 82;
    public final static int GET_DISPLAY_METRICS = 21;
    public final static int GET_OS_VERSION = 20;
    public final static int SET_SCREEN_ON = 81;
    public final static int GET_DEVICE_MEMORY = 84;
    public final static int GET_DEVICE_NAME = 100;
    public final static int GET_SIGNALSTRENGTH_INFO = 133; //	取信号强度
    public final static int SHOW_WIFI_NET_SETTING = 137;
    /**
     * The hex literals here translate to decimal as follows: 0x94 = 148, 0x9b = 155, 0x9d = 157
     * and 0xa6 = 166. These sit between the decimal codes 137 and 165 declared nearby, so
     * collisions must be checked numerically.
     */
    public final static int GET_BATTERY_LEVEL = 0x94;         //获取电池电量
    public final static int SHOW_LONG_TOAST = 0x9b;           //显示时间较长的提示
    public final static int GET_DIP = 0x9d;                   //获取对应dip数值
    public final static int SCREEN_SHAPE_NEW = 0xa6;          //获取全面屏方式
    /**
     * 0xb7 = 183 and 0xb8 = 184. Both are registered on ChannelEX, as verifyRealName and
     * checkHadRealName.
     */
    public final static int VERIFY_REAL_NAME = 0xb7;          //实名认证
    public final static int CHECK_HAD_REAL_NAME = 0xb8;       //查询是否已实名认证
    public final static int GET_PACKAGE_NAME = 103; //获取package name
    public final static int STORAGE_AVAILABLE_BYTES = 104; //获取存储空闲size
    public final static int GET_SDK_VERSION = 102; //获取sdk version
    public final static int OPEN_SHAKE = 118;//开启震动反馈
    public final static int CLOSE_SHAKE = 119;//关闭震动反馈
    public final static int GET_CONTACT = 94;//拉取手机联系人
    public final static int CHANGE_ORIENTATION = 124; //	转屏
    public final static int CHANGE_GAME_ID = 127; //	切换游戏id
    public final static int CHECK_APP_INSTALL = 129; //	判断是否安装了应用
    public final static int INSTALL_APP = 130; //	安装应用
    public final static int START_APP = 131; //	启动应用
    public final static int GET_DOWNLOAD_DIR = 132; //	取下载目录
    public final static int IS_SUPPORT_SHARE = 165;                 //获取客户端是否能够分享
    /**
     * 0xb3 = 179, which sits between GAME_REWARD_INFO (178) and IS_ANTI_ADDICTION_WORK (0xb4 =
     * 180).
     */
    public final static int LOAD_VIVO_MINIGAME = 0xb3;
    public final static int GET_LBS_INFO = 153;//获取基站定位信息
    public final static int GET_LOGIN_SDK_NAME = 152;
    public final static int START_PLAY_AD = 154;//播放广告接口
    /**
     * 分享到qq
     */
    @Deprecated
    public final static int SEND_TO_QQ = 63;
    /**
     * 分享到qq指定好友
     */
    @Deprecated
    public final static int SEND_TO_QQ_GAME_FRIEND = 61;
    /**
     * 分享到微信
     */
    @Deprecated
    public final static int SEND_TO_WX = 64;
    /**
     * 分享到微信指定好友
     */
    @Deprecated
    public final static int SEND_TO_WX_GAME_FRIEND = 62;
    /**
     * 分享到qq带图片
     */
    @Deprecated
    public final static int SEND_TO_QQ_WITH_PHOTO = 65;
    /**
     * 分享到微信带图片
     */
    @Deprecated
    public final static int SEND_TO_WX_WITH_PHOTO = 66;
    /**
     * 校验广告播放前提条件
     */
    public final static int CHECK_AD_STATE = 135;
    /**
     * 播放广告接口
     */
    public final static int DISPLAY_AD = 136;
    /**
     * 获取对应的广告数据接口
     */
    public final static int GET_AD_INFO = 0x9f;
    /**
     * 去除广告接口
     */
    public final static int REMOVE_AD = 0x8f;
    /**
     * 注册广告事件
     */
    public final static int REGISTER_AD_EVENT = 0xac;

    /**
     * These eight codes are consecutive. 0xbf to 0xc6 is 191 to 198. The two clipboard codes
     * resolve to PlatEX, and the six voice codes resolve to DeviceEX.
     */
    public final static int GET_CLIPBOARD_CONTENT = 0xbf;   //获取剪切板内容
    public final static int CLEAR_CLIPBOARD_CONTENT = 0xc0;   //清空剪切板内容
    public final static int START_RECORD_VOICE = 0xc1;//启动录音
    public final static int DISCARD_RECORD_VOICE = 0xc2;//放弃录音
    public final static int STOP_RECORD_VOICE = 0xc3;//停止录音
    public final static int INIT_VOICE = 0xc4;//初始化语音
    public final static int PLAY_VOICE = 0xc5;//播放语音接口
    public final static int STOP_VOICE = 0xc6;//停止语音接口
    public final static int START_WZ_APP = 0xba;
    public final static int SUPPORT_WZ_APP = 0xb9;
    public final static int SHOW_ANTI_ADDICTION_DIALOG = 0xb5;//展示防沉迷弹窗
    /**
     * 0x90 to 0x93 is 144 to 147, directly after REMOVE_AD (0x8f = 143). DOMAIN_LIST is 0x8e = 142
     * and BIND_THIRD_UID is 0x8c = 140, right after CHECK_BIND_STATE (141) is avoided.
     */
    public final static int CHECK_DROID_APK_INSTALL = 0x90;//检查是否安装了指定apk
    public final static int INSTALL_DROID_APK = 0x91;//安装指定apk
    public final static int UNINSTALL_DROID_APK = 0x92;      //卸载应用
    public final static int CHAO_SHEN_GET_IMEI = 0x93;
    public final static int DOMAIN_LIST = 0x8e;              //获取域名列表
    public final static int BIND_THIRD_UID = 0x8c;// 绑定第三方uid
    public final static int IS_ANTI_ADDICTION_WORK = 0xb4;
    public final static int LOGIN_BY_SDK_NAME = 67;
    public final static int GET_SUPPORT_ACCOUNT_SWITCH = 121;
    public final static int SHOW_REAL_NAME_DIALOG = 125;                // 显示身份认证弹窗
    public final static int IS_OLD_USER_3656YOU = 0xa2;
    public final static int SWITCH_GAME = 120;

    @Deprecated
    public final static int CHECK_UPDATE = 14;
    public final static int GET_CHANNEL = 11;                    //获取渠道
    @Deprecated
    public final static int GET_LAUNCHER_TYPE = 25;

    public final static int GOTO_MMS = 45;
    public final static int GOTO_DIAL = 44;
    public final static int GOTO_BROWSERS = 12;
    public final static int GOTO_IMAGE_CAPTURE = 52;
    public final static int GOTO_IMAGE_PICK = 0x39;

    @Deprecated
    public final static int SET_DRAWER_LOCK_MODE = 30;
    public final static int SHOW_FULLSCREEN_WEB = 29;   //全屏化webView显示
    @Deprecated
    public final static int GET_ASSETS_PATH = 26;
    @Deprecated
    public final static int IS_DRAWER_LOCKED = 49;
    public final static int SHOW_FIT_XY_WEB = 34;
    public final static int SHOW_WEB_DIALOG = 2;

    /**
     * PAY_FAST (24), PAY_WITHOUT_UI (35) and PAY_BY_SDK_NAME (0x33 = 51) all resolve to the same
     * PlatEX "pay" method. PAY_CUSTOM2 is 0x57 = 87, SHOW_COST_INFO is 0x60 = 96, and
     * PAY_CUSTOM_CANCEL is 0x30 = 48.
     */
    public final static int PAY_FAST = 24;
    public final static int PAY_CUSTOM = 42;
    public final static int PAY_CUSTOM2 = 0x57;
    public final static int PAY_BY_SDK_NAME = 0x33;
    public final static int SHOW_COST_INFO = 0x60;
    public final static int PAY_CUSTOM_CANCEL = 0x30;


    @Deprecated
    public final static int GET_PRODUCT_ADAPTER = 43;

    public final static int PAY_WITHOUT_UI = 35;

    public final static int SHOW_AD = 106;

    public final static int EXIT_GAME = 6;

    @Deprecated
    public final static int SHOW_BIND_MOBILE = 19;
    @Deprecated
    public final static int EXTENDED_FIELD = 113;
    public final static int LOGOUT = 112;
    public final static int INSTALLWX = 114;
    public final static int REPORT_GAME_DATA = 41;
    public final static int GET_GAME_VERSION = 40;
    public final static int REPORT_GAME_DATA_NEW = 70;

    public final static int REPORT_NEWBIE_ROADMAP = 55;
    @Deprecated
    public final static int GOTO_ABOUT_GAME = 17;
    @Deprecated
    public final static int GOTO_MORE_GAMES = 16;

    public final static int GET_PAY_SUPPORT = 50;

    @Deprecated
    public final static int NEW_PAY = 105;

    /**
     * These codes use the 1100s, while the ones above stay mostly under 410. Within this block,
     * the numbers are again not declared in order.
     */
    public final static int CHECK_BAICHUAN_TASK = 1114;//检测百川推广任务是否达成
    public final static int LOAD_BAICHUAN_URL = 1112;//加载百川URL
    public final static int JUMP_APPLICATION = 1116;//跳转应用接口
    public final static int JUMP_GOOGLE_PLAY = 1115;//跳转Google Play
    public final static int GET_FACEBOOK_FRIEND_LIST = 1113;//获取FB好友列表
    @Deprecated
    public static final int CHECK_GAME_MODULE = 1107;//检查游戏中模块是否安装
    public final static int UPLOAD_USER_ICON = 1122;//上传用户头像
    public final static int UNZIP_FILE = 1117;//解压zip文件
    public final static int DISMISS_LOADING_DIALOG = 1123;//关闭加载弹窗
    /**
     * 0x76e = 1902. This falls outside the 1100s block it is declared in, and lands next to
     * SWITCH_INLINE_GAME (1901).
     */
    public final static int IS_INLINE_GAME = 0x76e;//检测是否inline小游戏
    public final static int REFRESH_DNS_IP = 1124;
    public final static int GAME_REPORT = 1125;//通用上报接口
    public final static int GAME_LOG_REPORT = 1129;//错误日志上报接口

    public final static int SET_PRIVACY_STATE = 1127;
    public final static int MODIFY_USER_INFORMATION = 1133;   //修改用户信息
    public final static int UPLOAD_GM_CONFIG = 1134;   //上传GM配置

    public final static int GET_PRIVACY_POLICY_STATE = 1136;// 获取是否需要展示隐私政策的状态
    public final static int GET_PRODUCT_INFO = 1137;   //获取product信息


    public final static int GET_WINDOW_SAFE_SPACE = 1143;//获取窗口安全区域
    public final static int GET_APP_WINDOW_SIZE = 1144;//获取应用窗口大小
    public final static int GET_THIRD_APK_INFO = 1135;//查询第三方应用信息
    public final static int SHOW_THIRD_APP = 1121;//启动第三方应用
    public final static int JUDGE_SETTINGS_PERMISSION = 1150;  //判断对应权限状态
    public final static int GET_PUSH_STATUS = 1151;  //查询推送消息状态是否开启
    public final static int REQ_PERMISSION_STATUS = 1153; //请求权限状态

    public final static int LAUNCH_SDK_PANEL = 1154;
    public final static int LAUNCH_SDK_PANEL_NEW_DIALOG = 1801;
    public final static int LAUNCH_SDK_PANEL_NEW_INLINE = 1802;
    public final static int SHOW_PUSH_DIALOG = 1152;  //显示推送弹窗

    /**
     * 0x483 = 1155, 0x485 = 1157 and 0x486 = 1158. They interleave with the decimal codes
     * LAUNCH_SDK_PANEL (1154) and PLAY_VIDEO (1156), so the hex and decimal forms have to be
     * compared together.
     */
    public final static int CALL_CUSTOMER_SERVICE = 0x483;
    public final static int REPORT_GAME_INFO = 0xb1;
    public final static int CHECK_GUIDE_STATE = 1821;
    public final static int GUIDE_PANEL = 1822;

    public final static int SHOW_AUTHORIZE_CODE = 1164;       //展示授权码
    public final static int START_LOG_DAEMON_THREAD = 0x485;   //初始化日志守护线程
    public final static int GET_LOGCAT_FILE = 0x486;           //获取本地日志文件路径
    public final static int GET_ENVIRONMENT = 1162;           //获取当前服务器环境
    public final static int SHOW_APP_BIND = 1163;             //展示绑定窗口
    public final static int GET_AUTHORIZE_CODE = 1166;        //获取授权码
    /**
     * 0x38 = 56, which lies between REPORT_NEWBIE_ROADMAP (55) and GOTO_IMAGE_PICK (0x39 = 57).
     */
    public final static int GET_PAY_RECOM = 0x38;

    @Deprecated
    public final static int EXIT_GAME_MODULE = 1105;
    @Deprecated
    public final static int START_GAME_MODULE = 1106;
    @Deprecated
    public final static int UPDATE_GAME_MODULE = 1102;
    @Deprecated
    public final static int PRELOAD_GAME_MODULE = 1103;
    @Deprecated
    public final static int CLOSE_MODULE_DIALOG = 1104;
    @Deprecated
    public final static int LAUNCH_GAME_MODULE = 1101;

    @Deprecated
    public static final int MZ_LOGIN_LOGO_CLOSE = 115;
    /**
     * The name CAHNGE_GAME_VERSION is spelled as it stands. It is registered under that name in
     * the static block, and it maps to PlatEX "changeGameVersion".
     */
    public static final int CAHNGE_GAME_VERSION = 128;

    /**
     * 登录
     */
    public static final int NEW_LOGIN = 0x58;
    public static final int NEW_SWITCH_ACCOUNT = 0x59;
    public static final int GET_APK_AREA = 1140;
    public static final int GET_IPC_CODE = 1805;

    /**
     * 0xbb = 187, which is one below SHOW_USER_PRIVACY_PROTOCOL (188).
     */
    public static final int GAME_BUSINESS_REPORT = 0xbb;


    public static final int SWITCH_INLINE_GAME = 1901;

    public static final int INSPIRATIONAL_TASK_REPORT = 190; // 上报激励任务节点
    public static final int SET_INCLUDE_REDBAG_REWARD = 189;//本次是否包含红包任务

    /**
     * The analytics codes run from 400 to 406. BUGLY_ERROR_STACK_REPORT (0x198 = 408),
     * USER_ACCOUNT_CANCELLATION (409) and GAME_HTTP_REQUEST (410) share this range.
     */
    public final static int ON_ANALYTICS_FINISH_LEVEL = 402;// 游戏结束，通关或者失败

    public final static int ON_ANALYTICS_REPORT_ERROR = 406;

    public final static int GET_H5_INVITE_PARAMS = 1139;

    public final static int ON_ANALYTICS_START_LEVEL = 400;// 游戏开始
    public final static int ON_ANALYTICS_FAIL_LEVEL = 401;// 挑战失败
    public final static int ON_ANALYTICS_USE = 404;// 道具效果、购买增益
    public final static int ON_ANALYTICS_BUY = 403;// 购买商品上报
    public final static int BUGLY_ERROR_STACK_REPORT = 0x198;
    public final static int ON_ANALYTICS_BONUS = 405;// 获得奖励上报
    public final static int ON_ANALYTICS_EVENT = 23;// 自定义上报事件
    public final static int ON_ANALYTICS_EVENT_WITH_VALUES = 33;// 自定义上报事件（带值）


    @Deprecated
    public final static int GAME_ROUND_NUMBER = 83;

    /**
     * 游戏场景迁移
     */
    public final static int GAME_SCENE_NOTIFY = 1108;

    @Deprecated
    public final static int RETURN_MAIN_GAME = 47;

    /**
     * This is the log tag used by all three methods above. It is a compile-time constant, so it is
     * already available to them even though it is declared further down.
     */
    private static final String ACTION = "ACTION";
    /**
     * 0xc9 = 201, just past the voice codes that end at 0xc6 = 198.
     */
    public static final int SAVE_PIC_TO_ALBUM = 0xc9;

    /**
     * 0xA7 = 167, and it is registered on AdsEX alongside the other ad actions.
     */
    public final static int CLICK_NATIVE_JSON_AD = 0xA7;//点击原生广告

    public final static int SHOW_USER_PRIVACY_PROTOCOL = 188;
    public final static int SHOW_USER_PRIVACY_PROTOCOL_NEW = 1803;

    /**
     * 获取汇川账号余额
     */
    @Deprecated
    public final static int GET_QF_BALANCE = 1000;

    public final static int AVATAR_DELETE_DIR = 53;
    public final static int AVATAR_SEARCH_FILE = 54;
    @Deprecated
    public final static int BBS = 5;
    @Deprecated
    public final static int BROKEN_BONUS = 32;
    @Deprecated
    public final static int PROMOTION_BONUS = 31;
    @Deprecated
    public final static int ON_FINALLY_BROKEN = 72;
    @Deprecated
    public final static int NOTIFY_PAY = 15;
    @Deprecated
    public final static int NEW_PAY_CUSTOM = 110;
    @Deprecated
    public final static int NEW_PAY_CUSTOM_CANCEL = 111;
    @Deprecated
    public final static int EXIT_GAME_MORE = 69;
    @Deprecated
    public final static int START_GAME = 46;
    @Deprecated
    public final static int GET_COMMON_JSON_PARAMS = 58;
    @Deprecated
    public final static int QUERY_GAME_FRIENDS_INFO = 60;
    @Deprecated
    public final static int SEND_INVITE_SMS = 95;
    @Deprecated
    public final static int VIDEO_LOGIN = 1001;
    @Deprecated
    public final static int VIDEO_SET_STATE = 1002;
    @Deprecated
    public final static int VIDEO_SET_CAMERA_STATE = 1003;
    @Deprecated
    public final static int VIDEO_QUERY_USER_LIST = 1004;
    @Deprecated
    public final static int VIDEO_LOGOUT = 1005;
    @Deprecated
    public final static int ON_GAME_INIT = 74;

    public final static int GET_USER_INFO = 27;
    public final static int GET_DISPLAY_LANGUAGE = 36;
    public final static int GET_NETWORK_TYPE_NAME = 37;
    public final static int ON_GAME_LOGIN = 39;
    public final static int GET_COMMON_URL_PARAMS = 59;
    public final static int ON_GAME_START = 68;
    public final static int HANDLE_EXIT = 71;
    public final static int ON_GAME_ROUND = 73;
    public final static int ON_GAME_CHECK_UPDATE_CALLBACK = 75;
    public final static int ON_GAME_PUSH = 76;
    public final static int REPORT_CLIENT_PAY = 77;
    public final static int SEND_GAME_SHARE = 78;
    public final static int LAUNCH_GAME_CENTER = 79;
    public final static int ON_GAME_CANCEL_PUSH = 80;
    public final static int SUPPORT_PAY_LIST = 85;
    public final static int PAY_BY_NAME = 86;
    public final static int SCAN_ZEBRA_CROSSING = 90;
    public final static int GENERATE_ZEBRA_CROSSING = 91;
    public final static int WECHAT_LOGIN = 92;
    public final static int WECHAT_BIND = 93;
    public final static int DIAL_CUSTOM_SERVICE = 97;
    public final static int IS_MUSIC_DISABLED = 18;
    public final static int GUIDE_USER_COMMENT = 123;
    public final static int SHOW_CUSTOMER_SERVICE_PAGE = 126;
    public final static int GET_PHONE_IP = 134;
    public final static int START_APKPLUG_GAME = 138;
    public final static int CHECK_BIND_STATE = 141;
    public final static int DO_PATCH = 156;
    public final static int START_MINI_APP = 160;
    public final static int START_ACTIVITY_URL = 161;
    public final static int GET_MINIAPP_INFO = 163;
    public final static int IS_VIVO_ONLINE = 164;
    public final static int DOWNLOAD_FILE = 169;
    public final static int IS_ClOSE_ALLADVERT = 170;
    public final static int REG_HOME_BACK = 171;
    public final static int JUMP_TO_FAST_GAME = 173;
    public final static int IS_SUPPORT_VIVO_MINIGAME = 175;
    public final static int START_VIVO_MINIGAME = 176;
    public final static int GAME_REWARD_INFO = 178;
    public final static int FREE_INSTALL_GAME_REPORT = 182;
    public final static int USER_ACCOUNT_CANCELLATION = 409;
    public final static int GAME_HTTP_REQUEST = 410;
    public final static int INVITE_FB_FRIENDS = 1118;
    public final static int IS_TOKEN_EXPIRE = 1119;
    public final static int GET_WECHAT_BIND_STATE = 1130;
    public final static int UPLOAD_CHOOSE_MEDIA_FILE = 1131;
    public final static int UPLOAD_MEDIA_FILE = 1132;
    public final static int INLINE_GAME_OP_FUNCTION = 1149;
    public final static int PLAY_VIDEO = 1156;
    /**
     * This is the only negative code. It works as a map key like any other, and it is registered
     * to PlatEX "pushMsgNotifyGame".
     */
    public final static int PUSH_MSG_NOTIFY_GAME = -5;

    static {
        // Each put pairs a code with a class and a method name given as a plain string. The
        // compiler does not check that string against DeviceEX, PlatEX, AdsEX or ChannelEX, so
        // renaming a handler method does not flag the entry here. If the same key is put twice,
        // the later put wins.
        array.put(GET_IMEI, new MethodWrapper(DeviceEX.class, "getImei"));//取IMEI
        array.put(GET_CARRIER, new MethodWrapper(DeviceEX.class, "getCarrier")); //返回运营商
        // These six ad actions all resolve to AdsEX: CHECK_AD_STATE (135), DISPLAY_AD (136),
        // REMOVE_AD (143), REGISTER_AD_EVENT (172), GET_AD_INFO (159) and CLICK_NATIVE_JSON_AD
        // (167).
        array.put(CHECK_AD_STATE, new MethodWrapper(AdsEX.class, "checkAdState"));
        array.put(DISPLAY_AD, new MethodWrapper(AdsEX.class, "displayAd"));
        array.put(REMOVE_AD, new MethodWrapper(AdsEX.class, "removeAd"));
        array.put(REGISTER_AD_EVENT, new MethodWrapper(AdsEX.class, "registerAdEvent"));
        array.put(GET_AD_INFO, new MethodWrapper(AdsEX.class, "getAdInfo"));
        array.put(CLICK_NATIVE_JSON_AD, new MethodWrapper(AdsEX.class, "clickNativeJsonAd"));

        array.put(GET_OS_VERSION, new MethodWrapper(DeviceEX.class, "getOSVersion")); //取安卓版本

        array.put(GET_DEVICE_MEMORY, new MethodWrapper(DeviceEX.class, "getDeviceMemory"));//获取内存大小
        array.put(GET_DEVICE_NAME, new MethodWrapper(DeviceEX.class, "getDeviceName"));

        array.put(GET_DISPLAY_METRICS, new MethodWrapper(DeviceEX.class, "getDisplayMetrics"));
        // The package name is served by PlatEX, not by DeviceEX like the neighbouring device
        // queries.
        array.put(GET_PACKAGE_NAME, new MethodWrapper(PlatEX.class, "getPackageName"));

        //获取存储空闲大小
        array.put(STORAGE_AVAILABLE_BYTES, new MethodWrapper(DeviceEX.class, "getStorageAvailableBytes"));

        array.put(GET_TIME, new MethodWrapper(DeviceEX.class, "getTime"));
        array.put(GET_FORMAT_TIME, new MethodWrapper(DeviceEX.class, "getFormatTime"));
        array.put(GET_DISPLAY_LANGUAGE, new MethodWrapper(DeviceEX.class, "getDisplayLanguage"));

        array.put(GOTO_MMS, new MethodWrapper(PlatEX.class, "gotoMMS"));
        array.put(GOTO_DIAL, new MethodWrapper(PlatEX.class, "gotoDial"));
        array.put(GOTO_BROWSERS, new MethodWrapper(PlatEX.class, "gotoBrowser"));
        array.put(GOTO_IMAGE_CAPTURE, new MethodWrapper(PlatEX.class, "gotoImageCapture"));
        array.put(GOTO_IMAGE_PICK, new MethodWrapper(PlatEX.class, "gotoImagePick"));

        array.put(IS_CONNECTED, new MethodWrapper(DeviceEX.class, "isConnected"));
        array.put(IS_WIFI_CONNECTED, new MethodWrapper(DeviceEX.class, "isWifiConnected"));
        array.put(GET_NETWORK_TYPE_NAME, new MethodWrapper(DeviceEX.class, "getNetworkTypeName"));

        array.put(VIBRATE, new MethodWrapper(DeviceEX.class, "vibrate"));
        array.put(IS_VIBRATOR, new MethodWrapper(DeviceEX.class, "isVibrate"));
        array.put(SHOW_TOAST, new MethodWrapper(DeviceEX.class, "showToast"));
        array.put(SET_PRIMARY_CLIP, new MethodWrapper(DeviceEX.class, "setPrimaryClip"));

        // SHOW_WEB_DIALOG (2) and SHOW_FULLSCREEN_WEB (29) resolve to the same PlatEX
        // "showWebDialog" method.
        array.put(SHOW_WEB_DIALOG, new MethodWrapper(PlatEX.class, "showWebDialog"));
        array.put(SHOW_FULLSCREEN_WEB, new MethodWrapper(PlatEX.class, "showWebDialog"));
        array.put(PLAY_VIDEO, new MethodWrapper(PlatEX.class, "playVideo"));

        array.put(GET_CHANNEL, new MethodWrapper(ChannelEX.class, "getChannel"));
        array.put(GET_APK_VERSION, new MethodWrapper(DeviceEX.class, "getApkVersion"));

        array.put(GET_GAME_VERSION, new MethodWrapper(PlatEX.class, "getGameVersion"));
        // These three pay codes, 24, 35 and 51, are registered to one method name, "pay".
        array.put(PAY_FAST, new MethodWrapper(PlatEX.class, "pay"));
        array.put(PAY_WITHOUT_UI, new MethodWrapper(PlatEX.class, "pay"));
        array.put(PAY_BY_SDK_NAME, new MethodWrapper(PlatEX.class, "pay"));
        array.put(SUPPORT_PAY_LIST, new MethodWrapper(ChannelEX.class, "supportPayList"));
        array.put(NEW_LOGIN, new MethodWrapper(ChannelEX.class, "newLogin"));
        array.put(NEW_SWITCH_ACCOUNT, new MethodWrapper(ChannelEX.class, "newSwitchAccount"));
        array.put(LOGOUT, new MethodWrapper(ChannelEX.class, "logout"));
        array.put(INSTALLWX, new MethodWrapper(PlatEX.class, "isWxInstall")); //判断微信是否安装
        array.put(CHECK_BIND_STATE, new MethodWrapper(ChannelEX.class, "checkBindState"));
        array.put(DOMAIN_LIST, new MethodWrapper(PlatEX.class, "getDomainList"));
        array.put(REFRESH_DNS_IP, new MethodWrapper(PlatEX.class, "refreshDnsIp"));
        array.put(REPORT_GAME_DATA_NEW, new MethodWrapper(PlatEX.class, "reportGameDataNew"));

        // These account, login and payment-report entries point at ChannelEX. Most of the
        // surrounding entries use PlatEX or DeviceEX.
        array.put(REPORT_CLIENT_PAY, new MethodWrapper(ChannelEX.class, "reportClientPay"));
        array.put(GET_COMMON_URL_PARAMS, new MethodWrapper(PlatEX.class, "getCommonUrlParams"));
        array.put(LAUNCH_GAME_CENTER, new MethodWrapper(ChannelEX.class, "launchGameCenter"));// 启动游戏中心
        array.put(HANDLE_EXIT, new MethodWrapper(PlatEX.class, "handleExit"));//游戏处理退出
        array.put(EXIT_GAME, new MethodWrapper(PlatEX.class, "exitGame"));
        array.put(IS_MUSIC_DISABLED, new MethodWrapper(PlatEX.class, "isMusicDisabled"));// 获取是否静音
        array.put(SET_SCREEN_ON, new MethodWrapper(DeviceEX.class, "setScreenOn"));//设置屏幕常亮
        array.put(GET_VERSION_NAME, new MethodWrapper(DeviceEX.class, "getApkVersionName"));//获取当前应用版本的versionName
        array.put(GET_SDK_VERSION, new MethodWrapper(PlatEX.class, "getSdkVersion"));//获取SDK版本
        array.put(OPEN_SHAKE, new MethodWrapper(DeviceEX.class, "openShake"));
        array.put(CLOSE_SHAKE, new MethodWrapper(DeviceEX.class, "closeShake"));
        array.put(SWITCH_GAME, new MethodWrapper(PlatEX.class, "switchGame"));
        array.put(GET_SUPPORT_ACCOUNT_SWITCH, new MethodWrapper(ChannelEX.class, "getSupportAccountSwitch"));
        array.put(CHANGE_ORIENTATION, new MethodWrapper(DeviceEX.class, "changeOrientation"));
        array.put(SHOW_CUSTOMER_SERVICE_PAGE, new MethodWrapper(PlatEX.class, "showCustomerServicePage"));
        array.put(CHANGE_GAME_ID, new MethodWrapper(PlatEX.class, "changeGameId"));
        array.put(CAHNGE_GAME_VERSION, new MethodWrapper(PlatEX.class, "changeGameVersion"));
        array.put(CHECK_APP_INSTALL, new MethodWrapper(DeviceEX.class, "checkApkInstall"));
        // The method name "inspk" is used exactly as written, and the INSTALL_APP code (130)
        // resolves to it on DeviceEX.
        array.put(INSTALL_APP, new MethodWrapper(DeviceEX.class, "inspk"));
        array.put(START_APP, new MethodWrapper(DeviceEX.class, "startApk"));
        array.put(GET_DOWNLOAD_DIR, new MethodWrapper(PlatEX.class, "getDownloadDir"));
        array.put(GET_SIGNALSTRENGTH_INFO, new MethodWrapper(DeviceEX.class, "getSignalStrengthInfo"));
        array.put(SHOW_WIFI_NET_SETTING, new MethodWrapper(DeviceEX.class, "showWifiNetSetting"));
        array.put(GET_BATTERY_LEVEL, new MethodWrapper(DeviceEX.class, "getBatteryLevel"));
        array.put(GET_LOGIN_SDK_NAME, new MethodWrapper(ChannelEX.class, "getLoginSdkName"));
        array.put(GET_LBS_INFO, new MethodWrapper(PlatEX.class, "getLBSInfo"));
        array.put(SHOW_LONG_TOAST, new MethodWrapper(PlatEX.class, "showLongToast"));
        array.put(GET_DIP, new MethodWrapper(PlatEX.class, "getDip"));
        array.put(SCREEN_SHAPE_NEW, new MethodWrapper(DeviceEX.class, "getScreenShape"));
        array.put(DOWNLOAD_FILE, new MethodWrapper(PlatEX.class, "downloadFile"));//下载文件

        // The vivo-specific codes 164, 176 and 179 are served by ChannelEX.
        array.put(IS_VIVO_ONLINE, new MethodWrapper(ChannelEX.class, "isVivoOnline"));
        array.put(START_VIVO_MINIGAME, new MethodWrapper(ChannelEX.class, "startVivoMiniGame"));
        array.put(LOAD_VIVO_MINIGAME, new MethodWrapper(ChannelEX.class, "loadVivoMiniGame"));
        array.put(VERIFY_REAL_NAME, new MethodWrapper(ChannelEX.class, "verifyRealName"));
        array.put(CHECK_HAD_REAL_NAME, new MethodWrapper(ChannelEX.class, "checkHadRealName"));
        array.put(GAME_BUSINESS_REPORT, new MethodWrapper(PlatEX.class, "gameBusinessReport"));
        array.put(GET_CLIPBOARD_CONTENT, new MethodWrapper(PlatEX.class, "getClipboardContent"));
        array.put(CLEAR_CLIPBOARD_CONTENT, new MethodWrapper(PlatEX.class, "clearClipboardContent"));
        array.put(START_RECORD_VOICE, new MethodWrapper(DeviceEX.class, "startRecordVoice"));
        array.put(DISCARD_RECORD_VOICE, new MethodWrapper(DeviceEX.class, "discardRecordVoice"));
        array.put(STOP_RECORD_VOICE, new MethodWrapper(DeviceEX.class, "stopRecordVoice"));
        array.put(INIT_VOICE, new MethodWrapper(DeviceEX.class, "initVoice"));
        array.put(PLAY_VOICE, new MethodWrapper(DeviceEX.class, "playVoice"));
        array.put(STOP_VOICE, new MethodWrapper(DeviceEX.class, "stopVoice"));
        array.put(BUGLY_ERROR_STACK_REPORT, new MethodWrapper(PlatEX.class, "buglyErrorStackReport"));
        array.put(USER_ACCOUNT_CANCELLATION, new MethodWrapper(ChannelEX.class, "userAccountCancellation"));
        array.put(GAME_HTTP_REQUEST, new MethodWrapper(PlatEX.class, "gameHttpRequest"));
        array.put(JUMP_APPLICATION, new MethodWrapper(PlatEX.class, "jumpApplication"));
        array.put(UPLOAD_USER_ICON, new MethodWrapper(PlatEX.class, "uploadUserIcon"));//上传用户头像
        array.put(UNZIP_FILE, new MethodWrapper(PlatEX.class, "unzipFile"));
        array.put(DISMISS_LOADING_DIALOG, new MethodWrapper(PlatEX.class, "dismissOriginalLoadingDialog"));
        array.put(SET_PRIVACY_STATE, new MethodWrapper(PlatEX.class, "setPrivacyState"));
        array.put(MODIFY_USER_INFORMATION, new MethodWrapper(ChannelEX.class, "modifyUserInfo"));
        array.put(GET_PRIVACY_POLICY_STATE, new MethodWrapper(PlatEX.class, "getPrivacyPolicyState"));
        array.put(GET_WINDOW_SAFE_SPACE, new MethodWrapper(PlatEX.class, "getWindowSafeSpace"));
        array.put(GET_APP_WINDOW_SIZE, new MethodWrapper(PlatEX.class, "getAppWindowSize"));
        array.put(JUDGE_SETTINGS_PERMISSION, new MethodWrapper(DeviceEX.class, "judgeSettingsPermission"));
        array.put(GET_PUSH_STATUS, new MethodWrapper(PlatEX.class, "getPushStatus"));
        array.put(SHOW_PUSH_DIALOG, new MethodWrapper(PlatEX.class, "showPushDialog"));
        array.put(REQ_PERMISSION_STATUS, new MethodWrapper(PlatEX.class, "reqPermissionStatus"));
        // The key is -5, so this put registers the only negative code in the table.
        array.put(PUSH_MSG_NOTIFY_GAME, new MethodWrapper(PlatEX.class, "pushMsgNotifyGame"));
        array.put(INLINE_GAME_OP_FUNCTION, new MethodWrapper(PlatEX.class, "inlineGameFunction"));
        array.put(CALL_CUSTOMER_SERVICE, new MethodWrapper(PlatEX.class, "callCustomerService"));
        array.put(START_LOG_DAEMON_THREAD, new MethodWrapper(PlatEX.class, "startLogDaemonThread"));
        array.put(GET_LOGCAT_FILE, new MethodWrapper(PlatEX.class, "getLogcatFile"));
        array.put(CHECK_GUIDE_STATE, new MethodWrapper(PlatEX.class, "checkGuideState"));
        array.put(GUIDE_PANEL, new MethodWrapper(PlatEX.class, "guidePanel"));
        array.put(GET_ENVIRONMENT, new MethodWrapper(PlatEX.class, "getEnvironment"));
        array.put(SHOW_APP_BIND, new MethodWrapper(PlatEX.class, "showAppBind"));
        array.put(SHOW_AUTHORIZE_CODE, new MethodWrapper(PlatEX.class, "showAuthorizeCode"));
        array.put(GET_AUTHORIZE_CODE, new MethodWrapper(PlatEX.class, "getAuthorizeCode"));
        // LAUNCH_SDK_PANEL (1154) and LAUNCH_SDK_PANEL_NEW_DIALOG (1801) share "launchSdkPanel".
        // LAUNCH_SDK_PANEL_NEW_INLINE (1802) is the only panel code that goes to
        // "launchSdkInlinePanel".
        array.put(LAUNCH_SDK_PANEL, new MethodWrapper(PlatEX.class, "launchSdkPanel"));
        array.put(LAUNCH_SDK_PANEL_NEW_DIALOG, new MethodWrapper(PlatEX.class, "launchSdkPanel"));
        array.put(LAUNCH_SDK_PANEL_NEW_INLINE, new MethodWrapper(PlatEX.class, "launchSdkInlinePanel"));
        // SHOW_USER_PRIVACY_PROTOCOL (188) and SHOW_USER_PRIVACY_PROTOCOL_NEW (1803) both resolve
        // to PlatEX "showUserPrivacyProtocol".
        array.put(SHOW_USER_PRIVACY_PROTOCOL, new MethodWrapper(PlatEX.class, "showUserPrivacyProtocol"));
        array.put(SHOW_USER_PRIVACY_PROTOCOL_NEW, new MethodWrapper(PlatEX.class, "showUserPrivacyProtocol"));
        array.put(BIND_THIRD_UID, new MethodWrapper(PlatEX.class, "startBind"));
        array.put(GET_IPC_CODE, new MethodWrapper(PlatEX.class, "getIpcCode"));
        array.put(GAME_REPORT, new MethodWrapper(PlatEX.class, "reportFromGame"));
        array.put(GET_APK_AREA, new MethodWrapper(PlatEX.class, "getApkExtensionArea"));
        array.put(SWITCH_INLINE_GAME, new MethodWrapper(PlatEX.class, "switchHWInlineGame"));
        array.put(IS_INLINE_GAME, new MethodWrapper(PlatEX.class, "isInlineGame"));
        // GET_PRODUCT_INFO (1137) goes to ChannelEX, while the entries around it go to PlatEX.
        array.put(GET_PRODUCT_INFO, new MethodWrapper(ChannelEX.class, "getProductInfo"));
        array.put(JUMP_GOOGLE_PLAY, new MethodWrapper(PlatEX.class, "jumpToGooglePlayAppStore"));
        array.put(GET_USER_INFO, new MethodWrapper(PlatEX.class, "getUserInfo"));
        array.put(GUIDE_USER_COMMENT, new MethodWrapper(PlatEX.class, "guideUserComment"));
        array.put(SEND_GAME_SHARE, new MethodWrapper(PlatEX.class, "sendGameShare"));
        array.put(GET_THIRD_APK_INFO, new MethodWrapper(PlatEX.class, "getTargetApkInfo"));
        array.put(SHOW_THIRD_APP, new MethodWrapper(PlatEX.class, "goToThirdApp"));
        array.put(GET_FACEBOOK_FRIEND_LIST, new MethodWrapper(PlatEX.class, "getFBFriendList"));
        array.put(INVITE_FB_FRIENDS, new MethodWrapper(PlatEX.class, "inviteFbFriends"));
        array.put(IS_TOKEN_EXPIRE, new MethodWrapper(PlatEX.class, "isFbAccessTokenExpired"));
        // This is the last registration. A code declared above but not put anywhere in this block
        // returns null from getMethod.
        array.put(GET_H5_INVITE_PARAMS, new MethodWrapper(PlatEX.class, "getH5InviteParams"));
    }


}
