/*
 * Exposes download operations as static calls that forward to the ZGDownloadHelper singleton,
 * gated by an init state. The state starts as not initialised, and only initApp changes it,
 * setting it to normal, so initApp must run first. Before that, the start methods log, call the
 * listener's onNotYetStart and return "-1", the query methods log and return null, and the other
 * gated calls log and do nothing. getDownloadFile builds on getAllDownloadInfo to find the local
 * path of a finished download by its URL.
 */
package com.lannoria.download;

import android.app.Application;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.List;

public class ZGDownLoadUtils {

    private static final String TAG = "DOWNLOAD";
    private static final int STATE_DOWNLOAD_NOT_INIT = 0x000;
    private static final int STATE_DOWNLOAD_NOT_SUPPORT = 0x001;
    private static final int STATE_DOWNLOAD_NORMAL = 0x002;
    /**
     * Fetched once when the class loads, so every method here uses the same helper.
     */
    private static ZGDownloadHelper sDownLoadHelper = ZGDownloadHelper.getInstance();
    /**
     * Read by every gated method. A value that matches neither early-return case, such as NORMAL,
     * falls out of the switch and reaches the helper call.
     */
    private static int sDownloadCode = STATE_DOWNLOAD_NOT_INIT;

    public static void initApp(Application application) {
        sDownLoadHelper.initApp(application);
        // Set only after the helper's initApp returns, so if that call throws, the state stays not
        // initialised.
        sDownloadCode = STATE_DOWNLOAD_NORMAL;
    }

    public static String startDownload(String url, String fileName, String folderPath, IDownloadListener listener) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                // The listener is called directly, so a null listener throws here instead of the
                // call returning "-1".
                listener.onNotYetStart();
                return "-1";
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                listener.onNotYetStart();
                return "-1";
        }

        return sDownLoadHelper.startDownload(url, fileName, folderPath, listener);
    }

    public static String startDownLoadAndResumeUnFinish(String url, String fileName, String folderPath, IDownloadListener listener) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                listener.onNotYetStart();
                return "-1";
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                listener.onNotYetStart();
                return "-1";
        }

        return sDownLoadHelper.startDownLoadAndResumeUnFinish(url, fileName, folderPath, listener);
    }

    public static void resumeDownload(String taskKey) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return;
        }

        sDownLoadHelper.resumeDownload(taskKey);
    }

    public static void resumeDownload(IDownloadListener callback) {
        // Has no state check, so it forwards to the helper even before initApp.
        sDownLoadHelper.resumeDownload(callback);
    }

    public static void pauseDownload(String taskKey) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return;
        }

        sDownLoadHelper.pauseDownload(taskKey);
    }

    public static void deleteDownload(String taskKey) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return;
        }
        sDownLoadHelper.deleteDownload(taskKey);
    }

    public static ZGDownloadInfo getDownloadInfo(String taskKey) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return null;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return null;
        }
        return sDownLoadHelper.getDownloadInfo(taskKey);
    }

    public static List<ZGDownloadInfo> getAllDownloadInfo() {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return null;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return null;
        }
        return sDownLoadHelper.getAllDownloadInfo();
    }

    /**
     * 获取资源下载路径（如果已下载）
     * @param url 要获取的资源地址
     */
    public static String getDownloadFile(String url) {
        // Returns null when downloads are not initialised or no download is recorded, since
        // getAllDownloadInfo then yields null or an empty list.
        List<ZGDownloadInfo> downloadInfoList = getAllDownloadInfo();
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return null;
        } else {
            for (ZGDownloadInfo info : downloadInfoList) {
                // The URL must match exactly, the task must be in FINISH state and its target file
                // must still exist on disk. The first entry meeting all three supplies the path,
                // and a finished task whose file was removed is passed over.
                if (url.contentEquals(info.getUrl()) && info.getState() == ZGDownloadCode.FINISH) {
                    String path = info.getTargetPath();
                    File file =  new File(path);
                    if (file.exists()) {
                        return path;
                    }
                }
            }
        }

        return null;
    }
}
