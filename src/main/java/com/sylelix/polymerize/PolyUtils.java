/*
 * Static helpers shared by the ad layer. Two process-wide concurrent maps are keyed by placement
 * id: one holds an ads name per placement and one holds a CyPolyInfo per placement. Thin wrappers
 * over ThreadUtils sit alongside JSON and string helpers and screen-geometry math. getLayoutParam
 * scales a rect given in a 1280x720 reference space to the real display, and
 * getWindowManagerLayoutParam turns that result into window parameters. notifyAdTypeAdded gathers
 * every configured plugin's cached ad types on a work thread and publishes them, with the new
 * type, through onNewAd onto an event bus.
 */
package com.sylelix.polymerize;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sylelix.polymerize.base.IPolyPlugin;
import com.sylelix.polymerize.bean.CyPolyInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.WINDOW_SERVICE;

public class PolyUtils {
    public static long remainTime;
    /**
     * Placement id to ads name. A ConcurrentHashMap rejects null keys and values, which the
     * emptiness checks in the add, remove and contain helpers keep away from it.
     */
    private static ConcurrentHashMap<String, String> mSubAdsCache = new ConcurrentHashMap<>();
    /**
     * Placement id to CyPolyInfo, filled by addAdInfo and emptied entry by entry through
     * removeAdInfo; null ids and values are filtered before any map call.
     */
    private static ConcurrentHashMap<String, CyPolyInfo> mAdHelperMap = new ConcurrentHashMap<>();

    public static boolean containSubAdsCache(String placementId) {
        if (TextUtils.isEmpty(placementId)) return false;
        return mSubAdsCache.containsKey(placementId);
    }

    /**
     * Returns the removed ads name, or null for an empty id or an id that is not cached.
     */
    public static String removeSubAdsCache(String placementId) {
        if (TextUtils.isEmpty(placementId)) return null;
        if (mSubAdsCache.containsKey(placementId)) {
            return mSubAdsCache.remove(placementId);
        }
        return null;
    }

