/*
 * Lets HTTP loads through to BaseWebViewClient and routes other schemes by three substrings.
 * Matching URLs are opened in an external app with a view intent, and mCallback.onDismiss is then
 * posted. In one case the client instead reloads the originalUrl that ZGWebView sets through
 * setOriginalUrl. Both shouldInterceptRequest overloads follow the same routing, while
 * onPageStarted only reloads or ignores non-HTTP URLs.
 */
package com.lannoria.www.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lannoria.www.sdkbase.R;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.widget.BaseWebView;
import com.melrevo.widget.BaseWebViewClient;
import com.melrevo.widget.XToast;

public class ZGWebViewClient extends BaseWebViewClient {

    /**
     * Starts empty and is updated by ZGWebView.loadUrl once a client exists. It serves as the page
     * to return to when the first substring's app is missing.
     */
    String originalUrl = "";


    public ZGWebViewClient(final BaseWebView.Callback callback) {
        super(callback);
    }

    public void setOriginalUrl(String url) {
        originalUrl = url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Non-HTTP URLs never reach the base class here. A URL containing neither substring gets
        // no handling at all.
        if (url.startsWith("http") || url.startsWith("https")) {
            super.onPageStarted(view, url, favicon);
        } else {
            if (url.contains("qq")) {
                view.loadUrl(originalUrl);
            } else if (url.contains("weixin")) {
                view.loadUrl("");
            }
        }
    }


    // Runs on the web view's loading thread: the view and the page callback are reached by post.
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
        if (s.startsWith("http") || s.startsWith("https")) {
            return super.shouldInterceptRequest(view, s);
        }
        Context context = view.getContext();
        // For the first substring, if the checked package is missing, a toast is shown and the
        // original page reload is posted to the view's thread. Returning null leaves the request
        // for the WebView to load itself.
        if (s.contains("qq")) {
            if (!AndroidUtils.isApkInstalled(view.getContext(), "com.tencent.mobileqq")) {
                XToast.showToast(context, R.string.zg_no_install_qq_tips, 500);
                view.post(() -> view.loadUrl(originalUrl));
                return null;
            }
        }
        // The first substring reaches this point only when its package is installed. If
        // startActivity throws, the error is printed, onDismiss is not posted, and null is still
        // returned.
        if (s.contains("qq") || s.contains("weixin")) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
                view.post(mCallback::onDismiss);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else if (s.contains("alipay")) {
            if (AndroidUtils.isApkInstalled(context, "com.eg.android.AlipayGphone")) {
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
                    view.post(mCallback::onDismiss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                return super.shouldInterceptRequest(view, s);
            }
        }
        return super.shouldInterceptRequest(view, s);
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // This overload follows the same routing as the string overload, reading the URL string
        // from the request at each check.
        if (request.getUrl().toString().startsWith("http") || request.getUrl().toString().startsWith("https")) {
            return super.shouldInterceptRequest(view, request);
        }
        Context context = view.getContext();
        if (request.getUrl().toString().contains("qq")) {
            if (!AndroidUtils.isApkInstalled(context, "com.tencent.mobileqq")) {
                XToast.showToast(context, R.string.zg_no_install_qq_tips, 500);
                view.post(() -> view.loadUrl(originalUrl));
                return null;
            }
        }
        if (request.getUrl().toString().contains("qq") || request.getUrl().toString().contains("weixin")) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString())));
                view.post(mCallback::onDismiss);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else if (request.getUrl().toString().contains("alipay")) {
            // Unlike the string overload, the startActivity call below is not wrapped in a try
            // block, so a failure to start the activity propagates out of this callback.
            if (!AndroidUtils.isApkInstalled(context, "com.eg.android.AlipayGphone")) {
                return super.shouldInterceptRequest(view, request);
            } else {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString())));
                view.post(mCallback::onDismiss);
                return null;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
