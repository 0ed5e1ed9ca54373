/*
 * Reports connectivity from ConnectivityManager's active network: isNetworkAvailable uses the
 * application context, getNetworkState a caller's context, and both read it through activeNetwork.
 */
package com.jallavel.dolphin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallavel.dolphin.DolphinApp;

/**
 * Network state.
 */
public class NetUtil {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(DolphinApp.APP);
        // A null active network counts as no network, the same as one that is not connected.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", or "NONE" when not connected.
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
