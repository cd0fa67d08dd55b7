/*
 * Shows the water heater schedules for one weekday and lets the user add, edit, enable or disable,
 * and delete them. The weekday comes from the launching intent, and the temperature unit and
 * version flag come from the current device's status. A query command fetches a
 * WHScheduleControlModel, which is the shared state that refresh() draws. Every change first edits
 * that model locally, then sends the whole model through executeScheduleSet and replaces it with
 * the device's reply. Results and failures are posted on EventBus so other screens can react.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemLongClickListener;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateScheduleEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateScheduleNotifyEvent;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHB1Model;
import com.branoro.api.command.waterheater.WHSchedule;
import com.branoro.api.command.waterheater.WHScheduleControlModel;
import com.branoro.api.command.waterheater.WHScheduleControlRequest;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.bean.BaseMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WHScheduleListActivity extends JBaseActivity {
    /**
     * The same key is used to read this page's weekday and to pass it on to the edit screen;
     * WHScheduleMainActivity fills it with the tapped row position.
     */
    public static final String INDEX_KEY = "WeekdayIndex";
    private String[] mWeekDays;
    private StatusView mStatusView;
    private View mContainer;
    private BaseRecyclerView mRecyclerView;
    private WHScheduleAdapter mWHScheduleAdapter;
    /**
     * Stays Celsius when the current device has no WHStatusModel status.
     */
    private boolean mIsCelsiusUnit = true;

    /**
     * Counts only schedules that are not empty configs; gotoAdd compares it with
     * MAX_VISIBLE_COUNT.
     */
    private int mVisibleCount;
    private int mWeekdayIndex;
    private Device mDevice;
    /**
     * Stays false when the status has no B1 model; it is handed to the model's updateSchedule,
     * which uses it when applying a change.
     */
    private boolean mIsNewVersionWaterHeater;

    private WHStatusModel mWHStatusModel;
    /**
     * Null until the first inquiry reply arrives; refresh, gotoAdd and executeScheduleSet return
     * early while it is null.
     */
    private WHScheduleControlModel mWHScheduleControlModel;
    /**
     * Adding is refused once this many non-empty schedules are shown, e.g. with 6 visible the add
     * icon only shows a toast.
     */
    public static final int MAX_VISIBLE_COUNT = 6;
    @Override
    public int setLayout() {
        return R.layout.activity_schedule_list_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null && mDevice.getStatus() != null && mDevice.getStatus() instanceof WHStatusModel) {
            mWHStatusModel = (WHStatusModel) mDevice.getStatus();
            mIsCelsiusUnit = mWHStatusModel.isCelsiusUnit();
            WHB1Model whb1Model = mWHStatusModel.getWHB1Model();

            if (whb1Model != null) {
                mIsNewVersionWaterHeater = whb1Model.isNewVersionWaterHeater();
            }
        }

        mWeekDays = getResources().getStringArray(R.array.week_day);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing; initBar indexes mWeekDays with it, so a
            // value outside the week_day array would throw there.
            mWeekdayIndex = intent.getIntExtra(INDEX_KEY, 0);
        }

        // Sends the inquiry; the list stays empty until the reply reaches refresh().
        queryScheduleSet();
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(mWeekDays[mWeekdayIndex]);
        initTopRight(true, 0, R.drawable.icon_add);
    }

    @Override
    public void initView() {
        mStatusView = new StatusView(this);
        mContainer = findViewById(R.id.container);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The status view switches the container between the empty layout (react(-1)) and the list
        // (react(1)) in refresh().
        mStatusView.showAt(mContainer);
        mStatusView.setEmptyView(R.layout.fragment_schedule_empty_layout);

        mWHScheduleAdapter = new WHScheduleAdapter(this);
        // The unit is set once here; later rows format temperatures with it.
        mWHScheduleAdapter.setIsCelsiusUnit(mIsCelsiusUnit);
        mRecyclerView.setAdapter(mWHScheduleAdapter);
        mRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_edf4ff, 12));
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                if (mWHScheduleAdapter != null && mWHScheduleAdapter.getItem(position) != null) {
                    gotoEdit(mWHScheduleAdapter.getItem(position));
                }
            }
        });
        mRecyclerView.setOnItemLongClickListener(new IOnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                if (mWHScheduleAdapter != null && mWHScheduleAdapter.getItem(position) != null) {
                    // Only the slot index is kept; removeSchedule builds the cleared entry from
                    // it.
                    showDeleteDialog(mWHScheduleAdapter.getItem(position).getIndex());
                }
                // Returning true consumes the long press so it is not also handled as a click.
                return true;
            }
        });

        mWHScheduleAdapter.setCheckBoxChangeListener(new WHScheduleAdapter.CheckBoxChangeListener() {
            @Override
            public void onChange(int position) {
                if (mWHScheduleAdapter != null && mWHScheduleAdapter.getItem(position) != null) {
                    // The tapped item is sent as is, together with this page's weekday, to the
                    // model and the device.
                    updateSchedule(mWHScheduleAdapter.getItem(position), mWeekdayIndex);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the helper's data, which refresh() otherwise keeps in step with the shown list.
        WHSameTimeJudgeHelper.clear();
    }

    /**
     * 展示正确数据
     */
    @Override
    public void refresh() {
        if (mWHScheduleControlModel == null || mWHScheduleAdapter == null) {
            return;
        }

        // The returned list can hold empty-config entries, which is why the loop below counts
        // separately.
        List<WHSchedule> scheduleList = mWHScheduleControlModel.getVisibleSchedulesByWeek(mWeekdayIndex);
        if (scheduleList == null || scheduleList.isEmpty()) {
            // 空页面
            mStatusView.react(-1);
            mVisibleCount = 0;
            mWHScheduleAdapter.setData(new ArrayList<WHSchedule>());
            WHSameTimeJudgeHelper.clear();
        } else {
            // Example: 4 schedules where 1 is an empty config give mVisibleCount 3, while all 4 go
            // to the adapter and the helper.
            mVisibleCount = 0;
            for (WHSchedule schedule : scheduleList) {
                if (!schedule.isEmptyConfig()) {
                    mVisibleCount++;
                }
            }

            mWHScheduleAdapter.setData(scheduleList);
            WHSameTimeJudgeHelper.setupScheduleData(scheduleList);
            // 列表页面
            mStatusView.react(1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_right_icon) {
            gotoAdd();
        }
    }

    private void gotoAdd() {
        // The limit is checked before the null check, so the tip appears even if no model has
        // arrived yet.
        if (mVisibleCount >= MAX_VISIBLE_COUNT) {
            toast(R.string.wh_label_schedule_add_tip);
            return;
        }

        if (mWHScheduleControlModel == null) {
            return;
        }

        // 根据当前逻辑，找到代表新Schedule的空配置
        int newScheduleIndex = mWHScheduleControlModel.getNextEmptyConfigScheduleIndexByWeek(mWeekdayIndex);

        Intent intent = new Intent(this, WHScheduleEditActivity.class);
        intent.putExtra(INDEX_KEY, mWeekdayIndex);
        // PageType true marks a new schedule, false marks an edit of an existing one.
        intent.putExtra("PageType", true);
        intent.putExtra("ScheduleIndex", newScheduleIndex);
        navigate(intent);
    }

    private void gotoEdit(WHSchedule schedule) {
        Intent intent = new Intent(this, WHScheduleEditActivity.class);
        intent.putExtra(INDEX_KEY, mWeekdayIndex);
        intent.putExtra("PageType", false);
        intent.putExtra("ScheduleIndex", schedule.getIndex());
        // The schedule object itself travels in the intent, so the edit screen starts from its
        // current values.
        intent.putExtra("ScheduleData", schedule);
        navigate(intent);
    }

    /**
     * Called for checkbox toggles and for updates sent by other screens; weekdayIndex comes from
     * the caller, so it need not match this page's day.
     */
    private void updateSchedule(WHSchedule schedule, int weekdayIndex) {
        // 本地更新展示数据
        mWHScheduleControlModel.updateSchedule(schedule, weekdayIndex, mIsNewVersionWaterHeater);
        // 网络请求
        executeScheduleSet();
    }

    private void removeSchedule(int scheduleIndex, int weekdayIndex) {
        // EMPTY代表空，Schedule的Index代表被操作的项
        WHSchedule removeSchedule = new WHSchedule((byte) 0, (byte) 0, (byte) 0, (byte) 0, false, scheduleIndex);

        // 本地更新展示数据
        mWHScheduleControlModel.updateSchedule(removeSchedule, weekdayIndex, mIsNewVersionWaterHeater);
        // 网络请求
        executeScheduleSet();
    }

    public void showDeleteDialog(int scheduleIndex) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_schedule);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index captured when the dialog was built is used, not the current list
                // position.
                removeSchedule(scheduleIndex, mWeekdayIndex);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void queryScheduleSet() {
        if (mDevice == null) {
            return;
        }
        WHScheduleControlRequest request = new WHScheduleControlRequest();
        // The inquiry needs no model, so it can run before any schedule data exists.
        final byte[] mCommandBytes = request.toInquiryCommandBytes();

        showLoad();
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), mCommandBytes, new IWHCallback() {
            @Override
            public void notifyData(Object o) {
                // Replies that are not a WHScheduleControlModel are ignored, but the loading
                // indicator is hidden either way.
                if (o != null && o instanceof WHScheduleControlModel) {
                    mWHScheduleControlModel = (WHScheduleControlModel) o;
                    refresh();
                }
                hideLoad();
            }

            @Override
            public void notifyErrorData(BaseMessage message) {
                postShowToast(message.getMessage());
                // 重新查询设备状态事件
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                hideLoad();
            }
        });
    }

    /**
     * Schedule列表修改操作
     * Add、Update、Delete
     */
    private void executeScheduleSet() {
        if (mWHScheduleControlModel == null || mDevice == null) {
            return;
        }

        showLoad();
        // The whole model is serialized, so add, update and delete all go through this one
        // request.
        final byte[] mCommandBytes = mWHScheduleControlModel.toBytes();
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), mCommandBytes, new IWHCallback() {
            @Override
            public void notifyData(Object o) {
                if (o != null && o instanceof WHScheduleControlModel) {
                    mWHScheduleControlModel = (WHScheduleControlModel) o;
                    refresh();
                }
                hideLoad();
                // Posted with true even when the reply was not a model, because the request itself
                // succeeded.
                EventBus.getDefault().post(new WHUpdateScheduleNotifyEvent(true));
            }

            @Override
            public void notifyErrorData(BaseMessage message) {
                // The model already changed by updateSchedule is not rolled back and refresh() is
                // not called; a device status query is requested instead.
                postShowToast(message.getMessage());
                // 重新查询设备状态事件
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                // Schedule请求结果通知事件
                EventBus.getDefault().post(new WHUpdateScheduleNotifyEvent(false));
                hideLoad();
            }
        });
    }

    //
    // 非本页面修改操作的监听与notify事件
    //

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateScheduleEvent event) {
        if (event != null) {
            // The loading indicator is hidden first; updateSchedule then shows it again for its
            // own request.
            hideLoad();
            updateSchedule(event.getSchedule(), event.getWeekdayIndex());
        }
    }
}
