/*
 * Shows the current user's pri code from ZGSDKBase in a full-screen dialog that cannot be
 * cancelled, and copies the code to the clipboard when the content area is tapped. showPanel reads
 * the code once, builds the dialog with buildDialog, shows it, and only then applies the window
 * flags from dialogWindowSet and sets the layout. getAuthCode returns the same value without any
 * UI.
 */
package com.lannoria.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.widget.XToast;

public class AuthorizeCodePanel {

    public static void showPanel(Activity activity) {

        // The user info can be absent before login, so the code falls back to an empty string,
        // which then takes the toast-and-return path below.
        String priCode;
        if (ZGSDKBase.getInstance().getUserInfo() != null) {
            priCode = ZGSDKBase.getInstance().getUserInfo().getPriCode();
        } else {
            priCode = "";
        }

        // TextUtils.isEmpty also treats a null from getPriCode as empty, so no dialog is built
        // without a code.
        if (TextUtils.isEmpty(priCode)) {
            XToast.showToast(activity, "获取授权码失败");
            return;
        }

        // The layout is set after show because AlertDialog installs its own content when it is
        // first created during show, which would replace a view set earlier; findViewById below
        // works only after setContentView.
        AlertDialog dialog = buildDialog(activity);
        dialog.show();
        dialogWindowSet(dialog);
        dialog.setContentView(R.layout.panel_authorize_code);
        // The dialog is not cancelable, so this close icon is the only way to dismiss it from the
        // UI.
        dialog.findViewById(R.id.iv_panel_authorize_code_close).setOnClickListener(view -> dialog.dismiss());

        ((TextView) dialog.findViewById(R.id.tv_panel_authorize_code)).setText(priCode);
        ((RelativeLayout) dialog.findViewById(R.id.rv_panel_authorize_code_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // priCode was captured when the panel opened, so a later change to the user info
                // is not reflected in what is copied.
                ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("label",priCode));
                XToast.showToast(activity, "复制成功: "+priCode);
            }
        });
    }

    /**
     * Unlike showPanel, this does not check the code for emptiness; it returns whatever getPriCode
     * gives, or an empty string when there is no user info.
     */
    public static String getAuthCode() {
        if (ZGSDKBase.getInstance().getUserInfo()!= null) {
            return ZGSDKBase.getInstance().getUserInfo().getPriCode();
        }
        return "";
    }

    /**
     * Back and outside taps do not close the dialog; every key event goes to
     * DeviceWrapper.onKeyDown, and its return value decides whether the dialog consumes the key.
     */
    private static AlertDialog buildDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity, com.lannoria.www.sdkbase.R.style.ZGPrivacyDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return DeviceWrapper.getInstance(activity).onKeyDown(keyCode, event);
            }
        });
        return dialog;
    }

    /**
     * Must run after show, once the window and decor view exist.
     */
    private static void dialogWindowSet(AlertDialog dialog) {
        //隐藏虚拟按键，并且全屏
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Immersive flags are cleared when the system bars reappear, so this listener applies the
        // same set again after every visibility change.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
    }
}
