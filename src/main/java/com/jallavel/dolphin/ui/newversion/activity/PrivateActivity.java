/*
 * Shows the fixed agreement page in a WebView set up for static content: scripts, automatic window
 * opening and file access are off, the page is scaled to the screen width and text is drawn at
 * double size. onCreate applies these settings and installs a client that keeps http and https
 * links inside the view. It then calls getData to load the page.
 */
package com.jallavel.dolphin.ui.newversion.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.base.BaseActivity;

import java.util.HashMap;

public class PrivateActivity extends BaseActivity{
    @ViewInject(R.id.web_private)
    private WebView web;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_private;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调用WebSettings方法对WebView进行配置
        WebSettings webSettings = web.getSettings(); // 设置webview的一些设置
        webSettings.setAppCacheEnabled(true); // 设置可否应用缓存
        webSettings.setJavaScriptEnabled(false);// 协议页是静态页面，不开启 JavaScript 脚本执行
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 不许js直接打开窗口，如window.open()
        webSettings.setPluginState(WebSettings.PluginState.ON); // 设置是否开启插件支持
        webSettings.setAllowFileAccess(false);//不许webview访问本机文件
        webSettings.setLoadWithOverviewMode(true);//设置webview是否以概览模式加载页面，即按宽度缩小内容以适合屏幕
        webSettings.setUseWideViewPort(true);//设置webview是否支持viewport宽度
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置webview缓存模式
        // This second call replaces the one above, so LOAD_DEFAULT is the cache mode in effect.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 200 is a percentage, so text renders at twice its normal size.
        webSettings.setTextZoom(200);//设置文本缩放百分比

        //使WebView从载入的页面链接到WebView内部
        web.setWebViewClient(new WebViewClient() {
            //每次载入一个新的url时，这里都会被调用。如果返回true表示重写
            // 这个url的加载。如果返回false，这个url就像通常一样让webView处理。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //只在WebView内部加载http和https链接，其他链接忽略
                if((url.startsWith("http:") || url.startsWith("https:")) ) {
                    view.loadUrl(url, new HashMap<String, String>());
                    return true;
                }
                // Returning true for other schemes as well means they are neither loaded here nor
                // passed on to any other app.
                return true;
            }
        });
        getData();
    }

    private void getData(){
        // Runs only after the client is set, so links on the loaded page open inside this view.
        web.loadUrl("http://app.sample-host.example/agreement/index.html");
    }
}
