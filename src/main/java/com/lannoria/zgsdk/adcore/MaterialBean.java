/*
 * Holds one ad creative's text, URLs and numbers, and renders them three ways: a JSON object, a
 * report string joined by '#', and a report string joined by '==='. Every string field starts as
 * an empty string and imageMode starts as "0", so a fresh instance renders without nulls. Both
 * report builders use the same field order and URL-encode the same seven URL fields. They leave
 * ad_id, appName, desc, packageName and title unencoded. They differ in separator, in how desc is
 * handled, and in the trailing '##' that only buildReportData adds.
 */
package com.lannoria.zgsdk.adcore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialBean {
    /**
     * The public fields and the getter/setter pairs below reach the same state; no setter checks
     * its value.
     */
    public String ad_id = "";
    public String appName = "";
    public String desc = "";
    public String downloadUrl = "";
    public String endCardUrl = "";
    public String iconUrl = "";
    public String imageMode = "0";
    public String imageUrl = "";
    public String landingPageUrl = "";
    public String packageName = "";
    public String title = "";
    public String videoUrl = "";

    public String targetUrl = "";
    public String marketUrl = "";
    public int ecpm = 0;
    public int unionAdsId = 0;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public void setEndCardUrl(String endCardUrl) {
        this.endCardUrl = endCardUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageMode() {
        return imageMode;
    }

    public void setImageMode(String imageMode) {
        this.imageMode = imageMode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getUnionAdsId() {
        return unionAdsId;
    }

    public void setUnionAdsId(int unionAdsId) {
        this.unionAdsId = unionAdsId;
    }

    /**
     * Keys match the field names exactly; ecpm and unionAdsId go in as JSON numbers and the rest
     * as strings. A JSONException is only printed, and the object is returned with whatever keys
     * it has by then.
     */
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", ad_id);
            jsonObject.put("appName", appName);
            jsonObject.put("desc", desc);
            jsonObject.put("downloadUrl", downloadUrl);
            jsonObject.put("endCardUrl", endCardUrl);
            jsonObject.put("iconUrl", iconUrl);
            jsonObject.put("imageMode", imageMode);
            jsonObject.put("imageUrl", imageUrl);
            jsonObject.put("landingPageUrl", landingPageUrl);
            jsonObject.put("packageName", packageName);
            jsonObject.put("title", title);
            jsonObject.put("videoUrl", videoUrl);
            jsonObject.put("targetUrl", targetUrl);
            jsonObject.put("marketUrl", marketUrl);
            jsonObject.put("ecpm", ecpm);
            jsonObject.put("unionAdsId", unionAdsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String buildReportData() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(ad_id);
            sb.append("#");
            sb.append(appName);
            sb.append("#");
            sb.append(desc);
            sb.append("#");
            // URLEncoder applies form encoding: a space becomes '+', '/' becomes %2F and '#'
            // becomes %23. As a result, a '#' inside a URL field cannot be read as a separator.
            sb.append(URLEncoder.encode(downloadUrl, "UTF-8"));
            sb.append("#");
            sb.append(URLEncoder.encode(endCardUrl, "UTF-8"));
            sb.append("#");
            sb.append(URLEncoder.encode(iconUrl, "UTF-8"));
            sb.append("#");
            sb.append(imageMode);
            sb.append("#");
            sb.append(URLEncoder.encode(imageUrl, "UTF-8"));
            sb.append("#");
            sb.append(URLEncoder.encode(landingPageUrl, "UTF-8"));
            sb.append("#");
            sb.append(packageName);
            sb.append("#");
            sb.append(title);
            sb.append("#");
            sb.append(URLEncoder.encode(videoUrl, "UTF-8"));
            sb.append("#");
            sb.append(URLEncoder.encode(targetUrl, "UTF-8"));
            sb.append("#");
            sb.append(URLEncoder.encode(marketUrl, "UTF-8"));
            sb.append("#");
            sb.append(ecpm);
            sb.append("#");
            sb.append(unionAdsId);
            sb.append("#");
            sb.append("#");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Same field order as buildReportData, but joined by '===' with no trailing separator after
     * unionAdsId.
     */
    public String buildSecondReportData() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(ad_id);
            sb.append("===");
            sb.append(appName);
            sb.append("===");
            // The Java literal here is a backslash followed by n. This removes that two-character
            // sequence, not real line breaks, so text a\nb written with a literal backslash
            // becomes ab.
            sb.append(desc.replace("\\n", ""));
            sb.append("===");
            sb.append(URLEncoder.encode(downloadUrl, "UTF-8"));
            sb.append("===");
            sb.append(URLEncoder.encode(endCardUrl, "UTF-8"));
            sb.append("===");
            sb.append(URLEncoder.encode(iconUrl, "UTF-8"));
            sb.append("===");
            sb.append(imageMode);
            sb.append("===");
            sb.append(URLEncoder.encode(imageUrl, "UTF-8"));
            sb.append("===");
            sb.append(URLEncoder.encode(landingPageUrl, "UTF-8"));
            sb.append("===");
            sb.append(packageName);
            sb.append("===");
            sb.append(title);
            sb.append("===");
            sb.append(URLEncoder.encode(videoUrl, "UTF-8"));
            sb.append("===");
            sb.append(URLEncoder.encode(targetUrl, "UTF-8"));
            sb.append("===");
            sb.append(URLEncoder.encode(marketUrl, "UTF-8"));
            sb.append("===");
            sb.append(ecpm);
            sb.append("===");
            sb.append(unionAdsId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