    /**
     * An empty id or name is logged and dropped; an existing entry for the same id is overwritten.
     */
    public static void addSubAdsCache(String placementId, String adsName) {
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(adsName)) {
            ZGLog.e("ZGAdInfo", "参数错误");
            return;
        }
        mSubAdsCache.put(placementId, adsName);
    }

    /**
     * Inverts the cache into ads name to array of placement ids: {p1:A, p2:A, p3:B} becomes
     * {"A":["p1","p2"],"B":["p3"]}, with order following map iteration. The hit loop stops the
     * same id from being appended twice under one name.
     */
    public static String getSubAdsCache() {
        Set<Map.Entry<String, String>> entrySet = mSubAdsCache.entrySet();
        JSONObject cacheResult = new JSONObject();
        for (Map.Entry<String, String> entry : entrySet) {
            try {
                String adsName = entry.getValue();
                String alias = entry.getKey();
                if (TextUtils.isEmpty(adsName) || TextUtils.isEmpty(alias)) {
                    continue;
                }
                if (cacheResult.has(adsName)) {
                    JSONArray array = cacheResult.getJSONArray(adsName);
                    boolean hit = false;
                    for (int i = 0; i < array.length(); i++) {
                        Object object = array.get(i);
                        if (alias.equals(String.valueOf(object))) {
                            hit = true;
                        }
                    }
                    if (!hit) {
                        array.put(alias);
                    }
                } else {
                    cacheResult.put(adsName, new JSONArray().put(alias));
                }
            } catch (Exception e) {
                // Any JSON failure abandons the whole result and returns null rather than a
                // partial object.
                return null;
            }
        }
        return cacheResult.toString();
    }

    private static String TAG = "ads_v6";


    /**
     * Null for an empty or unknown id; containsKey and get are two separate reads, so a removal
     * between them on another thread also yields null.
     */
    public static CyPolyInfo getAdInfo(String placementId) {
        ZGLog.i(TAG, "getAdInfo");
        if (TextUtils.isEmpty(placementId)) return null;
        if (mAdHelperMap.containsKey(placementId)) {
            return mAdHelperMap.get(placementId);
        }
        return null;
    }

    public static boolean containsAdInfo(String placementId) {
        if (TextUtils.isEmpty(placementId)) return false;
        return mAdHelperMap.containsKey(placementId);
    }

    public static CyPolyInfo removeAdInfo(String placementId) {
        // The log expression tests emptiness first so containsKey never receives null, which
        // ConcurrentHashMap would reject with a NullPointerException.
        ZGLog.i(TAG, "removeAdInfo , contain:" + (!TextUtils.isEmpty(placementId) && mAdHelperMap.containsKey(placementId)));
        if (TextUtils.isEmpty(placementId)) return null;
        if (mAdHelperMap.containsKey(placementId)) {
            return mAdHelperMap.remove(placementId);
        }
        return null;
    }

    /**
     * Replaces any previous CyPolyInfo for the id; the log line records whether one already
     * existed.
     */
    public static void addAdInfo(String placementId, CyPolyInfo zgAdSdk) {
        if (TextUtils.isEmpty(placementId) || zgAdSdk == null) {
            ZGLog.e("ZGAdInfo", "参数错误");
            return;
        }
        ZGLog.i(TAG, "addAdInfo , contain:" + mAdHelperMap.containsKey(placementId));
        mAdHelperMap.put(placementId, zgAdSdk);
    }


    /**
     * The thread helpers pass their runnable and delay straight to ThreadUtils with no checks of
     * their own.
     */
    public static void runOnMainThread(Runnable thread) {
        ThreadUtils.runOnMainThread(thread);
    }

    public static void runOnMainThread(Runnable thread, long delay) {
        ThreadUtils.runOnMainThread(thread, delay);
    }

    public static void runOnWorkThread(Runnable thread) {
        ThreadUtils.runOnWorkThread(thread);
    }

    public static void runOnWorkThread(Runnable thread, long delay) {
        ThreadUtils.runOnWorkThread(thread, delay);
    }

    public static void executeRunnable(final Runnable run) {
        ThreadUtils.executeRunnable(run);
    }

    public static void removeOnWorkThread(Runnable runnable) {
        ThreadUtils.removeOnWorkThread(runnable);
    }

    /**
     * Silently skips a null object, an empty key or a null value, and logs instead of throwing
     * when put fails, for example on a NaN or infinite double.
     */
    public static void putJsonDataSafety(JSONObject jsonObject, String key, Object value) {
        if (null == jsonObject || TextUtils.isEmpty(key) || null == value) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            ZGLog.e(TAG, "ignore error:" + e.getMessage());
        }
    }

    /**
     * True only on the thread that owns the main Looper.
     */
    public static boolean isUIThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        return mainThread == Thread.currentThread();
    }

    /**
     * Also treats the literal text "null", as String.valueOf gives for a null reference, as empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * Null, empty or "null" gives "". Otherwise each replace is one left-to-right pass over
     * non-overlapping matches: "a=b|c#d" becomes "a:b_c_d", and "@@@@@@" becomes "@@@@", not "@@".
     */
    public static String isFixMsg(String msg) {
        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            if (msg.contains("=")) {
                msg = msg.replace("=", ":");
            }

            if (msg.contains("@@@")) {
                msg = msg.replace("@@@", "@@");
            }

            if (msg.contains("___")) {
                msg = msg.replace("___", "__");
            }

            if (msg.contains("|")) {
                msg = msg.replace("|", "_");
            }

            if (msg.contains("#")) {
                msg = msg.replace("#", "_");
            }

            return msg;
        } else {
            return "";
        }
    }


    /**
     * Catches Throwable, so linkage errors while loading also count as absent. A class that is
     * found is also initialised by Class.forName.
     */
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    /**
     * The margins set the view's offset inside its FrameLayout; the gravity value is the same for
     * every call.
     */
    public static FrameLayout.LayoutParams buildLayoutParams(int width, int height, int left, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = 51;
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    public static int dip2px(Activity Activity, float dpValue) {
        float scale = Activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    /**
     * Real display size in pixels from getRealMetrics, without removing system decorations. If the
     * reflective path fails, both entries stay 0.
     */
    public static int[] getScreenWH(final Activity activity) {
        int phoneWidth = 0, phoneHeight = 0;
        WindowManager wm = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            phoneWidth = dm.widthPixels;
            phoneHeight = dm.heightPixels;
        } else {
            // getRealMetrics is hidden before API 17, so call it by reflection
            try {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metricsQ = new DisplayMetrics();
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metricsQ);
                phoneWidth = metricsQ.widthPixels;
                phoneHeight = metricsQ.heightPixels;
            } catch (Exception e) {
                ZGLog.w("ala", "Exception", e);
            }
        }
        return new int[]{phoneWidth, phoneHeight};
    }


    //根据原始位置参数获取相应分辨率
    public static JSONObject getLayoutParam(final Activity activity, JSONObject jsonParam) {
        // Returns null unless the input has a "rect" object; a missing x, y, width or height
        // inside it reads as 0.
        if (jsonParam == null || jsonParam.optJSONObject("rect") == null) return null;
        ZGLog.e(TAG, "位置参数:" + jsonParam.toString());
        JSONObject obj = jsonParam.optJSONObject("rect");
        int originalX = obj.optInt("x");//1280
        int originalY = obj.optInt("y");//720
        int originalWidth = obj.optInt("width");
        int originalHeight = obj.optInt("height");
        //得到当前手机的宽高
        int phoneWidth, phoneHeight;
        WindowManager wm = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            phoneWidth = dm.widthPixels;
            phoneHeight = dm.heightPixels;
        } else {
            // getRealMetrics is hidden before API 17, so call it by reflection
            try {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metricsQ = new DisplayMetrics();
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metricsQ);
                phoneWidth = metricsQ.widthPixels;
                phoneHeight = metricsQ.heightPixels;
            } catch (Exception e) {
                ZGLog.w("ala", "Exception", e);
                phoneWidth = phoneHeight = 0;
            }
        }

        ZGLog.e(TAG, "phoneWidth：" + phoneWidth + " ; phoneHeight:" + phoneHeight);
        // Compares the screen to 16:9: 1 means exactly 16:9, below 1 means relatively wider, above
        // 1 means relatively taller. A width of 0 from the failed path makes hw NaN, so both
        // comparisons fail, the else branch runs, and every value ends up 0.
        double hw = (double) (phoneHeight * 16) / (phoneWidth * 9);
        ZGLog.e(TAG, "hw：" + hw);
        //按照原始layout输入设置自适应
        int adjustWidth = 0, adjustHeight = 0, adjustX = 0, adjustY = 0;
        // Wide or exact 16:9 screens stretch each axis on its own. At 1920x1080, a rect x=100,
        // y=50, w=200, h=100 becomes x=150, y=75, w=300, h=150.
        if (hw == 1 || hw < 1) {
            adjustWidth = originalWidth * phoneWidth / 1280;
            adjustHeight = originalHeight * phoneHeight / 720;
            adjustX = originalX * phoneWidth / 1280;
            adjustY = originalY * phoneHeight / 720;
        } else {
            // Screens taller than 16:9 scale both axes by width alone, so the rect keeps its
            // proportions and the 720 reference height maps to less than the real height.
            adjustWidth = originalWidth * phoneWidth / 1280;
            adjustHeight = originalHeight * phoneWidth / 1280;
            adjustX = originalX * phoneWidth / 1280;
            adjustY = originalY * phoneWidth / 1280;
        }
        // Turns a y measured from the bottom edge into a top offset: with the 1920x1080 example,
        // 1080 - 75 - 150 = 855.
        adjustY = phoneHeight - adjustY - adjustHeight;
        ZGLog.e(TAG, "width：" + adjustWidth + " ; height：" + adjustHeight + " ; x：" + adjustX + " ; y：" + adjustY);
        JSONObject objLayoutParam = null;
        try {
            objLayoutParam = new JSONObject();
            objLayoutParam.put("x", adjustX);
            objLayoutParam.put("y", adjustY);
            objLayoutParam.put("width", adjustWidth);
            objLayoutParam.put("height", adjustHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return objLayoutParam;
    }


    //得到layout参数
    public static WindowManager.LayoutParams getWindowManagerLayoutParam(final Activity activity, JSONObject postion) {
        // Null whenever getLayoutParam returns null. Otherwise the window is non-focusable, and
        // non-touch-modal so touches outside the scaled rect reach the windows behind it.
        WindowManager.LayoutParams mLayoutParams = null;
        JSONObject param = getLayoutParam(activity, postion);
        if (param != null) {
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mLayoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParams.width = param.optInt("width");
            mLayoutParams.height = param.optInt("height");
            mLayoutParams.x = param.optInt("x");
            mLayoutParams.y = param.optInt("y");
            mLayoutParams.format = PixelFormat.RGBA_8888;
        }
        return mLayoutParams;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Reads the current configuration, so landscape and undefined orientations both return false.
     */
    public static boolean isActivityScreenPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * On a work thread, asks the dispatcher of each named alias for its cached ad types and merges
     * them into one list without duplicates. It then posts {"newAdType": adType, "supportType":
     * list} through onNewAd. Aliases with an empty name or an empty cache contribute nothing.
     */
    public static void notifyAdTypeAdded(int adType) {
        runOnWorkThread(() -> {
            Vector<Integer> vector = new Vector<>();
            SparseArray<String> array = PolyPluginConfig.getInstance().getAdsIdAlias();
            if (array != null && array.size() > 0) {
                JSONObject cacheResult = new JSONObject();
                for (int i = 0; i < array.size(); i++) {
                    String adName = array.get(array.keyAt(i));
                    if (TextUtils.isEmpty(adName)) continue;
                    IPolyPlugin dispatcher = PolyDispatcherFactory.getDispatcher(adName);
                    Vector<Integer> adsCache = dispatcher.getAdsCache();
                    if (adsCache == null || adsCache.size() <= 0) continue;
                    try {
                        // A Vector's toString, such as "[1, 2]", is valid JSON array text, so it
                        // is parsed back into a JSONArray keyed by the alias id.
                        cacheResult.put(String.valueOf(array.keyAt(i)), new JSONArray(adsCache.toString()));
                    } catch (JSONException e) {
                        ZGLog.e(TAG, e.getMessage());
                    }
                }
                try {
                    Iterator<String> keys = cacheResult.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray jsonArray = cacheResult.getJSONArray(key);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Types cached by several plugins are added once: caches [1, 2]
                                // and [2, 4] merge into [1, 2, 4].
                                if (!vector.contains(jsonArray.getInt(i))) {
                                    vector.add(jsonArray.getInt(i));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ZGLog.e(TAG, e.getMessage());
                }
            }
            // supportType is sent as the list's string form, not as a JSON array; with no aliases
            // or no caches it is "[]".
            JSONObject data = new ZGJsonBuilder()
                    .add("newAdType", adType)
                    .add("supportType", vector.toString())
                    .build();
            boolean result = PolyUtils.onNewAd(data.toString());
            ZGLog.d(TAG, "buildAndNotifyAdType:" + result + " data:" + data.toString());
        });
    }

    /**
     * Posts onto the "on_new_ad_loaded" LiveEventBus channel; returns false only when posting
     * throws.
     */
    public static boolean onNewAd(String message) {
        Log.e(TAG, "onNewAd:" + message);
        try {
            LiveEventBus.get("on_new_ad_loaded").post(message);
            return true;
        } catch (Exception e) {
            ZGLog.e(TAG, "onGameEvent error:" + e.toString());
            return false;
        }
    }
}
