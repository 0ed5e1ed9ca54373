/*
 * Declares a screen whose getLayoutId returns 0 and that overrides nothing else.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import com.jallavel.dolphin.ui.base.BaseActivity;

public class OnlineActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
