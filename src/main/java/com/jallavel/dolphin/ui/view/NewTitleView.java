/*
 * Builds a fixed title bar in code: a back icon at the left whose click finishes the hosting
 * Activity, and a single-line title centred across the whole bar. The constructors chain down to
 * the three-argument one, which derives one pixel size from 48dp and uses it for the bar's minimum
 * height, the icon's square and the title's side margins; setTitle afterwards only changes the
 * title text.
 */
package com.jallavel.dolphin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 新版标题栏：左边返回箭头（关闭所在的Activity），中间标题，高48dp
 */
public class NewTitleView extends RelativeLayout {

    private TextView mTvTitle;

    public NewTitleView(Context context) {
        this(context, null);
    }

    public NewTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One density-based value drives the whole layout: at density 3 this is 144px, giving a
        // 144px square icon with 36px padding on each side.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);

        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setContentDescription("返回");
        back.setPadding(size / 4, size / 4, size / 4, size / 4);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the click does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(size, size);
        backParams.addRule(CENTER_VERTICAL);
        addView(back, backParams);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.parseColor("#2a2830"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Centring in the parent rather than beside the icon keeps the title in the middle of the
        // bar, while the equal margins keep long text clear of the icon.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // 两边留出返回箭头的位置
        titleParams.leftMargin = titleParams.rightMargin = size;
        addView(mTvTitle, titleParams);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
}
