/*
 * Holds the integer ids used for report events and a few separator strings. In most groups the
 * group value is followed by event ids equal to that value times 1000 plus a sequence number, such
 * as 5 followed by 5001 to 5010.
 */
package com.lannoria.www.report;

import java.util.ArrayList;
import java.util.Map;

public class ReportConstant {

    /**
     * SDK上报事件ID
     */
    public static final int TASK_STATUS_SET = 4;
    /**
     * REQUEST_TASK, TASK_FAILED and TASK_SUCCESS are 4001 to 4003, following the group value 4
     * declared just above.
     */
    public static final int REQUEST_TASK = 4001;
    public static final int TASK_FAILED = 4002;
    public static final int TASK_SUCCESS = 4003;

    public static final int START_APP_SET = 5;
    public static final int START_APP = 5001;
    public static final int LOGIN_ACTIVITY = 5002;
    /**
     * 5003 is skipped here; that value is GAME_ACTIVITY, declared further down.
     */
    public static final int LOAD_SO = 5004;
    public static final int SDK_INIT = 5005;
    public static final int SDK_INIT_SUCCESS = 5006;
    public static final int SDK_INIT_FAILED = 5007;
    public static final int REQUEST_LOGIN = 5008;
    public static final int LOGIN_SUCCESS = 5009;
    public static final int LOGIN_FAILED = 5010;


    /**
     * Deprecated, so compilers warn where it is still referenced; its 6005 matches the 6 group
     * value of THIRD_SDK_REPORT.
     */
    @Deprecated
    public static final int OPPO_LOGIN_EVENT = 6005;

    /**
     * 插件初始化事件
     */
    //推送用到的事件
    public static final int INIT_PUSH_PLUGIN = 5012;

    /**
     * The plugin ids 5012 to 5016, INIT_PUSH_PLUGIN included, continue the 5xxx run.
     */
    public static final int INIT_LOCATION_PLUGIN = 5013;

    public static final int INIT_SHARE_PLUGIN = 5014;

    public static final int INIT_SCOKET_PLUGIN = 5015;

    public static final int INIT_AD_PLUGIN = 5016;

    @Deprecated
    public static final int INIT_UMENG_PLUGIN = 5017;

    /**
     * 第三方登录
     */
    public static final int LOGINTHIRD_SUCCESS = 5018;

    /**
     * The third-party login ids run from 5018 to 5021.
     */
    public static final int LOGINTHIRD_FAILER = 5019;

    public static final int LOGINTHIRD_CANCEL = 5020;

    public static final int LOGINTHIRD = 5021;

    /**
     * 2004 belongs to the 2xxx run together with 2001 to 2003, 2005 and 2008, whose group value
     * DATE_COLLECT_SET is declared further down.
     */
    public static final int START_TIME = 2004;

    /**
     * The bind and verify ids continue at 5030 to 5033, after DISAGREE_USER_PROTOCOL at 5029.
     */
    public static final int BIND_THIRD_FAILER = 5030;

    public static final int BIND_THIRD_SUCCESS = 5031;

    public static final int VERIFY_THIRD_RET = 5032;

    public static final int THIRD_BEHAVIOR = 5033;

    /*--------------------------------------域名兜底-------------------------------------------*/
    public static final int RESPOND_HEAD_VERIFY_FAILED = 34001;

    /**
     * These ids share the 34 prefix with HTTP_REPORT_STUFF further down.
     */
    public static final int HOST_POLLING_FAILED = 34004;

    public static final int SOCKET_CONNECTED_FAILED = 34003;

    public static final int TEST_URL_TIME_REPORT = 34008;
    /**
     * 用户不同意协议
     */
    public static final int DISAGREE_USER_PROTOCOL = 5029;


    @Deprecated
    public static final int SHOW_LOADING_DIALOG = 5024;

    @Deprecated
    public static final int DISMISS_LOADING_DILOA = 5025;

