// Stand-in for the Facebook SDK's com.facebook.share.model.ShareVideoContent: a local video with a
// title and a description.
package com.facebook.share.model;

import java.io.File;

/**
 * invalidReason, which the SDK lacks, treats the local URL's path as a file path whatever the
 * scheme, and passes only for an existing, non-empty file.
 */
public class ShareVideoContent extends ShareContent {
    private final String mTitle;
    private final String mDescription;
    private final ShareVideo mVideo;

    private ShareVideoContent(Builder b) {
        mTitle = b.mTitle;
        mDescription = b.mDescription;
        mVideo = b.mVideo;
    }

    @Override
    public String invalidReason() {
        if (mVideo == null || mVideo.getLocalUrl() == null) {
            return "a video is required";
        }
        String path = mVideo.getLocalUrl().getPath();
        if (path == null || !new File(path).isFile() || new File(path).length() == 0) {
            return "the video " + mVideo.getLocalUrl() + " is not a readable file";
        }
        return null;
    }

    @Override
    public String toString() {
        return "{video:" + (mVideo != null ? mVideo.getLocalUrl() : null) + " title:" + mTitle
                + " description:" + mDescription + "}";
    }

    public static class Builder {
        private String mTitle;
        private String mDescription;
        private ShareVideo mVideo;

        public Builder setContentTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            mVideo = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
