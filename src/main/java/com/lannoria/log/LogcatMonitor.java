/*
 * Copies this process's logcat output into ConfigCenter's log file on one daemon thread. When the
 * file passes the size limit, it is moved to a ".old" file and writing starts again in a fresh
 * file. Whenever logcat ends or cannot start, ZGLog is switched to write into the same file.
 * init() must run before start(), and mStarted lets the thread be started at most once per
 * process.
 */
package com.lannoria.log;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.log.LogFile;
import com.melrevo.log.ZGLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 日志守护线程：把本进程的 logcat 输出写到 ConfigCenter 的日志文件（游戏 1157 启动，1158 取路径）。
 * 没有 logcat 或它退出后，改由 ZGLog 把本应用的日志写到同一文件。
 */
public class LogcatMonitor {
    private static final String TAG = "LogcatMonitor";
    //超过后转存为 .old 重新写
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    private static volatile LogcatMonitor sInstance;
    /**
     * The flag is set once and never reset. After logcat exits, start() does not launch it again.
     */
    private final AtomicBoolean mStarted = new AtomicBoolean(false);

    public static void init(Context context) {
        // The context is stored first so that getLogPath() can build the path when start() runs
        // later.
        ConfigCenter.getInstance().setContext(context);
        getInstance();
    }

    public static LogcatMonitor getInstance() {
        if (sInstance == null) {
            synchronized (LogcatMonitor.class) {
                if (sInstance == null) {
                    sInstance = new LogcatMonitor();
                }
            }
        }
        return sInstance;
    }

    private LogcatMonitor() {
    }

    /**
     * 只启动一次
     */
    public void start() {
        // The path is checked before the flag is set, so a start() before init() does not use up
        // the single start.
        final String path = ConfigCenter.getInstance().getLogPath();
        if (TextUtils.isEmpty(path)) {
            ZGLog.e(TAG, "context is null, call init first");
            return;
        }
        if (!mStarted.compareAndSet(false, true)) {
            ZGLog.d(TAG, "already started");
            return;
        }
        Thread thread = new Thread(() -> dump(new File(path)), "zg-logcat");
        // readLine blocks for as long as logcat runs, so a daemon thread is used; it does not keep
        // the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void dump(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Process process = null;
        BufferedReader reader = null;
        BufferedWriter out = null;
        try {
            // "--pid" limits the output to this process. redirectErrorStream merges logcat's error
            // output into the stream read below, so its errors land in the file and no second pipe
            // is left unread.
            process = new ProcessBuilder("logcat", "-v", "time", "--pid=" + android.os.Process.myPid())
                    .redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            out = open(file);
            // The writer appends, so counting starts from the existing size. Rotation is checked
            // only after a restart has already grown the file.
            long written = file.length();
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit is 5,242,880. written counts characters, not bytes, and the check runs
                // before each line, so the file can end up somewhat larger than the limit.
                if (written > MAX_FILE_SIZE) {
                    out.close();
                    File old = new File(file.getPath() + ".old");
                    // The old backup is deleted first, so only one older file ever exists and the
                    // rename does not collide with it.
                    old.delete();
                    file.renameTo(old);
                    out = open(file);
                    written = 0;
                }
                out.write(line);
                out.write("\n");
                // The file is flushed on every line, so other readers always see complete lines.
                out.flush();
                written += line.length() + 1;
            }
            out.close();
            // waitFor returns logcat's exit code, which is logged.
            ZGLog.w(TAG, "logcat exited: " + process.waitFor());
        } catch (IOException e) {
            ZGLog.w(TAG, "logcat unavailable: " + e.getMessage());
        } catch (InterruptedException e) {
            // The interrupt flag is restored; the fallback below still runs.
            Thread.currentThread().interrupt();
        } finally {
            closeQuietly(out);
            closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        // This runs after a normal exit, an IOException or an interrupt, so ZGLog takes over the
        // file in each of those cases.
        writeZGLogTo(file);
    }

    private static BufferedWriter open(File file) throws IOException {
        // Opened with append true, so both a restart and the reopening after rotation keep earlier
        // lines.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * ZGLog 写文件（LogFile），路径存到 ZG_LOGFILE 供其它进程的 ZGLog.initApp 读取
     */
    private void writeZGLogTo(File file) {
        LogFile.setLogPath(file.getAbsolutePath());
        ZGLog.setIsWrite(true);
        Context context = ConfigCenter.getInstance().getContext();
        if (context != null) {
            // apply() writes the preferences asynchronously; ZGLog writing in this process does
            // not wait for it.
            context.getSharedPreferences("ZG_LOGFILE", Context.MODE_PRIVATE).edit()
                    .putString("logfile_formult", file.getAbsolutePath())
                    .putBoolean("isdebug_formult", true)
                    .apply();
        }
        ZGLog.i(TAG, "ZGLog writes to " + file.getAbsolutePath());
    }
}
