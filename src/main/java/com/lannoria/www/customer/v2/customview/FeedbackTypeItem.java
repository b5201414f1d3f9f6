/*
 * Selectable chip for a feedback type: a single text view whose selected state follows the chip's
 * own, so a selector on the text can change how it looks.
 */
package com.lannoria.www.customer.v2.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.www.sdkbase.R;

/**
 * 提交反馈类型
 */

public class FeedbackTypeItem extends RelativeLayout {
    TextView contentTv;

    public FeedbackTypeItem(Context context) {
        super(context);
        init(context);
    }

    public FeedbackTypeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedbackTypeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feedback_item_type, this, true);
        // Kept for setContent and setSelected, which both do nothing while it is null.
        contentTv = (TextView) findViewById(R.id.tv_feedback_type_content);
    }

    public void setContent(String content) {
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (contentTv != null) {
            contentTv.setSelected(selected);
        }
    }
}
