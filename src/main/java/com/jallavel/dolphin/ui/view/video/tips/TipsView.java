/*
 * Overlay that shows at most one of three child tips (loading, network hint or play status),
 * chosen from the PlayStatus passed to updateTipsStatus. For NORMAL or ERROR it hides all of them
 * and the container itself. Each child is created on its first show, added at full size and
 * centred, and then reused; later shows only make it visible again. Child callbacks go through
 * fixed inner listeners to the listeners set on this view. Those are read at click time, so they
 * can be set or replaced at any point.
 */
package com.jallavel.dolphin.ui.view.video.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TipsView extends RelativeLayout {

    private OnTipsClickListener mTipsClickListener;

    private OnTipsNetClickListener mOnTipsNetClickListener;

    private PlayView.OnRootClickListener mOnRootClickListener;

    /**
     * Null before the first update. getTipsStatus returns it unchanged.
     */
    private PlayStatus mStatus = null;

    private LoadingView mLoadingView;

    private NetHintView mNetHintView;

    private PlayView mPlayView;

    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateTipsStatus(PlayStatus status) {
        // ERROR is final: once it is set, every later status, including NORMAL, is dropped.
        // Nothing in this class clears it.
        if (mStatus != null && mStatus == PlayStatus.ERROR) {
            return;
        }
        mStatus = status;
        // Both statuses hide every child and set the container GONE.
        if (status == PlayStatus.NORMAL || status == PlayStatus.ERROR) {
            hideAll();
        } else if (status == PlayStatus.NET) {
            hideLoadingView();
            hidePlayStatusView();
            showNetHintView();
        } else if (status == PlayStatus.LOADING) {
            hidePlayStatusView();
            hideNetHintView();
            showLoadingView();
        } else {
            hideNetHintView();
            hideLoadingView();
            showPlayStatusView(status);
        }
    }

    private void hideAll() {
        hideLoadingView();
        hideNetHintView();
        hidePlayStatusView();
        // Each show method sets the container VISIBLE again before it shows its child.
        setVisibility(GONE);
    }

    public PlayStatus getTipsStatus() {
        return mStatus;
    }

    private void showPlayStatusView(PlayStatus status) {
        setVisibility(VISIBLE);
        // The first show creates the view and wires its callbacks. A later show only restores
        // visibility. The status is applied on every call, including the first.
        if (mPlayView == null) {
            mPlayView = new PlayView(getContext());
            mPlayView.setOnRootClickListener(() -> {
                if (mOnRootClickListener != null) {
                    mOnRootClickListener.onRootClick();
                }
            });
            mPlayView.setTipsClickListener(new OnTipsClickListener() {
                @Override
                public void onPlayClick(PlayStatus playStatus) {
                    if (mTipsClickListener != null) {
                        mTipsClickListener.onPlayClick(playStatus);
                    }
                }

                @Override
                public void onReLoadClick() {
                    if (mTipsClickListener != null) {
                        mTipsClickListener.onReLoadClick();
                    }
                }
            });
            addSubView(mPlayView);
        } else if (mPlayView.getVisibility() != VISIBLE) {
            mPlayView.setVisibility(VISIBLE);
        }
        mPlayView.updatePlayStatus(status);
    }

    private void hidePlayStatusView() {
        if (mPlayView != null && mPlayView.getVisibility() == VISIBLE) {
            // The play tip is hidden with GONE, and the loading and net tips with INVISIBLE. The
            // show methods test only for "not VISIBLE", so either state is restored.
            mPlayView.setVisibility(GONE);
        }
    }

    private void showNetHintView() {
        setVisibility(VISIBLE);
        if (mNetHintView == null) {
            mNetHintView = new NetHintView(getContext());
            mNetHintView.setOnTipsNetClickListener(new OnTipsNetClickListener() {
                @Override
                public void onAllowPlay() {
                    if (mOnTipsNetClickListener != null) {
                        mOnTipsNetClickListener.onAllowPlay();
                    }
                }

                @Override
                public void onCancelClick() {
                    if (mOnTipsNetClickListener != null) {
                        mOnTipsNetClickListener.onCancelClick();
                    }
                }
            });
            addSubView(mNetHintView);
        } else if (mNetHintView.getVisibility() != VISIBLE) {
            mNetHintView.setVisibility(VISIBLE);
        }
    }

    private void showLoadingView() {
        setVisibility(VISIBLE);
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
            addSubView(mLoadingView);
        } else if (mLoadingView.getVisibility() != VISIBLE) {
            mLoadingView.setVisibility(VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null && mLoadingView.getVisibility() == VISIBLE) {
            mLoadingView.setVisibility(INVISIBLE);
        }
    }

    private void hideNetHintView() {
        if (mNetHintView != null && mNetHintView.getVisibility() == VISIBLE) {
            mNetHintView.setVisibility(INVISIBLE);
        }
    }

    private void addSubView(View view) {
        // All children fill the parent and overlap. Which child draws on top depends on the order
        // in which they were first shown.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(view, params);
    }

    public void setTipsClickListener(OnTipsClickListener listener) {
        mTipsClickListener = listener;
    }

    /**
     * Bypasses updateTipsStatus. It neither changes mStatus nor hides the other tips, so the
     * loading tip shows alone only when those are already hidden.
     */
    public void updateLoadingProgress(int percent) {
        showLoadingView();
        // showLoadingView has just created the loading view if needed, so it is non-null here.
        mLoadingView.updateLoadingPercent(percent);
    }

    public void setOnTipsNetClickListener(OnTipsNetClickListener listener) {
        mOnTipsNetClickListener = listener;
    }

    public interface OnTipsClickListener {
        void onPlayClick(PlayStatus status);

        void onReLoadClick();
    }

    public interface OnTipsNetClickListener {
        void onAllowPlay();

        void onCancelClick();
    }

    public void setOnRootClickListener(PlayView.OnRootClickListener listener) {
        mOnRootClickListener = listener;
    }
}
