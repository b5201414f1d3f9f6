/*
 * WebView that turns on JavaScript and DOM storage in every constructor and passes page events to
 * one Callback through BaseWebViewClient. setCallback stores the callback for goBack and installs
 * the client; goBack either steps back in history or asks the Callback to dismiss.
 */
package com.melrevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melrevo.utils.ThreadUtils;

/**
 * WebView 基类：开启 JS 与 DOM 存储，页面事件经 Callback 回调
 */
public class BaseWebView extends WebView {

    public interface Callback {
        void onPageFinished(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);

        /** 页面要求关闭 */
        void onDismiss();
    }

    /**
     * Null until setCallback is called; with no callback, goBack does nothing when there is no
     * history to go back to.
     */
    protected Callback mCallback;

    public BaseWebView(Context context) {
        super(context);
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // These interface names are removed so page JavaScript cannot reach objects that some
        // system WebViews add under them.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * 设置回调并装上转发页面事件的 BaseWebViewClient（子类可换成自己的 client）
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
        // A client set later by a subclass replaces this one, but mCallback is kept and goBack
        // still uses it.
        setWebViewClient(new BaseWebViewClient(callback));
    }

    /**
     * 可在任意线程调用：dismiss 为 true 时直接关闭，否则能后退就后退、不能则关闭
     */
    public void goBack(final boolean dismiss) {
        // WebView methods must run on the UI thread, hence the switch through ThreadUtils before
        // checking history.
        ThreadUtils.runOnMainThread(() -> {
            if (!dismiss && canGoBack()) {
                goBack();
            } else if (mCallback != null) {
                mCallback.onDismiss();
            }
        });
    }
}
