/*
 * Serializable group in a feedback form: a label plus the child inputs shown under it. The list
 * reference is stored as passed, so later changes to that list show through here.
 */
package com.lannoria.www.customer.v2.entry;

import java.io.Serializable;
import java.util.List;

public class FeedbackItem implements Serializable {

    /**
     * 标签文案
     */
    public String label;

    public List<FeedbackChildItem> childList;

    public FeedbackItem(String label, List<FeedbackChildItem> childList) {
        this.label = label;
        this.childList = childList;
    }

    @Override
    public String toString() {
        return "FeedbackItem{" +
                "label='" + label + '\'' +
                ", childList=" + childList +
                '}';
    }
}
