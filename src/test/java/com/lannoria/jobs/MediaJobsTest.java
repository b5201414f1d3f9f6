/*
 * Robolectric tests that drive media actions through LannoRiaPlatformJs and read their outcome
 * from the ZGonEvent calls Java sends to JS, or from the calls' return values. A loopback
 * HttpServer serves a fixed 300,000-byte body for downloads, and Robolectric's shadow microphone,
 * media player and sensor manager feed recording, playback and shake detection. Each test begins
 * from a fresh launch past the terms screen. await() polls the sent events with a 20 s limit,
 * since these results arrive after the call returns. mp3Millis walks the recorded file frame by
 * frame and computes its length, which the playback check then uses.
 */
package com.lannoria.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.sdkcompose.PathManager;
import com.lannoria.start.GameStart;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Download and unzip, voice record and play, shake, video, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Prefix ending in "action ", so call(code, json) builds e.g. "... action 169 {...}".
     */
    private static final String JS = "com/lannoria/platform/LannoRiaPlatformJs action ";
    /**
     * Serves the download tests; bound to a free loopback port and stopped after the class.
     */
    private static HttpServer files;
    /**
     * Counts every request the file server receives, 404s included; the download test resets it
     * and expects 1.
     */
    private static final AtomicInteger hits = new AtomicInteger();
    private GameStart game;

    @BeforeClass
    public static void servers() throws IOException {
        GameStart.startServer();
        // Android binds the manifest's services (VoicePlayService for 196); Robolectric does on this switch
        System.setProperty("robolectric.bindRealServices", "true");
        // Port 0 lets the system choose a free port; the tests read it back through
        // getAddress().getPort().
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            // Only /missing.bin answers 404; any other path gets the same 300,000 bytes.
            byte[] body = ex.getRequestURI().getPath().equals("/missing.bin") ? null : fileBytes();
            hits.incrementAndGet();
            // A length of -1 sends no body, which goes with the 404.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        files.start();
    }

    @AfterClass
    public static void stop() {
        files.stop(0);
    }

    @Before
    public void start() {
        // Cleared before the launch, so the events of the test's own start stay in the list along
        // with the test's.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        PromptAgreement.rejectProtocol();
        game = JobsSupport.agreed();
    }

    private static byte[] fileBytes() {
        byte[] b = new byte[300_000];
        // The fixed seed makes every call return the same bytes, so the server body and the assert
        // on the saved file match.
        new Random(17).nextBytes(b);
        return b;
    }

    private String call(int code, String json) throws JSONException {
        String ret = game.call(JS + code + " " + json);
        // The return is JSON text; wrapping it in an array decodes it, e.g. "\"3\"" becomes 3 and
        // "\"\"" becomes an empty string.
        return new JSONArray("[" + ret + "]").getString(0);
    }

    /** The result of the first event of this type (with this ret, if given) sent to JS; waits for it. */
    private JSONObject await(int type, String ret) throws JSONException {
        // Twenty seconds in total; each pass rescans every event from the start and then idles 50
        // ms before trying again.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            for (JSONObject event : JobsSupport.sent("ZGonEvent", type)) {
                JSONObject result = event.getJSONObject("result");
                // ret is compared as a string through optString, so a numeric 1 in the event
                // matches "1".
                if (ret == null || ret.equals(result.optString("ret"))) {
                    return result;
                }
            }
            assertTrue("no event " + type + " " + ret + " in " + Cocos2dxJavascriptJavaBridge.evaluated,
                    System.currentTimeMillis() < end);
            game.waitIdle(50);
        }
    }

    @Test
    public void downloadSavesTheFileAndARepeatAnswersAtOnce() throws Exception {
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/pack.bin";
        hits.set(0);
        call(169, "{\"url\":\"" + url + "\"}");
        // Each event names its download by taskId, which is the URL itself.
        assertEquals(url, await(2001, null).getString("taskId"));
        JSONObject done = await(2003, "1");
        assertEquals(url, done.getString("taskId"));
        // The file is saved under DOWNLOADFILE with the last segment of the URL as its name.
        assertTrue(done.getString("path").endsWith("DOWNLOADFILE" + File.separator + "pack.bin"));
        assertArrayEquals(fileBytes(), Files.readAllBytes(new File(done.getString("path")).toPath()));
        // Read after the finish event: the evaluated list keeps every event, so the first 2002 is
        // still found.
        int progress = await(2002, null).getInt("progress");
        assertTrue("progress " + progress, progress > 0 && progress <= 100);

        // the finished task is known: answered from its record, not downloaded again
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        call(169, "{\"url\":\"" + url + "\"}");
        assertEquals(done.getString("path"), await(2003, "1").getString("path"));
        // Still 1 after both requests, so the second 2003 came without a new fetch.
        assertEquals(1, hits.get());

        // 132: the download folder needs the storage permission
        assertEquals("", call(132, "{}"));
        // Before this grant, 132 answers an empty string; after it, the download directory's
        // absolute path.
        shadowOf(game.topActivity().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(PathManager.getInstance().getDownloadDir().getAbsolutePath(), call(132, "{}"));
    }

    @Test
    public void aFailedDownloadAnswersRet2() throws Exception {
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/missing.bin";
        call(169, "{\"url\":\"" + url + "\"}");
        JSONObject failed = await(2003, "2");
        assertEquals(url, failed.getString("taskId"));
        // A failed download (ret 2) reports an empty path.
        assertEquals("", failed.getString("path"));
    }

    @Test
    public void unzipExtractsAndRefusesAnEntryOutsideTheTarget() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        File target = new File(dir, "out");
        // Each entry's content is its own name, so the read below checks both the place and the
        // bytes written.
        File zip = zip(new File(dir, "pack.zip"), "lvl/a.txt");
        call(1117, "{\"sourcePath\":\"" + zip + "\",\"targetPath\":\"" + target + "\"}");
        // data holds the zip's file name, not the target path.
        assertEquals("pack.zip", await(2023, "1").getString("data"));
        assertEquals("lvl/a.txt", new String(Files.readAllBytes(new File(target, "lvl/a.txt").toPath()), StandardCharsets.UTF_8));

        // An entry named ../escaped.txt would land in dir, beside out; ret 0 and the missing file
        // show that it was refused.
        File slip = zip(new File(dir, "slip.zip"), "../escaped.txt");
        call(1117, "{\"sourcePath\":\"" + slip + "\",\"targetPath\":\"" + target + "\"}");
        assertEquals("slip.zip", await(2023, "0").getString("data"));
        assertFalse(new File(dir, "escaped.txt").exists());
    }

    /** A zip holding one entry, whose text is its own name. */
    private static File zip(File file, String entry) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void recordingAsksForTheMicrophoneMakesAnMp3AndPlaysIt() throws Exception {
        // the microphone: a 440 Hz tone, delivered at the pace a real one records
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the sine continues without a jump between buffers.
            long n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each sample is 16 bits little endian, two bytes; a trailing odd byte is left
                // unwritten.
                for (int i = 0; i + 1 < size; i += 2, n++) {
                    // Amplitude 8000 out of 32767, at n/44100 seconds for a 44.1 kHz rate.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 44100));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // Sleeps as long as the samples would take, e.g. 4096 bytes = 2048 samples =
                    // 46 ms.
                    Thread.sleep(size / 2 * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        call(196, "{}");
        // Action 196 answers 2016 with ret 1.
        assertEquals(1, await(2016, null).getInt("ret"));

        // no microphone permission yet: the SDK explains, then asks Android
        assertEquals("3", call(193, "{}"));
        // Lets the explanation dialog show; its orange button then leads to Android's RECORD_AUDIO
        // request, which is granted.
        game.waitIdle(0);
        assertTrue(game.press("zg_upad_orange_btn"));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(game.topActivity()).getLastRequestedPermission().requestedPermissions);
        game.answerPermissions(true);

        // With the permission granted, 193 answers 1 where it answered 3 before.
        assertEquals("1", call(193, "{}"));
        Thread.sleep(500); // the recorder keeps working: waitIdle would wait for it
        // Action 195 answers JSON with the mp3's path and its length in bytes.
        JSONObject voice = new JSONObject(call(195, "{}"));
        File mp3 = new File(voice.getString("path"));
        assertTrue(mp3.getName().endsWith(".mp3"));
        assertEquals(mp3.length(), voice.getLong("length"));
        int millis = mp3Millis(Files.readAllBytes(mp3.toPath()));
        // About 500 ms were recorded; the range allows for encoder frames and timing.
        assertTrue("audio of " + millis + " ms", millis >= 300 && millis < 3000);

        // discarding a second recording leaves only the first
        assertEquals("1", call(193, "{}"));
        call(194, "{}");
        // Only the first file is left in its directory, so 194 removed the second recording.
        assertArrayEquals(new File[]{mp3}, mp3.getParentFile().listFiles());

        // Android's player knows the file's length from its frames
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        // With the media info above, the player sees a duration of millis; the first 2017 comes
        // with ret 1, and after millis of idling a second one with ret 2.
        call(197, "{\"path\":\"" + mp3 + "\"}");
        assertEquals(mp3.getPath(), await(2017, "1").getString("path"));
        game.waitIdle(millis);
        assertEquals(mp3.getPath(), await(2017, "2").getString("path"));
    }

    /** Walks the MPEG audio layer III frame headers over the whole file; the audio's length in ms. */
    private static int mp3Millis(byte[] b) {
        // MPEG audio tables: rows by version index (3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5, 1
        // reserved), columns by sample-rate index; Layer III bitrates in kbps by index.
        int[][] rates = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
        int[] kbpsV1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] kbpsV2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int at = 0;
        long samples = 0;
        int rate = 0;
        while (at + 4 <= b.length) {
            // Four bytes read big endian as one frame header.
            int h = (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | b[at + 3] & 0xff;
            int version = h >>> 19 & 3;
            int bitrate = h >>> 12 & 15;
            // Requires the 11 sync bits, a version that is not reserved, layer bits 01 (Layer
            // III), a bitrate index other than free (0) or bad (15), and a sample-rate index other
            // than 3.
            assertTrue("frame header at " + at, (h >>> 21) == 0x7ff && version != 1 && (h >>> 17 & 3) == 1
                    && bitrate != 0 && bitrate != 15 && (h >>> 10 & 3) != 3);
            rate = rates[version][h >>> 10 & 3];
            boolean v1 = version == 3;
            int kbps = (v1 ? kbpsV1 : kbpsV2)[bitrate];
            // Frame size in bytes plus the padding bit, e.g. MPEG-1 at 128 kbps and 44100 Hz:
            // 144*128*1000/44100 = 417 bytes.
            at += (v1 ? 144 : 72) * kbps * 1000 / rate + (h >>> 9 & 1);
            // Layer III frames hold 1152 samples in MPEG-1 and 576 otherwise.
            samples += v1 ? 1152 : 576;
        }
        // The walk must land exactly on the file's end, so any trailing bytes or a cut frame fail.
        assertEquals("the last frame ends the file", b.length, at);
        // Uses the last frame's rate for all samples, e.g. 40 MPEG-1 frames at 44100 Hz:
        // 46080*1000/44100 = 1044 ms.
        return (int) (samples * 1000 / rate);
    }

    @Test
    public void shakingTheDeviceSendsEvent141() throws Exception {
        SensorManager sensors = (SensorManager) game.topActivity().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before 118, so the listener that 118 registers has a sensor
        // to attach to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        call(118, "{}");
        // resting (1 g) is no shake; 3.6 g is
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).setTimestamp(1).build());
        // Magnitude sqrt(34^2 + 4^2 + 9.8^2) = 35.6 m/s^2, against 9.8 at rest.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{34f, 4f, 9.8f}).setTimestamp(2).build());
        JSONObject shake = await(141, "1");
        // The event reports the x value of the shaking sample.
        assertEquals(34.0, shake.getDouble("x"), 0.01);

        call(119, "{}");
        // After 119 no listener is left on the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aVideoNoPluginPlaysAnswersRet3() throws Exception {
        // The 2056 event echoes sessionId and opCode with ret 3.
        call(1156, "{\"sessionId\":\"s9\",\"opCode\":\"op2\",\"url\":\"http://127.0.0.1/intro.mp4\"}");
        JSONObject video = await(2056, "3");
        assertEquals("s9", video.getString("sessionId"));
        assertEquals("op2", video.getString("opCode"));
    }
}
