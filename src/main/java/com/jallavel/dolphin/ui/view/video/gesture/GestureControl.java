/*
 * Turns touches on one view into high-level gestures for a single listener. A GestureDetector
 * interprets the events and reports taps and drags; during a drag it passes the offset from the
 * first touch and that offset as a share of the view's width or height. The touch listener set on
 * the view feeds every event to the detector and reports the end of each gesture on lift or
 * cancel, while mIsScrolling and mIsHorizontal carry the chosen direction across the events of one
 * gesture.
 */
package com.jallavel.dolphin.ui.view.video.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势识别：左右滑动、左半边上下滑动、右半边上下滑动、单击、双击
 */
public class GestureControl {

    private OnGestureControlListener mOnGestureControlListener;
    //本次手势是否已经定为左右滑动
    private boolean mIsHorizontal;
    //本次手势是否已经开始滑动
    private boolean mIsScrolling;

    public GestureControl(Context context, final View view) {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mIsScrolling = false;
                // Resetting here makes each new press choose its direction afresh; returning true
                // is what lets the detector go on reporting scrolls and taps for this press.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent now, float distanceX, float distanceY) {
                // Without a listener, or without the down event, nothing is reported and the
                // direction is not fixed.
                if (down == null || mOnGestureControlListener == null) {
                    return false;
                }
                float dx = now.getX() - down.getX();
                float dy = now.getY() - down.getY();
                // 第一次滑动时定下方向，整个手势不再改变
                if (!mIsScrolling) {
                    mIsScrolling = true;
                    // The first movement decides: dx 30 and dy 10 make the whole gesture
                    // horizontal, even if it later moves mostly vertically.
                    mIsHorizontal = Math.abs(dx) > Math.abs(dy);
                }
                if (mIsHorizontal) {
                    // Distances run from the press point, not from the previous event: a drag
                    // 270px to the right on a 1080px-wide view reports 270 and 0.25.
                    mOnGestureControlListener.onHorizontalDistance(dx, dx / view.getWidth());
                } else if (down.getX() < view.getWidth() / 2f) {
                    mOnGestureControlListener.onLeftVerticalDistance(dy, dy / view.getHeight());
                } else {
                    mOnGestureControlListener.onRightVerticalDistance(dy, dy / view.getHeight());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap, so single
                // taps arrive late and a double tap does not also report a single tap.
                if (mOnGestureControlListener != null) {
                    mOnGestureControlListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnGestureControlListener != null) {
                    mOnGestureControlListener.onDoubleTap();
                }
                return true;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                int action = event.getActionMasked();
                // onGestureEnd follows every lift or cancel, taps included, so a listener cannot
                // assume a drag came before it.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                        && mOnGestureControlListener != null) {
                    mOnGestureControlListener.onGestureEnd();
                }
                // Consuming every event means the view no longer handles its own clicks or long
                // presses; taps reach code only through onSingleTap and onDoubleTap.
                return true;
            }
        });
    }

    public void setOnGestureControlListener(OnGestureControlListener listener) {
        mOnGestureControlListener = listener;
    }

    /**
     * distance：从按下到现在滑过的距离（px，左右滑动向右为正，上下滑动向下为正，
     * 与 DragSeekDialog 加上、VideoAttributeDialog 减去偏移量相合）；
     * distancePerThreshold：distance 占视图宽度（左右）或高度（上下）的比例
     */
    public interface OnGestureControlListener {
        void onHorizontalDistance(float distance, float distancePerThreshold);

        void onLeftVerticalDistance(float distance, float distancePerThreshold);

        void onRightVerticalDistance(float distance, float distancePerThreshold);

        void onGestureEnd();

        void onSingleTap();

        void onDoubleTap();
    }
}
