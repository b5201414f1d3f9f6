/*
 * Bridges ad requests from the game engine or an H5 web view to AdManager, and turns each
 * asynchronous result into a flat JSON reply. Each entry point parses a JSON string and hands it
 * to AdManager. In the IAProxyCallBack it builds a reply with os, placementId, placementSubId,
 * adType, ret and msg. The fromH5 flag in the returned gameExtra picks the route. For H5 the reply
 * goes, with double quotes backslash-escaped, to a web view callback that JsAsyncEvents holds
 * under a per-call key; otherwise a JNIEvent event carries the raw JSON. Before display, rect
 * coordinates given at a design resolution are scaled to the real screen and flipped vertically.
 */
package com.lannoria.game.enginejni.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lannoria.game.activitycenter.JsAsyncEvents;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.ibase.IZGCallback;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsEX {

    private static String TAG = "AExt";

    /**
     * Set to the request time whenever displayAd passes its game-switch guard; requests dropped by
     * that guard leave it unchanged.
     */
    private static long mAdLastClickTime = 0;

    // <-------------------------------------ads 通用广告对外接口----------------------------------------->

    public static void registerAdEvent(Context context, String jsonEventStr) {

        // A null context or an empty string returns before parsing, so nothing is registered;
        // malformed JSON is caught below and only printed.
        if (null == context ||
                TextUtils.isEmpty(jsonEventStr)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(jsonEventStr);
            AdManager.instance.registerAdEvent(context, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报原生广告点击
     *
     * @param context
     * @param jsonStr 广告数据
     */
    public static void clickNativeJsonAd(Context context, String jsonStr) {
        // Forwarded as is; unlike the other entry points it neither parses the string nor routes a
        // result back.
        AdManager.instance.clickNativeJsonAd(context, jsonStr);
    }

    //获取广告信息
    public static String getAdInfo(final Context context, String jsonStr) {
        // AdManager answers synchronously, so the same string both feeds any pending web view
        // callback and is returned to the caller.
        String adStr = AdManager.instance.getAdInfo(context, jsonStr);
        IZGCallback callback = JsAsyncEvents.getWebViewCallback(JNIDefine.GET_AD_INFO);
        if (callback != null && adStr != null) {
            // Each double quote becomes backslash-quote before delivery, the same escaping every
            // web view reply here uses. Removing the callback afterwards means each GET_AD_INFO
            // registration is answered once, while a null adStr leaves it registered.
            callback.onFinished(adStr.replace("\"", "\\\""));
            JsAsyncEvents.removeWebViewCallback(JNIDefine.GET_AD_INFO);
        }
        return adStr;
    }

    public static void removeAd(Context context, String data) {
        JSONObject jsonData = JSONUtils.string2JSON(data);
        AdManager.instance.removeAd(context, jsonData, new IAProxyCallBack() {
            @Override
            public void onFinish(int ret, int adType, JSONObject gameExtra, Object message) {
                ZGLog.e(TAG, Arrays.asList(ret, adType, gameExtra, message).toString());
                try {
                    // placementId and placementSubId are echoed from gameExtra; optString yields
                    // an empty string when a key is missing.
                    String placementId = gameExtra.optString("placementId");
                    String placementSubId = gameExtra.optString("placementSubId");
                    JSONObject jsonObject = new ZGJsonBuilder().
                            add("os", 1).
                            add("placementId", placementId).
                            add("placementSubId", placementSubId).
                            add("adType", adType).
                            build();
                    // On success the code and message come from the message object, with
                    // adEventCode defaulting to 6, msg to success and serialNum to empty. Any
                    // other ret is reported as code 6 with msg failure.
                    if (ret == 1) {

                        if (message instanceof JSONObject) {
                            JSONObject obj = (JSONObject) message;
                            jsonObject.putOpt("ret", obj.optInt("adEventCode", 6));
                            jsonObject.putOpt("msg", obj.optString("msg", "success"));
                            jsonObject.putOpt("serialNum", obj.optString("serialNum", ""));
                        }

                    } else {
                        jsonObject.putOpt("ret", 6);
                        jsonObject.putOpt("msg", "failure");
                    }

                    // fromH5 must be present and true. Otherwise the result goes to the engine as
                    // AD_SHOW_RESULT_EVENT, the same event displayAd uses.
                    boolean isFromH5 = gameExtra.has("fromH5") && gameExtra.optBoolean("fromH5");

                    if (isFromH5) {
                        IZGCallback callback = JsAsyncEvents.getWebViewCallback(JNIDefine.REMOVE_AD);
                        // With no web view callback registered under REMOVE_AD the result is
                        // dropped; there is no fallback to the JNI event.
                        if (callback != null) {
                            callback.onFinished(jsonObject.toString().replace("\"", "\\\""));
                            JsAsyncEvents.removeWebViewCallback(JNIDefine.REMOVE_AD);
                        }
                    } else {
                        JNIEvent.onEvent(JNIEvent.AD_SHOW_RESULT_EVENT, jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    // <-------------------------------------ads 通用广告对外接口----------------------------------------->
    public static void checkAdState(Context context, String jsonStr) {
        JSONObject jsonObject = JSONUtils.string2JSON(jsonStr);

        AdManager.instance.checkAdState(context, jsonObject, new IAProxyCallBack() {
            @Override
            public void onFinish(int ret, int adType, JSONObject gameExtra, Object messageOp) {
                ZGLog.e(TAG, Arrays.asList(ret, adType, gameExtra, messageOp).toString());
                try {
                    String placementId = gameExtra.optString("placementId");
                    String placementSubId = gameExtra.optString("placementSubId");

                    // callbackExtra from gameExtra is echoed in the reply, and nativeAdStyle is
                    // added only when gameExtra carries it.
                    JSONObject callbackExtra = gameExtra.optJSONObject("callbackExtra");
                    JSONObject jsonObject = new ZGJsonBuilder().
                            add("os", 1).
                            add("placementId", placementId).
                            add("placementSubId", placementSubId).
                            add("adType", adType).
                            add("callbackExtra", callbackExtra).
                            build();
                    if (gameExtra.has("nativeAdStyle")) {
                        jsonObject.putOpt("nativeAdStyle", gameExtra.optInt("nativeAdStyle"));
                    }

                    // Codes here differ from display and remove: ready is 1 and not ready is 2.
                    // The failure msg appends messageOp's string form, e.g. failure:null when it
                    // is null.
                    if (ret == 1) {

                        jsonObject.putOpt("ret", 1);
                        jsonObject.putOpt("msg", "success");

                    } else {

                        jsonObject.putOpt("ret", 2);
                        jsonObject.putOpt("msg", "failure:" + messageOp);
                    }

                    // H5走回调或者oldJNI回调

                    boolean isFromH5 = gameExtra.has("fromH5") && gameExtra.optBoolean("fromH5") ? true : false;
                    ZGLog.d(TAG, "isFromH5" + isFromH5);
                    // H5 replies go to the CHECK_AD_STATE callback, which is removed after one
                    // delivery; engine callers get AD_HAS_READY_EVENT instead.
                    if (isFromH5) {
                        IZGCallback callback = JsAsyncEvents.getWebViewCallback(JNIDefine.CHECK_AD_STATE);
                        if (callback != null) {
                            ZGLog.d(TAG, "callback != null");
                            callback.onFinished(jsonObject.toString().replace("\"", "\\\""));
                            JsAsyncEvents.removeWebViewCallback(JNIDefine.CHECK_AD_STATE);
                        }
                    } else {
                        JNIEvent.onEvent(JNIEvent.AD_HAS_READY_EVENT, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void displayAd(Context context, String jsonStr) {

        long now = System.currentTimeMillis();
        // Requests arriving less than 2 s after PlatEX.switchGameTime are dropped with no callback
        // at all. With a switch at 10,000 ms, a call at 11,500 ms is 1,500 ms later and returns
        // here, while one at 12,000 ms proceeds. A switch time equal to or after now does not
        // block.
        boolean noSwitching = now > PlatEX.switchGameTime && (now - PlatEX.switchGameTime) < 2 * 1000L;

        if (noSwitching) {
            ZGLog.e("ads", "广告跟切换游戏时间相差太短");
            // 如果切换游戏时间小余 2s
            return;
        }

        mAdLastClickTime = now;

        JSONObject jsonObject = JSONUtils.string2JSON(jsonStr);


        // Scaling happens before AdManager sees the request, so with fitMode 0 AdManager receives
        // real-screen pixels rather than design units.
        jsonObject = transLandscapeCoordinate(context, jsonObject);
        ZGLog.e(TAG, "转换后：" + jsonObject);
        AdManager.instance.displayAd(context, jsonObject, new IAProxyCallBack() {
            @Override
            public void onFinish(int ret, int adType, JSONObject gameExtra, Object messageOp) {

                ZGLog.e("ads", Arrays.asList(ret, adType, gameExtra, messageOp).toString());
                try {
                    String placementId = gameExtra.optString("placementId");
                    String placementSubId = gameExtra.optString("placementSubId");
                    JSONObject jsonObject = new ZGJsonBuilder().
                            add("os", 1).
                            add("placementId", placementId).
                            add("placementSubId", placementSubId).
                            add("adType", adType).
                            build();
                    // Same code mapping as removeAd, plus nativeAdData and nativeIconData, which
                    // are copied through when the message holds them as JSON objects.
                    if (ret == 1) {
                        if (messageOp instanceof JSONObject) {
                            JSONObject obj = (JSONObject) messageOp;
                            jsonObject.putOpt("ret", obj.optInt("adEventCode", 6));
                            jsonObject.putOpt("msg", obj.optString("msg", "success"));
                            jsonObject.putOpt("serialNum", obj.optString("serialNum", ""));
                            if (obj.optJSONObject("nativeAdData") != null) {
                                jsonObject.putOpt("nativeAdData", obj.optJSONObject("nativeAdData"));
                            }
                            if (obj.optJSONObject("nativeIconData") != null) {
                                jsonObject.putOpt("nativeIconData", obj.optJSONObject("nativeIconData"));
                            }
                        }
                    } else {
                        jsonObject.putOpt("ret", 6);
                        jsonObject.putOpt("msg", "failure");
                    }

                    boolean isFromH5 = gameExtra.has("fromH5") && gameExtra.optBoolean("fromH5") ? true : false;

                    // H5走回调或者oldJNI回调
                    if (isFromH5) {
                        IZGCallback callback = JsAsyncEvents.getWebViewCallback(JNIDefine.DISPLAY_AD);
                        if (callback != null) {
                            callback.onFinished(jsonObject.toString().replace("\"", "\\\""));

                            // The web view callback stays registered unless the code is 6, 3 or 2,
                            // so a later onFinish for this display with any other code can still
                            // reach it.
                            int ret2 = jsonObject.optInt("ret", 6);
                            if (ret2 == 6 || ret2 == 3 || ret2 == 2) {
                                JsAsyncEvents.removeWebViewCallback(JNIDefine.DISPLAY_AD);
                            }
                        }
                    } else {
                        JNIEvent.onEvent(JNIEvent.AD_SHOW_RESULT_EVENT, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Mutates and returns the same request object. The rect is read as design-resolution x, y,
     * width and height, and fitMode decides whether it is scaled, only tagged, or left alone.
     * Without a rect the request passes through untouched.
     */
    private static JSONObject transLandscapeCoordinate(Context context, final JSONObject jsonObject) {
        // 根据设计分辨率 转换成模板所在的实际分辨率
        JSONObject rectJSONObject = jsonObject.optJSONObject("rect");

        if (rectJSONObject == null) {
            return jsonObject;
        }

        // 广告坐标
        int adX = rectJSONObject.optInt("x");
        int adY = rectJSONObject.optInt("y");
        int adW = rectJSONObject.optInt("width");
        int adH = rectJSONObject.optInt("height");


        // Design size defaults to 1280x720, and real size defaults to the display metrics' pixel
        // size unless the request supplies realWidth and realHeight.
        int designWidth = jsonObject.optInt("designWidth", 1280);
        int designHeight = jsonObject.optInt("designHeight", 720);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // 真实的窗口大小
        int realWidth = jsonObject.optInt("realWidth", dm.widthPixels);
        int realHeight = jsonObject.optInt("realHeight", dm.heightPixels);

        // 默认0  0:按设计分辨率转换坐标 1: 标记rect的type 2: 不转换
        int fitMode = jsonObject.optInt("fitMode", 0);

        if (fitMode == 1) {

            try {
                // fitMode 1 leaves the numbers as given and only marks the rect with type 1.
                rectJSONObject.put("type", 1);
                jsonObject.put("rect", rectJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (fitMode == 2) {
            return jsonObject;
        } else {
            // hw compares the screen to a fixed 16:9, not to the design size. A screen 1080 high
            // and 1440 wide gives 17280 / 12960 = 1.33 and takes the width-ratio branch, while
            // 1080 by 2340 gives 0.82 and takes the height ratio.
            double hw = realHeight * 16 / (realWidth * 9.0);
            ZGLog.e(TAG, "hw：" + hw);

            int adNewX = 0;
            int adNewY = 0;
            int adNewW = 0;
            int adNewH = 0;

            // At 16:9 or wider, both axes scale by the height ratio: design 1280x720 to 1920x1080
            // multiplies x, y, width and height by 1.5.
            if (hw == 1 || hw < 1) {
                // 按照高的比例
                adNewW = adW * realHeight / designHeight;
                // Multiplying before dividing keeps precision, but the result still truncates
                // toward zero, e.g. 333 * 1080 / 720 = 499.
                adNewH = adH * realHeight / designHeight;
                adNewX = adX * realHeight / designHeight;
                adNewY = adY * realHeight / designHeight;
            } else {
                // 按照宽的比例

                adNewW = adW * realWidth / designWidth;
                // The width ratio applies to screens narrower than 16:9. Design 1280 to real 1440
                // scales by 1.125, so x 100 becomes 112 after truncation.
                adNewH = adH * realWidth / designWidth;
                adNewX = adX * realWidth / designWidth;
                adNewY = adY * realWidth / designWidth;
            }

            // 反转Y坐标
            adNewY = realHeight - adNewY - adNewH;

            // The flip above measures y from the opposite screen edge. On a 1080-high screen a
            // rect scaled to y 150 with height 300 becomes y 630, keeping its 150-pixel gap to the
            // other edge.
            try {
                rectJSONObject.put("x", adNewX);
                rectJSONObject.put("y", adNewY);
                rectJSONObject.put("width", adNewW);
                rectJSONObject.put("height", adNewH);
                // The rect is updated in place, so putting it back under rect re-stores the same
                // object.
                jsonObject.put("rect", rectJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            ZGLog.e(TAG, Arrays.asList(adW, adH, adX, adY, realWidth, realHeight, adNewW, adNewH, adNewX, adNewY).toString());
        }
        return jsonObject;
    }

}
