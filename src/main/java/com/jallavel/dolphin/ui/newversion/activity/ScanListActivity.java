/*
 * Lists lessons matching the text of a scanned QR code, which arrives in the "qr_scan_result"
 * intent extra. initView puts a new LessonListAdapter on a vertical RecyclerView. getSearchData
 * then asks DataRequest for lessons by that text and fills the adapter in the callback. Both steps
 * run in onCreate and again in onRestart, so each time the screen comes back it gets a fresh
 * adapter and a fresh request with the same keyword.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.home.LessonData;
import com.jallavel.dolphin.adapter.home.LessonListAdapter;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.DialogUtil;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;

public class ScanListActivity extends BaseActivity {
    private LessonListAdapter madp;
    @ViewInject(R.id.rv_all)
    private RecyclerView rv_all;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JGLog.d(getIntent().getStringExtra("qr_scan_result"));
        initView();
        getSearchData(getIntent().getStringExtra("qr_scan_result"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Drops the old row views before initView attaches a new, empty adapter.
        rv_all.removeAllViews();
        initView();
        getSearchData(getIntent().getStringExtra("qr_scan_result"));
    }

    private void initView(){
        madp = new LessonListAdapter(this, 0);
        LinearLayoutManager layoutManage = new LinearLayoutManager(this);
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManage.setSmoothScrollbarEnabled(true);
        rv_all.setLayoutManager(layoutManage);
        rv_all.setAdapter(madp);
        rv_all.setNestedScrollingEnabled(false);
        rv_all.setFocusable(false);
    }
    private void getSearchData(String qr_scan_result) {
        // Offline, no request is made and only a toast appears, so after a restart the list stays
        // empty.
        if(!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        DataRequest.getLessonByKeyword(qr_scan_result, (success, result, jsonData) -> {
            // Any progress dialog is closed before either outcome is handled.
            DialogUtil.dismissDialog();
            if(!success){
                ToastUtil.showTextToast(result);
                return;
            }
            // On failure result holds the message shown above; on success it is JSON parsed into
            // LessonData.
            final LessonData data = JSONObject.parseObject(result, LessonData.class);
            // An empty match leaves the adapter as it was and shows a "character not found" toast
            // instead.
            if (data.getData().size()!=0) {
                madp.setDatas(data.getData());
            } else {
                ToastUtil.showTextToast("没有搜索到该汉字");
            }
        });
    }
}
