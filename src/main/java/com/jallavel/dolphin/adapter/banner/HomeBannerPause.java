package com.jallavel.dolphin.adapter.banner;

/**
 * EventBus事件：首页轮播图暂停滚动
 */
public class HomeBannerPause {
}
