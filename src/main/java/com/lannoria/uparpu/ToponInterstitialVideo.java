/*
 * Shows TopOn interstitial video ads with the same load and display flow as the plain interstitial
 * plugin. There is one lazily created ATInterstitial; load results go to the first loadAd
 * callback, and display events go to the mCallback of the latest displayAd. Unlike that plugin,
 * playFinished makes a close send RC_AD_CANCEL only when the video did not reach its end. Shows
 * here do not call PolySdk.reportAdEvent.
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

public class ToponInterstitialVideo extends CSimple {
    /**
     * Hides the TAG inherited from the base, so every log in this class, including the listener's,
     * uses this value.
     */
    private static final String TAG = "TOP_ON_INTERSTITIAL_VIDEO";
    private ATInterstitial atInterstitial = null;
    private IPolyPluginCallBack mCallback = null;
    private static ToponInterstitialVideo sInstance = null;
    /**
     * Set on video end and cleared when a new ad is displayed, so a close before the end sends 2.
     */
    private boolean playFinished = false;

    private ToponInterstitialVideo() {
    }

    public static synchronized ToponInterstitialVideo getInstance() {
        if (sInstance == null) {
            sInstance = new ToponInterstitialVideo();
        }
        return sInstance;

    }

    @Override
    public void init(Activity activity, JSONObject jsonObject, IPolyPluginCallBack callback) {
        super.init(activity, jsonObject, callback);
        callback.onFinish(IPolyPluginCallBackRC.RC_SUB_INIT_SUCCESS, " ad init succeed", null);

    }


    @Override
    protected void loadAd(final IPolyLoadCallBack callback) {
        // Logs the ATInterstitial object, which is null on the first call, rather than the unit
        // id.
        ZGLog.i(TAG, "init ad placementAd:" + atInterstitial);

        // The listener is attached only once, so the load callback captured here receives all
        // later load results.
        if (atInterstitial == null) {
            atInterstitial = new ATInterstitial(mActivity, mAdUnitId);
            atInterstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    ZGLog.i(TAG, "onInterstitialAdLoaded");
                    callback.onFinish(PolyLoadCode.RC_AD_READY, "广告加载成功", null);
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
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_SHOW, "开始播放插屏视频广告", null);
                    }
                    loadNewItem();
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    ZGLog.i(TAG, "onInterstitialAdClose");
                    // loadNewItem runs before the cancel decision, whatever the value of
                    // playFinished.
                    loadNewItem();
                    // Example: if the video ends, playFinished becomes true, the caller gets
                    // RC_AD_COMPLETED and the close sends nothing. If the ad is closed first,
                    // playFinished is still false and RC_AD_CANCEL is sent.
                    if (!playFinished && mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CANCEL, null, null);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    ZGLog.i(TAG, "onInterstitialAdVideoStart");
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    ZGLog.i(TAG, "onInterstitialAdVideoEnd");
                    // Must be set before the close event fires, or the close would still send a
                    // cancel.
                    playFinished = true;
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
        // Reset on each display, so an earlier finished video does not suppress the cancel for
        // this one.
        playFinished = false;
        // Requires loadAd to have created atInterstitial.
        if (atInterstitial.isAdReady()) {
            atInterstitial.show(activity);
        } else {
            mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, " ad is not ready", null);
            loadNewItem();
        }
    }

    @Override
    public String getUnitIdKey() {
        return "interstitialVideoId";
    }
}
