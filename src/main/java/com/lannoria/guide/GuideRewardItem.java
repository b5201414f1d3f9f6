/*
 * Plain data holder that pairs a reward type code with a description text; the type constants are
 * 1, 2 and 3.
 */
package com.lannoria.guide;

public class GuideRewardItem {

    /**
     * 钻石
     */
    public static final int TYPE_ZS = 1;
    /**
     * 币
     */
    public static final int TYPE_ZJB = 2;

    public static final int TYPE_ZP = 3;

    public int type;

    public String desc;

    public GuideRewardItem(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

}
