// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Holds only a bitmap; the SDK's photo also takes an image URL.
 */
public class SharePhoto {
    private final Bitmap mBitmap;

    private SharePhoto(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public static class Builder {
        private Bitmap mBitmap;

        public Builder setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(mBitmap);
        }
    }
}
