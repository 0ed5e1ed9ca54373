package com.jallavel.dolphin.adapter.banner;

/**
 * EventBus事件：首页轮播图开始滚动
 */
public class HomeBannerStart {
}
