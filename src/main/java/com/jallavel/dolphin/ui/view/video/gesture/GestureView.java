/*
 * Wraps a GestureControl built for this view and passes each of its six callbacks to an outer
 * listener set from outside: horizontal distance, left vertical distance, right vertical distance,
 * gesture end, single tap and double tap. The inner relay is installed once, at construction. It
 * reads the outer listener field only when a callback fires, so setOnGestureControlListener can be
 * called, or replaced, at any time. Callbacks that arrive while no listener is set are dropped.
 * showView and hideView switch the view between VISIBLE and GONE.
 */
package com.jallavel.dolphin.ui.view.video.gesture;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势视图，在播放视图的上层进行控制监听和UI显示的层面上的控制显示
 */
public class GestureView extends View {

    /**
     * Outer receiver of gesture events. Null means every relayed callback is skipped.
     */
    private GestureControl.OnGestureControlListener mOnGestureControlListener;

    /**
     * Created once per view in init, with this view passed in.
     */
    private GestureControl mGestureControl;

    public GestureView(Context context) {
        super(context);
        init();
    }

    public GestureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor ends in init, so the control exists whichever constructor inflation
        // uses.
        mGestureControl = new GestureControl(getContext(),this);
        // Each method forwards its arguments unchanged. The null checks make a missing outer
        // listener harmless.
        mGestureControl.setOnGestureControlListener(new GestureControl.OnGestureControlListener() {
            @Override
            public void onHorizontalDistance(float distance,float distancePerThreshold) {
                if(mOnGestureControlListener != null){
                    mOnGestureControlListener.onHorizontalDistance(distance,distancePerThreshold);
                }
            }

            @Override
            public void onLeftVerticalDistance(float distance,float distancePerThreshold) {
                if(mOnGestureControlListener != null){
                    mOnGestureControlListener.onLeftVerticalDistance(distance,distancePerThreshold);
                }
            }

            @Override
            public void onRightVerticalDistance(float distance,float distancePerThreshold) {
                if(mOnGestureControlListener != null){
                    mOnGestureControlListener.onRightVerticalDistance(distance,distancePerThreshold);
                }
            }

            @Override
            public void onGestureEnd() {
                if(mOnGestureControlListener != null){
                    mOnGestureControlListener.onGestureEnd();
                }
            }

            @Override
            public void onSingleTap() {
                if(mOnGestureControlListener != null){
                    mOnGestureControlListener.onSingleTap();
                }
            }

            @Override
            public void onDoubleTap() {
                if(mOnGestureControlListener != null){
                    mOnGestureControlListener.onDoubleTap();
                }
            }
        });
    }

    public void setOnGestureControlListener(GestureControl.OnGestureControlListener listener){
        mOnGestureControlListener = listener;
    }



    public void showView() {
        setVisibility(VISIBLE);
    }

    public void hideView() {
        // GONE, unlike INVISIBLE, also frees the view's layout space.
        setVisibility(GONE);
    }



}
