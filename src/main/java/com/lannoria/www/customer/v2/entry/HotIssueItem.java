/*
 * Title and content of one frequently asked question, with a public selection flag that starts
 * false.
 */
package com.lannoria.www.customer.v2.entry;

public class HotIssueItem {

    /**
     * 热门问题title
     */
    public String title;

    /**
     * 热门问题内容
     */
    public String content;

    /**
     * 当前是否被点击
     */
    public boolean isSelected;

    public HotIssueItem(String title, String content) {
        this.title = title;
        this.content = content;
        this.isSelected = false;
    }

}
