/*
 * First step of adding a device: it records the home router's SSID and lets the user pick a device
 * kind. loadData asks for network permission and copies the router SSID and its 5 GHz flag into
 * the shared Content fields. Each device button writes a sub type, a device type and an AP SSID
 * pattern into Content.mNetBean, then opens ConfigNet1. Every later setup screen reads those
 * values.
 */
package com.branoro.ai.aircondition.activities.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.mideaoem.utils.DeviceConnectUtil;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.common.DataBase;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.aircondition.R;

public class ChooseMethodActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_method);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        PermissionUtils.requestNetWorkPermission(ChooseMethodActivity.this);
        // The current SSID is stored as the router only when the phone is not on a device access
        // point. Returning here while joined to the device AP keeps the earlier router SSID.
        if(!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(this))){
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
        }
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.add_method);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.split_ac).setOnClickListener(this);
        findViewById(R.id.portable_ac).setOnClickListener(this);
        findViewById(R.id.window_ac).setOnClickListener(this);

        findViewById(R.id.humi).setOnClickListener(this);
        findViewById(R.id.dehu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These defaults serve the split AC button, which has no case of its own: sub type 1, type
        // "0xAC" and "net_ac_XXXX". Portable gives 2, window gives 3, and humi keeps "0xAC" with
        // sub type 4. Dehu keeps sub type 1 but switches to "0xA1" and "net_a1_XXXX".
        int typeCode = 1;
        String deviceType = "0xAC";
        String ssid = "net_ac_XXXX";
        switch (v.getId()){
            case R.id.layout_top_left:
                // Returns early so the top-left button never opens a setup screen.
                return;
            case R.id.portable_ac:
                typeCode = 2;
                break;
            case R.id.window_ac:
                typeCode = 3;
                break;
            case R.id.humi:
                typeCode = 4;
                break;

            case R.id.dehu:
                ssid = "net_a1_XXXX";
                deviceType = "0xA1";
                break;

        }
        Intent intent = new Intent(this, ConfigNet1.class);
        Content.mNetBean.setDeviceSubType(typeCode);
        Content.mNetBean.setDeviceType(deviceType);
        Content.mNetBean.setDeviceSSID(ssid);
        navigate(intent);
    }


}
