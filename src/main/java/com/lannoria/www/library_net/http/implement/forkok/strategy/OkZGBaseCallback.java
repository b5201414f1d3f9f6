/*
 * Adapts OkHttp's Callback to two hooks and keeps the ZGHttp the call was made for. Transport
 * failures and any exception thrown while handling a response both end in onZgFailure, so
 * subclasses handle every error in one place.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import com.lannoria.www.library_net.http.ZGHttp;

import java.io.IOException;

import zen.fork.okhttp3.Call;
import zen.fork.okhttp3.Callback;
import zen.fork.okhttp3.Response;

public abstract class OkZGBaseCallback implements Callback {
    private ZGHttp mZgHttp;

    public ZGHttp getZGHttp() {
        return mZgHttp;
    }

    protected OkZGBaseCallback(ZGHttp zgHttp) {
        mZgHttp = zgHttp;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onZgFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Catching here turns an error inside onZgResponse into a failure report, instead of
        // letting it escape to OkHttp's thread.
        try {
            onZgResponse(response);
        } catch (Exception e) {
            onZgFailure(call, e);
        }
    }

    protected abstract void onZgFailure(Call call, Exception e);

    protected abstract void onZgResponse(Response response);
}
