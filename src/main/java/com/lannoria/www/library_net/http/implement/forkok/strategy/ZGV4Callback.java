/*
 * Completes v4 OkHttp calls and delivers their results to the request's INetworkListener.
 * Successful responses are checked for hijacking, decoded through ZGV4HttpStrategy when the method
 * is ZGMethod, optionally cached under cacheTag, and then delivered. Non-2xx responses, hijacked
 * responses and transport failures all go to retryRequest. It first serves a cached JSON result if
 * caching is on; otherwise it rotates to a spare domain or a retry IP and re-enqueues the request
 * with this same callback. When no host is left, the request moves to the long-lived socket, which
 * it waits up to five seconds to connect. The ZGHttp from the base class holds the hosts already
 * tried, and these feed the pollFail header.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.implement.forkok.LocalFileHelper;
import com.lannoria.www.library_net.http.implement.forkok.OkStub;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;
import com.lannoria.www.library_net.socket.NetworkSocket;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import zen.fork.okhttp3.Call;
import zen.fork.okhttp3.Headers;
import zen.fork.okhttp3.Request;
import zen.fork.okhttp3.Response;
import zen.fork.okhttp3.ResponseBody;

// v4 http
public class ZGV4Callback extends OkZGBaseCallback {

    /**
     * ZGV4HeaderInterceptor logs request URLs under this same string, so a request and its outcome
     * appear under one tag.
     */
    public static final String TAG = "ZGTempCallBack";

    public ZGV4Callback(ZGHttp zgHttp) {
        super(zgHttp);
    }

    @Override
    protected void onZgResponse(Response respond) {
        handleResponseCallback(respond);
    }

    @Override
    protected void onZgFailure(Call call, Exception e) {
        handleFailureCallback(call, e);
    }

    private void handleResponseCallback(Response response) {
        ZGLog.d(TAG, "response finish:" + response.code() + " tag: " + response.request().tag());

        ZGHttp zgHttp = getZGHttp();
        if (zgHttp == null) {
            Log.d(TAG, "zgHttp is null, tag: " + response.request().tag());
            // The response is closed even when nobody will receive it, so its connection is
            // released.
            closeQuietly(response);
            return;
        }

        INetworkListener callback = zgHttp.callback();
        if (callback == null) {
            Log.d(TAG, "callback is null, tag: " + response.request().tag());
            closeQuietly(response);
            return;
        }

        try {
            // A non-2xx response never reaches the listener directly: retryRequest chooses between
            // cache, another host and an error. The early return still runs the finally block,
            // which closes the response.
            if (!response.isSuccessful()) {
                String errInfo = "code: " + response.code() + " msg: " + response.message() + " tag: " +
                        response.request().tag();
                Log.d(TAG, errInfo);

                if (PollHelper.isHttpCollect()) {
                    PollHelper.httpErrorReport(response.request().url().uri().toString());
                }

                retryRequest(zgHttp, response.request(), false, errInfo, callback);
                return;
            }

            ResponseBody body = response.body();
            if (body == null) {
                Log.d(TAG, "response body is null, tag: " + response.request().tag());
                onError(callback, "response body is null, tag: " + response.request().tag());
                return;
            }

            // The whole body is read into memory here, because the finally block closes the
            // response before any listener runs.
            byte[] respond = body.bytes();
            Headers res_headers = response.headers();
            Request res_request = response.request();
            // 劫持检查
            if (hijackCheck(res_headers, res_request, respond)) {
                // Passing true lets pollRequest rotate hosts even for paths outside the retry
                // list, provided rolling on hijack is enabled.
                retryRequest(zgHttp, response.request(), true, "request is hijack", callback);
                return;
            }

            // Only ZGMethod responses are decoded into JSON. Any other method hands the raw bytes
            // to onThirdFinished.
            if (zgHttp.method() == ZGHttp.Method.ZGMethod) {
                // V4 高防方案解析
                ZGV4HttpStrategy strategy = ZGV4HttpStrategy.getInstance();
                Object o = strategy.strategyRespond(respond, zgHttp);
                // If strategyRespond returns something other than byte[], the cast throws and the
                // catch below reports it through onError.
                JSONObject json = NetworkUtils.byte2Map((byte[]) o);
                if (json != null) {
                    String finalResponse = json.toString();
                    // 请求成功则缓存结果
                    if (zgHttp.cacheState() == 1 && json.optInt("ret") == 1) {
                        if(!TextUtils.isEmpty(zgHttp.cacheTag())){
                            cacheResponse(zgHttp, finalResponse);
                        }
                    }

                    ZGLog.d(TAG, "response succeed:" + finalResponse + " tag:" + response.request().tag());
                    onZGFinished(callback, json);
                } else {
                    ZGLog.d(TAG, "form response body failed, tag: " + response.request().tag());
                    onError(callback, "form response body failed, tag: " + response.request().tag());
                }
            } else {
                onThirdFinished(callback, respond);
            }
        } catch (Exception | Error e) {
            Log.w(TAG, "tag response exception : " + response.request().tag(), e);
            onError(callback, "tag: " + response.request().tag() + " response exception:" + e.getMessage());
        } finally {
            try {
                response.close();
            } catch (Exception | Error e2) {
            }
        }
    }

    private void onZGFinished(INetworkListener callback, JSONObject responseJson) {
        if (callback == null) {
            return;
        }

        // Posted to the main thread, so the listener's UI work is safe from here.
        ThreadUtils.runOnMainThread(() -> callback.onZGFinished(responseJson));
    }

    private void onError(INetworkListener callback, String msg) {
        if (callback == null) {
            return;
        }

        ThreadUtils.runOnMainThread(() -> callback.onError(msg));
    }

    private void onThirdFinished(INetworkListener callback, byte[] respond) {
        if (callback == null) {
            return;
        }

        // Unlike onZGFinished and onError, this runs on whatever thread invoked the response
        // callback, not on the main thread.
        callback.onThirdFinished(respond);
    }

    /**
     * A cached success takes priority over polling, but only when cacheState is 1 and cacheTag is
     * non-empty. Without a usable cache entry, the request goes on to host rotation.
     */
    private void retryRequest(ZGHttp zgHttp, Request request, boolean isByHijacked, String
            message, INetworkListener callback) {
        boolean needTagResponse = false;
        if (zgHttp.cacheState() == 1) {
            if (!TextUtils.isEmpty(zgHttp.cacheTag())) {
                needTagResponse = true;
            }
        }

        if (needTagResponse) {
            JSONObject result = getCacheResponse(zgHttp);
            if (result != null) {
                onZGFinished(callback, result);
            } else {
                pollRequest(zgHttp, request, isByHijacked, message, callback);
            }
        } else {
            pollRequest(zgHttp, request, isByHijacked, message, callback);
        }
    }

    private void pollRequest(ZGHttp zgHttp, Request request, boolean isByHijacked, String
            message, INetworkListener callback) {

        // Rotation happens when the URL path is in the retry list, or when a hijack was detected
        // and rolling on hijack is on. For example, a transport failure on a path outside the list
        // ends with onError and " 不支持轮询" appended.
        boolean isNeedRetry = PollHelper.isUrlNeedRetry(request.url().uri().getPath());
        if (!isNeedRetry && !(isByHijacked && PollHelper.isRhRollingLoop())) {
            onError(callback, message + " 不支持轮询");
            return;
        }
        Log.w(TAG, "ready loop");

        // 域名轮询
        String ret = request.url().host();
        boolean isIpHost = PollHelper.isIpHost(ret);
        ZGLog.d(TAG, "currentHost：" + ret + " isIp:" + isIpHost);

        // The failing host is recorded in zgHttp's used lists before the next host is chosen.
        // These lists later form the pollFail header.
        String res_replace = saveUseHost(zgHttp, isIpHost, ret);
        String nextPollingRes = nextPolling(zgHttp, isIpHost, ret, res_replace);
        ZGLog.d(TAG, "polling 缓存结果：" + Collections.singletonList(zgHttp.getUseDomainList()) + "  ip:" + Collections.singletonList(zgHttp
                .getUseIpList()));
        if (!TextUtils.isEmpty(nextPollingRes)) {
            ZGLog.d(TAG, "nextHost：" + nextPollingRes);
            // 重做请求
            Request realRequest = redirectRequest(request, nextPollingRes, isByHijacked);
            if (realRequest != null) {
                // The rebuilt request gets an Integer tag of 20 and is enqueued with this
                // callback. Its outcome therefore comes back through handleResponseCallback and
                // may poll again.
                realRequest = realRequest.newBuilder().tag(Integer.class, 20).build();
                OkStub.getInstance().getClient().newCall(realRequest).enqueue(this);
            } else {
                onError(callback, message + " request ecp");
            }
        } else {
            // 长链接轮询
            ZGLog.d(TAG, "nextSocket");
            // socketReady is called before the connection check, so a socket that is not yet
            // connected has a chance to start connecting.
            NetworkSocket.getInstance().socketReady();
            if (NetworkSocket.getInstance().socketConnect()) {
                ZGLog.d(TAG, "长链接已准备好，开始链接");
                redirectSocket(zgHttp, request, isByHijacked);
            } else {
                // 最多等待 5 秒长链接建立
                ThreadUtils.executeRunnable(() -> {
                    boolean isOK = false;
                    long checkTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - checkTime < 5000) {
                        if (NetworkSocket.getInstance().socketConnect()) {
                            isOK = true;
                            ZGLog.d(TAG, "等待长链接链接成功");
                            redirectSocket(zgHttp, request, isByHijacked);
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isOK) {
                        ZGLog.d(TAG, "长链接链接等待超时，返回超时结果");
                        onError(callback, message + " 长链接链接等待超时");
                    }
                });
            }
        }
    }

    /**
     * The ZGHttp is rebuilt for the socket path. It keeps the original Host header, or a fixed
     * default if there is none. retryType is "1" after a hijack and "2" otherwise. pollFail comes
     * from getUsePoll(false), so the socket name is left out.
     */
    private void redirectSocket(ZGHttp zgHttp, Request request, boolean isByHijacked) {
        // 通过长链接重做请求
        ZGHttp.HttpBuilder httpBuilder = zgHttp.newBuilder();
        String host = "i.gamehost.example";
        if (request.headers().get("Host") != null) {
            host = request.headers().get("Host");
        }

        httpBuilder.addHeader("Host", host);
        httpBuilder.addHeader("poll", "socket");
        httpBuilder.addHeader("retryType", isByHijacked ? "1" : "2");
        httpBuilder.addHeader("pollFail", getUsePoll(false));
        httpBuilder.useSocket(NetworkSocket.getInstance().getUseSocket());
        ZGHttp useSocketHttp = httpBuilder.build();
        NetworkSocket.getInstance().addReq(useSocketHttp);
    }

    /**
     * An IP host is stored whole. A domain host is stored without its first label:
     * "i.a.example.com" becomes "a.example.com". A host with no dot gives indexOf -1, so
     * substring(0) stores the whole host.
     */
    private String saveUseHost(ZGHttp zgHttp, boolean isIpHost, String ret) {
        if (isIpHost) {
            zgHttp.getUseIpList().add(ret);
            return ret;
        }
        String replace = ret.substring(ret.indexOf(".") + 1);
        zgHttp.getUseDomainList().add(replace);
        return replace;
    }

    /**
     * Domain hosts first ask for a configured spare host; IP hosts skip that step. If nothing
     * comes back, the socket is warmed in the background and a retry IP is requested. A domain
     * result replaces the stripped base inside the current host: "i.a.example.com" with base
     * "a.example.com" and next "b.example.com" gives "i.b.example.com". A null result sends the
     * caller to the socket.
     */
    public String nextPolling(ZGHttp zgHttp, boolean isIpHost, String ret, String res_replace) {
        String nextPollingRes;
        if (!isIpHost) {
            nextPollingRes = PollHelper.getConfigHost(zgHttp);
        } else {
            nextPollingRes = null;
        }
        if (TextUtils.isEmpty(nextPollingRes)) {
            ThreadUtils.executeRunnable(() -> NetworkSocket.getInstance().socketReady());
            nextPollingRes = PollHelper.getRetryIpAdr(zgHttp);
        }

        if (nextPollingRes != null) {
            if (!PollHelper.isIpHost(nextPollingRes)) {
                nextPollingRes = ret.replace(res_replace, nextPollingRes);
            }
        }
        ZGLog.d(TAG, "nextPolling polling out：" + nextPollingRes);
        return nextPollingRes;
    }


    /**
     * A transport failure takes the same retry path as a non-2xx response, with isByHijacked
     * false. There is no response here to close.
     */
    private void handleFailureCallback(Call call, Exception e) {
        ZGLog.d(TAG, "response error tag: " + call.request().tag(), e);

        ZGHttp zgHttp = getZGHttp();
        if (zgHttp == null) {
            Log.d(TAG, "zgHttp is null, tag: " + call.request().tag());
            return;
        }
        INetworkListener callback = zgHttp.callback();
        if (callback == null) {
            Log.d(TAG, "callback is null, tag: " + call.request().tag());
            return;
        }
        String errInfo = "response error msg: " + e.getMessage() + " tag: " + call.request().tag();
        Log.d(TAG, errInfo);

        retryRequest(zgHttp, call.request(), false, errInfo, callback);
    }


    /**
     * Returns null if building fails. header() replaces earlier values, so a request retried again
     * carries only the latest retryType, poll and pollFail. The host is swapped by replacing its
     * first occurrence in the URI string.
     */
    private Request redirectRequest(Request request, String nextPollingRes, boolean isByHijacked) {
        Request reRequest = null;
        try {
            URI uri = request.url().uri();
            Request.Builder builder = request.newBuilder();
            builder.header("retryType", isByHijacked ? "1" : "2");
            builder.header("poll", PollHelper.isIpHost(nextPollingRes) ? "ip" : "spare");
            builder.header("pollFail", getUsePoll(false));
            // Pattern.quote and Matcher.quoteReplacement make the dots in the old host and any '$'
            // or '\' in the new host literal.
            builder.url(uri.toString().replaceFirst(Pattern.quote(uri.getHost()), Matcher.quoteReplacement(nextPollingRes)));
            reRequest = builder.build();
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }
        return reRequest;
    }

    private void closeQuietly(Response response) {
        try {
            response.close();
        } catch (Exception | Error e) {
        }
    }

    /**
     * The result joins the used domains, then the used IPs, with commas and drops the trailing
     * comma. For example, domains ["a.example.com", "b.example.com"] with no IPs give
     * "a.example.com,b.example.com". With isSocket true and a socket name set, that name is
     * appended last.
     */
    private String getUsePoll(boolean isSocket) {
        ZGHttp zgHttp = getZGHttp();
        ArrayList<String> useDomainList = zgHttp.getUseDomainList();
        ArrayList<String> useIpList = zgHttp.getUseIpList();
        StringBuilder stringBuilder = new StringBuilder();
        for (String useDomain : useDomainList) {
            stringBuilder.append(useDomain);
            stringBuilder.append(",");
        }
        for (String useIp : useIpList) {
            stringBuilder.append(useIp);
            stringBuilder.append(",");
        }
        String useSocket = zgHttp.useSocket();
        if (isSocket && !TextUtils.isEmpty(useSocket)) {
            stringBuilder.append(useSocket);
        }
        String ret = stringBuilder.toString();
        if (ret.endsWith(",")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    private boolean hijackCheck(Headers res_headers, Request res_request, byte[] respond) {
        if (PollHelper.beHijacked(res_headers)) {
            ZGLog.e(TAG, "Abnormal return! " + res_request.url().uri());

            // A hijacked response from the report endpoint itself is not reported, so a failing
            // report cannot trigger another report.
            if (!res_request.url().uri().getPath().contains("report/commonReport")) {
                try {
                    PollHelper.reportAbnormalRespond(res_request.url().uri().toString(), coverHeader2Map(res_headers), respond);
                } catch (Exception e) {
                    ZGLog.e(TAG, "Abnormal return report error!", e);
                }
            }

            // A detected hijack triggers a retry only when rolling on hijack is on. Otherwise the
            // response is processed as a normal success.
            if (PollHelper.isRhRollingLoop()) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> coverHeader2Map(Headers res_headers) {
        Map<String, String> result = new HashMap<>();
        for (String next : res_headers.names()) {
            // Headers.get returns the last value of a repeated name, so each name keeps only one
            // value in the map.
            result.put(next, res_headers.get(next));
        }
        return result;
    }

    /**
     * Returns null when nothing is stored or the stored text is not a JSON object. A hit is marked
     * with "isSdkCC" so the listener can tell that the result came from cache.
     */
    private JSONObject getCacheResponse(ZGHttp req) {
        JSONObject jsonObject = null;
        String localCacheJsonInfo = LocalFileHelper.getLocalCacheJsonInfo(NetworkManager.getInstance().getContext(), req.cacheTag());
        if (!TextUtils.isEmpty(localCacheJsonInfo)) {
            jsonObject = LocalFileHelper.isJsonObject(localCacheJsonInfo);
            if (null != jsonObject) {
                ZGLog.d(TAG, "使用缓存信息 tag:" + req.cacheTag() + " data:" + jsonObject);
                try {
                    jsonObject.put("isSdkCC", "缓存");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }
        }
        ZGLog.d(TAG, "无可用缓存信息 tag:" + req.cacheTag() + " data:" + jsonObject);
        return jsonObject;
    }

    private void cacheResponse(ZGHttp req, String result) {
        // The final JSON string is written on a background thread, so delivery to the listener
        // does not wait for file I/O.
        ThreadUtils.executeRunnable(() -> {
            ZGLog.d(TAG, "缓存请求信息 tag:" + req.cacheTag());
            LocalFileHelper.localizationOfJsonInfo(NetworkManager.getInstance().getContext(), result, req.cacheTag());
        });
    }

}
