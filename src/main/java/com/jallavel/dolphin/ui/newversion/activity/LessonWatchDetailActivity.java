/*
 * Plays one lesson video described by the JSON string in the "data" extra, reading videoUrl for
 * the player, name for both the player and the title bar, and coverUrl for the thumbnail. Playback
 * is released whenever the screen pauses.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.ui.view.NewTitleView;
import com.jallavel.dolphin.utils.GlideUtil;

public class LessonWatchDetailActivity extends BaseActivity {
    @ViewInject(R.id.title_view)
    private NewTitleView title_view;
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        JzvdStd jzvdStd = (JzvdStd)findViewById(R.id.jz_video);
        JSONObject jobj = JSON.parseObject(getIntent().getStringExtra("data"));

        jzvdStd.setUp(jobj.getString("videoUrl"),jobj.getString("name"));

        title_view.setTitle(jobj.getString("name"));
        GlideUtil.newInstance().loadImage(this,jobj.getString("coverUrl"),jzvdStd.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press, for instance by leaving fullscreen, the screen
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees every player as the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lessondetail;
    }
}
