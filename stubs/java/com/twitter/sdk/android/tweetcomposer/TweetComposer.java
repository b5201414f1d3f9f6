// Stand-in for the Twitter kit's com.twitter.sdk.android.tweetcomposer.TweetComposer. show()
// starts an ACTION_SEND intent carrying the text followed by the URL, and the image as a stream
// when one is given, for whichever app takes it.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context mContext;
        private Uri mImage;
        private String mText;
        private URL mUrl;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public void show() {
            StringBuilder text = new StringBuilder(mText != null ? mText : "");
            if (mUrl != null) {
                text.append(text.length() > 0 ? " " : "").append(mUrl);
            }
            Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text.toString());
            if (mImage != null && !TextUtils.isEmpty(mImage.toString())) {
                intent.putExtra(Intent.EXTRA_STREAM, mImage).setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
