/*
 * Null-tolerant readers over org.json objects. Each getter checks the object, the key and the
 * key's presence through checkParams, then reads the value. When the check fails or the value has
 * the wrong type, it returns a fixed default: 0, an empty string, false, or a new empty object or
 * array. Further helpers parse a JSON string, copy an object into a map, and turn a URL query
 * string into an object of string values.
 */
package com.melrevo.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * A null object, a null or empty key, or an absent key each make the getters skip reading and
     * return their default.
     */
    private static boolean checkParams(JSONObject jsonObject, String key) {
        return jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key);
    }

    public static int getInt(JSONObject jsonObject, String key) {
        int value = 0;
        if (checkParams(jsonObject, key)) {
            try {
                // A value that is present but not convertible to int, such as a non-numeric string
                // or JSON null, raises JSONException and leaves 0.
                value = jsonObject.getInt(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    public static String getString(JSONObject jsonObject, String key) {
        String value = "";
        if (checkParams(jsonObject, key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        boolean value = false;
        if (checkParams(jsonObject, key)) {
            try {
                value = jsonObject.getBoolean(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    public static double getDouble(JSONObject jsonObject, String key) {
        double value = 0;
        if (checkParams(jsonObject, key)) {
            try {
                value = jsonObject.getDouble(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    public static long getLong(JSONObject jsonObject, String key) {
        long value = 0;
        if (checkParams(jsonObject, key)) {
            try {
                value = jsonObject.getLong(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject value = new JSONObject();
        if (checkParams(jsonObject, key)) {
            try {
                value = jsonObject.getJSONObject(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    public static Object getObject(JSONObject jsonObject, String key) {
        // The default is the Integer 0 rather than null, so callers cannot tell a missing key from
        // a stored 0.
        Object value = 0;
        if (checkParams(jsonObject, key)) {
            try {
                value = jsonObject.get(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray value = new JSONArray();
        if (checkParams(jsonObject, key)) {
            try {
                value = jsonObject.getJSONArray(key);
            } catch (JSONException ignored) {
            }
        }
        return value;
    }

    /**
     * Null or empty input returns null, while non-empty text that does not parse returns an empty
     * JSONObject.
     */
    public static JSONObject string2JSON(String strJson) {
        JSONObject value = null;
        if (!TextUtils.isEmpty(strJson)) {
            try {
                value = new JSONObject(strJson);
            } catch (JSONException e) {
                value = new JSONObject();
            }
        }
        return value;
    }

    public static Map<String, Object> JSON2Map(JSONObject jsonObject) {
        Map<String, Object> value = new HashMap<>();
        if (jsonObject != null) {
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // opt returns the raw value, so nested objects and arrays stay JSONObject and
                // JSONArray instances rather than becoming maps.
                value.put(key, jsonObject.opt(key));
            }
        }
        return value;
    }

    public static JSONObject parseHttpParams(String httpUrl) {
        if (!TextUtils.isEmpty(httpUrl)) {
            int index = httpUrl.indexOf("?");
            if (index > -1) {
                JSONObject object = new JSONObject();
                // Everything after the first '?' is split on '&'. A URL ending in '?' yields an
                // empty object, and any '#' fragment stays inside the last value.
                String[] params = httpUrl.substring(index + 1).split("&");
                String[] args;
                for (int i = 0; i < params.length; i++) {
                    // For 'a=1&b&c=2=3' this gives a='1' and c='2': 'b' splits to one element and
                    // is skipped, as 'a=' would be, because split drops the trailing empty part.
                    // Text after a second '=' is dropped, a repeated key keeps its last value, and
                    // values stay undecoded strings.
                    args = params[i].split("=");
                    // skip parameters without a value
                    if (args.length < 2) {
                        continue;
                    }
                    try {
                        object.putOpt(args[0], args[1]);
                    } catch (JSONException ignored) {
                    }
                }
                return object;
            }
        }
        return null;
    }
}
