/*
 * Shows the extra settings screen for a dehumidifier, with entries for schedules, an about page,
 * device sharing and the device time zone. An intent extra decides whether the schedule and time
 * zone rows appear, and the sharing row is visible only to the device owner. Each resume asks
 * DeviceTimeZoneHelper for the current device's zone and writes it into the time zone row. Tapping
 * that row passes the shown text and the device id on to the zone list.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.timezonelist.TimeZoneBean;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

public class MoreDHActivity extends JBaseActivity {

    /**
     * Intent extra key; a missing extra or a null intent leaves both rows shown.
     */
    public static final String IS_NEED_SHOW_SCHEDULE = "IsNeedShowSchedule"; //是否需要展示定时选项
    private boolean mIsNeedShowSchedule = true;

    private TextView mTimeZoneTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_more_dh;
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            mIsNeedShowSchedule = getIntent().getBooleanExtra(IS_NEED_SHOW_SCHEDULE, true);
        }
    }

    @Override
    public void initBar() {
        initTitle(R.string.More);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTimeZoneData();
    }

    @Override
    public void initView() {
        mTimeZoneTxt = (TextView) findViewById(R.id.timezoneTxt);

        findViewById(R.id.more_dh_layout).setOnClickListener(this);

        if (Content.currDevice != null) {
            // With no current device, the sharing row keeps its layout visibility but still gets a
            // click listener.
            findViewById(R.id.rl_share_device).setVisibility(Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
        }

        findViewById(R.id.rl_share_device).setOnClickListener(this);
        findViewById(R.id.rl_timezone).setOnClickListener(this);

        // Reads the flag set in loadData, so loadData must have run before this.
        if (mIsNeedShowSchedule) {//是否需要展示定时选项
            findViewById(R.id.schedule_parent).setVisibility(View.VISIBLE);

            findViewById(R.id.rl_timezone).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.schedule_parent).setVisibility(View.GONE); //定时

            findViewById(R.id.rl_timezone).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.schedule_parent) {
            intent = new Intent(this, ScheduleListActivity.class);
            // The appliance type extra opens the schedule list in dehumidifier mode.
            intent.putExtra("PAGE_APPLIANCE_TYPE_KEY", ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue());
            navigate(intent);
        } else if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.more_dh_layout) {
            navigate(AboutDHActivity.class);
        } else if (id == R.id.rl_share_device) {
            navigate(ShareDeviceQRCodeDetailsActivity.class);
        } else if (id == R.id.rl_timezone) {
            gotoTimeZoneList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getTimeZoneData() {
        try {
            // Any exception while starting the lookup, such as having no current device, is only
            // logged. onError leaves the time zone text as it was.
            DeviceTimeZoneHelper.getDeviceTimeZone(App.getInstance().getCurrentDevice().getDeviceId(), new DeviceTimeZoneHelper.GetUpdateTimeZoneListener() {
                @Override
                public void onSuccess(String timeZone, TimeZoneBean currentTimeZoneBean) {
                    if (mTimeZoneTxt != null) {
                        mTimeZoneTxt.setText(timeZone);
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转至时区选择页面
     */
    private void gotoTimeZoneList() {
        try {
            Intent intent = new Intent(this, TimeZoneListActivity.class);
            // The current label text and device id go to the zone list; any failure here is only
            // logged and the screen stays.
            intent.putExtra("KEY_TIMEZONE", mTimeZoneTxt.getText());
            intent.putExtra("KEY_DEVICE_ID", App.getInstance().getCurrentDevice().getDeviceId());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
