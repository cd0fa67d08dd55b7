package com.branoro.air.ui.activity.geo;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper of the geofence map: asks for the permissions that are not granted
 * yet (the answer comes back to the activity's onRequestPermissionsResult with the given code),
 * and shows the "permission missing" dialog that leads to the app's permission settings.
 */
public class XPermission {

    public interface OnPermissionListener {

        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * All granted: onPermissionGranted at once. Otherwise the missing ones are requested, and the
     * answer goes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void showTipsDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CustomDialog.Builder(activity)
                .setTitle(R.string.location_permission_request_title)
                .setMessage(R.string.location_permission_missing_tips)
                .setNegativeButton(R.string.location_permission_request_btn_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
                    dialog.dismiss();
                    new PermissionPageUtils(activity).jumpToPermissionPage();
                })
                .create()
                .show();
    }
}
