/*
 * Shows an about page in a WebView: on create it configures the WebView, requests the page address
 * from the server, and loads the returned dictValue as the URL.
 */
package com.jallavel.dolphin.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.mine.AboutUsData;
import com.jallavel.dolphin.ui.base.BaseActivity;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.http.DataRequest;
import com.jallavel.dolphin.utils.log.JGLog;

import java.util.HashMap;

public class AboutUsActivity extends BaseActivity {


    @ViewInject(R.id.web)
    private WebView web;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both cache modes are set in turn; the later LOAD_DEFAULT call is the one that stays.
        WebSettings webSettings = web.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links without an http or https scheme are consumed without loading; web links
                // load inside this WebView rather than in an external browser.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                view.loadUrl(url, new HashMap<String, String>());
                return true;
            }
        });
        // Runs after the WebView client is set, so links in the loaded page follow the rule above.
        getData();
    }

    private void getData() {
        // A failed request shows its message as a toast; any parse or null error on success is
        // swallowed, leaving the page blank.
        DataRequest.getAboutUs((result_ok, result_data, ext_data) -> {
            if (!result_ok) {
                ToastUtil.showTextToast(result_data);
                return;
            }
            try {
                AboutUsData data = com.alibaba.fastjson.JSONObject.parseObject(result_data,AboutUsData.class);
                JGLog.d("dictValue");
                JGLog.d(data.getData().getDictValue());
                web.loadUrl(data.getData().getDictValue());

            } catch (Exception e) {
            }
        });
    }
}
