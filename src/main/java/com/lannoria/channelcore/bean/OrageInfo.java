/*
 * Carries one order as a Serializable bean of plain fields plus a key-value extra map kept sorted
 * by key. The map is created on demand by the add methods and getExtra, and getThirdSdkType falls
 * back to the map's "third_party_type" entry when its own field is empty.
 */
package com.lannoria.channelcore.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class OrageInfo implements Serializable {
    private String mOrderId;
    private String mGoodsname;
    private String mPrice;
    /**
     * Defaults to one unit; setCount accepts any int, zero and negative included.
     */
    private int mCount = 1;
    private String mGoodsdesc;
    private String mExtra;
    private Map<String, Object> mExtraMap;
    private String mPaySign;
    private String mThirdSdkType;

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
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
     * Keeps the caller's map object, of any Map type; null makes the next add or getExtra start an
     * empty TreeMap.
     */
    public void setExtra(Map<String, Object> extramap) {
        this.mExtraMap = extramap;
    }

    /**
     * A null key is skipped, since a naturally ordered TreeMap would throw on it; null values are
     * stored.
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
     * The map is created even for a null or empty argument, and keys already present are
     * overwritten.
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
     * Joins the pairs in key order, each prefixed by "#": {a=1, b=x} gives "#a=1#b=x", and an
     * empty map gives "".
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
        res=builder.toString();
        return res;
    }

    public void setPaySign(String mPaySign) {
        this.mPaySign = mPaySign;
    }
    public String getPaySign(){
        return mPaySign;
    }


    public String getThirdSdkType() {
        // The first fallback copies the entry into the field, so later map changes no longer show
        // here; a key holding null yields the text "null".
        if(TextUtils.isEmpty(mThirdSdkType)&&getExtra().containsKey("third_party_type")){
            mThirdSdkType = String.valueOf(getExtra().get("third_party_type"));
        }
        return mThirdSdkType;
    }

    public void setThirdSdkType(String thirdSdlType) {
        this.mThirdSdkType = thirdSdlType;
    }


    @Override
    public String toString() {
        // Reading getThirdSdkType here means printing can fill mThirdSdkType.
        return "mOrderId=" + mOrderId +
                ", mGoodsname=" + mGoodsname +
                ", mPrice=" + mPrice +
                ", mCount=" + mCount +
                ", mGoodsdesc=" + mGoodsdesc +
                ", mExtraMap=" + mExtraMap +
                ", mPaySign=" + mPaySign +
                ", thirdSdlType=" + getThirdSdkType()+
                ", mExtra=" + mExtra;
    }
}
