/*
 * Looks for signs that the app runs on an emulator or a rooted device. isEmulator runs three
 * independent checks: Build fields, known emulator files, and the ro.kernel.qemu property read
 * through PropertiesUtil. Each hit ORs its own bit into one int, so callers can see which checks
 * matched. isRoot is separate and returns true at the first sign it finds.
 */
package com.melrevo.utils;

import android.os.Build;

import java.io.File;

/**
 * 模拟器与 root 检查
 */
public class EmulatorCheckUtil {
    /** 设备信息像模拟器 */
    private static final int FLAG_BUILD = 1;
    /** 存在模拟器特有文件 */
    private static final int FLAG_FILE = 1 << 1;
    /** 系统属性 ro.kernel.qemu 为 1 */
    private static final int FLAG_QEMU = 1 << 2;

    private static final String[] EMULATOR_FILES = {
            "/dev/qemu_pipe", "/dev/goldfish_pipe", "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props"};

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    /**
     * 命中项的位或（FLAG_*），0 为真机
     */
    public static int isEmulator() {
        // Example: a fingerprint starting with "generic" plus an existing /dev/qemu_pipe gives
        // FLAG_BUILD | FLAG_FILE = 3, and all three hits give 7.
        int result = 0;
        if (buildLooksEmulated()) {
            result |= FLAG_BUILD;
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                result |= FLAG_FILE;
                // One existing file is enough to set FLAG_FILE, so the remaining paths are not
                // checked.
                break;
            }
        }
        if ("1".equals(PropertiesUtil.getSingleInstance().getProperty("ro.kernel.qemu"))) {
            result |= FLAG_QEMU;
        }
        return result;
    }

    private static boolean buildLooksEmulated() {
        // lower turns null Build fields into "", so the tests below never throw and simply do not
        // match.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("vbox86p");
    }

    public static boolean isRoot() {
        // A build signed with test-keys is counted as rooted without looking for su.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Only checks whether an su file exists at one of these fixed paths; nothing is executed.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
