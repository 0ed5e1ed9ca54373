/*
 * Lists every course, grouped by publisher, in one vertical RecyclerView. initData sets up the
 * empty list and then, if online, fetches all courses. It flattens each publisher group into
 * mData, marking group starts and ends for the adapter, and hands the flat list to
 * AllCourseListAdapter in one call.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.course.AllCourseData;
import com.jallavel.dolphin.adapter.course.AllCourseListAdapter;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;

import java.util.ArrayList;
import java.util.List;

public class AllCoursesActivity extends BaseActivity {
    @ViewInject(R.id.rv_all)
    private RecyclerView rv_all;
    private AllCourseListAdapter mAdapter;
    /**
     * Only appended to, so it holds the items of every load that initData makes.
     */
    List<AllCourseData.data.list> mData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_allcourses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initData();
    }

    public void initData() {
        // The adapter is attached before any data arrives, so the list stays empty until the
        // request answers or when it fails.
        mAdapter = new AllCourseListAdapter(this, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv_all.setLayoutManager(layoutManager);
        rv_all.setAdapter(mAdapter);
        rv_all.setNestedScrollingEnabled(false);
        rv_all.setFocusable(false);

        // When offline, the list stays empty and no request is made.
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        DataRequest.getAllCourse((isSuccess, result, jsonData) -> {
            if (!isSuccess) {
                ToastUtil.showTextToast(result);
                return;
            }
            AllCourseData data = JSONObject.parseObject(result, AllCourseData.class);
            // Each group's first item carries the publisher as a header and its last item gets
            // boottom 1 to mark the group end. A group of three gives (publisher,0), ("",0),
            // ("",1); a one-item group's only item is its last too, so it gets (publisher,1).
            for (int i = 0; i < data.getData().size(); i++) {
                for (int j = 0; j < data.getData().get(i).getList().size(); j++) {
                    AllCourseData.data.list list = data.getData().get(i).getList().get(j);
                    if (j == 0) {
                        list.setPublisher(data.getData().get(i).getPublisher());
                        list.setBoottom(data.getData().get(i).getList().size() == 1 ? 1 : 0);
                    } else if (j == data.getData().get(i).getList().size() - 1) {
                        list.setPublisher("");
                        list.setBoottom(1);
                    } else {
                        list.setPublisher("");
                        list.setBoottom(0);
                    }
                    mData.add(list);
                }
            }
            // Set once after all groups are flattened. A response with no groups, or only empty
            // groups, passes an empty list.
            mAdapter.setDatas(mData);
        });
    }
}
