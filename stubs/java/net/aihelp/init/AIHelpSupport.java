// Stand-in for AIHelp's net.aihelp.init.AIHelpSupport. AIHelp's support service is not rebuilt
// here: init succeeds when app key, domain and app id are all given and reports to the initialized
// callback on the main looper; the conversation and FAQ screens are written to the log (tag
// AIHelp) instead of shown; polling reports the unread count for a known user, which stays 0
// since no support agent answers here. Only the members aihelp.ThirdPartySdk calls.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelp";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean sInitialized;
    private static volatile OnAIHelpInitializedCallback sInitCallback;
    private static volatile UserConfig sUser;

    public static void init(Context context, String appKey, String domain, String appId) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            Log.e(TAG, "init failed: app key, domain and app id are required");
            return;
        }
        MAIN.post(() -> {
            sInitialized = true;
            if (sInitCallback != null) {
                sInitCallback.onAIHelpInitialized();
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(final OnAIHelpInitializedCallback callback) {
        sInitCallback = callback;
        if (sInitialized && callback != null) {
            MAIN.post(callback::onAIHelpInitialized);
        }
    }

    public static void updateUserInfo(UserConfig userConfig) {
        sUser = userConfig;
        Log.i(TAG, "user " + userConfig);
    }

    public static void showConversation(ConversationConfig config) {
        Log.i(TAG, "conversation " + config + " for " + sUser);
    }

    public static void showAllFAQSections(FaqConfig config) {
        Log.i(TAG, "FAQ sections " + config + " for " + sUser);
    }

    public static void startUnreadMessageCountPolling(final OnMessageCountArrivedCallback callback) {
        if (sUser == null) {
            Log.e(TAG, "unread polling needs updateUserInfo first");
            return;
        }
        // No support agent writes to the user here, so nothing is unread.
        MAIN.post(() -> callback.onMessageCountArrived(0));
    }
}
