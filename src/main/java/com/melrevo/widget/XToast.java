/*
 * Shows short or long toasts from any thread, switching to the main thread through ThreadUtils.
 * The last Toast is kept in a static field and cancelled before a new one is shown, so rapid
 * messages replace each other instead of queueing.
 */
package com.melrevo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

/**
 * Toast 提示：可在任意线程调用，新提示取代上一个
 */
public class XToast {
    private static final String TAG = "XToast";
    /**
     * Read and written only inside the lambda posted to the main thread, so no locking is needed.
     */
    private static Toast sToast;

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        String text;
        try {
            // An unknown id throws Resources.NotFoundException, which is logged, and no toast is
            // shown.
            text = context.getString(resId);
        } catch (Exception e) {
            ZGLog.e(TAG, "no string for " + resId);
            return;
        }
        showToast(context, text, duration);
    }

    /**
     * duration 为 Toast.LENGTH_LONG(1) 时长显示，其余短显示
     */
    public static void showToast(Context context, final String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Using the application context keeps the pending toast from holding on to an Activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        ThreadUtils.runOnMainThread(() -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(app, text, length);
            sToast.show();
        });
    }
}
