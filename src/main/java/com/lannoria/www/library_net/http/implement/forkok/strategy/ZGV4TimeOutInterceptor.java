/*
 * Logs requests that end in an InterruptedIOException, the parent type of socket timeouts, with
 * the elapsed time, the retryType header and the URL; the exception itself passes on unchanged.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import com.melrevo.log.ZGLog;

import java.io.IOException;
import java.io.InterruptedIOException;

import zen.fork.okhttp3.Interceptor;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.Response;

//记录超时请求
public class ZGV4TimeOutInterceptor implements Interceptor {

    /**
     * Logs a timed-out request with its retry type and rethrows, so ZGV4Callback still polls.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Taken just before proceed, so the logged time spans the rest of the chain and the
        // network call.
        long start = System.currentTimeMillis();
        try {
            return chain.proceed(request);
        } catch (InterruptedIOException e) {
            ZGLog.w("SDK_POLL", "timeout after " + (System.currentTimeMillis() - start) + "ms retryType:"
                    + request.header("retryType") + " url:" + request.url());
            throw e;
        }
    }
}
