/*
 * Shares a link, an image or a video through the Facebook ShareDialog, chosen by the share info's
 * way value. share builds a new dialog on the given Activity and registers a callback that reports
 * success as code 1, cancel as 2 and error as 0. It then passes the share info to one of three
 * builders. Each builder checks its input first and reports code 0 with a message when the url or
 * path is empty or the file is missing.
 */
package com.lannoria.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.log.ZGLog;

import java.io.File;

import org.json.JSONObject;

/**
 * 通过 Facebook ShareDialog 分享链接、图片和视频
 */
public class FacebookShare  extends IShareAdapter {

    private static final String TAG = "FacebookShare";

    /**
     * Both fields are replaced on every share call, and the dialog belongs to the Activity passed
     * to that call.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    public void init(Context context, JSONObject jsonObject) {
    }

    @Override
    public void share(Context context, final ZGShareInfo shareInfo, final ICommonCallback<ShareRet> callback) {
        // The callback manager comes from a shared wrapper. Registering the dialog on it ties the
        // result callbacks below to this share.
        callbackManager = CallbackManagerWrapper.INSTANCE.getInstance();

        // context must be an Activity, otherwise this cast throws ClassCastException.
        shareDialog = new ShareDialog((Activity) context);

        // Every result carries the share's transaction, so the caller can match the result to its
        // request.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ZGLog.e(TAG, "分享成功");
                callback.onFinished(1, new ShareRet(shareInfo.getTransaction()));
            }

            @Override
            public void onCancel() {
                ZGLog.e(TAG, "分享取消");
                callback.onFinished(2, new ShareRet(shareInfo.getTransaction()));
            }

            @Override
            public void onError(FacebookException error) {
                ZGLog.e(TAG, "分享失败: " + error.getMessage());
                callback.onFinished(0, new ShareRet(shareInfo.getTransaction()));
            }
        });

        // Way 1 is an image, 3 a video, and 0 or 5 a link. Any other way reports -1 without
        // showing a dialog. The callback is registered before this switch, so it is in place
        // before any dialog opens.
        switch (shareInfo.getWay()) {
            case 1: // 图片
                shareImg(shareInfo, callback);
                break;

            case 3: // 视频
                shareVideo(shareInfo, callback);
                break;

            case 0:
            case 5:
                shareUrl(shareInfo, callback);
                break;

            default:
                if (callback != null) {
                    callback.onFinished(-1, new ShareRet("not support way"));
                }
        }
    }

    private void shareUrl(ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        String path = shareInfo.getUrl();
        // An empty url stops here with code 0, and no dialog is shown.
        if (TextUtils.isEmpty(path)) {
            callback.onFinished(0, new ShareRet("url 为空"));
            return;
        }

        // When the dialog cannot show link content, nothing is shown and this method does not call
        // the callback.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(path))
                    .setQuote(shareInfo.getQuote())
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(shareInfo.getHashTag())
                            .build())
                    .build();

            shareDialog.show(content);
        }
    }

    private void shareImg(ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        // The image file must exist and be non-empty before it is decoded.
        if (!TextUtils.isEmpty(shareInfo.getPath())) {
            String path = shareInfo.getPath();
            File file = new File(path);
            if (!file.exists()) {
                ZGLog.e(TAG, "图片不存在");
                callback.onFinished(0, new ShareRet("分享图片不存在"));
                return;
            }

            // A zero-length file gets the same message as a missing one.
            if (file.length() <= 0) {
                ZGLog.e(TAG, "图片不存在");
                callback.onFinished(0, new ShareRet("分享图片不存在"));
                return;
            }

            if (ShareDialog.canShow(SharePhotoContent.class)) {
                ZGLog.e(TAG, "准备分享图片 " + path);
                // decodeFile is called without options, so the whole image is decoded into memory
                // at full size.
                Bitmap image = BitmapFactory.decodeFile(path);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                shareDialog.show(content);
            } else {
                ZGLog.e(TAG, "no canShow");
            }
        } else {
            // An empty image path reports code 0.
            callback.onFinished(0, new ShareRet("分享图片路径为空"));
        }
    }

    private void shareVideo(ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        String path = shareInfo.getPath();

        if (TextUtils.isEmpty(path)) {
            ZGLog.e(TAG, "视频分享地址为空");
            callback.onFinished(0, new ShareRet("视频分享地址为空"));
            return;
        }
        // Unlike images, video files are checked only for existence, not for zero length.
        File file = new File(path);
        if (!file.exists()) {
            ZGLog.e(TAG, "视频不存在");
            callback.onFinished(0, new ShareRet("分享视频不存在"));
            return;
        }

        if (ShareDialog.canShow(ShareVideoContent.class)) {
            ZGLog.e(TAG, "准备分享视频： " + path);
            Uri uri = Uri.fromFile(file);

            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(uri)
                    .build();
            // The title and description come from the share info, and the video is attached by its
            // local Uri.
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setContentTitle(shareInfo.getTitle())
                    .setContentDescription(shareInfo.getDescrption())
                    .setVideo(shareVideo)
                    .build();

            shareDialog.show(content);
        }

    }

}
