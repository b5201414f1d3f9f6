/*
 * Builds on ZGWebViewClient, handing its BaseWebView callback straight to the superclass
 * constructor.
 */
package com.lannoria.game.webview;

import android.content.Context;

import com.lannoria.www.webview.ZGWebViewClient;
import com.melrevo.widget.BaseWebView;

public class LannoRiaWebViewClient extends ZGWebViewClient {

    public LannoRiaWebViewClient(BaseWebView.Callback callback) {
        super(callback);
    }

    private void copyUserInfo(Context context) {
    }
}