    /**
     * Switching accounts uses 5026 and 5027.
     */
    public static final int SWITCH_ACCOUNT_SUCCESS = 5026;

    public static final int SWITCH_ACCOUNT_FAILED = 5027;

    @Deprecated
    public static final int START_LOGIN_ACTIVITY = 5028;

    /**
     * 新账号系统
     */
    @Deprecated
    public static final int AGREEMENT_REQ = 5051;
    @Deprecated
    public static final int AGREEMENT_END = 5052;
    /**
     * The two live game-login ids follow the two deprecated ones at 5051 and 5052.
     */
    public static final int GAME_LOGIN_REQ = 5053;
    public static final int GAME_LOGIN_END = 5054;

    @Deprecated
    public static final int START_TIME_UP = 5022;

    /**
     * Unlike the split patterns below, this delimiter is a plain "#", not a regular expression.
     */
    public static final String SDK_DELIMITER = "#";

    /**
     * The backslash makes the pattern match a literal "|"; an unescaped "|" in a regular
     * expression is alternation and matches the empty string at every position.
     */
    private final static String SPLIT_EVENTID_TAG = "\\|";

    /**
     * Escaped form of "#", which is also a literal character in a regular expression.
     */
    private final static String SPLIT_SUBEVENTID_TAG = "\\#";

    /**
     * The escape matters here too: an unescaped "^" anchors at the start of input instead of
     * matching the character.
     */
    private final static String SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG = "\\^";


    private static final String SP_NAME_REPORT_SWITCH_TAG = "common_report_switch";

    private static final String SP_FILED_REPORT_SWITCH_TAG = "common_report_switch_data";

    /**
     * 登录取消
     */
    public static final int LOGIN_CANCEL = 5050;

    public static final int OPEN_PANEL_TYPE = 1;

    /**
     * The dialog event ids 7001 to 7005 come after this group value, with 7001 listed last.
     */
    public static final int SMS_PERMISSION_DIALOG = 7;


    /**
     * 用户点击关闭按钮
     */
    public static final int SMS_PERMISSION_DIALOG_ZG_CANCEL = 7002;

    /**
     * 用户点击去开启用短信登录按钮
     */
    public static final int SMS_PERMISSION_DIALOG_ZG_SMS = 7003;
    /**
     * 用户点击返回按钮
     */
    public static final int SMS_PERMISSION_DIALOG_ZG_BACK = 7004;

    /**
     * 用户点击登录按钮
     */
    public static final int SMS_PERMISSION_DIALOG_ZG_LOGIN = 7005;

    /**
     * 用户点击同意获取权限开始登录请求
     */
    public static final int SMS_PERMISSION_DIALOG_ZG_SURE = 7001;

    /**
     * ##################################Cy广告上报事件Actions#####################################
     */

    public static final int CY_ADS_REPORT_ZG = 9;

    /**
     * 开始下载
     */
    public static final int CY_ADS_REPORT_ZG_START_DOWLOAD = 9001;

    /**
     * 下载失败
     */
    public static final int CY_ADS_REPORT_ZG_DOWLOAD_FAILE = 9002;

    /**
     * 下载成功
     */

    public static final int CY_ADS_REPORT_ZG_DOWLOAD_SUCCESS = 9003;

    /**
     * 开始安装
     */

    public static final int CY_ADS_REPORT_ZG_START_INSTALL = 9004;

    /**
     * 安装失败
     */

    public static final int CY_ADS_REPORT_ZG_INSTALL_FAIL = 9005;

    /**
     * 安装成功
     */

    public static final int CY_ADS_REPORT_ZG_INSTALL_SUCCESS = 9006;

    /**
     * ##################################短信#####################################
     */

    public static final int SMS_SEND_REPORT_ZG = 8;

    /**
     * SDK_INT 低于23
     */
    public static final int SMS_SEND_SDK_INT_VERSION_LESS_THAN_23 = 8001;

