/*
 * Shows whether camera, location and storage permissions are granted and whether Bluetooth is
 * switched on, each as a coloured "allow" or "do not allow" label, and opens a system settings
 * page when a row is tapped. initView wires the four rows and finds the four label views. onResume
 * then fills the labels through initTips, so a change made in settings shows up when the user
 * comes back. The storage row is hidden on API 33 and above unless Utils.isNetHomePlus() is true,
 * and initTips leaves its label untouched in that same case.
 */
package com.branoro.air.ui.security;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.SpanUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.permissionx.guolindev.PermissionX;

public class PermissionSettingActivity extends JBaseActivity {
    private TextView mCameraTip;
    private TextView mLocationTip;
    private TextView mStorageTip;
    private TextView mBluetoothTip;

    @Override
    public int setLayout() {
        return R.layout.activity_permission_setting;
    }

    @Override
    public void initBar() {
        initTitle(R.string.permission_label);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_camera).setOnClickListener(this);
        findViewById(R.id.layout_location).setOnClickListener(this);
        findViewById(R.id.layout_storage).setOnClickListener(this);
        findViewById(R.id.layout_bluetooth).setOnClickListener(this);
        mCameraTip = findViewById(R.id.camera_tip);
        mLocationTip = findViewById(R.id.location_tip);
        mStorageTip = findViewById(R.id.storage_tip);
        mBluetoothTip = findViewById(R.id.bluetooth_tip);
        // The same condition makes initTips skip the storage label, so the hidden row never gets a
        // value.
        if (!Utils.isNetHomePlus() && Build.VERSION.SDK_INT >= 33){
            findViewById(R.id.layout_storage).setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and again on every return, for example back from the
        // settings page opened in onClick, so the labels are recomputed each time.
        initTips();
    }

    /**
     * Lint flags a switch on resource IDs because they may not be constant in library modules; the
     * warning is suppressed here.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Exceptions are only logged, so a failed jump, such as no activity handling the Bluetooth
        // settings intent, leaves the user on this screen.
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.layout_camera:
                case R.id.layout_location:
                // Camera, location and storage fall through to one block, so all three open the
                // same permission page built with the application context.
                case R.id.layout_storage: {
                    PermissionPageUtils permissionPageUtils = new PermissionPageUtils(getApplicationContext());
                    permissionPageUtils.jumpToPermissionPage();
                }
                break;
                case R.id.layout_bluetooth: {
                    // Bluetooth is a device switch rather than a runtime permission, so this row
                    // opens the system Bluetooth settings instead.
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                }
                break;
                default:
                    break;

            }
        }catch (Exception ex){
            Log.e("Zzb", "onClick: ex = " + ex.getLocalizedMessage());
        }

    }

    /**
     * Builds one "allow" span and one "do not allow" span and assigns one of them to each label;
     * the same span objects are reused across labels.
     */
    private void initTips(){
        SpannableStringBuilder allowBuilder = new SpanUtils()
                .append(ResourseUtils.getString(this, R.string.allow))
                .setForegroundColor(ResourseUtils.getColor(this, R.color.common_bar_bg))
                .create();
        SpannableStringBuilder notAllowBuilder = new SpanUtils()
                .append(ResourseUtils.getString(this, R.string.donot_allow))
                .setForegroundColor(ResourseUtils.getColor(this, R.color.grey_8e8e93))
                .create();
        // Carrier builds change only the colour of the "allow" text; the "do not allow" span stays
        // grey.
        if (Utils.isCarrier()) {
            allowBuilder = new SpanUtils()
                    .append(ResourseUtils.getString(this, R.string.allow))
                    .setForegroundColor(ResourseUtils.getColor(this, R.color.common_btn_pressed_bg))
                    .create();
        }
        if (PermissionX.isGranted(this, Manifest.permission.CAMERA)) {
            mCameraTip.setText(allowBuilder);
        } else {
            mCameraTip.setText(notAllowBuilder);
        }
        // Either fine or coarse location is enough to show "allow".
        if (PermissionX.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) || PermissionX.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mLocationTip.setText(allowBuilder);
        } else {
            mLocationTip.setText(notAllowBuilder);
        }
        if (Build.VERSION.SDK_INT >= 33){
            if (Utils.isNetHomePlus()){
                // On API 33 and above, any one of the legacy write permission, full image access
                // or user-selected media access counts as allowed.
                if (PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE )|| PermissionX.isGranted(this,Manifest.permission.READ_MEDIA_IMAGES)|| PermissionX.isGranted(this,Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)){
                    mStorageTip.setText(allowBuilder);
                }else {
                    mStorageTip.setText(notAllowBuilder);
                }
            }
        }else {
            if (PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mStorageTip.setText(allowBuilder);
            } else {
                mStorageTip.setText(notAllowBuilder);
            }
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 设备不支持蓝牙时适配器为空
        boolean isOpenBluetooth = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        // A disabled adapter and a missing adapter both show "do not allow".
        if (isOpenBluetooth){
            mBluetoothTip.setText(allowBuilder);
        }else {
            mBluetoothTip.setText(notAllowBuilder);
        }
    }
}
