/*
 * Builds the privacy consent dialogs and the web dialogs that show agreement pages. Each consent
 * dialog is full screen and cannot be cancelled; its buttons dismiss it and then run the caller's
 * Runnable. That lets a caller chain refuse, then reconfirm, then back to consent. Each agreement
 * link goes through DeviceWrapper, which calls its phone or TV handler. openPage then maps the
 * protocol to a show method, and all of these end in showAgreement. showAgreement builds the web
 * dialog on the main thread.
 */
package com.lannoria.www.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.service.RequestBaseId;
import com.lannoria.www.service.RequestUtils;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The privacy consent dialogs (first run, changed terms, reconfirm after a refusal) and the four
 * agreement pages. Layouts come from DeviceWrapper (phone or TV).
 */
public class UserPrivacyAgreementAlert {
    public static final String TAG = "agreement";

    // protocol values of micro/agreement/show ("cancellation" is ZenAccountCancelRegulationDialog's)
    static final String PROTOCOL_USER = "user";
    /**
     * These strings are sent as the "protocol" query parameter, and openPage switches on the same
     * values.
     */
    static final String PROTOCOL_PRIVACY = "privacy";
    static final String PROTOCOL_CHILD = "child";
    static final String PROTOCOL_THIRD = "third";

    /**
     * @param isTv true when opened from the consent dialog on a TV: the page takes the D-pad focus
     */
    public static void showUserAgreement(Context context, boolean isTv) {
        showAgreement(context, PROTOCOL_USER, R.string.zg_st_user_agreement, isTv);
    }

    public static void showPrivacyAgreement(Context context, boolean isTv) {
        showAgreement(context, PROTOCOL_PRIVACY, R.string.zg_st_privacy_agreement, isTv);
    }

    public static void showChildAgreement(Context context, boolean isTv) {
        showAgreement(context, PROTOCOL_CHILD, R.string.zg_st_child_agreement, isTv);
    }

    public static void showThridAgreement(Context context, boolean isTv) {
        showAgreement(context, PROTOCOL_THIRD, R.string.zg_st_third_agreement, isTv);
    }

    /**
     * The consent dialog. notice (changed terms, from micro/announcement/change/tips) replaces the
     * default title and text when given.
     */
    public static void userPrivacyAgreementDialog(Activity activity, boolean isFirst, JSONObject notice,
                                                  Runnable onRefuse, Runnable onAccept) {
        // The orientation picks between the landscape and portrait layouts that DeviceWrapper
        // supplies.
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DeviceWrapper device = DeviceWrapper.getInstance(activity);
        Dialog dialog = showDialog(activity, device.getUserPrivacyDialog(isLandscape));
        ZGLog.i(TAG, "privacy dialog, first:" + isFirst + " notice:" + notice);

        TextView title = dialog.findViewById(R.id.zg_upa_title);
        TextView content = dialog.findViewById(R.id.zg_upa_content);
        // isFirst picks the default title, and a non-empty notice title replaces it. The content
        // keeps the layout's own text unless the notice has non-empty content, which is parsed as
        // HTML. optString returns "" for a missing key, so the emptiness checks also cover absent
        // fields.
        title.setText(isFirst ? R.string.zg_st_privacy_title : R.string.zg_st_privacy_update_title);
        if (notice != null) {
            if (!TextUtils.isEmpty(notice.optString("title"))) {
                title.setText(notice.optString("title"));
            }
            if (!TextUtils.isEmpty(notice.optString("content"))) {
                content.setText(Html.fromHtml(notice.optString("content")));
            }
        }

        // Each link carries its protocol string so that openPage can map it back to the matching
        // page.
        setPageLink(activity, device, dialog.findViewById(R.id.zg_upa_user), PROTOCOL_USER);
        setPageLink(activity, device, dialog.findViewById(R.id.zg_upa_privacy), PROTOCOL_PRIVACY);
        setPageLink(activity, device, dialog.findViewById(R.id.zg_upa_child), PROTOCOL_CHILD);
        setPageLink(activity, device, dialog.findViewById(R.id.zg_upa_third), PROTOCOL_THIRD);
        closeWith(dialog, R.id.zg_upa_refuse, "privacy dialog: refuse", onRefuse);
        closeWith(dialog, R.id.zg_upa_agree, "privacy dialog: agree", onAccept);
        // This is called on the shown dialog after all its listeners are set.
        device.addOnGlobalFocusChangeListener(dialog);
    }

