/*
 * Splash screen that waits two seconds. It then opens the guide screen OnceActivity when
 * UserPrefs.getIsFirst is false, and CodeLoginActivity otherwise. A TimeCount started in onCreate
 * drives the switch from onFinish, and onDestroy cancels it. The flag is set to true just before
 * the guide opens.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.once.PageFrameLayout;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.sp.UserPrefs;

public class SplashActivity extends BaseActivity {
    private PageFrameLayout contentFrameLayout;
    private TimeCount time;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2000 ms in total with a tick every 1000 ms; onTick is empty, so only onFinish acts.
        time=new TimeCount(2000,1000);
        time.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the two seconds pass must not open the next screen afterwards.
        time.cancel();
    }
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);  //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {    //计时完毕时触发
            // False picks the guide and sets the flag to true first, so the next check takes the
            // login branch.
            if (!UserPrefs.getIsFirst()){
                UserPrefs.setIsFirst(true);
                //跳转到引导activity
                Intent intent = new Intent(getApplicationContext(), OnceActivity.class);
                // Finishing before the start takes the splash off the back stack, so Back from the
                // next screen does not return here.
                finish();
                startActivity(intent);
            }else {
                Intent intent = new Intent(getApplicationContext(), CodeLoginActivity.class);
                finish();
                startActivity(intent);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
