package com.jallavel.dolphin.ui.view.video;

/**
 * ControlView shows the speed button, title and back button only in Lands.
 */
public enum  ScreenMode {
    Lands,  //横屏
    Port    //竖屏
}
