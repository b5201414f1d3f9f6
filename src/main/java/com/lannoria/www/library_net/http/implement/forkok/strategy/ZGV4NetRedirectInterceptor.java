/*
 * After a polling request succeeds, switches the global host scene to "ip" or "spare" according to
 * the host that worked, and notifies NetworkManager of that host. It acts after proceed, on the
 * final response. Failed or non-polling responses pass through unchanged.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.NetworkManager;
import com.melrevo.log.ZGLog;

import java.io.IOException;

import zen.fork.okhttp3.Interceptor;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.Response;

//过滤轮询成功之后，重定向域名
public class ZGV4NetRedirectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Response response = chain.proceed(oldRequest);

        if (response.isSuccessful() && PollHelper.isPollingRequest(oldRequest.headers())) {
            ZGLog.d("SDK_POLL", "请求访问成功，域名更新");
            if (PollHelper.isIpHost(oldRequest.url().host())) {
                NetworkDeploy.getInstance().setCurrentHostScenes("ip");
            } else {
                NetworkDeploy.getInstance().setCurrentHostScenes("spare");
            }

            NetworkManager.getInstance().notifyUpdateUrl(oldRequest.url().host());
        }

        return response;
    }
}
