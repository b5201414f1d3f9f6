/*
 * Persists a JSON string in app-private storage and reads it back. Writing Base64-encodes the text
 * and adds a random capital letter at each end. Reading strips exactly one character from each end
 * and decodes. The file name passed to the save and load calls must match, and every failure is
 * swallowed so the caller only sees an empty or unchanged result.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.security.Base64Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class LocalFileHelper {
    public static void localizationOfJsonInfo(Context context, String jsonInfo, String sdkResponseFileName) {
        FileOutputStream outputStream = null;
        try {
            // An empty encoding, which also happens when encoding fails, returns before the file
            // is opened, so any earlier cached file is kept.
            String obfuscatedJson = obfuscatedJson(jsonInfo);
            if (TextUtils.isEmpty(obfuscatedJson)) {
                return;
            }
            // MODE_PRIVATE replaces the previous contents of the file rather than appending to
            // them.
            outputStream = context.openFileOutput(sdkResponseFileName, Context.MODE_PRIVATE);
            outputStream.write(obfuscatedJson.getBytes());
        } catch (Exception e) {
            //nothing to do
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    //nothing to do
                }
            }
        }
    }

    // Base64 编码后首尾各加一个随机大写字母
    private static String obfuscatedJson(String originJson){
        String rbase64="";
        String origin64="";
        try {
            origin64 = Base64Utils.encode(originJson.getBytes());
            // Math.random()*25+65 ranges from 65 to just under 90, and the cast truncates it, so
            // each wrapper letter is one of A through Y.
            rbase64=(char)(Math.random()*25+65)+origin64+(char)(Math.random()*25+65);
        }catch (Exception e){
            //nothing to do
        }

        return rbase64;
    }

    public static String getLocalCacheJsonInfo(Context context, String sdkResponseFileName) {
        String info = "";
        FileInputStream inputStream = null;
        try {
            File futureStudioIconFile = new File(context.getFilesDir(), sdkResponseFileName);
            if (!futureStudioIconFile.exists()) {
                return info;
            }
            inputStream = context.openFileInput(sdkResponseFileName);
            int len = 0;
            StringBuilder sbJson = new StringBuilder("");
            byte[] buf = new byte[1024];
            // Each chunk is decoded separately with the default charset, which is fine for the
            // ASCII Base64 text this class writes.
            while ((len = inputStream.read(buf)) > 0) {
                sbJson.append(new String(buf, 0, len));
            }
            String base64Json = sbJson.toString();
            // The raw text is kept first, so if stripping or decoding throws, the wrapped Base64
            // string is returned. An empty file makes substring(1, -1) throw and returns "".
            info = base64Json;
            base64Json = base64Json.substring(1, base64Json.length() - 1);
            byte[] decode = Base64Utils.decode(base64Json);
            info = new String(decode);
        } catch (Exception e) {
            //nothing to do
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Returns the parsed object, or null when the text is not a JSON object, including null or
     * empty input.
     */
    public static JSONObject isJsonObject(String jsonInfo) {
        JSONObject json;
        try {
            json = new JSONObject(jsonInfo);
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}
