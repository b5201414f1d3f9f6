/*
 * Static helpers over Android system services: network state, device and memory figures, screen
 * and window flags, vibration, clipboard, package and process info, and launching activities. Most
 * methods catch failures and return an empty value ("", 0, null or false) instead of throwing. A
 * few have no try and let exceptions through, such as checkPermission, getFreeBytes, getScreenWH
 * and getTargetSdkVersion. Launches go through the private startActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and only logs failures.
 */
package com.melrevo.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.lannoria.www.utils.ZGEnv;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备、应用与跳转相关的通用方法
 */
public class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    // ---------------- 网络 ----------------

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires the active network to be connected; a network that is only connecting counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_WIFI counts, so an active ethernet or other network returns false even though
        // isConnected is true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络类型名（如 WIFI、MOBILE），无网络时为 ""
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected reads as none, the same as having no network.
        String name = info == null || !info.isConnected() ? null : info.getTypeName();
        return name == null ? "" : name;
    }

    /**
     * This is the single source of NetworkInfo for the three checks above. A null context, a
     * missing service or any exception all read as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            ZGLog.e(TAG, "activeNetwork: " + e);
            return null;
        }
    }

    /**
     * 本机 IPv4 地址，末段以 * 遮盖（如 192.168.1.*）；取不到时为 ""
     */
    public static String getIpAddrMask() {
        try {
            // The first non-loopback IPv4 address in the system's enumeration order wins, so which
            // interface is reported on a device with several is not fixed. If getNetworkInterfaces
            // returns null, Collections.list throws, which is caught and gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        String ip = addr.getHostAddress();
                        // Keeps everything up to and including the last dot, so "a.b.c.d" becomes
                        // "a.b.c.*".
                        return ip.substring(0, ip.lastIndexOf('.') + 1) + "*";
                    }
                }
            }
        } catch (Exception e) {
            ZGLog.e(TAG, "getIpAddrMask: " + e);
        }
        return "";
    }

    // ---------------- 设备 ----------------

    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // No telephony service, a null context or any exception all give "".
            return tm == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * getImei and the one-argument getImeiDirectly are the same call, with consent treated as
     * given. Only the SDK level and READ_PHONE_STATE then decide whether the ID is read.
     */
    public static String getImei(Context context) {
        return getImeiDirectly(context, true);
    }

    public static String getImeiDirectly(Context context) {
        return getImeiDirectly(context, true);
    }

    /**
     * allowed 为 false（未同意读取）时不读；Android 10 起系统不再给出 IMEI
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImeiDirectly(Context context, boolean allowed) {
        // The order matters. The null context check comes before checkPermission, which would
        // otherwise throw. Q is API 29.
        if (!allowed || context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || !checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, which becomes "". A SecurityException is caught below.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.totalMem;
    }

    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.availMem;
    }

    /**
     * Both figures come from one snapshot. For example, a total of 4,000,000,000 bytes and
     * 1,500,000,000 available give 2,500,000,000.
     */
    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.totalMem - info.availMem;
    }

    /**
     * A null context or missing service throws inside the try, so the memory getters return 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 应用可用的存储字节数（不存在的路径为 0）；path 为空时取数据分区
     */
    public static long getFreeBytes(String path) {
        // getUsableSpace counts only the space this VM may write to, which can be less than the
        // partition's free space.
        return new File(TextUtils.isEmpty(path) ? Environment.getDataDirectory().getPath() : path).getUsableSpace();
    }

    /**
     * 屏幕真实宽高 {w, h}
     */
    public static int[] getScreenWH(Activity activity) {
        Point size = new Point();
        // getRealSize includes the system bars, and the result follows the current orientation, so
        // width and height swap on rotation.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    /**
     * 1 为异形屏（有刘海/挖孔），0 为普通屏
     */
    public static int getScreenShapeNew(Context context) {
        // Display.getCutout exists only from Q, so older devices report 0 even when they have a
        // cutout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getCutout() != null ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void keepBright(Context context) {
        setKeepScreenOn(context, true);
    }

    public static void cleanBright(Context context) {
        setKeepScreenOn(context, false);
    }

    private static void setKeepScreenOn(Context context, final boolean on) {
        // Keep-screen-on is a window flag, so non-Activity contexts are ignored without notice.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // Window flags must change on the UI thread. runOnUiThread runs the task at once if the
        // caller is already on it.
        activity.runOnUiThread(() -> {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static void vibrate(Context context, long millis) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            // VibrationEffect needs API 26. createOneShot rejects millis of 0 or less with an
            // exception, which is caught and logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(millis);
            }
        } catch (Exception e) {
            ZGLog.e(TAG, "vibrate: " + e);
        }
    }

    public static void setPrimaryClip(final Context context, final String text) {
        // The clipboard is written from the main thread, with an empty label and the text as the
        // only content.
        ThreadUtils.runOnMainThread(() -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("", text));
            }
        });
    }

    public static boolean checkPermission(Context context, String permission) {
        // This checks the runtime grant for this app only. A null context throws.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------- 应用与进程 ----------------

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is the legacy int code; 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A manifest without versionName gives "", as it does when the package info cannot be
        // read.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 应用名，取不到时为 ""（不为 null）
     */
    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Application 的 meta-data 值（数字也转为字符串），没有时为 null
     */
    public static String getMetaInApplication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(key)) {
                return null;
            }
            return String.valueOf(meta.get(key));
        } catch (Exception e) {
            ZGLog.e(TAG, "getMetaInApplication " + key + ": " + e);
            return null;
        }
    }

    public static boolean isMainProcess(Context context) {
        return ZGEnv.isMainProcess(context);
    }

    /**
     * 进程名，取不到时为 null
     */
    public static String getProcessName(Context context, int pid) {
        // For this process on P and later, Application.getProcessName answers without querying
        // ActivityManager. Other pids, and older versions, fall through to the scan below.
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On newer Android this list holds only the caller's own processes, so other apps'
            // pids end with null.
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            ZGLog.e(TAG, "getProcessName: " + e);
        }
        return null;
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only NameNotFoundException maps to false; other exceptions reach the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean wecharInstalled(Context context) {
        // Checks one fixed package name through isApkInstalled.
        return isApkInstalled(context, "com.tencent.mm");
    }

    // ---------------- 跳转 ----------------

    public static void launchApkWithoutIcon(Context context, String packageName, String activityName) {
        // ACTION_MAIN with an explicit component starts that activity even when it has no launcher
        // icon, as long as it is exported.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, activityName));
        startActivity(context, intent);
    }

    public static void gotoMMS(Context context, String phone) {
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    public static void gotoDial(Context context, String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public static void gotoBrowser(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting from a non-Activity context needs a new task, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When nothing handles the intent, the exception is only logged, so callers get no
            // sign that the launch failed.
            context.startActivity(intent);
        } catch (Exception e) {
            ZGLog.e(TAG, "startActivity " + intent + ": " + e);
        }
    }
}
