/*
 * Overlay of playback controls over a video: it inflates its layout, forwards taps and seek drags
 * to optional listeners, and shows position, buffer and duration pushed in through the setters.
 * Each setter stores its value and then redraws the seek bar and time labels. Screen mode decides
 * whether the back button, title and speed button show, and the title is read from
 * PlayParams.COURSE_TITLE. A Handler hides the whole view five seconds after it becomes visible or
 * after the last interaction.
 */
package com.jallavel.dolphin.ui.view.video.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.view.video.PlayParams;
import com.jallavel.dolphin.ui.view.video.ScreenMode;
import com.jallavel.dolphin.utils.TimeFormaterUtil;

import java.lang.ref.WeakReference;

public class ControlView extends FrameLayout {

    /**
     * Passed to the back and screen-mode listeners so the host can act per mode; it only changes
     * through updateScreenStatus.
     */
    private ScreenMode mCurrentScreenMode = ScreenMode.Port;
    private ImageView video_back;
    private TextView tv_speed;
    private ImageView img_full;
    private SeekBar video_seek;
    private TextView tv_current_time;
    private TextView tv_duration_time;
    private TextView tv_video_title;
    private ImageView play;
    /**
     * Positions and duration are milliseconds, the unit TimeFormaterUtil.formatMs formats; they
     * are cast to int for the SeekBar.
     */
    private long mCurrentPos;
    private long mBufferCurrentPos;
    private long mDuration;
    public static final int PLAYING = 1;
    public static final int NOPLAYING = 2;
    /**
     * Any value other than PLAYING or NOPLAYING leaves the play button's icon as it was.
     */
    private int mPlayStatus = NOPLAYING;
    /**
     * True while the user drags the thumb, so incoming progress updates don't pull the thumb or
     * the current-time label out from under the finger.
     */
    private boolean mIsSeekbarTouching;


