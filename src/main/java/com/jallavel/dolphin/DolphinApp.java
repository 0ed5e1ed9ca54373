package com.jallavel.dolphin;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app: a context for code without one, and the one Volley queue all requests go through.
 */
public class DolphinApp extends Application {

    public static DolphinApp APP;
    public static RequestQueue QUEUE;

    @Override
    public void onCreate() {
        super.onCreate();
        APP = this;
        QUEUE = Volley.newRequestQueue(this);
    }
}
