// Stand-in for TopOn's com.anythink.rewardvideo.api.ATRewardVideoAd. No ad network is reached: a
// load of a placement id is ready at once (an empty id fails), and showing a ready ad plays it
// through to the end: play start, play end, reward, closed. Each answer is posted to the main looper.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private boolean mReady;
    private int mImpressions;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onRewardedVideoAdFailed(new AdError("placement", "placement id is empty"));
                return;
            }
            mReady = true;
            mListener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(mPlacementId, ++mImpressions);
        if (!mReady) {
            mMain.post(() -> mListener.onRewardedVideoAdPlayFailed(new AdError("show", "no ad is ready"), info));
            return;
        }
        mReady = false;
        mMain.post(() -> mListener.onRewardedVideoAdPlayStart(info));
        mMain.post(() -> mListener.onRewardedVideoAdPlayEnd(info));
        mMain.post(() -> mListener.onReward(info));
        mMain.post(() -> mListener.onRewardedVideoAdClosed(info));
    }
}
