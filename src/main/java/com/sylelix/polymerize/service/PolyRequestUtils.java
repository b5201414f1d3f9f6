/*
 * Adds per-platform ad state to an outgoing request map. For each aliased platform id in
 * PolyPluginConfig, it lets that platform's dispatcher add its own fields and collects the
 * dispatcher's cached ad ids into an "adsCache" JSON string keyed by platform id. It also adds
 * "adTypes", a JSON map of supported ad types per platform, which is built once and kept in a
 * static field for later calls. Nothing is added when AdManager reports no plugins.
 */
package com.sylelix.polymerize.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sylelix.polymerize.PolyDispatcherFactory;
import com.sylelix.polymerize.PolyPluginConfig;
import com.sylelix.polymerize.PolysDispatcher;
import com.lannoria.zgsdk.adcore.AdManager;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolyRequestUtils {
    /**
     * Built from PolyPluginConfig on first use and only assigned while null, so later changes to
     * the support map are not picked up.
     */
    private static volatile JSONObject mAdTypesJson;

    /**
     * 添加广告平台缓存信息
     */
    public static void append3rdAdSDKV3(Map<String, Object> params) {
        // Returning here leaves out both adsCache and adTypes.
        if (AdManager.getInstance().isEmptyPlugin()){ //平台为空
            return;
        }
        JSONObject extraInfo = new JSONObject();
        SparseArray<String> adsIdAlias = PolyPluginConfig.getInstance().getAdsIdAlias();
        for (int i = 0; i < adsIdAlias.size(); i++) {
            String tableName = adsIdAlias.get(adsIdAlias.keyAt(i));
            // Aliases with an empty table name are skipped before any dispatcher lookup.
            if (TextUtils.isEmpty(tableName)){
                continue;
            }
            PolysDispatcher dispatcher = PolyDispatcherFactory.getDispatcher(tableName);
            dispatcher.appendReqParam(params);
            Vector<Integer> adsCache = dispatcher.getAdsCache();
            if (adsCache != null && adsCache.size() > 0) {
                try {
                    // Vector.toString gives text like "[5, 7]", which JSONArray parses back into
                    // numbers. For example, alias key 3 with cache [5, 7] adds "3":[5,7]. A parse
                    // failure only drops that platform.
                    extraInfo.put(String.valueOf(adsIdAlias.keyAt(i)), new JSONArray(adsCache.toString()));
                } catch (JSONException e) {
                }
            }
        }

        // The key is set even when no platform had cached ads, in which case its value is "{}".
        params.put("adsCache", extraInfo.toString());
        ZGLog.e("ad_info", extraInfo.toString());

        // Reading the volatile field once into a local lets the null check and the build work on
        // one value.
        JSONObject adTypesJson = mAdTypesJson;
        if (adTypesJson == null) {
            //处理广告类型字段
            adTypesJson = new JSONObject();
            Map<Integer, int[]> supportAdTypeMap = PolyPluginConfig.getInstance().getSupportAdTypeMap();
            for (Map.Entry<Integer, int[]> entry : supportAdTypeMap.entrySet()) {
                Integer platform = entry.getKey();
                int[] entryValue = entry.getValue();
                // Only positive platform ids with a non-empty type array are included. For
                // example, 2 -> {1, 4} becomes "2":[1,4].
                if (platform > 0 && entryValue != null && entryValue.length > 0) {
                    List<Integer> list = new ArrayList<>();
                    for (int value : entryValue) {
                        list.add(value);
                    }
                    try {
                        adTypesJson.put(String.valueOf(platform), new JSONArray(list.toString()));
                    } catch (JSONException e) {
                    }
                }
            }
            mAdTypesJson = adTypesJson;
        }

        if (mAdTypesJson != null) {
            params.put("adTypes", mAdTypesJson.toString());
        }
    }
}
