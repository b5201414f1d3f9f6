/*
 * Replaces the shared OkStub client with a copy that also runs FirebasePerfTrackInterceptor on
 * requests made through it. ThirdPartySdk.initApp calls this when it first creates its analytics
 * instance.
 */
package com.lannoria.firebase;

import com.lannoria.www.library_net.http.implement.forkok.OkStub;

import zen.fork.okhttp3.OkHttpClient;

/**
 * 功能：Firebase网络监控。
 * 向OkHttpClient添加FirebasePerfTrackInterceptor拦截器，并替换原有的OkHttpClient。
 */
public class FirebaseNetworkMonitor {

    public static void init() {
        OkHttpClient client = OkStub.getInstance().getClient()
            .newBuilder()
            .addInterceptor(new FirebasePerfTrackInterceptor())
            .build();
        OkStub.getInstance().setClient(client);
    }
}
