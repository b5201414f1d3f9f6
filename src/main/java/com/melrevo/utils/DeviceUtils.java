/*
 * Converts dp to pixels and reads the device's Android ID, giving an empty string instead of null
 * whenever the ID is not read.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * 屏幕密度换算与设备标识
 */
public class DeviceUtils {

    /**
     * dp 转 px；context 为 null 时按系统密度
     */
    public static int dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static String getAndroidId(Context context) {
        return getAndroidId(context, true);
    }

    /**
     * needOffer 为 false（不允许读取）时返回 ""
     */
    public static String getAndroidId(Context context, boolean needOffer) {
        // A null context also yields "", as do a null lookup result and a thrown exception below,
        // so callers never receive null.
        if (!needOffer || context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
