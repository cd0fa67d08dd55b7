/*
 * Shows three read-only fields of the shared current device in text views. initView looks up the
 * views and then calls refresh, so the texts are filled from whatever device is current at each
 * refresh.
 */
package com.branoro.air.ui.version4.activity.atw;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

/**
 * The heat pump's information page (from its settings page): the current device's name, type and serial
 * number.
 */
public class ATWInfoActivity extends JBaseActivity {

    private TextView mNameTxt;
    private TextView mTypeTxt;
    private TextView mSnTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_atw_info;
    }

    /**
     * Nothing to load, because every value is read from Content.currDevice at refresh time.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.atw_label_information);
    }

    @Override
    public void initView() {
        mNameTxt = findViewById(R.id.atw_info_name);
        mTypeTxt = findViewById(R.id.atw_info_type);
        mSnTxt = findViewById(R.id.atw_info_sn);
        // Filling the views needs them to be found first, so refresh must run after the lookups
        // above.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // With no current device, the texts keep their layout values rather than being cleared.
        if (Content.currDevice != null) {
            mNameTxt.setText(Content.currDevice.getName());
            mTypeTxt.setText(Content.currDevice.getApplianceType());
            mSnTxt.setText(Content.currDevice.getApplianceSN());
        }
    }
}
