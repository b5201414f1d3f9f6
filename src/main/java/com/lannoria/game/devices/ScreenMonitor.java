/*
 * Tracks the activity's window size and display rotation and reports changes to the native engine
 * through JNIEvent. The single instance registers with LifeCycleManager as an activity listener.
 * onCreate records a baseline size and rotation, and onResume and onConfigurationChanged compare
 * the current values with that baseline, moving it forward and sending an event when they differ.
 * Sizes are compared long side first, so a rotation that only swaps width and height is not a
 * resolution change. Resolution events are posted to the main thread after 100 ms, while
 * orientation events are sent right away on the calling thread.
 */
package com.lannoria.game.devices;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenMonitor implements IActivityBase {

    /**
     * Last seen Display.getRotation value; orientationChanged compares against it and replaces it.
     */
    private int orientation;
    //屏幕的初始分辨率
    private int[] initialScreen;


    /**
     * Lazy holder: the JVM initializes InnerClass, and so builds the single instance, on the first
     * getInstance call.
     */
    private static class InnerClass {
        private static final ScreenMonitor ins = new ScreenMonitor();
    }

    public static ScreenMonitor getInstance() {
        return InnerClass.ins;
    }

    /**
     * No callbacks arrive before this runs; if it runs after onCreate, initialScreen stays null,
     * so the first check reports a resolution change, and orientation starts at 0.
     */
    public void registerMonitor() {
        LifeCycleManager.getInstance().registerActivityListener(this);
    }

    @Override
    public void onCreate(AppCompatActivity activity) {
        // Baseline for resolutionChanged, stored long side first.
        initialScreen = getAppWindowSizeForCompare(activity);
        orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public void onResume(AppCompatActivity activity) {
        // Both checks always run, so one resume can send both events.
        if (resolutionChanged(activity)) {
            notifyResolutionChange(activity);
        }

        if (orientationChanged(activity)) {
            notifyOrientationChange(activity);
        }
    }

    @Override
    public void onConfigurationChanged(AppCompatActivity activity, Configuration newConfig) {
        if (resolutionChanged(activity)) {
            notifyResolutionChange(activity);
        }

        if (orientationChanged(activity)) {
            notifyOrientationChange(activity);
        }

        // Default handling runs only after both checks have updated their baselines.
        IActivityBase.super.onConfigurationChanged(activity, newConfig);
    }



    //分辨率变化
    private int[] getAppWindowSizeForCompare(Activity activity) {
        int width, height;

        // In multi-window mode (API 24 and up) the size comes from Display.getSize; otherwise
        // AndroidUtils.getScreenWH supplies it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            Window window = activity.getWindow();
            Point size = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;

        } else {
            int[] arrWH = AndroidUtils.getScreenWH(activity);
            width = arrWH[0];
            height = arrWH[1];
        }
        int[] curScreen = new int[2];
        // Sorts long side first: a 1080x2340 portrait window and a 2340x1080 landscape one both
        // give [2340, 1080]; equal sides take the else branch with the same result.
        if(width > height) {
            curScreen[0] = width;
            curScreen[1] = height;
        }else {
            curScreen[0] = height;
            curScreen[1] = width;
        }

        return curScreen;
    }

    private boolean resolutionChanged(Activity activity) {
        int[] curScreen = getAppWindowSizeForCompare(activity);

        // A null baseline counts as changed; on any change the current size becomes the new
        // baseline, so each change is reported once.
        if (initialScreen != null && initialScreen[0] == curScreen[0] &&
                initialScreen[1] == curScreen[1]) {
            return false;
        }
        initialScreen = curScreen;
        return true;
    }

    /**
     * Unlike the comparison, the event carries width and height as read, not sorted, so their
     * order follows the current orientation.
     */
    private void notifyResolutionChange(Activity activity) {
        ZGJsonBuilder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            Window window = activity.getWindow();
            Point size = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(size);
            builder = new ZGJsonBuilder().add("width", size.x).add("height", size.y);

        } else {
            int[] curScreen = AndroidUtils.getScreenWH(activity);
            builder = new ZGJsonBuilder().add("width", curScreen[0]).add("height", curScreen[1]);
        }

        // The Runnable can capture only a final local, so builder is copied here.
        final ZGJsonBuilder _builder = builder;
        // The event is sent on the main thread 100 ms after this call.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JNIEvent.onEvent(JNIEvent.RESOLUTION_CHANGE_WHILE_AOCC, _builder.build().toString());
            }
        }, 100L);

    }

    //方向变化
    private boolean orientationChanged(Activity activity) {
        // A changed rotation is stored so that the next call compares against it.
        if (orientation != activity.getWindowManager().getDefaultDisplay().getRotation()) {
            orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always uses AndroidUtils.getScreenWH, even in multi-window mode, and puts width and height
     * as strings; a JSONException only prints a stack trace and drops the event.
     */
    private void notifyOrientationChange(Activity activity) {
        int[] curScreen = AndroidUtils.getScreenWH(activity);
        JSONObject object = new JSONObject();
        try {
            object.put("width", curScreen[0] + "");
            object.put("height", curScreen[1] + "");
            JNIEvent.onEvent(JNIEvent.NOTIFY_ORIENTATION_CHANGE, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
