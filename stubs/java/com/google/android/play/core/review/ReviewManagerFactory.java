// Stand-in for Play in-app review: makes the ReviewManager. The review request is granted for the
// app; the prompt "shows" (is logged) when launched from a live activity of that app, and the launch
// task fails otherwise. No dialog is drawn.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    private static final String TAG = "ReviewStandIn";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Done<>(true, new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                boolean shown = activity != null && !activity.isFinishing() && info != null
                        && info.packageName.equals(activity.getPackageName());
                Log.i(TAG, shown ? "review prompt shown for " + packageName : "review prompt not shown");
                return new Done<>(shown, null);
            }
        };
    }

    /** A finished task; plain fields only, as the caller logs it through Gson. */
    private static final class Done<T> extends Task<T> {
        private final boolean successful;
        private final T result;

        Done(boolean successful, T result) {
            this.successful = successful;
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return successful;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
