/*
 * Serializable description of one field in a feedback form: its label, hint text, kind and whether
 * it must be filled in. Instances sit in a FeedbackItem's child list, and toString prints all four
 * fields for logging.
 */
package com.lannoria.www.customer.v2.entry;

import java.io.Serializable;

public class FeedbackChildItem implements Serializable {

    /**
     * 标签文案
     */
    public String label;

    /**
     * 提示文案
     */
    public String placeholder;

    /**
     * 子项类型 input输入框 select选择项
     */
    public String type;

    /**
     * 输入项是否必填
     */
    public boolean isMandatory;

    /**
     * The parameter placeHolder is stored in the field placeholder. Nothing is checked, so any
     * string or null is accepted for each text field.
     */
    public FeedbackChildItem(String label, String placeHolder, String type, boolean isMandatory) {
        this.label = label;
        this.placeholder = placeHolder;
        this.type = type;
        this.isMandatory = isMandatory;
    }

    @Override
    public String toString() {
        return "FeedbackChildItem{" +
                "label='" + label + '\'' +
                ", placeholder='" + placeholder + '\'' +
                ", type='" + type + '\'' +
                ", isMandatory=" + isMandatory +
                '}';
    }
}
