/*
 * Works out the height of the on-screen navigation bar. getBottomBarHeight returns the system
 * navigation_bar_height dimension only when three checks all pass. The framework must define the
 * config_showNavigationBar resource, the real display height must exceed the usable height, and a
 * direct child of the decor view must have the id entry name navigationBarBackground. If any check
 * fails, or the activity is null, the result is 0.
 */
package com.jallavel.dolphin.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 底部虚拟按键高度工具类
 */
public class BottomBarUtil {

    /*** 获取底部虚拟按键高度 ***/
    public static int getBottomBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int result = 0;
        //判断是否存在NavigationBar
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = isNavigationBarExist(activity);
        // id != 0 only shows the resource exists; its boolean value is never read.
        if (id != 0 && BottomBarUtil.checkDeviceHasNavigationBar(activity) && hasNavigationBar) {
            int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /*** 判断是否存在虚拟按键 ***/
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        // getHeight returns the usable height without system decor. A real height of 2340 and a
        // usable height of 2214 give a gap of 126, so the check returns true.
        int usableHeight = d.getHeight();
        int realHeight = getRealScreenHeight(activity);
        if (realHeight - usableHeight > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the real screen height in pixels via reflection; 0 on failure, which makes the check
     * above false.
     */
    private static int getRealScreenHeight(Activity activity) {
        int realHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is looked up by name and invoked reflectively. Any failure is caught
            // and leaves the height at 0.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public static boolean isNavigationBarExist(@NonNull Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            // Only direct children of the decor view are checked, not deeper descendants.
            for (int i = 0; i < vp.getChildCount(); i++) {
                // getResourceEntryName would throw for a view without an id.
                if (vp.getChildAt(i).getId() != View.NO_ID) {
                    String resourceEntryName = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                    if ("navigationBarBackground".equals(resourceEntryName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
