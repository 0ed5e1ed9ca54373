package com.jallavel.dolphin.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;

import org.xutils.x;

/**
 * Shows the layout of getLayoutId() and binds the annotated views and click methods.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ViewUtils.inject(this);
        // a few fields use xUtils 3's @ViewInject
        x.view().inject(this);
    }
}
