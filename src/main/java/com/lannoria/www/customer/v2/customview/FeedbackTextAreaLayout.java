/*
 * Multi-line text field of the submit-feedback form. After the view inflates its layout,
 * setFeedbackChildItem fills in the label, shows or hides both required markers and sets the hint.
 * Only after that call do isMandatory and getContent reflect the item. getContent returns the
 * typed text unchanged, unlike the single-line field, which adds its label in front.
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
 * 提交反馈——文本域
 */

public class FeedbackTextAreaLayout extends RelativeLayout implements IFeedbackView {
    private FeedbackChildItem mChildItem;
    /**
     * Public, and null until setFeedbackChildItem finds it.
     */
    public EditText mContentEt;

    public FeedbackTextAreaLayout(Context context) {
        super(context);
        init(context);
    }

    public FeedbackTextAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedbackTextAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Attaches the inflated layout to this view so that findViewById reaches its children.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.feedback_item_text_area, this, true);
    }

    public void setFeedbackChildItem(FeedbackChildItem childItem) {
        mChildItem = childItem;

        TextView labelTv = (TextView) findViewById(R.id.tv_feedback_item_text_area_label);
        labelTv.setText(childItem.label);

        ImageView mandatoryIv = (ImageView) findViewById(R.id.iv_feedback_item_text_area_mandatory);
        TextView mandatoryTv = (TextView) findViewById(R.id.tv_feedback_item_text_area_mandatory);
        // The icon marker and the text marker are shown or hidden together.
        if (!childItem.isMandatory) {
            mandatoryIv.setVisibility(GONE);
            mandatoryTv.setVisibility(GONE);
        } else {
            mandatoryIv.setVisibility(VISIBLE);
            mandatoryTv.setVisibility(VISIBLE);
        }

        mContentEt = (EditText) findViewById(R.id.et_feedback_item_text_area_edit);
        // The item's placeholder appears as the hint while the field is empty.
        mContentEt.setHint(childItem.placeholder);
    }

    @Override
    public String getType() {
        // Type tag for the multi-line field.
        return "textArea";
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
        // Returns an empty string when the item is unset, the edit text has not been found yet, or
        // nothing has been typed.
        if (mChildItem != null && mContentEt != null && !TextUtils.isEmpty(mContentEt.getText().toString())) {
            return mContentEt.getText().toString();
        }
        return "";
    }
}
