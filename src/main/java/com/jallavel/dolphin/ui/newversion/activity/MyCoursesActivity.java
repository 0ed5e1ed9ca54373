/*
 * Lists the user's courses in a vertical RecyclerView backed by MyCourseAdapter, loaded once from
 * onCreate. With no network only a toast shows and no request is made. A successful answer is
 * parsed as MyCourseData and its list is handed to the adapter.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.mine.MyCourseAdapter;
import com.jallavel.dolphin.adapter.mine.MyCourseData;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;

public class MyCoursesActivity extends BaseActivity {

    @ViewInject(R.id.rv_all)
    private RecyclerView rv_all;

    private MyCourseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        mAdapter = new MyCourseAdapter(this, 0);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        llm.setSmoothScrollbarEnabled(true);
        rv_all.setLayoutManager(llm);
        rv_all.setAdapter(mAdapter);
        rv_all.setNestedScrollingEnabled(false);
        rv_all.setFocusable(false);

        getData();
    }

    private void getData(){
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        DataRequest.getMyCourse((isSuccess, result, jsonData) -> {

            // A failed request shows its message, and the adapter is left as it was.
            if (!isSuccess) {
                ToastUtil.showTextToast(result);
                return;
            }
            MyCourseData md = JSONObject.parseObject(result, MyCourseData.class);
            mAdapter.setDatas(md.getData());
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycourses;
    }
}
