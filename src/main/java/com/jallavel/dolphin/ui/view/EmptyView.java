/*
 * Overlays a status panel that switches between loading, no-data and no-network panes. Each show
 * method calls initLayout, which makes this view visible and hides all three panes, and then
 * reveals its own pane, so states can be switched in any order. Tapping the no-network pane checks
 * connectivity. If there is no network it shows a toast with strNoNet; otherwise it asks the
 * reload listener to refresh.
 */
package com.jallavel.dolphin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;

public class EmptyView extends FrameLayout {
    /**
     * Every constructor path casts the context to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    private Activity mActivity;

    @ViewInject(R.id.ll_loading)
    private LinearLayout llLoading;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout llNoData;
    @ViewInject(R.id.ll_no_net)
    private LinearLayout llNoNet;

    /**
     * Injected from R.string.no_net by ViewUtils.inject and used as the toast text when a retry
     * tap finds no network.
     */
    @ResInject(id = R.string.no_net, type = ResType.String)
    private String strNoNet;
    private EmptyView.OnReloadListener mOnReloadListener;

    public interface OnReloadListener {
        void onRefresh();
    }

    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        init();
    }

    public void setReloadListener(EmptyView.OnReloadListener listener) {
        // A null listener is accepted; a retry tap then does nothing while online.
        mOnReloadListener = listener;
    }

    private void init() {
        LayoutInflater.from(mActivity).inflate(R.layout.view_empty, this);
        ViewUtils.inject(this);
    }

    public void showLoadingLayout() {
        initLayout();
        llLoading.setVisibility(VISIBLE);
    }

    public void showNoDataLayout() {
        initLayout();
        llNoData.setVisibility(VISIBLE);
    }

    public void showNoNetLayout() {
        initLayout();
        llNoNet.setVisibility(VISIBLE);
    }

    /**
     * Nothing in this class hides the view itself; once shown, it stays visible until a caller
     * hides it.
     */
    private void initLayout() {
        setVisibility(VISIBLE);
        llLoading.setVisibility(GONE);
        llNoData.setVisibility(GONE);
        llNoNet.setVisibility(GONE);
    }

    @OnClick(R.id.ll_no_net)
    public void onNoNetClick(View v) {
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(strNoNet);
            return;
        }else {
            if (mOnReloadListener != null) {
                mOnReloadListener.onRefresh();
            }
        }
    }



}
