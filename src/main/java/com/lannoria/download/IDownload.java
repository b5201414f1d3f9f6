package com.lannoria.download;

import android.app.Application;

import java.util.List;

/**
 * Download operations addressed by the task key string that the start methods return.
 */
public interface IDownload {

    /**
     * 初始化ZGDownloadHelper
     */
    void initApp(Application application);

    /**
     * 开启下载事件
     *
     * @param url        下载资源的url
     * @param fileName   下载文件的文件名
     * @param folderName 下载文件存储的文件夹名称
     * @param callback   下载状态监听
     */
    String startDownload(String url, String fileName, String folderName, IDownloadListener callback);

    /**
     * 开启下载事件（不重复下载已经完成的任务）
     *
     * @param url        下载资源的url
     * @param fileName   下载文件的文件名
     * @param folderName 下载文件存储的文件夹名称
     * @param callback   下载状态监听
     */
    String startDownLoadAndResumeUnFinish(String url, String fileName, String folderName, IDownloadListener callback);

    /**
     * 恢复下载
     *
     * @param taskKey 任务key
     */
    void resumeDownload(String taskKey);

    /**
     * 恢复所有的下载
     *
     * @param callback   下载状态监听
     */
    void resumeDownload(IDownloadListener callback);

    /**
     * 暂停下载
     *
     * @param taskKey 任务key
     */
    void pauseDownload(String taskKey);

    /**
     * 删除下载文件
     *
     * @param taskKey 任务key
     */
    void deleteDownload(String taskKey);

    /**
     * 获取下载文件信息
     *
     * @param taskKey 任务key
     */
    ZGDownloadInfo getDownloadInfo(String taskKey);

    /**
     * 获取所有的下载文件信息
     *
     * @return List<ZGDownloadInfo>
     */
    List<ZGDownloadInfo> getAllDownloadInfo();
}
