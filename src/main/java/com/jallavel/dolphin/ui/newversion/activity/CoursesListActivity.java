/*
 * Shows the lessons of one class. The title and the class id come from the starting intent's
 * "title" and "class_id" extras. initView prepares the title and the empty list once. initData
 * fetches the lessons with a loading dialog and gives them to CourseLessonAdapter. onRestart
 * fetches them again when the user comes back, for example from SearchActivity, which the search
 * button opens.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.course.CourseLessonAdapter;
import com.jallavel.dolphin.adapter.course.CourseLessonData;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.ui.view.NewTitleView;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;

public class CoursesListActivity extends BaseActivity {
    @ViewInject(R.id.rv_all)
    private RecyclerView rv_all;
    @ViewInject(R.id.title_view)
    private NewTitleView title_view;
    /**
     * Holds the last parsed response, replaced on each load.
     */
    private CourseLessonData cld;
    private CourseLessonAdapter madp;
    private int change;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courselist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the shown rows before the lessons are loaded again.
        rv_all.removeAllViews();
        initData();
    }

    private void initView() {
        title_view.setTitle(getIntent().getStringExtra("title"));
        madp = new CourseLessonAdapter(this, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv_all.setLayoutManager(layoutManager);
        rv_all.setAdapter(madp);
        rv_all.setNestedScrollingEnabled(false);
        rv_all.setFocusable(false);
    }

    @OnClick(R.id.tv_sousuo)
    public void sousuo(View v) {
        startActivity(new Intent(this,SearchActivity.class));
    }

    private void initData() {
        // When offline, no dialog is shown and the list keeps whatever it showed before.
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        DialogUtil.showDialog(this, "正在加载中。。。");
        DataRequest.getCourseById(getIntent().getStringExtra("class_id"), (isSuccess, result, jsonData) -> {
            // Closed before the success check, so the dialog also goes away when the request
            // fails.
            DialogUtil.dismissDialog();
            if (!isSuccess) {
                ToastUtil.showTextToast(result);
                return;
            }
            // The lessons are read from the response's data. A response without data would throw
            // before the adapter is updated.
            cld = JSONObject.parseObject(result, CourseLessonData.class);
            madp.setDatas(cld.getData().getLessons());
            DialogUtil.dismissDialog();
        });
    }
}
