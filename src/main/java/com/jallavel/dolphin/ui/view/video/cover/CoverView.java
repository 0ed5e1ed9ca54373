/*
 * Cover image shown over a video: the constructors inflate the layout, setCoverImg loads a URL
 * into its ImageView through GlideUtil, and hide() removes the whole view from layout.
 */
package com.jallavel.dolphin.ui.view.video.cover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.utils.GlideUtil;

public class CoverView extends FrameLayout {

    private ImageView img_cover;

    public CoverView(@NonNull Context context) {
        super(context);
        init();
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_video_cover, this);

        img_cover = view.findViewById(R.id.img_cover);
    }

    public void setCoverImg(String imgUrl) {
        // The URL goes to GlideUtil unchanged, and the image is loaded with this view's context.
        GlideUtil.newInstance().loadImage(getContext(), imgUrl, img_cover);
    }

    public void hide() {
        // GONE frees its space; no method in this class makes the view visible again.
        setVisibility(GONE);
    }
}
