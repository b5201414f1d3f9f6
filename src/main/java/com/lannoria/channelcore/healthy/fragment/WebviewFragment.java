/*
 * Shows a web page whose address comes from ContainerActivity.getWebUrl, with a close button.
 * onCreateView sets up the WebView: JavaScript is on, links open inside it, and a few named
 * JavaScript interfaces are removed. onActivityCreated loads the address once the activity is
 * attached. The close button finishes this activity and, when the activity's limited-dialog tag is
 * "forceLock", also finishes the host activity held by AntiAddictionActuator.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lannoria.channelcore.R;
import com.lannoria.channelcore.healthy.AntiAddictionActuator;
import com.melrevo.log.ZGLog;

/**
 * webview界面,用于显示链接页面
 * 包含webview,右上角关闭按钮
 */
public class WebviewFragment extends BaseFragment {
    private WebView webView;
    private ImageButton mCloseBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.zgsdk_fragment_aa_web, container, false);
        webView = inflate.findViewById(R.id.zgsdk_aa_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT <= 18) {
            //Android 4.3(18)及以下关闭WebView的密码保存
            webSettings.setSavePassword(false);
        }
        //在当前WebView内打开链接
        webView.setWebViewClient(new WebViewClient());
        //删除js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        mCloseBtn = inflate.findViewById(R.id.zgsdk_aa_close_ib);
        mCloseBtn.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //加载Activity传入的web链接
        String url = ((ContainerActivity) getActivity()).getWebUrl();
        // A null or empty address is only logged; the WebView stays blank and the close button
        // still works.
        if (!TextUtils.isEmpty(url)){
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.loadUrl(url);
        }else {
            ZGLog.e("WebviewFragment","url is null!");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.zgsdk_aa_close_ib) {//关闭按钮,关闭本界面,强制锁定时同时关闭宿主界面
            // Only "tip" and "forceLock" do anything; any other tag leaves the close button inert.
            switch (((ContainerActivity) getActivity()).getLimitedDialogTag()){
                case "tip":
                    getActivity().finish();
                    break;
                case "forceLock":
                    getActivity().finish();
                    // The host activity reference can be null, and in that case only this activity
                    // is closed.
                    if (AntiAddictionActuator.getInstance().getmHostActivity() != null) {
                        AntiAddictionActuator.getInstance().getmHostActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
