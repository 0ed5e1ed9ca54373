/*
 * Replaces the TextView's background with a GradientDrawable with 6dp rounded corners, carrying
 * over a solid colour given in the layout; setCtvBackgroundColor later recolours that same
 * drawable.
 */
package com.jallavel.dolphin.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角纯色背景的TextView
 */
public class RoundTextView extends TextView {

    private GradientDrawable mBackground;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackground = new GradientDrawable();
        mBackground.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        // 布局里给的纯色背景作为初始颜色
        if (getBackground() instanceof ColorDrawable) {
            mBackground.setColor(((ColorDrawable) getBackground()).getColor());
        }
        // From here the drawable held in mBackground is the one on screen, so later colour changes
        // show without setting the background again.
        setBackground(mBackground);
    }

    /**
     * 设置背景颜色
     */
    public void setCtvBackgroundColor(int color) {
        mBackground.setColor(color);
    }
}
