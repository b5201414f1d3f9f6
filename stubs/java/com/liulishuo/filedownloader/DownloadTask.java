// Replacement for FileDownloader's task (com.liulishuo.filedownloader.DownloadTask): downloads the
// URL with HttpURLConnection on a worker thread into "<path>.temp", continuing a partial file with
// a Range request, renames it to the path when done, and posts every FileDownloadListener callback
// to the main looper.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class DownloadTask implements BaseDownloadTask, BaseDownloadTask.IRunningTask {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FileDownloader");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL_NS = 100_000_000L;

    private final String mUrl;
    private String mPath;
    private FileDownloadListener mListener;
    private volatile byte mStatus = FileDownloadStatus.INVALID_STATUS;
    private volatile boolean mPauseAsked;
    private volatile int mSoFar;
    private volatile int mTotal;
    private volatile int mSpeed;

    DownloadTask(String url) {
        mUrl = url;
    }

    static String tempPath(String path) {
        return path + ".temp";
    }

    @Override
    public BaseDownloadTask setPath(String path) {
        mPath = path;
        return this;
    }

    @Override
    public BaseDownloadTask setListener(FileDownloadListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public BaseDownloadTask getOrigin() {
        return this;
    }

    private boolean isRunning() {
        return mStatus == FileDownloadStatus.pending || mStatus == FileDownloadStatus.connected
                || mStatus == FileDownloadStatus.progress;
    }

    @Override
    public synchronized int start() {
        final int id = getId();
        BaseDownloadTask.IRunningTask held = FileDownloadList.getImpl().get(id);
        if (isRunning() || (held != null && ((DownloadTask) held).isRunning())) {
            post(() -> mListener.warn(this));
            return id;
        }
        mPauseAsked = false;
        mStatus = FileDownloadStatus.pending;
        FileDownloadList.getImpl().add(this);
        final int soFar = mSoFar;
        final int total = mTotal;
        post(() -> mListener.pending(this, soFar, total));
        WORKERS.execute(this::download);
        return id;
    }

    synchronized boolean pause() {
        if (!isRunning()) {
            return false;
        }
        mPauseAsked = true;
        return true;
    }

    private void download() {
        File target = new File(mPath);
        File temp = new File(tempPath(mPath));
        HttpURLConnection conn = null;
        try {
            if (stopIfPaused()) {
                return;
            }
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long soFar = temp.length();
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (soFar > 0) {
                // Resuming here relies only on the temp file's length, with no ETag.
                // FileDownloader also sends the stored ETag in If-Match, so a changed remote file
                // restarts from zero.
                conn.setRequestProperty("Range", "bytes=" + soFar + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            final boolean isContinue = code == HttpURLConnection.HTTP_PARTIAL;
            if (!isContinue) {
                soFar = 0;
            }
            long length = conn.getContentLengthLong();
            mSoFar = (int) soFar;
            mTotal = length < 0 ? -1 : (int) (soFar + length);
            mStatus = FileDownloadStatus.connected;
            final String etag = conn.getHeaderField("ETag");
            final int connectedSoFar = mSoFar;
            final int connectedTotal = mTotal;
            post(() -> mListener.connected(this, etag, isContinue, connectedSoFar, connectedTotal));

            long startBytes = soFar;
            long startNs = System.nanoTime();
            long lastPostNs = startNs;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, isContinue)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    soFar += n;
                    mSoFar = (int) soFar;
                    long now = System.nanoTime();
                    long ms = Math.max(1, (now - startNs) / 1_000_000L);
                    mSpeed = (int) ((soFar - startBytes) * 1000 / 1024 / ms);
                    if (stopIfPaused()) {
                        return;
                    }
                    if (now - lastPostNs >= PROGRESS_INTERVAL_NS) {
                        lastPostNs = now;
                        postProgress();
                    }
                }
            }
            if (mTotal < 0) {
                mTotal = mSoFar;
            }
            postProgress();
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            mStatus = FileDownloadStatus.completed;
            FileDownloadList.getImpl().remove(this);
            post(() -> mListener.completed(this));
        } catch (final Exception e) {
            mStatus = FileDownloadStatus.error;
            FileDownloadList.getImpl().remove(this);
            post(() -> mListener.error(this, e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress() {
        mStatus = FileDownloadStatus.progress;
        final int soFar = mSoFar;
        final int total = mTotal;
        post(() -> mListener.progress(this, soFar, total));
    }

    private synchronized boolean stopIfPaused() {
        if (!mPauseAsked) {
            return false;
        }
        mStatus = FileDownloadStatus.paused;
        final int soFar = mSoFar;
        final int total = mTotal;
        post(() -> mListener.paused(this, soFar, total));
        return true;
    }

    private void post(Runnable r) {
        if (mListener != null) {
            MAIN.post(r);
        }
    }

    /** Derived from the URL and the path, so the same download keeps its id. */
    @Override
    public int getId() {
        // The masked String hash of url|path differs from FileDownloader's MD5-based id, so ids
        // here do not match the library's for the same URL and path.
        return (mUrl + "|" + mPath).hashCode() & 0x7fffffff;
    }

    @Override
    public byte getStatus() {
        return mStatus;
    }

    @Override
    public String getTargetFilePath() {
        return mPath;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public int getSoFarBytes() {
        return mSoFar;
    }

    @Override
    public int getTotalBytes() {
        return mTotal;
    }

    @Override
    public int getSpeed() {
        return mSpeed;
    }
}
