/*
 * Static, process-wide registry of PolyCacheObj per ad placement. Every method prefixes the key
 * with the current game id and an underscore, e.g. game 12 and placement "abc" give "12_abc", so
 * one placement id under different games maps to different entries.
 */
package com.sylelix.polymerize;

import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.melrevo.log.ZGLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告管理容器
 *
 */
public class PolyObjManager {

    private static ConcurrentHashMap<String,PolyCacheObj> mAdManagerMap = new ConcurrentHashMap<>();

    public static PolyCacheObj getAdCacheObj(String key) {
        // Only the getter rejects an empty placement id before prefixing; it returns null for that
        // and for unknown keys.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        //gameId_placementId
        key = ZGBaseConfig.getGameInfo().getGameId() + "_" + key;

        if (mAdManagerMap.containsKey(key)) {
            return mAdManagerMap.get(key);
        }
        return null;
    }

    public static boolean containsAdCacheObj(String key) {
        //gameId_placementId
        key = ZGBaseConfig.getGameInfo().getGameId() + "_" + key;
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return mAdManagerMap.containsKey(key);
    }

    public static Object removeAdCacheObj(String key) {
        key = ZGBaseConfig.getGameInfo().getGameId() + "_" + key;

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (mAdManagerMap.containsKey(key)) {
            // Returns the removed object, or null if none was stored.
            return mAdManagerMap.remove(key);
        }
        return null;
    }

    public static void addAdCacheObj(String key, PolyCacheObj obj) {
        //gameId_placementId
        key = ZGBaseConfig.getGameInfo().getGameId() + "_" + key;

        if (TextUtils.isEmpty(key) || obj == null) {
            //参数错误
            ZGLog.e("ZGAdView", "\u53c2\u6570\u9519\u8bef");
            return;
        }
        // put replaces any earlier object stored for the same key.
        mAdManagerMap.put(key, obj);
    }

}
