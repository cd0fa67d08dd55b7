/*
 * QR-scanning step of network setup, built on CaptureActivity. loadData reads the device type from
 * Content.mNetBean and the SCALE_TYPE extra. initBar picks the title, and initView sets up the
 * camera manager, the inactivity timer, the crop containers and the moving scan line. A successful
 * scan arrives in jumpSuc, which stores the scanned SSID and opens ConfigNet4. A failed one
 * arrives in jumpFai, which shows a toast and closes.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.aircondition.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.InactivityTimer;

public class ConfigNet3_1 extends CaptureActivity {


    String mType;
    int mSubType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        Intent intent = getIntent();
        if (intent != null) {
            // SCALE_TYPE defaults to 0. A value of 1 means a plain QR scan: the title becomes
            // qr_code and the device hint image is hidden.
            mScaleType = intent.getIntExtra("SCALE_TYPE", 0);
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true,R.drawable.icon_back);
        initTopBgColor(0);
        if (mScaleType == 1) {
            initTitle(R.string.qr_code);
        } else {
            // Unlike the other steps, sub types only set the title when the type is exactly
            // "0xAC". An unknown type leaves the title unset here.
            if ("0xFD".equals(mType)) {
                initTitle(R.string.air_device_humidifier);
            } else if ("0xA1".equals(mType)) {
                initTitle(R.string.air_device_dehum);
            } else if("0xAC".equals(mType)) {
                if (mSubType == 3) {
                    initTitle(R.string.air_device_window_ac);
                } else if (mSubType == 2) {
                    initTitle(R.string.air_device_portable_ac);
                } else {
                    initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                }
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The camera manager is initialised and the scan fields are set up in initView.
        // mHasSurface starts false until a preview surface exists.
        CameraManager.init(getApplication());
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        ImageView mQrLineView = findViewById(R.id.capture_scan_line);
        // The scan line keeps its x position and moves from the top to 90% of the parent's height.
        // One pass takes 1500 ms and the motion repeats forever in reverse, so the line sweeps
        // down and up at constant speed.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);

        findViewById(R.id.add_device_hint_img).setVisibility(mScaleType == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_top_left:
                break;
            case R.id.right_part:
                navigate(HomeActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void jumpSuc(String ssid) {
        // The scanned SSID replaces the pattern that ChooseMethodActivity wrote, so ConfigNet4
        // works with the real device SSID.
        Content.mNetBean.setDeviceSSID(ssid);
        navigate(ConfigNet4.class);
    }

    @Override
    public void jumpFai() {
        // The toast says the device is not in AP mode, and this screen closes.
        showToast(R.string.the_device_is_not_in_ap_mode);
        finish();
    }
}
