/*
 * Shows the network-switch prompt and turns its two buttons into calls on a
 * TipsView.OnTipsNetClickListener. The continue-playing text maps to onAllowPlay and the cancel
 * text maps to onCancelClick. Both handlers read the listener field at tap time, so it may be set
 * after construction. Taps made while it is null are ignored.
 */
package com.jallavel.dolphin.ui.view.video.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallavel.dolphin.R;

public class NetHintView extends FrameLayout {

    private TextView tv_cancel,tv_continue_play;

    /**
     * The only receiver of this view's clicks. It is kept until replaced.
     */
    private TipsView.OnTipsNetClickListener mOnTipsNetClickListener;

    public void setOnTipsNetClickListener(TipsView.OnTipsNetClickListener mOnTipsNetClickListener) {
        this.mOnTipsNetClickListener = mOnTipsNetClickListener;
    }

    public NetHintView(Context context) {
        super(context);
        init();
    }

    public NetHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout directly under the frame. The buttons
        // are then looked up in it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tips_net,this);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_continue_play = view.findViewById(R.id.tv_continue_play);
        tv_continue_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTipsNetClickListener != null){
                    mOnTipsNetClickListener.onAllowPlay();
                }
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTipsNetClickListener != null){
                    mOnTipsNetClickListener.onCancelClick();
                }
            }
        });
    }
}
