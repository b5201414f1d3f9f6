// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog. Facebook's share screen is
// not rebuilt here: show() checks the content (a link, photos with an image, a readable local
// video) and, on the main looper, reports through the callback registered with registerCallback:
// success with a post id for valid content, an error naming what is missing otherwise.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static final String EXTRA_ERROR = "error";
    private static final String EXTRA_POST_ID = "post_id";

    private CallbackManager mCallbackManager;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        mCallbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_SHARE,
                (resultCode, data) -> {
                    if (resultCode != Activity.RESULT_OK) {
                        callback.onCancel();
                    } else if (data.hasExtra(EXTRA_ERROR)) {
                        callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                    } else {
                        callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
                    }
                    return true;
                });
    }

    public void show(final ShareContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent data = new Intent();
            String reason = content.invalidReason();
            if (reason != null) {
                data.putExtra(EXTRA_ERROR, reason);
            } else {
                AccessToken token = AccessToken.getCurrentAccessToken();
                data.putExtra(EXTRA_POST_ID, (token != null ? token.getUserId() : "0") + "_"
                        + Integer.toHexString(content.toString().hashCode()) + System.currentTimeMillis());
            }
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(CallbackManagerImpl.REQUEST_SHARE, Activity.RESULT_OK, data);
            }
        });
    }
}
