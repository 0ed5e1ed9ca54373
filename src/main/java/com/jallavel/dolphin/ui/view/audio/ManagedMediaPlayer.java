/*
 * A MediaPlayer that records in mState which lifecycle call last returned normally, readable
 * through getState. Each override calls the platform method first, so the state changes only if
 * that call does not throw, and completion is routed through this class so COMPLETED is set before
 * any outside listener runs.
 */
package com.jallavel.dolphin.ui.view.audio;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 记录自身状态的MediaPlayer
 */
public class ManagedMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {

    public enum Status {
        IDLE, INITIALIZED, STARTED, PAUSED, STOPPED, COMPLETED
    }

    private Status mState;
    private OnCompletionListener mOnCompletionListener;

    public ManagedMediaPlayer() {
        super();
        mState = Status.IDLE;
        // 自己先收到播放完成，再转给外部的监听器
        super.setOnCompletionListener(this);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        mState = Status.INITIALIZED;
    }

    @Override
    public void start() {
        super.start();
        mState = Status.STARTED;
    }

    @Override
    public void pause() {
        super.pause();
        mState = Status.PAUSED;
    }

    @Override
    public void stop() {
        super.stop();
        mState = Status.STOPPED;
    }

    @Override
    public void reset() {
        super.reset();
        mState = Status.IDLE;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        // Outside listeners are kept here instead of replacing this object as the platform
        // listener, which the constructor set once through super.
        mOnCompletionListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set before the outside listener runs, so a listener that calls getState already sees
        // COMPLETED.
        mState = Status.COMPLETED;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    public Status getState() {
        return mState;
    }
}
