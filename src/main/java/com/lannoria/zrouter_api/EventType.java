/*
 * Holds event keys as interface fields, which are implicitly public static final. The values mix
 * camelCase and snake_case, so match each key by its exact value.
 */
package com.lannoria.zrouter_api;

public interface EventType {
    String ZGSDK_INIT = "ZGSDK_init";
    String ON_DISMISS_LOADING_DIALOG = "onDismissLoadingDialog";

    String ON_GAME_DATA = "onGameData";
    String ON_GAME_EVENT = "onGameEvent";
    String ON_HAPPEN_EXCEPTION = "on_happen_exception";
    String ON_NEW_AD_LOADED = "on_new_ad_loaded";

    /**
     * The value carries a success suffix that the constant name lacks.
     */
    String GET_SDK_SW_INFO = "sdk_sw_info_success";
    String PAY_CENTER_RESULT = "pay_center_result";
    String PAY_CENTER_QUERY_RESULT = "pay_center_query_result";

    String ON_ACCEPT_PRIVACY_PROTOCOL = "onAcceptPrivacyProtocol";

    String ON_GET_OAID_RESULT = "onGetOaidResult";

    String ON_PUSH_DATA_PARSE_SUCCESS = "onPushDataParseSuccess";

    String ON_GET_FACEBOOK_PROFILE_RESULT = "onGetFacebookProfileResult";

    String WX_MINI_EXT_MSG = "wx_mini_ext_msg";

    String ON_GAME_CENTER_STATE_CHANGE = "on_game_center_state_change";
    /**
     * The value shortens success to succ, so compare against this constant rather than a retyped
     * string.
     */
    String ON_USER_LOGIN_PLAT_SUCCESS = "on_user_login_plat_succ";
}
