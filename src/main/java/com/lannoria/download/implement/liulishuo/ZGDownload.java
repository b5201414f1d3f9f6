/*
 * Implements IDownload on top of the FileDownloader library, with the task id string as the handle
 * for pause, resume, delete and info queries. initApp sets up the library and the task recorder.
 * startDownload creates a task that writes to folder/fileName and wraps the caller's
 * IDownloadListener, so each library callback is forwarded to it. Tasks started in this process
 * are kept in mTasks for info lookups. DownloadTaskRecorder keeps pending tasks across processes
 * so they can be restarted or cleared later. The wrapped listener records a task when it becomes
 * pending and drops the record on completion or error.
 */
package com.lannoria.download.implement.liulishuo;

import android.app.Application;
import android.content.Context;
import android.text.format.Formatter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lannoria.download.IDownload;
import com.lannoria.download.IDownloadListener;
import com.lannoria.download.ZGDownloadCode;
import com.lannoria.download.ZGDownloadInfo;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZGDownload implements IDownload {

    private static final String TAG = "ZGDOWNLOAD";

    private Context mContext;
    /** The tasks started in this process by task id, finished ones included. */
    private final Map<String, BaseDownloadTask> mTasks = new ConcurrentHashMap<>();

    // 单例
    private static ZGDownload sInstance = null;

    /**
     * Lazily creates the single instance. Because the method is synchronized, concurrent first
     * calls get the same object.
     */
    public static synchronized ZGDownload getInstance() {

        if (sInstance == null) {
            sInstance = new ZGDownload();
        }

        return sInstance;
    }

    // 禁止外部new
    private ZGDownload() {

    }

    /**
     * Must run before the other methods. It stores the context used by getSizeText, sets up
     * FileDownloader and gives the recorder the context it reads preferences through.
     */
    @Override
    public void initApp(Application app) {
        ZGLog.v(TAG, "ZGDownload --> initApp");
        // 初始化FileDownloader
        mContext = app;
        FileDownloader.setup(app);

        // 初始化任务记录器
        DownloadTaskRecorder.getImpl().init(app);
    }

    @Override
    public String startDownload(String url, String fileName, String targetFolder, IDownloadListener downloadListener) {
        ZGLog.d(TAG, "url:" + url + " fileName:" + fileName + " folderName" + targetFolder);

        // The listener captures the url, file name and folder as given, so pending can record them
        // under the task id. The path joins folder and file, e.g. "/sdcard/dl" and "a.apk" give
        // "/sdcard/dl/a.apk".
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(url)
                .setPath(targetFolder + File.separator + fileName)
                .setListener(buildFileDownloadListener(downloadListener, url, fileName, targetFolder));

        // The task id from start() becomes the string key used by pause, resume, delete, the
        // recorder and getDownloadInfo.
        String id = downloadTask.start() + "";
        // Kept here so getDownloadInfo and getAllDownloadInfo can later find this task by its id
        // string.
        mTasks.put(id, downloadTask);
        return id;
    }

    @Override
    public String startDownLoadAndResumeUnFinish(String url, String fileName, String targetFolder, IDownloadListener downloadListener) {
        // Before the new download starts, each recorded unfinished task is passed to
        // FileDownloader's clear with its id and its folder/file path, taken from indexes 2, 1 and
        // 0 of the info list.
        Map<String, List<String>> unFinishedTask = DownloadTaskRecorder.getImpl().allUnFinishedTask();

        if (unFinishedTask != null) {

            for (Map.Entry<String, List<String>> entry : unFinishedTask.entrySet()) {
                List<String> tempList = entry.getValue();
                // A stored id that does not parse gives -1, and that entry is skipped.
                int unFinishId = convertToInt(tempList.get(2));

                if (unFinishId != -1) {
                    FileDownloader.getImpl().clear(unFinishId, tempList.get(1) + File.separator + tempList.get(0));
                }

            }

        }

        return startDownload(url, fileName, targetFolder, downloadListener);
    }

    @Override
    public void resumeDownload(String id) {
        ZGLog.v(TAG, "ZGDownload --> resumeDownload:" + id);

        int resumeId = convertToInt(id);

        if (resumeId == -1) {
            return;
        }

        // Only tasks still in FileDownloader's running list can be resumed this way. The same task
        // object is started again, so it keeps its original listener.
        BaseDownloadTask.IRunningTask downloadTask = FileDownloadList.getImpl().get(resumeId);
        // 任务不在运行列表中时不处理
        if (downloadTask == null) {
            return;
        }
        downloadTask.getOrigin().start();
    }

    @Override
    public void resumeDownload(IDownloadListener downloadListener) {
        ZGLog.v(TAG, "ZGDownload --> resumeDownload with callback");

        // Restarts each recorded task as a fresh download with the given listener, using the url
        // key and the stored file and folder names. The new ids are not returned to the caller.
        Map<String, List<String>> unFinishedTask = DownloadTaskRecorder.getImpl().allUnFinishedTask();

        if (unFinishedTask == null) {
            return;
        }

        for (Map.Entry<String, List<String>> entry : unFinishedTask.entrySet()) {
            String url = entry.getKey();
            List<String> tempList = entry.getValue();
            String targetFileName = tempList.get(0);
            String targetFolderName = tempList.get(1);

            startDownload(url, targetFileName, targetFolderName, downloadListener);
        }

    }

    @Override
    public void pauseDownload(String id) {
        ZGLog.v(TAG, "ZGDownload --> pauseDownload:" + id);

        // Ids that are not numbers are ignored. The id is parsed a second time for the pause call.
        if (convertToInt(id) != -1) {
            FileDownloader.getImpl().pause(convertToInt(id));
        }
    }

    @Override
    public void deleteDownload(String id) {
        ZGLog.v(TAG, "ZGDownload --> deleteDownload:" + id);

        if (convertToInt(id) != -1) {
            // The target path comes from the task started in this process, else is rebuilt from
            // the records, e.g. folder "/sdcard/dl" and file "a.apk" give "/sdcard/dl/a.apk".
            // The record is then dropped.
            BaseDownloadTask task = mTasks.get(id);
            FileDownloader.getImpl().clear(convertToInt(id), task != null ? task.getTargetFilePath()
                    : DownloadTaskRecorder.getImpl().getTargetFolderName(id)
                    + File.separator
                    + DownloadTaskRecorder.getImpl().getTargetFileName(id));

            DownloadTaskRecorder.getImpl().terminateTask(id);
        }

    }

    @Override
    public ZGDownloadInfo getDownloadInfo(String id) {
        ZGLog.v(TAG, "ZGDownload --> getDownloadInfo");
        // A null or unknown id yields null, since only tasks started in this process are in
        // mTasks.
        return getZGDownloadInfo(id == null ? null : mTasks.get(id));
    }

    @Override
    public List<ZGDownloadInfo> getAllDownloadInfo() {
        ZGLog.v(TAG, "ZGDownload --> getAllDownloadInfo");
        List<ZGDownloadInfo> infos = new ArrayList<>();
        // Values are read in the map's unspecified iteration order, so callers should not rely on
        // the list order.
        for (BaseDownloadTask task : mTasks.values()) {
            infos.add(getZGDownloadInfo(task));
        }
        return infos;
    }

    /**
     * 包装一层FileDownloadTask,方便进行ZG相关的包装操作----->当接入了其他框架时，则仅需要重写这一部分方法即可
     * 从BaseDownloadTask中获取参数，包装到ZGDownloadInfo中
     *
     * @param taskInfo BaseDownloadTask
     * @return ZGDownloadInfo
     */
    private ZGDownloadInfo getZGDownloadInfo(BaseDownloadTask taskInfo) {

        // Null in, null out. getDownloadInfo relies on this when an id is not in mTasks.
        if (taskInfo == null) {
            return null;
        }

        ZGDownloadInfo zgDownloadInfo = new ZGDownloadInfo();

        zgDownloadInfo.setTaskKey(taskInfo.getId() + "");
        zgDownloadInfo.setState(toZGDownloadCode(taskInfo.getStatus()));

        // The folder is the parent of the target file path, e.g. "/sdcard/dl/a.apk" gives
        // "/sdcard/dl".
        zgDownloadInfo.setTargetFolder(new File(taskInfo.getTargetFilePath()).getParent());
        zgDownloadInfo.setUrl(taskInfo.getUrl());
        zgDownloadInfo.setTargetPath(taskInfo.getPath());
        zgDownloadInfo.setFileName(new File(taskInfo.getPath()).getName());

        zgDownloadInfo.setDownloadLength(taskInfo.getSoFarBytes());

        zgDownloadInfo.setNetworkSpeed(taskInfo.getSpeed());

        // 设置进度百分比
        zgDownloadInfo.setProgress(getProgressNum(taskInfo.getTotalBytes(), taskInfo.getSoFarBytes()));

        zgDownloadInfo.setTotalLength(taskInfo.getTotalBytes());

        // Both sizes are formatted and joined with "/", current first and then total.
        zgDownloadInfo.setProgressText(getProgressText(taskInfo.getTotalBytes(), taskInfo.getSoFarBytes()));

        return zgDownloadInfo;
    }

    /**
     * FileDownloader's status byte as the ZGDownloadCode that readers compare getState() with.
     */
    private static int toZGDownloadCode(byte status) {
        // Both connected and progress count as downloading, and both error and warn count as
        // error. Any other status maps to NONE.
        switch (status) {
            case FileDownloadStatus.pending: return ZGDownloadCode.WAITING;
            case FileDownloadStatus.connected:
            case FileDownloadStatus.progress: return ZGDownloadCode.DOWNLOADING;
            case FileDownloadStatus.paused: return ZGDownloadCode.PAUSE;
            case FileDownloadStatus.completed: return ZGDownloadCode.FINISH;
            case FileDownloadStatus.error:
            case FileDownloadStatus.warn: return ZGDownloadCode.ERROR;
            default: return ZGDownloadCode.NONE;
        }
    }

    /**
     * 根据当前进度计算得到进度展示文本
     *
     * @param totalBytes 文件总长度
     * @param totalCurrent 当前下载了长度
     * @return 当前进度的文本 文本显示的是格式化后的值 bytes、MB、KB之类的
     */
    private String getProgressText(int totalBytes, int totalCurrent) {
        return getSizeText(totalCurrent) + "/" + getSizeText(totalBytes);
    }

    /**
     * 根据当前bytes值，返回适合的文本显示
     *
     * @param bytes bytes值
     * @return bytes MB KB格式化后的值
     */
    private String getSizeText(long bytes) {
        // Negative sizes give an empty string. Other values are formatted as file sizes using
        // mContext, so initApp must have run.
        return bytes >= 0 ? Formatter.formatFileSize(mContext, bytes) : "";
    }

    /**
     * 构建框架的下载Listener，对下载过程进行二次处理-->包装
     *
     * @param downloadListener IDownloadListener
     * @return FileDownloadListener
     */
    private FileDownloadListener buildFileDownloadListener(IDownloadListener downloadListener,
                                                         String url,
                                                         String fileName,
                                                         String folderName) {

        // Each call builds a new listener that captures the caller's url, file name and folder.
        // The record removal in completed and error runs even when downloadListener is null.
        return new FileDownloadListener() {

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                     int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);

                ZGLog.d(TAG, "connected:");

                if (downloadListener != null) {
                    // The library's connected stage is reported to the caller as onNotYetStart.
                    downloadListener.onNotYetStart();
                }

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                ZGLog.d(TAG, "pending:");

                if (downloadListener != null) {
                    downloadListener.onAdd(getZGDownloadInfo(task));
                    downloadListener.onPending();
                    // 任务下载中途记录---如果下载完成了会在completed里面删除记录，因此这里能取到的就一定是未下载完成的任务---以便断点续传功能使用
                    DownloadTaskRecorder.getImpl().recordTask(task.getId() + "", url, fileName, folderName);
                }

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                ZGLog.d(TAG, "progress:" + soFarBytes + " / " + totalBytes);

                if (downloadListener != null) {
                    downloadListener.onRunning(getZGDownloadInfo(task));
                }

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                ZGLog.d(TAG, "completed:");

                if (downloadListener != null) {
                    downloadListener.onSuccessful(getZGDownloadInfo(task));
                }

                // 任务下载完成后，删除记录
                DownloadTaskRecorder.getImpl().terminateTask(task.getId() + "");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                ZGLog.d(TAG, "paused:");

                if (downloadListener != null) {
                    downloadListener.onPaused(getZGDownloadInfo(task));
                }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ZGLog.d(TAG, "error:" + e.getClass().getName());

                if (downloadListener != null) {
                    // Failures report code 0, with the library's throwable wrapped in a new
                    // Exception.
                    downloadListener.onFailed(getZGDownloadInfo(task), 0, "download error!", new Exception(e));
                }

                // 当下载失败后，删除记录
                DownloadTaskRecorder.getImpl().terminateTask(task.getId() + "");
            }

            @Override
            protected void warn(BaseDownloadTask task) {

                if (downloadListener != null) {
                    // warn reports a failure with a null exception and, unlike error, leaves any
                    // record in place.
                    downloadListener.onFailed(getZGDownloadInfo(task), 0,
                            "there is already an identical task being downloaded!", null);
                }

            }

        };
    }

    /**
     * 字符串转成int值
     *
     * @param number int值字符串
     * @return int 转换后的值，若失败则返回默认值-1
     */
    private int convertToInt(String number) {
        // Any parse failure, including null or text like "12a", leaves the -1 default. Callers
        // treat -1 as invalid, so the string "-1" is rejected as well.
        int id = -1;

        try {
            id = Integer.parseInt(number);
        } catch (Exception e) {

        }

        return id;
    }

    /**
     * 计算总进度百分比
     *
     * @param total 总长度
     * @param current 当前进度
     * @return 计算后的值，范围：0 --- 100
     */
    private int getProgressNum(int total, int current) {

        // Zero bytes downloaded or an unknown total short-circuits to 0 before any division.
        if (current == 0 || total <= 0) {
            return 0;
        } else {
            // Float division keeps the fraction, which integer division would lose before scaling.
            // The result is then truncated, e.g. 1 of 3 bytes gives 33.
            return (int) ((float) current / total * 100);
        }

    }

}
