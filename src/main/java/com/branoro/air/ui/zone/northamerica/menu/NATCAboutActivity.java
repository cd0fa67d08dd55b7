/*
 * Shows the current device's name and serial number on an about screen. A long press copies the
 * serial, and the device owner can tap the name row to open the name editor. loadData reads the
 * device and its NATCModel status from the App singleton and closes the screen if either is
 * missing; initView then fills the two text fields from them. A main-thread event handler replaces
 * the shown name when an UpdateDeviceNameEvent arrives, such as the one the name editor posts
 * after a successful rename.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.basic.utils.ClipboardHelper;
import com.branoro.basic.utils.StatusBarHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NATCAboutActivity extends JBaseActivity {

    private Device mDevice;
    private NATCModel mNATCModel;

    private TextView mNameText;
    private TextView mSNText;

    @Override
    public int setLayout() {
        return R.layout.natc_activity_about_layout;
    }

    @Override
    public void loadData() {
        // The device comes from App's current-device slot, so this screen shows whichever device
        // is current when it opens.
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The cast assumes this device's status object is an NATCModel; any other status type
            // throws ClassCastException here.
            mNATCModel = (NATCModel) mDevice.getStatus();
        }
        if (mDevice == null || mNATCModel == null) {
            finish();
            return;
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.about_device), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        mNameText = findViewById(R.id.tvDevName);
        mSNText = findViewById(R.id.tvSn);
        mSNText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The toast appears only when the clipboard helper reports that the copy
                // succeeded.
                if (ClipboardHelper.copy2ClipboardWithContext(v.getContext(), mSNText.getText())) {
                    ToastUtil.show(v.getContext(), getString(R.string.Copied_successfully));
                }
                return false;
            }
        });

        // Only owners get a clickable name row; for other users the arrow hint is hidden and the
        // row has no click handler.
        if (mDevice.isOwner()) {
            findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(NATCEditNameActivity.class);
                }
            });
        } else {
            findViewById(R.id.arrowImg).setVisibility(View.GONE);
        }

        mSNText.setText(mNATCModel.getDeviceSN());
        mNameText.setText(mDevice.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event) {
        // Null events and empty names are ignored, so the shown name is never blanked.
        if (event == null
                || TextUtils.isEmpty(event.getName())) {
            return;
        }
        // mNameText is null until initView has run, so an event that arrives earlier is dropped.
        if (mNameText != null) {
            mNameText.setText(event.getName());
        }
    }

}