    /**
     * SDK_INT 大于等于23
     */
    public static final int SMS_SEND_SDK_INT_VERSION_GREAT_THAN_OR_EQUAL_23 = 8002;

    /**
     * 第二次发送短信request
     */
    public static final int SMS_SEND_SECOND_SEND_MMWX = 8003;

    /**
     * 短信合成json返参为空
     */
    public static final int SMS_SEND_INITSMS_JSON_NULL_MMWX = 8004;

    /**
     * ##################################第三方SDK上报事件Actions#####################################
     */

    public static final int THIRD_SDK_REPORT = 6;

    /**
     * Uses the 5xxx run even though it is declared under THIRD_SDK_REPORT, whose value is 6.
     */
    public static final int INIT_THIRT_PAY = 5011;

    /**
     * ##################################数据采集#########################################
     */
    public static final int HTTP_COLLECT = 2001;

    public static final int PHONE_NUMBER_COLLECT = 2002;

    /**
     * Group value for the 2xxx ids, which are declared both before and after it.
     */
    public static final int DATE_COLLECT_SET = 2;


    /**
     * ##################################升级与下载安装#########################################
     */
    public static final int CHECK_UPDATE_SET = 3;

    @Deprecated
    public static final int REQUEST_CHECK_UPDATE = 3001;

    /**
     * CY的升级信息请求数据
     */
    @Deprecated
    public static final int CHECK_UPDATE_RESULT = 3002;

    /**
     * The ids of this update and install group continue from 3003 up to 3026 below.
     */
    public static final int DOWNLOAD_HINT_DIALOG = 3003;

    public static final int DOWNLOAD_CANCLE = 3004;

    /**
     * 开始下载
     */
    public static final int DOWNLOAD_STAR = 3005;

    /**
     * 下载失败
     */
    public static final int DOWNLOAD_FAILED = 3006;

    public static final int DOWNLOAD_SUCCESS = 3007;

    /**
     * 安装
     */
    public static final int INLINE_GAME_REPORT_INSTALL = 37002;

    public static final int INSTALL_DIALOG = 3008;

    public static final int INSTALL_SURE = 3009;

    public static final int INSTALL_CANCLE = 3010;

    public static final int INSTALL_PACKAGENAME_ERROR = 3011;

    /**
     * The patch and full-APK update types are neighbouring ids, 3012 and 3013.
     */
    public static final int ZG_UPDATE_TYPE_PATCH = 3012;
    public static final int ZG_UPDATE_TYPE_APK = 3013;

    public static final int ZG_UPDATE_PATCH_MD5_WRONGFUL = 3014;

    public static final int ZG_UPDATE_CREATE_NEW_APK_SUCESS = 3015;

    public static final int ZG_UPDATE_CREATE_NEW_APK_FAIL = 3016;

    public static final int ZG_UPDATE_NEW_APK_MD5 = 3017;

    public static final int ZG_UPDATE_DOWNLOAD = 3018;

    public static final int INSTALL_PACKAGENAME_START = 3019;

    public static final int DOWNLOAD_RUNNING = 3020;

    public static final int DOWNLOAD_REMOVE = 3020;

    public static final int DOWNLOAD_PAUSED = 3019;

    public static final int DOWNLOAD_TWO_CONFIRMATION_DIALOG = 3021;//弹窗第1次显示
    public static final int DOWNLOAD_TWO_CONFIRMATION_DIALOG_CANCLE = 3022;
    public static final int DOWNLOAD_TWO_CONFIRMATION_DIALOG_SURE = 3023;

    /**
     * Install confirmation uses 3024 to 3026, in the same shown, cancel, confirm order as the
     * download confirmation at 3021 to 3023.
     */
    public static final int INSTALL_TWO_CONFIRMATION_DIALOG = 3024;
    public static final int INSTALL_TWO_CONFIRMATION_DIALOG_CANCLE = 3025;
    public static final int INSTALL_TWO_CONFIRMATION_DIALOG_SURE = 3026;


