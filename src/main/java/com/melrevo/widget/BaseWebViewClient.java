/*
 * Forwards page-finished and load-error events from the WebView to a BaseWebView.Callback, and
 * does nothing for any event when that callback is null.
 */
package com.melrevo.widget;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把页面完成与加载出错转给 BaseWebView.Callback
 */
public class BaseWebViewClient extends WebViewClient {
    protected BaseWebView.Callback mCallback;

    public BaseWebViewClient(BaseWebView.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCallback != null) {
            mCallback.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older overload and the request-based one both end in the same Callback method, so
        // receivers handle one error form.
        if (mCallback != null) {
            mCallback.onReceivedError(errorCode, description, failingUrl);
        }
    }

    // 只报主页面的错误（子资源出错不算页面失败）
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // getDescription returns a CharSequence; String.valueOf converts it to a String. This
        // overload exists from API 23.
        if (request.isForMainFrame() && mCallback != null) {
            mCallback.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }
}
