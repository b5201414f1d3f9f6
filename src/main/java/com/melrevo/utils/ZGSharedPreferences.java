/*
 * Caches SharedPreferences by name, so repeated lookups for one name return the same instance.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字缓存的 SharedPreferences
 */
public class ZGSharedPreferences {
    private static final ZGSharedPreferences sInstance = new ZGSharedPreferences();
    private final Map<String, SharedPreferences> mSpMap = new HashMap<>();

    private ZGSharedPreferences() {
    }

    public static ZGSharedPreferences getInstance() {
        return sInstance;
    }

    public synchronized SharedPreferences getSP(Context context, String name, int mode) {
        // Mode is not part of the key: the first call for a name fixes the instance, and later
        // calls with another mode get the cached one. The method is synchronized so two threads
        // cannot both create an entry for the same name.
        SharedPreferences sp = mSpMap.get(name);
        if (sp == null) {
            sp = context.getSharedPreferences(name, mode);
            mSpMap.put(name, sp);
        }
        return sp;
    }
}
