/*
 * Normalises headers on requests that carry a non-empty zgStrategy header; other requests pass
 * through untouched. Polling requests get a fresh rId. The Host header comes from the URL's
 * domain, or from an existing header or configuration when the URL uses an IP. poll and retryType
 * get defaults only when the request does not already count as a scene or polling request.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import android.text.TextUtils;

import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.NetworkUtils;
import com.melrevo.log.ZGLog;

import java.io.IOException;

import zen.fork.okhttp3.Interceptor;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.Response;

//过滤请求头
public class ZGV4HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();

        if (TextUtils.isEmpty(oldRequest.headers().get("zgStrategy"))) {
            // 非高防请求
            ZGLog.d("SDK_POLL", "not strategy url, skip");
            Response response = chain.proceed(oldRequest);
            ZGLog.d("SDK_POLL", "out ZGV4HeaderInterceptor by skip");
            return response;
        }

        Request.Builder newBuilder = oldRequest.newBuilder()
                .headers(oldRequest.headers());

        if (PollHelper.isPollingRequest(oldRequest.headers())) {
            String rid = NetworkUtils.getRid();
            newBuilder.header("rId", rid);
        }

        // 设置Host
        String host = oldRequest.url().uri().getHost();
        // For an IP or empty host, an existing Host header is kept. Otherwise the value is "i."
        // plus the first configured domain, or a fixed default when no domain is configured.
        if (PollHelper.isIpHost(host) || TextUtils.isEmpty(host)) {
            if (!PollHelper.existHost(oldRequest.headers())) {
                newBuilder.header("Host",
                        NetworkDeploy.mDomainList.size() > 0 ? "i." + NetworkDeploy.mDomainList.get(0) : "i.gamehost.example");
            }
        } else { // 存在指定域名则优先使用
            newBuilder.header("Host", host);
        }

        // 设置 poll
        if (!PollHelper.isSceneRequest(oldRequest.headers())) {
            newBuilder.header("poll", NetworkDeploy.currentHostScenes);
        }

        // retryType "0" marks a first attempt. Retries built in ZGV4Callback set "1" or "2"
        // themselves.
        if (!PollHelper.isPollingRequest(oldRequest.headers())) {
            newBuilder.header("retryType", "0");
        }

        Request newRequest = newBuilder.build();
        ZGLog.d("ZGTempCallBack", "req url:" + newRequest.url() + " tag:" + newRequest.tag());
        return chain.proceed(newRequest);
    }
}
