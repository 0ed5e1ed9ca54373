/*
 * The banner calls createView and then onBind, in that order, for each page.
 */
package com.jallavel.dolphin.adapter.banner;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的一页：先创建视图，再绑定这一页的数据
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
