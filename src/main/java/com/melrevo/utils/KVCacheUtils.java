/*
 * Wraps MMKV key-value storage as a lazily created singleton that keeps one MMKV instance per map
 * ID in a ConcurrentHashMap. init must run before any other method, since it initialises MMKV and
 * creates that map. Every accessor resolves the ID through getMMKV and returns a default (empty
 * list, empty string, false or 0) when the ID is null or empty.
 */
package com.melrevo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KVCacheUtils {
    private static final String TAG = "KV_TAG";
    private boolean hadInit = false;
    private Map<String, MMKV> mCacheMmkvMap;

    public static KVCacheUtils getInstance(){
        return InnerClass.ins;
    }

    private static class InnerClass{
        private static final KVCacheUtils ins = new KVCacheUtils();
    }
    public void init(Context context){
        // initialize returns the MMKV root directory, which is logged below; the log level is then
        // lowered to errors only.
        String root = MMKV.initialize(context);
        mCacheMmkvMap = new ConcurrentHashMap<String, MMKV>();
        ZGLog.d(TAG,"mmkv root path:"+root);
        MMKV.setLogLevel(MMKVLogLevel.LevelError);
        hadInit = true;
    }

    public List<String> getKeys(String mMapID) {
        MMKV mmkv = this.getMMKV(mMapID);
        if (mmkv == null) {
            return new ArrayList<>();
        } else {
            String[] keys = mmkv.allKeys();
            // Arrays.asList gives a fixed-size list backed by the key array, so callers cannot add
            // or remove entries through it.
            return keys != null && keys.length > 0 ? Arrays.asList(keys) : new ArrayList<>();
        }
    }

    public String getValue(String mMapID, String key) {
        MMKV mmkv = this.getMMKV(mMapID);
        return mmkv != null ? mmkv.decodeString(key, "") : "";
    }

    public void removeKey(String mMapID, String key) {
        MMKV mmkv = this.getMMKV(mMapID);
        if (null != mmkv && !TextUtils.isEmpty(key)) {
            mmkv.removeValueForKey(key);
        }

    }

    public void removeKeys(String mMapID, String[] keys) {
        MMKV mmkv = this.getMMKV(mMapID);
        if (null != mmkv) {
            mmkv.removeValuesForKeys(keys);
        }

    }

    public boolean saveData(String mMapID, String key, String value) {
        MMKV mmkv = this.getMMKV(mMapID);
        return mmkv != null ? mmkv.encode(key, value) : false;
    }

    public long mapSize(String mMapID) {
        MMKV mmkv = this.getMMKV(mMapID);
        return mmkv == null ? 0L : mmkv.actualSize();
    }

    /**
     * The first request for an ID opens it with mmkvWithID and caches it; later requests reuse the
     * cached instance.
     */
    private MMKV getMMKV(String mMapID) {
        if (TextUtils.isEmpty(mMapID)) {
            return null;
        } else if (this.mCacheMmkvMap.containsKey(mMapID) && this.mCacheMmkvMap.get(mMapID) != null) {
            return this.mCacheMmkvMap.get(mMapID);
        } else {
            MMKV mmkv = MMKV.mmkvWithID(mMapID);
            this.mCacheMmkvMap.put(mMapID, mmkv);
            return mmkv;
        }
    }
}
