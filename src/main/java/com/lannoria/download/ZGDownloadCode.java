package com.lannoria.download;

/**
 * Task state values compared with ZGDownloadInfo.getState(); getDownloadFile treats only FINISH as
 * a completed download.
 */
public class ZGDownloadCode {
    /**
     * <b>The download task is null.</b>
     * <p>
     * <pre>The task is not exist or task state is NONE</pre>
     */
    public static final int NONE = 0;

    /**
     * <b>Download in current app pool and waiting in running waiting list.</b>
     * <p>
     * <pre>Value is 1.</pre>
     */
    public static final int WAITING = 1;

    /**
     * <b>this task is downloading.</b>
     * <p>
     * <pre>Value is 2.</pre>
     */
    public static final int DOWNLOADING = 2;

    /**
     * <b>download is paused.</b>
     * <p>
     * <pre>Value is 3.</pre>
     */
    public static final int PAUSE = 3;

    /**
     * <b>download complete.</b>
     * <p>
     * <pre>Value is 4.</pre>
     */
    public static final int FINISH = 4;
    /**
     * <b>Download error</b>
     * <p>
     * <pre>Value is 5.</pre>
     */
    public static final int ERROR = 5;
}
