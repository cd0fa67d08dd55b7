/*
 * Second instruction screen of network setup. It reads the same type and sub type from
 * Content.mNetBean as ConfigNet1. initBar picks the title, the step-2 texts and an illustration,
 * then loads the image with Glide. The main button opens ConfigNet3, and quit returns to
 * HomeActivity.
 */
package com.branoro.ai.aircondition.activities.net;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.activities.HomeActivity;
import com.branoro.ai.aircondition.activities.JBaseActivity;
import com.branoro.aircondition.R;

public class ConfigNet2 extends JBaseActivity {

    String mType;
    int mSubType;
    TextView mCautionTxt;
    TextView mContentTxt;
    ImageView mTopImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_2);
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
        mTopImg = findViewById(R.id.top_img);
        int strCaution = 0;
        int strContent = 0;
        // The image resource is chosen in the same branch as the texts, so each device kind gets a
        // matching picture.
        int img = 0;
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            strCaution = R.string.net_caution_humidifier_2;
            strContent = R.string.net_content_humidifier_2;
            img = R.drawable.add_device_config_humi_two;
        } else if("0xA1".equals(mType)) {
            initTitle(R.string.air_device_dehum);
            strCaution = R.string.net_caution_dehumidifier_2;
            strContent = R.string.net_content_dehumidifier_2;
            img = R.drawable.add_device_config_dehu_two;
        } else {
            // Same sub type rule as step 1: 3 window, 2 portable, anything else split. A sub type
            // of 4 only changes the title to humidifier.
            if (mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
                strCaution = R.string.net_caution_window_2;
                strContent = R.string.net_content_window_2;
                img = R.drawable.add_device_config_window_airc_two;
            } else if (mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
                strCaution = R.string.net_caution_portable_2;
                strContent = R.string.net_content_portable_2;
                img = R.drawable.add_device_config_portable_airc_two;
            } else {
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                strCaution = R.string.net_caution_split_2;
                strContent = R.string.net_content_split_2;
                img = R.drawable.add_device_config_split_two;
            }
        }
        setText(mCautionTxt, strCaution);
        setText(mContentTxt, strContent);
        // Only "0xAC" with sub type 1, the split AC, is loaded as an animated GIF with its source
        // cached on disk. Every other kind, including "0xAC" with sub type 4 that shares the split
        // image, is loaded as a static, centre-cropped picture.
        if ("0xAC".equals(mType) && mSubType == 1) {
            Glide.with(this)
                    .load(img)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mTopImg);
        }else{
            Glide.with(this)
                    .load(img)
                    .centerCrop()
                    .into(mTopImg);
        }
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
            case R.id.layout_top_left:
                break;
            case R.id.right_part:
                navigate(HomeActivity.class);
                finish();
                break;
            case R.id.button:
                // Next goes to ConfigNet3, not to ConfigNet3_1 or ConfigNet3_2.
                navigate(ConfigNet3.class);
                break;

        }
    }

}
