package com.jallavel.dolphin.utils;

import android.widget.Toast;

import com.jallavel.dolphin.DolphinApp;

/**
 * Short toasts that need no context at hand.
 */
public class ToastUtil {

    public static void showTextToast(String msg) {
        Toast.makeText(DolphinApp.APP, msg, Toast.LENGTH_SHORT).show();
    }
}
