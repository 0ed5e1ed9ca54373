/*
 * Builds a centre-cropped ImageView for one banner page and loads the item's cover URL into it
 * through GlideUtil.
 */
package com.jallavel.dolphin.adapter.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jallavel.dolphin.bean.home.HomeListItem;
import com.jallavel.dolphin.utils.GlideUtil;

/**
 * 首页轮播图的一页：显示课程封面
 */
public class MzBannerHolder implements MZViewHolder<HomeListItem> {

    /**
     * Set by createView and read by onBind, so each holder serves exactly one page.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void onBind(Context context, int position, HomeListItem data) {
        // Relies on createView having run first; before that mImageView is null.
        GlideUtil.newInstance().loadImage(context, data.getCoverUrl(), mImageView);
    }
}
