/*
 * Shows a splash ad before login. It fetches the ad, draws its picture into imgad and runs a
 * TimeCount countdown for the ad's showTime seconds, writing the seconds left into showNum. When
 * the countdown ends, whether it ran for the full time or for zero, the screen closes and
 * CodeLoginActivity opens. So every path through initView ends at login, unless onDestroy cancels
 * the timer first.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.AdData;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;

public class AdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgad;
    private ImageView close;
    private TextView showNum;
    /**
     * Read from the ad data and used by onClick to choose what a tap on the picture does.
     */
    private int openType = 0;
    /**
     * Kept in a field so that onDestroy can cancel the countdown still running.
     */
    private TimeCount time;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        initView();
    }

    protected void findViewById() {
        imgad = (ImageView)this.findViewById(R.id.imgad);
        imgad.setOnClickListener(this);
        close = (ImageView)this.findViewById(R.id.close);
        close.setOnClickListener(this);
        showNum = (TextView)this.findViewById(R.id.showNum);
    }

    protected void initView() {
        DataRequest.getADInfo((isSuccess, result, jsonData) -> {
            if (!isSuccess) {
                ToastUtil.showTextToast(result);
                // No ad to show: a countdown of 0 ends at once and opens login.
                time = new TimeCount(0, 1000);
                time.start();
                return;
            }
            JGLog.d(jsonData.toString());
            try {
                AdData adData = JSONObject.parseObject(result, AdData.class);
                // Only a ret of 200 loads the picture, but the countdown below still runs for any
                // ret. A null getData() throws here and is handled by the catch.
                if(adData.getRet() == 200){
                    Glide.with(this).load(adData.getData().getPictureUrl()).into(imgad);
                }
                openType = adData.getData().getOpenType();
                // The time is in seconds and is counted down in 1000 ms steps: a showTime of 3
                // gives 3000 ms, about three ticks, then onFinish.
                time = new TimeCount(adData.getData().getShowTime() * 1000, 1000);//构造CountDownTimer对象
                time.start();
            } catch (Exception e) {
                // An answer without data: straight on to login, as above.
                time = new TimeCount(0, 1000);
                time.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the countdown ends must not open login afterwards.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgad) {
            switch (openType) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }

    }

    /**
     * An inner class, so its callbacks reach showNum, close and finish() of the enclosing
     * activity.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            showNum.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            // finish() only schedules the close, so the login screen is still started on the next
            // line.
            AdActivity.this.finish();
            Intent intent = new Intent(getApplicationContext(), CodeLoginActivity.class);
            AdActivity.this.startActivity(intent);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 2999 ms left shows "2".
            showNum.setText("" + millisUntilFinished / 1000);
        }
    }
}
