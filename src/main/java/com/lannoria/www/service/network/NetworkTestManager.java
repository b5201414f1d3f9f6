package com.lannoria.www.service.network;

import java.util.concurrent.TimeUnit;

import zen.fork.okhttp3.Callback;
import zen.fork.okhttp3.OkHttpClient;
import zen.fork.okhttp3.Request;

/**
 * Network probe: a plain GET on a client of its own (not OkStub's strategy client); the caller
 * reports failures.
 */
public class NetworkTestManager {

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build();

    private NetworkTestManager() {
    }

    public static synchronized NetworkTestManager getInstance() {
        return Container.sInstance;
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        mClient.newCall(request).enqueue(callback);
    }

    private static class Container {
        private static final NetworkTestManager sInstance = new NetworkTestManager();
    }
}
