/*
 * Screen that loads one server page into a ZGWebView, chosen by the "protocol" extra. The same
 * test picks both the title and the page id. The query is built from the protocol plus the SDK's
 * base parameters and encoded before it is appended. The back button and the page's dismiss both
 * finish the screen.
 */
package com.lannoria.www.agreement;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.www.sdkbase.R;
import com.lannoria.www.service.RequestBaseId;
import com.lannoria.www.service.RequestUtils;
import com.lannoria.www.webview.ZGWebView;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.CommonUtils;
import com.melrevo.widget.BaseWebView;

import java.util.HashMap;

/**
 * A page of the SDK host for the "protocol" extra: "userContent" is the user's own data
 * (v4/page/userContent, from the permission list), any other value an agreement page
 * (micro/agreement/show). The page may close the screen through its dismiss object.
 */
public class LannoRiaWebActivity extends AppCompatActivity {
    private static final String TAG = "LannoRiaWeb";
    static final String PROTOCOL_USER_CONTENT = "userContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lannoria_web);

        // A missing extra gives null. That is not userContent, so the agreement page loads with a
        // null protocol parameter.
        String protocol = getIntent().getStringExtra("protocol");
        // Calling equals on the constant keeps a null protocol from throwing.
        boolean userContent = PROTOCOL_USER_CONTENT.equals(protocol);
        ((TextView) findViewById(R.id.lannoria_web_title)).setText(userContent
                ? R.string.lannoria_web_user_content : R.string.lannoria_web_agreement);
        findViewById(R.id.lannoria_web_back).setOnClickListener(v -> finish());

        ZGWebView webView = findViewById(R.id.lannoria_web_webview);
        webView.setCallback(new BaseWebView.Callback() {
            @Override
            public void onPageFinished(String url) {
                ZGLog.d(TAG, "onPageFinished: " + url);
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                ZGLog.e(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
            }

            @Override
            public void onDismiss() {
                // Finishing here lets the page close the screen just as the back button does.
                finish();
            }
        });

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("protocol", protocol);
        // The protocol travels with the same base non-sensitive parameters that
        // UserPrivacyAgreementAlert sends for its agreement pages.
        String param = RequestUtils.mergeMap2UrlParam(RequestUtils.appendBaseNoSensitiveParams(params));
        String url = RequestUtils.getZGSDKWebViewHostUrl(userContent
                ? RequestBaseId.GET_USER_CONTENT : RequestBaseId.AGREEMENT_URL);
        // The merged parameter string goes through CommonUtils.generateEncParams, and its result
        // forms the whole query.
        url += "?" + CommonUtils.generateEncParams(param);
        ZGLog.i(TAG, "protocol " + protocol + ": " + url);
        webView.loadUrl(url);
    }
}
