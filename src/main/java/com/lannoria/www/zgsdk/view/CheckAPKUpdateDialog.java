/*
 * Shows a centered, full-width update prompt whose title, description and button set come from a
 * CheckAPKUpdateConfig. onCreate sets up the window before inflating the layout, then initView
 * binds the views, applies the config and wires both buttons. Cancel dismisses the dialog. Confirm
 * only forwards the click to the listener passed to setOnConfirmListener and does not dismiss. In
 * mode 2 the cancel button is hidden, so the dialog closes only when that listener or other code
 * calls dismiss.
 */
package com.lannoria.www.zgsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannoria.www.sdkbase.R;
import com.melrevo.log.ZGLog;

/* 检测应用更新 Dialog */
public class CheckAPKUpdateDialog extends Dialog {

    private TextView mTvUpdateTitle;
    private TextView mTvUpdateDesc;
    private View mVUpdateBottomLine;
    private TextView mTvUpdateCancel;
    private View mVUpdateLine;
    private TextView mTvUpdateConfirm;


    private String TAG = "CheckAPKUpdateDialog";
    CheckAPKUpdateConfig config;

    public CheckAPKUpdateDialog(Context context, CheckAPKUpdateConfig config) {
        super(context, R.style.SimpleTransparentDialog);
        this.config = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back key and outside taps cannot close the dialog, so closing goes through the
        // cancel button or an explicit dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window mWindow = getWindow();

        defaultWindowConfig(mWindow);

        setContentView(R.layout.cy_dialog_check_update);

        initView();
    }

    /**
     * Transparent window background and zero decor padding let the layout's own background span
     * the full width; a null window is logged and keeps its default attributes.
     */
    private void defaultWindowConfig(Window window) {
        if (null == window) {
            ZGLog.e(TAG, "Window is NULL");
            return;
        }

        WindowManager.LayoutParams mAttributes = window.getAttributes();
        mAttributes.gravity = Gravity.CENTER;
        mAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        mAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(mAttributes);
    }

    private void initView() {
        mTvUpdateTitle = (TextView) findViewById(R.id.tv_update_title);
        mTvUpdateDesc = (TextView) findViewById(R.id.tv_update_desc);
        mVUpdateBottomLine = findViewById(R.id.v_update_bottom_line);
        mTvUpdateCancel = (TextView) findViewById(R.id.tv_update_cancel);
        mVUpdateLine = findViewById(R.id.v_update_line);
        mTvUpdateConfirm = (TextView) findViewById(R.id.tv_update_confirm);

        // Mode 2 hides both the cancel button and the divider beside it, so confirm is the only
        // way out.
        if (config.getCheckAPKUpdate() == 2) {
            mVUpdateLine.setVisibility(View.GONE);
            mTvUpdateCancel.setVisibility(View.GONE);
        }

        mTvUpdateTitle.setText(config.getTitle());
        mTvUpdateDesc.setText(config.getDesc());
        // Lets a description longer than its TextView scroll inside it.
        mTvUpdateDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The listener field is read at click time, so setOnConfirmListener may be called before
        // or after show; with no listener set the click does nothing.
        mTvUpdateConfirm.setOnClickListener((view) -> {
            if (null != confirmListener) {
                confirmListener.onClick(view);
            }
        });

        mTvUpdateCancel.setOnClickListener(v -> {
            CheckAPKUpdateDialog.this.dismiss();
        });
    }


    View.OnClickListener confirmListener;

    public void setOnConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }

}
