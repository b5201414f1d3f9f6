/*
 * Holds shared constants: string keys for Intent extras that carry game, user, channel and H5
 * launch data, request codes for activity results, and integer message codes for SDK, game,
 * protocol and video events. It has no state or methods, and several groups reuse the same
 * numbers, so a value has one meaning only together with the group it is read from.
 */
package com.lannoria.game;

public class ActivityCode {

    /**
     * GameSDKJava reads GAME_ID and GAME_VERSION with getIntExtra, where 0 means absent, and reads
     * GAME_CHANNEL and USER_JSON as strings, where empty means absent.
     */
    public static final String GAME_ID = "game_id";
    public static final String GAME_VERSION = "game_version";
    public static final String INCLUDE_GAME_SO_PATH = "so_path";
    public static final String USER_INFO = "user_info";
    public static final String USER_BUNDLE = "user_info_bundle";
    public static final String USER_JSON = "user_json";
    public static final String H5_GAME_URL = "h5_game_url";
    public static final String H5_TYPE = "h5_type";

    public static final String GAME_CHANNEL = "game_channel";

    public static final String GAME_FROM_ID = "game_from_id";
    public static final String GAME_SRC_PATH = "game_src_path";

    public static final String INTERMODAL_GAME = "intermodal_game";
    public static final String GAME_ORIENTATION = "game_orientation";

    /**
     * Request codes 100 to 111 have no repeats among themselves, so a result handler can tell each
     * request apart by requestCode alone.
     */
    @Deprecated
    public static final int REQUEST_VIVO_LOGIN = 100;
    @Deprecated
    public static final int REQUEST_VIVO_PAY = 101;
    public static final int REQUEST_IMAGE_CAPTURE = 102;
    public static final int REQUEST_IMAGE_CROP = 103;
    public static final int REQUEST_IMAGE_PICK = 104;
    @Deprecated
    public static final int REQUEST_TYPAY = 105;
    public static final int REQUEST_SCAN_ZEBRA_CROSSING = 106;


    public static final int NEW_REQUEST_IMAGE_CAPTURE = 107;
    public static final int NEW_REQUEST_IMAGE_CROP = 108;
    public static final int NEW_REQUEST_IMAGE_PICK = 109;

    public static final int CHOOSE_UPLOAD_VIDEO = 110;
    public static final int CHOOSE_UPLOAD_PROTO = 111;

    public static final int SHOW_FITXY_WEBVIEW = 0x0004;
    public static final int REMOVE_FITXY_WEBVIEW = 0x0005;


    public static final int ON_SDK_INIT = 1;
    public static final int ON_SDK_LOGIN = 2;

    /**
     * 第三方登录验证
     */
    public static final int ON_GAME_CHECK = 3;
    public static final int ON_GAME_INIT = 4;
    public static final int ON_GAME_LOGIN = 5;
    public static final int ON_GAME_PROTOCOL = 6;
    public static final int ON_GAME_TOKEN = 7;

    public static final int ON_GAME_CHECK_UPDATE_CALLBACK = 9;
    public static final int ON_GAME_LOGIN_TIME_OUT = 10;
    public static final int ON_GAME_LOGIN_FAIRL_ERROR_ACCOUNT = 11;

    /**
     * Shares 11 with ON_GAME_LOGIN_FAIRL_ERROR_ACCOUNT, and START_APKPLUG_GAME below shares 12
     * with ON_GAME_LOGIN_SUCCESS. Java forbids equal case labels in one switch, so neither pair
     * can be handled by one switch on the raw value.
     */
    public static final int SWITCH_GAME = 11;
    public static final int ON_GAME_LOGIN_SUCCESS = 12;

    /**
     * JSP 协议
     */
    public static final int ON_JSP_PROTOCOL = 13;


    @Deprecated
    public static final int ON_GAME_LOGO_SHOW = 14;

    public static final int START_APKPLUG_GAME = 12;

    public static final int GAME_COMMON_REPORT_DOWNLOAD = 15001;


    /**
     * 视频SDK类型
     */
    public static final int VIDEO_LOGIN = 6;
    /**
     * With VIDEO_LOGIN above, the video codes 6 to 10 reuse the numbers of ON_GAME_PROTOCOL,
     * ON_GAME_TOKEN, ON_GAME_CHECK_UPDATE_CALLBACK and ON_GAME_LOGIN_TIME_OUT, so a receiver must
     * know which group it is decoding.
     */
    public static final int VIDEO_SET_CAMERA_STATE = 7;
    public static final int VIDEO_SET_STATE = 8;
    public static final int VIDEO_QUERY_USER_LIST = 9;
    public static final int VIDEO_LOGOUT = 10;

}
