/*
 * Supplies the app's storage directories from a Context that init must set first, with getInstance
 * lazily creating one synchronized singleton. The external directory is resolved on first use and
 * then reused by getExternalFile and getExternalDir. It is the external cache directory when
 * storage is mounted, and the internal files directory otherwise.
 */
package com.melrevo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {
    private static PathUtils sInstance = null;
    private static final String LOG_DIR = "ZGLog";
    private File appExternalDir = null; // maybe on the SD card.
    private Context context;

    public synchronized static PathUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PathUtils();
        }

        return sInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    @Deprecated
    public void init(Context context, File appExternalFilesDir) {
        this.context = context;
    }

    private void initExtDir() {
        if (appExternalDir != null) {
            return;
        }
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir may return null, which leaves the field null, so the next call
            // resolves it again.
            appExternalDir = context.getExternalCacheDir();
        } else {
            appExternalDir = context.getFilesDir();
        }
    }

    public File getExternalFile(String fileName) {
        initExtDir();

        return new File(appExternalDir, fileName);
    }

    /**
     * 返回程序内部文件目录的绝对路径
     */
    @Deprecated
    public String getLogcatDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    public File getExternalDir() {
        initExtDir();

        return appExternalDir;
    }

    private File mkdirs(String pathname) {
        return mkdirs(new File(pathname));
    }

    private File mkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
