/*
 * Holds one rect passed in by the game: the raw JSON plus the position, size and type read from
 * it. Only the raw JSON has a getter; the five numbers are write-only here and come back out only
 * through toString.
 */
package com.sylelix.polymerize.bean;

import org.json.JSONObject;

/**
 * 广告视图位置（游戏传入的 rect）
 */
public class ViewAttributeBean {
    //原始内容
    private JSONObject original;
    //广告偏移值
    private int x;
    private int y;
    //广告宽高
    private int width;
    private int height;
    //rect 中的 type
    private int style;

    public JSONObject getOriginal() {
        return original;
    }

    public void setOriginal(JSONObject original) {
        this.original = original;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Leaves out the raw JSON, so log lines show just the parsed numbers.
     */
    @Override
    public String toString() {
        return "ViewAttributeBean{" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", style=" + style +
                '}';
    }
}
