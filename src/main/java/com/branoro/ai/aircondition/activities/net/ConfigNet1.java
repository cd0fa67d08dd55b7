/*
 * First instruction screen of network setup. loadData takes the device type and sub type from
 * Content.mNetBean, and initBar uses them to pick the title and the step-1 caution and content
 * texts. The main button moves on to ConfigNet2, and the quit action returns to HomeActivity and
 * closes this screen.
 */
package com.branoro.ai.aircondition.activities.net;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.ai.aircondition.tools.PermissionUtils;
import com.branoro.aircondition.R;

public class ConfigNet1 extends JBaseActivity {

    String mType;
    int mSubType;
    TextView mCautionTxt;
    TextView mContentTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_1);
        super.onCreate(savedInstanceState);
        PermissionUtils.requestNetWorkPermission(ConfigNet1.this);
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
        // Text choice: "0xFD" gives humidifier texts and "0xA1" gives dehumidifier texts. Any
        // other type is sorted by sub type: 3 window, 2 portable, anything else split. For
        // example, "0xAC" with 4 gets the humidifier title but the split texts. If mType is null,
        // equals returns false, so the split texts are used.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            strCaution = R.string.net_caution_humidifier_1;
            strContent = R.string.net_content_humidifier_1;
        } else if ("0xA1".equals(mType)) {
            initTitle(R.string.air_device_dehum);
            strCaution = R.string.net_caution_dehumidifier_1;
            strContent = R.string.net_content_dehumidifier_1;
        } else {
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
                strCaution = R.string.net_caution_window_1;
                strContent = R.string.net_content_window_1;
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
                strCaution = R.string.net_caution_portable_1;
                strContent = R.string.net_content_portable_1;
            } else {
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                strCaution = R.string.net_caution_split_1;
                strContent = R.string.net_content_split_1;
            }
        }
        setText(mCautionTxt, strCaution);
        setText(mContentTxt, strContent);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Top-left gets no action of its own here; only the base onClick call above handles
            // it.
            case R.id.layout_top_left:
                break;
            case R.id.right_part:
                // Quit opens HomeActivity and finishes this screen so it is not left on the back
                // stack.
                navigate(HomeActivity.class);
                finish();
                break;
            case R.id.button:
                navigate(ConfigNet2.class);
                break;

        }
    }
}
