/*
 * Wraps Android SharedPreferences files in SpNormal objects and caches one wrapper per file name
 * in a singleton map. Callers get a wrapper through getSP, read values straight from its
 * SharedPreferences, and write through the single Editor it holds for its whole life. Each save or
 * remove method applies or commits right after its one change, so there is no batching across
 * calls. After destroy, the wrapper's fields are null and it is gone from the cache, so later
 * calls on it throw NullPointerException and the next getSP for that name builds a new wrapper.
 */
package com.melrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseSpNormal {
    public class SpNormal {

        private SpNormal sInstance;

        /**
         * Both checks run before getSharedPreferences, so an empty name or a null context fails
         * here with RuntimeException. The editor is created once and reused by every write method.
         */
        public SpNormal(Context context, String spName, int mode) {
            if (TextUtils.isEmpty(spName))
                throw new RuntimeException("sp name is null");
            if (context == null)
                throw new RuntimeException("sp context is null");
            sp = context.getSharedPreferences(spName, mode);
            ed = sp.edit();
        }

        private SharedPreferences sp;

        private SharedPreferences.Editor ed;

        public void saveLong(String key, long value) {
            ed.putLong(key, value);
            // apply updates the in-memory value at once and writes to disk in the background.
            ed.apply();
        }

        public void saveBoolean(String key, boolean value) {
            ed.putBoolean(key, value);
            ed.apply();
        }

        public void saveInt(String key, int value) {
            ed.putInt(key, value);
            ed.apply();
        }

        public void saveIntImmediately(String key, int value) {
            ed.putInt(key, value);
            // commit blocks until the disk write finishes, unlike saveInt, which uses apply.
            ed.commit();
        }

        public void saveString(String key, String value) {
            ed.putString(key, value);
            ed.apply();
        }

        public long getLong(String key, long defaultValue) {
            return sp.getLong(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return sp.getBoolean(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return sp.getInt(key, defaultValue);
        }

        public String getString(String key, String defaultValue) {
            return sp.getString(key, defaultValue);
        }

        public boolean contains(String key) {
            return sp.contains(key);
        }

        public void remove(String key) {
            ed.remove(key);
            ed.apply();
        }

        public void removeImmediately(String key) {
            ed.remove(key);
            ed.commit();
        }

        /**
         * The wrapper is removed from the cache by matching it among the map's values, since its
         * name is not stored; an uncached wrapper leaves the map unchanged.
         */
        public void destroy() {
            sp = null;
            ed = null;
            sInstance = null;
            sharedPreferencesMap.values().remove(this);
        }
    }

    private Map<String, SpNormal> sharedPreferencesMap;

    private static BaseSpNormal instance;

    private BaseSpNormal() {
        sharedPreferencesMap = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static BaseSpNormal getInstance() {
        if (instance == null) {
            instance = new BaseSpNormal();
        }
        return instance;
    }

    /**
     * Creates and caches a private-mode wrapper the first time a name is seen; later calls with
     * the same name return the cached one.
     */
    public SpNormal getSP(Context context, String spName) {
        SpNormal spNormal = sharedPreferencesMap.get(spName);
        if (spNormal == null) {
            spNormal = new SpNormal(context, spName, Context.MODE_PRIVATE);
            sharedPreferencesMap.put(spName, spNormal);
        }
        return spNormal;
    }

    /**
     * mode takes effect only when no wrapper is cached for spName; e.g. after getSP(ctx, "a"), a
     * call to getSP(ctx, "a", mode) returns the existing private-mode wrapper.
     */
    public SpNormal getSP(Context context, String spName, int mode) {
        SpNormal spNormal = sharedPreferencesMap.get(spName);
        if (spNormal == null) {
            spNormal = new SpNormal(context, spName, mode);
            sharedPreferencesMap.put(spName, spNormal);
        }
        return spNormal;
    }
}
