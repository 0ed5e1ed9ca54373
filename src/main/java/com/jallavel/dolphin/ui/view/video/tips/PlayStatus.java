package com.jallavel.dolphin.ui.view.video.tips;

/**
 * TipsView treats ERROR as final: once set, later updates are ignored.
 */
public enum PlayStatus {
    //正常播放
    NORMAL,
    //加载中
    LOADING,
    //暂停等待接着播放
    CONTINUE,
    //开始播放
    START,
    //网络切换提示
    NET,
    //重新加载
    RELOADING,
    //播放完成，无法播放下一个
    FINISH_NO_NEXT,
    //异常，无法继续播放
    ERROR
}
