/*
 * Base for an ad source that reads its settings from an init JSON, runs initialization and keeps
 * one ad type loaded with retries. initBaseInfo fills the shared fields, fails early on an empty
 * unit id and otherwise wraps init so that RC_SUB_INIT_SUCCESS sets hasInitSuccess. A load runs
 * from notifyLoadAd through the posted mLoadAdRunnable and performLoadAd to the subclass's loadAd.
 * Its result returns through mLoadCallback, which reports, updates the shared mAdCacheList and
 * schedules retries. setCacheList2 must be called before loads or reload checks, and onResume and
 * onPause feed isVisible into the interval check.
 */
package com.sylelix.polymerize.base;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.sylelix.polymerize.CyPolySDKHelper;
import com.sylelix.polymerize.PolyUtils;
import com.sylelix.polymerize.bean.PolyReportBean;
import com.sylelix.polymerize.bean.PolyThirdParams;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.google.gson.Gson;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.melrevo.log.ZGLog;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public abstract class PolyRootInherit implements IActivityBase {
    protected String TAG = "poly_root";

    protected int mAdsId = -1;
    protected int mAdType = 0;
    protected String mAdAppId = "";
    protected String mAdUnitId = "";

    protected String reportTitle;
    protected JSONObject initInfo;

    protected PolyThirdParams thirdParams;
    protected Activity mActivity;
    protected Vector<Integer> mAdCacheList;
    protected boolean hasInitSuccess;//整个初始化状态
    private boolean loadWithNoAd = false;

    /**
     * Checked only by canReloadInterval; forced reloads and performLoadAd ignore it.
     */
    protected volatile boolean isVisible = true;
    /**
     * Set when a load starts and cleared on every result except RC_AD_LOAD_NEW_ITEM; while it is
     * set, performLoadAd refuses to start another load.
     */
    protected volatile boolean isLoading = false;
    /**
     * Stamped when a result arrives, not when a load starts, so the reload interval counts from
     * the last result; its initial 0 lets the first check pass the time test.
     */
    public long lastLoadTime;
    /**
     * Counts load attempts since the last reset and indexes defaultRetryArray in retryLoad;
     * notifyLoadAd and a successful load reset it to 0.
     */
    protected AtomicInteger loadIndex = new AtomicInteger(0);
    /**
     * Each entry is multiplied by 1000 to form the posting delay; retryLoad shows which entries a
     * failure chain reaches.
     */
    protected int[] defaultRetryArray = {10, 10, 15, 20, 30};
    /**
     * When true, performLoadAd only marks the ad type cached and canReloadInterval always returns
     * false.
     */
    protected volatile boolean hasDefaultCache = false;
    /**
     * Compared with a difference of System.currentTimeMillis values, so 480 * 1000 is eight
     * minutes.
     */
    protected long RETRY_TIME_INTERVAL = 480 * 1000l;


    /**
     * 设置初始化基础信息
     *
     * @param adsId
     * @param adsType
     * @param initInfo
     * @param initCallBack
     */
    public void initBaseInfo(Activity activity, int adsId, int adsType, JSONObject initInfo, IPolyPluginCallBack initCallBack) {
        this.mActivity = activity;
        this.mAdsId = adsId;
        this.mAdAppId = initInfo.optString("appId");
        // Retrying after no fill is on only when loadWithNoAd is exactly 1; a missing key gives 0.
        loadWithNoAd = initInfo.optInt("loadWithNoAd", 0) == 1;
        this.initInfo = initInfo;
        this.mAdType = adsType;
        this.thirdParams = new Gson().fromJson(initInfo.toString(), PolyThirdParams.class);
        this.mAdUnitId = getAdUnitId(initInfo);
        this.reportTitle = CyPolySDKHelper.fixReportString(mAdsId, mAdType);
        // An empty unit id fails here without calling init, so hasInitSuccess stays false and
        // performLoadAd never loads.
        if (PolyUtils.isEmpty(mAdUnitId)) {
            initCallBack.onFinish(IPolyPluginCallBackRC.RC_INIT_FAILURE, "初始化失败,广告位ID为空", null);
        } else {
            // -8 marks a successful init
            init(activity, initInfo, ((code, msg, result) -> {
                // After this check, every code, whether success or not, is forwarded to the caller
                // unchanged.
                if (code == IPolyPluginCallBackRC.RC_SUB_INIT_SUCCESS) {
                    hasInitSuccess = true;
                }
                initCallBack.onFinish(code, msg, result);
            }));
        }
    }

    ;

    public abstract String getUnitIdKey();

    /**
     * 初始化方法，如果存在初始化步骤的请复写
     *
     * @param activity
     * @param initInfo
     * @param initCallBack
     */
    public void init(Activity activity, JSONObject initInfo, IPolyPluginCallBack initCallBack) {
        // The default finishes at once with RC_SUB_INIT_SUCCESS, so the wrapper in initBaseInfo
        // sets hasInitSuccess for sources that need no setup.
        ZGLog.i(TAG, "默认初始化成功");
        initCallBack.onFinish(IPolyPluginCallBackRC.RC_SUB_INIT_SUCCESS, reportTitle + "默认初始化成功", null);
    }


    /**
     * 打开广告
     *
     * @param activity
     * @param placementId
     * @param initInfo
     * @param callback
     */
    public void performDisplay(Activity activity, String placementId, JSONObject initInfo, IPolyPluginCallBack callback) {

    }

    ;

    //隐藏广告
    public void performRemoveAd(Activity activity, String placeId, JSONObject initInfo, IPolyPluginCallBack callback) {
    }


    /**
     * The vector is kept as passed, and addToCacheList and removeCacheList edit it in place, so
     * the holder sees which ad types are ready.
     */
    public void setCacheList2(Vector<Integer> mAdCacheList) {
        this.mAdCacheList = mAdCacheList;
    }


    /**
     * @param subEventId
     * @param msg
     */
    public void adReport(int subEventId, String msg) {
        ZGLog.d(TAG, "adReport" + Arrays.asList(subEventId, msg));
        PolyReportBean polyReportBean = new PolyReportBean();
        polyReportBean.setAdType(mAdType);
        polyReportBean.setAdsId(mAdsId);
        polyReportBean.setAdAppId(mAdAppId);
        polyReportBean.setThirdPlacementId(mAdUnitId);
        polyReportBean.setMsg(reportTitle + msg);
        ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, subEventId, polyReportBean.build());

    }


    public String getFixReportTitle() {
        return reportTitle;
    }

    public String getAdUnitId(JSONObject initInfo) {
        return initInfo.optString(getUnitIdKey());
    }

    protected void setHasDefaultCache(boolean has) {
        this.hasDefaultCache = has;
    }

    /**
     * 开始加载
     */
    private void performLoadAd() {
        ZGLog.i(TAG, "performLoadAd");

        // These early returns leave isLoading and loadIndex untouched and schedule no retry, so
        // the chain stops until the next notifyLoadAd.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            ZGLog.e(TAG, "状态异常不加载");
            return;
        }

        if (!hasInitSuccess) {
            ZGLog.i(TAG, "初始化失败不加载");
            return;
        }
        if (hasDefaultCache) {
            ZGLog.i(TAG, "默认缓存好无需加载");
            addToCacheList();
            return;
        }

        if (isLoading) {
            ZGLog.e(TAG, "error state!! Ad is loading");
            return;
        }
        // The report carries the index before the increment, so the first attempt after a reset
        // reports 0.
        adReport(20, "开始加载:" + loadIndex);
        loadIndex.getAndIncrement();
        isLoading = true;
        // The type leaves the cache list while a load is in flight and is added back only on
        // RC_AD_READY.
        removeCacheList();
        ZGLog.d(TAG, "load ad:" + Thread.currentThread().getName());
        loadAd(mLoadCallback);
    }

    /**
     * A single shared instance, so removeOnWorkThread on success targets any retry posted with it.
     */
    private Runnable mLoadAdRunnable = () -> {
        performLoadAd();
    };

    protected void loadNewItem() {
        notifyLoadAd(true);
    }

    /**
     * @param force true 时强制进行加载，false 时按时间间隔方式加载
     */
    public void notifyLoadAd(boolean force) {
        // force skips canReloadInterval; either way loadIndex returns to 0, so the retry schedule
        // starts over.
        boolean reloadInterval = canReloadInterval();
        ZGLog.i(TAG, "notifyLoadAd,force:"+force+";canReloadInterval:"+reloadInterval);
        if (force || reloadInterval) {
            loadIndex.set(0);
            PolyUtils.runOnWorkThread(mLoadAdRunnable);
        }
    }

    /**
     * Example: a result at time t blocks a non-forced reload at t plus 300 seconds. At t plus 480
     * seconds the reload passes, provided init succeeded, there is no default cache, the type is
     * not cached and the activity is visible.
     */
    protected boolean canReloadInterval() {
        ZGLog.i(TAG, Arrays.asList(hasInitSuccess, !hasDefaultCache,
                !mAdCacheList.contains(mAdType),
                System.currentTimeMillis() - lastLoadTime >= RETRY_TIME_INTERVAL,
                isVisible).toString());
        return hasInitSuccess && !hasDefaultCache &&
                !mAdCacheList.contains(mAdType) &&
                System.currentTimeMillis() - lastLoadTime >= RETRY_TIME_INTERVAL &&
                isVisible;
    }



    public int getNativeAdStyle() {
        return 3;
    }

    protected abstract void loadAd(IPolyLoadCallBack callBack);

    private IPolyLoadCallBack mLoadCallback = new IPolyLoadCallBack() {
        @Override
        public void onFinish(PolyLoadCode code, String msg, JSONObject dataJson) {
            lastLoadTime = System.currentTimeMillis();
            switch (code) {
                // Success resets the retry index, publishes the type to the cache list and removes
                // any pending retry of mLoadAdRunnable.
                case RC_AD_READY:
                    ZGLog.i(TAG, "加载成功");
                    adReport(1, "加载成功");
                    loadIndex.set(0);
                    addToCacheList();
                    isLoading = false;
                    PolyUtils.removeOnWorkThread(mLoadAdRunnable);
                    break;
                case RC_AD_NO_AD:
                    adReport(11, "无填充");
                    isLoading = false;
                    if (loadWithNoAd) {
                        ZGLog.i(TAG, "广告位无填充,配置了继续进行重试");
                        retryLoad(msg);
                    } else {
                        ZGLog.i(TAG, "广告位无填充,不继续进行重试");
                    }
                    break;
                // isLoading is not cleared here, so if a load is still marked running, the forced
                // reload's performLoadAd returns early.
                case RC_AD_LOAD_NEW_ITEM:
                    ZGLog.i(TAG, "LOAD_NEW_ITEM");
                    loadNewItem();
                    break;
                default:
                    // Any other code counts as a failure and always retries, unlike no fill.
                    adReport(11, msg);
                    isLoading = false;
                    retryLoad(msg);
                    break;
            }
        }
    };


    private void retryLoad(String msg) {
        // Trace after a reset: the first load raises loadIndex to 1, so its failure posts with
        // delay 10 * 1000, and later failures use 15, 20 and 30. After the fifth attempt the index
        // is 5 and retries stop.
        int index = loadIndex.get();
        ZGLog.e(TAG, "load ad fail:" + msg + ",index:" + index);

        if (index < defaultRetryArray.length) {
            PolyUtils.runOnWorkThread(mLoadAdRunnable, defaultRetryArray[index] * 1000);
        } else {
            ZGLog.e(TAG, "load finish");
        }
    }


    protected void addToCacheList() {
        // The contains check keeps the type from being added twice and calls notifyAdTypeAdded
        // only on the first add.
        if (!mAdCacheList.contains(mAdType)) {
            mAdCacheList.add(mAdType);
            PolyUtils.notifyAdTypeAdded(mAdType);
        }
    }

    protected void removeCacheList() {
        if (mAdCacheList.contains(mAdType)) {
            mAdCacheList.removeElement(mAdType);
        }
    }

    @Override
    public void onNewIntent(AppCompatActivity activity, Intent newIntent) {

    }

    @Override
    public void onActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(AppCompatActivity activity, boolean hasFocus) {

    }

    @Override
    public void onStart(AppCompatActivity activity) {

    }

    @Override
    public void onResume(AppCompatActivity activity) {
        isVisible = true;
    }

    @Override
    public void onPause(AppCompatActivity activity) {
        isVisible = false;
    }

    @Override
    public void onRestart(AppCompatActivity activity) {

    }

    @Override
    public void onStop(AppCompatActivity activity) {

    }

    @Override
    public void onDestroy(AppCompatActivity activity) {

    }
}
