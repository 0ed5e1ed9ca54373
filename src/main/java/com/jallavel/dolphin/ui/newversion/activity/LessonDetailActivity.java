/*
 * Fetches the product detail for the courseId extra, shows its description page in a WebView and,
 * when the product is already paid, swaps the buy button for the bought label. A buy tap by a
 * logged-in user on a loaded, unpaid product opens LessonBuyActivity with name, id, cover and
 * price and closes this screen. Without a login the tap opens CodeLoginActivity instead.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.mine.CourseDetailData;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.sp.LoginPrefs;

import java.util.HashMap;

public class LessonDetailActivity extends BaseActivity {

    @ViewInject(R.id.web)
    private WebView web;

    @ViewInject(R.id.buy)
    private TextView buy;

    @ViewInject(R.id.buysucc)
    private TextView buysucc;

    private CourseDetailData cld;
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        WebSettings webSettings = web.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The second setCacheMode call replaces the first, so LOAD_DEFAULT is the mode in effect.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Both branches return true, so the WebView never follows a link by itself; the http(s)
        // branch reloads the link with an empty header map.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only http(s) links are loaded in place; other schemes are ignored
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url, new HashMap());
                    return true;
                }
                return true;
            }
        });

        getData();

    }

    private void getData(){
        // s is the message to show on failure and the detail JSON on success; cld stays null until
        // this callback succeeds.
        DataRequest.getProductDetail(getIntent().getStringExtra("courseId"), (b, s, response) -> {
            if (!b) {
                ToastUtil.showTextToast(s);
                return;
            }
            cld = JSONObject.parseObject(s, CourseDetailData.class);
            // A payFlag of 1 shows 已购买 in place of the buy button; the description page still loads.
            if(cld.getData().getPayFlag()==1){
                buy.setVisibility(View.GONE);
                buysucc.setVisibility(View.VISIBLE);
            }
            web.loadUrl(cld.getData().getDescUrl());
        });
    }


    @OnClick(R.id.buy)
    public void jumpBuy(View view){
        if(LoginPrefs.isLogin()) {
            // Only a loaded product with a payFlag of 0 opens the purchase screen.
            if (cld != null && cld.getData().getPayFlag() == 0) {
                Intent intent = new Intent(LessonDetailActivity.this, LessonBuyActivity.class);
                intent.putExtra("name", cld.getData().getProductName());
                intent.putExtra("courseId", cld.getData().getProductId());
                intent.putExtra("coverUrl", cld.getData().getCoverUrl());
                intent.putExtra("price", cld.getData().getPrice());
                // Closing the detail before starting the purchase screen means back from the
                // purchase screen skips this page.
                finish();
                startActivity(intent);
            }

        }else{
            Intent intent = new Intent(this, CodeLoginActivity.class);
            // The login screen gets jump set to 1; this screen is not finished, so it stays
            // beneath the login screen.
            intent.putExtra("jump", 1);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lessonpaydetail;
    }
}
