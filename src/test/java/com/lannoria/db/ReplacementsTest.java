/*
 * Robolectric tests for the replacements of SQLCipher, FileDownloader and MMKV. They check that a
 * report insert is read back as rows, and that a download from a local JDK HttpServer completes
 * with the served bytes. They also check that saved and removed keys in the key-value store hold
 * across a re-init.
 */
package com.lannoria.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.melrevo.utils.KVCacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/**
 * The rules the jobs rest on in the replacements for SQLCipher, FileDownloader and MMKV (stubs/java).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplacementsTest {

    @Test
    public void reportRowWrittenThroughSqlCipherIsReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        ReportDBOperator operator = ReportDBOperator.getInstance(app);
        try {
            // One insert whose data joins two records with "@@@" comes back as two rows, split at
            // that separator.
            operator.insert(new BaseDBData<>(0, "1|2|3|100|abc@@@4|5|6|200|"));
            List<BaseDBData<String>> rows = operator.queryAll();
            assertEquals(2, rows.size());
            assertEquals("1|2|3|100|abc", rows.get(0).getData());
            assertEquals("4|5|6|200|", rows.get(1).getData());
        } finally {
            // Released in finally so the singleton operator does not stay open after a failed
            // assert.
            operator.release();
        }
    }

    @Test
    public void downloadCompletesWithTheServedBytes() throws Exception {
        // Seed 7 makes the 200,000-byte body the same on every run.
        final byte[] body = new byte[200_000];
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back when building the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            // Sending the exact length gives the task a known total, which the assert on
            // getTotalBytes checks.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File target = new File(app.getFilesDir(), "dl/file.bin");
            // One-element arrays let the listener's callbacks hand results back to the test
            // thread.
            final BaseDownloadTask[] completed = new BaseDownloadTask[1];
            final Throwable[] failed = new Throwable[1];
            FileDownloader.setup(app);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
            FileDownloader.getImpl().create(url).setPath(target.getPath()).setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    completed[0] = task;
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    failed[0] = e;
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                }
            }).start();

            // Polls for up to 20 s. Robolectric does not run main-looper tasks on its own, so
            // idling the looper lets anything posted there run, and the sleep gives the download
            // thread time.
            long deadline = System.currentTimeMillis() + 20_000;
            while (completed[0] == null && failed[0] == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Checked first so a download error fails with its throwable instead of a
            // NullPointerException on completed[0].
            assertEquals(null, failed[0]);
            assertEquals(FileDownloadStatus.completed, completed[0].getStatus());
            assertEquals(body.length, completed[0].getTotalBytes());
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        } finally {
            // Stops the server in finally, with no delay, whatever the outcome.
            server.stop(0);
        }
    }

    @Test
    public void mmkvKeysSurviveANewInstance() {
        Application app = RuntimeEnvironment.getApplication();
        KVCacheUtils kv = KVCacheUtils.getInstance();
        kv.init(app);
        assertTrue(kv.saveData("switches", "ad_switch", "1"));
        assertTrue(kv.saveData("switches", "notice", "on"));
        kv.removeKey("switches", "notice");

        // Of the two keys saved, "notice" was removed, so after the re-init only "ad_switch"
        // remains, and the removed key reads back as an empty string.
        kv.init(app); // drops the opened instances: the next reads open the map again
        assertEquals("1", kv.getValue("switches", "ad_switch"));
        assertEquals("", kv.getValue("switches", "notice"));
        assertEquals(1, kv.getKeys("switches").size());
    }
}
