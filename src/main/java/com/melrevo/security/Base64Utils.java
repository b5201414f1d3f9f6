/*
 * Thin wrapper over android.util.Base64 with NO_WRAP. Null input encodes to "" and decodes to an
 * empty array, so decode(null, charset) gives "".
 */
package com.melrevo.security;

import android.util.Base64;

import com.melrevo.utils.CommonUtils;

import java.nio.charset.Charset;

/**
 * Base64 编解码（编码不换行，结果可直接拼进 URL 参数）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String data) {
        if (data == null) {
            return "";
        }
        // String input goes through CommonUtils.base64Encode, not through the byte[] overload
        // above.
        return CommonUtils.base64Encode(data);
    }

    /**
     * 非法输入抛 IllegalArgumentException，由调用方捕获
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String decode(String data, String charsetName) {
        // Charset.forName throws when the charset name is unknown or unsupported.
        return new String(decode(data), Charset.forName(charsetName));
    }
}
