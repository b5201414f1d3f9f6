// Replacement for FileDownloader's FileDownloadList (com.liulishuo.filedownloader): the tasks of
// this process that were started and have not completed or failed (paused ones stay, to resume).
package com.liulishuo.filedownloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadList {
    private static final FileDownloadList INSTANCE = new FileDownloadList();
    private final Map<Integer, DownloadTask> mTasks = new ConcurrentHashMap<>();

    public static FileDownloadList getImpl() {
        return INSTANCE;
    }

    /** Null when no such task is held. */
    public BaseDownloadTask.IRunningTask get(int id) {
        return mTasks.get(id);
    }

    void add(DownloadTask task) {
        mTasks.put(task.getId(), task);
    }

    void remove(DownloadTask task) {
        mTasks.remove(task.getId(), task);
    }
}
