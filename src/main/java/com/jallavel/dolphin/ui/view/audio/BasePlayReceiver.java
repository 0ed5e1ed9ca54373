/*
 * Defines the broadcast actions and extras through which playback events travel to receivers, with
 * static helpers that build each Intent and send it. Every helper goes through send, which limits
 * delivery to the app's own package; a subclass registers for the actions it wants and tells
 * events apart by the Intent action in onReceive.
 */
package com.jallavel.dolphin.ui.view.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 播放状态广播：AudioPlayer 用静态方法发送，子类注册后在 onReceive 里按 action 处理
 */
public abstract class BasePlayReceiver extends BroadcastReceiver {

    /**
     * Each action names one kind of event; only PLAY_STATUS, BUFFERING_UPDATE, ERROR and
     * INIT_SOURCE carry extras.
     */
    public static final String ACTION_COMPLETION = "com.jallavel.dolphin.audio.COMPLETION";
    public static final String ACTION_PREPARED = "com.jallavel.dolphin.audio.PREPARED";
    public static final String ACTION_PLAY_STATUS = "com.jallavel.dolphin.audio.PLAY_STATUS";
    public static final String ACTION_BUFFERING_UPDATE = "com.jallavel.dolphin.audio.BUFFERING_UPDATE";
    public static final String ACTION_ERROR = "com.jallavel.dolphin.audio.ERROR";
    public static final String ACTION_INIT_SOURCE = "com.jallavel.dolphin.audio.INIT_SOURCE";

    /**
     * Extra keys: status goes with PLAY_STATUS, percent with BUFFERING_UPDATE, what and extra with
     * ERROR, url with INIT_SOURCE.
     */
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_PERCENT = "percent";
    public static final String EXTRA_WHAT = "what";
    public static final String EXTRA_EXTRA = "extra";
    public static final String EXTRA_URL = "url";

    public static void sendBroadcastCompletion(Context context) {
        send(context, new Intent(ACTION_COMPLETION));
    }

    public static void sendBroadcastPrepared(Context context) {
        send(context, new Intent(ACTION_PREPARED));
    }

    /**
     * 附带当前的播放状态（Status 的名字）
     */
    public static void sendBroadcastPlayStatus(Context context) {
        // The status is sent as the enum constant's name, so a receiver can turn it back with
        // valueOf on the same enum type.
        send(context, new Intent(ACTION_PLAY_STATUS)
                .putExtra(EXTRA_STATUS, AudioPlayer.getInstance().getStatus().name()));
    }

    public static void sendBroadcastBufferingUpdate(Context context, int percent) {
        send(context, new Intent(ACTION_BUFFERING_UPDATE).putExtra(EXTRA_PERCENT, percent));
    }

    public static void sendBroadcastError(Context context, int what, int extra) {
        // what and extra are passed on as given, under two separate keys.
        send(context, new Intent(ACTION_ERROR).putExtra(EXTRA_WHAT, what).putExtra(EXTRA_EXTRA, extra));
    }

    public static void sendBroadcastInitSource(Context context, String url) {
        send(context, new Intent(ACTION_INIT_SOURCE).putExtra(EXTRA_URL, url));
    }

    private static void send(Context context, Intent intent) {
        // 只发给本应用
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
