/*
 * Gives each fragment a fixed setup order. onCreateView inflates getLayoutId without attaching it
 * to the container, binds the annotated fields to that view, then calls initView, initData and
 * initListener in that order. Subclasses fill in those four methods and can count on their views
 * being bound in all three init steps.
 */
package com.jallavel.dolphin.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Inflates getLayoutId(), binds the annotated views, then runs initView, initData and initListener.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; attaching is left to the fragment framework.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Must come before initView, or the annotated fields are still null there.
        ViewUtils.inject(this, view);
        initView();
        initData();
        initListener();
        return view;
    }
}
