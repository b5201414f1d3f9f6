/*
 * Keeps the raw JSON for a video ad view and the rectangle the ad takes inside the video area: an
 * x and y offset plus a width and height. All four ints are 0 until set.
 */
package com.sylelix.polymerize.bean;

import org.json.JSONObject;

public class VideoViewAttributeBean {
    //原始内容
    private JSONObject original;
    //广告偏移值
    private int videoRectX;
    private int videoRectY;
    //广告占用多少视频区域
    private int videoRectWidth;
    private int videoRectHeight;

    public JSONObject getOriginal() {
        return original;
    }

    public void setOriginal(JSONObject original) {
        this.original = original;
    }

    public int getVideoRectX() {
        return videoRectX;
    }

    public void setVideoRectX(int videoRectX) {
        this.videoRectX = videoRectX;
    }

    public int getVideoRectY() {
        return videoRectY;
    }

    public void setVideoRectY(int videoRectY) {
        this.videoRectY = videoRectY;
    }

    public int getVideoRectWidth() {
        return videoRectWidth;
    }

    public void setVideoRectWidth(int videoRectWidth) {
        this.videoRectWidth = videoRectWidth;
    }

    public int getVideoRectHeight() {
        return videoRectHeight;
    }

    public void setVideoRectHeight(int videoRectHeight) {
        this.videoRectHeight = videoRectHeight;
    }

    /**
     * Prints only the four ints and leaves out the JSON. For example, 10, 20, 300 and 200 give
     * "VideoViewAttributeBean{, videoRectX=10, videoRectY=20, videoRectWidth=300,
     * videoRectHeight=200}".
     */
    @Override
    public String toString() {
        return "VideoViewAttributeBean{" +
                ", videoRectX=" + videoRectX +
                ", videoRectY=" + videoRectY +
                ", videoRectWidth=" + videoRectWidth +
                ", videoRectHeight=" + videoRectHeight +
                '}';
    }
}
