/*
 * Static bridge between the Cocos2d-x JavaScript layer and the native platform code. Calls from
 * script (login, pay, action) use the shared static mContext, which must be set before any of
 * them. Results flow back through onEvent, onPayBack and onLoginBack. Each of these wraps a code
 * and a payload with buildJson, escapes the JSON for a single-quoted JavaScript string, and queues
 * a guarded window callback on the GL thread.
 */
package com.lannoria.platform;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.MethodWrapper;
import com.lannoria.game.enginejni.impl.ChannelEX;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LannoRiaPlatformJs {

    public final static String TAG = "jjni";

    public  static Context mContext;

    /**
     * Holds the script callback id from the latest login request; each login overwrites it, and it
     * is 0 before any login.
     */
    public static int mLoginLuaFuctionId = 0;

    public static void login(boolean isSilence, int luaFuntionId) {
        ZGLog.i(TAG, "login: " + isSilence+ " " + luaFuntionId);
        mLoginLuaFuctionId = luaFuntionId;
        ChannelEX.login(mContext, isSilence);
    }

    public static void zf(String strParams) {
        pay(strParams);
    }

    public static void pay(String strParams) {
        ZGLog.i(TAG, "Action pay: " + strParams);
        JSONObject ret  =  JSONUtils.string2JSON(strParams);
        // If string2JSON returns null, no payment call is made.
        if (ret != null) {
            try {
                // Every order gets positive_scene = true, and pay_scene_id falls back to scene_id
                // when it is missing or empty; for example, {"scene_id":"7"} is sent with
                // "positive_scene":true and "pay_scene_id":"7" added.
                ret.putOpt("positive_scene", true);
                if (ret.has("scene_id") && TextUtils.isEmpty(ret.optString("pay_scene_id"))) {
                    ret.put("pay_scene_id", ret.optString("scene_id"));
                }
            } catch (Exception e) {
                ZGLog.i(TAG, e.getMessage());
            }
            ZGLog.i(TAG, "Action pay real Json: " + ret.toString());
            PlatEX.pay(mContext, ret.toString());
        }
    }


    public static String action(int type, String strJsonParams) {
        // Dispatches by numeric type to a registered MethodWrapper; a type with no mapping returns
        // the empty string.
        String ret = "";

        MethodWrapper mw = JNIDefine.getMethod(type);
        if (mw != null) {
            ret = mw.invoke(mContext, type, strJsonParams);
        }

        return ret;
    }

    public static String onEvent(final int type, final String strEvent) {
        ZGLog.i(TAG, "OnEvent " + type + ": " + strEvent);

        JSONObject json = buildJson(type, strEvent);
        String retJson = json.toString();

        // Backslashes are doubled first and single quotes escaped second, so the JSON survives
        // inside the single-quoted script literal; escaping quotes first would get their new
        // backslashes doubled as well.
        retJson = retJson.replace("\\","\\\\");
        retJson = retJson.replace("'","\\'");
        final String jsCallStr = String.format("if (typeof window.ZGonEvent ==\"function\") {  window.ZGonEvent('%s')}", retJson);

        // The script is queued to run on the GL surface's thread instead of on the caller's
        // thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
            }
        });

        // Returns the event string unchanged; the script callback runs later, on the queued
        // thread.
        return strEvent;
    }


    public static void onPayBack(int code, String msg){
        ZGLog.i(TAG, "OnEvent onPayBack: " + code+msg);

        JSONObject json = buildJson(code, msg);
        String retJson = json.toString();

        retJson = retJson.replace("\\","\\\\");
        retJson = retJson.replace("'","\\'");
        final String jsCallPayBackStr = String.format("if (typeof window.ZGonPayBack ==\"function\") {  window.ZGonPayBack('%s')}", retJson);
        // Both callback names receive the same payload, and each one is skipped when the page does
        // not define it as a function.
        final String jsCallZFBackStr = String.format("if (typeof window.ZGonZFBack ==\"function\") {  window.ZGonZFBack('%s')}", retJson);

        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsCallPayBackStr);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallZFBackStr);
            }
        });
    }

    /**
     * Wraps a code and a payload as {"type","result"}: a result of {"a":1} is embedded as an
     * object, an empty result becomes {}, and non-JSON text such as ok is kept as the string "ok".
     */
    private static JSONObject buildJson(int type, String result) {
        JSONObject ret = null;
        try {
            ret = new JSONObject(result);
        } catch (Exception e) {
            ZGLog.i(TAG, "result：" + result + " error:" + e.getMessage());

        }
        if (ret == null && TextUtils.isEmpty(result)) {
            ret = new JSONObject();
        }
        JSONObject json = new JSONObject();

        try {
            json.put("type", type);
            json.put("result", ret != null ? ret: result);
        } catch (JSONException e) {

        }
        return json;

    }

    public static void onLoginBack(int status, String strData) {

        ZGLog.i(TAG, "OnEvent onLoginBack: " + status+strData);

        JSONObject json = buildJson(status, strData);
        String retJson = json.toString();

        retJson = retJson.replace("\\","\\\\");
        retJson = retJson.replace("'","\\'");
        final String jsCall = String.format("if (typeof window.ZGonLoginBack ==\"function\") {  window.ZGonLoginBack('%s')}", retJson);

        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsCall);
            }
        });
    }
}
