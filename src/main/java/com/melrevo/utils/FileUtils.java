/*
 * Reads key=value config files from assets, writes byte arrays to files and copies files. Each
 * method reports failure by logging through ZGLog and returning an empty JSONObject or false
 * instead of throwing. copyFile reads the whole source with readAll and hands the bytes to
 * writeFile, which creates missing parent directories before writing.
 */
package com.melrevo.utils;

import android.content.Context;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 文件读写
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 读 assets 下的配置文件：key=value 行（值均为字符串）。
     * 文件缺失或无法解析时返回空的 JSONObject，不返回 null。
     */
    public static JSONObject getJSONObjectForFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties props = new Properties();
            // Decoding as UTF-8 lets values contain non-ASCII text; Properties.load on a raw
            // InputStream would read the bytes as ISO-8859-1.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            JSONObject json = new JSONObject();
            for (String key : props.stringPropertyNames()) {
                // Each value is trimmed and stored as a string, so a line "timeout=30 " becomes
                // {"timeout":"30"}.
                json.put(key, props.getProperty(key).trim());
            }
            return json;
        } catch (Exception e) {
            ZGLog.e(TAG, "read asset " + fileName + " failed: " + e);
            return new JSONObject();
        }
    }

    /**
     * 覆盖写入，成功返回 true
     */
    public static boolean writeFile(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if it fails, the FileOutputStream below throws and the
            // method returns false.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so none of the old content is left after
        // data.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            ZGLog.e(TAG, "writeFile " + file + " failed: " + e);
            return false;
        }
    }

    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            // The whole source file is held in memory before it is written.
            return writeFile(dst, readAll(in));
        } catch (Exception e) {
            ZGLog.e(TAG, "copyFile " + src + " failed: " + e);
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream, and only the n bytes actually filled in buf are copied
        // on each pass.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
