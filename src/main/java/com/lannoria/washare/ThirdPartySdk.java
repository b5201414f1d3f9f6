/*
 * Shares a link as plain text through an ACTION_SEND intent limited to a single app package,
 * reporting every outcome through the stored callback with code 0 for failure and 1 for success.
 * share saves the info and callback and accepts only way 5. The share sheet is started for request
 * code 10001, and onActivityResult reports success when that request returns.
 */
package com.lannoria.washare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareAdapter;
import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

public class ThirdPartySdk extends IShareAdapter {

    private ICommonCallback<ShareRet> mCallback;
    private ZGShareInfo mShareInfo;

    @Override
    public void init(Context context, JSONObject config) {

    }

    @Override
    public void share(Context context, ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        this.mShareInfo = shareInfo;
        this.mCallback = callback;
        // only link sharing (way 5) is supported
        if (shareInfo.getWay() == 5) {
            shareUrl(context, shareInfo);
        } else {
            shareResult(0, "not support way", shareInfo.getTransaction());
        }
    }


    private void shareUrl(Context context, ZGShareInfo shareInfo) {
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            mShareInfo = shareInfo;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getUrl());
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.whatsapp");
            // resolveActivity returns null when no installed activity in that package accepts the
            // intent, so failure is reported instead of starting it. The context must be an
            // Activity for the cast that follows.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                ((Activity) context).startActivityForResult(intent, 10001);
            } else {
                shareResult(0, "whatApps don't exist", shareInfo.getTransaction());
            }
        } else {
            shareResult(0, "url 为空", shareInfo.getTransaction());
        }
    }


    @Override
    public void onActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so any return for request 10001 is reported as code 1.
        // This relies on mShareInfo having been set by share.
        if (requestCode == 10001) {
            shareResult(1, "分享成功", mShareInfo.getTransaction());
        }
    }

    /**
     * Does nothing when no callback has been stored yet.
     */
    public void shareResult(int code, String msg, String transaction) {
        if (mCallback != null) {
            mCallback.onFinished(code, new ShareRet(msg, transaction));
        }
    }
}
