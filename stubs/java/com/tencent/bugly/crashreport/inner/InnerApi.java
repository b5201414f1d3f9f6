// Stand-in for Bugly's inner reporting API (com.tencent.bugly.crashreport.inner.InnerApi): a Unity
// (U3D) error is reported on a worker thread as a category 3 report.
package com.tencent.bugly.crashreport.inner;

import com.tencent.bugly.crashreport.CrashReport;

public class InnerApi {
    private static final int U3D = 3;

    public static void postU3dCrashAsync(String type, String message, String stack) {
        new Thread(() -> CrashReport.postException(U3D, type, message, stack, null), "bugly-u3d").start();
    }
}
