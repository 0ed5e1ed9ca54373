// Stand-in for xUtils 2's LogUtils: error logging through android.util.Log; written for this project.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        Log.e("LogUtils", msg);
    }
}
