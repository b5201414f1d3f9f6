/*
 * A web view that runs each loaded URL through hostFilter, remembers the result, and passes it to
 * its ZGWebViewClient, which reloads that URL in one of its non-HTTP cases. The client is created
 * only by setCallback, so a URL loaded before then is never handed to it.
 */
package com.lannoria.www.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrevo.widget.BaseWebView;

import java.net.URI;
import java.util.Map;

public class ZGWebView extends BaseWebView {

    private static final String HOST_FILTER = "i.game-host.example";

    private static final String HOST_FILTER_HALF = "game-host.example";

    /**
     * This stays null until setCallback runs, which is why both loadUrl overloads check it.
     */
    ZGWebViewClient mWebViewClient;

    protected String originalUrl;

    public ZGWebView(final Context context) {
        super(context);
        init();
    }

    public ZGWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZGWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setCallback(final BaseWebView.Callback callback) {
        super.setCallback(callback);

        // A new client replaces any earlier one and starts with an empty original URL until the
        // next loadUrl call.
        mWebViewClient = new ZGWebViewClient(callback);
        setWebViewClient(mWebViewClient);
    }

    @Override
    public void loadUrl(String url) {
        originalUrl = hostFilter(url);
        if (mWebViewClient != null)
            mWebViewClient.setOriginalUrl(originalUrl);
        super.loadUrl(originalUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        originalUrl = hostFilter(url);
        if (mWebViewClient != null)
            mWebViewClient.setOriginalUrl(originalUrl);
        super.loadUrl(originalUrl, additionalHttpHeaders);
    }

    private void init() {

    }

    /**
     * The part of the host after the first dot is compared: for host a.b.c it is b.c, and a host
     * with no dot gives index -1, so the whole host is compared. A URL that URI.create rejects
     * comes back as given, because the exception is dropped.
     */
    private String hostFilter(String url) {
        if (!shouldReplaceHost) return url;

        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                int index = host.indexOf(".");
                String half = host.substring(index + 1);
                if (!TextUtils.isEmpty(half) && !half.contains(HOST_FILTER_HALF)) {
                    // The result is not used, so the url is returned unchanged
                    url.replace(half, HOST_FILTER_HALF);
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Defaults to true. Setting it to false makes hostFilter return its input straight away.
     */
    private boolean shouldReplaceHost = true;

    public void setShouldReplaceHost(boolean shouldReplaceHost) {
        this.shouldReplaceHost = shouldReplaceHost;
    }
}
