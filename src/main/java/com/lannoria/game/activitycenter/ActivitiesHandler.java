/*
 * Shows a web page as an overlay on an activity's decor view and routes the page's JavaScript
 * requests to the native game engine. The singleton keeps one overlay at a time: showActivities
 * removes the previous web view and clears all pending JsAsyncEvents callbacks, builds the URL
 * with base request parameters, shows a loading dialog and attaches a new LannoRiaWebView. Page
 * callbacks close the dialog and switch AudioMonitor between web and game audio handling. As the
 * WebViewJsCallback, it stores each JS callback in JsAsyncEvents under a key before forwarding the
 * request, so the engine's reply can be matched later.
 */
package com.lannoria.game.activitycenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannoria.game.devices.AudioMonitor;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.lannoria.game.ibase.IZGCallback;
import com.lannoria.game.webview.LannoRiaWebView;
import com.lannoria.game.webview.js.WebViewJsCallback;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CommonUtils;
import com.melrevo.widget.BaseWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivitiesHandler implements WebViewJsCallback {
    private static final String TAG = "ACTIVITY_HANDLER";
    /**
     * Current overlay; null after dismissal or when creation failed.
     */
    LannoRiaWebView webView;
    /**
     * Loading dialog, set to null whenever it is dismissed so later checks skip it.
     */
    ZGProgressDialog process;
    String currentUrl;
    Context mContext;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures concurrent first calls still get a single instance.
     */
    private static class InnerClass {
        private static final ActivitiesHandler ins = new ActivitiesHandler();
    }

    public static ActivitiesHandler getInstance() {
        return InnerClass.ins;
    }

    private ActivitiesHandler() {
    }

    /**
     * loadUrl 展示页面
     */
    public void showActivities(Activity activity, String url) {
        ViewGroup decorView = null;
        try {
            // Any exception while reaching the window leaves decorView null, and the method
            // returns without changing anything.
            decorView = (ViewGroup) activity.getWindow().getDecorView();
        } catch (Exception e) {

        }

        if (decorView == null) {
            ZGLog.d(TAG, "can not get decorView!");
            return;
        }

        // An earlier overlay is detached and every registered JS callback is dropped before a new
        // page is set up.
        if (null != webView) {
            decorView.removeView(webView);
            JsAsyncEvents.removeAllWebViewCallbackWhilePageDismiss();
        }
        if (process != null) {
            process.dismiss();
            process = null;
        }
        mContext = activity;

        // The old overlay and dialog are already gone here, so an empty URL or a finishing
        // activity simply leaves nothing shown.
        if (TextUtils.isEmpty(url) || activity.isFinishing()) {
            ZGLog.d(TAG, "activity or url is null!");
            return;
        }
        // Each base parameter is appended as a query pair, and values that CommonUtils.isNull
        // flags become empty strings; e.g. with one parameter a=1 and no prior query, the URL ends
        // ?a=1&backFlag=1.
        HashMap<String, Object> params = RequestUtils.appendBaseNoSensitiveParams(null);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        Map.Entry<String, Object> param;
        String value;
        while (it.hasNext()) {
            param = it.next();
            value = String.valueOf(param.getValue());
            builder.appendQueryParameter(param.getKey(), CommonUtils.isNull(value) ? "" : value);
        }
        //从sdk进入的活动界面
        url = builder.toString();
        url += "&backFlag=1";
        url = CommonUtils.fixReqParams(url);
        ZGLog.d(TAG, "activity:" + url);

        try {
            // The view gets this handler as its JS callback, so pay, action and onEvent below
            // receive the page's calls.
            webView = new LannoRiaWebView(activity, this);
            process = new ZGProgressDialog(activity, ZGProgressDialog.TextStyle.IsLoading);
            process.show();
            ViewGroup finalDecorView = decorView;
            // finalDecorView is an effectively final copy, which the anonymous callback needs in
            // order to capture the decor view.
            webView.setCallback(new BaseWebView.Callback() {
                @Override
                public void onPageFinished(String url) {
                    //加载成功关闭正在加载弹窗
                    if (process != null) {
                        process.dismiss();
                        process = null;
                    }
                    // With the game flagged as background, pending AudioMonitor focus retries fail
                    // their foreground check and do not take audio focus while the page is shown.
                    AudioMonitor.getInstance().setGameActivityForeground(false);
                }

                @Override
                public void onReceivedError(int errorCode, String description, String failingUrl) {
                    //加载网页失败
                    if (process != null) {
                        process.dismiss();
                        process = null;
                    }

                }

                @Override
                public void onDismiss() {
                    // Dismissal gives up audio focus and marks the game foreground again, which
                    // starts a new round of focus retries, then drops all pending JS callbacks.
                    if (null != webView) {
                        finalDecorView.removeView(webView);
                        webView = null;
                    }

                    AudioMonitor.getInstance().releaseAudioFocus(activity);
                    AudioMonitor.getInstance().setGameActivityForeground(true);
                    JsAsyncEvents.removeAllWebViewCallbackWhilePageDismiss();
                }
            });
            webView.loadUrl(url);
            decorView.addView(webView);
        } catch (Exception e) {
            // addView is the last step in the try, so a web view created before the exception is
            // not attached; only the dialog and field are reset.
            ZGLog.d(TAG, "show activities failed: " + e);
            if (process != null) {
                process.dismiss();
                process = null;
            }
            webView = null;
        }
    }

    @Override
    public void pay(String jsonStr, IZGCallback callback) {
        // Payment callbacks always use key 35, so while one pay is pending a second pay's callback
        // is not stored, because addWebViewCallback rejects duplicate keys.
        JsAsyncEvents.addWebViewCallback(35, callback);
        PlatEX.pay(ZGSDKBase.getInstance().getApplicationContext(), jsonStr);
    }

    @Override
    public void action(int action, String jsonStr, IZGCallback callback) {
        // The action id doubles as the callback key, so the engine's reply for that action is
        // consumed under the same key.
        JsAsyncEvents.addWebViewCallback(action, callback);
        JNIDefine.onAction(action, jsonStr);
    }

    @Override
    public void onEvent(int event, String jsonStr, IZGCallback callback) {
        // Events are fire-and-forget: the callback is not stored or called.
        JNIEvent.onEvent(event, jsonStr);
    }

}
