/*
 * Checks and requests runtime permissions, and launches the camera into a given file.
 * checkAndRequestPermission is the entry the request helpers use. It asks the system only when
 * some permission is missing. The answer comes back to the Activity under a request code, which
 * the REQUEST_CODE constants tell apart.
 */
package com.branoro.air.ui.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * 运行时权限的检查与申请，以及拍照
 */
public class PermissionUtils {

    /**
     * Distinct codes let onRequestPermissionsResult tell which group was answered.
     */
    public static final int REQUEST_CODE_NETWORK = 201;
    public static final int REQUEST_CODE_LOCATION = 202;
    public static final int REQUEST_CODE_STORAGE = 203;

    /**
     * 是否已获得全部权限
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        // An empty array passes as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请尚未获得的权限，结果回到 activity 的 onRequestPermissionsResult(requestCode, ...)
     *
     * @return 已全部获得时返回 true（不再申请）
     */
    public static boolean checkAndRequestPermission(Activity activity, String[] permissions, int requestCode) {
        if (checkPermission(activity, permissions)) {
            return true;
        }
        // The whole array is requested again, including permissions already granted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * 配网需要的网络状态与 Wi-Fi 权限
     */
    public static void requestNetWorkPermission(Activity activity) {
        checkAndRequestPermission(activity, new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE}, REQUEST_CODE_NETWORK);
    }

    /**
     * 定位权限（读取 Wi-Fi 名称需要）
     */
    public static void requestLocationPermission(Activity activity) {
        checkAndRequestPermission(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
    }

    /**
     * 读取图片的权限（Android 13 起为 READ_MEDIA_IMAGES）；context 须为 Activity
     */
    public static void requestStoragePermission(Context context) {
        // Without an Activity to receive the result, the call returns without asking.
        if (!(context instanceof Activity)) {
            return;
        }
        // TIRAMISU is Android 13, where READ_MEDIA_IMAGES replaces the external-storage
        // permissions.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        checkAndRequestPermission((Activity) context, permissions, REQUEST_CODE_STORAGE);
    }

    private static Intent captureIntent(Context context, File output) {
        File dir = output.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The authority is the package name, so a FileProvider with that authority must cover
        // output's directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app read and write access to the content URI so it can save the photo.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 打开相机拍照，照片写到 output，结果回到 onActivityResult(requestCode, ...)
     */
    public static void startActionCapture(Activity activity, File output, int requestCode) {
        activity.startActivityForResult(captureIntent(activity, output), requestCode);
    }

    public static void startActionCapture(Fragment fragment, File output, int requestCode) {
        // requireContext throws IllegalStateException if the fragment is not attached.
        fragment.startActivityForResult(captureIntent(fragment.requireContext(), output), requestCode);
    }
}
