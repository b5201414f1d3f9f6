/*
 * Bridges page script to native code so the page can close the view, send protocol URLs, events,
 * actions and payment requests, and receive results back. Calls needing native handling go to a
 * WebViewJsCallback that is set after construction. Action and payment results return through
 * callbackWeb, which posts to the web view and calls the page's global event function with a JSON
 * string. Until a callback is set, the forwarding methods only log or do nothing.
 */
package com.lannoria.game.webview.js;

import android.webkit.JavascriptInterface;

import com.lannoria.game.ibase.IZGCallback;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.BaseWebView;

import org.json.JSONObject;

public class DismissJavaScriptInterface {
    private String TAG = "DismissJavaScriptInterface";
    /**
     * This is the view that onDismiss navigates back on and that callbackWeb posts results into;
     * only the constructor sets it.
     */
    BaseWebView mWebView;
    /**
     * This optional receiver for forwarded calls stays null until setJsWebViewCallback is called.
     */
    WebViewJsCallback mJsCallback;

    public DismissJavaScriptInterface(BaseWebView webView){
        mWebView = webView;
    }

    public void setJsWebViewCallback(WebViewJsCallback callback){
        mJsCallback = callback;
    }

    @JavascriptInterface
    public void onDismiss(){
        mWebView.goBack(true);
    }

    @JavascriptInterface
    public void onAndroidProtocol(final String msg) {
        // Interface methods are invoked on a WebView background thread, so protocol handling moves
        // to the main thread before logging and dispatching.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZGLog.e(TAG,"Protocol :" + msg);
                ProtocolInfo info = new ProtocolInfo(msg);
                // Dispatch follows the prefix ProtocolInfo matched: game protocols reach the
                // callback as event 103 with the raw URL, while SDK protocols and anything
                // unmatched, including empty input whose type stays 0, are only logged.
                switch (info.getPlatType()) {
                    case ProtocolInfo.PLAT_GAME:
                        if (mJsCallback != null) {
                            mJsCallback.onEvent(103, msg, null);
                        }
                        break;

                    case ProtocolInfo.PLAT_SDK:{
                        ZGLog.e(TAG,"not support PLAT_SDK msg");
                        break;
                    }

                    default:
                        ZGLog.e(TAG, "not support unkown msg");

                }
            }
        });
    }

    @JavascriptInterface
    public void onAndroidAction(final int type, final String data){
        if (mJsCallback != null) {
            // The action id is reused as the response type so the page can match the result to its
            // request; success sends the content unchanged.
            mJsCallback.action(type, data, new IZGCallback() {
                @Override
                public void onFinished(String content) {
                    callbackWeb(type,content);
                }

                @Override
                public void onError(int errorId, String message) {
                    try {
                        // For example, errorId 5 with message "x" is sent as the value
                        // {"code":5,"data":"x"}.
                        JSONObject jsData = new JSONObject();
                        jsData.put("code",errorId);
                        jsData.put("data",message);
                        callbackWeb(type,jsData.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onAndroidEvent(int eventid, String data){
        if (mJsCallback != null) {
            mJsCallback.onEvent(eventid, data,null);
        }
    }

    @JavascriptInterface
    public void onAndroidPay(final String jsonParams) {
        if (mJsCallback != null) {
            mJsCallback.pay(jsonParams, new IZGCallback() {
                @Override
                public void onFinished(String content) {
                    // Payment results, whether success or error, are always reported under type
                    // 35.
                    callbackWeb(35, content);
                }

                @Override
                public void onError(int errorId, String message) {
                    try {
                        JSONObject jsData = new JSONObject();
                        jsData.put("code",errorId);
                        jsData.put("data",message);
                        callbackWeb(35, jsData.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void callbackWeb(final int type, final String value) {
        ZGLog.i(TAG,"do web onEvent type=>"+type + " value=>" + value);
        if (mWebView != null) {
            // Posting makes loadUrl run on the view's thread even when the result callback fires
            // elsewhere. For type 35 with value "ok" the object is {"type":35,"value":"ok"};
            // putOpt skips a null value, so the "value" key is then absent.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        JSONObject object = new JSONObject();
                        object.putOpt("type",type);
                        object.putOpt("value",value);
                        // pass the JSON text as a properly escaped JS string literal
                        mWebView.loadUrl("javascript:event(" + JSONObject.quote(object.toString()) +")");
                    } catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
            });
        }
    }
}
