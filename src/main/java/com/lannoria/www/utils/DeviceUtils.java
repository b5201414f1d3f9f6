/*
 * Collects device-environment signals for reporting: root, emulator and emulator hardware name,
 * VPN state, hooking frameworks seen on the current stack or via process maps, time zone and
 * manufacturer. Every method is static and stateless. Root, emulator and Frida checks delegate to
 * library helpers, while VPN and stack checks are done here with platform APIs. Caught exceptions
 * in the VPN checks become false instead of propagating.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.melrevo.log.ZGLog;
import com.melrevo.utils.EmulatorCheckUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

public class DeviceUtils {
    public static final String TAG = "params";
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    //root检查
    public static boolean isRoot() {
        return EmulatorCheckUtil.isRoot();
    }

    //模拟器检查
    public static boolean isEmulator() {
        // The library returns an int, and any non-zero value counts as an emulator.
        return EmulatorCheckUtil.isEmulator() != 0;
    }

    //获取模拟器名字
    public static String getEmulatorName() {
        if (isEmulator()) {
            // The lowercased Build.HARDWARE string is returned only when the emulator check
            // passes, otherwise an empty string.
            return Build.HARDWARE.toLowerCase();
        }
        return "";
    }

    //虚拟网络
    public static boolean isVpn(Context context) {
        // From M onward the active network's capabilities are checked; before that, the legacy
        // TYPE_VPN NetworkInfo must exist and be connected, and any exception leaves the result
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasVPN(context);
        } else {
            boolean vpn = false;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (info != null && info.isConnected()) {
                    vpn = true;
                }
            } catch (Exception e) {
                //不做处理
            }
            return vpn;
        }
    }

    //vpn是否连接
    public static boolean isVpnInUse() {
        try {
            // Scans every interface whose name starts with tun, pptp or ppp and returns true on
            // the first one that is up. This needs no Context, and any exception gives false.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().startsWith("tun")
                        || networkInterface.getName().startsWith("pptp")
                        || networkInterface.getName().startsWith("ppp")) {
                    if (networkInterface.isUp()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    //vpn是否连接
    public static boolean hasVPN(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If there is no active network the capabilities can be null, and the resulting
            // exception is caught, logged and turned into false. Both VPN transport and internet
            // capability are required.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            ZGLog.d(TAG, e.getMessage());
        }
        return false;
    }

    //xposed检查
    public static boolean isXposed() {
        return isXposedExistByThrow();
    }

    //frida检查
    public static boolean isFrida() {
        return AntiFridaUtils.INSTANCE.checkFridaByProcessMaps();
    }

    public static boolean isXposedExistByThrow() {
        try {
            // Throws and catches its own exception only to obtain the current call stack, then
            // looks for any frame whose class name contains XPOSED_BRIDGE, which appears when that
            // framework sits below this call.
            throw new Exception("gg");
        } catch (Exception e) {
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().contains(XPOSED_BRIDGE))
                    return true;
            }
        }
        return false;
    }

    //magisk检查
    public static boolean isMagisk() {
        return false;
    }

    //获取时区
    public static String getTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        String info1 = "GMT ";
        //时区偏移（小时）
        int timeOffSet = zone.getRawOffset();
        // The raw offset excludes daylight saving and is truncated to whole hours by integer
        // division, so +5:30 (19800000 ms) gives "GMT 5/Asia/Kolkata".
        int time = timeOffSet / 3600 / 1000;
        return "" + info1 + time + "/" + zone.getID();
    }

    //设备厂商（小写）
    public static String getMfr() {
        return Build.MANUFACTURER.toLowerCase();
    }
}
