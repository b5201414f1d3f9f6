// Stand-in for TopOn's com.anythink.banner.api.ATBannerView. No ad network is reached: loading a
// placement id fills the view with a plain placeholder ("AD" and the placement id on grey; an empty
// id fails), and a loaded banner counts as shown once it is in a window. Answers are posted to the
// main looper.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends TextView {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mPlacementId;
    private ATBannerListener mListener;
    private boolean mLoaded;
    private boolean mShown;
    private int mImpressions;

    public ATBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mMain.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onBannerFailed(new AdError("placement", "placement id is empty"));
                return;
            }
            setText("AD " + mPlacementId);
            setBackgroundColor(Color.DKGRAY);
            mLoaded = true;
            mShown = false;
            mListener.onBannerLoaded();
            if (isAttachedToWindow()) {
                reportShow();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoaded && !mShown && mListener != null) {
            reportShow();
        }
    }

    private void reportShow() {
        mShown = true;
        mListener.onBannerShow(new ATAdInfo(mPlacementId, ++mImpressions));
    }

    public void destroy() {
        mListener = null;
        mLoaded = false;
        mMain.removeCallbacksAndMessages(null);
    }
}
