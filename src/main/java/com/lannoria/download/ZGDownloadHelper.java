/*
 * Implements IDownload as a lazily created singleton. Each of its methods looks up
 * ZGDownload.getInstance() on every call, forwards its arguments unchanged and returns whatever
 * that call returns. The class is package-private, so code outside com.lannoria.download reaches
 * it only through public classes of the package, such as ZGDownLoadUtils. Task keys and listener
 * callbacks pass straight through to ZGDownload.
 */
package com.lannoria.download;

import android.app.Application;
import android.content.Context;

import com.lannoria.download.implement.liulishuo.ZGDownload;

import java.util.List;

class ZGDownloadHelper implements IDownload {

    private static final String DOWNLOAD_TASK_RECORD_FILE = "ZG_DOWNLOAD_RECORD";
    private static ZGDownloadHelper mInstance = null;
    private Class<?> helperClass;
    private Object instance;
    private Context mContext;

    private ZGDownloadHelper() {
        helperClass = null;
        instance = null;
        mContext = null;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the private
     * constructor makes this the only way to get one.
     */
    public synchronized static ZGDownloadHelper getInstance() {

        if (mInstance == null) {
            mInstance = new ZGDownloadHelper();
        }
        return mInstance;
    }

    @Override
    public void initApp(Application application) {
        // ZGDownloadUtils refuses most operations until its own initApp has run, which makes this
        // call reach ZGDownload before the other gated calls.
        ZGDownload downloadHelper = ZGDownload.getInstance();
        downloadHelper.initApp(application);
    }

    @Override
    public String startDownload(String url, String fileName, String folderName, IDownloadListener callback) {
        ZGDownload downloadHelper = ZGDownload.getInstance();
        // Returns ZGDownload's string result unchanged; ZGDownLoadUtils returns "-1" in its place
        // when it refuses to start.
        return downloadHelper.startDownload(url, fileName, folderName, callback);
    }

    @Override
    public String startDownLoadAndResumeUnFinish(String url, String fileName, String folderPath, IDownloadListener callback) {
        ZGDownload downloadHelper = ZGDownload.getInstance();
        return downloadHelper.startDownLoadAndResumeUnFinish(url, fileName, folderPath, callback);
    }

    @Override
    public void resumeDownload(String taskKey) {
        ZGDownload downloadHelper = ZGDownload.getInstance();
        downloadHelper.resumeDownload(taskKey);
    }

    @Override
    public void resumeDownload(IDownloadListener callback) {
        // Unlike the key-based resume, this overload can be reached before initialisation, because
        // ZGDownLoadUtils forwards it without a state check.
        ZGDownload downloadHelper = ZGDownload.getInstance();
        downloadHelper.resumeDownload(callback);
    }

    @Override
    public void pauseDownload(String taskKey) {
        ZGDownload downloadHelper = ZGDownload.getInstance();
        downloadHelper.pauseDownload(taskKey);
    }

    @Override
    public void deleteDownload(String taskKey) {
        ZGDownload downloadHelper = ZGDownload.getInstance();
        downloadHelper.deleteDownload(taskKey);

    }

    @Override
    public ZGDownloadInfo getDownloadInfo(String taskKey) {
        ZGDownload downloadHelper = ZGDownload.getInstance();
        return downloadHelper.getDownloadInfo(taskKey);
    }

    @Override
    public List<ZGDownloadInfo> getAllDownloadInfo() {
        ZGDownload downloadHelper = ZGDownload.getInstance();
        return downloadHelper.getAllDownloadInfo();
    }

}
