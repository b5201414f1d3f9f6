/*
 * Appends log lines to a single file whose path is set through setLogPath. Until a non-empty path
 * is set, every call is dropped. Each write opens the file in append mode, writes one timestamped
 * line and an optional stack trace, and closes it again, so nothing stays buffered between calls.
 */
package com.melrevo.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 日志写到指定路径的文件（子进程用主进程存下的路径）；与 Log2File 各自独立
public class LogFile {

    private static File logFile;

    // 路径为空时不写
    public static void setLogPath(String path) {
        logFile = (path == null || path.isEmpty()) ? null : new File(path);
    }

    public static void p(String level, String tag, String msg) {
        write(level, tag, msg, null);
    }

    public static void p(String level, String tag, String msg, Throwable tr) {
        write(level, tag, msg, tr);
    }

    /**
     * synchronized keeps whole entries from different threads of this process from interleaving.
     * Other processes writing the same file are not coordinated.
     */
    private static synchronized void write(String level, String tag, String msg, Throwable tr) {
        // The field is read once, so a concurrent setLogPath cannot switch files in the middle of
        // an entry.
        File file = logFile;
        if (file == null) {
            return;
        }
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked. If it fails, the FileOutputStream below throws,
            // and the IOException catch takes it.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), "UTF-8"));
            try {
                String logDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                // For example, level "d", tag "Net" and message "ok" give "<timestamp> D/Net: ok".
                out.write(logDate + " " + level.toUpperCase(Locale.US) + "/" + tag + ": " + msg);
                out.write("\n");
                if (tr != null) {
                    out.write(android.util.Log.getStackTraceString(tr));
                    out.write("\n");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
