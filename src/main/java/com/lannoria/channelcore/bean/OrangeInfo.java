/*
 * Holds one order's parameters as a Serializable bean with the same fields and behavior as
 * OrageInfo: simple setters and getters, a lazily created TreeMap of extras ordered by key, and an
 * SDK type that defaults to the map's "third_party_type" entry.
 */
package com.lannoria.channelcore.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数类
 */
public class OrangeInfo implements Serializable {
    private String mOrderId;
    private String mGoodsname;//游戏商品名称
    private String mPrice;//游戏商品价格
    private int mCount = 1;//游戏商品数量（默认为1）
    private String mGoodsdesc;//商品描述
    private String mExtra;//扩展参数
    /**
     * Null until first needed; getExtra, addExtraKV and addExtra then create an empty TreeMap.
     */
    private Map<String, Object> mExtraMap;
    private String mPaySign;

    /***
     * 第三方sdk渠道类型
     */
    private String mThirdSdkType;

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setGoodsname(String mGoodsname) {
        this.mGoodsname = mGoodsname;
    }

    public String getGoodsname() {
        return mGoodsname;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getCount() {
        return mCount;
    }

    public void setGoodsdesc(String mGoodsdesc) {
        this.mGoodsdesc = mGoodsdesc;
    }

    public String getGoodsdesc() {
        return mGoodsdesc;
    }

    public String getmExtra() {
        return mExtra;
    }

    public void setmExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    /**
     * Stores the given reference as is, so later adds write into the caller's map; null resets to
     * lazy creation.
     */
    public void setExtra(Map<String, Object> extramap) {
        this.mExtraMap = extramap;
    }

    /**
     * Null keys are ignored rather than passed to the TreeMap, which throws on them; a null value
     * is kept.
     */
    public void addExtraKV(String key, Object value) {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }
        if (key != null) {
            mExtraMap.put(key, value);
        }

    }

    /**
     * Null or empty input adds nothing but still leaves an empty map; on equal keys the argument's
     * value wins.
     */
    public void addExtra(Map<String, Object> map) {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap<>();
        }
        if (map != null && !map.isEmpty()) {
            mExtraMap.putAll(map);
        }

    }

    public Map<String, Object> getExtra() {
        if (mExtraMap == null) {
            mExtraMap = new TreeMap();
        }
        return mExtraMap;
    }

    /**
     * Builds "#key=value" for each entry in key order, for example "#a=1#b=x" for {a=1, b=x}, and
     * "" when empty; getExtra runs first, so the direct field read below is never null.
     */
    public String getExtraString() {
        String res = "";
        StringBuilder builder = new StringBuilder();
        Iterator iterator = getExtra().keySet().iterator();
        Object next;
        while (iterator.hasNext()) {
            next = iterator.next();
            builder.append("#" + next + "=" + mExtraMap.get(next));
        }
        res = builder.toString();
        return res;
    }

    public void setPaySign(String payFlag) {
        this.mPaySign = payFlag;
    }

    public String getPaySign(){
        return mPaySign;
    }


    public String getThirdSdkType() {
        // Only an empty field consults the map; the found value is cached in the field, and a
        // stored null becomes "null".
        if (TextUtils.isEmpty(mThirdSdkType) && getExtra().containsKey("third_party_type")) {
            mThirdSdkType = String.valueOf(getExtra().get("third_party_type"));
        }
        return mThirdSdkType;
    }

    public void setThirdSdkType(String thirdSdlType) {
        this.mThirdSdkType = thirdSdlType;
    }


    @Override
    public String toString() {
        // Printing goes through getThirdSdkType and so may set mThirdSdkType.
        return "mOrderId=" + mOrderId +
                ", mGoodsname=" + mGoodsname +
                ", mPrice=" + mPrice +
                ", mCount=" + mCount +
                ", mGoodsdesc=" + mGoodsdesc +
                ", mExtraMap=" + mExtraMap +
                ", mPaySign=" + mPaySign +
                ", thirdSdlType=" + getThirdSdkType() +
                ", mExtra=" + mExtra;
    }
}
