/*
 * Adapts an ad source to IPolyPlugin by mapping ad types to sub-plugins in sPlugins and driving
 * them on the main thread. privateInit hands the init hook a wrapped callback: a code of 14 sets
 * mHasInit and posts subPluginInit, which registers each sub-plugin for lifecycle events and calls
 * initBaseInfo; a code of -8 from that calls notifyLoadAd(true). displayAd and removeAd refuse
 * requests while the activity is gone, then forward to the sub-plugin for the ad type and prefix
 * its report title to each message. A Timer keeps asking every sub-plugin to load; onResume
 * restarts it and onDestroy cancels it.
 */
package com.sylelix.polymerize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sylelix.polymerize.base.CSplash;
import com.sylelix.polymerize.base.IPolyPlugin;
import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.base.PolyRootInherit;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.melrevo.log.ZGLog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PolyAdapter implements IPolyPlugin, IActivityBase {

    /**
     * Log tag for this class, also reused as the tag in PolyDispatcherFactory.
     */
    public static final String   TAG       = "ads_v6";

    //广告ID
    protected int mAdsId;

    /**
     * Set only by privateInit's delegate on code 14 and never reset here, so once true privateInit
     * answers RC_INIT at once, displayAd gets past its first check and onResume restarts the
     * timer.
     */
    protected boolean      mHasInit  = false;

    //广告实际类型列表
    protected Vector<Integer> mAdCacheList = new Vector<>();

    /**
     * Sub-plugins keyed by ad type; nothing in this class adds entries. It is concurrent because
     * the Timer thread reads it while main-thread tasks do too. Only entries present when
     * initCacheList runs receive mAdCacheList: initApp reruns it each time, privateInit only if it
     * never ran.
     */
    protected Map<Integer, PolyRootInherit> sPlugins = new ConcurrentHashMap<>();
    /**
     * Init JSON from the latest privateInit that got past the null and mHasInit checks, kept even
     * if init then fails; the two append*Param methods read ids from it and do nothing while it is
     * null.
     */
    private JSONObject mAdsInitInfo;

    public int getAdsId() {
        return mAdsId;
    }

    /**
     * Shares the cache list with the current sub-plugins and registers this adapter with
     * LifeCycleManager, which is how onResume and onDestroy reach the timer.
     */
    @Override
    public void initApp(Application application) {
        initCacheList();
        LifeCycleManager.getInstance().registerActivityListener(this);
    }

    /**
     * Null while no timer runs; scheduleNotifyLoadAdTimer creates one only when null, and
     * onDestroy cancels and clears it.
     */
    private Timer notifyLoadAdTimer;

    /**
     * Set on RC_AD_SHOW for ad types 4 and 8 and shared by both, so the elapsed time on cancel or
     * completion is measured from the latest show of either type.
     */
    public long adVideoStartTime;

    /**
     * @param adsInitInfo  反射参数
     * @param callBack     返回初始化参数
     */
    public void privateInit(final Activity activity, final JSONObject adsInitInfo, final IPolyPluginCallBack callBack) {
        Log.e(TAG, "privateInit");

        // Covers callers that skip initApp; if initApp already ran, the list is not shared again.
        if (!isInitCache) {
            initCacheList();
        }

        // A null JSON fails at once: nothing is stored, init is not called and no timer starts.
        if (adsInitInfo == null) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_INIT_FAILURE, "adsInitInfo\u53cd\u5c04\u8fc7\u7a0b\u4e2d\u4e22\u5931", null);
            return;
        }

        // After a successful init, repeat calls answer RC_INIT without calling init again or
        // scheduling the timer.
        if (mHasInit) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_INIT, "\u5df2\u521d\u59cb\u5316\u6210\u529f\u76f4\u63a5\u8fd4\u56de", null);
            return;
        }

        // Delegate given to init: every code is forwarded to the caller, and code 14 additionally
        // posts subPluginInit with the same activity and JSON.
        IPolyPluginCallBack callBackDelegate = (code, msg, extraJson) -> {
            //初始化结果，成功：初始化成功了再也不调用了~ 失败：不置为true，再次调用初始化方法
            if (code == 14) {
                mHasInit = true;
                ZGLog.e(TAG, mAdsId + "\u521d\u59cb\u5316\u6210\u529f");

                PolyUtils.runOnMainThread(() -> subPluginInit(activity, adsInitInfo));

            }
            Log.i(TAG, "privateInit:" + code);
            //回调初始化结果
            callBack.onFinish(code, msg, extraJson);
        };
        mAdsInitInfo = adsInitInfo;
        ZGLog.e(TAG,mAdsId + " \u521d\u59cb\u5316\u53c2\u6570:" + adsInitInfo);
        //正式初始化广告
        this.init(activity, adsInitInfo, callBackDelegate);

        // The timer is created once per instance. It first fires after 10 minutes (600000 ms) and
        // then every 30 s, on the Timer thread. Each time it asks every sub-plugin to load with
        // false. onDestroy cancels it and nulls the field, so a later privateInit can start a new
        // one; onResume also starts a new one once init has succeeded.
        scheduleNotifyLoadAdTimer();
    }

    /**
     * Called from privateInit and onResume; the null check skips creation while a timer already
     * exists.
     */
    private void scheduleNotifyLoadAdTimer() {
        if (null == notifyLoadAdTimer) {
            notifyLoadAdTimer = new Timer();
            notifyLoadAdTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    ZGLog.d(TAG, "check ad state");
                    // values() is read on each tick, so sub-plugins added later are also asked to
                    // load; notifyLoadAd runs here on the Timer thread, not the main thread.
                    Collection<PolyRootInherit> plugins = sPlugins.values();
                    for (PolyRootInherit rootInherit : plugins) {
                        rootInherit.notifyLoadAd(false);
                    }
                }
            },10*60*1000, 30*1000);
        }
    }

    /**
     * Set by initCacheList and never cleared; only privateInit consults it.
     */
    private boolean isInitCache = false;

    /**
     * Passes the one mAdCacheList to every sub-plugin now in sPlugins through setCacheList2, so
     * getAdsCache returns the list they were all given.
     */
    private void initCacheList() {
        Set<Map.Entry<Integer, PolyRootInherit>> set = sPlugins.entrySet();
        for (Map.Entry m : set) {
            Log.e(TAG, mAdsId + " - " + m.getKey());
            PolyRootInherit rootInherit = ((PolyRootInherit) m.getValue());
            rootInherit.setCacheList2(mAdCacheList);
        }
        isInitCache = true;
    }

    /**
     * 供子类初始化，自定义初始化回调结果
     *
     * @param activity
     * @param adsInitInfo
     * @param callBackDelegate
     */
    @Override
    public void init(Activity activity, JSONObject adsInitInfo, IPolyPluginCallBack callBackDelegate) {
        // The default only logs and never calls callBackDelegate, so without an override mHasInit
        // stays false and every displayAd fails with RC_INIT_FAILURE; an override must report code
        // 14 for sub-plugins to be initialized.
        ZGLog.d(TAG, "do init");
    }

    /**
     * 子插件的初始化
     *
     * @param activity
     * @param adsInitInfo
     */
    private void subPluginInit(final Activity activity, final JSONObject adsInitInfo) {

        // Runs on the main thread once init reported 14. If the activity is gone nothing is
        // initialized, and since mHasInit is already true privateInit will not rerun this pass.
        if (null == activity || activity.isFinishing()) {
            ZGLog.e(TAG, "activity is null or finish");
            return;
        }

        if (activity.isDestroyed()) {
            ZGLog.e(TAG, "activity isDestroyed");
            return;
        }

        Set<Map.Entry<Integer, PolyRootInherit>> set = sPlugins.entrySet();
        Iterator<Map.Entry<Integer, PolyRootInherit>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry m = iterator.next();
            //广告类型
            int adType = (int) m.getKey();
            // Each sub-plugin gets its own lifecycle registration; the cast requires it to
            // implement IActivityBase.
            LifeCycleManager.getInstance().registerActivityListener((IActivityBase) m.getValue());
            final PolyRootInherit obj = (PolyRootInherit) m.getValue();
            ZGLog.i(TAG, mAdsId + " \u521d\u59cb\u5316 " + obj);
            realInitInvoke(activity, adsInitInfo, obj, adType);
        }
    }

    /**
     * Checks the activity again, then posts initBaseInfo for one plugin; its callback calls
     * notifyLoadAd(true) only for code -8 and logs any other code with the plugin and its
     * arguments.
     */
    private void realInitInvoke(final Activity activity, final JSONObject adsInitInfo, final PolyRootInherit obj, int adType) {
        if (null == activity || activity.isFinishing()) {
            ZGLog.e(TAG, "activity is null or finish");
            return;
        }

        if (activity.isDestroyed()) {
            ZGLog.e(TAG, "activity isDestroyed");
            return;
        }

        PolyUtils.runOnMainThread(() -> {
            // An exception from initBaseInfo is caught inside this posted task and only logged,
            // leaving other plugins' tasks unaffected.
            try {
                obj.initBaseInfo(activity, mAdsId, adType, adsInitInfo, (code1, msg1, extraJson1) -> {
                    if (code1 == -8) {
                        ZGLog.i(TAG, mAdsId + "\u5b50\u63d2\u4ef6\u521d\u59cb\u5316\u6210\u529f:" + obj + " \u5f00\u59cb\u52a0\u8f7d");
                        obj.notifyLoadAd(true);
                    } else {
                        ZGLog.e(TAG, mAdsId + "\u5b50\u63d2\u4ef6\u521d\u59cb\u5316\u5f02\u5e38:" + Arrays.asList(obj, code1, msg1, extraJson1));
                    }
                });
            } catch (Exception e) {
                ZGLog.e(TAG, mAdsId + "\u5b50\u63d2\u4ef6\u521d\u59cb\u5316\u5f02\u5e38:" + obj + ",error:" + e.toString());
            }
        });
    }

    /**
     * 广告加载显示入口
     *
     * @param activity 显示广告的Activity
     * @param adType   广告类型
     * @param extra
     * @param callBack 回调
     */
    @Override
    public void displayAd(final Activity activity, final int adType, final JSONObject extra, final IPolyPluginCallBack callBack) {

        ZGLog.e(TAG, mAdsId + " displayAd");

        // Checks run in order (init, activity, placement already in use); the first failure
        // answers once and nothing is posted.
        if (!mHasInit) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_INIT_FAILURE, null, null);
            return;
        }

        if (null == activity || activity.isDestroyed()) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_CONTEXT_NULL, "activity isDestroyed", null);
            return;
        }

        if (activity.isFinishing()) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_CONTEXT_NULL, "activity is null or finish", null);
            return;
        }

        // optString gives an empty string when placementId is missing. PolyObjManager prefixes the
        // game id, so a placement that already has a cache object for this game is refused.
        final String adUnitId = extra.optString("placementId");
        if (PolyObjManager.containsAdCacheObj(adUnitId)) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, "\u5e7f\u544a\u4f4d" + adUnitId + "\u5df2\u6dfb\u52a0", null);
            return;
        }

        //subPlugin要运行在主线程
        PolyUtils.runOnMainThread(() -> {
            try {
                if (sPlugins.containsKey(adType)) {
                    //获取当前sub插件
                    final PolyRootInherit inherit = sPlugins.get(adType);
                    ZGLog.d(TAG, mAdsId + " \u663e\u793a " + inherit);

                    // Marks a normal display; showSplash puts true under the same key. A
                    // JSONException from put reaches the outer catch.
                    extra.put("isFromStart", false);

                    //内部显示
                    if (inherit != null) {
                        inherit.performDisplay(activity, adUnitId, extra, (code, msg, extraJson) -> {

                            // Types 4 and 8 record the show time that the close branch below
                            // measures from.
                            if ((adType == 4 || adType == 8) && code == IPolyPluginCallBackRC.RC_AD_SHOW) {
                                //广告开始展示
                                adVideoStartTime = System.currentTimeMillis();
                            }

                            // Example: shown at 1000 ms and closed at 31000 ms gives
                            // adVideoShowTime "30000"; adHasReward is "0" for RC_AD_CANCEL and "1"
                            // for RC_AD_COMPLETED. A null extraJson from the plugin is replaced so
                            // these keys still reach the caller.
                            if ((adType == 4 || adType == 8) && (code == IPolyPluginCallBackRC.RC_AD_CANCEL || code == IPolyPluginCallBackRC.RC_AD_COMPLETED)) {
                                //onAdvertClosed or onReward
                                String elapsedTime = String.valueOf(System.currentTimeMillis() - adVideoStartTime);
                                if (extraJson == null) {
                                    extraJson = new JSONObject();
                                }
                                try {
                                    extraJson.put("adVideoShowTime", elapsedTime);

                                    if (code == IPolyPluginCallBackRC.RC_AD_CANCEL) {
                                        extraJson.put("adHasReward", "0");
                                    }
                                    if (code == IPolyPluginCallBackRC.RC_AD_COMPLETED) {
                                        extraJson.put("adHasReward", "1");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Every plugin code reaches the caller with the report title prefixed;
                            // a null msg shows up as the text "null" after the title.
                            callBack.onFinish(code, inherit.getFixReportTitle() + msg, extraJson);

                        });
                    } else {
                        callBack.onFinish(0, mAdsId + "\u6ca1\u6709" + adType, null);
                    }
                } else {
                    // A type missing from sPlugins answers code 0 with the adapter id and type in
                    // the message.
                    ZGLog.e(TAG, mAdsId + " \u5e7f\u544a\u5546\u4e0d\u652f\u6301\u6b64\u7c7b\u578b:" + adType);
                    callBack.onFinish(0, mAdsId + " \u5e7f\u544a\u5546\u4e0d\u652f\u6301\u6b64\u7c7b\u578b:" + adType, null);
                }

            } catch (Exception e) {
                // Any exception in the posted task turns into one RC_AD_FAILURE callback carrying
                // the exception message.
                e.printStackTrace();
                callBack.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, e.getMessage(), null);
            }
        });
    }

    /**
     * 广告关闭接口
     *
     * @param activity
     * @param adType
     * @param callBack
     */
    @Override
    public void removeAd(final Activity activity, final int adType, final JSONObject jsonObject, final IPolyPluginCallBack callBack) {

        // Unlike displayAd, removal skips the mHasInit and placement checks; only the activity
        // must still be alive.
        if (null == activity || activity.isDestroyed()) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_CONTEXT_NULL, "activity isDestroyed", null);
            return;
        }

        if (activity.isFinishing()) {
            callBack.onFinish(IPolyPluginCallBackRC.RC_CONTEXT_NULL, "activity is null or finish", null);
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (sPlugins.containsKey(adType)) {
                    //获取当前sub插件
                    final PolyRootInherit inherit = sPlugins.get(adType);
                    ZGLog.d(TAG, mAdsId + "\u79fb\u9664 " + inherit);
                    // This null check runs after the type lookup, so an unsupported type answers
                    // code 0 even when jsonObject is null.
                    if (null == jsonObject) {
                        callBack.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE,"jsonObject is null",null);
                        return;
                    }
                    String placementId = jsonObject.optString("placementId");
                    //内部关闭
                    if (inherit != null) {
                        inherit.performRemoveAd(activity, placementId, jsonObject, new IPolyPluginCallBack() {
                            @Override
                            public void onFinish(int code, String msg, JSONObject extraJson) {
                                // An empty plugin message is replaced by a default text before the
                                // report title is prefixed.
                                if (PolyUtils.isEmpty(msg)) {
                                    msg = "\u5e7f\u544a\u5173\u95ed";
                                }
                                callBack.onFinish(code, inherit.getFixReportTitle() + msg, extraJson);
                            }
                        });
                    }


                } else {
                    callBack.onFinish(0, mAdsId + " \u5e7f\u544a\u5546\u4e0d\u652f\u6301\u6b64\u7c7b\u578b:" + adType, null);
                }
            }
        };

        // An exception reaching this call is reported as RC_ICON_REMOVE_FAILURE, a different code
        // from the one displayAd uses.
        try {
            PolyUtils.runOnMainThread(runnable);
        } catch (Exception e) {
            ZGLog.i(TAG, e.getMessage());
            callBack.onFinish(IPolyPluginCallBackRC.RC_ICON_REMOVE_FAILURE,e.getMessage(),null);
        }
    }

    /**
     * 广告初始化,自行实现广告初始化调用
     *
     * @param activity
     * @param jsonObject
     * @param callBack
     */
    public void initAd(Activity activity, JSONObject jsonObject, IPolyPluginCallBack callBack) {
        // Delegates to privateInit and logs the result code before forwarding it unchanged.
        privateInit(activity, jsonObject, (code, msg, extraJson) -> {
            ZGLog.i(TAG,"privateInit result : " + code);
            callBack.onFinish(code, msg, extraJson);
        });
    }

    /**
     * 供第三方内部选择是否使用开屏（使用了第三方则第三方控制，没有使用则统一显示ZG的开屏）
     */
    protected boolean shouldShowSplash(Activity activity, JSONObject jsonObject) {
        // Default true, so a non-empty splashId always selects the key 3 plugin in showSplash
        // unless a subclass overrides this.
        return true;
    }

    protected boolean shouldShowNativeSplash(Activity activity, JSONObject jsonObject) {
        //这里判断是否在横竖屏显示。当前竖屏不显示
        boolean isPortrait = PolyUtils.isActivityScreenPortrait(activity);
        return !isPortrait;
    }

    /**
     * 显示开屏
     *
     * @param activity
     */
    protected void showSplash(Activity activity, JSONObject jsonObject) {

        try {
            // The key is written before any check, so the caller's JSON carries isFromStart true
            // even when no splash is shown.
            jsonObject.put("isFromStart", true);
            // splashId is tried first: a non-empty splashId with shouldShowSplash true selects key
            // 3 and never tries native; e.g. splashId empty, nativeSplashId set and a landscape
            // activity select the plugin at key 10.
            if (!TextUtils.isEmpty(jsonObject.optString("splashId")) && shouldShowSplash(activity, jsonObject)) {//使用了开屏，则由开屏控制
                ZGLog.i(TAG, "showSplash");
                PolyRootInherit inherit = sPlugins.get(3);
                // instanceof also rejects a missing entry, since get then returns null; nothing
                // more happens in that case.
                if (inherit instanceof CSplash) {
                    inherit.performDisplay(activity, "", jsonObject,
                            (code, msg, extraJson) -> ZGLog.i(TAG, "showSplash callback: " + Arrays.asList(code, msg, extraJson)));
                }
            } else if (((!TextUtils.isEmpty(jsonObject.optString("nativeSplashIdV2")) ||!TextUtils.isEmpty(jsonObject.optString("nativeSplashId"))) && shouldShowNativeSplash(activity, jsonObject))) {//横屏时使用原生开屏

                ZGLog.i(TAG, "showNativeSplash");
                PolyRootInherit inherit = sPlugins.get(10);
                if (inherit instanceof CSplash) {
                    inherit.performDisplay(activity, "", jsonObject,
                            (code, msg, extraJson) -> ZGLog.i(TAG, "showNativeSplash callback: " + Arrays.asList(code, msg, extraJson)));
                }
            } else {
                ZGLog.e(TAG, "showNothingSplash");
            }

        } catch (Exception e) {
            // Errors are logged and reported through ReportManager with event 11, never thrown to
            // the caller.
            ZGLog.e(TAG,e.getMessage());
            ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT,11,"showSplash Exception:" + e.getMessage());
        }

    }


    /**
     * 使用第三方原生广告的样式
     * @return
     */
    public int getNativeAdStyle() {
        return 3;
    }

    /**
     * The default only logs, as do the native icon click and remove hooks below; subclasses
     * override these to act.
     */
    public void clickNativeJsonAd(Context context, String jsonObject) {
        ZGLog.e(TAG, "\u65b0\u7248\u672c\u9ed8\u8ba4SDK\u6e32\u67d3\uff0c\u65e0\u9700\u6e38\u620f\u4f20\u9012\u4e8b\u4ef6,\u9700\u8981\u518d\u91cd\u5199");
    }

    /**
     * 返回支持的广告类型，子类根据实际支持的广告类型选择覆写
     *
     * @return
     */
    @Override
    public int[] getSupportAdType() {
        // Copies the live key set of sPlugins into an int array in the map's iteration order; e.g.
        // keys 1 and 4 give a two-element array, an empty map an empty one.
        Set<Integer> set = sPlugins.keySet();
        int size = set.size();
        if (size > 0) {
            int[] res = new int[size];
            Integer[] integers = set.toArray(new Integer[size]);
            for (int i = 0; i < integers.length; i++) {
                res[i] = (int) integers[i];
            }
            return res;
        }
        return new int[]{};
    }

    public void clickNativeIconAd(Context context, JSONObject jsonObject) {
        ZGLog.e(TAG, "\u65b0\u7248\u672c\u9ed8\u8ba4SDK\u6e32\u67d3\uff0c\u65e0\u9700\u6e38\u620f\u4f20\u9012\u4e8b\u4ef6,\u9700\u8981\u518d\u91cd\u5199");

    }

    public void removeNativeIconAd(Context context, JSONObject jsonObject) {
        ZGLog.e(TAG, "\u65b0\u7248\u672c\u9ed8\u8ba4SDK\u6e32\u67d3\uff0c\u65e0\u9700\u6e38\u620f\u4f20\u9012\u4e8b\u4ef6,\u9700\u8981\u518d\u91cd\u5199");

    }

    /**
     * 校验广告是否过期
     *
     * @param activity
     * @param adType
     * @param callBack
     */
    @Override
    public void checkAdState(Activity activity, int adType, JSONObject jsonObject, IPolyPluginCallBack callBack) {

    }

    /**
     * 返回广告缓存列表
     *
     * @return
     */
    @Override
    public Vector<Integer> getAdsCache() {
        // Returns the field itself, the list object initCacheList passed to every sub-plugin.
        return mAdCacheList;
    }

    /**
     * 如果子类重写此方法，可追加自己的参数
     *
     * @param paramMap
     */
    @Override
    public void appendReportParam(Map<String, Object> paramMap) {
        ZGLog.d(TAG, mAdsId + " appendReportParam");
        // Writes adAppId from appId, falling back to key when appId is empty; nothing is added
        // when both are empty, paramMap is null or mAdsInitInfo is unset.
        if (null != paramMap && null != mAdsInitInfo) {
            String appId = mAdsInitInfo.optString("appId");
            //部分广告几位置使用的是 key 来标识
            if (TextUtils.isEmpty(appId)) {
                appId = mAdsInitInfo.optString("key");
            }
            if (!TextUtils.isEmpty(appId)) {
                paramMap.put("adAppId", appId);
            }
        }
    }

    /**
     * Empty hooks; subclasses may add their own fields to paramMap.
     */
    @Override
    public void appendInitParam(Map<String, Object> paramMap) {

    }

    @Override
    public void appendReqParam(Map<String, Object> paramMap) {

    }

    /**
     * 如果子类重写此方法，可追加自己的参数
     *
     * @param adType
     * @param paramMap
     */
    @Override
    public void appendSubPluginParam(int adType, Map<String, Object> paramMap) {
        ZGLog.d(TAG, mAdsId + " appendSubPluginParam");
        if (null != paramMap && null != mAdsInitInfo) {
            String thirdPlacementId = null;
            // Maps the ad type to the init-JSON key holding that type's placement id, e.g. 4 reads
            // incentivizedId and 10 reads nativeSplashId; any other type leaves thirdPlacementId
            // null, so nothing is added.
            switch (adType) {
                case 1:
                    thirdPlacementId = mAdsInitInfo.optString("bannerId");
                    break;
                case 2:
                    thirdPlacementId = mAdsInitInfo.optString("interstitialId");
                    break;
                case 3:
                    thirdPlacementId = mAdsInitInfo.optString("splashId");
                    break;
                case 4:
                    thirdPlacementId = mAdsInitInfo.optString("incentivizedId");
                    break;
                case 5:
                    thirdPlacementId = mAdsInitInfo.optString("nativeId");
                    break;
                case 6:
                    thirdPlacementId = mAdsInitInfo.optString("nativeIconId");
                    break;
                case 7:
                    thirdPlacementId = mAdsInitInfo.optString("nativeJsonId");
                    break;
                case 8:
                    thirdPlacementId = mAdsInitInfo.optString("interstitialVideoId");
                    break;
                case 9:
                    thirdPlacementId = mAdsInitInfo.optString("nativeInterstitialId");
                    break;
                case 10:
                    thirdPlacementId = mAdsInitInfo.optString("nativeSplashId");
                    break;
            }
            if (!TextUtils.isEmpty(thirdPlacementId)) {
                paramMap.put("thirdPlacementId", thirdPlacementId);
            }
        }
    }

    /**
     * Lifecycle hooks left empty; of the IActivityBase callbacks only onResume and onDestroy act
     * on this adapter.
     */
    @Override
    public void onRestart(AppCompatActivity appCompatActivity) {

    }

    @Override
    public void onWindowFocusChanged(AppCompatActivity activity, boolean hasFocus) {

    }

    @Override
    public void onCreate(AppCompatActivity activity) {

    }

    @Override
    public void onStart(AppCompatActivity activity) {

    }

    @Override
    public void onResume(AppCompatActivity activity) {
        // Restarts the timer once init has succeeded, for example after onDestroy cancelled it;
        // before that nothing is scheduled.
        if (mHasInit) {
            scheduleNotifyLoadAdTimer();
        }
    }

    @Override
    public void onPause(AppCompatActivity activity) {

    }

    @Override
    public void onStop(AppCompatActivity activity) {

    }

    @Override
    public void onDestroy(AppCompatActivity activity) {
        // Cancelling stops further ticks; clearing the field lets onResume or privateInit create a
        // fresh Timer, since a cancelled Timer cannot be rescheduled.
        if (null != notifyLoadAdTimer) {
            //停止定时任务
            notifyLoadAdTimer.cancel();
            notifyLoadAdTimer = null;
        }
    }

    @Override
    public void onConfigurationChanged(AppCompatActivity appCompatActivity,Configuration configuration) {

    }

    @Override
    public void onNewIntent(AppCompatActivity appCompatActivity,Intent intent) {

    }

    @Override
    public void onActivityResult(AppCompatActivity appCompatActivity,int requestCode, int resultCode, Intent data) {

    }
}
