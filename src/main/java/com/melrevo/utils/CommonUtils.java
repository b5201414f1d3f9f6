/*
 * Builds and rewrites request query strings and provides small conversion helpers. The two
 * mergeMap2UrlParam variants join map entries as key=value pairs, one URL-encoding the values and
 * one not; isNull decides which values become empty. fixReqParams parses a URL's query, drops
 * pairs whose key contains a listed name, renames guid to tid, and replaces the whole query with
 * one sdkCom parameter. That parameter holds the encrypted, URL-encoded remainder from
 * generateEncParams. bbs performs AES/ECB decryption with a key supplied by the caller.
 */
package com.melrevo.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.melrevo.log.ZGLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    public static int[] MAGIC = new int[]{36, 71, 24, 34, 34, 56, 41, 48, 53, 50, 54, 25, 70, 56, 79, 72, 56, 78, 84,
            23, 67, 19, 58, 88, 35, 17, 53, 52, 67, 33, 16, 45, 41, 17, 20, 44, 69, 71, 58, 19, 34, 56, 25,
            70, 39, 56, 20, 48, 69, 54, 46, 57, 36, 56, 54, 88, 68, 78, 25, 24, 56, 72, 75, 45, 36, 87, 80,
            49, 43, 87, 76, 15, 34, 56, 41, 37, 67, 38, 24, 49, 69, 40, 17, 25, 53, 33, 29, 29};

    /**
     * Treats null, an object whose string form is empty, and an object whose string form is the
     * text "null" all as null; e.g. the string "null" and an empty StringBuilder both return true.
     */
    public static boolean isNull(Object src) {
        boolean ret;

        if (null == src) {
            ret = true;
        } else {
            String lrcSrc = String.valueOf(src);
            ret = lrcSrc == null || lrcSrc.length() == 0 || lrcSrc.equals("null");
        }

        return ret;
    }

    public static String mergeMap2UrlParam(Map<String, Object> paramMap) {

        if (paramMap == null || paramMap.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        // Pairs follow the map's iteration order. A null-like value gives "key=", so the key is
        // still sent.
        for (Map.Entry<String, Object> unparamArray : paramMap.entrySet()) {
            if (isNull(unparamArray.getValue())) {
                builder.append(unparamArray.getKey()).append("=").append("").append("&");
                continue;
            }
            try {
                builder.append(unparamArray.getKey()).append("=").
                        append(URLEncoder.encode(String.valueOf(unparamArray.getValue()), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                ZGLog.e("exception", "抛出异常？");
                e.printStackTrace();
            }
        }

        String str = builder.toString();
        builder.delete(0, builder.length());
        // Cuts the trailing '&' that ends every appended pair; e.g. {a=1, b=null} gives "a=1&b="
        // in iteration order.
        return str.substring(0, str.length() - 1);
    }

    /**
     * Same output shape as mergeMap2UrlParam, but values go in through their string form without
     * encoding, so an '&' or '=' inside a value adds extra separators to the result.
     */
    public static String mergeMap2UrlParamNoCode(Map<String, Object> paramMap) {

        if (paramMap == null || paramMap.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, Object> unparamArray : paramMap.entrySet()) {
            if (isNull(unparamArray.getValue())) {
                builder.append(unparamArray.getKey()).append("=").append("").append("&");
                continue;
            }
            try {
                builder.append(unparamArray.getKey()).append("=").
                        append(unparamArray.getValue()).append("&");
            } catch (Exception e) {
                ZGLog.e("exception", "抛出异常？");
                e.printStackTrace();
            }
        }

        String str = builder.toString();
        builder.delete(0, builder.length());
        return str.substring(0, str.length() - 1);
    }

    /**
     * Null input returns null first. The key's default-charset bytes must have an AES key length,
     * 16, 24 or 32, for init to succeed. A wrong key, a bad length or bad padding is caught and
     * yields null.
     */
    public static byte[] bbs(byte[] input, String key) {
        byte[] bytes = null;
        if (input == null) {
            return null;
        }
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            bytes = cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns null, not an empty map, for null or empty input; null-like values become "".
     */
    public static Map<String, String> convertObjMap2StrMap(Map<String, Object> paramMap) {
        if (paramMap == null || paramMap.isEmpty()) {
            return null;
        }

        Map<String, String> resultMap = new HashMap<>();

        for (Map.Entry<String, Object> unparamArray : paramMap.entrySet()) {
            resultMap.put(unparamArray.getKey(),
                    isNull(unparamArray.getValue()) ? "" : String.valueOf(unparamArray.getValue()));
        }

        return resultMap;
    }

    /**
     * Encodes the default-charset bytes of the input as Base64 with no line breaks.
     */
    public static String base64Encode(String decoded) {
        return new String(Base64.encode(decoded.getBytes(), Base64.NO_WRAP));
    }


    /**
     * Names that fixReqParams removes from queries. Matching is by substring, so a key such as
     * "deviceId" is dropped too.
     */
    private final static List<String> ignores = new ArrayList<>();
    public final static String DB_KEY = "8@^!dad!^df1f#ei";

    static {
        ignores.add("imei");
        ignores.add("imsi");
        ignores.add("iccid");
        ignores.add("device");
        ignores.add("osInfo");
        ignores.add("mfr");
        ignores.add("network");
        ignores.add("zaid");
        ignores.add("zoaid");
    }

    public static String fixReqParams(String oldUrl) {
        // 过滤
        if (!TextUtils.isEmpty(oldUrl) && oldUrl.contains("?")) {
            try {
                // getQuery returns the decoded query, so percent-escapes in the original values
                // are already decoded when the kept pairs are rebuilt.
                URI testUri = new URI(oldUrl);
                String query = testUri.getQuery();
                if (!TextUtils.isEmpty(query)) {
                    String[] pairs = query.split("&");
                    StringBuilder sb = new StringBuilder();
                    for (String pair : pairs) {
                        if (TextUtils.isEmpty(pair)) {
                            continue;
                        }
                        // The limit of 2 keeps any further '=' in the value, e.g. "a=b=c" gives
                        // key "a" and value "b=c". Pairs with no '=' fail the length check and are
                        // dropped.
                        String[] keyValue = pair.split("=", 2);
                        if (keyValue.length == 2 && !hasContain(keyValue[0], ignores)) {
                            if (keyValue[0].equals("guid")) {
                                sb.append("tid")
                                        .append("=")
                                        .append(keyValue[1])
                                        .append("&");
                            } else {
                                sb.append(keyValue[0])
                                        .append("=")
                                        .append(keyValue[1])
                                        .append("&");
                            }
                        }
                    }

                    String oldParam = sb.toString();
                    String newParam = oldParam.endsWith("&") ? oldParam.substring(0, oldParam.length() - 1) : oldParam;
                    // Scheme, authority, path and fragment are kept from the parsed URL; only the
                    // query is replaced.
                    URI newUri = new URI(testUri.getScheme(), testUri.getAuthority(), testUri.getPath(), generateEncParams(newParam), testUri.getFragment());
                    return newUri.toString();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return oldUrl;
    }

    /**
     * True if src contains any entry as a substring. The loop checks every entry even after a
     * match, which does not change the result.
     */
    private static boolean hasContain(String src, List<String> x) {
        boolean yes = false;
        for (String xx : x) {
            if (src.contains(xx)) {
                yes = true;
            }
        }
        return yes;
    }

    /**
     * Empty input yields "sdkCom=" with no value. Otherwise the result of NPUtils.ZGEncrypt is
     * URL-encoded into that one parameter.
     */
    public static String generateEncParams(String oldParams) {
        if (TextUtils.isEmpty(oldParams)) {
            return "sdkCom=";
        }
        try {
            return "sdkCom=" + URLEncoder.encode(NPUtils.ZGEncrypt(oldParams), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "sdkCom=";
        }
    }
}
