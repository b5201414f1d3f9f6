/*
 * Turns a ZGHttp into the v4 wire form and back. Headers go through NetworkUtils.buildHeader, and
 * URL parameters gain PKL and EAN flags. ZGMethod requests get a "/v4" path prefix. A HashMap body
 * is flattened to URL-parameter text, GZIP-compressed and passed through ZGCn.doComEnc. Responses
 * take the same steps in reverse with the same key, so strategyBody and strategyRespond must
 * derive it from the same "time" header or, for user-key requests, from the body's "signKey". One
 * shared instance is created lazily through the Container holder class.
 */
package com.lannoria.www.library_net.http.strategy.v4;

import android.net.Uri;
import android.text.TextUtils;

import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.ZGRequestBody;
import com.lannoria.www.library_net.http.strategy.ZGStrategyApi;
import com.lannoria.zgcommonlib.ZGCn;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.GZIPUtils;

import java.util.HashMap;

public class ZGV4HttpStrategy implements ZGStrategyApi {

    // 字段名
    private static final String PKL = "PKL";
    /**
     * URL parameter names; getEncUrlParam writes both on every call.
     */
    private static final String EAN = "EAN";

    // 加密包字段值
    private static final int PKL_VALUE_NORMAL = 1;
    /**
     * Base PKL values; getEncUrlParam replaces them with 3 (normal) or 4 (user key) when the
     * body's zone is set and is not "CN".
     */
    private static final int PKL_VALUE_LOGIN = 2;

    private static final int EAN_VALUE_XOR = 2;

    /**
     * Path prefix that strategyUrl adds; a path already starting with it is left alone.
     */
    private static String API_HEAD = "/v4";

    private ZGV4HttpStrategy() {
    }

    public static synchronized ZGV4HttpStrategy getInstance() {
        return Container.sInstance;
    }

    @Override
    public HashMap<String, String> assembleStrategyHeader(ZGHttp req) {
        HashMap<String, String> header = req.headers();

        header = NetworkUtils.buildHeader(header);

        return header;
    }

    @Override
    public HashMap<String, Object> assembleStrategyUrlParams(ZGHttp req) {
        HashMap<String, Object> urlParam = req.urlParams();
        // Adds the PKL and EAN flags to the request's URL parameter map, or to a fresh map when
        // the request has none.
        HashMap<String, Object> params = getEncUrlParam(req, urlParam);
        return params;
    }

    @Override
    public Object strategyBody(ZGHttp req) {
        // Only a HashMap body can be encoded; no body, or a body of any other type, yields null.
        if (req.body() == null) {
            return null;
        }
        if (!(req.body().getBody() instanceof HashMap)) {
            return null;
        }
        HashMap<String, Object> params = (HashMap<String, Object>) req.body().getBody();
        if (params == null || params.size() < 0) {
            return null;
        }
        HashMap<String, String> headers = req.headers();
        // Without request headers, a fresh header map is built just to obtain a "time" value to
        // use as the key.
        if (headers == null) {
            headers = NetworkUtils.buildHeader(null);
        }
        String key = headers.get("time");
        // User-key requests use the body's signKey instead; strategyRespond makes the same choice,
        // so both directions use one key.
        if (NetworkUtils.isUserKey(req)) {
            key = (String)((HashMap<String, Object>) req.body().getBody()).get("signKey");
        }
        // The order is flatten, compress, then doComEnc; strategyRespond applies doComEnc first
        // and then decompresses.
        String body = NetworkUtils.map2UrlParam(params);
        ZGLog.d("SDK_NETWORK", body);
        byte[] bodyComBytes = GZIPUtils.compress(body.getBytes());
        byte[] bodyEncBytes = ZGCn.doComEnc(bodyComBytes, key);
        return bodyEncBytes;
    }

