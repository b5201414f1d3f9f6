// Stand-in for TopOn's com.anythink.core.api.ATAdInfo: one impression of a stand-in ad. No ad
// network pays for it, so its revenue is 0.
package com.anythink.core.api;

public class ATAdInfo {
    private final String mPlacementId;
    private final String mShowId;

    public ATAdInfo(String placementId, int impression) {
        mPlacementId = placementId;
        mShowId = placementId + "-" + impression;
    }

    public String getCurrency() {
        return "USD";
    }

    public Double getPublisherRevenue() {
        return 0d;
    }

    @Override
    public String toString() {
        return "{placement:" + mPlacementId + " show:" + mShowId + " revenue:0 USD}";
    }
}
