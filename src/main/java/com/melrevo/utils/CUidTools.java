/*
 * Supplies identifiers: the Android id via DeviceUtils, a random id made once per process, and a
 * lasting id stored in a private preferences file and cached in a static field. gccUid reads the
 * stored value first. It creates and commits a new id only when none is stored, so the id stays
 * the same across restarts while the stored value remains.
 */
package com.melrevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class CUidTools {
    private static final String startUpId = UUID.randomUUID().toString();

    private static String advertiseId;

    @SuppressLint("HardwareIds")
    public static String androidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    @SuppressLint("HardwareIds")
    public static String androidId(Context context, boolean needOffer) {
        return DeviceUtils.getAndroidId(context, needOffer);
    }

    private static String gccUid;

    public static String gccUid(final Context context) {
        if (gccUid == null) {
            final String gcc_uuid = getStringByKey(context, "id");
            if (TextUtils.isEmpty(gcc_uuid)) {
                // The new id is the current time in milliseconds, a dash, and the first 18 hex
                // characters of a random UUID with its dashes removed.
                gccUid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
                saveSP(context, "id", gccUid);
            } else {
                gccUid = gcc_uuid;
            }
        }
        return gccUid;
    }

    private static void saveSP(Context context, final String key, final String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Empty keys or values are skipped without writing anything.
            SharedPreferences sharedPreferences = context.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, so the id is on disk before gccUid returns.
            editor.commit();
        }

    }

    private static String getStringByKey(Context context, String key) {
        String value;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
            // With "" as the default, a missing key yields "", which gccUid treats as having no
            // id.
            if (sharedPreferences != null && (value = sharedPreferences.getString(key, "")) != null) {
                return value;
            }
        }
        return null;
    }

    /** Random id generated once per process start. */
    public static String getLch() {
        return startUpId;
    }
}
