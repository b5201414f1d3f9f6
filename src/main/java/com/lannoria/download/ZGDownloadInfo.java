package com.lannoria.download;

/**
 * State of one download task, filled by the download implementation and handed to
 * IDownloadListener. state holds a ZGDownloadCode value.
 */
public class ZGDownloadInfo {

    private String taskKey;
    private int state = ZGDownloadCode.NONE;
    private String url;
    private String targetFolder;
    private String targetPath;
    private String fileName;
    private long downloadLength;
    private long totalLength;
    /** KB/s */
    private int networkSpeed;
    /** 0 - 100 */
    private int progress;
    private String progressText;

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setNetworkSpeed(int networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    @Override
    public String toString() {
        return "ZGDownloadInfo{" +
                "taskKey='" + taskKey + '\'' +
                ", state=" + state +
                ", url='" + url + '\'' +
                ", targetFolder='" + targetFolder + '\'' +
                ", targetPath='" + targetPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadLength=" + downloadLength +
                ", totalLength=" + totalLength +
                ", networkSpeed=" + networkSpeed +
                ", progress=" + progress +
                ", progressText='" + progressText + '\'' +
                '}';
    }
}
