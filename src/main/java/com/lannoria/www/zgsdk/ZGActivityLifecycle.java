/*
 * Watches every activity through Application.ActivityLifecycleCallbacks: it keeps a list of
 * activities that were created but not yet destroyed, counts resumes, pauses and stops in static
 * counters, and reports foreground state by comparing those counts. init must run first with the
 * Application. It opens the preferences store that getMainpid reads, registers the single
 * instance, and in the main process stores a fresh random id. killApp finishes each tracked
 * activity and then kills the process.
 */
package com.lannoria.www.zgsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannoria.www.ipc.ActivityCounter;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ZGActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "life";

    /**
     * The counters are static and only ever increase, so the foreground checks depend on the gaps
     * between them, not on absolute values.
     */
    private static int PAUSE_TIMES;
    private static int STOP_TIME;
    private static int RESUMED_TIMES;
    /**
     * Holds the id read from preferences, fetched on first use and then reused.
     */
    private String uid = null;

    private static int DELAY_RESUMED_TIMES;
    private static int DELAY_PAUSE_TIMES;
    private static SharedPreferences shared;

    private static ZGActivityLifecycle instance;
    /**
     * An activity is added in onActivityCreated and removed in onActivityDestroyed, so the list
     * holds live activities in creation order.
     */
    List<Activity> activities = new LinkedList<>();

    /**
     * Each activity that is not already finishing sends an "ExitApp" broadcast and is finished,
     * and then the current process is killed, so nothing after this call runs.
     */
    public void killApp() {
        for (Activity activity : activities) {
            if (activity != null) {
                if (!activity.isFinishing()) {
                    Intent exitApp = new Intent();
                    exitApp.setAction("ExitApp");
                    activity.sendBroadcast(exitApp);
                    activity.finish();
                }
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Creates an instance without registering callbacks or opening preferences, so getMainpid
     * works only after init has set the shared store.
     */
    public static ZGActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new ZGActivityLifecycle();
        }
        return instance;
    }

    public static ZGActivityLifecycle init(Application application) {
        // The store is reassigned on every call, even when the instance already exists;
        // MODE_MULTI_PROCESS lets other processes of the app read it.
        shared = application.getSharedPreferences("ZG_STATISTICS", Context.MODE_MULTI_PROCESS);
        if (instance == null) {
            instance = new ZGActivityLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
            // Only the main process writes a new id, once per launch, and commit writes it
            // synchronously, so other processes read the id that the main process stored.
            if (isMainProcess(application)) {
                shared.edit().putString("zg_static_id", UUID.randomUUID().toString()).commit();
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A null activity is logged with the current count and left uncounted.
        if (activity == null) {
            ZGLog.i(TAG, "onActivityResumed:|" + RESUMED_TIMES);
            return;
        }
        ActivityCounter.getInstance().activityResume();
        RESUMED_TIMES++;

        ZGLog.i(TAG, "onActivityResumed:" + getMainpid(activity) + "|" + activity.getClass().getSimpleName() + "|" + RESUMED_TIMES);

        String sessKey = activity.getPackageName() + "_" + getMainpid(activity);
        if (!TextUtils.isEmpty(sessKey)) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == null) {
            ZGLog.i(TAG, "onActivityPaused:|" + PAUSE_TIMES);
            return;
        }
        ActivityCounter.getInstance().activityPause();
        PAUSE_TIMES++;
        ZGLog.i(TAG, "onActivityPaused:" + getMainpid(activity) + "|" + activity.getClass().getSimpleName() + "|" + PAUSE_TIMES);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null) {
            ZGLog.i(TAG, "onActivityStopped:|" + STOP_TIME);
            return;
        }
        STOP_TIME++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
    }

    private static boolean isMainProcess(Context context) {
        String currentPname = AndroidUtils.getProcessName(context, android.os.Process.myPid());
        if (context.getPackageName().equals(currentPname)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Returns the stored zg_static_id, not a process id. If that key is missing, a random UUID is
     * cached in uid but not saved, so it stays fixed only for this instance.
     */
    private String getMainpid(Activity activity) {
        if (TextUtils.isEmpty(uid)) {
            uid = shared.getString("zg_static_id", UUID.randomUUID().toString());
        }
        return uid;
    }

    /**
     * True while resumes outnumber stops; for example, 3 resumes and 2 stops give true.
     */
    public static boolean isApplicationInForegroundStop() {
        if (RESUMED_TIMES > STOP_TIME) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True while resumes outnumber pauses. When A is resumed (1), then paused (1) as B resumes
     * (2), the result is 2 > 1, so true.
     */
    public static boolean isApplicationInForeground() {
        if (RESUMED_TIMES > PAUSE_TIMES) {
            return true;
        } else {
            return false;
        }
    }
}
