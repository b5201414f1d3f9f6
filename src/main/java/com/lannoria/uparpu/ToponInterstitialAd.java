/*
 * Shows TopOn interstitials. The first loadAd creates one ATInterstitial for mAdUnitId, wires its
 * listener and requests an ad; later calls only request again. Load results go to the
 * IPolyLoadCallBack captured by that first call, while display events go to mCallback, which each
 * displayAd sets. After a show, close or video error, and after a display that finds no ready ad,
 * loadNewItem is called again.
 */
package com.lannoria.uparpu;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.sylelix.polymerize.base.CSimple;
import com.sylelix.polymerize.base.IPolyLoadCallBack;
import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.base.PolyLoadCode;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponInterstitialAd extends CSimple {
    private static final String TOP_ON_INTERSTITIAL = "TOP_ON_INTERSTITIAL";
    private ATInterstitial atInterstitial = null;
    private IPolyPluginCallBack mCallback = null;
    private static ToponInterstitialAd sInstance = null;

    private ToponInterstitialAd() {
    }

    public static synchronized ToponInterstitialAd getInstance() {
        if (sInstance == null) {
            sInstance = new ToponInterstitialAd();
        }
        return sInstance;

    }


    @Override
    public void init(Activity activity, JSONObject jsonObject, IPolyPluginCallBack callback) {
        super.init(activity, jsonObject, callback);
        // Success is reported at once with no SDK call of its own, because the SDK is started by
        // PolySdk.
        callback.onFinish(IPolyPluginCallBackRC.RC_SUB_INIT_SUCCESS, " ad init succeed", null);
    }


    @Override
    protected void loadAd(final IPolyLoadCallBack callback) {
        ZGLog.d(TOP_ON_INTERSTITIAL, "init ad placementAd:" + mAdUnitId);

        // The listener is attached once, so the callback captured here receives every later load
        // result. Callbacks passed to later loadAd calls are never used.
        if (atInterstitial == null) {
            atInterstitial = new ATInterstitial(mActivity, mAdUnitId);
            atInterstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    ZGLog.i(TAG, "onInterstitialAdLoaded");
                    callback.onFinish(PolyLoadCode.RC_AD_READY, "插屏广告加载成功", null);
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    ZGLog.i(TAG, "onInterstitialAdLoadFail " + adError.printStackTrace());
                    callback.onFinish(PolyLoadCode.RC_AD_FAILURE, adError.toString(), null);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    ZGLog.i(TAG, "onInterstitialAdClicked");
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CLICK, "ad was clicked!", null);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    ZGLog.i(TAG, "onInterstitialAdShow");
                    if (mCallback != null) {
                        // The impression is reported only when a display callback exists.
                        PolySdk.getInstance().reportAdEvent(mActivity, atAdInfo);
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_SHOW, "开始播放插屏广告", null);
                    }
                    // loadNewItem runs here at show time and again on close below.
                    loadNewItem();
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    ZGLog.i(TAG, "onInterstitialAdClose");
                    loadNewItem();
                    if (mCallback != null) {
                        // Close sends RC_AD_COMPLETED, and so does video end. A video creative
                        // that plays to the end and is then closed therefore reports completed
                        // twice.
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_COMPLETED, null, null);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoStart");
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoEnd");
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_COMPLETED, null, null);
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    ZGLog.i(TAG, "onInterstitialAdVideoError: " + adError.printStackTrace());
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, null, null);
                    }
                    loadNewItem();
                }
            });
        }
        atInterstitial.load();
    }

    @Override
    public void displayAd(Activity activity, JSONObject jsonObject, IPolyPluginCallBack callback) {
        mCallback = callback;
        // atInterstitial exists only after loadAd has run, so displayAd expects a prior load.
        // isAdReady chooses between showing the ad and failing at once.
        if (atInterstitial.isAdReady()) {
            atInterstitial.show(activity);
        } else {
            mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, " ad is not ready", null);
            // A display that finds no ready ad also triggers loadNewItem.
            loadNewItem();
        }
    }

    @Override
    public String getUnitIdKey() {
        return "interstitialId";
    }
}
