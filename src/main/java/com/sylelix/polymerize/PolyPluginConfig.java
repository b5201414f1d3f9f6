/*
 * Process-wide singleton filled by buildAds from AdManager's list of ad routes: for each named
 * route it gets the pooled PolysDispatcher, records its ads id against the name both ways, stores
 * its supported ad types and joins all ids with dots into mAdsIdSupport. Until buildAds runs the
 * getters return null, "null", 0 or an empty array.
 */
package com.sylelix.polymerize;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.zgsdk.adcore.AdManager;

import java.util.HashMap;
import java.util.List;

public class PolyPluginConfig {
    private static PolyPluginConfig sInstance;


    private String       mAdsIdSupport;
    //广告id与别名键值对
    private SparseArray<String> mAdsIdAlias;
    private HashMap<String,Integer> mAdsIdMap = new HashMap<>();

    private HashMap<Integer,int[]> mSupportAdTypeMap = new HashMap<>();

    /**
     * synchronized so concurrent first calls create a single instance.
     */
    public static synchronized PolyPluginConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PolyPluginConfig();
        }
        return sInstance;
    }

    private PolyPluginConfig() {
    }

    public String getAdsIdSupport() {
        return mAdsIdSupport;
    }


    public SparseArray<String> getAdsIdAlias() {
        return mAdsIdAlias;
    }

    public String getAdsName(int adId){
        if(mAdsIdAlias == null){
            return "null";
        }
        return mAdsIdAlias.get(adId);
    }



    public int getAdsId(String adsName){
        if(mAdsIdMap.containsKey(adsName)){
            return mAdsIdMap.get(adsName);
        }
        return 0;
    }



    public HashMap<Integer, int[]> getSupportAdTypeMap() {
        return mSupportAdTypeMap;
    }

    public int[] getSupportAdType(int adId) {
        if(mSupportAdTypeMap.containsKey(adId)){
            return mSupportAdTypeMap.get(adId);
        }
        return new int[0];
    }


    /**
     * 根据配置下发的List，进行初始化
     */
    public void buildAds(String sdkName) {
        StringBuilder stringBuilder = new StringBuilder();

        // The alias table is recreated on each call, while mAdsIdMap and mSupportAdTypeMap are
        // only added to, so names from an earlier call stay in those two maps.
        mAdsIdAlias = new SparseArray<>();

        List<RouteMeta> adsList = AdManager.getInstance().getAdsList();

        for (RouteMeta routeMeta : adsList) {
            String name = routeMeta.getName();
            // Routes with no name or the literal name "null" are skipped and get no dispatcher.
            if(TextUtils.isEmpty(name) || name.equals("null")){
                continue;
            }

            //创建实例并非耗时过程，行为类似于单例模式
            PolysDispatcher polyDispatcher = PolyDispatcherFactory.getDispatcher(name);

            //先获取ID
            int adsId = polyDispatcher.getAdsId();
            mAdsIdAlias.append(adsId, name);
            mAdsIdMap.put(name,adsId);
            // Example: ids 3, 7 and 12 give "3.7.12"; a dot goes before every id but the first.
            if (stringBuilder.toString().length() > 0) {
                stringBuilder.append('.');
            }
            stringBuilder.append(adsId);

            int[] supportAdType = polyDispatcher.getSupportAdType();
            mSupportAdTypeMap.put(adsId,supportAdType);

        }
        //得到实际的广告商
        mAdsIdSupport = stringBuilder.toString();


    }

}
