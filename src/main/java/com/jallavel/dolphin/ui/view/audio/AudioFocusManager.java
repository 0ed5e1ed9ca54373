/*
 * Wraps AudioManager focus for music playback: requestAudioFocus reports whether focus was
 * granted, abandonAudioFocus gives it back, and while focus is held this object is the listener
 * that pauses the shared AudioPlayer on a lasting or temporary loss.
 */
package com.jallavel.dolphin.ui.view.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点：播放前申请，暂停/停止时放弃；焦点被别的应用拿走时暂停播放
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager mAudioManager;

    public AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only these two losses pause; other focus changes, such as ducking, are ignored, and
        // regaining focus does not resume playback.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            AudioPlayer.getInstance().pause();
        }
    }
}
