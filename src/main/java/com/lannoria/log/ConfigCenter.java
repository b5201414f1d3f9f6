/*
 * Process-wide singleton that keeps a Context and builds the log file's path under its internal
 * files directory. LogcatMonitor.init sets the context, and start() reads the path.
 */
package com.lannoria.log;

import android.content.Context;

import java.io.File;

/**
 * 日志配置：保存 context 和本地日志文件（LogcatMonitor 写入，游戏 1158 取路径）
 */
public class ConfigCenter {
    private static final String LOG_FILE_NAME = "logcat.log";
    /**
     * volatile makes the double-checked locking below publish a fully built instance to every
     * thread.
     */
    private static volatile ConfigCenter sInstance;
    private Context mContext;

    public static ConfigCenter getInstance() {
        if (sInstance == null) {
            synchronized (ConfigCenter.class) {
                if (sInstance == null) {
                    sInstance = new ConfigCenter();
                }
            }
        }
        return sInstance;
    }

    private ConfigCenter() {
    }

    public void setContext(Context context) {
        if (context != null) {
            // Keeps the application context so that an Activity passed in is not held; a null
            // argument leaves the previous context unchanged.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 日志文件绝对路径（内部文件目录下），没有 context 时返回 ""
     */
    public String getLogPath() {
        // LogcatMonitor treats an empty path as "init not called yet".
        if (mContext == null) {
            return "";
        }
        return new File(mContext.getFilesDir(), LOG_FILE_NAME).getAbsolutePath();
    }
}
