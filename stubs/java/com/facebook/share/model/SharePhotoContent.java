// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent: photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo passes invalidReason only with a bitmap, since this stub's SharePhoto holds no image
 * URL.
 */
public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(List<SharePhoto> photos) {
        mPhotos = photos;
    }

    @Override
    public String invalidReason() {
        if (mPhotos.isEmpty()) {
            return "at least one photo is required";
        }
        for (SharePhoto photo : mPhotos) {
            if (photo.getBitmap() == null) {
                return "a photo has no image";
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "{photos:" + mPhotos.size() + "}";
    }

    public static class Builder {
        private final List<SharePhoto> mPhotos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                mPhotos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(mPhotos));
        }
    }
}
