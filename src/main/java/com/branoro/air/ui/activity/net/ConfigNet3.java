/*
 * A deprecated screen where the user picks between QR-code scanning, which leads to ConfigNet3_1,
 * and manual Wi-Fi setup, which leads to ConfigNet3_2. Both choices require location services to
 * be on; when they are off, a dialog offering the GPS settings is shown and no navigation happens.
 * The extras of the incoming intent are passed on to whichever screen opens.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.GPSUtils;

/**
 * 扫描二维码or 手动设置wifi
 *
 */
@Deprecated
public class ConfigNet3 extends JBaseActivity {

    /**
     * Built once by showDialogToOpenLocation and reused afterwards.
     */
    CustomDialog mCustomDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs.
        setContentView(R.layout.activity_config_layout_3);
        super.onCreate(savedInstanceState);
        // Registered in ActivityUtils under its simple class name.
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);

        initTitle(R.string.choose_method);

    }

    @Override
    public void initView() {
        findViewById(R.id.scan_code).setOnClickListener(this);
        findViewById(R.id.manual_setup).setOnClickListener(this);
        findViewById(R.id.scan_code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Both branches repeat the same GPS check and copying of extras, and differ only in the
        // target activity.
        if (id == R.id.scan_code) {
            if (!GPSUtils.isOpen(this)) {
                showDialogToOpenLocation();
            } else {
                Intent intent = new Intent(this, ConfigNet3_1.class);
                // Extras are forwarded only when the current intent has them.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                navigate(intent);
            }
        } else if (id == R.id.manual_setup) {
            if (!GPSUtils.isOpen(this)) {
                showDialogToOpenLocation();
            } else {
                Intent intent = new Intent(this, ConfigNet3_2.class);
                if (getIntent() != null && getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                navigate(intent);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The activity finishes itself and then hands the back key to the default handling.
        finish();
        super.onBackPressed();
    }

    /**
     * The dialog is built lazily and not cancelable; its positive button opens the location
     * settings and dismisses it, and it is shown only when it is not already visible.
     */
    public void showDialogToOpenLocation() {
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings,(dialog, which) -> {
                GPSUtils.jumpToOpenPage(ConfigNet3.this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }

        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }


}