    public ControlView(Context context) {
        super(context);
        init();
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this FrameLayout, so the
        // lookups below find them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_video_control, this);

        video_back = view.findViewById(R.id.video_back);
        play = view.findViewById(R.id.play);
        img_full = view.findViewById(R.id.img_full);
        video_seek = view.findViewById(R.id.video_seek);
        tv_speed = view.findViewById(R.id.tv_speed);
        tv_current_time = view.findViewById(R.id.tv_current_time);
        tv_duration_time = view.findViewById(R.id.tv_duration_time);
        tv_video_title = view.findViewById(R.id.tv_video_title);

        video_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnVideoBackClickListener) {
                    // The back button only reports the current mode; the host decides what
                    // happens.
                    mOnVideoBackClickListener.onBackClick(mCurrentScreenMode);
                }
            }
        });

        tv_speed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on speed restarts the five-second hide countdown.
                setShowTimer();
                // Cycles through mSpeedArrays: at index 3 (2.0X) the increment gives 4, which
                // equals the length, so it wraps to 0 and shows "1.0X".
                mSpeedPos++;
                if (mSpeedPos >= mSpeedArrays.length) {
                    mSpeedPos = 0;
                }
                tv_speed.setText(mSpeedArrays[mSpeedPos] + "X");
                if (null != mOnSpeedClickListener) {
                    mOnSpeedClickListener.onSpeedClick(mSpeedArrays[mSpeedPos]);
                }

            }
        });

        video_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the label here; programmatic changes from
                // updateProgressPos set it themselves.
                if (fromUser) {
                    setShowTimer();
                    tv_current_time.setText(TimeFormaterUtil.formatMs(progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != mOnSeekClickListener) {
                    mOnSeekClickListener.onSeekStart();
                }
                // The flag is set after onSeekStart and cleared after onSeekEnd, so progress
                // pushed during either callback still leaves the thumb alone.
                mIsSeekbarTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mOnSeekClickListener) {
                    // Progress is in milliseconds because updateProgressPos sets the bar's max to
                    // the duration.
                    mOnSeekClickListener.onSeekEnd(seekBar.getProgress());
                }
                mIsSeekbarTouching = false;
            }
        });

        img_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowTimer();
                // The view does not switch modes itself; the host must call updateScreenStatus
                // with the new mode.
                if (null != mScreenModeClickListener) {
                    mScreenModeClickListener.onScreenChangeClick(mCurrentScreenMode);
                }
            }
        });

        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not toggled here; it changes only when the host calls setPlayState.
                if (null != mOnPlayStatusClickListener) {
                    mOnPlayStatusClickListener.onPlayStatusClick();
                }
            }
        });
    }

    private void updatePlayBtStatus() {
        if (mPlayStatus == PLAYING) {
            play.setImageResource(R.mipmap.drawable_video_pause);
        } else if (mPlayStatus == NOPLAYING) {
            play.setImageResource(R.mipmap.drawable_video_play);
        }
    }

    /**
     * Back, title and speed are shown only in Lands and hidden in Port.
     */
    public void updateScreenStatus(ScreenMode screenMode) {
        mCurrentScreenMode = screenMode;
        updateSpeedStatus();
        updateVideoTitle();
    }

    public void updateVideoTitle() {
        if (mCurrentScreenMode == ScreenMode.Lands) {
            video_back.setVisibility(VISIBLE);
            tv_video_title.setVisibility(VISIBLE);
            // A null or empty course title shows as blank text.
            String title = !TextUtils.isEmpty(PlayParams.COURSE_TITLE) ? PlayParams.COURSE_TITLE : "";
            tv_video_title.setText(title);
        } else {
            video_back.setVisibility(GONE);
            tv_video_title.setVisibility(GONE);
        }
    }

    public void updateSpeedStatus() {
        if (mCurrentScreenMode == ScreenMode.Lands) {
            tv_speed.setVisibility(View.VISIBLE);
        } else {
            tv_speed.setVisibility(View.GONE);
        }
    }

    public void updateProgressPos() {
        // Max and duration text are refreshed on every update, so setDurationProgress may arrive
        // before or after the positions; until then the duration is 0.
        video_seek.setMax((int) mDuration);
        tv_duration_time.setText(TimeFormaterUtil.formatMs(mDuration));
        if (!mIsSeekbarTouching) {
            tv_current_time.setText(TimeFormaterUtil.formatMs(mCurrentPos));
            video_seek.setProgress((int) mCurrentPos);
            // Buffer is drawn against the same max, so it must be in the same millisecond units as
            // the duration.
            video_seek.setSecondaryProgress((int) mBufferCurrentPos);
        }
    }

    public void clear() {
        // Drops any pending hide and releases the handler; setShowTimer makes a new one if the
        // controls are used again.
        if (null != mHideControlHandler) {
            mHideControlHandler.removeMessages(0);
            mHideControlHandler.removeCallbacksAndMessages(null);
            mHideControlHandler = null;
        }
    }

    public void setVideoProgress(long currentPosition) {
        this.mCurrentPos = currentPosition;
        updateProgressPos();
    }

    /**
     * Each setter triggers the full redraw in updateProgressPos.
     */
    public void setVideoBufferProgress(int bufferProgress) {
        this.mBufferCurrentPos = bufferProgress;
        updateProgressPos();
    }

    public void setDurationProgress(long duration) {
        this.mDuration = duration;
        updateProgressPos();
    }

    public void setPlayState(int state) {
        mPlayStatus = state;
        updatePlayBtStatus();
    }

    /**
     * Position, play state and drag flag are reset, but duration, buffer and the chosen speed are
     * kept.
     */
    public void reset() {
        mCurrentPos = 0;
        mPlayStatus = NOPLAYING;
        mIsSeekbarTouching = false;
        updateProgressPos();
        updateSpeedStatus();
        updatePlayBtStatus();
    }

    /**
     * Returns the last value pushed through setVideoProgress, not where the user has dragged the
     * thumb.
     */
    public long getVideoPosition() {
        return mCurrentPos;
    }

    // Hides the controls when the delayed message arrives
    private class HideControlHandler extends Handler {

        private WeakReference<ControlView> mReference;

        public HideControlHandler(ControlView view) {
            this.mReference = new WeakReference<>(view);
        }

        /**
         * Any message hides the view, though only what 0 is ever sent; if the reference is
         * cleared, nothing happens.
         */
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ControlView view = mReference.get();
            if (null != view) {
                view.hideView();
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the view.
     */
    private HideControlHandler mHideControlHandler = new HideControlHandler(this);


    public void hideView() {
        // Going GONE fires onVisibilityChanged, whose setShowTimer cancels the pending hide and
        // posts none because the view is not visible.
        setVisibility(View.GONE);
    }

    public void showView() {
        // Becoming visible starts the timer through onVisibilityChanged; if already visible, the
        // timer is restarted directly, so each call gives five more seconds.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else {
            setShowTimer();
        }
    }

    /**
     * This also fires when an ancestor's visibility changes, but setShowTimer checks only this
     * view's own visibility.
     */
    @Override protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setShowTimer();
    }

    private void setShowTimer() {
        // Recreates the handler after clear() has released it.
        if (mHideControlHandler == null) {
            mHideControlHandler = new HideControlHandler(this);
        }
        // Cancels any pending hide first so only one is queued and the countdown runs from the
        // latest interaction.
        mHideControlHandler.removeMessages(0);
        if (getVisibility() == VISIBLE) {
            mHideControlHandler.sendEmptyMessageDelayed(0, DISMISS_TIME);
        }
    }

    /**
     * 5000 ms before the controls hide themselves.
     */
    private final int DISMISS_TIME = 5 * 1000;

    private OnPlayStatusClickListener mOnPlayStatusClickListener;
    private ControlView.OnVideoBackClickListener mOnVideoBackClickListener;
    private OnSpeedClickListener mOnSpeedClickListener;
    private OnScreenModeClickListener mScreenModeClickListener;
    private OnSeekClickListener mOnSeekClickListener;
    /**
     * Playback speeds offered by the speed button; mSpeedPos indexes them and starts at 0, i.e.
     * 1X.
     */
    private float[] mSpeedArrays = new float[] { 1.f, 1.25f, 1.5f, 2 };
    private int mSpeedPos = 0;

    public interface OnPlayStatusClickListener {
        void onPlayStatusClick();
    }

    public void setOnPlayStatusClickListener(OnPlayStatusClickListener onClickListener) {
        mOnPlayStatusClickListener = onClickListener;
    }

    public void setOnVideoBackClickListener(ControlView.OnVideoBackClickListener onClickListener) {
        mOnVideoBackClickListener = onClickListener;
    }

    public interface OnVideoBackClickListener {
        void onBackClick(ScreenMode mode);
    }

    public void setOnSpeedClickListener(OnSpeedClickListener onClickListener) {
        mOnSpeedClickListener = onClickListener;
    }

    public interface OnSpeedClickListener {
        void onSpeedClick(float speed);
    }

    public interface OnScreenModeClickListener {
        void onScreenChangeClick(ScreenMode mode);
    }

    public void setScreenModeClickListener(
            ControlView.OnScreenModeClickListener screenModeClickListener) {
        mScreenModeClickListener = screenModeClickListener;
    }

    public interface OnSeekClickListener {
        void onSeekStart();

        void onSeekEnd(int progress);
    }

    public void setOnSeekClickListener(
            ControlView.OnSeekClickListener onSeekClickListener) {
        mOnSeekClickListener = onSeekClickListener;
    }
}
