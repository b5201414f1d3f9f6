/*
 * Bound Android service that plays a voice file through one MediaPlayer and reports progress as
 * JSON through VoiceManager.PlayCallback. play resets the player, sets the source and prepares it
 * asynchronously. The prepared listener calls start, which begins playback and reports ret 1;
 * onCompletion resets the player, stops the service and reports ret 2. A missing file or an
 * IOException from setDataSource reports ret 0 with a message. mPlayState gates start, so a stop
 * during preparation keeps playback from beginning. Clients reach the instance through PlayBinder.
 */
package com.lannoria.game.devices.voice;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicePlayService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "VoicePlayService";

    /**
     * One player per service instance, reused across plays through reset and released only in
     * onDestroy.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    private VoiceManager.PlayCallback mPlayCallback;
    /**
     * Static, so shared by all instances; set true once preparation begins, not when sound starts.
     */
    public static boolean isPlaying;

    /**
     * ////////////////////////播放状态//////////////////////////
     */
    private static final int STATE_IDLE = 0x00;
    private static final int STATE_PREPARING = 0x01;
    private static final int STATE_PLAYING = 0x02;
    private static final int STATE_PAUSE = 0x03;
    /**
     * play sets preparing, start sets playing, and stop returns it to idle.
     */
    private int mPlayState = STATE_IDLE;

    @Override
    public IBinder onBind(Intent intent) {
        ZGLog.d(TAG, "VoicePlayService--->onBind");
        // Each bind gets a new binder that wraps this same instance.
        return new PlayBinder();

    }

    @Override
    public void onCreate() {
        ZGLog.d(TAG, "VoicePlayService--->onCreate");
        super.onCreate();
        // The completion listener is set once here; the prepared and buffering listeners are set
        // by each play call.
        mPlayer.setOnCompletionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZGLog.d(TAG, "VoicePlayService--->onStartCommand");
        // The system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ZGLog.d(TAG, "VoicePlayService--->onDestroy");
        isPlaying = false;
        // Released players cannot be used again, and this instance never creates another one.
        mPlayer.release();
        // The next initVoice binds a new service instead of reusing this released player.
        if (VoiceManager.getInstance().getmPlayService() == this) {
            VoiceManager.getInstance().setPlayService(null);
        }
        super.onDestroy();
    }

  @Override
  public void onCompletion(MediaPlayer mp) {
    ZGLog.d(TAG, "onCompletion-->");
    // stopSelf ends the started state; a bound service is destroyed only after every client has
    // unbound, so the callback below still runs.
    quit();
    if (mPlayCallback != null) {
      JSONObject object = new JSONObject();
      try {
        object.putOpt("ret", 2);
        object.putOpt("msg", "");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      mPlayCallback.onResult(object);
    }
  }

    /**
     * callback must not be null: both failure paths call it directly, while the success path
     * reaches it through mPlayCallback.
     */
    public void play(String filePath, VoiceManager.PlayCallback callback) {
        mPlayCallback = callback;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("ret", 0);
                    object.putOpt("msg", "文件不存在");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult(object);
                return;
            }
            // Reset returns the player to the idle state, which setDataSource requires whatever
            // the previous play left behind.
            mPlayer.reset();
            mPlayer.setDataSource(filePath);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepareAsync();
            // Must be preparing when onPrepared fires; a stop in between sets idle, and the
            // prepared listener then skips start.
            mPlayState = STATE_PREPARING;
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            isPlaying = true;
        } catch (IOException e) {
            ZGLog.d(TAG, "play", e);
            isPlaying = false;
            JSONObject object = new JSONObject();
            try {
                object.putOpt("ret", 0);
                object.putOpt("msg", "无效的音频文件");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callback.onResult(object);
        }
    }

    public class PlayBinder extends Binder {
        public VoicePlayService getService() {
            return VoicePlayService.this;
        }
    }


    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            ZGLog.d(TAG, "onPrepared--->");
            // Starts only if no stop or quit ran while the player was preparing.
            if (isPreparing()) {
                start();

            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            ZGLog.d(TAG, "onBufferingUpdate--->" + percent + "%");
        }
    };


    // ////////////////////////基本播放控制////////////////////////////////

    void start() {
        // Acts only when preparing or paused, so a second call during playback sends no repeat ret
        // 1.
        if (isPreparing() || isPausing()) {
            mPlayer.start();
            mPlayState = STATE_PLAYING;
            if (mPlayCallback != null) {
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("ret", 1);
                    object.putOpt("msg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPlayCallback.onResult(object);
            }
        }
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isPausing() {
        return mPlayState == STATE_PAUSE;
    }

    /**
     * Stops the player without resetting it; the next play call resets it before use.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        isPlaying = false;
    }

    /**
     * stop resets the player first, then stopSelf ends the service's started state.
     */
    public void quit() {
        stop();
        stopSelf();
    }

    public void stop() {
        // Reset puts the player back to idle, so a later play can set a new data source.
        mPlayer.reset();
        mPlayState = STATE_IDLE;
        isPlaying = false;
    }
}
