package com.lannoria.game.devices.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.melrevo.log.ZGLog;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (mono 16-bit PCM) on a worker thread and encodes it into an MP3 file
 * with jump3r's LAME encoder. stop() waits for the worker, so the file is complete when it
 * returns.
 */
public class MP3Recorder {

    private static final String TAG = "MP3Recorder";
    /** The one rate every device records at. */
    private static final int SAMPLE_RATE = 44100;
    /** kbit/s, enough for speech */
    private static final int BIT_RATE = 32;

    private final File mFile;
    private Thread mThread;
    private volatile boolean mIsRecording = false;

    public MP3Recorder(File file) {
        mFile = file;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Opens the microphone and the file and starts recording.
     *
     * @throws IOException when the file cannot be written; IllegalStateException when the
     *                     microphone cannot be opened
     */
    public synchronized void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            throw new IllegalStateException("AudioRecord buffer size " + minSize);
        }
        // Room for a tenth of a second at least, in whole samples.
        final int bufferSize = Math.max(minSize, SAMPLE_RATE / 10 * 2) / 2 * 2;
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IllegalStateException("AudioRecord not initialized");
        }
        final OutputStream out;
        final LameEncoder encoder;
        try {
            File dir = mFile.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            out = new BufferedOutputStream(new FileOutputStream(mFile));
            // Signed little-endian 16-bit mono, as AudioRecord delivers it.
            encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                    BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            audioRecord.release();
            throw e;
        }
        mIsRecording = true;
        mThread = new Thread(() -> record(audioRecord, encoder, out, bufferSize), TAG);
        mThread.start();
        ZGLog.i(TAG, "recording into " + mFile.getAbsolutePath());
    }

    /**
     * Stops recording and waits until the last MP3 frames are in the file.
     */
    public synchronized void stop() {
        mIsRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void record(AudioRecord audioRecord, LameEncoder encoder, OutputStream out, int bufferSize) {
        byte[] pcm = new byte[bufferSize];
        // LAME's worst case: 1.25 bytes per sample plus 7200.
        byte[] mp3 = new byte[bufferSize / 2 * 5 / 4 + 7200];
        try {
            while (mIsRecording) {
                int read = audioRecord.read(pcm, 0, pcm.length);
                if (read < 0) {
                    ZGLog.e(TAG, "AudioRecord read error " + read);
                    break;
                }
                if (read > 0) {
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read / 2 * 2, mp3));
                }
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException | RuntimeException e) {
            ZGLog.e(TAG, "recording failed", e);
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                ZGLog.e(TAG, "AudioRecord stop", e);
            }
            audioRecord.release();
            encoder.close();
            try {
                out.close();
            } catch (IOException e) {
                ZGLog.e(TAG, "close " + mFile, e);
            }
        }
    }
}
