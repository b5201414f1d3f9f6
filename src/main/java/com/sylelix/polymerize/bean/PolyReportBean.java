/*
 * Gathers the fields of one report through setters, then build flattens them into a single
 * '#'-separated line. Each string passes through fixStr, so null, empty and the text "null" all
 * become empty slots. Int fields are written as numbers, so an unset int shows as "0". The msg
 * field is the one value that goes through PolyUtils.isFixMsg instead. Calling build also clears
 * thirdMaterialData.
 */
package com.sylelix.polymerize.bean;

import android.text.TextUtils;

import com.sylelix.polymerize.PolyUtils;

/**
 * usage: 上报类
 */
public class PolyReportBean {
    private int adType;
    private String placementId;
    private String placementSubId;
    private int adsId;
    private String serialNum;
    private String msg;
    private String appExtra;
    private String extraInfo;
    private String adAppId;

    //sdk 与 sdk对接第三方  返回的广告id
    private String thirdPlacementId;

    //发送点 广告形式
    private int uiType;
    //需要缓存到 具体子类
    private String subAds;
    //sdk 与 sdk对接  具体id
    private String mediaId;

    /**
     * This is the only field that build resets, so its value appears in just one built report.
     */
    private String thirdMaterialData;
    /**
     * The video show time and the reward flag are kept as strings and written as-is, apart from
     * the fixStr cleanup.
     */
    private String videoShowTime;
    private String hasReward;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementSubId() {
        return placementSubId;
    }

    public void setPlacementSubId(String placementSubId) {
        this.placementSubId = placementSubId;
    }

    public int getAdsId() {
        return adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getThirdPlacementId() {
        return thirdPlacementId;
    }

    public void setThirdPlacementId(String thirdPlacementId) {
        this.thirdPlacementId = thirdPlacementId;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getSubAds() {
        return subAds;
    }

    public void setSubAds(String subAds) {
        this.subAds = subAds;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getThirdMaterialData() {
        return thirdMaterialData;
    }

    public void setThirdMaterialData(String thirdMaterialData) {
        this.thirdMaterialData = thirdMaterialData;
    }

    public void setVideoShowTime(String videoShowTime) {
        this.videoShowTime = videoShowTime;
    }

    public String getVideoShowTime() {
        return videoShowTime;
    }

    public void setHasReward(String hasReward){
        this.hasReward = hasReward;
    }

    public String getHasReward() {
        return hasReward;
    }

    public String build() {

        StringBuilder sb = new StringBuilder();
        // The output always has 17 slots and 16 separators, in fixed order, and slot 14 is always
        // empty. For example, adType 2, placementId "p1", adsId 5 and a null sub id produce a line
        // that begins "2#p1##5#".
        sb.append(adType)
                .append("#").append(fixStr(placementId))
                .append("#").append(fixStr(placementSubId))
                .append("#").append(adsId)
                .append("#").append(fixStr(serialNum))
                .append("#").append(PolyUtils.isFixMsg(msg))
                .append("#").append(fixStr(appExtra))
                .append("#").append(fixStr(extraInfo))
                .append("#").append(fixStr(adAppId))
                .append("#").append(fixStr(thirdPlacementId))
                .append("#").append(uiType)
                .append("#").append(fixStr(subAds))
                .append("#").append(fixStr(mediaId))
                .append("#").append(fixStr(""))
                .append("#").append(fixStr(thirdMaterialData))
                .append("#").append(fixStr(videoShowTime))
                .append("#").append(fixStr(hasReward))
        ;
        // A second build on the same object, with no new setThirdMaterialData call, leaves slot 15
        // empty.
        thirdMaterialData = "";
        return sb.toString();
    }

    /**
     * Maps null and "" to "", so a missing value never prints as the word null.
     */
    private String fixStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else if ("null".equals(str)) {
            return "";
        }
        return str;
    }

}
