/*
 * Image field of the submit-feedback form: it shows a label, a required marker and a screenshot
 * slot. Tapping the slot asks the callback to pick an image. The host then passes the bitmap back
 * through setChooseImg, which also shows the delete button. Deleting restores the placeholder,
 * hides the button and notifies the callback. The picture is not part of getContent.
 */
package com.lannoria.www.customer.v2.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.www.customer.v2.callback.IImgLayoutCallback;
import com.lannoria.www.customer.v2.entry.FeedbackChildItem;
import com.lannoria.www.sdkbase.R;

/**
 * 提交反馈——图片
 */

public class FeedbackImgLayout extends RelativeLayout implements IFeedbackView {
    /**
     * Null until setFeedbackChildItem runs; until then isMandatory reports false.
     */
    private FeedbackChildItem mChildItem;
    private ImageView mScreenshotIv;
    private ImageView mDeleteIv;

    public FeedbackImgLayout(Context context) {
        super(context);
        init(context);
    }

    public FeedbackImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedbackImgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates into this view with attach set to true, so later findViewById calls reach the child
     * views.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feedback_item_img, this, true);
    }

    /**
     * Must run before setChooseImg, which uses the views found here. The callback is held only by
     * the two click listeners.
     */
    public void setFeedbackChildItem(FeedbackChildItem childItem, final IImgLayoutCallback callback) {
        mChildItem = childItem;

        TextView labelTv = (TextView) findViewById(R.id.tv_feedback_item_img_label);
        labelTv.setText(childItem.label);

        ImageView mandatoryIv = (ImageView) findViewById(R.id.iv_feedback_item_img_mandatory);
        if (!childItem.isMandatory) {
            mandatoryIv.setVisibility(GONE);
        } else {
            mandatoryIv.setVisibility(VISIBLE);
        }

        // 选择图片
        mScreenshotIv = (ImageView) findViewById(R.id.iv_feedback_item_img_image);
        mScreenshotIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.startChooseImg();
            }
        });
        // 删除图片
        mDeleteIv = (ImageView) findViewById(R.id.iv_feedback_item_img_delete);
        mDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder and the hidden delete button put the slot back into its empty
                // state before the callback runs.
                mScreenshotIv.setImageResource(R.drawable.feedback_item_img_default);
                mDeleteIv.setVisibility(GONE);
                callback.deleteImg();
            }
        });
    }

    @Override
    public String getType() {
        // Type tag that marks this field as an image field.
        return "img";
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
        // Always empty, because this field holds a bitmap rather than text.
        return "";
    }

    /**
     * Shows the chosen bitmap and the delete button. This needs setFeedbackChildItem to have run
     * first, or the image views are still null.
     */
    public void setChooseImg(Bitmap bm) {
        mScreenshotIv.setImageBitmap(bm);
        mDeleteIv.setVisibility(VISIBLE);
    }
}
