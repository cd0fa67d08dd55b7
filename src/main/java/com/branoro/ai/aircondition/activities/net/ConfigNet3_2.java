/*
 * Step asking the user to join the device's own Wi-Fi. It shows the step-3 texts chosen from the
 * device type and sub type in Content.mNetBean. The button compares the phone's current SSID with
 * the first six characters of the device SSID stored in DataBase. With no match it opens system
 * Wi-Fi settings; with a match it records the joined SSID and opens ConfigNet4. onResume relabels
 * the button to match whichever branch a tap would take.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.aircondition.R;

public class ConfigNet3_2 extends JBaseActivity {

    /**
     * Request code for the Wi-Fi settings screen. No onActivityResult is handled here; the label
     * is refreshed in onResume when the user comes back.
     */
    private static final int WIFI_SETTING = 1;
    String mType;
    int mSubType;
    TextView mCautionTxt;
    TextView mContentTxt;
    Button mButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true,R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        initTopBgColor(0);

        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        int strCaution = 0;
        int strContent = 0;
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            strCaution = R.string.net_caution_humidifier_3;
            strContent = R.string.net_content_humidifier_3;
        } else if ("0xA1".equals(mType)) {
            initTitle(R.string.air_device_dehum);
            strCaution = R.string.net_caution_dehumidifier_3;
            strContent = R.string.net_content_dehumidifier_3;
        } else {
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
                strCaution = R.string.net_caution_window_3;
                strContent = R.string.net_content_window_3;
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
                strCaution = R.string.net_caution_portable_3;
                strContent = R.string.net_content_portable_3;
            } else {
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                strCaution = R.string.net_caution_split_3;
                strContent = R.string.net_content_split_3;
            }
        }
        setText(mCautionTxt, strCaution);
        setText(mContentTxt, strContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from Wi-Fi settings, so the label reflects the network the
        // user just joined.
        updateNextStepText();
    }

    @Override
    public void initView() {
        super.initView();
        mButton = findViewById(R.id.button);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_top_left:
                break;
            case R.id.right_part:
                navigate(HomeActivity.class);
                finish();
                break;
            case R.id.button:
                // Matches only on a six-character prefix. For example, an expected "net_a1_1234"
                // gives "net_a1", which "net_a1_5678" contains. An expected SSID shorter than six
                // characters makes substring throw; this call is not wrapped in a try.
                if (!DeviceConnectUtil.getCurrentSSID(this).contains(DataBase.getInstance().getDeviceConfigBean().getDeviceSSID().substring(0,6))) {
                    Intent wiFiIntent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivityForResult(wiFiIntent,WIFI_SETTING);
                } else {
                    // The SSID actually joined, not the pattern, becomes the device SSID before
                    // moving to ConfigNet4.
                    DataBase.getInstance().getDeviceConfigBean().setDeviceSSID(DeviceConnectUtil.getCurrentSSID(this));
                    navigate(ConfigNet4.class);
                }
                break;

        }
    }

    /**
     * Uses the same prefix test as the button. A mismatch labels it go_to_wifi_settings and a
     * match labels it next. mButton is checked because the label can only be set once initView has
     * found the button.
     */
    private void updateNextStepText() {
        // If the current network cannot be checked, show "next" rather than the Wi-Fi settings hint
        boolean isSsidEmpty = false;
        try {
            isSsidEmpty = !DeviceConnectUtil.getCurrentSSID(this).contains(DataBase.getInstance().getDeviceConfigBean().getDeviceSSID().substring(0,6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mButton == null) {
            return;
        }
        if (isSsidEmpty) {
            mButton.setText(R.string.go_to_wifi_settings);
        } else {
            mButton.setText(R.string.next);
        }
    }
}
