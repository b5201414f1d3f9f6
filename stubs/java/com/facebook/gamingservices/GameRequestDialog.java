// Stand-in for the Facebook SDK's com.facebook.gamingservices.GameRequestDialog. Facebook's friend
// picker is not rebuilt here: show() sends the request to every friend the stand-in holds
// (GraphRequest.FRIENDS) and reports, on the main looper and through the callback registered with
// registerCallback, a request id and those friends' ids; with no friends to pick it is cancelled,
// and a request without a message or without a logged-in user is an error.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity passed to the constructor is ignored here, whereas the SDK's dialog uses it to open
 * its own screen. Results reach the caller only through the CallbackManager given to
 * registerCallback, so calling show() before registerCallback reports nothing at all. The SDK's
 * dialog asks the user to pick friends; this stub picks for them.
 */
public class GameRequestDialog {
    private static final String EXTRA_ERROR = "error";
    private static final String EXTRA_REQUEST_ID = "request";
    private static final String EXTRA_RECIPIENTS = "to";

    private CallbackManager mCallbackManager;

    public GameRequestDialog(Activity activity) {
    }

    public static class Result {
        private final String mRequestId;
        private final List<String> mRecipients;

        Result(String requestId, List<String> recipients) {
            mRequestId = requestId;
            mRecipients = recipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        mCallbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_GAME_REQUEST,
                (resultCode, data) -> {
                    if (data.hasExtra(EXTRA_ERROR)) {
                        callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                    } else if (resultCode != Activity.RESULT_OK) {
                        callback.onCancel();
                    } else {
                        callback.onSuccess(new Result(data.getStringExtra(EXTRA_REQUEST_ID),
                                data.getStringArrayListExtra(EXTRA_RECIPIENTS)));
                    }
                    return true;
                });
    }

    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent data = new Intent();
            int resultCode = Activity.RESULT_OK;
            AccessToken token = AccessToken.getCurrentAccessToken();
            ArrayList<String> recipients = new ArrayList<>();
            for (JSONObject friend : GraphRequest.FRIENDS) {
                recipients.add(friend.optString("id"));
            }
            if (token == null || token.isExpired()) {
                data.putExtra(EXTRA_ERROR, "a logged-in user is required");
            } else if (TextUtils.isEmpty(content.getMessage())) {
                data.putExtra(EXTRA_ERROR, "a message is required");
            } else if (recipients.isEmpty()) {
                resultCode = Activity.RESULT_CANCELED;
            } else {
                String seed = token.getUserId() + content.getTitle() + content.getMessage() + System.currentTimeMillis();
                data.putExtra(EXTRA_REQUEST_ID, String.valueOf(seed.hashCode() & 0x7fffffffL));
                data.putStringArrayListExtra(EXTRA_RECIPIENTS, recipients);
            }
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(CallbackManagerImpl.REQUEST_GAME_REQUEST, resultCode, data);
            }
        });
    }
}