    /**
     * 实名认证上报
     */
    public static final int REAL_NAME = 24;
    /**
     * In the 24 group, 24002 is deprecated while 24003 and 24008 stay in use.
     */
    @Deprecated
    public static final int REAL_NAME_SUCCESS = 24002;
    public static final int REAL_NAME_FAIL = 24003;
    public static final int REAL_NAME_EVENT_REPORT = 24008;

    /**
     * panel event 上报
     */
    public static final int PANEL_EVENT_REPORT = 41;

    /**
     * 应用信息上报
     */
    public static final int APPLICATION_MESSAGE_REPORT = 12;
    /**
     * Events 12001 to 12003 follow APPLICATION_MESSAGE_REPORT = 12.
     */
    public static final int ALL_INSTALLED_APPLICATION_MESSAGE = 12001;
    public static final int BASIC_INFORMATION_STATISTICS = 12002;

    public static final int DEVICE_CHECK = 12003;

    /**
     * 21004 and 21005 share the 21 prefix with PERMISSION_REQUEST and its events at the end of the
     * class.
     */
    public static final int JUMP_SYSTEM_SETTING = 21004;//跳转到系统设置

    public static final int NO_JUMP_SYSTEM_SETTING = 21005;//不跳转系统设置

    /**
     * Group 45 with three events, 45001 to 45003.
     */
    public static final int MINI_APP_BIND_EVENT_REPORT = 45;
    public static final int MINI_APP_BIND_SHOW_DIALOG = 45001;
    public static final int MINI_APP_BIND_JUMP = 45002;
    public static final int MINI_APP_BIND_CLOSE = 45003;


    /**
     * 分包下载信息上报
     */
    public static final int LEBIAN_EVENT_REPORT = 44;

    /**
     * The download events of group 44 run from 44001 to 44006.
     */
    public static final int LEBIAN_DOWNLOAD_START = 44001;

    public static final int LEBIAN_DOWNLOAD_FINISH = 44002;

    public static final int LEBIAN_MERGE_START = 44003;

    public static final int LEBIAN_MERGE_FINISH = 44004;

    public static final int LEBIAN_FAILED = 44005;

    public static final int LEBIAN_HOST_VERSION = 44006;

    /**
     * 其他事件上报
     */
    public static final int OTHER_EVENT_REPORT = 39;

    /**
     * Fills the 5003 gap in the 5xxx run, although it is declared after OTHER_EVENT_REPORT.
     */
    public static final int GAME_ACTIVITY = 5003;
    /**
     * 网络相关上报
     */
    public static final int HTTP_REPORT_STUFF = 34;

    /**
     * 错误信息
     */
    public static final int ERROR_MSG = 2005;

    /**
     * 封装的参数
     */
    public static final int LAUNCH_PARAMS = 2008;

    public static final int PAY_CENTER_EVENT_REPORT = 46;
    /**
     * 46005 is declared before 46001 to 46004; only the values matter, not the order of
     * declaration.
     */
    public static final int PAY_CENTER_CLICK_CUSTOM = 46005;

    public static final int PAY_CENTER_SHOW = 46001;
    public static final int PAY_CENTER_START_PAY = 46002;
    public static final int PAY_CENTER_PAY_RESULT = 46003;
    public static final int PAY_CENTER_CLOSE = 46004;
    public static final int PAY_DY_ACCOUNT_FAILURE_EVENT = 46006;

    /**
     * AES结果
     */
    public static final int AES_RESULT = 2003;

    /**
     * Group 40 with 40001 and 40002.
     */
    public static final int CUSTOMER_SERVICE_EVENT_REPORT = 40;
    public static final int CUSTOMER_SERVICE_TYPE = 40001;
    public static final int CUSTOMER_V2_MODE_EVENT = 40002;

