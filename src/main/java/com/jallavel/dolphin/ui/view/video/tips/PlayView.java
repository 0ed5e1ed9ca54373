/*
 * Shows the play-state tip for one PlayStatus and remembers that status, so clicks can be routed
 * by it. updatePlayStatus changes which of the hint text, left text button and play image are
 * visible, and sets the left label. Only START, CONTINUE, RELOADING and FINISH_NO_NEXT change the
 * views; any other status is still stored. onClick dispatches by view id. The play image always
 * reports onPlayClick with the stored status. The left text reports reload or play depending on
 * the status. A root tap is forwarded only in FINISH_NO_NEXT.
 */
package com.jallavel.dolphin.ui.view.video.tips;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallavel.dolphin.R;

public class PlayView extends FrameLayout implements View.OnClickListener {

    private TextView tvPlayHit, tvPlayLeft, tvPlayRight;

    private ImageView img_play;

    /**
     * Null until the first updatePlayStatus. In that state the play image reports
     * onPlayClick(null) and the left text does nothing.
     */
    private PlayStatus mStatus;

    private TipsView.OnTipsClickListener mTipsClickListener;

    private LinearLayout llRoot;

    private OnRootClickListener mOnRootClickListener;

    public void setOnRootClickListener(OnRootClickListener mOnRootClickListener) {
        this.mOnRootClickListener = mOnRootClickListener;
    }

    public void setTipsClickListener(TipsView.OnTipsClickListener mTipsClickListener) {
        this.mTipsClickListener = mTipsClickListener;
    }

    public PlayView(@NonNull Context context) {
        super(context);
        init();
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tips_play_status, this);
        llRoot = view.findViewById(R.id.root);
        tvPlayHit = view.findViewById(R.id.tv_play_hit);
        tvPlayRight = view.findViewById(R.id.tv_play_right);
        tvPlayLeft = view.findViewById(R.id.tv_play_left);
        img_play = view.findViewById(R.id.img_play);
        // All four views share this object as their click listener, and onClick tells them apart
        // by id. Setting a click listener also makes the root clickable, so it consumes taps
        // anywhere on the tip.
        llRoot.setOnClickListener(this);
        img_play.setOnClickListener(this);
        tvPlayLeft.setOnClickListener(this);
        tvPlayRight.setOnClickListener(this);
    }

    public void updatePlayStatus(PlayStatus status) {
        mStatus = status;
        // START shows only the play image. The text views are hidden.
        if (status == PlayStatus.START) {
            tvPlayHit.setVisibility(GONE);
            tvPlayRight.setVisibility(GONE);
            tvPlayLeft.setVisibility(GONE);
            img_play.setVisibility(VISIBLE);
        } else if (status == PlayStatus.CONTINUE) {
            tvPlayHit.setVisibility(VISIBLE);
            tvPlayRight.setVisibility(GONE);
            img_play.setVisibility(GONE);
            tvPlayLeft.setVisibility(VISIBLE);
            tvPlayLeft.setText("继续学习");
        } else if (status == PlayStatus.RELOADING) {
            tvPlayHit.setVisibility(GONE);
            tvPlayRight.setVisibility(GONE);
            img_play.setVisibility(GONE);
            tvPlayLeft.setVisibility(VISIBLE);
            tvPlayLeft.setText("重新加载");
        } else if (status == PlayStatus.FINISH_NO_NEXT) {
            tvPlayHit.setVisibility(GONE);
            tvPlayRight.setVisibility(GONE);
            img_play.setVisibility(GONE);
            tvPlayLeft.setVisibility(VISIBLE);
            tvPlayLeft.setText("播放");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                // In every other status a root tap is consumed and goes nowhere.
                if (mStatus == PlayStatus.FINISH_NO_NEXT && mOnRootClickListener != null) {
                    mOnRootClickListener.onRootClick();
                }
                break;
            case R.id.img_play:
                if (mTipsClickListener != null) {
                    mTipsClickListener.onPlayClick(mStatus);
                }
                break;
            case R.id.tv_play_left:
                //主要针对RELOADING功能
                if (mStatus == PlayStatus.RELOADING) {
                    if (mTipsClickListener != null) {
                        mTipsClickListener.onReLoadClick();
                    }
                } else if (mStatus == PlayStatus.START || mStatus == PlayStatus.CONTINUE || mStatus == PlayStatus.FINISH_NO_NEXT) {
                    if (mTipsClickListener != null) {
                        mTipsClickListener.onPlayClick(mStatus);
                    }
                }
                break;
        }
    }

    public interface OnRootClickListener {
        void onRootClick();
    }
}
