/*
 * Routes the overlay-permission request through a fragment so the answer comes back in
 * onActivityResult. request adds the fragment with the callback set, onCreate opens the settings
 * screen, and onActivityResult checks the permission, answers once and removes the fragment.
 */
package com.branoro.log.sdk.permission

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

/**
 * A view-less fragment that opens the overlay settings and reports the permission when the user
 * returns, then removes itself.
 */
@Suppress("DEPRECATION")
class PermissionFragment : Fragment() {

    /**
     * Set by request before the fragment is added, and cleared after the first answer so it is
     * called at most once.
     */
    private var result: OnPermissionResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so the result field survives while the
        // settings screen is open.
        retainInstance = true
        // A saved state means the settings screen was already opened, so returning here avoids
        // opening it a second time.
        if (savedInstanceState != null) {
            return
        }
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + activity.packageName)
        )
        startActivityForResult(intent, REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code are ignored.
        if (requestCode != REQUEST_CODE) {
            return
        }
        // Rechecks the permission itself rather than reading resultCode.
        result?.permissionResult(PermissionUtils.hasPermission(activity))
        result = null
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "MLoggerPermission"
        private const val REQUEST_CODE = 0x4c47

        fun request(activity: Activity, result: OnPermissionResult) {
            val fragment = PermissionFragment()
            fragment.result = result
            activity.fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }
    }
}
