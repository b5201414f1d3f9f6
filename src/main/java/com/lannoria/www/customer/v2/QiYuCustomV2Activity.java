/*
 * Hosts the customer service web page in a ZGWebView and connects its file uploads to the system
 * content chooser. onCreate shows a progress dialog and queues handler message 1 to close it after
 * 5 seconds. When a page whose URL lacks "i.portal.example" finishes loading, message 2 closes the
 * dialog earlier and cancels the timeout. A file request from the page stores its callback in
 * mUploadMessage or mUploadMessageArray, asks for consent once through PermissionDetailDialog, and
 * starts a chooser. onActivityResult then passes the picked URI, or null, to whichever callback is
 * pending and clears it.
 */
package com.lannoria.www.customer.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.www.permission.PermissionDetailDialog;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.service.RequestBaseId;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.webview.ZGWebView;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.utils.ZGSharedPreferences;
import com.melrevo.widget.BaseWebView;
import com.melrevo.widget.XToast;

import java.util.HashMap;

public class QiYuCustomV2Activity extends AppCompatActivity {

    public static final String TAG = "CustomV2QiYu";

    /**
     * Request code that marks file chooser results in onActivityResult.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10001;

    private ZGWebView webView;
    /**
     * Pending single-URI callback from the openFileChooser overloads; cleared once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; answered with the picked URIs or with null, then
     * cleared.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_yu_custom_v2);

        showProgress(this, ZGProgressDialog.TextStyle.IsLoading);

        View backTv = findViewById(R.id.tv_qiyu_v2_back);
        backTv.setOnClickListener(view -> {
            finish();
        });

        // Fallback that closes the dialog after 5 seconds even if no qualifying page finishes.
        handler.sendEmptyMessageDelayed(1, 5000);

        webView = (ZGWebView) findViewById(R.id.qiyu_v2_customer_webview);
        initWebView();
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            // The one- and three-argument forms delegate here. acceptType is not used, because
            // jumpActivity always asks for any type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                openImageChooserActivity(QiYuCustomV2Activity.this);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "image/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessageArray = filePathCallback;
                openImageChooserActivity(QiYuCustomV2Activity.this);
                // Returning true tells the WebView that this code will answer filePathCallback.
                return true;
            }
        });

        webView.setCallback(new BaseWebView.Callback() {
            @Override
            public void onPageFinished(String url) {
                ZGLog.d(TAG, "onPageFinished:" + url + "**" + url.length());
                // Pages whose URL contains this text do not end the loading dialog early; for them
                // only the 5-second timeout closes it.
                if (!url.contains("i.portal.example")) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                ZGLog.d(TAG, "onReceivedError errorCode:" + errorCode + "  description:" + description + "  failingUrl:" + failingUrl);
            }

            @Override
            public void onDismiss() {
                ZGLog.d(TAG, "onDismiss");
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Mixed content is blocked only on API levels above 21.
        if (Build.VERSION.SDK_INT > 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The query string is the base non-sensitive parameters plus reason=onlineKf, merged and
        // then passed through CommonUtils.generateEncParams before being appended to the URL.
        String url = RequestUtils.getZGSDKWebViewHostUrl(RequestBaseId.CALL_CUSTOMER_SERVICE);
        HashMap<String, Object> params = RequestUtils.appendBaseNoSensitiveParams(null);
        params.put("reason", "onlineKf");
        String reqPrams = CommonUtils.mergeMap2UrlParam(params);
        ZGLog.i(TAG, "params:" + reqPrams);
        reqPrams = CommonUtils.generateEncParams(reqPrams);
        String hostUrl = url + "?" + reqPrams;
        ZGLog.d(TAG, "hostUrl:" + hostUrl);
        //加载网页
        webView.loadUrl(hostUrl);
    }

    private void openImageChooserActivity(final Context context) {

        // The "brow_req" flag records that the user has accepted the explanation dialog; once it
        // is true, the chooser opens directly.
        SharedPreferences sp = ZGSharedPreferences.getInstance().getSP(context, "cy_base_state", Context.MODE_PRIVATE);

        boolean show_req_dlg = false;
        if (sp != null) {
            show_req_dlg = sp.getBoolean("brow_req", false);
        }

        if (show_req_dlg) {
            jumpActivity();
        } else {
            new PermissionDetailDialog(context, (resultCode, data) -> {

                // On refusal, the pending callback gets null so the page's upload request ends,
                // and a toast explains the missing permission.
                if (resultCode != 1) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    } else if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                        mUploadMessageArray = null;
                    }

                    XToast.showToast(context, R.string.zg_custom_web_no_permission_tips);
                } else {
                    // The flag is saved only on acceptance, so after a refusal the dialog appears
                    // again on the next upload.
                    sp.edit().putBoolean("brow_req", true).apply();
                    jumpActivity();
                }
            }, context.getResources().getString(R.string.zg_user_permission_car_up_desc)).show();

        }
    }

    private void jumpActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Accepts any MIME type and lets the user pick the app; the result returns under
        // FILE_CHOOSER_RESULT_CODE.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Bound to the looper of the thread that creates the activity. Message 1 is the 5-second
     * timeout, and message 2 is an early finish that also removes a pending timeout.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgress();
                    break;
                case 2:
                    removeMessages(1);
                    dismissProgress();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending timeout so it cannot fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        dismissProgress();
        super.onDestroy();
    }

    protected void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Posted to the main thread. When the activity is already finishing, mDialog stays null and
     * dismissProgress does nothing.
     */
    protected void showProgress(final Context context, final ZGProgressDialog.TextStyle textStyle) {
        ThreadUtils.runOnMainThread(() -> {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    mDialog = new ZGProgressDialog(context, textStyle);
                    mDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "resultCode:" + resultCode);
        // Any result other than OK, including a cancel, answers the callback for the current API
        // level with null.
        if (resultCode != RESULT_OK) {
            onReceiveValue();
            return;
        }

        if (requestCode == FILE_CHOOSER_RESULT_CODE && data == null) {
            onReceiveValue();
            return;
        }

        if (requestCode == FILE_CHOOSER_RESULT_CODE && data != null) {
            // If no callback is pending, there is nothing to answer.
            if (mUploadMessage == null && mUploadMessageArray == null) {
                return;
            }
            Uri result = data.getData();
            String uri = data.getDataString();
            // The array callback takes priority; the single-URI callback only receives getData().
            if (mUploadMessageArray != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }

        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadMessageArray == null)
            return;

        // Stays null when nothing was picked, and null is what the callback receives in that case.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select results arrive as ClipData. A non-null data string below then
                // replaces that list with a single URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessageArray.onReceiveValue(results);
        mUploadMessageArray = null;
    }

    /**
     * Picks the callback by API level: the array callback on Lollipop and above, the single-URI
     * one below it.
     */
    private void onReceiveValue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }
}
