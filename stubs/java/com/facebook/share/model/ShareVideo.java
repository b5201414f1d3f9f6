// Stand-in for the Facebook SDK's com.facebook.share.model.ShareVideo.
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo {
    private final Uri mLocalUrl;

    private ShareVideo(Uri localUrl) {
        mLocalUrl = localUrl;
    }

    public Uri getLocalUrl() {
        return mLocalUrl;
    }

    public static class Builder {
        private Uri mLocalUrl;

        public Builder setLocalUrl(Uri localUrl) {
            mLocalUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(mLocalUrl);
        }
    }
}
