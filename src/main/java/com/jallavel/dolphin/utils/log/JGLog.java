package com.jallavel.dolphin.utils.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志
 */
public class JGLog {
    private JGLog() {
    }

    /**
     * Only d() checks this flag. The other levels always log whenever the message is non-empty.
     */
    private static final boolean IS_SHOW_LOG = true;

    /**
     * Returns the number of bytes written, or -1 without calling Log when msg is null or empty.
     */
    public static int i(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return Log.i(tag, msg);
        }
        return -1;
    }

    public static int e(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return Log.e(tag, msg);
        }
        return -1;
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param msg string to be printed
     */
    public static void d(String msg) {
        // Uses the fixed tag "JG", so these lines share one tag whatever the caller.
        d("JG", msg);
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @return The number of bytes written, or -1 if the message is empty.
     */
    public static int d(String tag, String msg) {
        // When the flag is off or msg is null or empty, nothing is written and -1 is returned.
        if (IS_SHOW_LOG) {
            if (!TextUtils.isEmpty(msg)) {
                return Log.d(tag, msg);
            }
            return -1;
        }
        return -1;
    }

    public static int w(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return Log.w(tag, msg);
        }
        return -1;
    }

    public static int v(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return Log.v(tag, msg);
        }
        return -1;
    }


    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static int wtf(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return Log.wtf(tag, msg);
        }
        return -1;
    }

    /**
     * Low-level logging call.
     *
     * @param priority The priority/type of this log message
     * @param tag      Used to identify the source of a log message.  It usually identifies
     *                 the class or activity where the log call occurs.
     * @param msg      The message you would like logged.
     * @return The number of bytes written.
     */
    public static int println(int priority, String tag, String msg) {
        // The priority is passed through unchanged. Only an empty message is filtered out.
        if (!TextUtils.isEmpty(msg)) {
            return Log.println(priority, tag, msg);
        }
        return -1;
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     *
     * @param level The level to check
     * @return Whether or not that this is allowed to be logged.
     */
    public static boolean isLoggable(String tag, int level) {
        // No check on tag here. It is handed straight to Log.
        return Log.isLoggable(tag, level);
    }

}
