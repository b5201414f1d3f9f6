/*
 * AES helpers with two key sources. encryptByKey and decryptByKey use the key string's UTF-8
 * bytes, while encrypt and decrypt hash a seed string with MD5. All four go through the private
 * encrypt and decrypt, which create a new Cipher per call, wrap the ciphertext with Base64Utils,
 * and log failures under the public method's name.
 */
package com.melrevo.security;

import com.melrevo.log.ZGLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/ECB/PKCS5Padding，密文为不换行的 Base64）。
 * 出错时返回 null，不抛异常。
 */
public class AESUtils {
    private static final String TAG = "AESUtils";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * key 原样作密钥：16/24/32 字节直接使用，其余补 0 或截断为 16 字节
     */
    public static String encryptByKey(String content, String key) {
        return encrypt(content, rawKey(key), "encryptByKey");
    }

    public static String decryptByKey(String content, String key) {
        return decrypt(content, rawKey(key), "decryptByKey");
    }

    /**
     * 以任意长度的字符串（如用户名）为种子，MD5 得到 16 字节密钥
     */
    public static String encrypt(String content, String seed) {
        return encrypt(content, seedKey(seed), "encrypt");
    }

    public static String decrypt(String content, String seed) {
        return decrypt(content, seedKey(seed), "decrypt");
    }

    private static String encrypt(String content, byte[] key, String where) {
        if (content == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding rounds up to the next 16-byte block and always adds at least one byte.
            // So 5 UTF-8 bytes become 16 (24 Base64 characters), and exactly 16 bytes become 32
            // (44 characters).
            return Base64Utils.encode(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            ZGLog.e(TAG, where + " failed: " + e);
            return null;
        }
    }

    private static String decrypt(String content, byte[] key, String where) {
        // Empty input returns null, not an empty string. Invalid Base64, a wrong key or broken
        // padding all throw inside the try and also give null.
        if (content == null || content.isEmpty() || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64Utils.decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ZGLog.e(TAG, where + " failed: " + e);
            return null;
        }
    }

    private static byte[] rawKey(String key) {
        if (key == null) {
            return null;
        }
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        // Only exact AES key sizes pass unchanged. A 20-byte key keeps its first 16 bytes; it is
        // not padded up to 24.
        if (bytes.length == 16 || bytes.length == 24 || bytes.length == 32) {
            return bytes;
        }
        return Arrays.copyOf(bytes, 16);
    }

    private static byte[] seedKey(String seed) {
        if (seed == null) {
            return null;
        }
        try {
            // An MD5 digest is always 16 bytes, so seeded keys are always AES-128. If the digest
            // fails, the key is null and the public call returns null without logging.
            return MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
