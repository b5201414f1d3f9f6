/*
 * Shares a link through the Twitter kit's tweet composer. init sets up the kit, and share picks a
 * path from the way code and stores the callback that shareResult reports through. shareUrl builds
 * the composer from the description, the url and an optional image.
 */
package com.lannoria.twshare;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareAdapter;
import com.lannoria.www.ibase.ICommonCallback;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class ThirdPartySdk extends IShareAdapter {
    private ICommonCallback<ShareRet> mCallback;
    private ZGShareInfo mShareInfo;

    @Override
    public void init(Context context, JSONObject sdkInitInfo) {
        Twitter.initialize(context.getApplicationContext());
    }

    @Override
    public void share(Context context, ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        mShareInfo = shareInfo;
        mCallback = callback;
        // Ways 0 and 5 both open the composer; any other way ends with code 0 and no composer.
        switch (shareInfo.getWay()) {
            case 0:
                // FALL THROUGH
            case 5:
                shareUrl(context, shareInfo);
                break;
            default:
                shareResult(0, "not support way", shareInfo.getTransaction());
        }
    }

    /**
     * Needs share to have stored mCallback first; every outcome, success or failure, goes through
     * here.
     */
    public void shareResult(int resultCode, String resultMsg, String transaction) {
        mCallback.onFinished(resultCode, new ShareRet(resultMsg, transaction));
    }

    private void shareUrl(Context context, ZGShareInfo shareInfo) {
        String url = shareInfo.getUrl();
        // An empty or null url ends with code 0 before any composer is built.
        if (TextUtils.isEmpty(url)) {
            shareResult(0, "url 为空", shareInfo.getTransaction());
            return;
        }
        try {
            // The text comes straight from the share info; the image is set only when one is given.
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .text(shareInfo.getDescrption())
                    .url(new URL(url));
            if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
                builder.image(Uri.parse(shareInfo.getImageUrl()));
            }
            builder.show();
            // Code 1 is reported right after show opens the composer, so it does not tell whether
            // the tweet was posted.
            shareResult(1, "分享成功", shareInfo.getTransaction());
        } catch (MalformedURLException e) {
            // A malformed url logs the stack trace and ends the attempt with code 0.
            e.printStackTrace();
            shareResult(0, "invalid url", shareInfo.getTransaction());
        }

    }
}
