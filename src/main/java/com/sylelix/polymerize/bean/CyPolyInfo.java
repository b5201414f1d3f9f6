/*
 * Holds what an ad callback reports: a numeric ads id, an ad type and a name, which are fixed at
 * construction and have no setters, plus serial, ready, app-extra and extra strings that setters
 * can change later. The three-argument constructor leaves every string except the name null until
 * a setter runs.
 */
package com.sylelix.polymerize.bean;

/**
 * usage: 广告回调信息
 */
public class CyPolyInfo {
    private static final String TAG = "ZGAdInfo";
    private int mAdsId;
    private int mAdType;
    private String mAdsName;
    private String mSerialNum;
    private String mReadyNum;
    private String appExtra;
    private String extraInfo;

    public CyPolyInfo(int adsId, int adType, String name) {
        mAdsId = adsId;
        mAdType = adType;
        mAdsName = name;

    }

    /**
     * Fills the serial number and both extra strings at once, so callers need no setters
     * afterwards; the ready number still stays null.
     */
    public CyPolyInfo(int adsId, int adType, String name, String mSerialNum, String mAppExtra, String mExtraInfo) {
        mAdsId = adsId;
        mAdType = adType;
        mAdsName = name;
        this.mSerialNum=mSerialNum;
        this.appExtra=mAppExtra;
        this.extraInfo=mExtraInfo;
    }

    public int getAdsId() {
        return mAdsId;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getAdsName() {
        return mAdsName;
    }

    public String getSerialNum() {
        return mSerialNum;
    }

    public void setSerialNum(String serialNum) {
        this.mSerialNum = serialNum;
    }

    /**
     * No constructor sets this value, so it is null until setReadyNum is called.
     */
    public String getReadyNum() {
        return mReadyNum;
    }

    public void setReadyNum(String readyNum) {
        this.mReadyNum = readyNum;
    }

    public String getAppExtra() {
        return appExtra;
    }

    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
