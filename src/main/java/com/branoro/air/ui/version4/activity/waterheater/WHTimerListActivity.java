/*
 * Lists the water heater's timers and lets the user add, edit, switch and delete them, always by
 * sending the whole timer set back to the device. loadData reads the temperature unit and version
 * flag from the current device's status, then queryTimerSet asks the device for its timer set. The
 * returned WHTimerControlModel is kept, and refresh pushes its visible timers into the adapter and
 * WHSameTimeJudgeHelper. Each change edits that model through updateTimer, then executeTimerSet
 * serializes and sends it, and the reply replaces the model. Changes made on the edit screen come
 * back as a WHUpdateScheduleEvent.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.WHTimer;
import com.branoro.api.command.waterheater.WHTimerControlModel;
import com.branoro.api.command.waterheater.WHTimerControlRequest;
import com.branoro.bean.BaseMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WHTimerListActivity extends JBaseActivity {

    /**
     * Stays Celsius unless the device status is a WHStatusModel; initView reads it once when
     * building the adapter.
     */
    private boolean mIsCelsiusUnit = true;
    private WHStatusModel mWHStatusModel;
    /**
     * The last timer set reported by the device; null until the first query reply and replaced by
     * each later reply, so the update methods depend on it being loaded.
     */
    private WHTimerControlModel mWHTimerControlModel;
    private Device mDevice;
    private WHTimerAdapter mWHTimerAdapter;
    /**
     * Passed to every updateTimer call on the model; stays false unless the status carries a
     * WHB1Model that says otherwise.
     */
    private boolean mIsNewVersionWaterHeater;
    /**
     * Number of rows currently shown; gotoAdd compares it with MAX_VISIBLE_COUNT.
     */
    private int mVisibleCount;
    private StatusView mStatusView;
    private View mContainer;
    private BaseRecyclerView mRecyclerView;
    /**
     * With 6 visible timers, tapping add only shows a toast and never opens the edit screen.
     */
    public static final int MAX_VISIBLE_COUNT = 6;

    @Override
    public int setLayout() {
        return R.layout.activity_schedule_list_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        // Only a water heater status supplies the unit and version; any other status keeps the
        // defaults.
        if (null != mDevice && null != mDevice.getStatus() && mDevice.getStatus() instanceof WHStatusModel) {
            mWHStatusModel = (WHStatusModel) mDevice.getStatus();
            mIsCelsiusUnit = mWHStatusModel.isCelsiusUnit();

            WHB1Model mWHB1Model = mWHStatusModel.getWHB1Model();
            if (null != mWHB1Model) {
                mIsNewVersionWaterHeater = mWHB1Model.isNewVersionWaterHeater();
            }
        }
        // The query still runs when the status was not a water heater, as long as a device is
        // selected.
        queryTimerSet();
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.timer);
        initTopRight(true, 0, R.drawable.icon_add);
    }

    @Override
    public void initView() {
        mStatusView = new StatusView(this);
        mContainer = findViewById(R.id.container);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mStatusView.showAt(mContainer);
        // The empty layout is reused from the schedule screen, so its text is replaced with the
        // timer prompt.
        mStatusView.setEmptyView(R.layout.fragment_schedule_empty_layout);
        View emptyView = mStatusView.getEmptyView();
        TextView text = emptyView.findViewById(R.id.text);
        text.setText(getString(R.string.click_to_create_a_timer));

        mWHTimerAdapter = new WHTimerAdapter(this);
        mWHTimerAdapter.setIsCelsiusUnit(mIsCelsiusUnit);
        mRecyclerView.setAdapter(mWHTimerAdapter);
        mRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this,
                R.color.grey_color_edf4ff, 12));
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
                if(null!=mWHTimerAdapter&&null!=mWHTimerAdapter.getItem(position)){
                    gotoEdit(mWHTimerAdapter.getItem(position));
                }
            }
        });
        mRecyclerView.setOnItemLongClickListener(new IOnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View itemView, int position, long id) {
                if(null!=mWHTimerAdapter&&null!=mWHTimerAdapter.getItem(position)){
                    // Deletion uses the timer's own index, not the list position, to pick the slot
                    // to clear.
                    showDeleteDialog(mWHTimerAdapter.getItem(position).getIndex());
                }
                return true;
            }
        });
        mWHTimerAdapter.setCheckBoxChangeListener(new WHTimerAdapter.CheckBoxChangeListener() {
            @Override
            public void onChange(int position) {
                if(null!=mWHTimerAdapter&&null!=mWHTimerAdapter.getItem(position)){
                    // The adapter's item is sent unchanged, so whatever state the adapter holds
                    // for it is what the device receives.
                    WHTimer timer = mWHTimerAdapter.getItem(position);
                    updateTimer(timer);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is filled in refresh and cleared here so its timer data does not outlive the
        // screen.
        WHSameTimeJudgeHelper.clear();
    }

    @Override
    public void refresh() {
        // Returns early when the query reply has not arrived yet or the adapter has not been
        // built.
        if (mWHTimerControlModel == null || mWHTimerAdapter == null) {
            return;
        }
        //获取可见的定时(最多6个)
        List<WHTimer> timerList = mWHTimerControlModel.getVisibleTimers();
        if (timerList == null || timerList.isEmpty()) {
            //状态布局：显示空数据
            mStatusView.react(-1);
            mVisibleCount = 0;
            // The list and helper are reset so the last deleted timer does not stay on screen or
            // in the helper.
            mWHTimerAdapter.setData(new ArrayList<WHTimer>());
            WHSameTimeJudgeHelper.clear();
            return;
        }
        mVisibleCount = timerList.size();
        mWHTimerAdapter.setData(timerList);
        WHSameTimeJudgeHelper.setupTimerData(timerList);
        mStatusView.react(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_top_right_icon) {
            //点击右上角添加定时
            gotoAdd();
        }
    }

    private void gotoAdd() {
        if (mWHTimerControlModel == null) {
            return;
        }
        if (mVisibleCount >= MAX_VISIBLE_COUNT) {
            toast(R.string.wh_label_timer_add_tip);
            return;
        }
        // The model picks the slot the new timer will fill; the edit screen receives it as
        // ScheduleIndex.
        int nextEmptyConfigTimerIndex = mWHTimerControlModel.getNextEmptyConfigTimerIndex();
        Intent intent = new Intent(WHTimerListActivity.this, WHScheduleEditActivity.class);
        intent.putExtra("WeekdayIndex", -1);
        // PageType true marks adding; gotoEdit sends false together with the existing data.
        intent.putExtra("PageType", true);
        intent.putExtra("ScheduleIndex", nextEmptyConfigTimerIndex);
        navigate(intent);
    }

    private void gotoEdit(WHTimer timer) {
        Intent intent = new Intent(WHTimerListActivity.this, WHScheduleEditActivity.class);
        intent.putExtra("WeekdayIndex", -1);
        intent.putExtra("PageType", false);
        intent.putExtra("ScheduleIndex", timer.getIndex());
        // The edit screen takes the timer wrapped as a WHSchedule.
        intent.putExtra("ScheduleData", new WHSchedule(timer));
        navigate(intent);
    }


    /**
     * Reached from the edit screen's event, which returns a WHSchedule that is converted back to a
     * WHTimer.
     */
    private void updateTimer(WHSchedule schedule) {
        WHTimer timer = new WHTimer(schedule);
        mWHTimerControlModel.updateTimer(timer, mIsNewVersionWaterHeater);
        //发送定时设置数据
        executeTimerSet();
    }

    private void updateTimer(WHTimer timer) {
        mWHTimerControlModel.updateTimer(timer, mIsNewVersionWaterHeater);
        //发送定时设置数据
        executeTimerSet();
    }

    private void removeTimer(int timerIndex) {
        // Deleting writes a disabled timer with all fields zero into the same index rather than
        // dropping an entry, then sends the whole set.
        WHTimer timer = new WHTimer((byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, false, timerIndex);
        mWHTimerControlModel.updateTimer(timer, mIsNewVersionWaterHeater);
        //发送定时设置数据
        executeTimerSet();
    }

    public void showDeleteDialog(final int scheduleIndex) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.delete_timer);
        builder.setMessage(R.string.ask_you);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The slot is cleared before the dialog closes; the list redraws when the device
                // replies.
                removeTimer(scheduleIndex);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //发送定时设置数据
    private void executeTimerSet() {
        // Nothing is sent, and no loading indicator shown, without both a timer model and a
        // device.
        if (mWHTimerControlModel == null || mDevice == null) {
            return;
        }
        showLoad();
        // The full timer set is serialized, not just the changed timer.
        byte[] bytes = mWHTimerControlModel.toBytes();
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), bytes, new IWHCallback() {
            @Override
            public void notifyData(Object o) {
                // Only a WHTimerControlModel reply replaces the model; hiding the loader and
                // posting the success event happen for any reply.
                if(null!=o&&o instanceof WHTimerControlModel){
                    mWHTimerControlModel = (WHTimerControlModel) o;
                    refresh();
                }
                hideLoad();
                EventBus.getDefault().post(new WHUpdateScheduleNotifyEvent(true));
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                postShowToast(baseMessage.getMessage());
                // On failure a fresh device status query is requested through the event bus, and
                // listeners are told the update failed.
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());

                hideLoad();
                EventBus.getDefault().post(new WHUpdateScheduleNotifyEvent(false));
            }
        });
    }

    private void queryTimerSet() {
        if (mDevice == null) {
            return;
        }
        // Unlike executeTimerSet, this sends an inquiry command built from a new request, not the
        // current model.
        byte[] bytes = new WHTimerControlRequest().toInquiryCommandBytes();
        showLoad();
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), bytes, new IWHCallback() {
            @Override
            public void notifyData(Object o) {
                if(null!=o&&o instanceof WHTimerControlModel){
                    mWHTimerControlModel = (WHTimerControlModel) o;
                    refresh();
                }
                hideLoad();
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                postShowToast(baseMessage.getMessage());
                EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                hideLoad();
            }
        });
    }

    /**
     * Runs on the main thread because it touches the loader and then sends through updateTimer,
     * which shows the loader again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WHUpdateScheduleEvent event) {
        if (null != event) {
            hideLoad();
            updateTimer(event.getSchedule());
        }
    }
}
