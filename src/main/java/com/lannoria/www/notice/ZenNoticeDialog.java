/*
 * Shows one server notice as a full-width, full-screen dialog with no title. The notice's HTML
 * body is drawn in a transparent web view over a fixed background image. buildDialog makes a
 * dialog that back, outside touches and key presses cannot close. showNoticeDialog then shows it,
 * applies immersive window flags, swaps in the custom layout and wires the confirm button
 * according to the notice's action. The single shared instance keeps the views of the most
 * recently shown dialog in its fields, and each call overwrites them. The dialog is returned so
 * the caller can attach a dismiss listener.
 */
package com.lannoria.www.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lannoria.www.sdkbase.R;
import com.lannoria.www.webview.ZGWebView;
import com.melrevo.log.ZGLog;
import com.melrevo.widget.BaseWebView;

public class ZenNoticeDialog {
    /**
     * Set on the first getInstance call and reused afterwards; the instance holds no per-notice
     * data apart from the view fields below.
     */
    private static ZenNoticeDialog mInstance;
    private String TAG = "dialogs";
    /**
     * These view fields point into whichever dialog showNoticeDialog built last; a later call
     * rebinds them while the earlier dialog keeps its own listeners.
     */
    private View mNoticeDivLine;
    private Button mNoticeConfirmBtn;
    private ZGWebView mNoticeContentWv;
    private ImageView mNoticeContentIv;

    private ZenNoticeDialog() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ZenNoticeDialog getInstance() {
        if (mInstance == null) {
            mInstance = new ZenNoticeDialog();
        }
        return mInstance;
    }

    /**
     * Returns the dialog already on screen. With action "noClose" it has no button, so only code
     * can dismiss it; with "quit" the confirm button also finishes the activity; with any other
     * action the button just dismisses.
     */
    public AlertDialog showNoticeDialog(final Activity activity, NoticeInfo.Notice notice) {
        AlertDialog mNoticeDialog = buildDialog(activity);
        final String action = notice.getAction();
        // AlertDialog installs its own layout when it is first shown, so show() runs before
        // setContentView, letting the custom layout replace it.
        mNoticeDialog.show();
        dialogWindowSet(mNoticeDialog);
        mNoticeDialog.setContentView(R.layout.dialog_zen_notice);
        setDialogParams(mNoticeDialog.getWindow());
        // The lookups run after setContentView, because before that the custom layout's views are
        // not in the dialog.
        mNoticeConfirmBtn = mNoticeDialog.findViewById(R.id.notice_confirm_btn);
        mNoticeContentWv = mNoticeDialog.findViewById(R.id.notice_content_wv);
        mNoticeContentIv = mNoticeDialog.findViewById(R.id.notice_content_iv);
        mNoticeDivLine = mNoticeDialog.findViewById(R.id.notice_div_line);
        //设置webview背景透明
        mNoticeContentWv.setBackgroundColor(0X00000000);
        // With wide viewport off, the page is laid out at the web view's own width rather than at
        // a width from a viewport meta tag.
        mNoticeContentWv.getSettings().setUseWideViewPort(false);
        // The callbacks only log, so a load error still leaves the dialog open and the button
        // usable.
        mNoticeContentWv.setCallback(new BaseWebView.Callback() {
            @Override
            public void onPageFinished(String url) {
                ZGLog.i(TAG, "onPageFinished: " + url);
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                ZGLog.i(TAG, "onReceivedError");
            }

            @Override
            public void onDismiss() {
                ZGLog.i(TAG, "onDismiss");
            }
        });
        // Hiding the button as well as the divider means the dialog has no control left that
        // closes it, since buildDialog blocks back, outside touches and keys.
        if ("noClose".equals(action)) {
            mNoticeDivLine.setVisibility(View.GONE);
            mNoticeConfirmBtn.setVisibility(View.GONE);
        }
        // dismiss() fires any dismiss listener the caller attached (the helper uses it to show the
        // next notice) before the activity is finished for "quit".
        mNoticeConfirmBtn.setOnClickListener(view -> {
            mNoticeDialog.dismiss();
            if ("quit".equals(action)) {
                activity.finish();
            }
        });
        mNoticeContentIv.setImageResource(R.drawable.bg_zen_notice_dialog);
        // 设置透明渲染开启
        mNoticeContentIv.setAlpha(0.99f);
        // A null base URL makes the page's base about:blank, so relative links in the content have
        // nothing to resolve against.
        mNoticeContentWv.loadDataWithBaseURL(null, notice.getContent(), "text/html", "UTF-8", null);
        return mNoticeDialog;
    }

    /**
     * Needs a dialog that has already been shown, because it works on that dialog's window and
     * decor view.
     */
    private void dialogWindowSet(AlertDialog dialog) {
        //设置背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The window flag hides the status bar for this window, independent of the decor view
        // flags set next.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //默认隐藏底部虚拟键盘
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Keep the app content from jumping around when the system bars
                        // hide and show.
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Whenever the system bars become visible again, for example after a swipe, the listener
        // sets the same flags again so they hide once more. The two flag sets are copies of each
        // other, so a change to one must also be made to the other.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                // Set the content to appear under the system bars so that the
                                // content doesn't resize when the system bars hide and show.
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // Hide nav bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                // Hide status bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                // Keep the app content from jumping around when the system bars
                                // hide and show.
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    /**
     * The resulting dialog can be closed only by code calling dismiss() or cancel(), never by the
     * user directly.
     */
    private static AlertDialog buildDialog(final Activity activity) {
        final AlertDialog mNoticeDialog = new AlertDialog.Builder(activity).create();
        // Window features have to be requested before content is added, which is why this runs
        // here, before show().
        mNoticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置dialog不可取消
        mNoticeDialog.setCancelable(false);
        // 点击空白区域不关闭dialog
        mNoticeDialog.setCanceledOnTouchOutside(false);
        // 拦截所有按键事件（包括返回键）
        mNoticeDialog.setOnKeyListener((dialog, keyCode, event) -> true);

        return mNoticeDialog;
    }

    /**
     * A null window is skipped quietly; otherwise the width change is copied into the window
     * attributes.
     */
    private static void setDialogParams(Window dialogWindow) {
        if (dialogWindow == null) {
            return;
        }
        // The attributes are edited and then passed back through setAttributes, so the window lays
        // itself out again at full parent width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置对话框宽度铺满
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
}
