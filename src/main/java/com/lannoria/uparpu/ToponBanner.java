/*
 * Shows a TopOn banner. displayAd builds one ATBannerView on first use, wires its listener,
 * attaches it through addAdViewSafety and loads it, and later displays reuse that view. Listener
 * events go to mCallback, the callback of the latest display; shows and auto-refreshes also report
 * revenue through PolySdk.reportAdEvent. removeAd and onDestroy destroy the view and null the
 * field, so the next display builds a fresh view.
 */
package com.lannoria.uparpu;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.sylelix.polymerize.base.CComplex;
import com.sylelix.polymerize.base.IPolyLoadCallBack;
import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.bean.PolyDisplayInfo;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponBanner extends CComplex {
    private static final String TOP_ON_BANNER = "TOP_ON_BANNER";
    private ATBannerView atBannerView = null;
    private IPolyPluginCallBack mCallback = null;
    private static ToponBanner isInstance = null;

    public static synchronized ToponBanner getInstance() {
        if (isInstance == null) {
            isInstance = new ToponBanner();
        }
        return isInstance;
    }


    /**
     * Empty because the banner loads itself inside displayAd; nothing is prefetched through the
     * load path.
     */
    @Override
    protected void loadAd(IPolyLoadCallBack callback) {

    }

    @Override
    public void init(Activity activity, JSONObject jsonObject, IPolyPluginCallBack callback) {
        // Called before super.init, so the flag is already in effect while the base init runs.
        setHasDefaultCache(true);
        super.init(activity, jsonObject, callback);
    }

    @Override
    public void displayAd(final Activity activity, JSONObject jsonObject, PolyDisplayInfo polyDisplayInfo, final IPolyPluginCallBack callback) {
        // mCallback is replaced on every display, so click, show, close and refresh go to the
        // latest caller. Load success and failure go to the latest caller as well.
        mCallback = callback;
        if (atBannerView == null) {
            // The view is built with mActivity from init but attached to the activity argument
            // below. Its listener is set only here, once per view.
            atBannerView = new ATBannerView(mActivity);
            atBannerView.setPlacementId(mAdUnitId);
            atBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    ZGLog.i(TAG, "onBannerLoaded");
                    // Relies on mCallback having been assigned at the top of displayAd, which
                    // always happens before loadAd starts a request.
                    mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_READY, "banner广告加载成功", null);
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " loaded failed! :" + adError.printStackTrace());
                    mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, adError.toString(), null);
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " was clicked!");
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CLICK, "ad was clicked!", null);
                    }
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " is showing!");
                    if (mCallback == null) {
                        return;
                    }

                    if (mCallback != null) {
                        // Revenue is reported only while a callback is set. The first show and
                        // each auto-refresh below count as one impression apiece.
                        PolySdk.getInstance().reportAdEvent(mActivity, atAdInfo);
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_SHOW, "开始播放banner广告", null);
                    }
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " was closed!");
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CANCEL, null, null);
                    }
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " refreshed!");
                    if (mCallback != null) {
                        PolySdk.getInstance().reportAdEvent(mActivity, atAdInfo);
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_SHOW, "刷新Banner广告", null);
                    }
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    // A failed refresh is only logged; the caller gets no callback.
                    ZGLog.e(TOP_ON_BANNER, TOP_ON_BANNER + " refreshed filed! :" + adError.printStackTrace());
                }
            });
        }
        addAdViewSafety(activity, polyDisplayInfo, atBannerView);
        // Every display reloads, even when the view already holds a banner, so each display
        // requests a new ad.
        atBannerView.loadAd();
    }

    @Override
    public void removeAd(Activity activity, JSONObject jsonObject, IPolyPluginCallBack callback) {
        if (callback != null) {
            // The removal is acknowledged before the view is destroyed, and also when no view
            // exists.
            callback.onFinish(IPolyPluginCallBackRC.RC_ICON_REMOVE, null, null);
        }
        if (atBannerView != null) {
            atBannerView.destroy();
            // Clearing the field makes the next displayAd create and wire a new view.
            atBannerView = null;
        }
    }

    @Override
    public void onDestroy(AppCompatActivity appCompatActivity) {
        super.onDestroy(appCompatActivity);
        if (atBannerView != null) {
            atBannerView.destroy();
            atBannerView = null;
        }
    }

    @Override
    public String getUnitIdKey() {
        return "bannerId";
    }
}
