/*
 * Holds ad tuning parameters passed in from JSON. Most are kept as strings with defaults that
 * apply until a setter overrides them. Three getFix methods parse these strings into ints, each
 * with its own range check and fallback. The other getters return the raw values unchanged.
 */
package com.sylelix.polymerize.bean;

import com.melrevo.log.ZGLog;

/**
 * usage: json传递来的广告参数
 */
public class PolyThirdParams {
    //sdk 与 sdk 对接才有。
    private String showBannerCloseBtn = "false";

    /**
     * These loop times and the big-image value stay as text here; they are only turned into
     * numbers by the matching getFix method.
     */
    private String bannerLoopTime = "30";
    private String nativeBannerLoopTime = "30";
    private String useBigImg = "50";

    //横幅循环时间间隔
    private String bannerloadspacetime = "10";

    private int clickType = 1;//1：强制走聚合，2：开屏点击顺位，3：横幅点击顺位
    private String isCheck = "2";//1：开屏是否走顺位 2：不走顺位

    /**
     * Returned as text only; nothing in this class parses or range-checks it.
     */
    private String retryTime = "30";

    //激励视频 奖励id
    private String rewardId = "";

    // 3秒跳过
    private String skipTime = "3";

    public String getShowBannerCloseBtn() {
        return showBannerCloseBtn;
    }

    public void setShowBannerCloseBtn(String showBannerCloseBtn) {
        this.showBannerCloseBtn = showBannerCloseBtn;
    }

    public String getBannerLoopTime() {
        return bannerLoopTime;
    }


    /**
     * Accepts whole seconds from 15 to 120 inclusive. A value outside that range gives 30, and an
     * unparsable value is logged and gives 60. For example, "45" gives 45, "10" gives 30, and
     * "abc" or null gives 60, because Integer.parseInt throws on null.
     */
    public int getFixBannerLoopTime() {
        try {
            int time = Integer.parseInt(getBannerLoopTime());
            if (time >= 15 && time <= 120) {
                return time;
            } else {
                return 30;
            }
        } catch (Exception e) {
            ZGLog.e("ads_v6", "parse BannerLoopTime error:" + e.toString());
        }
        return 60;
    }

    public void setBannerLoopTime(String bannerLoopTime) {
        this.bannerLoopTime = bannerLoopTime;
    }

    public String getNativeBannerLoopTime() {
        return nativeBannerLoopTime;
    }

    /**
     * Uses the same 15 to 120 range as getFixBannerLoopTime, but falls back to 30 both when the
     * value is out of range and when it cannot be parsed. For example, "200" gives 30 and "x"
     * gives 30.
     */
    public int getFixNativeBannerLoopTime() {
        try {
            int time = Integer.parseInt(getNativeBannerLoopTime());
            if (time >= 15 && time <= 120) {
                return time;
            } else {
                return 30;
            }
        } catch (Exception e) {
            ZGLog.e("ads_v6", "parse NativeBannerLoopTime error:" + e.toString());
        }
        return 30;
    }

    public void setNativeBannerLoopTime(String nativeBannerLoopTime) {
        this.nativeBannerLoopTime = nativeBannerLoopTime;
    }

    public String getUseBigImg() {
        return useBigImg;
    }

    /**
     * Has no range check, so "-5" returns -5 and "500" returns 500. Only a parse failure, which
     * includes null, prints the stack trace and returns 50.
     */
    public int getFixUseBigImg() {
        try {
            int useBigImgTemp = Integer.parseInt(useBigImg);
            return useBigImgTemp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 50;
    }

    public void setUseBigImg(String useBigImg) {
        this.useBigImg = useBigImg;
    }

    public String getBannerloadspacetime() {
        return bannerloadspacetime;
    }

    public void setBannerloadspacetime(String bannerloadspacetime) {
        this.bannerloadspacetime = bannerloadspacetime;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }


    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(String retryTime) {
        this.retryTime = retryTime;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(String skipTime) {
        this.skipTime = skipTime;
    }
}
