/*
 * Converts dp to pixels with the application's display density, and reads the screen width in
 * pixels from an Activity's default display.
 */
package com.jallavel.dolphin.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.jallavel.dolphin.DolphinApp;

/**
 * dp to pixel conversion and screen size.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = DolphinApp.APP.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
