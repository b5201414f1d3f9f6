/*
 * Adapts an imported reward-video ad SDK to the CSimple plugin base as a lazily created singleton.
 * loadAd creates the ad object and its listener once, then requests an ad. Load success or failure
 * goes to the load callback, while playback events go to mCallback, which displayAd replaces on
 * each show. displayAd needs loadAd to have run first, because it reads the ad object. hadReward
 * links the reward and close events so that a close with no reward is reported as a cancel, and
 * each play start also calls loadNewItem.
 */
package com.lannoria.uparpu;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.sylelix.polymerize.base.CSimple;
import com.sylelix.polymerize.base.IPolyLoadCallBack;
import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.base.PolyLoadCode;
import com.sylelix.polymerize.constant.IPolyPluginCallBackRC;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponVideo extends CSimple {

    private static final String TOP_ON_VIDEO = "TOP_ON_VIDEO";
    /**
     * Display callback from the latest displayAd call. The shared listener forwards playback
     * events to whichever callback is stored at that moment. While it is null, those events are
     * only logged.
     */
    private IPolyPluginCallBack mCallback = null;
    private ATRewardVideoAd atRewardVideoAd = null;
    /**
     * Reset at each play start and set by onReward. On close it picks between reporting a cancel
     * and reporting nothing more.
     */
    private boolean hadReward = false;

    private static ToponVideo sInstance;
    private ToponVideo() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance.
     */
    public static synchronized ToponVideo getInstance() {
        if (sInstance == null) {
            sInstance = new ToponVideo();
        }
        return sInstance;
    }
    @Override
    protected void loadAd(IPolyLoadCallBack callback) {
        ZGLog.d(TOP_ON_VIDEO, "init ad placementAd:" + mAdUnitId);
        // The ad and its listener are built only on the first load. Later loads reuse them, so
        // load results always go to the callback captured on that first call.
        if (atRewardVideoAd == null) {
            atRewardVideoAd = new ATRewardVideoAd(mActivity, mAdUnitId);
            atRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdLoaded");
                    // Readiness goes to the load callback captured when the listener was built,
                    // not to the display callback.
                    callback.onFinish(PolyLoadCode.RC_AD_READY, "视频广告加载成功", null);
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdFailed: " + adError.toString());
                    callback.onFinish(PolyLoadCode.RC_AD_FAILURE, adError.toString(), null);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayStart");
                    // Cleared here so that a reward from an earlier play cannot suppress the
                    // cancel report for this one.
                    hadReward = false;
                    ZGLog.d(TAG, "开始播放视频广告");
                    if (mCallback != null) {
                        // The ad event is reported only when a display callback exists, together
                        // with the show notice.
                        PolySdk.getInstance().reportAdEvent(mActivity,atAdInfo);
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_SHOW, "开始播放视频广告", null);
                    }
                    //播放后重新加载广告
                    loadNewItem();
                }
                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayEnd");
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayFailed :" + adError.printStackTrace());
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, "play failed", null);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdClosed");
                    // Example: play start, then onReward, then close sends RC_AD_COMPLETED and
                    // nothing on close. Play start followed directly by close sends RC_AD_CANCEL.
                    if (!hadReward && mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CANCEL, "ad was canceled", null);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayClicked");
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_CLICK, "ad was clicked!", null);
                    }
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    ZGLog.d(TOP_ON_VIDEO, "onReward");
                    hadReward = true;
                    if (mCallback != null) {
                        mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_COMPLETED, "ad was played completely!", null);
                    }
                }
            });
        }
        // Runs on every call, including calls that reuse the object built earlier.
        atRewardVideoAd.load();
    }


    @Override
    public void displayAd(Activity activity, JSONObject params, IPolyPluginCallBack callBack) {
        // Stored before the readiness check so that the not-ready path below, and later listener
        // events, use this call's callback.
        mCallback = callBack;
        // Requires an earlier loadAd call, since atRewardVideoAd stays null until then. If no ad
        // has finished loading, failure is reported at once and nothing is shown.
        if (atRewardVideoAd.isAdReady()) {
            atRewardVideoAd.show(activity);
        } else {
            mCallback.onFinish(IPolyPluginCallBackRC.RC_AD_FAILURE, " ad is not ready" , null);
        }
    }

    @Override
    public String getUnitIdKey() {
        return "incentivizedId";
    }
}
