/*
 * Static logging front end: each level method sends the message to an ILog implementation and,
 * depending on two flags, also to LogFile and Log2File. initApp tries once per process to load an
 * external implementation from an APK in the app's files directory. When that does not succeed and
 * a marker file exists on the device, it opens debug output and file logging instead.
 */
package com.melrevo.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.melrevo.utils.AndroidUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZGLog {
    /**
     * Also routes messages to LogFile; set by setIsWrite, including from initApp when a non-main
     * process reads the stored debug flag.
     */
    private static boolean isWrite;
    /**
     * Also routes messages to Log2File; only initApp's fallback sets it, and nothing here clears
     * it.
     */
    private static boolean isWrite2File=false;
    /**
     * Defaults to AndroidLog, which stays silent until openDebug, so logcat output needs
     * setDebugModel or a replacement ILog.
     */
    private static ILog sLogImp = new AndroidLog();
    /**
     * Set before the one-time block runs, so an exception inside that block still marks it as
     * done.
     */
    private static AtomicBoolean mInitLogcat = new AtomicBoolean(false);

    public static void setIsWrite(boolean isWrite){
        ZGLog.isWrite = isWrite;
    }

    public static void setLogImp(ILog logImp){
        // A null argument is ignored, keeping the previous implementation.
        if (logImp != null) {
            sLogImp = logImp;
        }
    }

    public static void initApp(Context context) {
        if (sLogImp == null) {
            sLogImp = new AndroidLog();
        }

        boolean result = false;
        boolean initJar = mInitLogcat.get();
        if (!initJar) {
            mInitLogcat.set(true);
            boolean mainProcess = AndroidUtils.isMainProcess(context);
            if (!mainProcess) {
                // MODE_MULTI_PROCESS makes this read reload values another process wrote, so a
                // process for which isMainProcess returns false picks up the stored log path and
                // debug flag; a missing path is passed on as an empty string.
                SharedPreferences sharedPreferences = context.getSharedPreferences("ZG_LOGFILE", Context.MODE_MULTI_PROCESS);
                String logPath = sharedPreferences.getString("logfile_formult", "");
                LogFile.setLogPath(logPath);
                boolean isdebug = sharedPreferences.getBoolean("isdebug_formult", false);
                if (isdebug) {
                    setIsWrite(true);
                }
            }
            try {
                File f = new File(context.getFilesDir().getAbsolutePath(), "ZGLogApk.apk");
                Class<?> logImpClass = null;
                if (f.exists()) {
                    logImpClass = getLogClassDynamic(context);
                }
                if (logImpClass != null) {
                    Method initApp = logImpClass.getMethod("initApp", Context.class);
                    // Calls a public initApp(Context) on the loaded class; the receiver is ignored
                    // for a static method. Any exception from loading, lookup or the call is
                    // swallowed, and result stays false.
                    initApp.invoke(logImpClass, context);
                    result = true;
                }
            } catch (Exception e) {
            }
        }

        // Runs on every call, not only the first: on a later call result is false, so with the
        // marker present Log2File.init runs again and may start a new file.
        if (!result && ZGLog.recordable()) {
            ZGLog.setDebugModel();
            isWrite2File=true;
            Log2File.init(context);
        }
    }

    /**
     * True only when /data/local/tmp/zg.log exists; a missing directory gives false.
     */
    public static boolean recordable() {
        boolean result = false;
        File zg = new File("/data/local/tmp");
        if (zg.exists()) {
            File zgFile = new File(zg, "zg.log");
            result = zgFile.exists();
        }
        return result;
    }

    public static synchronized void setDebugModel() {
        sLogImp.openDebug();
    }

    /**
     * Each level method logs through sLogImp first, then writes to LogFile and Log2File
     * independently, so with both flags set the same message lands in two files.
     */
    public static void d(String tag, String msg) {
        sLogImp.d(tag, msg);
        if (isWrite) {
            LogFile.p("d", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("d", tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        sLogImp.d(tag, msg, tr);
        if (isWrite) {
            LogFile.p("d", tag, msg, tr);
        }
        if (isWrite2File) {
            Log2File.p("d", tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        sLogImp.e(tag, msg);
        if (isWrite) {
            LogFile.p("e", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("e", tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        sLogImp.e(tag, msg, tr);
        if (isWrite) {
            LogFile.p("e", tag, msg, tr);
        }
        if (isWrite2File) {
            Log2File.p("e", tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        sLogImp.i(tag, msg);
        if (isWrite) {
            LogFile.p("i", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("i", tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        sLogImp.i(tag, msg, tr);
        if (isWrite) {
            LogFile.p("i", tag, msg, tr);
        }
        if (isWrite2File) {
            Log2File.p("i", tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        sLogImp.v(tag, msg);
        if (isWrite) {
            LogFile.p("v", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("v", tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        sLogImp.v(tag, msg, tr);
        if (isWrite) {
            LogFile.p("v", tag, msg, tr);
        }
        if (isWrite2File) {
            Log2File.p("v", tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        sLogImp.w(tag, msg);
        if (isWrite) {
            LogFile.p("w", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("w", tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        sLogImp.w(tag, msg, tr);
        if (isWrite) {
            LogFile.p("w", tag, msg, tr);
        }
        if (isWrite2File) {
            Log2File.p("w", tag, msg, tr);
        }
    }

    public static void z(String tag, String msg) {
        sLogImp.z(tag, msg);
        if (isWrite) {
            LogFile.p("z", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("z", tag, msg);
        }
    }

    public static void z(String tag, String msg, Throwable tr) {
        sLogImp.z(tag, msg, tr);
        if (isWrite) {
            LogFile.p("z", tag, msg, tr);
        }
        if (isWrite2File) {
            Log2File.p("z", tag, msg, tr);
        }
    }


    /**
     * Loads com.melrevo.log.ZGLogImp from ZGLogApk.apk with a DexClassLoader that writes optimized
     * output to the app data directory and uses the app class loader as parent; returns null if
     * loading fails.
     */
    private static Class<?> getLogClassDynamic(Context context) {
        File externalStorage = context.getFilesDir();
        String apkName = "ZGLogApk.apk";
        String apkPath = externalStorage.toString() + File.separator + apkName;
        DexClassLoader dexClassLoader = new DexClassLoader(apkPath,
                context.getApplicationInfo().dataDir,
                null,
                context.getClassLoader());
        Class<?> klass = null;
        try {
            klass = dexClassLoader.loadClass("com.melrevo.log.ZGLogImp");
        } catch (Exception e) {
        }
        return klass;
    }

    /**
     * Builds a PathClassLoader over the APK and native library directory of the first activity
     * answering the action, then loads the same class from it.
     */
    private static Class<?> getLogClassByApkDynamic(Context context) {
        Intent intent = new Intent("com.lannoria.zglog", null);
        // get(0) throws IndexOutOfBoundsException, outside the try, when no activity handles the
        // action.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        ActivityInfo activityInfo = info.activityInfo;
        String apkPath = activityInfo.applicationInfo.sourceDir;
        String libPath = activityInfo.applicationInfo.nativeLibraryDir;
        PathClassLoader classLoader = new PathClassLoader(apkPath,
                libPath,
                context.getClassLoader());
        Class<?> klass = null;
        try {
            klass = classLoader.loadClass("com.melrevo.log.ZGLogImp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return klass;
    }
}
