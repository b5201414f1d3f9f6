/*
 * Stores each unfinished download task in a private SharedPreferences file. recordTask writes
 * three keys per task id: the url, the file name and the folder name. terminateTask removes all
 * three. allUnFinishedTask finds every url key and joins it with the other two values for that id.
 * init must be called with a Context first, because every other method reads the preferences
 * through that context.
 */
package com.lannoria.download.implement.liulishuo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务记录
 */

public class DownloadTaskRecorder {

    // 任务记录的SharePreference文件名
    private static final String DOWNLOAD_TASK_RECORD_FILE = "ZG_DOWNLOAD_RECORD";

    /**
     * Created lazily by getImpl. The synchronized accessor makes concurrent first calls share one
     * instance.
     */
    private static DownloadTaskRecorder mInstance = null;

    private Context mContext = null;

    private DownloadTaskRecorder() {

    }

    public static synchronized DownloadTaskRecorder getImpl() {
        if (mInstance == null) {
            mInstance = new DownloadTaskRecorder();
        }
        return mInstance;
    }

    /**
     * Every other method dereferences mContext, so calling any of them before init throws a
     * NullPointerException.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 对未完成下载的任务进行记录
     *
     * @param id         任务id
     * @param url        任务地址
     * @param fileName   下载的文件名
     * @param folderName 文件所在的目录名
     */
    public void recordTask(String id, String url, String fileName, String folderName) {
        // Key scheme: "ZG_ID"+id holds the url, id+"_FileName" the file name, id+"_FolderName" the
        // folder. For id "7" the keys are "ZG_ID7", "7_FileName" and "7_FolderName".
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).edit();

        spEditor.putString("ZG_ID" + id, url);
        spEditor.putString(id + "_FileName", fileName);
        spEditor.putString(id + "_FolderName", folderName);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new values.
        spEditor.apply();
    }

    /**
     * 终止某任务，即将其任务记录删除
     *
     * @param id 任务id
     */
    public void terminateTask(String id) {
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).edit();

        // Removing keys that are not present does nothing, so terminating an unknown or already
        // removed id is harmless.
        spEditor.remove("ZG_ID" + id);
        spEditor.remove(id + "_FileName");
        spEditor.remove(id + "_FolderName");

        spEditor.apply();
    }

    /**
     * 查询所有记录了且未完成的任务 url-taskInfo
     *
     * @return Map-->key下载地址, List<String> 任务信息（文件名、目录名、任务id），无记录时返回null
     */
    public Map<String, List<String>> allUnFinishedTask() {
        Map<String, ?> allEntries = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).getAll();
        // Stays null unless at least one url key is found, so callers get null rather than an
        // empty map when nothing is recorded.
        Map<String, List<String>> result = null;

        if (allEntries != null && allEntries.size() > 0) {

            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

                if (entry.getKey().startsWith("ZG_ID")) {
                    // replace drops every occurrence of the prefix, so "ZG_ID7" gives task id "7".
                    String taskId = entry.getKey().replace("ZG_ID", "");

                    if (result == null) {
                        result = new HashMap<>();
                    }

                    // The list order is fixed: file name at index 0, folder at 1, id at 2.
                    // ZGDownload reads the entries by these indexes.
                    List<String> taskInfo = new ArrayList<>();
                    taskInfo.add(getTargetFileName(taskId));
                    taskInfo.add(getTargetFolderName(taskId));
                    taskInfo.add(taskId);

                    // Entries are keyed by url, so two ids recorded with the same url leave only
                    // one entry, chosen by iteration order.
                    result.put((String) entry.getValue(), taskInfo);
                }

            }

        }

        return result;
    }

    /**
     * 根据id查询该任务的下载地址
     *
     * @param id 任务id
     * @return 下载地址 若任务不存在 则返回空字符串
     */
    public String getDownloadUrl(String id) {
        // An empty string, not null, is returned when the id has no record. The two getters below
        // behave the same way.
        return mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).getString("ZG_ID" + id, "");
    }

    /**
     * 根据id查询该任务的保存文件名
     *
     * @param id 任务id
     * @return 保存的文件名 若任务不存在 则返回空字符串
     */
    public String getTargetFileName(String id) {
        return mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).getString(id + "_FileName", "");
    }

    /**
     * 根据id查询该任务的保存目录名
     *
     * @param id 任务id
     * @return 保存的目录名 若任务不存在 则返回空字符串
     */
    public String getTargetFolderName(String id) {
        return mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).getString(id + "_FolderName", "");
    }
}
