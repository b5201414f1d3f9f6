/*
 * Shows a small second-confirmation dialog as a shared singleton. Callers set the button listeners
 * first, because showDialog reads them when it binds the buttons. Each button runs its listener,
 * if any, and then dismisses the dialog. The tips text replaces the layout's default text only
 * when it is non-empty. The window is sized to wrap its content.
 */
package com.lannoria.channelcore.account.cancelation;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannoria.channelcore.R;

public class ZenAccountCancelRegulationSecondConfirmDialog {

    private ZenAccountCancelRegulationSecondConfirmDialog() {
    }

    private static ZenAccountCancelRegulationSecondConfirmDialog mInstance;

    /**
     * Point at the buttons of the most recently shown dialog and are replaced on each showDialog.
     */
    private TextView positiveBtn, negativeBtn;
    /**
     * The listeners stay set across shows until they are replaced; setting null brings back the
     * plain dismiss behavior.
     */
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public static ZenAccountCancelRegulationSecondConfirmDialog getInstance() {
        if (null == mInstance) {
            mInstance = new ZenAccountCancelRegulationSecondConfirmDialog();
        }
        return mInstance;
    }

    /**
     * The dialog is shown before setContentView so that the custom layout replaces the one
     * AlertDialog installs when it is first shown.
     */
    public AlertDialog showDialog(Activity activity, String tipsContent) {
        AlertDialog dialog = buildDialog(activity);
        dialog.show();
        dialog.setContentView(R.layout.zg_account_cancellation_regulation_second_confirm_dialog);
        positiveBtn = (TextView) dialog.findViewById(R.id.zg_acrd_sf_sure);
        // A null or empty text leaves the layout's own description in place.
        if (!TextUtils.isEmpty(tipsContent)) {
            TextView content = (TextView) dialog.findViewById(R.id.zg_acrd_sec_desc);
            content.setText(tipsContent);
        }

        if (null != mPositiveListener) {
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss; in the cancellation flow it starts the
                    // cancel request or the verification.
                    mPositiveListener.onClick(view);
                    dialog.dismiss();
                }
            });
        } else {
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        negativeBtn = (TextView) dialog.findViewById(R.id.zg_acrd_sf_cancel);
        if (null != mNegativeListener) {
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mNegativeListener.onClick(view);
                    dialog.dismiss();
                }
            });
        } else {
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        setDialogParams(dialog.getWindow());
        return dialog;
    }

    /**
     * Uses the default theme. The dialog has no title and cannot be cancelled, and the key
     * listener consumes every key, back included.
     */
    private AlertDialog buildDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
        return dialog;
    }

    /**
     * Sizing is done after setContentView, so the window wraps the inflated layout.
     */
    private void setDialogParams(Window dialogWindow) {
        if (null == dialogWindow) {
            return;
        }
        // 重新设置window的大小
        final WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(windowParams);
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        mNegativeListener = negativeListener;
    }

}
