/*
 * Converts dp to px with the system display density, so no Context is needed.
 */
package com.melrevo.utils;

/**
 * 按系统屏幕密度换算（无需 Context）
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return DeviceUtils.dip2px(null, dp);
    }
}
