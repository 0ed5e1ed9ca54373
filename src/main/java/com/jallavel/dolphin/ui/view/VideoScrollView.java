/*
 * A NestedScrollView subclass with no behaviour of its own; each constructor passes its arguments
 * straight to the matching superclass constructor, so it works from XML or from code.
 */
package com.jallavel.dolphin.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 视频滚动视图
 */
public class VideoScrollView extends NestedScrollView {

    public VideoScrollView(@NonNull Context context) {
        super(context);
    }

    public VideoScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
