// Replacement for FileDownloader's BaseDownloadTask (com.liulishuo.filedownloader): one download of
// a URL into a file, carried out by DownloadTask. Only the members ZGDownload calls.
package com.liulishuo.filedownloader;

public interface BaseDownloadTask {

    /** A task held in FileDownloadList (started, not yet completed or failed). */
    interface IRunningTask {
        BaseDownloadTask getOrigin();
    }

    BaseDownloadTask setPath(String path);

    BaseDownloadTask setListener(FileDownloadListener listener);

    /** Starts (or, after a pause, resumes) the download; returns the task id. */
    int start();

    int getId();

    byte getStatus();

    String getTargetFilePath();

    String getUrl();

    String getPath();

    int getSoFarBytes();

    int getTotalBytes();

    /** KB/s */
    int getSpeed();
}
