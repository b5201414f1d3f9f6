/*
 * Single-line text field of the submit-feedback form, built like the multi-line one. After
 * inflating, setFeedbackChildItem sets the label, the required markers and the hint. Its
 * getContent differs by joining the label and the typed text with a full-width colon.
 */
package com.lannoria.www.customer.v2.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.www.customer.v2.entry.FeedbackChildItem;
import com.lannoria.www.sdkbase.R;

/**
 * 提交反馈——文本
 */

public class FeedbackTextLayout extends RelativeLayout implements IFeedbackView {
    private FeedbackChildItem mChildItem;
    /**
     * Public, and null until setFeedbackChildItem finds it.
     */
    public EditText mContentEt;

    public FeedbackTextLayout(Context context) {
        super(context);
        init(context);
    }

    public FeedbackTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedbackTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Attaches the inflated layout to this view so that findViewById reaches its children.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.feedback_item_text, this, true);
    }

    public void setFeedbackChildItem(FeedbackChildItem childItem) {
        mChildItem = childItem;

        TextView labelTv = (TextView) findViewById(R.id.tv_feedback_item_text_label);
        labelTv.setText(childItem.label);

        ImageView mandatoryIv = (ImageView) findViewById(R.id.iv_feedback_item_text_mandatory);
        TextView mandatoryTv = (TextView) findViewById(R.id.tv_feedback_item_text_mandatory);
        // The icon marker and the text marker are shown or hidden together.
        if (!childItem.isMandatory) {
            mandatoryIv.setVisibility(GONE);
            mandatoryTv.setVisibility(GONE);
        } else {
            mandatoryIv.setVisibility(VISIBLE);
            mandatoryTv.setVisibility(VISIBLE);
        }

        mContentEt = (EditText) findViewById(R.id.et_feedback_item_text_edit);
        mContentEt.setHint(childItem.placeholder);
    }

    @Override
    public String getType() {
        // Type tag for the single-line field.
        return "text";
    }

    @Override
    public boolean isMandatory() {
        if (mChildItem != null) {
            return mChildItem.isMandatory;
        }
        return false;
    }

    @Override
    public String getContent() {
        // Example: label "Phone" and typed text "123" give "Phone：123". An unset item or empty
        // text gives an empty string.
        if (mChildItem != null && mContentEt != null && !TextUtils.isEmpty(mContentEt.getText().toString())) {
            return mChildItem.label + "：" + mContentEt.getText().toString();
        }
        return "";
    }
}
