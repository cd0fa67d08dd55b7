package com.branoro.log.sdk.permission

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * The overlay ("draw over other apps") permission that the log float view needs.
 */
object PermissionUtils {

    fun hasPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)

    /**
     * Answers at once when the permission is there; otherwise opens the system's overlay settings
     * for this app and answers when the user comes back from them.
     */
    fun requestPermission(activity: Activity, result: OnPermissionResult) {
        if (hasPermission(activity)) {
            result.permissionResult(true)
            return
        }
        PermissionFragment.request(activity, result)
    }
}
