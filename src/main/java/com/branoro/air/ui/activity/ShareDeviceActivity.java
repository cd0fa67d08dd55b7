/*
 * Entry screen for device sharing with two choices. The owner choice opens the list of QR codes,
 * and the member choice opens ConfigNet3_1 with SCALE_TYPE set to 1 once camera permission is
 * held. Without permission it first shows an explanation dialog and requests the camera with code
 * 105. The result handler re-enters dealScan on grant, or offers the system permission page on
 * denial.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ConfigNet3_1;
import com.branoro.air.ui.tools.CommontTipsDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class ShareDeviceActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_share_device;
    }

    @Override
    public void initBar() {
        initTitle(R.string.share_device_title);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_owner).setOnClickListener(this);
        findViewById(R.id.tv_member).setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }
    
    /**
     * Checks the permission on every call, so after a grant the same method takes the first branch
     * and navigates.
     */
    public void dealScan() {
		String[] permission = new String[] { Manifest.permission.CAMERA };
		if (PermissionUtils.checkPermission(this,permission)) {
			Intent intent = new Intent(ShareDeviceActivity.this, ConfigNet3_1.class);
			intent.putExtra("SCALE_TYPE", 1);
			navigate(intent);
		} else {
			CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(ShareDeviceActivity.this);
			builder.setTopImageVisiable(false);
			builder.setMessage(getString(R.string.we_need_access_to_your_photo));
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Request code 105 is the value onRequestPermissionsResult matches to
							// resume the scan flow. Declining only closes the dialog and requests
							// nothing.
							PermissionUtils.checkAndRequestPermission(ShareDeviceActivity.this, permission, 105);
							dialog.cancel();
						}
					});
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			CommontTipsDialog dialog = builder.create();
			dialog.show();
		} 
	}
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == 105) {
			// Reads the current camera permission state again instead of using grantResults. On
			// denial it shows the settings prompt and does not call dealScan, so it does not loop
			// back into the explanation dialog.
			boolean hask = checkCameraPermission(this);
			if (hask) {
				dealScan();
			} else {
				showPermissionTips();
			}

		} 
    }
    
    private boolean checkCameraPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED;
	}
    
    /**
     * The dialog cannot be cancelled with back or an outside touch, so one of its two buttons must
     * close it. The positive button sends the user to the app's permission page.
     */
    private void showPermissionTips() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.location_permission_request_title);
		builder.setNegativeButton(R.string.location_permission_request_btn_cancel,null);
		builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
			PermissionPageUtils permissionPageUtils = new PermissionPageUtils(this);
			permissionPageUtils.jumpToPermissionPage();
			dialog.dismiss();
		});

		// 生成对话框对象
		CustomDialog dialog = builder.create();
		// 点击无法取消
		dialog.setCancelable(false);
		dialog.show();
	}

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.tv_owner) {
            navigate(ShareDeviceQRCodeListActivity.class);
        } else if (viewId == R.id.tv_member) {
            // The owner choice needs no permission, while the member choice goes through the
            // camera check.
            dealScan();
        }
    }
}
