/*
 * Shows the dehumidifier's "More" page. From here the user opens a basic-information dialog and
 * navigates to the schedule, about, device check, sharing and time zone screens. The device's time
 * zone text is fetched again on every onResume through DeviceTimeZoneHelper, so a value changed in
 * TimeZoneListActivity appears once that screen returns. gotoTimeZoneList passes the text
 * currently shown and the current device id to the list.
 */
package com.branoro.air.ui.version4.activity.dehu;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AboutDHActivity;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.DeviceCheckActivityV2;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.timezonelist.TimeZoneBean;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.DmBasicInformationDialog;
import com.branoro.cons.Content;

public class DMMoreActivity extends JBaseActivity {

    private RelativeLayout mRltInformation;
    private DmBasicInformationDialog MDmBasicInformationDialog;
    private TextView mTimeZoneTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_dm_more;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        Utils.setAndroidNativeLightStatusBar(this, true);
        mTimeZoneTxt = findViewById(R.id.timezoneTxt);
        findViewById(R.id.rl_timezone).setOnClickListener(this);
        mRltInformation = findViewById(R.id.rlt_information);
        mRltInformation.setOnClickListener(this);
        // One dialog instance is created here and reused. This activity is its click listener, so
        // the dialog's buttons arrive in onClick.
        MDmBasicInformationDialog = new DmBasicInformationDialog(this);
        MDmBasicInformationDialog.setOnClickListener(this);
        // Sharing is offered only to the device owner. If there is no current device, the row
        // keeps the visibility set in the layout.
        if (Content.currDevice != null) {
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.dm_back);
        initTitle(getResources().getString(R.string.More), R.color.dm_title_color);
        ((TextView) findViewById(R.id.layout_top_title)).setTextColor(Color.BLACK);
        // Color.alpha(0) is 0, so the action bar gets a fully transparent background.
        this.findViewById(R.id.function_action_bar).setBackgroundColor(Color.alpha(0));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in loadData keeps the label current after returning from the
        // time zone list.
        getTimeZoneData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_ok) {
        } else if (id == R.id.rlt_information) {
            if (MDmBasicInformationDialog != null) {
                MDmBasicInformationDialog.builder().show();
            }
        } else if (id == R.id.schedule_item) {
            Intent intent = new Intent(this, ScheduleListActivity.class);
            // The extra tells the schedule list which appliance type it is showing.
            intent.putExtra("PAGE_APPLIANCE_TYPE_KEY", ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue());
            navigate(intent);
        } else if (id == R.id.rl_about) {
            navigate(AboutDHActivity.class);
        } else if (id == R.id.check_function) {
            navigate(DeviceCheckActivityV2.class);
        } else if (id == R.id.rl_share_device) {
            navigate(ShareDeviceQRCodeDetailsActivity.class);
        } else if (id == R.id.rl_timezone) {
            this.gotoTimeZoneList();
        }

    }

    /**
     * Returns whatever App holds as the current device at the time of the call; it is not cached
     * in this activity.
     */
    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }


    /**
     * 获取时区数据
     */
    private void getTimeZoneData() {
        try {
            // Any exception while starting the request is printed and swallowed, so the label
            // keeps its previous text.
            DeviceTimeZoneHelper.getDeviceTimeZone(App.getInstance().getCurrentDevice().getDeviceId(), new DeviceTimeZoneHelper.GetUpdateTimeZoneListener() {
                @Override
                public void onSuccess(String data, TimeZoneBean timeZoneBean) {
                    if (mTimeZoneTxt != null) {
                        mTimeZoneTxt.setText(data);
                    }
                }

                @Override
                public void onError(String hint) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转时区列表页面
     */
    private void gotoTimeZoneList() {
        try {
            Intent intent = new Intent(this, TimeZoneListActivity.class);
            // The displayed text is passed as the current selection. Before the first successful
            // fetch, it is whatever the layout set.
            intent.putExtra("KEY_TIMEZONE", mTimeZoneTxt.getText());
            intent.putExtra("KEY_DEVICE_ID", App.getInstance().getCurrentDevice().getDeviceId());
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
