/*
 * Builds endpoint URLs and sends SDK HTTP requests through NetworkManager, routing each response
 * to a RequestCallback. Every request body goes through RequestUtils.appendBaseParams. For an Api,
 * the URL base comes from its ApiType, and the Host header from its HostType. The scheme is https
 * for overseas builds and http otherwise. An optional progress dialog is counted, so overlapping
 * requests share one dialog that closes only after the last one finishes.
 */
package com.lannoria.www.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.implement.forkok.strategy.PollHelper;
import com.lannoria.www.utils.NetConfigUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请求 sdk 接口统一管理类
 */
public class RequestApi {
    private static final String TAG = "REQUEST_API";
    /**
     * Dialog shown by showProgress; it is created on the main thread, cleared on dismissal, and
     * read and written only while holding this instance's lock.
     */
    private ProgressDialog mDialog;
    /**
     * Number of progress requests still running; it never drops below zero and decides when
     * mDialog can be closed.
     */
    private int mProgressCount;

    //国内外版本标志位 false 国内，true 海外
    private static boolean isOversea = ZGBaseConfig.isOversea();

    private RequestApi() {
    }

    public static RequestApi getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final RequestApi ins = new RequestApi();
    }

    /**
     * Picks the base address by ApiType. An empty or null path gives null, which commonRequest
     * reports as an error instead of sending.
     */
    public String buildUrl(Api api) {
        if(!TextUtils.isEmpty(api.path)) {
            switch (api.type) {
                case REPORT:
                    return buildReportUrl(api.path);
                case UPLOAD:
                    return buildUploadUrl(api.path);
                case COMMON:
                    return buildUrl(api.path);
                case IP:
                    return buildIpUrl(api.path);
                case CALLBACK:
                    return buildCallbackUrl(api.path);
            }
        }
        return null;
    }

    /**
     * Only called when hostType is set, because a switch on a null enum throws
     * NullPointerException; commonRequest checks this first. When PollHelper.isIpHost accepts the
     * configured host, a fixed domain name is used instead, so the Host header carries a name and
     * not the configured value.
     */
    public String buildHost(Api api) {
        String host;
        switch (api.hostType) {
            case REPORT:
                host = ZGBaseConfig.getBaseInfo().getReportHost();
                if (PollHelper.isIpHost(host)) {
                    host = "report.gamehost.example";
                }
                break;
            case UPLOAD:
                host = ZGBaseConfig.getBaseInfo().getUploadHost();
                if (PollHelper.isIpHost(host)) {
                    host = "upload.gamehost.example";
                }
                break;
            default:
                host = ZGBaseConfig.getBaseInfo().getHost();
                if (PollHelper.isIpHost(host)) {
                    host = "i.gamehost.example";
                }
                break;
        }
        return host;
    }

    /**
     * isOversea is read once when the class loads, so a later change in ZGBaseConfig does not
     * change the scheme.
     */
    private String getScheme() {
        return isOversea ? "https" : "http";
    }

    /**
     * 组装域名API方法
     *
     * @param methodId 调用方法名以及接口版本号
     * @return
     */
    private String buildUrl(String methodId) {
        String urlPattern = "%s://%s/%s";
        String url = String.format(urlPattern, getScheme(), ZGBaseConfig.getBaseInfo().getHost(), methodId);
        return url;
    }

    private String buildCallbackUrl(String methodId){
        // A full URL with a non-empty host is returned as given. A plain path such as "notify/pay"
        // has no protocol, so the URL constructor throws, and the path is appended to the fixed
        // callback host. A URL with an empty host falls through the same way.
        try {
            URL url = new URL(methodId);
            if (!url.getHost().isEmpty()) {
                // 已是完整地址，直接使用
                return methodId;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String urlPattern = "%s://pcb.gamehost.example/%s";
        String url = String.format(urlPattern, getScheme(), methodId);
        // 拼接第三方回调域名
        return url;
    }

    private String buildReportUrl(String methodId) {
        String urlPattern = "%s://%s/%s";
        String url = String.format(urlPattern, getScheme(), ZGBaseConfig.getBaseInfo().getReportHost(), methodId);
        return url;
    }

    private String buildUploadUrl(String methodId) {
        String urlPattern = "%s://%s/%s";
        String url = String.format(urlPattern, getScheme(), ZGBaseConfig.getBaseInfo().getUploadHost(), methodId);
        return url;
    }

    public String buildIpUrl(String methodId) {
        String urlPattern = "%s://%s/%s";
        // Uses a fixed IP address and port, not a configured host.
        String url = String.format(urlPattern, getScheme(), "203.0.113.10:80", methodId);
        return url;
    }

    /**
     * 初始化 SDK 配置开关
     */
    public void initSdkSwitch(final RequestCallback requestCallback) {
        // Uses the common host with only the base params, and passes the raw response or error to
        // requestCallback when it is not null.
        ZGHttp zgHttp = new ZGHttp.HttpBuilder()
                .url(buildUrl(RequestBaseId.INIT_SDK_SWITCH))
                .zgMethod(RequestUtils.appendBaseParams(null))
                .callback(new INetworkListener() {
                    @Override
                    public void onZGFinished(JSONObject respond) {
                        if(requestCallback!=null) {
                            requestCallback.onFinished(respond);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if(requestCallback!=null) {
                            requestCallback.onError(error);
                        }
                    }
                })
                .build();
        NetworkManager.getInstance().sendMsg(zgHttp);
    }

    /**
     * 初始化wso5 socket 连接信息
     */
    public void initSocketConfig(final RequestCallback requestCallback) {
        // Same flow as initSdkSwitch, aimed at the WSO5 proxy list endpoint.
        ZGHttp zgHttp = new ZGHttp.HttpBuilder()
                .url(buildUrl(RequestBaseId.GET_WPROXY_LIST))
                .zgMethod(RequestUtils.appendBaseParams(null))
                .callback(new INetworkListener() {
                    @Override
                    public void onZGFinished(JSONObject respond) {
                        if(requestCallback!=null) {
                            requestCallback.onFinished(respond);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if(requestCallback!=null) {
                            requestCallback.onError(error);
                        }
                    }
                })
                .build();
        NetworkManager.getInstance().sendMsg(zgHttp);
    }

    public void updateDomainList(final RequestCallback requestCallback) {
        ZGHttp zgHttp = new ZGHttp.HttpBuilder()
                .url(buildUrl(RequestBaseId.DOMAIN_UPDATE_LIST))
                .zgMethod(RequestUtils.appendBaseParams(null))
                .callback(new INetworkListener() {
                    @Override
                    public void onZGFinished(final JSONObject respond) {
                        // Parsing and storing the domain list runs on a worker thread. The
                        // caller's callback is called right after this is scheduled, so it may run
                        // before the new domains are stored.
                        ThreadUtils.executeRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ZGLog.d(TAG, "\u8bf7\u6c42host response\uff1a" + String.valueOf(respond));
                                // Nothing is stored if the response has no data field or an empty
                                // one; the caller still gets the full response.
                                final String data = respond.optString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    // 更新组件 domain 数据
                                    NetConfigUtils.addDomainList(data);
                                    NetConfigUtils.saveEncryptNetHosts(ZGSDKBase.getInstance().getApplicationContext(), data);
                                }
                            }
                        });

                        if(requestCallback!=null) {
                            requestCallback.onFinished(respond);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if(requestCallback!=null) {
                            requestCallback.onError(error);
                        }
                    }
                })
                .build();
        NetworkManager.getInstance().sendMsg(zgHttp);
    }

    /**
     * The shorter overloads fill in defaults: no headers, no progress dialog, cacheState 0, no
     * cache tag and priority 10.
     */
    public void commonRequest(Api api, HashMap<String, Object> params,
                              RequestCallback requestCallback) {
        commonRequest(api, params, null, null, null, 0, null, 10, requestCallback);
    }

    public void commonRequest(Api api, HashMap<String, Object> params, HashMap<String, String> zg_headers,
                              RequestCallback requestCallback) {
        commonRequest(api, params, zg_headers, null, null, 0, null, 10, requestCallback);
    }

    public void commonRequest(Api api, HashMap<String, Object> params, int priority,
                              RequestCallback requestCallback) {
        commonRequest(api, params, null, null, null, 0, null, priority, requestCallback);
    }

    public void commonRequest(Api api, HashMap<String, Object> params, int cacheState, String cacheTag,
                              RequestCallback requestCallback) {
        commonRequest(api, params, null, null, null, cacheState, cacheTag, 10, requestCallback);

    }

    public void commonRequest(Api api, HashMap<String, Object> params, int cacheState, String cacheTag, int priority, RequestCallback requestCallback) {
        commonRequest(api, params, null, null, null, cacheState, cacheTag, priority, requestCallback);

    }

    public void commonRequest(Api api, HashMap<String, Object> params, Context context, ZGProgressDialog.TextStyle textStyle,
                              RequestCallback requestCallback) {
        commonRequest(api, params, null, context, textStyle, 0, null, 10, requestCallback);
    }

    public void commonRequest(Api api, HashMap<String, Object> params, Context context, ZGProgressDialog.TextStyle textStyle, int priority,
                              RequestCallback requestCallback) {
        commonRequest(api, params, null, context, textStyle, 0, null, priority, requestCallback);
    }

    /**
     * All overloads end up here. The progress dialog is shown before the URL is checked, so every
     * exit path, including the invalid-Api return, must call dismissProgress exactly once to keep
     * mProgressCount balanced.
     */
    public void commonRequest(Api api, HashMap<String, Object> params, HashMap<String, String> headers, Context context, ZGProgressDialog.TextStyle textStyle,
                              int cacheState, String cacheTag, int priority, RequestCallback requestCallback) {
        // A dialog appears only when both context and textStyle are given; otherwise the count is
        // not touched at all.
        final boolean withProgress = context != null && textStyle != null;
        if (withProgress) {
            showProgress(context, textStyle);
        }

        INetworkListener callback = new INetworkListener() {
            @Override
            public void onZGFinished(JSONObject respond) {
                ZGLog.d(TAG, api.path + " \u8bf7\u6c42\u6210\u529f\u8fd4\u56de\u7ebf\u7a0b\u7c7b\u578b\uff1a" + Thread.currentThread().getName());
                if (withProgress) {
                    dismissProgress();
                }

                if (requestCallback != null) {
                    requestCallback.onFinished(respond);
                }
            }

            @Override
            public void onError(String error) {
                ZGLog.d(TAG, api.path + " \u8bf7\u6c42\u5931\u8d25\u8fd4\u56de\u7ebf\u7a0b\u7c7b\u578b\uff1a" + Thread.currentThread().getName());
                if (withProgress) {
                    dismissProgress();
                }
                if (requestCallback != null) {
                    requestCallback.onError(error);
                }
            }
        };

        // Built after the listener is created, so an Api whose path gives no URL still closes the
        // dialog and reports the fixed error message without a network call.
        String url = buildUrl(api);
        if(TextUtils.isEmpty(url)) {
            if (withProgress) {
                dismissProgress();
            }
            if (requestCallback != null) {
                requestCallback.onError("api is null ,illegal!");
            }
            return;
        }
        ZGHttp.HttpBuilder httpBuilder = new ZGHttp.HttpBuilder();
        // The Host header is set only when hostType is set; the URL still uses the host chosen by
        // ApiType.
        if (api.hostType != null) {
            httpBuilder.addHeader("Host", buildHost(api));
        }
        // An empty cache tag is left unset, but cacheState is still passed on as given.
        if (!TextUtils.isEmpty(cacheTag)) {
            httpBuilder.cacheTag(cacheTag);
        }
        httpBuilder.url(url)
                .cacheState(cacheState)
                .priority(priority)
                .zgMethod(RequestUtils.appendBaseParams(params))
                .callback(callback);

        // Extra headers are added after the Host header, so a caller-supplied Host value is added
        // after the built one.
        if (headers != null && !headers.isEmpty()) {
            httpBuilder.addHeaders(headers);
        }
        ZGHttp zgHttp = httpBuilder.build();
        NetworkManager.getInstance().sendMsg(zgHttp);
    }

    /**
     * Lowers the count without going below zero. The dialog closes only at zero. For example, with
     * two requests showing progress, the first finish brings the count to 1 and the dialog stays;
     * the second brings it to 0 and closes it.
     */
    protected void dismissProgress() {
        synchronized (this) {
            if (mProgressCount > 0) {
                mProgressCount--;
            }
            if (mProgressCount == 0 && mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    /**
     * The count goes up at once on the calling thread, but the dialog is created later on the main
     * thread.
     */
    protected void showProgress(final Context context, final ZGProgressDialog.TextStyle textStyle) {
        synchronized (this) {
            mProgressCount++;
        }
        ThreadUtils.runOnMainThread(() -> {
            synchronized (RequestApi.this) {
                // The count is checked again on the main thread because a quick response may
                // already have brought it back to 0. A dialog is created only for an Activity that
                // is not finishing, and never while one is already showing.
                if (mProgressCount > 0 && (mDialog == null || !mDialog.isShowing())
                        && context instanceof Activity && !((Activity) context).isFinishing()) {
                    mDialog = new ZGProgressDialog(context, textStyle);
                    mDialog.show();
                }
            }
        });
    }

    /**
     * Gets either the raw response JSON or an error message for each request, never both.
     */
    public interface RequestCallback {
        public void onFinished(JSONObject json);

        public void onError(String errorMsg);
    }

    /**
     * Lets callers implement only onFinished; errors are just logged.
     */
    public static abstract class RequestCallbackAdapter implements RequestCallback {
        @Override
        public void onError(String errorMsg) {
            ZGLog.e(TAG, "request error:" + errorMsg);
        }
    }

    /**
     * Factory methods named like the type, so callers can write Api(path, type) next to RequestApi
     * calls.
     */
    public static Api Api(String path, Api.ApiType type){
        return new Api(path, type);
    }

    public static Api Api(String path, Api.ApiType type, Api.HostType hostType){
        return new Api(path, type, hostType);
    }
}
