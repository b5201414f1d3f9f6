/*
 * Hosts a customer-service web page and shows a progress dialog until a non-guide page finishes or
 * 5 seconds pass. It links the page's file-upload requests to the system picker and shows a
 * permission explanation before the first pick. The pending WebView callback is stored in a field
 * until onActivityResult answers it. Back walks the web history first. With no history left, back
 * finishes the activity only when an interval check passes.
 */
package com.lannoria.channelcore.interactive;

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
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.channelcore.R;
import com.lannoria.www.permission.PermissionDetailDialog;
import com.lannoria.www.service.RequestBaseId;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.webview.ZGWebView;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.IntervalsUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.utils.ZGSharedPreferences;
import com.melrevo.widget.BaseWebView;
import com.melrevo.widget.XToast;

import java.util.HashMap;

public class CustomGuideActivity extends AppCompatActivity {

    public static final String TAG = "CustomGuideTAG";

    private ZGWebView webView;

    /**
     * Request code for the picker; onActivityResult handles only this code.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10001;
    /**
     * Only one of these callbacks is set per request, and whichever is set is answered once, with
     * null on failure, then cleared, since the WebView waits for a reply before it offers another
     * upload.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private ValueCallback<Uri[]> mUploadMessageArray;// 表单的数据信息

    /**
     * Set by showProgress on the main thread and cleared by dismissProgress.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_guide);

        showProgress(CustomGuideActivity.this, ZGProgressDialog.TextStyle.IsLoading);
        findViewById(R.id.customer_guide_back).setOnClickListener(v -> finish());

        // Message 1 is the fallback: it dismisses the spinner after 5000 ms if no qualifying page
        // finish arrives.
        handler.sendEmptyMessageDelayed(1, 5000);
        webView = (ZGWebView) findViewById(R.id.customer_guide_webview);
        initWebview();
    }

    private void initWebview() {


        webView.setWebChromeClient(new WebChromeClient() {
            // The openFileChooser overloads all lead to the two-argument form, which stores the
            // single-Uri callback. acceptType and capture are ignored, and the picker always asks
            // for any file type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "image/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                openImageChooserActivity(CustomGuideActivity.this);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessageArray = filePathCallback;
                openImageChooserActivity(CustomGuideActivity.this);
                // Returning true commits the activity to invoking filePathCallback, which happens
                // in onActivityResultAboveL or on cancellation.
                return true;
            }
        });

        webView.setCallback(new BaseWebView.Callback() {
            @Override
            public void onPageFinished(String url) {
                ZGLog.d(TAG, "onPageFinished:" + url + "**" + url.length());
                // Only pages outside the guide host cancel the timeout and close the spinner at
                // once; pages on that host wait for the 5-second fallback.
                if (!url.contains("i.guide-host.example")) {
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

        webView.setScrollBarStyle(0);
        // setMixedContentMode exists from API 21, but this check also skips API 21 itself. It stops
        // the page from loading http content over https.
        if (Build.VERSION.SDK_INT > 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String hostUrl = RequestUtils.getZGSDKWebViewHostUrl(RequestBaseId.CALL_CUSTOMER_SERVICE);
        // The query is built from the base parameters plus reason=gamePayLimit, merged into one
        // parameter string, then encoded with generateEncParams and appended after "?" to the host
        // URL.
        HashMap<String, Object> requestMap = RequestUtils.appendBaseNoSensitiveParams(null);
        requestMap.put("reason", "gamePayLimit");

        String requestUrl = CommonUtils.mergeMap2UrlParam(requestMap);

        ZGLog.d(TAG, "params:" + requestUrl);
        requestUrl = hostUrl + "?" + CommonUtils.generateEncParams(requestUrl);
        ZGLog.d(TAG, "hostUrl:" + requestUrl);
        webView.loadUrl(requestUrl);
    }


    private void openImageChooserActivity(Context context) {

        // The "brow_req" flag in the "cy_base_state" preferences records that the user accepted
        // the permission explanation, so later picks skip the dialog.
        final SharedPreferences sp = ZGSharedPreferences.getInstance().getSP(context, "cy_base_state", Context.MODE_PRIVATE);
        boolean requested = false;
        if (sp != null) {
            requested = sp.getBoolean("brow_req", false);
        }
        if (requested) {
            jumpAcitvity();
        } else {

            // 首次选择文件前先展示权限说明
            PermissionDetailDialog permissionDetailDialog = new PermissionDetailDialog(context, (result, msg) -> {
                // Any result other than 1 answers the pending callback with null so the page is
                // not left waiting, and shows a no-permission toast. The single-Uri callback is
                // checked first.
                if (result != 1) {

                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    } else if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                        mUploadMessageArray = null;
                    }

                    XToast.showToast(context, R.string.zg_custom_web_no_permission_tips);
                } else {
                    sp.edit().putBoolean("brow_req", true).apply();
                    jumpAcitvity();
                }
            }, context.getResources().getString(R.string.zg_user_permission_car_up_desc));
            permissionDetailDialog.show();
        }
    }

    private void jumpAcitvity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Built during field setup on the thread that creates the activity, so messages are handled
     * there. Message 1 is the timeout and message 2 is a page finished.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgress();
                    break;
                case 2:
                    // Removes the pending timeout so it does not fire later for a spinner that is
                    // already gone.
                    removeMessages(1);
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nulling mDialog makes repeated calls harmless, whether they come from the timeout, the page
     * finish or onDestroy.
     */
    protected void dismissProgress() {

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    protected void showProgress(final Context context, final ZGProgressDialog.TextStyle stype) {

        // Runs on the main thread, as dialog creation requires. It does nothing if the context is
        // not an Activity or the activity is finishing.
        ThreadUtils.runOnMainThread(() -> {

            if (context instanceof Activity) {
                Activity act = (Activity) context;
                if (!act.isFinishing()) {
                    mDialog = new ZGProgressDialog(context, stype);
                    mDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "resultCode:" + resultCode);
        // Any non-OK result, such as the user backing out of the picker, answers the pending
        // callback with null.
        if (resultCode != RESULT_OK) {
            onReceiveValue();
            return;
        }

        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                if (null == data) {
                    onReceiveValue();
                    return;
                }

                // With no pending callback there is nothing to answer, so the result is dropped.
                if (null == mUploadMessage && mUploadMessageArray == null) {
                    break;
                }

                Uri result = data.getData();

                // The single-Uri callback is answered here when no array callback is pending.
                // Everything else goes to the array path.
                if (mUploadMessageArray == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                } else {
                    onActivityResultAboveL(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * From onActivityResult it is reached only with RESULT_OK and non-null data, so the check on
     * those two always passes there.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadMessageArray == null) {
            return;
        }
        // results stays null when no URI is returned, which the WebView treats as no file chosen.
        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // ClipData carries multiple selections. For example, picking 3 files gives a 3-element
            // array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When the intent also has a data string, that single URI replaces any ClipData array,
            // so the result is then a 1-element array.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};

        }
        mUploadMessageArray.onReceiveValue(results);
        mUploadMessageArray = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        // A back press with no web history left is always consumed. The activity finishes only
        // when withinInterval reports true for the "custom_exit" key with a 3000 ms window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String logKey = "custom_exit";
            if (IntervalsUtils.withinInterval(logKey, 3000)) {
               finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the pending timeout so the handler does not run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        dismissProgress();
        super.onDestroy();
    }

    /**
     * On API 21 and above only the array callback is answered; below that only the single-Uri one
     * is.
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
