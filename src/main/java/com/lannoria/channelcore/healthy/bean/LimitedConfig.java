/*
 * Holds the text and numeric limit for a lock dialog. It is built either from plain strings or
 * from a JSON object whose "val" and "msg" fields supply the limit and the description.
 */
package com.lannoria.channelcore.healthy.bean;

import org.json.JSONObject;

/**
 * 锁定的配置信息
 */
public class LimitedConfig {
    /**
     * 限制值
     */
    private int limitedVal = 0;
    /**
     * 锁定对话框描述文字
     */
    private String lockDialogDesc = "";
    /**
     * 锁定对话框按钮文字
     */
    private String btnText = "";
    /**
     * 锁定对话框标题文字
     */
    private String titleText = "";

    /**
     * Leaves limitedVal at its default of 0 and takes the three texts as given.
     */
    public LimitedConfig(String dialogDesc, String btnTv, String titleTv) {
        lockDialogDesc = dialogDesc;
        btnText = btnTv;
        titleText = titleTv;
    }

    public LimitedConfig(JSONObject object, String btnTv, String titleTv) {
        // A missing or non-numeric "val" gives -1, so JSON-built configs differ from the string
        // constructor's 0.
        limitedVal = object.optInt("val", -1);
        lockDialogDesc = object.optString("msg", "");
        btnText = btnTv;
        titleText = titleTv;
    }

    public int getLimitedVal() {
        return limitedVal;
    }

    public String getLockDialogDesc() {
        return lockDialogDesc;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getTitleText() {
        return titleText;
    }
}
