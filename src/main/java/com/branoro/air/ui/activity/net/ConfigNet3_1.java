/*
 * A deprecated QR-scan screen built on BaseCaptureActivity. Its title comes from the device type
 * and subtype in Content.mNetBean, except when the SCALE_TYPE extra is 1, which shows the generic
 * scan title. The base class reports results through jumpSuc and jumpFai: success stores the
 * scanned SSID in the shared bean and opens ConfigNet4, while failure shows a toast and closes the
 * screen. onNewIntent reloads the values and rebuilds the bar and the view, so a reused instance
 * reflects the new intent.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.BaseCaptureActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.cons.Content;
import com.branoro.util.L;

/**
 * 扫描二维码
 */
@Deprecated
public class ConfigNet3_1 extends BaseCaptureActivity {

    /**
     * Read from Content.mNetBean in loadData and again in onNewIntent.
     */
    int mSubType;
    String mType;

    private static final String TAG = ConfigNet3_1.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_1);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void loadData() {
        super.loadData();

        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();

        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, mScaleType is 0, so the device-specific title is used.
            this.mScaleType = intent.getIntExtra("SCALE_TYPE", 0);
        }

        L.d(TAG, "mType: " + mType);
        L.d(TAG, "mSubType: " + mSubType);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means later calls to getIntent return it rather than the one that
        // started the activity.
        setIntent(intent);

        // The device values are read again because the shared bean may have changed since loadData
        // ran.
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        if (intent != null) {
            this.mScaleType = intent.getIntExtra("SCALE_TYPE", 0);
            // The bar and the view are rebuilt only when the new intent is non-null, after
            // mScaleType has been updated from it.
            this.initBar();
            this.initView();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        // A scale type of 1 overrides every device type and shows the generic scan title.
        if (mScaleType == 1) {
            initTitle(R.string.scan_);
        } else {
            if ("0xFD".equals(mType)) {
                int labelResInt = R.string.air_device_humidifier;
                initTitle(labelResInt);
            } else if ("0xA1".equals(mType)) {
                int labelResInt = mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum;
                initTitle(labelResInt);
            } else if ("0xC3".equals(mType)) {
                int labelResInt = R.string.air_to_water;
                initTitle(labelResInt);
            } else if ("0xCD".equals(mType)) {
                if (mSubType == 1) {
                    int labelResInt = R.string.wh_label_water_heater;
                    initTitle(labelResInt);
                } else {
                    int labelResInt = R.string.wh_label_water_heater_2;
                    initTitle(labelResInt);
                }
            } else if ("0x4F".equals(mType)) {
                int labelResInt = R.string.category_name_fresh_air;
                initTitle(labelResInt);
            } else if ("0xAC".equals(mType)) {
                if (mSubType == 3) {
                    int labelResInt = R.string.air_device_window_ac;
                    initTitle(labelResInt);
                } else if (mSubType == 2) {
                    int labelResInt = R.string.air_device_portable_ac;
                    initTitle(labelResInt);
                } else {
                    int labelResInt = mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac;
                    initTitle(labelResInt);
                }
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_right_text) {
            // The top-right text opens HomeActivity and then finishes this screen.
            navigate(HomeActivity.class);

            this.finish();
        }
    }

    @Override
    public void jumpSuc(String ssid) {
        // 更新SSID
        Content.mNetBean.setDeviceSSID(ssid);

        navigate(ConfigNet4.class);
    }

    @Override
    public void jumpFai() {
        // The screen finishes after the toast, returning to the previous screen in the stack.
        this.postShowToast(R.string.the_device_is_not_in_ap_mode);

        this.finish();
    }

}
