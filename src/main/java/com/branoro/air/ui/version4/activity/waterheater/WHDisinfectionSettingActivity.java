/*
 * Lets the user pick one weekday and a time of day for automatic disinfection on the current water
 * heater, then sends the choice to the device. loadData takes the current device and its
 * WHStatusModel, registers the activity for status changes, builds seven weekday rows and seeds
 * the pending hour and minute from the status. initView binds those rows and the time label, and
 * the time dialog edits only the pending hour and minute. Saving runs executeDisinfectionSet,
 * which sends two control commands one after the other and closes the screen only when both
 * succeed. Back and the top-left button ask whether to save first.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHTimeDialog;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHBasicControlModel;
import com.branoro.api.command.waterheater.WHDisinfectControlModel;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WHDisinfectionSettingActivity extends JBaseActivity implements OnStatusChangeListener {

    private BaseRecyclerView mRecyclerView;
    private WHWeekDayAdapter mWHWeekDayAdapter;
    private View mOpeningTimeLayout;
    private TextView mOpeningTimeTip;
    private String[] mWeekDays;
    private List<WHWeekDayBean> mAdapterData;
    private Device mDevice;
    /**
     * Same object the device holds as its status, so the setters in executeDisinfectionSet change
     * the device's cached status directly.
     */
    private WHStatusModel mWHStatusModel;
    private WHTimeDialog mWHTimeDialog;
    /**
     * Pending disinfection time. It starts from the device status, or 0:0 when there is none, and
     * reaches the device only on save.
     */
    private int mHour, mMin;

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_disinfection_setting_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (null != mDevice) {
            if (null != mDevice.getStatus()) {
                if (mDevice.getStatus() instanceof WHStatusModel) {
                    mWHStatusModel = (WHStatusModel) mDevice.getStatus();
                }
            }
            // Removed again in onDestroy, so the device does not keep calling a finished activity.
            mDevice.addStatusChangeListener(this);
        }
        mWeekDays = getResources().getStringArray(R.array.week_day);

        mAdapterData = new ArrayList<>();
        // Needs the week_day array to have at least seven entries; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < 7; i++) {
            WHWeekDayBean whWeekDayBean = new WHWeekDayBean(i, mWeekDays[i]);
            mAdapterData.add(whWeekDayBean);
        }
        if (null != mWHStatusModel) {
            mHour = mWHStatusModel.getAutoDisinfectHourSet();
            mMin = mWHStatusModel.getAutoDisinfectMinSet();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            initTitle(R.string.wh_label_disinfection_setting_self_clean);
        } else {
            initTitle(R.string.wh_label_disinfection_setting);
        }
        initTopRight(true, 1, R.string.save);
    }

    @Override
    public void initView() {
        mOpeningTimeLayout = findViewById(R.id.openingTimeLayout);
        mOpeningTimeTip = findViewById(R.id.openingTimeTip);
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mWHWeekDayAdapter = new WHWeekDayAdapter();
        // initView hands over mAdapterData, so loadData must have filled it before this runs.
        mWHWeekDayAdapter.submitList(mAdapterData);
        mRecyclerView.setAdapter(mWHWeekDayAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Only one selected index is kept, so a tap replaces the previous day and just one
                // weekday is ever sent.
                mWHWeekDayAdapter.setSelectedIndex(position);
            }
        });
        // The activity is the click listener, so the tap reaches onClick and is matched by view
        // id.
        mOpeningTimeLayout.setOnClickListener(this);

        checkOpenTimeLabel();
        if (mWHStatusModel != null) {
            // The device's weekday value is used directly as a row position, so it is expected to
            // be 0 to 6 in week_day order.
            mWHWeekDayAdapter.setSelectedIndex(mWHStatusModel.getAutoDisinfectWeekSet());
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.openingTimeLayout) {
            showTimeDialog();
        } else if (id == R.id.layout_top_right_text) {
            saveSettings();
        } else if (id == R.id.layout_top_left) {
            showSaveTipDialog();
        }
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        // Statuses of any other type are ignored and the previous model is kept.
        if (status != null && status instanceof WHStatusModel) {
            this.mWHStatusModel  = (WHStatusModel)status;
        }
        refresh();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        showSaveTipDialog();
    }

    private void checkOpenTimeLabel() {
        if (mOpeningTimeTip == null) {
            return;
        }
        // Hours and minutes are not padded: 7 h 5 min gives "7:5" before TimerUtil.formatTime
        // reformats it.
        String time = String.format("%s:%s", mHour, mMin);
        time = TimerUtil.formatTime(time);
        mOpeningTimeTip.setText(time);
    }

    private void showTimeDialog() {
        // The dialog is built once and reused. Each later open resets its wheels to mHour and
        // mMin, so a cancelled change does not carry over.
        if (mWHTimeDialog == null) {
            mWHTimeDialog = new WHTimeDialog(this, mHour,  mMin, 0);
            mWHTimeDialog.setTitleLabel(getString(R.string.wh_label_opening_time));
            mWHTimeDialog.setConfirmOnClickListener(new WHTimeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(int hour, int minute) {
                    // Confirming only updates the pending time and the label; nothing is sent
                    // until save.
                    mHour = hour;
                    mMin = minute;
                    checkOpenTimeLabel();
                    mWHTimeDialog.getDialog().dismiss();
                }
            });
            mWHTimeDialog.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWHTimeDialog.getDialog().dismiss();
                }
            });
            mWHTimeDialog.builderDialog();
        }
        mWHTimeDialog.setSelectedTime(mHour, mMin);
        mWHTimeDialog.show();
    }

    private int getWeekDaySelectedIndex() {
        return mWHWeekDayAdapter.getSelectedIndex();
    }

    private void executeDisinfectionSet(final int hour, final int min) {
        // With no status or device, saving does nothing: no loading indicator and the screen stays
        // open.
        if (mWHStatusModel == null || mDevice == null) {
            return;
        }
        showLoad();
        mWHStatusModel.setAutoDisinfectWeekSet(getWeekDaySelectedIndex());
        mWHStatusModel.setAutoDisinfectHourSet(hour);
        mWHStatusModel.setAutoDisinfectMinSet(min);

        // Encoded before the enable flag is set, so the schedule command carries the flag as it
        // was. The basic command below is encoded after the flag is set to true.
        final byte[] openDisinfection = new WHDisinfectControlModel().toBytes(mWHStatusModel);
        mWHStatusModel.setDisinfectAutoFuncEnable(true);
        final byte[] openDisinfectionFunc = new WHBasicControlModel().toBytes(mWHStatusModel);
        // Send the disinfection schedule first, then enable the auto disinfection function
        BusinessApi.getInstance().executeWHDeviceControl(
                mDevice.getApplianceInfo(), openDisinfection, new IWHCallback() {
                    @Override
                    public void notifyData(Object data) {
                        // The enable command is sent only after the schedule command succeeds; if
                        // the first one fails, the function is never enabled.
                        BusinessApi.getInstance().executeWHDeviceControl(
                                mDevice.getApplianceInfo(), openDisinfectionFunc, new IWHCallback() {
                                    @Override
                                    public void notifyData(Object data) {
                                        // Asks for a fresh device status before the screen closes.
                                        // On either failure path the screen stays open after a
                                        // toast and the same status query.
                                        EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                                        hideLoad();
                                        finish();
                                    }

                                    @Override
                                    public void notifyErrorData(BaseMessage baseMessage) {
                                        hideLoad();
                                        postShowToast(baseMessage.getMessage());
                                        EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                                    }
                                });
                    }

                    @Override
                    public void notifyErrorData(BaseMessage baseMessage) {
                        hideLoad();
                        postShowToast(baseMessage.getMessage());
                        EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                    }
                });
    }

    private void saveSettings() {
        // Sends the pending time, which holds the device value unless the dialog changed it.
        executeDisinfectionSet(mHour, mMin);
    }

    private void showSaveTipDialog() {
        new CustomDialog.Builder(this).setMessage(R.string.wh_label_save_tip)
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button leaves without saving. The yes button saves, and the
                        // screen closes only when both commands succeed.
                        finish();
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSettings();
                dialog.dismiss();
            }
        }).create().show();
    }
}
