package com.lannoria.www.service.network;

import com.lannoria.www.service.network.data.NetworkTraceBean;
import com.lannoria.www.service.network.utils.NetWorkUtils;
import com.melrevo.log.ZGLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zen.fork.okhttp3.Call;
import zen.fork.okhttp3.Callback;
import zen.fork.okhttp3.EventListener;
import zen.fork.okhttp3.OkHttpClient;
import zen.fork.okhttp3.Protocol;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.Response;

/**
 * Network probe: a plain GET on a client of its own (not OkStub's strategy client) that times each
 * call and reports a finished one; the caller reports failures.
 */
public class NetworkTestManager {

    private static final String TAG = "OkHttpManager";

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .eventListenerFactory(call -> new TraceListener(new NetworkTraceBean(call.request().url().toString())))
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

    private static class TraceListener extends EventListener {
        private final NetworkTraceBean trace;

        TraceListener(NetworkTraceBean trace) {
            this.trace = trace;
        }

        @Override
        public void callStart(Call call) {
            trace.mark(NetworkTraceBean.CALL_START);
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            trace.mark(NetworkTraceBean.DNS_START);
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            trace.mark(NetworkTraceBean.DNS_END);
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            trace.mark(NetworkTraceBean.CONNECT_START);
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            trace.mark(NetworkTraceBean.CONNECT_END);
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            trace.getNetworkEventsMap().put(NetworkTraceBean.RESPONSE_CODE, (long) response.code());
        }

        @Override
        public void responseBodyStart(Call call) {
            trace.mark(NetworkTraceBean.RESPONSE_BODY_START);
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            trace.mark(NetworkTraceBean.RESPONSE_BODY_END);
            trace.getNetworkEventsMap().put(NetworkTraceBean.RESPONSE_BODY_SIZE, byteCount);
        }

        /**
         * The body has been read by then; times in ms, speed in KB/s.
         */
        @Override
        public void callEnd(Call call) {
            trace.mark(NetworkTraceBean.CALL_END);
            Map<String, Long> map = trace.getNetworkEventsMap();
            String dns = String.valueOf(NetWorkUtils.getEventCostTime(map, NetworkTraceBean.DNS_START, NetworkTraceBean.DNS_END));
            String conn = String.valueOf(NetWorkUtils.getEventCostTime(map, NetworkTraceBean.CONNECT_START, NetworkTraceBean.CONNECT_END));
            String speed = String.valueOf(NetWorkUtils.getDownloadSpeech(map, NetworkTraceBean.RESPONSE_BODY_START, NetworkTraceBean.RESPONSE_BODY_END));
            String total = String.valueOf(NetWorkUtils.getEventCostTime(map, NetworkTraceBean.CALL_START, NetworkTraceBean.CALL_END));
            ZGLog.d(TAG, "probe end: " + trace.getUrl() + " " + map);
            NetWorkUtils.reportSuccessRequest(trace.getUrl(), dns, conn, speed, total, String.valueOf(NetWorkUtils.getCode(map)));
        }
    }

    private static class Container {
        private static final NetworkTestManager sInstance = new NetworkTestManager();
    }
}
