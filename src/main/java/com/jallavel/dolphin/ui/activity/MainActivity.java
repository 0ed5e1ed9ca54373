/*
 * Hosts three bottom tabs, each mapped by index to a fragment kept in mFragmentList.
 * setSelectedItem hides the current fragment and shows or adds the chosen one in a single
 * synchronous transaction. EventBus events can close the activity or switch tabs. On every resume
 * it refreshes the stored user from the server, and the back key needs two presses within two
 * seconds to finish.
 */
package com.jallavel.dolphin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hmy.popwindow.PopWindow;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.User;
import com.jallavel.dolphin.bean.event.Exit;
import com.jallavel.dolphin.bean.event.ShowMineCourse;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.ui.newversion.fragment.NewHomeFragment;
import com.jallavel.dolphin.ui.newversion.fragment.NewMineFragment;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;
import com.jallavel.dolphin.utils.sp.UserPrefs;
import com.jallavel.dolphin.utils.view.TypeBean;
import com.jallavel.dolphin.utils.view.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indices into mFragmentList; COURSE and MINE map to two separate NewMineFragment instances.
     */
    private static final int HOME = 0;
    private static final int COURSE = 1;
    private static final int MINE = 2;

    @ViewInject(R.id.ll_home)
    private LinearLayout llHome;
    @ViewInject(R.id.ll_course)
    private LinearLayout llCourse;
    @ViewInject(R.id.ll_mine)
    private LinearLayout llMine;

    /**
     * Time of the last back press that showed the exit toast; it is 0 at start, so the first press
     * always warns.
     */
    private long mBackTime;
    private List<Fragment> mFragmentList;
    private Fragment mCurrentFragment;

    private ArrayList<TypeBean> mList = new ArrayList<>();
    private PopWindow pop;
    private TextView skip;
    private TextView send;
    private TextView age;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the Exit and ShowMineCourse
        // subscribers run only between those two calls.
        EventBus.getDefault().register(this);
        init();
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 28.0, and at 3.0 gives 30.5,
        // which is truncated to 30.
        return (int) (dpValue * scale + 0.5f);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the visibility hint on the shown tab when the activity returns.
        if (mCurrentFragment != null) {
            mCurrentFragment.setUserVisibleHint(true);
        }
        getMyData();
    }

    private void getMyData() {


        // Being offline, a failed request, or a reply without "data" leaves the stored user
        // unchanged.
        if (!NetUtil.isNetworkAvailable()) return;

        DataRequest.getUserData(0, (result_ok, result_data, ext_data) -> {
            if (!result_ok) return;
            User me = com.alibaba.fastjson.JSONObject.parseObject(result_data).getObject("data", User.class);
            if (me == null) return;
            UserPrefs.setData(me);
        });
    }

    private void init() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new NewHomeFragment());
        mFragmentList.add(new NewMineFragment());
        mFragmentList.add(new NewMineFragment());
        // mCurrentFragment is still null here, so the home fragment is added without hiding
        // anything.
        setSelectedItem(HOME);
        showPop();
    }

    @OnClick(R.id.ll_home)
    public void onHomeClick(View v) {
        setSelectedItem(HOME);
    }

    @OnClick(R.id.ll_course)
    public void onCourseClick(View v) {
        setSelectedItem(COURSE);
    }

    @OnClick(R.id.ll_mine)
    public void onMineClick(View v) {
        setSelectedItem(MINE);

    }


    /**
     * The tab highlight is updated before the same-fragment check, so re-tapping the current tab
     * only refreshes the highlight.
     */
    private void setSelectedItem(int postion) {
        llHome.setSelected(postion == HOME);
        llCourse.setSelected(postion == COURSE);
        llMine.setSelected(postion == MINE);

        Fragment fragment = mFragmentList.get(postion);
        if (mCurrentFragment == fragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (mCurrentFragment != null) {
            // hide and show do not run fragment lifecycle callbacks, so onPause and onResume are
            // called by hand to mimic them.
            mCurrentFragment.onPause();
            transaction.hide(mCurrentFragment);
            mCurrentFragment.setUserVisibleHint(false);
        }

        if (fragment.isAdded()) {
            transaction.show(fragment);
            fragment.onResume();
        } else {
            // A newly added fragment gets its lifecycle from the manager, so no manual onResume is
            // needed.
            transaction.add(R.id.framelayout, fragment);
        }

        // commitNow applies the change at once, so isAdded is accurate on the next tab switch.
        transaction.commitNow();
        fragment.setUserVisibleHint(true);
        mCurrentFragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Example: a press at 10000 ms warns; a second at 11500 ms finishes; one at 12500 ms
        // instead warns again and resets the timer.
        if (System.currentTimeMillis() - mBackTime > 2000) {
            ToastUtil.showTextToast("再按一次退出程序");
            mBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Subscribe
    public void onLogout(Exit exit) {
        finish();
    }


    @Subscribe
    public void showMineCourse(ShowMineCourse showMineCourse) {
        setSelectedItem(COURSE);
    }

    protected void showPop(){
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JGLog.d("main");
        if (getSupportFragmentManager().getFragments().size() > 0) {
            // Forwards every result to all fragments the manager holds, shown or hidden.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){


            case R.id.skip:
                pop.dismiss();
                break;

            case R.id.send:
                JGLog.d("2222");
                break;

            case R.id.age:
                // Opens a bottom wheel over mList and toasts the chosen item's name.
                Util.alertBottomWheelOption(MainActivity.this, mList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        Toast.makeText(MainActivity.this, mList.get(postion).getName(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
