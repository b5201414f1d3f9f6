/*
 * Encrypts and decrypts strings with AESUtils using a key held as a constant in this class. On any
 * exception the stack trace is printed and the method returns null instead of throwing.
 */
package com.melrevo.utils;

import com.melrevo.security.AESUtils;

/**
 * 加解密工具类
 */
public class NPUtils {
    private static final String tmp = "REPLACE_WITH_KEY";
    public static String ZGEncrypt(String content){
        String result = null;
        try {
            result = AESUtils.encryptByKey(content, tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String ZGDecrypt(String content){
        String tmp = "REPLACE_WITH_KEY";
        String dec = null;
        try {
            dec = AESUtils.decryptByKey(content, tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dec;
    }
}
