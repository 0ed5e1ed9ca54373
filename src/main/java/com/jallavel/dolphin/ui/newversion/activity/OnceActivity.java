/*
 * Shows the first-launch guide. After the base onCreate sets the layout and binds
 * contentFrameLayout, it hands the frame three guide layouts, one page each.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.once.PageFrameLayout;
import com.jallavel.dolphin.ui.base.BaseActivity;

/**
 * 首次启动的引导页，最后一页的按钮进入登录界面
 */
public class OnceActivity extends BaseActivity {

    /**
     * Bound in BaseActivity.onCreate, so it is null until super.onCreate returns.
     */
    @ViewInject(R.id.contentFrameLayout)
    private PageFrameLayout contentFrameLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_once;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once the field is bound. With three layouts, layout_guide_3
        // is the last page and so the one that must carry the id_ok button.
        contentFrameLayout.setUpViews(getSupportFragmentManager(),
                new int[]{R.layout.layout_guide_1, R.layout.layout_guide_2, R.layout.layout_guide_3});
    }
}
