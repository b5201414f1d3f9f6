package com.lannoria.www.library_net;

import android.text.TextUtils;

import com.lannoria.www.library_net.http.ZGHttp;
import com.melrevo.utils.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Helpers of the strategy (V4) requests. Not to be confused with service.network.utils.NetWorkUtils.
 */
public final class NetworkUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private NetworkUtils() {
    }

    /**
     * URL-encoded key=value pairs joined by '&'; null values become "".
     */
    public static String map2UrlParam(Map<String, Object> params) {
        return CommonUtils.mergeMap2UrlParam(params);
    }

    /**
     * Fills the given map in place and returns it (a new map for null): "time" is the key of the
     * body encryption and is read back to decrypt the reply, "rId" the request id, "zgStrategy"
     * marks a strategy request. Values already present are kept.
     */
    public static HashMap<String, String> buildHeader(HashMap<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (TextUtils.isEmpty(headers.get("time"))) {
            headers.put("time", String.valueOf(System.currentTimeMillis()));
        }
        if (TextUtils.isEmpty(headers.get("rId"))) {
            headers.put("rId", getRid());
        }
        if (TextUtils.isEmpty(headers.get("zgStrategy"))) {
            headers.put("zgStrategy", "v4");
        }
        return headers;
    }

    /**
     * True when the body is a map holding a non-empty "signKey" (a logged-in user's request).
     */
    public static boolean isUserKey(ZGHttp req) {
        if (req == null || req.body() == null || !(req.body().getBody() instanceof HashMap)) {
            return false;
        }
        Object signKey = ((HashMap<?, ?>) req.body().getBody()).get("signKey");
        return signKey != null && !TextUtils.isEmpty(String.valueOf(signKey));
    }

    /**
     * Parses UTF-8 JSON text; null for empty input or text that is not a JSON object.
     */
    public static JSONObject byte2Map(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getRid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
