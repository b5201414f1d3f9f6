/*
 * Translates TopOn network firm ids into the ids used by the union layer, through a fixed
 * SparseIntArray filled once in the static initializer.
 */
package com.lannoria.uparpu;

import android.util.SparseIntArray;

import com.melrevo.log.ZGLog;

public class ToponUtils {
    public static final int TYPE_FACEBOOK = 52;
    public static final int TYPE_MINTEGRAL = 18;
    public static final int TYPE_IRONSOURSE = 53;
    public static final int TYPE_CHARTBOOST = 54;

    public static final int TYPE_APPLOVIN = 30;
    public static final int TYPE_UNITY = 19;
    public static final int TYPE_GOOGLE = 29;
    public static final int TYPE_YUNGLE = 14;
    public static final int TYPE_PANGLE = 22;

    /**
     * Public and mutable, so callers can add or overwrite entries after the static block.
     */
    public static final SparseIntArray adsFirmArray = new SparseIntArray();

    static {
        //key -> 平台唯一标示id    valueid -> 平台联合使用的id
        adsFirmArray.put(13, TYPE_YUNGLE);
        adsFirmArray.put(6, TYPE_MINTEGRAL);
        adsFirmArray.put(1, TYPE_FACEBOOK);
        adsFirmArray.put(11, TYPE_IRONSOURSE);
        adsFirmArray.put(5, TYPE_APPLOVIN);
        adsFirmArray.put(12, TYPE_UNITY);
        adsFirmArray.put(2, TYPE_GOOGLE);
        adsFirmArray.put(9, TYPE_CHARTBOOST);
        adsFirmArray.put(15, TYPE_PANGLE);
        ZGLog.i("ToponUtils","init adsFirmArray done:"+adsFirmArray.size());
    }

    public static int getUnionAdsId(int toponAdsId) {
        ZGLog.i("ToponUtils", "getUnionAdsId:" + toponAdsId);
        // Unknown ids fall back to -1. For example, 5 gives TYPE_APPLOVIN (30), while 3, which has
        // no entry, gives -1.
        return adsFirmArray.get(toponAdsId, -1);
    }
}
