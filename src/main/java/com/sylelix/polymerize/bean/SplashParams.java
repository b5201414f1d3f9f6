/*
 * Holds the parameters for a splash ad. It is built either empty, keeping the field defaults, or
 * from a JSON object plus a screen orientation. The JSON constructor clamps the skip time and
 * fills the ids and the description with optString, so a missing key gives an empty string rather
 * than null. The flag isFromStart never comes from JSON and is set only through its setter.
 */
package com.sylelix.polymerize.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * usage: 开屏广告 参数
 */
public class SplashParams implements Serializable {
    /**
     * Used as-is by the no-argument constructor; the JSON constructor always overwrites it.
     */
    int skipTime = 3;
    String nativeSplashId;
    String nativeSplashIdV2;
    String splashId;
    String splashDesc;
    String appId;
    //sdk 与sdk 对接 配置id
    String splashAppID;
    String splashUnitID;
    //是否显示 聚合Logo  1显示 2 不显示
    int isCheck = 1;
    int orientation = 1;//1 竖屏 2 横屏

    /**
     * False until setFromStart is called; neither constructor touches it.
     */
    boolean isFromStart;

    public SplashParams() {
    }

    /**
     * The orientation comes from the caller, not from the JSON, and overrides the default of 1.
     */
    public SplashParams(JSONObject jsonObject, int orientation_) {

        // optInt returns 0 for a missing or non-numeric key, which fails the check below and gives
        // 3. Only 1 to 10 are kept: 10 stays 10, while 0 or 15 both become 3.
        int jsonTime = jsonObject.optInt("skipTime");
        if (jsonTime > 0 && jsonTime < 11) {
            this.skipTime = jsonTime;
        } else {
            this.skipTime = 3;
        }
        this.appId = jsonObject.optString("appId");
        this.splashId = jsonObject.optString("splashId");
        this.nativeSplashId = jsonObject.optString("nativeSplashId");
        this.nativeSplashIdV2 = jsonObject.optString("nativeSplashIdV2");
        this.orientation = orientation_;
        this.splashDesc = jsonObject.optString("splashDesc");
        // These two JSON keys start with an uppercase letter, unlike the other keys and the field
        // names, so the JSON must match that exact case.
        this.splashUnitID = jsonObject.optString("SplashUnitID");
        this.splashAppID = jsonObject.optString("SplashAppID");
        // A missing key keeps the default of 1.
        this.isCheck = jsonObject.optInt("isCheck", 1);

    }

    public String getSplashId() {
        return splashId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public String getNativeSplashId() {
        return nativeSplashId;
    }

    public void setNativeSplashId(String nativeSplashId) {
        this.nativeSplashId = nativeSplashId;
    }

    public String getNativeSplashIdV2() {
        return nativeSplashIdV2;
    }

    public void setNativeSplashIdV2(String nativeSplashIdV2) {
        this.nativeSplashIdV2 = nativeSplashIdV2;
    }

    public String getSplashDesc() {
        return splashDesc;
    }

    public void setSplashDesc(String splashDesc) {
        this.splashDesc = splashDesc;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSplashAppID() {
        return splashAppID;
    }

    public void setSplashAppID(String splashAppID) {
        this.splashAppID = splashAppID;
    }

    public String getSplashUnitID() {
        return splashUnitID;
    }

    public void setSplashUnitID(String splashUnitID) {
        this.splashUnitID = splashUnitID;
    }


    public int getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * There is no setter, so only the JSON constructor can change this from 1.
     */
    public int getIsCheck() {
        return isCheck;
    }

    public boolean isFromStart() {
        return isFromStart;
    }

    public void setFromStart(boolean fromStart) {
        isFromStart = fromStart;
    }
}
