/*
 * Contract shared by the form fields: type tag, required flag and submitted text.
 */
package com.lannoria.www.customer.v2.customview;

/**
 * 提交反馈的表单项
 */

public interface IFeedbackView {
    String getType();
    boolean isMandatory();
    String getContent();
}
