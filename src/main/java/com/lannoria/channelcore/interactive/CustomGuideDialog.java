/*
 * Dialog that offers the user a move to customer service. It shows the title, content and button
 * texts from a CustomGuideInfo. Cancel reports a cancel event tagged with the content and closes
 * the dialog. Confirm reports a confirm event, closes the dialog and opens CustomGuideActivity.
 */
package com.lannoria.channelcore.interactive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.channelcore.R;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.melrevo.widget.BaseDialog;

public class CustomGuideDialog extends BaseDialog {

    /**
     * Must be non-null before onCreate runs, since onCreate reads its fields without a check.
     */
    private CustomGuideInfo mCustomGuideInfo;
    /**
     * Kept to start CustomGuideActivity after the dialog is dismissed.
     */
    private Context mContext;

    public CustomGuideDialog(Context context, CustomGuideInfo customGuideInfo) {
        super(context);
        mCustomGuideInfo = customGuideInfo;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_guide_dialog);

        ((TextView) findViewById(R.id.tv_custom_guide_title)).setText(mCustomGuideInfo.title);
        ((TextView) findViewById(R.id.tv_custom_guide_content)).setText(mCustomGuideInfo.content);

        Button leftBtn = (Button) findViewById(R.id.btn_custom_guide_cancel);
        leftBtn.setText(mCustomGuideInfo.leftBtnText);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.CUSTOM_GUIDE_EVENT_REPORT, "用户点击取消#" + mCustomGuideInfo.content);
                CustomGuideDialog.this.dismiss();
            }
        });
        Button rightBtn = (Button) findViewById(R.id.btn_custom_guide_agree);
        rightBtn.setText(mCustomGuideInfo.rightBtnText);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported before dismiss, so it is sent even if the activity cannot
                // start.
                ReportManager.getInstance().eventReport(ReportConstant.OTHER_EVENT_REPORT, ReportConstant.CUSTOM_GUIDE_EVENT_REPORT, "用户确认进入客服#" + mCustomGuideInfo.content);
                CustomGuideDialog.this.dismiss();
                // With a null context the dialog only closes and nothing is launched.
                if (mContext != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CustomGuideActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });


    }


}
