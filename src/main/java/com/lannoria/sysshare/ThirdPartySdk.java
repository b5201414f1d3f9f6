/*
 * Shares the request's url as plain text through the Android chooser. share keeps the callback and
 * starts the chooser with request code 10000. onActivityResult then reports through the fields
 * that share stored, so share must run first on this instance.
 */
package com.lannoria.sysshare;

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
    public void init(Context context, JSONObject sdkInitInfo) {

    }

    @Override
    public void share(Context context, ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        mCallback = callback;
        // An empty or null url ends here with code 0, before mShareInfo is set.
        if (TextUtils.isEmpty(shareInfo.getUrl())) {
            shareResult(0, "url 为空", shareInfo.getTransaction());
            return;
        }
        mShareInfo = shareInfo;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.getUrl());
        Intent shareIntent = Intent.createChooser(sendIntent, "Here is the title of Select box");
        // The cast needs an Activity context; when no app can handle the chooser, code 0 returns
        // with the transaction id as the message.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            ((Activity) context).startActivityForResult(shareIntent, 10000);
        } else {
            callback.onFinished(0, new ShareRet(shareInfo.getTransaction()));
        }
    }

    public void shareResult(int resultCode, String resultMsg, String transaction) {
        mCallback.onFinished(resultCode, new ShareRet(resultMsg, transaction));
    }

    @Override
    public void onActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data) {
        // Reports code 1 for any result code, cancel included, as long as the request code is
        // 10000.
        if (requestCode == 10000) {
            mCallback.onFinished(1, new ShareRet(mShareInfo.getTransaction()));
        }
    }
}
