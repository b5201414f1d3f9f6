package com.lannoria.channelcore.interactive;

/**
 * Texts of the customer service prompt (CustomGuideDialog).
 */
public class CustomGuideInfo {
    final String title;
    final String content;
    final String leftBtnText;
    final String rightBtnText;

    public CustomGuideInfo(String title, String content, String leftBtnText, String rightBtnText) {
        this.title = title;
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }
}