    /**
     * Asked after a refusal: back to the consent dialog, or refuse for good.
     */
    public static void reconfirmDialog(Activity activity, Runnable onBackToMain, Runnable onRefuse) {
        DeviceWrapper device = DeviceWrapper.getInstance(activity);
        Dialog dialog = showDialog(activity, device.getReconfirmLayout());
        ZGLog.i(TAG, "privacy reconfirm dialog");
        closeWith(dialog, R.id.zg_upa_reconfirm_back, "privacy reconfirm: back", onBackToMain);
        closeWith(dialog, R.id.zg_upa_reconfirm_exit, "privacy reconfirm: refuse", onRefuse);
        device.addOnGlobalFocusChangeListener(dialog);
    }

    /**
     * Full-screen, not cancelable (back does nothing): only the dialog's buttons close it.
     */
    private static Dialog showDialog(Activity activity, int layout) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.ZGPrivacyDialog).create();
        // Not cancelable, so the back key and taps outside cannot close it without running
        // onRefuse or onAccept.
        dialog.setCancelable(false);
        // AlertDialog installs its own content in show(), so the layout is set after it
        dialog.show();
        dialog.setContentView(layout);
        // getWindow() is available once the dialog is shown. MATCH_PARENT in both directions fills
        // the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * The button closes the dialog, then runs its action (which may show the next dialog).
     */
    private static void closeWith(Dialog dialog, int buttonId, String log, Runnable action) {
        // setOnClickListener replaces any earlier listener on the button. A null action would
        // throw after the dialog is already dismissed.
        dialog.findViewById(buttonId).setOnClickListener(v -> {
            ZGLog.i(TAG, log);
            dialog.dismiss();
            action.run();
        });
    }

    private static void setPageLink(Activity activity, DeviceWrapper device, View link, String protocol) {
        // Which listener method runs is up to DeviceWrapper. The two differ only in the isTv flag
        // passed on.
        link.setOnClickListener(v -> device.handleUserPrivacyProtocolClick(new DeviceWrapper.PlatformListener() {
            @Override
            public void handlePhoneListener() {
                openPage(activity, protocol, false);
            }

            @Override
            public void handleTvListener() {
                openPage(activity, protocol, true);
            }
        }));
    }

    private static void openPage(Context context, String protocol, boolean isTv) {
        // The String switch compares with equals. Any value other than the first three, including
        // null-free unknown ones, opens the third-party page.
        switch (protocol) {
            case PROTOCOL_USER:
                showUserAgreement(context, isTv);
                break;
            case PROTOCOL_PRIVACY:
                showPrivacyAgreement(context, isTv);
                break;
            case PROTOCOL_CHILD:
                showChildAgreement(context, isTv);
                break;
            default:
                showThridAgreement(context, isTv);
                break;
        }
    }

    /**
     * The agreement page in a full-screen web dialog over the current screen; callers may be off
     * the main thread (PlatEX).
     */
    private static void showAgreement(Context context, String protocol, int titleRes, boolean isTv) {
        // Views must be created on the main thread, so the whole dialog is built inside this
        // posted block.
        ThreadUtils.runOnMainThread(() -> {
            Dialog dialog = new Dialog(context, R.style.ZGPrivacyDialog);
            dialog.setContentView(R.layout.zg_user_agreement_web_dialog);
            ((TextView) dialog.findViewById(R.id.zg_uaw_title)).setText(titleRes);
            dialog.findViewById(R.id.zg_uaw_close).setOnClickListener(v -> dialog.dismiss());
            WebView webView = dialog.findViewById(R.id.zg_uaw_webview);
            // Older Android WebViews expose these three objects to page script. They are removed
            // before JavaScript is enabled.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // links stay inside this page
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            String url = agreementUrl(protocol);
            ZGLog.i(TAG, "agreement page " + protocol + ": " + url);
            webView.loadUrl(url);
            dialog.show();
            // The window is sized after show(), just as in showDialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (isTv) {
                webView.requestFocus();
            }
        });
    }

    private static String agreementUrl(String protocol) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("protocol", protocol);
        // These are the same parameters LannoRiaWebActivity builds for its agreement page.
        String param = RequestUtils.mergeMap2UrlParam(RequestUtils.appendBaseNoSensitiveParams(params));
        // a build may name its own agreement page
        String url = ZGBaseConfig.getBaseInfo().getLannoriaPrivacyProtocolUrl();
        // A null or empty configured URL falls back to the SDK host's agreement page.
        if (TextUtils.isEmpty(url)) {
            url = RequestUtils.getZGSDKWebViewHostUrl(RequestBaseId.AGREEMENT_URL);
        }
        // The protocol and base parameters are encoded into a single query string.
        return url + "?" + CommonUtils.generateEncParams(param);
    }
}
