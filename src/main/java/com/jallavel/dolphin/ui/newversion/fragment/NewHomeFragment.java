/*
 * Builds the home screen: a course banner, course lists, search and scan entries, and a floating
 * button that dials a number fetched from the server. initView sets up the three lists, though
 * only the mine list is filled here. initData checks the network and calls getDataFromNet, which
 * sends two requests: one fills phoneNum, the other fills the banner and lists. EventBus is
 * registered in onCreateView and unregistered in onDestroyView; its events start or pause the
 * banner, or reload the data. Dialing goes through call, which asks for the call permission first
 * and is retried from onRequestPermissionsResult once it is granted.
 */
package com.jallavel.dolphin.ui.newversion.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.banner.HomeBannerPause;
import com.jallavel.dolphin.adapter.banner.HomeBannerStart;
import com.jallavel.dolphin.adapter.banner.MZBannerView;
import com.jallavel.dolphin.adapter.banner.MZHolderCreator;
import com.jallavel.dolphin.adapter.banner.MzBannerHolder;
import com.jallavel.dolphin.adapter.home.HomeListAdapter;
import com.jallavel.dolphin.adapter.home.HomeListHolder;
import com.jallavel.dolphin.bean.event.RefreshCourse;
import com.jallavel.dolphin.bean.home.HomeData;
import com.jallavel.dolphin.bean.home.HomeListItem;
import com.jallavel.dolphin.bean.home.HomeTelData;
import com.jallavel.dolphin.ui.base.BaseFragment;
import com.jallavel.dolphin.ui.newversion.activity.AllCoursesActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonDetailActivity;
import com.jallavel.dolphin.ui.newversion.activity.SearchActivity;
import com.jallavel.dolphin.ui.view.EmptyView;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;
import com.jallavel.dolphin.zxing.activity.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHomeFragment extends BaseFragment {

    @ViewInject(R.id.banner)
    private MZBannerView banner;
    @ViewInject(R.id.empty_view)
    private EmptyView emptyView;
    @ViewInject(R.id.rv_free)
    private RecyclerView rvFree;
    @ViewInject(R.id.rv_recommend)
    private RecyclerView rvRecommend;
    @ViewInject(R.id.rv_mine)
    private RecyclerView rvMine;
    @ViewInject(R.id.ll_free)
    private LinearLayout llFree;
    @ViewInject(R.id.ll_recommend)
    private LinearLayout llRecommend;
    @ViewInject(R.id.ll_mine)
    private LinearLayout llMine;
    /**
     * One adapter per section; refreshData takes a null adapter to mean initView has not run yet.
     */
    private HomeListAdapter mFreeAdater;
    private HomeListAdapter mRecommendAdater;
    private HomeListAdapter mMineAdater;

    @ViewInject(R.id.search)
    private TextView search;
    @ViewInject(R.id.scan)
    private ImageView scan;
    @ViewInject(R.id.freebtn)
    private ImageView uvfreebtn;
    @ViewInject(R.id.iv_table)
    private ImageView iv_table;
    @ViewInject(R.id.tv_table)
    private TextView tv_table;

    //拨号
    private String phoneNum = "";

    @Override
    protected void initView() {
        mFreeAdater = new HomeListAdapter(getActivity(), HomeListHolder.TYPE_FREE);
        mRecommendAdater = new HomeListAdapter(getActivity(), HomeListHolder.TYPE_RECOMMEND);
        mMineAdater = new HomeListAdapter(getActivity(), HomeListHolder.TYPE_MINE);

        LinearLayoutManager freeLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        freeLayoutManager.setSmoothScrollbarEnabled(true);
        rvFree.setLayoutManager(freeLayoutManager);
        rvFree.setAdapter(mFreeAdater);
        // With nested scrolling off the enclosing layout does the scrolling, and a list that
        // cannot take focus is not scrolled into view when it fills.
        rvFree.setNestedScrollingEnabled(false);
        rvFree.setFocusable(false);

        LinearLayoutManager recommendLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recommendLayoutManager.setSmoothScrollbarEnabled(true);
        rvRecommend.setLayoutManager(recommendLayoutManager);
        rvRecommend.setAdapter(mRecommendAdater);
        rvRecommend.setNestedScrollingEnabled(false);
        rvRecommend.setFocusable(false);

        LinearLayoutManager mineLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mineLayoutManager.setSmoothScrollbarEnabled(true);
        rvMine.setLayoutManager(mineLayoutManager);
        rvMine.setAdapter(mMineAdater);
        rvMine.setNestedScrollingEnabled(false);
        rvMine.setFocusable(false);
        // This last call replaces the linear manager set above, so rvMine is laid out as a grid of
        // three columns.
        rvMine.setLayoutManager(new GridLayoutManager(getActivity(), 3));

    }

    @Override
    protected void initData() {
        // initData is also the empty view's reload action (see initListener), so every retry
        // repeats this check before loading.
        if (!NetUtil.isNetworkAvailable()) {
            emptyView.showNoNetLayout();
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        emptyView.showLoadingLayout();
        getDataFromNet();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView keeps one registration per view;
        // EventBus throws if the same subscriber is registered twice without unregistering.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void getDataFromNet() {
        // llFree is injected with the views, so null means there is no view to fill yet and no
        // request is sent.
        if (llFree == null) {
            return;
        }
        // Unlike initData, this path only shows a toast and leaves the empty view as it is.
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(getString(R.string.no_net));
            return;
        }
        //请求首页电话
        DataRequest.getHomeTel((success, response, jsonData) -> {
            // A failed phone request shows the same no-net layout as a failed home request.
            if (!success) {
                emptyView.showNoNetLayout();
                ToastUtil.showTextToast(response);
                return;
            }
            HomeTelData h = com.alibaba.fastjson.JSONObject.parseObject(response, HomeTelData.class);
            JGLog.d(h.getData().getDictValue() + "");
            // call reads this field; until this answer arrives it keeps its initial empty value.
            phoneNum = h.getData().getDictValue();
        });

         //请求首页轮播图内容
        DataRequest.getHomeData((success, response, jsonData) -> {
            if (!success) {
                emptyView.showNoNetLayout();
                ToastUtil.showTextToast(response);
                return;
            }
            try {
                HomeData homeData = com.alibaba.fastjson.JSONObject.parseObject(response, HomeData.class);
                // Any ret other than 200, for example 500, counts as no data rather than as a
                // network failure.
                if (homeData.getRet() != 200) {
                    emptyView.showNoDataLayout();
                    return;
                }

                //初始化轮播图
                //首页轮播图监听
                banner.setTag(this);
                // The item passed to a click is one entry of the header list given to setPages
                // below, so it is cast to HomeListItem for its course id.
                banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {

                    @Override
                    public void onPageClick(View view, int position, Object item) {
                        Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                        // Each banner page opens the course it shows.
                        intent.putExtra("courseId", ((HomeListItem) item).getCourseId());
                        startActivity(intent);
                    }
                });
                // One MzBannerHolder is created per page; the pages come from the header list of
                // the response.
                banner.setPages(homeData.getData().getHeadr(), new MZHolderCreator<MzBannerHolder>() {
                    @Override
                    public MzBannerHolder createViewHolder() {
                        return new MzBannerHolder();
                    }
                });
                // Automatic paging starts here; onPause, onResume and the HomeBannerStart and
                // HomeBannerPause events pause and restart it later.
                banner.start();
                banner.setZoom(true);

                //我的课程列表
                List<HomeListItem> mineList = homeData.getData().getBody();
                // Example: a body of 2 courses hides the free section, shows the mine section and
                // gives it the 2 items. An empty or null body only hides the mine section. Nothing
                // here makes llFree visible again, so after one non-empty load it stays hidden on
                // later loads.
                if (mineList != null && mineList.size() > 0) {
                    llFree.setVisibility(View.GONE);
                    llMine.setVisibility(View.VISIBLE);
                    mMineAdater.setDatas(mineList);
                } else {
                    llMine.setVisibility(View.GONE);
                }


                // The empty view is hidden as soon as any section is visible. With an empty body,
                // the result depends on how the free and recommend sections were left by the
                // layout or by earlier loads.
                if (llFree.getVisibility()==View.VISIBLE||llRecommend.getVisibility()==View.VISIBLE||llMine.getVisibility()==View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }else {
                    emptyView.showNoDataLayout();
                }
                //悬浮拨号按钮显示
                uvfreebtn.setVisibility(View.VISIBLE);
                // The dial button is made visible only here, after a home answer that parsed with
                // ret 200.
                uvfreebtn.bringToFront();


            } catch (Exception e) {
                e.printStackTrace();
                // An answer that cannot be read is shown like a failed request, with its reload.
                emptyView.showNoNetLayout();
            }
        });
    }

    @OnClick(R.id.scan)
    public void gotoScan(View view) {
        // After a request the scanner is not opened; a later tap opens it once the permission is
        // held.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request goes through the activity, so its answer reaches the activity's callback
            // rather than this fragment's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            // The scan result comes back under request code 11002.
            startActivityForResult(intent, 11002);
        }
    }


    @OnClick(R.id.search)
    public void gotosearch(View view) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.iv_table)
    public void gotoTables(View view) {

    }

    @OnClick(R.id.tv_table)
    public void gotoTable(View view) {
        Intent intent = new Intent(getContext(), AllCoursesActivity.class);
        startActivity(intent);

    }



    /**
     * 判断权限是否申请，若未申请，则动态申请
     *
     * @param permi 需要判断的权限
     * @return 返回权限状态，已申请 return true
     */
    public boolean checkReadPermission(String permi, int code) {

        boolean flag = true;
        // Returns true at once when the permission is held. Otherwise it asks and returns false,
        // and the caller waits for onRequestPermissionsResult with the same code.
        if (ContextCompat.checkSelfPermission(getContext(), permi) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            // Asked by the fragment, so the answer reaches onRequestPermissionsResult.
            requestPermissions(new String[]{permi}, code);
        }

        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only REQUEST_CALL_PERMISSION is handled. On a grant, call runs again, its check now
        // passes, and the dialer opens.
        JGLog.d("回调");

        //跳转到拨号界面
        if (requestCode == REQUEST_CALL_PERMISSION) {

            // A request that did not go through comes with empty arrays and counts as a refusal,
            // as asking again from here would be answered the same way at once.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            } else {
                JGLog.d("success");
                call(phoneNum);
            }
        }
    }

    /**
     * Links the CALL_PHONE request made in call to its answer in onRequestPermissionsResult.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    public void call(String phoneNumber) {
        JGLog.d(phoneNumber);
        // The tel: URI is built from the phoneNum field. ACTION_DIAL opens the dialer with the
        // number entered and leaves placing the call to the user.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }


    @OnClick(R.id.freebtn)
    public void freeBtns(View view) {
        JGLog.d("freeBtns" + phoneNum);
        // On the first tap this may end in a permission request, and dialing then happens from
        // onRequestPermissionsResult.
        call(phoneNum);
    }

    @Override
    public void onPause() {
        // Paging is paused while the fragment is not resumed and restarted in onResume.
        super.onPause();
        //暂停轮播图滚动
        banner.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        //开启轮播图滚动
        banner.start();
    }


    /**
     * Both banner events are delivered on the main thread because they touch the banner view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeBannerStart homeBannerStart) {
        banner.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeBannerPause homeBannerPause) {
        banner.pause();
    }

    @Override
    protected void initListener() {
        // A tap on the empty view's reload runs initData, so the network check and the loading
        // layout come first.
        emptyView.setReloadListener(this::initData);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted RefreshCourse,
     * and the reload starts from there.
     */
    @Subscribe
    public void onPaySuccess(RefreshCourse course){
        refreshData();
    }

    public void refreshData() {
        // Events can arrive before initView has created the adapters; then nothing is reloaded.
        if (mFreeAdater==null||mRecommendAdater==null){
            return;
        }
        getDataFromNet();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newhome;
    }

}
