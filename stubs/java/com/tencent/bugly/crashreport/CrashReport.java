// Stand-in for Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport). Reports are
// logged, not uploaded; a process the strategy does not let upload only notes them. Reports made
// before initCrashReport are dropped.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "BuglyStandIn";
    private static UserStrategy strategy;
    private static String userId;

    public static synchronized void initCrashReport(Context context, UserStrategy s) {
        strategy = s != null ? s : new UserStrategy(context);
        Log.i(TAG, "init for " + context.getPackageName() + ": channel " + strategy.appChannel + ", device "
                + strategy.deviceId + " (" + strategy.deviceModel + "), report delay " + strategy.reportDelay + " ms");
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void postException(int category, String type, String message, String stack,
                                                  Map<String, String> extra) {
        if (strategy == null) {
            Log.w(TAG, "not initialised, report dropped: " + type);
            return;
        }
        String report = "category " + category + " " + type + ": " + message + " user " + userId
                + " channel " + strategy.appChannel + (extra == null ? "" : " " + extra) + "\n" + stack;
        if (strategy.uploadProcess) {
            Log.e(TAG, "report " + report);
        } else {
            Log.i(TAG, "kept, not uploaded from this process: " + report);
        }
    }

    public static class UserStrategy {
        String appChannel;
        /**
         * This delay only appears in the init log and nothing here waits on it, whereas Bugly
         * holds back its startup reporting by this many milliseconds.
         */
        long reportDelay;
        String deviceId;
        String deviceModel;
        boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String channel) {
            appChannel = channel;
            return this;
        }

        public UserStrategy setAppReportDelay(long delayMillis) {
            reportDelay = delayMillis;
            return this;
        }

        public UserStrategy setDeviceID(String id) {
            deviceId = id;
            return this;
        }

        public UserStrategy setDeviceModel(String model) {
            deviceModel = model;
            return this;
        }

        public UserStrategy setUploadProcess(boolean upload) {
            uploadProcess = upload;
            return this;
        }
    }
}
