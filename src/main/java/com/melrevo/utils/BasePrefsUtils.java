/*
 * Keeps one process-wide preferences object, opened by name through BaseSpNormal when init is
 * called.
 */
package com.melrevo.utils;

import android.content.Context;

/**
 * 基础缓存：启动时以名字打开一份 SharedPreferences（由 BaseSpNormal 管理）
 */
public class BasePrefsUtils {
    private static final BasePrefsUtils sInstance = new BasePrefsUtils();
    /**
     * Null until init runs; calling init again replaces it with the preferences of the new name.
     */
    private BaseSpNormal.SpNormal mSp;

    private BasePrefsUtils() {
    }

    public static BasePrefsUtils getInstance() {
        return sInstance;
    }

    public void init(Context context, String spName) {
        mSp = BaseSpNormal.getInstance().getSP(context, spName);
    }
}
