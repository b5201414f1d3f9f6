/*
 * Holds the settings for an app update prompt, with defaults used when no setter is called, and a
 * toString that prints every field for logging; CheckAPKUpdateDialog reads the mode, title and
 * description from it.
 */
package com.lannoria.www.zgsdk.view;

/* 检测应用更新的配置 */
public class CheckAPKUpdateConfig {
    /**
     * CheckAPKUpdateDialog only tests whether this equals 2, which hides its cancel button; the
     * comparison unboxes the value, so null throws there.
     */
    private Integer checkAPKUpdate = 0;
    private Integer limitAPKVersion = 0;
    private Integer checkTimeInterval = 172800;
    private String title = "应用更新通知";
    private String desc = "检测到新版本，请及时更新";

    public Integer getCheckAPKUpdate() {
        return checkAPKUpdate;
    }

    public void setCheckAPKUpdate(Integer checkAPKUpdate) {
        this.checkAPKUpdate = checkAPKUpdate;
    }

    public Integer getLimitAPKVersion() {
        return limitAPKVersion;
    }

    public void setLimitAPKVersion(Integer limitAPKVersion) {
        this.limitAPKVersion = limitAPKVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getCheckTimeInterval() {
        return checkTimeInterval;
    }

    public void setCheckTimeInterval(Integer checkTimeInterval) {
        this.checkTimeInterval = checkTimeInterval;
    }

    @Override
    public String toString() {
        // Prints checkAPKUpdate under the label "type" and limitAPKVersion as "limitApkVer".
        return "title:" + title + ",desc:" + desc
                + ",type:" + checkAPKUpdate + ",limitApkVer:" + limitAPKVersion
                + ",interval:" + checkTimeInterval;
    }
}
