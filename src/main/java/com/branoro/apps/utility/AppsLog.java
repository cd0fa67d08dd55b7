package com.branoro.apps.utility;

import android.util.Log;

/**
 * Log helper of the apps views: an error line under the caller's tag.
 */
public class AppsLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
