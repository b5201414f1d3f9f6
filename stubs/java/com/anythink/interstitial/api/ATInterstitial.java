// Stand-in for TopOn's com.anythink.interstitial.api.ATInterstitial. No ad network is reached: a
// load of a placement id is ready at once (an empty id fails), and the stand-in's creative is a
// short video that a shown ad plays to the end: show, video start, video end, close. Each answer
// is posted to the main looper.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private boolean mReady;
    private int mImpressions;

    public ATInterstitial(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onInterstitialAdLoadFail(new AdError("placement", "placement id is empty"));
                return;
            }
            mReady = true;
            mListener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        if (!mReady) {
            mMain.post(() -> mListener.onInterstitialAdVideoError(new AdError("show", "no ad is ready")));
            return;
        }
        mReady = false;
        final ATAdInfo info = new ATAdInfo(mPlacementId, ++mImpressions);
        mMain.post(() -> mListener.onInterstitialAdShow(info));
        mMain.post(() -> mListener.onInterstitialAdVideoStart(info));
        mMain.post(() -> mListener.onInterstitialAdVideoEnd(info));
        mMain.post(() -> mListener.onInterstitialAdClose(info));
    }
}
