/*
 * Works out once per process whether this is the main process and whether its name is one of a
 * fixed set of package-based names, and caches both flags in static fields.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.util.Log;

import com.melrevo.utils.AndroidUtils;

public class ZGEnv {
    private static boolean isInit = false;
    private static boolean isMainProcess = false;
    private static boolean isPx = false;

    private static void getMyProcess(Context context) {
        // After the first call the flags are not recomputed. If the process name was null on that
        // call, both flags stay false.
        if (isInit) {
            return ;
        }
        isMainProcess = false;
        isPx = false;

        final int pid = android.os.Process.myPid();
        String curProcessName = AndroidUtils.getProcessName(context, pid);
        String pkgname = AndroidUtils.getPackageName(context);
        Log.i("process", "processName:" + curProcessName);

        if (null != curProcessName) {
            if (curProcessName.equals(pkgname)) {
                isMainProcess = true;
            }
            // isPx is true for the bare package name and for the ":h5game" and ":include_unity"
            // processes, while isMainProcess is true only for the bare package name.
            if (curProcessName.equals(pkgname) || curProcessName.equals(pkgname + ":h5game") || curProcessName.equals(pkgname + ":include_unity")) {
                isPx = true;
            }
        }
        isInit = true;
    }

    public static boolean isMainProcess(final Context context) {
        getMyProcess(context);
        return isMainProcess;
    }

    public static boolean isPx(Context context) {
        getMyProcess(context);
        return isPx;
    }
}
