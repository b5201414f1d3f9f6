// Replacement for FileDownloader (com.liulishuo.filedownloader.FileDownloader), whose download
// service is never bound under Robolectric: tasks download over HttpURLConnection on worker threads
// (see DownloadTask). Only the members ZGDownload calls.
package com.liulishuo.filedownloader;

import android.content.Context;

import java.io.File;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    public static void setup(Context context) {
        // Nothing to bind: downloads run in this process.
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new DownloadTask(url);
    }

    /** Asks the running task with this id to stop; it reports paused. Returns the tasks asked. */
    public int pause(int id) {
        BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(id);
        return task != null && ((DownloadTask) task).pause() ? 1 : 0;
    }

    /** Pauses the task, forgets it and deletes its file and partial file. */
    public boolean clear(int id, String targetFilePath) {
        pause(id);
        BaseDownloadTask.IRunningTask task = FileDownloadList.getImpl().get(id);
        if (task != null) {
            FileDownloadList.getImpl().remove((DownloadTask) task);
        }
        boolean deleted = new File(DownloadTask.tempPath(targetFilePath)).delete();
        return new File(targetFilePath).delete() || deleted;
    }
}
