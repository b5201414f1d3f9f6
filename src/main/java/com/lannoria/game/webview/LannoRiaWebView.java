/*
 * A web view that, whichever constructor builds it, exposes a DismissJavaScriptInterface to page
 * script under the name "dismiss". The bridge is wired to the given callback when one is passed,
 * so page events, actions and payment requests can reach native code.
 */
package com.lannoria.game.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.lannoria.game.webview.js.DismissJavaScriptInterface;
import com.lannoria.game.webview.js.WebViewJsCallback;
import com.lannoria.www.webview.ZGWebView;

public class LannoRiaWebView extends ZGWebView {
    public LannoRiaWebView(Context ctx) {
        super(ctx);
        doLannoRiaWebViewInit(null);
    }

    public LannoRiaWebView(Context ctx, WebViewJsCallback callback) {
        super(ctx);
        doLannoRiaWebViewInit(callback);
    }

    public LannoRiaWebView(Context ctx, WebViewJsCallback callback, AttributeSet attrs) {
        super(ctx, attrs);
        doLannoRiaWebViewInit(callback);
    }

    public LannoRiaWebView(Context ctx, WebViewJsCallback callback, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        doLannoRiaWebViewInit(callback);
    }


    /**
     * Every constructor runs this after its superclass constructor. With a null callback the
     * bridge is still registered, but its methods that forward to the callback skip their work.
     */
    private void doLannoRiaWebViewInit(WebViewJsCallback callback) {
        DismissJavaScriptInterface djsi = new DismissJavaScriptInterface(this);
        if (callback != null) {
            djsi.setJsWebViewCallback(callback);
        }
        addJavascriptInterface(djsi, "dismiss");
    }
}
