/*
 * A process-wide singleton that plays one audio URL through ManagedMediaPlayer, whose tracked
 * status gates each public call. play resets the player, sets the source and prepares
 * asynchronously. onPrepared then calls start, which requests audio focus, acquires the Wi-Fi
 * lock, broadcasts and launches a progress thread. Pause, stop and completion let the Wi-Fi lock
 * go, and pause and stop also abandon audio focus. release drops the player, so the next play
 * rebuilds it through init. Each event goes both to a BasePlayReceiver broadcast and to the single
 * optional listener.
 */
package com.jallavel.dolphin.ui.view.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.jallavel.dolphin.DolphinApp;
import com.jallavel.dolphin.ui.view.audio.ManagedMediaPlayer.Status;
import com.jallavel.dolphin.utils.log.JGLog;

import java.io.IOException;

public class AudioPlayer implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "AudioPlayer";
    private AudioFocusManager audioFocusManager;
    private WifiManager.WifiLock wifiLock;
    private String mPlayingUrl;
    private PlayMode mPlayMode = PlayMode.ORDER;
    private ManagedMediaPlayer mMediaPlayer;
    private AudioPlayListener mAudioPlayListener;
    /**
     * Generation number of the newest progress thread. It is volatile, so an older thread sees a
     * later start's increment and exits.
     */
    private volatile int mSeekBarRound;

    private static class SingletonHolder {
        /**
         * The JVM initializes the holder class once, on the first getInstance call, so exactly one
         * instance is built without locking; the player itself is only created later by init.
         */
        private static AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // An error that onError leaves unhandled ends here too, after release() dropped the lock.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        BasePlayReceiver.sendBroadcastCompletion(DolphinApp.APP);
        if (mAudioPlayListener != null) {
            mAudioPlayListener.onPlayCompletion();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // start runs before the listener receives getDuration, which returns 0 unless the status
        // is STARTED or PAUSED.
        start();
        BasePlayReceiver.sendBroadcastPrepared(DolphinApp.APP);
        if (mAudioPlayListener != null) {
            mAudioPlayListener.onPrepared(getDuration());
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        BasePlayReceiver.sendBroadcastBufferingUpdate(DolphinApp.APP, percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        JGLog.e(TAG, "MediaPlayer onError what " + what + " extra " + extra);
        // release nulls the player, so getStatus reads STOPPED and any progress thread exits at
        // its next check. Returning false then lets MediaPlayer call onCompletion.
        release();
        BasePlayReceiver.sendBroadcastError(DolphinApp.APP, what, extra);
        if (mAudioPlayListener != null) {
            mAudioPlayListener.onError();
        }
        return false;
    }

    /**
     * play calls this whenever the player is null, including after release, which also rebuilds
     * the Wi-Fi lock and focus manager that release nulled.
     */
    public void init() {
        mMediaPlayer = new ManagedMediaPlayer();
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mMediaPlayer.setWakeMode(DolphinApp.APP, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnErrorListener(this);
        WifiManager wm = (WifiManager) DolphinApp.APP.getSystemService(Context.WIFI_SERVICE);
        // WIFI_MODE_FULL keeps the Wi-Fi radio active so streaming continues while playing.
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        // One release lets it go however many starts acquired it.
        wifiLock.setReferenceCounted(false);
        audioFocusManager = new AudioFocusManager(DolphinApp.APP);
    }

    /**
     * 播放
     */
    public void play() {
        // A null or empty URL is logged and the player is left untouched.
        if (TextUtils.isEmpty(mPlayingUrl)) {
            JGLog.e(TAG, "没有可用资源");
            return;
        }

        if (mMediaPlayer == null) {
            init();
        }

        // INITIALIZED is treated as a prepare still pending, so a second play is refused rather
        // than resetting it midway.
        if (getStatus() == Status.INITIALIZED) {
            JGLog.e(TAG, "正在准备上一个资源，请稍候");
            return;
        }

        // reset returns the player to idle from any state, which setDataSource requires.
        mMediaPlayer.reset();
        BasePlayReceiver.sendBroadcastInitSource(DolphinApp.APP, mPlayingUrl);
        try {
            mMediaPlayer.setDataSource(mPlayingUrl);
            // Returns at once; playback continues in onPrepared, or in onError on failure.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            JGLog.e(TAG, "该资源无法播放");
            // This failure is only broadcast; the listener's onError is not called here.
            BasePlayReceiver.sendBroadcastError(DolphinApp.APP, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * 设置资源地址
     *
     * @param url 资源地址
     */
    public void setPlaySource(String url) {
        // Takes effect at the next play; current playback is not changed.
        mPlayingUrl = url;
    }

    /**
     * 设置播放回调
     *
     * @param mAudioPlayListener 音频播放监听器
     */
    public void setPlayListener(AudioPlayListener mAudioPlayListener) {
        this.mAudioPlayListener = mAudioPlayListener;
    }

    /**
     * 开始播放
     */
    private void start() {
        // A refused focus request is only logged; playback starts anyway.
        if (!audioFocusManager.requestAudioFocus()) {
            JGLog.e(TAG, "获取音频焦点失败");
        }
        mMediaPlayer.start();
        // Held during playback; pause, stop, completion and release let it go.
        wifiLock.acquire();
        BasePlayReceiver.sendBroadcastPlayStatus(DolphinApp.APP);
        if (mAudioPlayListener != null) {
            mAudioPlayListener.onStart();
        }
        updateSeekBar();
    }

    /**
     * Every start, including resume, launches a thread that polls every 500 ms until the status is
     * STOPPED or a later start has launched its own, so one thread reports at a time. Progress is
     * reported only while STARTED, and onProgressChange runs off the main thread.
     */
    private void updateSeekBar() {
        // Example: the first start sets round 1. Pause then resume calls start again and sets 2,
        // so the round-1 thread fails its check and exits within 500 ms.
        final int round = ++mSeekBarRound;
        new Thread(() -> {
            try {
                while (round == mSeekBarRound && getStatus() != Status.STOPPED) {
                    if (getStatus() == Status.STARTED) {
                        int currentPosition = getCurrentPosition();
                        JGLog.i(TAG, "currentPosition==" + currentPosition);

                        if (mAudioPlayListener != null) {
                            mAudioPlayListener.onProgressChange(currentPosition);
                        }
                    }

                    // Progress is therefore reported about twice a second.
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                // An interrupt or an exception thrown by the listener ends this thread; later
                // progress comes only from the next start.
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only a playing player is paused; in any other state this does nothing.
        if (getStatus() == Status.STARTED) {
            mMediaPlayer.pause();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            BasePlayReceiver.sendBroadcastPlayStatus(DolphinApp.APP);
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }

            // 暂停回调
            if (mAudioPlayListener != null) {
                mAudioPlayListener.onPause();
            }
        }
    }

    /**
     * 重新播放
     */
    public void resume() {
        // Only PAUSED resumes; after stop or completion the caller must use play, which resets and
        // prepares again.
        if (getStatus() == Status.PAUSED) {
            start();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // In any other state, such as idle or preparing, the call does nothing and no callback
        // fires.
        if (getStatus() == Status.STARTED || getStatus() == Status.PAUSED || getStatus() == Status.COMPLETED) {
            mMediaPlayer.stop();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            BasePlayReceiver.sendBroadcastPlayStatus(DolphinApp.APP);
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }

            // 停止回调
            if (mAudioPlayListener != null) {
                mAudioPlayListener.onStop();
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Repeated calls are harmless: once the player is null this returns at once.
        if (mMediaPlayer == null) {
            return;
        }
        JGLog.d(TAG, "release");
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        // Both are nulled so that init, via play, creates fresh ones.
        wifiLock = null;
        audioFocusManager = null;
    }

    /**
     * 将播放位置移至指定位置
     */
    public void seekTo(int ms) {
        // Outside these three states the seek is dropped without notice.
        if (getStatus() == Status.STARTED || getStatus() == Status.PAUSED || getStatus() == Status.COMPLETED) {
            mMediaPlayer.seekTo(ms);
        }
    }

    /**
     * 返回当前播放的资源地址
     *
     * @return 播放的地址
     */
    public String getNowPlaying() {
        return mPlayingUrl;
    }

    /**
     * 获取播放的进度情况
     *
     * @return 当前位置
     */
    public int getCurrentPosition() {
        // Reports 0 in every other state, including COMPLETED, so a finished track reads as
        // position 0.
        if (getStatus() == Status.STARTED || getStatus() == Status.PAUSED) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 播放的资源的总时长
     *
     * @return 总时长
     */
    public int getDuration() {
        if (getStatus() == Status.STARTED || getStatus() == Status.PAUSED) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }

    }

    /**
     * 获取音乐播放状态
     *
     * @return 播放状态
     */
    public Status getStatus() {
        // With no player, before init or after release, the status reads STOPPED, so every status
        // check works without a null test.
        return mMediaPlayer != null ? mMediaPlayer.getState() : Status.STOPPED;
    }

    /**
     * Null before the first play and after release.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    /**
     * ORDER is the sole value; setPlayMode only stores it.
     */
    public enum PlayMode {
        // 顺序播放
        ORDER
    }

    /**
     * 音频播放监听器
     */
    public interface AudioPlayListener {
        void onStart();

        void onPause();

        void onStop();

        void onPlayCompletion();

        /**
         * playTotal is the duration in milliseconds, as returned by getDuration.
         */
        void onPrepared(int playTotal);

        /**
         * progress is the current position in milliseconds.
         */
        void onProgressChange(int progress);

        void onError();
    }

}
