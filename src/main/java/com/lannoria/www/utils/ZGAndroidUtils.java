/*
 * Device helpers: one lets a window lay out into the short-edge display cutout, and another
 * derives a device identifier by trying several sources in turn and caching the first non-empty
 * one. OAID and GAID values are fetched through FunctionExtProxy and kept in static fields once a
 * usable value arrives. The identifier chain falls back to BaseUtils.md5Str of that cached OAID.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lannoria.www.zgsdk.function.FunctionExtProxy;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.CUidTools;

import java.lang.reflect.Field;

public class ZGAndroidUtils {

    static String mOaid = "";
    static String mGaid = "";
    public static void setDisplayCutoutMode(Window window) {
        // The field and the constant are reached by reflection rather than direct reference. Any
        // failure is only logged, and because setAttributes comes last, the window then keeps its
        // old attributes.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                Class cls = layoutParams.getClass();
                Field field = cls.getDeclaredField("layoutInDisplayCutoutMode");
                cls = WindowManager.LayoutParams.class;
                field.set(layoutParams, cls.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null));
                window.setAttributes(layoutParams);
            } catch (Exception e) {
                Log.i("utils", "mode:" + e.getMessage());
            }
        }
    }

    /**
     * Holds the cached identifier shared by both matchUserTag overloads. Once it is non-empty, it
     * is returned without querying any source again.
     */
    static String userTag = "";

    @Deprecated
    public static String matchUserTag(Context context){
        if(!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            userTag = AndroidUtils.getImeiDirectly(context);
            if (!TextUtils.isEmpty(userTag)) {
                return userTag;
            }
        }
        userTag = CUidTools.androidId(context);
        if(!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        userTag = BaseUtils.md5Str(getOaid(context));
        if(!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        return "";
    }
    /**
     * Tries the IMEI (only below Android 10), then the Android ID, then the hashed OAID, writing
     * each result into userTag so the first non-empty one sticks. gotAndroidId is passed only to
     * the first two sources. If all are empty, nothing useful is cached and the next call tries
     * again.
     */
    public static String matchUserTag(Context context,boolean gotAndroidId){
        if(!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            userTag = AndroidUtils.getImeiDirectly(context,gotAndroidId);
            if (!TextUtils.isEmpty(userTag)) {
                return userTag;
            }
        }
        userTag = CUidTools.androidId(context,gotAndroidId);
        if(!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        userTag = BaseUtils.md5Str(getOaid(context));
        if(!TextUtils.isEmpty(userTag)){
            return userTag;
        }
        return "";
    }

    public static String getOaid(Context context) {
        String value = "";
        // The proxy is queried only while nothing is cached. A null, empty or literal "null"
        // result is ignored, so the cache stays empty and the next call queries again.
        if(TextUtils.isEmpty(mOaid)){
            value = (String) FunctionExtProxy.getInstance().doAction(context, FunctionType.GET_OAID, null);
        }
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            mOaid = value;
        }
        Log.d("OADI_TAG", "OADI:" + mOaid);
        return mOaid;
    }

    public static String getGaid(Context context) {
        String value = "";
        // Follows the same caching rule as getOaid, using its own field.
        if(TextUtils.isEmpty(mGaid)){
            value = (String) FunctionExtProxy.getInstance().doAction(context, FunctionType.GET_GAID, null);
        }
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            mGaid = value;
        }
        Log.d("GAID_TAG", "GADI:" + mGaid);
        return mGaid;
    }

}
