// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent: a link with a quote
// and a hashtag.
package com.facebook.share.model;

import android.net.Uri;

/**
 * invalidReason has no counterpart in the SDK, which checks content inside its share dialog; here
 * ShareDialog.show calls it.
 */
public class ShareLinkContent extends ShareContent {
    private final Uri mContentUrl;
    private final String mQuote;
    private final ShareHashtag mHashtag;

    private ShareLinkContent(Builder b) {
        mContentUrl = b.mContentUrl;
        mQuote = b.mQuote;
        mHashtag = b.mHashtag;
    }

    @Override
    public String invalidReason() {
        if (mContentUrl == null || mContentUrl.getScheme() == null) {
            return "a link to share is required";
        }
        return null;
    }

    @Override
    public String toString() {
        return "{link:" + mContentUrl + " quote:" + mQuote + " hashtag:"
                + (mHashtag != null ? mHashtag.getHashtag() : null) + "}";
    }

    public static class Builder {
        private Uri mContentUrl;
        private String mQuote;
        private ShareHashtag mHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            mQuote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            mHashtag = hashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
