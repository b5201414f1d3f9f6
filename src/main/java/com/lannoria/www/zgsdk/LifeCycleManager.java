/*
 * Fans out application and activity lifecycle callbacks to every registered listener. A single
 * shared instance implements both listener interfaces, so a host Application or Activity can pass
 * each callback to getInstance(), which replays it on each listener in registration order.
 * Application listeners and activity listeners live in two separate Vectors. Registering skips a
 * listener that is already present, cancelling one that is absent does nothing, and null entries
 * are skipped during dispatch.
 */
package com.lannoria.www.zgsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.IApplicationBase;

import java.util.Vector;

public class LifeCycleManager implements IActivityBase, IApplicationBase {

    public static final String TAG = "life";

    // 定义一个集合装载各个接口
    private final Vector<IActivityBase> activityBaseList = new Vector<>();
    private final Vector<IApplicationBase> applicationBaseList = new Vector<>();

    /**
     * The holder class is initialised on the first call, and JVM class initialisation creates
     * exactly one instance even when threads race.
     */
    public static LifeCycleManager getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final LifeCycleManager ins = new LifeCycleManager();
    }

    /**
     * Private so that the holder is the only place an instance is created.
     */
    private LifeCycleManager() {
    }

    /**
     * The contains check compares with equals, so a listener registered twice is still called only
     * once per event.
     */
    public void registerApplicationListener(IApplicationBase listener) {
        if (!applicationBaseList.contains(listener)) {
            applicationBaseList.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered is a no-op rather than an error.
     */
    public void cancelApplicationListener(IApplicationBase listener) {
        if (applicationBaseList.contains(listener)) {
            applicationBaseList.remove(listener);
        }
    }

    /**
     * Same duplicate rule as application listeners: an equal listener already in the list is not
     * added again.
     */
    public void registerActivityListener(IActivityBase listener) {
        if (!activityBaseList.contains(listener)) {
            activityBaseList.add(listener);
        }
    }

    public void cancelActivityListener(IActivityBase listener) {
        if (activityBaseList.contains(listener)) {
            activityBaseList.remove(listener);
        }
    }

    /**
     * Android calls attachBaseContext before Application.onCreate, so listeners see the base
     * context before the Application object.
     */
    @Override
    public void attachBaseContext(Context base) {
        for (IApplicationBase baseListener : applicationBaseList) {
            if (baseListener != null) {
                baseListener.attachBaseContext(base);
            }
        }
    }

    @Override
    public void onCreate(Application app) {
        for (IApplicationBase baseListener : applicationBaseList) {
            if (baseListener != null) {
                baseListener.onCreate(app);
            }
        }
    }

    /**
     * Every activity callback below follows this pattern: it calls the same method on each
     * non-null activity listener, in registration order, with the arguments unchanged.
     */
    @Override
    public void onCreate(AppCompatActivity activity) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onCreate(activity);
            }
        }
    }

    @Override
    public void onStart(AppCompatActivity activity) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onStart(activity);
            }
        }
    }

    @Override
    public void onResume(AppCompatActivity activity) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onResume(activity);
            }
        }
    }

    @Override
    public void onRestart(AppCompatActivity activity) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onRestart(activity);
            }
        }
    }

    @Override
    public void onPause(AppCompatActivity activity) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onPause(activity);
            }
        }
    }

    @Override
    public void onStop(AppCompatActivity activity) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(AppCompatActivity activity) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onDestroy(activity);
            }
        }
    }

    @Override
    public void onNewIntent(AppCompatActivity activity, Intent intent) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onNewIntent(activity, intent);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(AppCompatActivity activity, boolean hasFocus) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onWindowFocusChanged(activity, hasFocus);
            }
        }
    }

    /**
     * Request and result codes reach each listener exactly as received, so every listener must
     * filter for its own request codes.
     */
    @Override
    public void onActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent data) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(AppCompatActivity activity, Configuration newConfig) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onConfigurationChanged(activity, newConfig);
            }
        }
    }

    /**
     * All listeners receive the same permissions and grantResults arrays, so a change one listener
     * makes to them is seen by the listeners after it.
     */
    @Override
    public void onRequestPermissionsResult(AppCompatActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityBase baseListener : activityBaseList) {
            if (baseListener != null) {
                baseListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        }
    }
}
