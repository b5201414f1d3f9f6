/*
 * Builds OkHttp requests from ZGHttp descriptions and sends them asynchronously over one shared
 * client. doRequest rejects an empty URL and then picks one of two paths. The strategy path
 * applies to ZGMethod with a Map payload: it rewrites headers, URL and body through
 * ZGV4HttpStrategy and posts the result as octet-stream. The plain path sends a GET or POST.
 * Responses go to a ZGV4Callback that wraps the original ZGHttp. The client is created lazily with
 * three interceptors and a shared connection pool, and setClient can replace it.
 */
package com.lannoria.www.library_net.http.implement.forkok;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.http.NetworkHttp;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.ZGRequestBody;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4Callback;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4HeaderInterceptor;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4NetRedirectInterceptor;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4TimeOutInterceptor;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zen.fork.okhttp3.ConnectionPool;
import zen.fork.okhttp3.MediaType;
import zen.fork.okhttp3.OkHttpClient;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.RequestBody;

public class OkStub implements NetworkHttp.Stub {

    private static final String TAG = "SDK_NETWORK";

    private static class Container {
        private static final OkStub sInstance = new OkStub();
    }

    private OkHttpClient mClient;
    /**
     * Static, so every client built here keeps at most 15 idle connections, each alive for 5
     * minutes.
     */
    private static final ConnectionPool CONNECTION_POOL = new ConnectionPool(15, 5, TimeUnit.MINUTES);

    private OkStub() {
    }

    public static synchronized OkStub getInstance() {
        return Container.sInstance;
    }

    /**
     * @param zgHttp ZGHttp
     */
    @Override
    public void doRequest(ZGHttp zgHttp) {
        // The callback may be null; validation errors are then only logged.
        INetworkListener callback = zgHttp.callback();
        String url = zgHttp.url();
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "url is null");
            if (callback != null) {
                callback.onError("url is null,check the params!");
            }
            return;
        }
        Request request;
        // Only ZGMethod with a body takes the strategy path. Any other case, including ZGMethod
        // without a body, goes to normalRequest, where only POST posts and everything else is a
        // GET.
        if ((zgHttp.body() != null) && (zgHttp.method() == ZGHttp.Method.ZGMethod)) {
            request = doStrategyRequest(zgHttp);
        } else {
            request = normalRequest(zgHttp);
        }
        // Null comes only from doStrategyRequest, when the payload is not a Map.
        if (request == null) {
            Log.d(TAG, "request is null");
            if (callback != null) {
                callback.onError("request is null,check the params!");
            }
        } else {
            // enqueue runs the call on OkHttp's dispatcher threads, so ZGV4Callback is invoked off
            // the calling thread.
            getClient().newCall(request).enqueue(new ZGV4Callback(zgHttp));
        }
    }

    private Request doStrategyRequest(ZGHttp zgHttp) {
        ZGRequestBody zgHttpBody = zgHttp.body();
        if (zgHttpBody == null) {
            return null;
        }
        Object body = zgHttpBody.getBody();
        if (body instanceof Map) {
            // Both assemble calls run before newBuilder copies zgHttp, so whatever they apply to
            // it is present in the copy.
            ZGV4HttpStrategy.getInstance().assembleStrategyHeader(zgHttp);
            ZGV4HttpStrategy.getInstance().assembleStrategyUrlParams(zgHttp);
            ZGHttp.HttpBuilder builder = zgHttp.newBuilder();
            builder.url(ZGV4HttpStrategy.getInstance().strategyUrl(zgHttp));
            // The Map payload is replaced by the strategy's byte[] output, so doPost takes its
            // byte[] branch with the octet-stream type.
            builder.post(ZGRequestBody.create((byte[]) ZGV4HttpStrategy.getInstance().strategyBody(zgHttp), "application/octet-stream"));
            Request request = doPost(builder.build());
            // The priority is attached as an Integer-keyed tag, so code holding the Request can
            // read it with tag(Integer.class).
            request = request.newBuilder().tag(Integer.class, zgHttp.priority()).build();
            return request;
        }
        return null;
    }

    private Request normalRequest(ZGHttp zgHttp) {
        // Any method other than POST, including ZGMethod, becomes a GET.
        return zgHttp.method() == ZGHttp.Method.POST ? doPost(zgHttp) : doGet(zgHttp);
    }

    private Request doGet(ZGHttp http) {
        Request.Builder builder = new Request.Builder().url(http.getRequestUrl()).get();
        builder = addHeader2Request(builder, http);
        return builder.build();
    }

    private Request doPost(ZGHttp http) {
        Request.Builder builder = new Request.Builder().url(http.getRequestUrl());
        // Requires a non-null body(); the strategy path always sets one through builder.post.
        Object body = http.body().getBody();
        RequestBody requestBody = null;
        // A null payload is sent as an empty body. Default types are text/plain for null and
        // String payloads and application/octet-stream for byte[] and File payloads; a non-empty
        // contentType overrides them.
        if (body == null) {
            MediaType mediaType = TextUtils.isEmpty(http.body().contentType()) ? MediaType.parse("text/plain") : MediaType.parse(http.body().contentType());
            requestBody = RequestBody.create("", mediaType);
        } else if (body instanceof String) {
            MediaType mediaType = TextUtils.isEmpty(http.body().contentType()) ? MediaType.parse("text/plain") : MediaType.parse(http.body().contentType());
            requestBody = RequestBody.create((String) http.body().getBody(), mediaType);
        } else if (body instanceof byte[]) {
            MediaType mediaType = TextUtils.isEmpty(http.body().contentType()) ? MediaType.parse("application/octet-stream") : MediaType.parse(http.body().contentType());
            requestBody = RequestBody.create((byte[]) http.body().getBody(), mediaType);
        } else if (body instanceof File) {
            MediaType mediaType = TextUtils.isEmpty(http.body().contentType()) ? MediaType.parse("application/octet-stream") : MediaType.parse(http.body().contentType());
            requestBody = RequestBody.create((File) http.body().getBody(), mediaType);
        } else {
            // Any other payload type, a Map included, throws out of doRequest to its caller.
            throw new RuntimeException("no support body type");
        }
        Map<String, String> map = http.headers();
        // An rId header also becomes the request's Object-keyed tag, kept apart from the Integer
        // priority tag.
        if (true == map.containsKey("rId")) {
            builder.tag(map.get("rId"));
        }
        builder = addHeader2Request(builder, http);
        return builder.post(requestBody).build();
    }

    private Request.Builder addHeader2Request(Request.Builder builder, ZGHttp http) {
        // header() replaces any earlier value of the same name, so each map key yields exactly one
        // header.
        if (http.headers() != null && http.headers().size() > 0) {
            for (String key : http.headers().keySet()) {
                builder.header(key, http.headers().get(key));
            }
        }
        return builder;
    }

    public OkHttpClient getClient() {
        if (mClient == null) {
            // Interceptors run in the order added: redirect, timeout, then header. Retry on
            // connection failure is off, the connect timeout is 5 s and the whole call is capped
            // at 10 s.
            mClient = new OkHttpClient.Builder()
                    .addInterceptor(new ZGV4NetRedirectInterceptor())
                    .addInterceptor(new ZGV4TimeOutInterceptor())
                    .addInterceptor(new ZGV4HeaderInterceptor())
                    .retryOnConnectionFailure(false).connectionPool(CONNECTION_POOL)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .callTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    /**
     * Later doRequest calls use this client as given, so the interceptors and pool above apply
     * only if the supplied client has them.
     */
    public void setClient(OkHttpClient client) {
        mClient = client;
    }
}
