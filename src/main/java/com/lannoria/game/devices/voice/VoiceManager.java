/*
 * Records voice clips as MP3 files in the directory from PathManager and holds the play service
 * used for playback. startRecord names a file from the current millisecond time plus a local time
 * string, starts an MP3Recorder on it and sets isRecording. stopRecoding stops the recorder and
 * returns a JSON string with path, size in bytes and whole seconds, while discardRecording stops
 * it and deletes the file. The recorder, file, start time and flag are shared by these three
 * calls, so a stop or discard acts on the latest start.
 */
package com.lannoria.game.devices.voice;

import android.text.format.Time;

import com.lannoria.www.sdkcompose.PathManager;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceManager {

    private static final String TAG = "VoiceManager";
    private MP3Recorder mRecorder;
    private VoicePlayService mPlayService;
    private static VoiceManager instance;
    private long startTime;
    private File file;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private static String EXTENSION = ".mp3";

    private boolean isRecording = false;


    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }


    /**
     * 开始录音
     */
    public int startRecord() {
        // Returns 1 when recording starts, 2 when one is already running, and 0 when any Exception
        // or Error is thrown, after discardRecording has cleaned up.
        try {
            if (isRecording) {
                return 2;//正在录制中，直接返回
            }

            // Gives a name of the form <millis><yyyyMMddTHHmmss>.mp3.
            voiceFileName = getVoiceFileName("" + System.currentTimeMillis());
            voiceFilePath = PathManager.getInstance().getVoiceDir().getAbsolutePath() + File.separator + voiceFileName;

            file = new File(voiceFilePath);

            ZGLog.e(TAG, "file.getAbsolutePath()=" + file.getAbsolutePath());
            mRecorder = new MP3Recorder(file);
            mRecorder.start();
            // Set only after start returns, so a throwing start leaves the flag false.
            isRecording = true;
            // Wall-clock start, which stopRecoding subtracts to get the duration.
            startTime = new Date().getTime();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            discardRecording();
            ZGLog.e(TAG, "prepare() failed");
            return 0;
        } catch (Error e) {
            e.printStackTrace();
            discardRecording();
            ZGLog.e(TAG, "prepare() failed");
            return 0;
        }

    }

    /**
     * 丢弃已录制的语音
     */
    public void discardRecording() {
        // Does nothing when no recorder exists; otherwise it stops a running recorder and deletes
        // a regular file, logging a RuntimeException, and clears isRecording even when stopping
        // throws.
        if (mRecorder != null) {
            try {
                if (mRecorder.isRecording()) {
                    mRecorder.stop();
                }
                if (file != null && file.exists() && !file.isDirectory()) {
                    file.delete();
                }
            } catch (IllegalStateException e) {
                ZGLog.e(TAG, "Voice", e);
            } catch (RuntimeException e) {
                ZGLog.e(TAG, "Voice", e);
            }
            isRecording = false;
        }
    }

    /**
     * 停止录音并返回录制的文件路径、文件大小和时长
     */
    public String stopRecoding() {

        String result = "";
        // Returns "" when no recording is running, when the file is missing, or when it is empty.
        if (mRecorder != null && mRecorder.isRecording()) {
            isRecording = false;
            mRecorder.stop();
            if (null != file && file.exists() && file.isFile()) {
                // A zero-length file holds no audio, so it is deleted and no result is returned.
                if (file.length() == 0) {
                    ZGLog.e(TAG, "文件无效");
                    file.delete();
                    return "";
                }
                long duration = (new Date().getTime() - startTime);
                // The cast applies to duration before the division, so seconds are truncated: 2750
                // ms gives 2.
                int second = (int) duration / 1000;
                ZGLog.i(TAG, "voice recording finished." + "duration:" + second + "   length:" + file
                        .length() + "  file=" + file.getAbsolutePath());
                JSONObject jsonOb = new JSONObject();
                try {
                    jsonOb.putOpt("path", file.getAbsolutePath());
                    jsonOb.putOpt("length", file.length());
                    jsonOb.putOpt("duration", second);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example {"path":"…/x.mp3","length":5120,"duration":2}, with length in bytes.
                return jsonOb.toString();
            } else {
                ZGLog.e(TAG, "文件失效");
            }
        }
        return result;
    }

    private String getVoiceFileName(String uid) {
        Time now = new Time();
        now.setToNow();
        // The first 15 characters of Time.toString are the compact local date and time,
        // yyyyMMddTHHmmss.
        return uid + now.toString().substring(0, 15) + EXTENSION;
    }

    /**
     * VoicePlayService.onDestroy sets this back to null when the stored service is the one being
     * destroyed.
     */
    public void setPlayService(VoicePlayService service) {
        this.mPlayService = service;
    }

    public VoicePlayService getmPlayService() {
        return this.mPlayService;
    }

    /**
     * Receives objects with "ret" (0 failed, 1 started, 2 finished) and "msg" from
     * VoicePlayService.
     */
    public interface PlayCallback {
        void onResult(JSONObject obj);
    }

}