    @Override
    public Object strategyRespond(Object body, ZGHttp req) {
        HashMap<String, String> headers = req.headers();
        // Without a "time" header there is no key, so the response becomes null even for user-key
        // requests.
        if (headers == null || !headers.containsKey("time")) {
            return null;
        }
        String key = headers.get("time");
        if (NetworkUtils.isUserKey(req)) {
            key = (String)((HashMap<String, Object>) req.body().getBody()).get("signKey");
        }
        // Only a non-empty byte array is decoded.
        if (body == null || !(body instanceof byte[]) || ((byte[]) body).length <= 0) {
            return null;
        }
        byte[] bodyDecedBytes = ZGCn.doComEnc((byte[]) body, key);
        byte[] bodyComedBytes = GZIPUtils.deCompress(bodyDecedBytes);
        return bodyComedBytes;
    }

    @Override
    public String strategyUrl(ZGHttp req) {
        String path = "";
        String tmpUrl = null;
        String url = req.url();

        // Only ZGMethod requests with a non-empty URL can get the prefix; all others return
        // req.url() unchanged.
        if ((req.method() == ZGHttp.Method.ZGMethod
                && !TextUtils.isEmpty(req.url()))) {
            Uri uri = null;
            try {
                uri = Uri.parse(req.url());
            } catch (Exception e) {

            }
            if (uri == null) {
                path = req.url();
            } else {
                path = uri.getPath();
            }
            HashMap<String, String> headers = req.headers();
            // The http_remove_auto_tag header opts out of the prefix, and it is removed from the
            // header map whenever it is present.
            boolean removeTag = headers.containsKey("http_remove_auto_tag");
            // 清楚多余标记
            if (removeTag) {
                headers.remove("http_remove_auto_tag");
            }

            // Example: path "/user/login" becomes tmpUrl "/v4/user/login", while "/v4/user/login"
            // leaves tmpUrl null and the URL unchanged.
            if (!path.startsWith(API_HEAD) && !removeTag) {
                tmpUrl = API_HEAD + path;
            }
        }

        if (!TextUtils.isEmpty(tmpUrl)) {
            // Only the path is replaced; the scheme, host and query of the original URL are kept.
            url = Uri.parse(req.url()).buildUpon().path(tmpUrl).build().toString();
        }

        return url;
    }

    @Override
    public void prepare() {
        ZGCn.initZGCommon();
    }

    private HashMap<String, Object> getEncUrlParam(ZGHttp req, HashMap<String, Object> urlParam) {
        // Changes and returns the caller's map when one is given.
        if (urlParam == null) {
            urlParam = new HashMap<>();
        }

        ZGRequestBody body = req.body();
        // User-key requests also copy encTime and userId from the body map into the URL
        // parameters.
        if (NetworkUtils.isUserKey(req)) {
            urlParam.put(PKL, String.valueOf(PKL_VALUE_LOGIN));
            urlParam.put(EAN, String.valueOf(EAN_VALUE_XOR));
            urlParam.put("encTime", (String) ((HashMap<String,Object>)body.getBody()).get("encTime"));
            urlParam.put("userId", (String) ((HashMap<String,Object>)body.getBody()).get("userId"));
        } else {
            urlParam.put(PKL, String.valueOf(PKL_VALUE_NORMAL));
            urlParam.put(EAN, String.valueOf(EAN_VALUE_XOR));
        }
        if (body != null && body.getBody() != null && body.getBody() instanceof HashMap) {
            HashMap<String,Object> bodyMap = (HashMap<String,Object>)body.getBody();
            boolean isOverseas = false;
            // Example: zone "US" on a user-key request sets PKL to "4"; a missing or empty zone,
            // or "CN", keeps 1 or 2.
            if (bodyMap.containsKey("zone")
                    && !TextUtils.isEmpty((String)bodyMap.get("zone"))
                    && !String.valueOf(bodyMap.get("zone")).equals("CN")) {
                isOverseas = true;
            }
            if (isOverseas) {
                if (NetworkUtils.isUserKey(req)) {
                    urlParam.put(PKL, String.valueOf(4));
                } else {
                    urlParam.put(PKL, String.valueOf(3));
                }
            }
        }
        return urlParam;
    }

    /**
     * Holder class: the JVM creates sInstance once, the first time getInstance touches Container.
     */
    private static class Container {
        private static ZGV4HttpStrategy sInstance = new ZGV4HttpStrategy();
    }
}
