/*
 * Caches an HTTP response text in an app-private file named by a guid and reads it back. Writing
 * Base64-encodes the text and wraps it in one random letter on each side. Reading strips the first
 * and last character and decodes, so the two methods only work as a pair on the same guid.
 * Failures are logged and give either no file or a fallback string.
 */
package com.lannoria.www.library_net.http.implement.forkok;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melrevo.security.Base64Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class LocalFileHelper {

    public static void localizationOfJsonInfo(Context context, String httpRespondInfo, String guid) {

        FileOutputStream outputStream = null;
        try {
            String jsonInfo = obfuscatedJson(httpRespondInfo);
            // Empty only when encoding failed before the first letter was added, for example when
            // the response is null; no file is then written.
            if(TextUtils.isEmpty(jsonInfo)) {
                return;
            }
            // MODE_PRIVATE replaces any earlier content stored under the same guid.
            outputStream = context.openFileOutput(guid, Context.MODE_PRIVATE);
            outputStream.write(jsonInfo.getBytes());
        } catch (Exception e) {
            Log.e("localFile", "cache error:" + e.getMessage() + " context:" + context);
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException ioe) {}
            }
        }
    }

    private static String obfuscatedJson(String httpRespondInfo) {

        String ret = "";
        try {
            String base64Json = Base64Utils.encode(httpRespondInfo.getBytes());
            // Math.random()*25+65 spans 65 up to just under 90, so the cast yields a letter from
            // 'A' to 'Y'.
            ret += (char) (int)(Math.random() * 25 + 65);
            ret += base64Json;
            ret += (char) (int)(Math.random() * 25 + 65);
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }

    public static String getLocalCacheJsonInfo(Context context, String guid) {

        String ret = "";
        FileInputStream inputStream = null;
        try {
            File file = new File(context.getFilesDir(), guid);
            if(!file.exists()) {
                return ret;
            }
            inputStream = context.openFileInput(guid);
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[1024];
            int bytes = 0;
            // Chunks are appended as read, which is enough because Base64 text is single-byte
            // ASCII.
            for (;(bytes = inputStream.read(buffer)) > 0;) {
                builder.append(new String(buffer, 0, bytes));
            }
            ret = builder.toString();
            // Drops the two wrapper letters before decoding. If substring or decode throws, ret
            // still holds the raw file text read above, and that text is returned rather than an
            // empty string.
            ret = new String(Base64Utils.decode(ret.substring(1, ret.length() - 1)));

        } catch (Exception e) {
            Log.e("localFile", "cache error:" + e.getMessage() + " context:" + context);
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns null instead of throwing when content is not JSON object text.
     */
    public static JSONObject isJsonObject(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

}
