package com.lannoria.download;

/**
 * Callbacks reporting the lifecycle of a download task.
 */
public interface IDownloadListener {

    /**
     * 下载任务添加进数据库
     */
    void onAdd(ZGDownloadInfo downloadInfo);

    /**
     * 下载任务挂起
     */
    void onPending();

    /**
     * 下载任务正在执行
     *
     * @param downloadInfo 下载动态属性
     */
    void onRunning(ZGDownloadInfo downloadInfo);

    /**
     * 下载任务暂停
     *
     * @param info 下载动态属性
     */

    void onPaused(ZGDownloadInfo info);

    /**
     * 下载成功，下载任务删除
     *
     * @param info 下载动态属性
     */

    void onSuccessful(ZGDownloadInfo info);


    /**
     * 下载任务删除
     *
     * @param info 下载动态属性
     */
    void onRemove(ZGDownloadInfo info);


    /**
     * 下载任务失败
     *
     * @param info      下载动态属性
     */
    void onFailed(ZGDownloadInfo info, int errorCode, String errMsg, Exception e);


    /**
     * Called instead of any other callback when ZGDownLoadUtils refuses to start a download
     * because initApp has not run.
     */
    void onNotYetStart();


}
