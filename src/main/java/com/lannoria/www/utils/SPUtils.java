/*
 * Wraps SharedPreferences access for notice display counts, a notice on/off flag, protocol info
 * and a common key-value store. Notice and protocol data live in the "sp_notice" file, and the
 * common store lives in "sp_common". Writes use apply(), so they are asynchronous, and ZGSDKBase
 * must have its application context before any of the common methods are called.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;

public class SPUtils {
    private static final String SP_NOTICE = "sp_notice";//功能轮播缓存
    private static final String SP_IS_SHOW_NOTICE = "sp_is_show_notice";//功能轮播本地缓存
    private static final String SP_PROTOCOL_INFO = "sp_protocol_info";
    private static String TAG = "SPUtils";
    public static final String WX_TOKEN_TAG = "wxCacheToken";
    public static final String LOGIN_CENTER_STYLES = "login_center_styles";
    private static final String SP_COMMON = "sp_common";

    /**
     * Counts are keyed by the id as a string and default to 0 for an id that has never been shown.
     */
    public static int getNoticeTimes(Context context, int id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE);
        int times = sharedPreferences.getInt(String.valueOf(id), 0);
        ZGLog.i(TAG, "get id:" + id + " show times :" + times);
        return times;
    }

    public static void saveNoticeTimes(Context context, int id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).edit();
        // Reads the current count and stores it plus one, so after three calls getNoticeTimes
        // returns 3; two calls racing on the same id can both read the same value.
        int times = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).getInt(String.valueOf(id), 0);
        editor.putInt(String.valueOf(id), ++times);
        editor.apply();
    }

    public static void saveNoticeStatus(Context context, int status) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).edit();
        editor.putInt(SP_IS_SHOW_NOTICE, status);
        editor.apply();
    }

    public static int getNoticeStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE);
        int status = sharedPreferences.getInt(SP_IS_SHOW_NOTICE, 0);
        return status;
    }

    /**
     * Protocol info shares the sp_notice file with the notice data rather than having its own
     * file.
     */
    public static void saveProtocolInfo(Context context, String info) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).edit();
        editor.putString(SP_PROTOCOL_INFO, info);
        editor.apply();
    }

    public static String getProtocolInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE);
        // When nothing has been saved, "0-0,0-0" is returned.
        String info = sharedPreferences.getString(SP_PROTOCOL_INFO, "0-0,0-0");
        return info;
    }

    /**
     * Each call looks up the file again through the SDK's application context rather than caching
     * it.
     */
    public static SharedPreferences getCommonSp() {
        SharedPreferences sharedPreferences = ZGSDKBase.getInstance().getApplicationContext().
                getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static void saveCommonInfo(String key, String info) {
        SharedPreferences.Editor editor = getCommonSp().edit();
        editor.putString(key, info);
        editor.apply();
    }

    public static String getCommonInfo(String key) {
        // A missing key returns an empty string, never null.
        return getCommonSp().getString(key, "");
    }
}
