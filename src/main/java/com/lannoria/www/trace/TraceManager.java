package com.lannoria.www.trace;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * Records how the app was started: the intent of the first activity created in this process
 * (launcher, deep link, notification), as {"action","url"}; "url" is the intent's data, e.g. an
 * invite link with zg_invite_dp (ReferredHelper).
 */
public class TraceManager {
    private static final String TAG = "TraceManager";

    private static volatile String startReason = "{}";
    private static boolean traced = false;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!traced) {
                    traced = true;
                    trace(activity.getIntent());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void trace(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("action", intent.getAction() == null ? "" : intent.getAction());
            json.put("url", intent.getDataString() == null ? "" : intent.getDataString());
            startReason = json.toString();
            ZGLog.d(TAG, "start reason: " + startReason);
        } catch (Exception e) {
            ZGLog.e(TAG, "trace start reason failed", e);
        }
    }

    /**
     * The start reason as JSON, "{}" until the first activity was created.
     */
    public static String getStartReason() {
        return startReason;
    }
}
