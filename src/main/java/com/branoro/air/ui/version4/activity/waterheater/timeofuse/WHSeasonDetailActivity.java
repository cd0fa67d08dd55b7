/*
 * Shows and edits the time-of-use timers of one season for the current water heater, as a weekday
 * list and a weekend list of at most two timers each. loadData takes the whole ToU setting and the
 * season number from the launching intent. refreshData turns that season's four timer slots into
 * row beans, and two adapters display them. Adding a timer or tapping a row opens
 * WHSeasonTimeSettingActivity; an OK result makes the screen query the setting back from the
 * device. Deleting a row writes the remaining rows into the slots, sends the whole setting, then
 * queries the device and rebuilds the screen from what it reports.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.adapter.SeasonDetailAdapter;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.bean.WHTimerBean;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.util.WHTouConvertUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHTouControlModel;
import com.branoro.api.command.waterheater.WHTouControlRequest;
import com.branoro.api.command.waterheater.WHTouSetting;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WHSeasonDetailActivity extends JBaseActivity implements OnStatusChangeListener {
    private View mWeekdaysAddView;
    private View mWeekendAddView;
    private BaseRecyclerView mWeekdaysRecyclerView;
    private BaseRecyclerView mWeekendRecyclerView;
    private SeasonDetailAdapter mWeekdaysAdapter;
    private SeasonDetailAdapter mWeekendAdapter;
    private Device mDevice;
    /**
     * Holds the slots of both seasons. This screen reads and writes only the slots of
     * mSeasonIndex, but it sends the whole object on each update and passes it to the edit screen.
     */
    private WHTouSetting mWHTouSetting;
    /**
     * Only the value 1 is tested below; any other value selects the season 2 slots.
     */
    private int mSeasonIndex = 1;//1表示第一个季节，2表示第二个季节
    /**
     * Rebuilt by refreshData and holds only non-null converted timers, so the size is 0 to 2.
     * Position 0 is not always slot 1: with slot 1 empty and slot 2 set, the list is just [slot
     * 2].
     */
    private List<WHTimerBean> mWeekdaysData;
    private List<WHTimerBean> mWeekendData;
    private MaskFrameLayout mWeekdaysMaskFrameLayout;
    private MaskFrameLayout mWeekendMaskFrameLayout;
    /**
     * registerForActivityResult has to be called before the activity is started, so this is a
     * field initializer. An OK result from the edit screen re-reads the setting from the device
     * instead of reusing the local copy.
     */
    private final ActivityResultLauncher<Intent> startForResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    queryTouSet();
                }
            });

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_season_detail_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        Intent intent = getIntent();
        if (null != intent) {
            mWHTouSetting = (WHTouSetting) intent.getSerializableExtra("TOU_SETTING_KEY");
            // A missing extra defaults to season 1. initBar builds the title from this value, so
            // it shows season 1 if it runs before this line.
            mSeasonIndex = intent.getIntExtra("SEASON_INDEX_KEY", 1);
            refreshData();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        // For example, season 1 gives the Season_1 string, a space, then the action_settings
        // string.
        if (mSeasonIndex == 1) {
            initTitle(String.format("%s %s", getString(R.string.Season_1), getString(R.string.action_settings)));
        } else {
            initTitle(String.format("%s %s", getString(R.string.Season_2), getString(R.string.action_settings)));
        }
    }

    @Override
    public void initView() {
        mWeekdaysAddView = findViewById(R.id.weekdaysAddLayout);
        mWeekendAddView = findViewById(R.id.weekendAddLayout);
        mWeekdaysAddView.setOnClickListener(this);
        mWeekendAddView.setOnClickListener(this);

        //添加视图的遮罩层属性及处理
        mWeekdaysMaskFrameLayout = findViewById(R.id.weekdaysAddMaskLayout);
        mWeekendMaskFrameLayout = findViewById(R.id.weekendAddMaskLayout);
        mWeekdaysMaskFrameLayout.setMaskColorRes(R.color.transparent_color_4C000000);
        mWeekdaysMaskFrameLayout.setSemiTransparentViewRadius((int) UnitHelper.dp2px(mContext, 10));
        // The mask covers an add button only while its list holds two timers (see checkAddEnable).
        // A tap on the mask lands here and shows the two-plan limit instead of opening the editor.
        mWeekdaysMaskFrameLayout.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(v.getContext(), getString(R.string.A_maximum_of_two_time_of_use_plans_can_be_created));
            }
        });
        mWeekendMaskFrameLayout.setMaskColorRes(R.color.transparent_color_4C000000);
        mWeekendMaskFrameLayout.setSemiTransparentViewRadius((int) UnitHelper.dp2px(mContext, 10));
        mWeekendMaskFrameLayout.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(v.getContext(), getString(R.string.A_maximum_of_two_time_of_use_plans_can_be_created));
            }
        });

        //初始化列表
        mWeekdaysRecyclerView = findViewById(R.id.weekdaysRecyclerView);
        mWeekendRecyclerView = findViewById(R.id.weekendRecyclerView);
        mWeekdaysRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mWeekendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mWeekdaysAdapter = new SeasonDetailAdapter();
        mWeekdaysRecyclerView.setAdapter(mWeekdaysAdapter);
        // Enables swiping rows; refresh closes any menu left open by a swipe.
        mWeekdaysRecyclerView.setEnableSlide(true);
        mWeekendAdapter = new SeasonDetailAdapter();
        mWeekendRecyclerView.setAdapter(mWeekendAdapter);
        mWeekendRecyclerView.setEnableSlide(true);

        mWeekdaysAdapter.setOperateListener(new SeasonDetailAdapter.OperateListener() {
            @Override
            public void onDelete(int position) {
                showDeleteDialog(mWeekdaysAdapter, position);
            }

            @Override
            public void onClick(int position) {
                // The week slot comes from the parity of the bean's index: an even index gives 1
                // and an odd index gives 2, e.g. 3 % 2 + 1 = 2. The add path in onClick uses the
                // same rule, treating an even index as slot 1.
                gotoEditTimer(mSeasonIndex, mWeekdaysAdapter.submitList().get(position).getIndex() % 2 + 1, true, mWeekdaysAdapter.submitList().get(position));
            }
        });

        mWeekendAdapter.setOperateListener(new SeasonDetailAdapter.OperateListener() {
            @Override
            public void onDelete(int position) {
                showDeleteDialog(mWeekendAdapter, position);
            }

            @Override
            public void onClick(int position) {
                gotoEditTimer(mSeasonIndex, mWeekendAdapter.submitList().get(position).getIndex() % 2 + 1, false, mWeekendAdapter.submitList().get(position));
            }
        });

        // Shows the lists built in loadData; later changes reach the adapters through refresh.
        mWeekdaysAdapter.submitList(mWeekdaysData);
        mWeekendAdapter.submitList(mWeekendData);

    }

    /**
     * timerBean is null when a new timer is being added. The result arrives in
     * startForResultLauncher.
     */
    private void gotoEditTimer(int seasonIndex, int weekIndex, boolean isWeekdays, WHTimerBean timerBean) {
        //点击跳转到时间编辑页面
        Intent intent = new Intent(this, WHSeasonTimeSettingActivity.class);
        intent.putExtra("SEASON_INDEX_KEY", seasonIndex);
        intent.putExtra("WEEK_INDEX_KEY", weekIndex);
        intent.putExtra("WEEKDAYS_KEY", isWeekdays);//判断编辑的是工作日还是周末
        intent.putExtra("TOU_SETTING_KEY", mWHTouSetting);
        intent.putExtra("TIMER_DATA_KEY", timerBean);
        startForResultLauncher.launch(intent);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.weekdaysAddLayout) {
            // Picks the free slot for a new timer. The default is slot 1. If the single existing
            // timer has an even index, it holds slot 1, so the new one goes to slot 2. Example:
            // existing index 0 gives 2, existing index 1 gives 1, and an empty list gives 1.
            int weekIndex = 1;
            if (mWeekdaysAdapter.submitList().size() == 1
                    && mWeekdaysAdapter.submitList().get(0).getIndex() % 2 == 0) {
                weekIndex = 2;
            }
            gotoEditTimer(mSeasonIndex, weekIndex, true, null);
        } else if (view.getId() == R.id.weekendAddLayout) {
            // Same slot choice as for weekdays, applied to the weekend list.
            int weekIndex = 1;
            if (mWeekendAdapter.submitList().size() == 1
                    && mWeekendAdapter.submitList().get(0).getIndex() % 2 == 0) {
                weekIndex = 2;
            }

            gotoEditTimer(mSeasonIndex, weekIndex, false, null);
        }
    }

    /**
     * 删除弹窗
     */
    private void showDeleteDialog(SeasonDetailAdapter adapter, int position) {
        new CustomDialog.Builder(this)
                .setMessage(getString(R.string.Do_you_want_to_delete_the_rate_plan))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then deletes. The delete shows a loader and sends a
                        // command to the device.
                        dialog.dismiss();
                        deleteAction(adapter, position);
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A cancel still refreshes, which rebuilds the lists from the setting and
                        // closes the swiped row's menu.
                        refresh();
                    }
                }).create().show();
    }

    private void deleteAction(SeasonDetailAdapter adapter, int position) {
        if (null == adapter) {
            return;
        }
        // Removes straight from the adapter's list, then rebuilds the rows from the updated
        // setting. The query after a successful send calls refresh() again.
        adapter.submitList().remove(position);
        // Must run after the removal because it reads the shortened list. Deleting position 0 of
        // two weekday timers leaves [old slot 2]; that timer is written to slot 1, and slot 2
        // becomes an invalid timer.
        updateData();
        refresh();
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the masks each time the screen comes back, such as after the edit screen
        // closes.
        checkAddEnable();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Rebuilds the lists from mWHTouSetting before they are submitted, so the adapters show
        // the latest setting, including one just replaced by queryTouSet.
        refreshData();
        mWeekdaysAdapter.submitList(mWeekdaysData);
        mWeekendAdapter.submitList(mWeekendData);
        if (null != mWeekdaysRecyclerView) {
            mWeekdaysRecyclerView.closeMenu();
        }
        if (null != mWeekendRecyclerView) {
            mWeekendRecyclerView.closeMenu();
        }
        // Runs last so the masks match the lists just submitted.
        checkAddEnable();
    }

    private void refreshData() {
        // Without a setting, the lists built earlier are left as they were.
        if (null == mWHTouSetting) {
            return;
        }

        mWeekdaysData = new ArrayList<>();
        mWeekendData = new ArrayList<>();
        if (mSeasonIndex == 1) {
            mWeekdaysData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason1Weekdays1TouTimer()));
            mWeekdaysData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason1Weekdays2TouTimer()));
            mWeekendData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason1Weekend1TouTimer()));
            mWeekendData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason1Weekend2TouTimer()));
        } else {
            mWeekdaysData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason2Weekdays1TouTimer()));
            mWeekdaysData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason2Weekdays2TouTimer()));
            mWeekendData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason2Weekend1TouTimer()));
            mWeekendData.add(WHTouConvertUtil.convertTimerToUI(mWHTouSetting.getSeason2Weekend2TouTimer()));
        }

        // Iterates backwards so that removing an entry does not shift the indices still to be
        // checked. Null entries are slots for which convertTimerToUI returned null, so [null, B]
        // becomes [B].
        for (int i = mWeekdaysData.size() - 1; i >= 0; i--) {
            if (null == mWeekdaysData.get(i)) {
                mWeekdaysData.remove(i);
            }
        }
        for (int i = mWeekendData.size() - 1; i >= 0; i--) {
            if (null == mWeekendData.get(i)) {
                mWeekendData.remove(i);
            }
        }
    }

    private void checkAddEnable() {
        // Exactly two rows means both slots of that day type are in use, so the add button is
        // masked.
        if (mWeekdaysAdapter.submitList().size() == 2) {
            mWeekdaysMaskFrameLayout.showMask();
        } else {
            mWeekdaysMaskFrameLayout.hideMask();
        }
        if (mWeekendAdapter.submitList().size() == 2) {
            mWeekendMaskFrameLayout.showMask();
        } else {
            mWeekendMaskFrameLayout.hideMask();
        }

    }

    /**
     * Writes the current rows into the season's slots in row order and fills unused slots with
     * generateInvalidTimer(). It then sends the whole setting. A list longer than two matches no
     * branch and leaves that day type's slots unchanged. Reads mWHTouSetting without a null check.
     */
    private void updateData() {
        if (mSeasonIndex == 1) {
            List<WHTimerBean> data = mWeekdaysAdapter.submitList();
            if (data.size() == 2) {
                mWHTouSetting.setSeason1Weekdays1TouTimer(WHTouConvertUtil.convertTimerToModel(data.get(0)));
                mWHTouSetting.setSeason1Weekdays2TouTimer(WHTouConvertUtil.convertTimerToModel(data.get(1)));
            } else if (data.size() == 1) {
                mWHTouSetting.setSeason1Weekdays1TouTimer(WHTouConvertUtil.convertTimerToModel(data.get(0)));
                mWHTouSetting.setSeason1Weekdays2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            } else if (data.isEmpty()) {
                mWHTouSetting.setSeason1Weekdays1TouTimer(WHTouConvertUtil.generateInvalidTimer());
                mWHTouSetting.setSeason1Weekdays2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            }

            // The weekend slots follow the same size rules as the weekday slots above.
            List<WHTimerBean> weekendData = mWeekendAdapter.submitList();
            if (weekendData.size() == 2) {
                mWHTouSetting.setSeason1Weekend1TouTimer(WHTouConvertUtil.convertTimerToModel(weekendData.get(0)));
                mWHTouSetting.setSeason1Weekend2TouTimer(WHTouConvertUtil.convertTimerToModel(weekendData.get(1)));
            } else if (weekendData.size() == 1) {
                mWHTouSetting.setSeason1Weekend1TouTimer(WHTouConvertUtil.convertTimerToModel(weekendData.get(0)));
                mWHTouSetting.setSeason1Weekend2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            } else if (weekendData.isEmpty()) {
                mWHTouSetting.setSeason1Weekend1TouTimer(WHTouConvertUtil.generateInvalidTimer());
                mWHTouSetting.setSeason1Weekend2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            }
        } else {
            // The season 2 branch mirrors season 1 but writes the Season2 slots.
            List<WHTimerBean> data = mWeekdaysAdapter.submitList();
            if (data.size() == 2) {
                mWHTouSetting.setSeason2Weekdays1TouTimer(WHTouConvertUtil.convertTimerToModel(data.get(0)));
                mWHTouSetting.setSeason2Weekdays2TouTimer(WHTouConvertUtil.convertTimerToModel(data.get(1)));
            } else if (data.size() == 1) {
                mWHTouSetting.setSeason2Weekdays1TouTimer(WHTouConvertUtil.convertTimerToModel(data.get(0)));
                mWHTouSetting.setSeason2Weekdays2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            } else if (data.isEmpty()) {
                mWHTouSetting.setSeason2Weekdays1TouTimer(WHTouConvertUtil.generateInvalidTimer());
                mWHTouSetting.setSeason2Weekdays2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            }

            List<WHTimerBean> weekendData = mWeekendAdapter.submitList();
            if (weekendData.size() == 2) {
                mWHTouSetting.setSeason2Weekend1TouTimer(WHTouConvertUtil.convertTimerToModel(weekendData.get(0)));
                mWHTouSetting.setSeason2Weekend2TouTimer(WHTouConvertUtil.convertTimerToModel(weekendData.get(1)));
            } else if (weekendData.size() == 1) {
                mWHTouSetting.setSeason2Weekend1TouTimer(WHTouConvertUtil.convertTimerToModel(weekendData.get(0)));
                mWHTouSetting.setSeason2Weekend2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            } else if (weekendData.isEmpty()) {
                mWHTouSetting.setSeason2Weekend1TouTimer(WHTouConvertUtil.generateInvalidTimer());
                mWHTouSetting.setSeason2Weekend2TouTimer(WHTouConvertUtil.generateInvalidTimer());
            }
        }

        // Sends the setting only after all four slots of the season are written, so the command
        // carries both day types together.
        executeTouSet();
    }

    /**
     * 下发当前ToU设置数据
     */
    private void executeTouSet() {
        // With no current device, nothing is sent and no loader is shown.
        if (null == mDevice) {
            return;
        }
        // On success this loader stays up until queryTouSet's callback hides it.
        showLoad();
        WHTouControlModel touControlModel = new WHTouControlModel();
        touControlModel.setTouSetting(mWHTouSetting);
        // The command carries the complete setting, both seasons included, not only the slots
        // edited here.
        final byte[] cmd = touControlModel.toBytes();
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), cmd, new IWHCallback() {
            @Override
            public void notifyData(Object data) {
                // Only a WHTouControlModel response counts as success. The device is then asked
                // for its stored setting instead of keeping the local one.
                if (null != data && data instanceof WHTouControlModel) {
                    //执行设置成功，再次发起查询
                    queryTouSet();
                }
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                // On failure the loader is hidden and the message shown. A
                // WHQueryDeviceStatusEvent is posted on the EventBus, and the local setting is
                // kept as edited.
                hideLoad();
                postShowToast(baseMessage.getMessage());
                //执行设置失败，刷新设备状态
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }
        });
    }

    private void queryTouSet() {
        // Builds an inquiry command; the reply is expected as a WHTouControlModel.
        byte[] cmd = new WHTouControlRequest().toInquiryCommandBytes();
        showLoad();
        BusinessApi.getInstance().queryWHDevice(mDevice.getApplianceInfo(), cmd, new IWHCallback() {
            @Override
            public void notifyData(Object data) {
                //这里做接口的转换工作
                if (null != data && data instanceof WHTouControlModel) {
                    WHTouControlModel whTouControlModel = (WHTouControlModel) data;
                    // Replaces the whole setting object with the device's copy, so later edits and
                    // the next send start from the device state.
                    mWHTouSetting = whTouControlModel.getTouSetting();
                    refresh();
                }
                // Runs for every reply, so a reply that is not a WHTouControlModel hides the
                // loader and leaves the screen unchanged.
                hideLoad();
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                // The failure path matches executeTouSet's: hide the loader, show the message, and
                // post a device status query event.
                hideLoad();
                postShowToast(baseMessage.getMessage());
                //查询失败，刷新设备状态
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
            }
        });
    }
}
