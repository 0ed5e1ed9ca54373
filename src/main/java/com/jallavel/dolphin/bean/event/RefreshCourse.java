package com.jallavel.dolphin.bean.event;

/**
 * 刷新课程
 */

public class RefreshCourse {
}
