/*
 * Shows a full-screen, non-cancellable notice dialog that comes before real-name verification,
 * with a title, a description and one button whose click the caller handles. The dialog is built
 * with no title bar and with every key swallowed, then shown, then given its own layout. The
 * window is kept immersive by re-hiding the system bars whenever they reappear.
 */
package com.lannoria.channelcore.healthy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lannoria.channelcore.R;

public class BeforeRealNameDialog {
    /**
     * 实名认证前的提示dialog
     */
    public static AlertDialog BeforeRealNameDialog(Activity activity, View.OnClickListener onClickListener, String title, String desc, String btnText) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog alertDialog = Builder(activity);
        // The dialog is shown before setContentView so that the custom layout replaces the one
        // AlertDialog installs when first shown; the findViewById calls below rely on that layout.
        alertDialog.show();
        dialogWindowSet(alertDialog);
        alertDialog.setContentView(R.layout.zgsdk_anti_before_real_name);
        Button positiveBtn = (Button) alertDialog.findViewById(R.id.zgsdk_anti_before_dialog_btn);
        positiveBtn.setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(btnText)) {
            positiveBtn.setText(btnText);
        }
        TextView descTv = (TextView) alertDialog.findViewById(R.id.zgsdk_anti_before_dialog_desc_tv);
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
        }
        TextView titleTv = (TextView) alertDialog.findViewById(R.id.zgsdk_anti_before_dialog_title_tv);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        return alertDialog;
    }

    /**
     * Must run after show(), because the window and decor view are only then fully set up for
     * these flags.
     */
    private static void dialogWindowSet(final AlertDialog alertDialog) {
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Swiping reveals the bars and changes system UI visibility; the listener then reapplies
        // the same flags, so the bars hide again.
        alertDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                                | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    private static AlertDialog Builder(Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.ZGPrivacyDialog).create();
        // requestWindowFeature must come before any content is added, so it is called here, before
        // show().
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, the back key included. With
                // setCancelable(false) as well, the dialog closes only when code dismisses it.
                return true;
            }
        });

        return alertDialog;
    }
}