    /**
     * Group 42 uses 42001, 42002 and 42005.
     */
    public static final int PRIVATE_DOMAIN_EVENT_REPORT = 42;
    public static final int PRIVATE_DOMAIN_SHOW_RET = 42001;
    public static final int PRIVATE_DOMAIN_JUMP = 42002;
    public static final int PRIVATE_DIRECT_JUMP = 42005;

    public static final int GAME_COMMON_REPORT = 15;
    public static final int GAME_COMMON_REPORT_DOWNLOAD = 15001;

    /**
     * Unlike the other groups, this group value has no event ids declared with it.
     */
    public static final int AD_REPORT = 14;

    /**
     * inline游戏打点
     */
    public static final int INLINE_GAME_REPORT = 37;
    /**
     * 37002, the install event of this group, is declared earlier next to the download constants.
     */
    public static final int INLINE_GAME_REPORT_HEART = 37001;
    public static final int INLINE_GAME_REPORT_START_APP = 37003;
    public static final int INLINE_GAME_REPORT_START_APP_SUCCESS = 37004;
    public static final int INLINE_GAME_REPORT_LOGIN_SUCCESS = 37005;
    public static final int INLINE_GAME_REPORT_EXIT = 37006;

    //droidPlugin
    public static final int DROIDPLUGIN_LANNORIA_REPORT = 13;
    /**
     * Events 13001 to 13005 follow the group value 13.
     */
    public static final int DROIDPLUGIN_LANNORIA_START = 13001;
    public static final int DROIDPLUGIN_LANNORIA_LOGIN = 13002;
    public static final int DROIDPLUGIN_LANNORIA_LOGIN_FAILED = 13003;
    public static final int DROIDPLUGIN_LANNORIA_LOGIN_SUCCESS = 13004;
    public static final int DROIDPLUGIN_LANNORIA_PAY_ATTEMPT = 13005;

    /**
     * The 39xxx ids from 39003 to 39010 sit under OTHER_EVENT_REPORT = 39 but are spread through
     * this part of the class.
     */
    public static final int CUSTOM_GUIDE_EVENT_REPORT = 39009;

    public static final int CUSTOM_SCENE = 39003;

    public static final int GOOGLE_COMMENT_RESULT = 39005;
    public static final int GOOGLE_VERIFY_ATTEMPT = 39006;

    public static final int HONOR_NEW_DEVICE_DATA = 39008;//荣耀新设备数据

    public static final int OPPO_CACHE_LOGIN_RESULT = 39007;

    public static final int DY_PAY_REPAIR_DATA = 39010;
    /**
     *  事件发生在初始化之前
     */
    public static final int EVENT_ACHIEVED_BEFORE_INIT = 39004;

    /*******************************  reported for red bag   start ***********************************/
    public static final int RED_BAG_REPORT = 25;

    /**
     * 红包被点击后上报
     * useLog1 :red bag id :
     */
    public static final int RED_BAG_CLICK = 25001;

    /**
     * 广告红包拉取成功且有广告的时候上报
     * useLog1 :red bag id :
     */

    public static final int RED_BAG_HAS_AD = 25002;

    /**
     * 广告红包拉取成功且无广告的时候上报
     * useLog1 :red bag id :
     */
    public static final int RED_BAG_NO_AD = 25003;
    /******************************  reported for red bag   end ***********************************/

    /**
     * 权限管理
     */
    public static final int PERMISSION_REQUEST = 21;
    /**
     * The permission events 21001 to 21003 are listed out of order, with 21001 last.
     */
    public static final int PERMISSION_DENIED = 21002;
    public static final int PERMISSION_DENIED_NOASK = 21003;
    public static final int PERMISSION_GRANTED = 21001;


    /**
     * Keyed by Integer with ArrayList<Integer> values; it has no initializer, so it holds null
     * until something assigns it.
     */
    private static Map<Integer, ArrayList<Integer>> DISABLE_LIST;

}
