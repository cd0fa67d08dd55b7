/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which the registry does not serve.
 * Only the members the app calls; see README "Stand-ins".
 */
package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Writes Twitter Kit messages at or above the given level to logcat.
 */
public class DefaultLogger {
    static final DefaultLogger SILENT = new DefaultLogger(Log.ASSERT + 1);

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isLoggable(int level) {
        return level >= logLevel;
    }

    public void d(String tag, String text) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, text);
        }
    }

    public void e(String tag, String text, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, text, tr);
        }
    }
}
