/*
 * Shows the current device's schedules in a list and lets the user toggle, add, edit, delete and
 * batch-disable them, and view or change the device time zone. Loading is a chain: getTimeZoneData
 * fetches the zone, getScheduleListData fills in a fallback zone,
 * checkMigrationBeforeQuerySchedule runs the migration check once, and queryScheduleList hands the
 * result to responseListData, which calls refresh. Each write operation goes through
 * ScheduleHelper, posts its callback to the UI thread and then re-queries the list.
 * mScheduleListData, mIsEditMode and the time-zone fields are shared across these steps. Any page
 * launched through startForResultLauncher that returns RESULT_OK restarts the chain from the
 * time-zone fetch.
 */
package com.branoro.air.ui.schedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.schedule.adapter.ScheduleAdapter;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.util.ScheduleTimeUtil;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.timezonelist.TimeZoneBean;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.DateFormatUtil;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListActivity extends JBaseActivity {

    /**
     * Used as the log tag when the catch blocks report exceptions.
     */
    private static final String TAG = ScheduleListActivity.class.getSimpleName();

    private BaseRecyclerView mRecyclerView;
    private ScheduleAdapter mScheduleAdapter;
    /**
     * Replaced as a whole by responseListData after each query, so refresh's empty check always
     * sees the latest result.
     */
    private List<ScheduleEntity> mScheduleListData;// 日程列表数据
    private LinearLayout mContainer;
    private StatusView mStatusView;
    private Device mDevice;// 设备
    /**
     * Flipped by the top-right button. In edit mode the edit bar replaces the add bar and row
     * sliding is turned off.
     */
    private boolean mIsEditMode = false;// 是否处于编辑模式
    private View mBottomLayout, mAddLayout, mEditLayout;// 底部布局
    private CheckBox mAllSelectedCb;// 全选
    private Button mDisableBtn, mDeleteBtn;// 禁用|删除
    private TextView mAddBtn;// 新增
    private SwipeRefreshLayout mRefreshView;// 刷新组件
    /**
     * Set in loadData from the launch intent. It is true only when the extra equals the AC value,
     * so a missing or unknown extra selects the dehumidifier type.
     */
    private boolean mIsAcType = true;// 区分空调和除湿机
    /**
     * Set only after checkMigration succeeds, so later loads and pull-to-refresh query directly. A
     * failed check leaves it false and the next load tries again.
     */
    private boolean mIsHasCheckMigrationDone = false;// 是否已经验证过迁移
    /**
     * Starts empty and is filled by getTimeZoneData or by the fallback in getScheduleListData. It
     * is passed to the edit page, the time-zone page and the migration check.
     */
    private String mTimeZoneTxt = "";// 当前时区文本描述
    /**
     * Assigned only when the device returns a bean or the fallback runs; otherwise it keeps its
     * previous value, which is 0 before the first assignment.
     */
    private float mTimeZoneOffset;// 时区偏移量
    /**
     * Kept as a field so the custom button inside the tip layout can dismiss the dialog.
     */
    private Dialog mTimeZoneTipDialog;// 时区提示Dialog
    /**
     * Shared by the add, edit and time-zone pages. Any RESULT_OK reloads the zone and then the
     * list, because the whole load chain ends in a list query. Other result codes leave the screen
     * as it is.
     */
    private ActivityResultLauncher<Intent> startForResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    showLoad();
                    getTimeZoneData();
                }
            });

    @Override
    public int setLayout() {
        return R.layout.newer_schedule_activity_list_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice == null) {
            finish();
        }
        // The appliance type chosen here is reused for new schedules and for the migration check.
        String type = getIntent().getStringExtra("PAGE_APPLIANCE_TYPE_KEY");
        if (ScheduleEntity.ApplianceType.AC.getValue().equals(type)) {
            mIsAcType = true;
        } else {
            mIsAcType = false;
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getResources().getString(R.string.Schedules));
        // The Edit button starts visible; refresh hides it again while the list is empty.
        initTopRight(true, 1, R.string.Edit);
    }

    @Override
    public void initView() {
        mContainer = (LinearLayout) findViewById(R.id.container);
        // refresh drives this view, calling react(-1) when the list is empty and react(1)
        // otherwise.
        mStatusView = new StatusView(this);
        mStatusView.setEmptyView(R.layout.newer_schedule_fragment_list_empty_layout);
        mStatusView.showAt(mContainer);
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mBottomLayout = findViewById(R.id.bottomLayout);
        mAddLayout = findViewById(R.id.addLayout);
        mEditLayout = findViewById(R.id.editLayout);
        mAllSelectedCb = (CheckBox) findViewById(R.id.allSelectedCheckBox);
        mDisableBtn = (Button) findViewById(R.id.disableBtn);
        mDeleteBtn = (Button) findViewById(R.id.deleteBtn);
        mAddBtn = (TextView) findViewById(R.id.addSchedule);
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_root_layout);
        findViewById(R.id.timezoneBtn).setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mDisableBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAllSelectedCb.setOnClickListener(this);
        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.white))
                .setAroundRadius(32, 32, 0, 0)
                .show(mBottomLayout);
        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.white))
                .setStrokeColor(getResources().getColor(R.color.theme_color), 1)
                .setRadius(999)
                .show(mDisableBtn);
        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.theme_color))
                .setRadius(999)
                .show(mDeleteBtn);
        mScheduleAdapter = new ScheduleAdapter();
        mScheduleAdapter.setDevice(mDevice);
        // Routes row actions from the adapter: delete opens the confirm dialog, status changes
        // send requests, selection changes update the select-all box, and a click opens the edit
        // page.
        mScheduleAdapter.setOperateListener(new ScheduleAdapter.OperateListener() {
            @Override
            public void onDelete(ScheduleEntity entity) {
                showDeleteDialog(entity);
            }

            @Override
            public void onStatusChange(ScheduleEntity entity) {
                // An entity whose status equals OPEN goes through openSchedule; any other status
                // goes through closeSchedule.
                if (ScheduleEntity.Status.OPEN.getValue().equals(entity.getStatus())) {
                    openSchedule(entity);
                } else {
                    closeSchedule(entity);
                }
            }

            @Override
            public void onSelectedChange() {
                checkIfAllSelected();
            }

            @Override
            public void onClick(ScheduleEntity entity) {
                gotoEditSchedulePage(entity);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mScheduleAdapter);
        // Sliding stays on only in normal mode; the edit toggle and setNormalMode set it to the
        // opposite of mIsEditMode.
        mRecyclerView.setEnableSlide(true);
        // An empty list is submitted first so the refresh call below shows the empty view and
        // hides Edit until data arrives.
        mScheduleListData = new ArrayList<>();
        mScheduleAdapter.submitList(mScheduleListData);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-enters at the migration step, which goes straight to the
                // query once the check has succeeded.
                checkMigrationBeforeQuerySchedule();
            }
        });
        refresh();
        // The loading indicator stays up until a query, migration or write callback hides it.
        showLoad();
        getTimeZoneData();
    }

    @Override
    public void onClick(View v) {
        // The base activity handles each click first; the branches below act only on this screen's
        // ids.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_right_text) {// 编辑
            // Toggling closes any open slide menu and clears every selection, so both entering and
            // leaving edit mode start with nothing selected.
            mIsEditMode = !mIsEditMode;
            mRecyclerView.closeMenu();
            setupAllSelection(false);
            mScheduleAdapter.setIsEditMode(mIsEditMode);
            mRecyclerView.setEnableSlide(!mIsEditMode);
            refresh();
        } else if (id == R.id.addSchedule) {// 新增
            gotoAddSchedulePage();
        } else if (id == R.id.disableBtn) {// 禁用
            // The selection is gathered at click time; batchCloseSchedule shows a toast instead
            // when nothing is selected.
            batchCloseSchedule(generateSelectedSchedule());
        } else if (id == R.id.deleteBtn) {// 删除
            List<ScheduleEntity> selectedData = generateSelectedSchedule();
            // Checked here so the confirm dialog never opens with nothing to delete. The null
            // passed below marks a batch delete.
            if (selectedData == null || selectedData.isEmpty()) {
                ToastUtil.show(this, R.string.please_select_a_schedule);
                return;
            }
            showDeleteDialog(null);
        } else if (id == R.id.allSelectedCheckBox) {// 全选
            // The click has already toggled the box, so isChecked gives the new state to apply to
            // every row.
            setupAllSelection(mAllSelectedCb.isChecked());
        } else if (id == R.id.timezoneBtn) {// 时区
            showTimeZoneTipDialog();
        }
    }

    /**
     * 刷新显示
     */
    @Override
    public void refresh() {
        super.refresh();
        // An empty list forces normal mode and hides the Edit button, so edit mode cannot remain
        // active with no rows to act on.
        if (mScheduleListData.isEmpty()) {
            setNormalMode();
            initTopRight(false, 1, R.string.Edit);
            mStatusView.react(-1);
        } else {
            if (mIsEditMode) {
                initTopRight(true, 1, R.string.Done);
                mAddLayout.setVisibility(View.GONE);
                mEditLayout.setVisibility(View.VISIBLE);
            } else {
                initTopRight(true, 1, R.string.Edit);
                mAddLayout.setVisibility(View.VISIBLE);
                mEditLayout.setVisibility(View.GONE);
            }
            mStatusView.react(1);
        }
    }

    /**
     * 切换到普通模式
     */
    private void setNormalMode() {
        // Repeats the edit-toggle steps without calling refresh, so refresh can call this method
        // without recursing.
        mIsEditMode = false;
        mRecyclerView.closeMenu();
        setupAllSelection(false);
        mScheduleAdapter.setIsEditMode(mIsEditMode);
        mRecyclerView.setEnableSlide(!mIsEditMode);
        mAddLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    /**
     * 设置全选
     */
    private void setupAllSelection(boolean isOpen) {
        // Callable before initView has created the adapter or checkbox, so missing views make it a
        // no-op.
        if (mScheduleAdapter == null || mAllSelectedCb == null) {
            return;
        }
        // Calling submitList without an argument returns the adapter's current list. The flags are
        // changed in place and the list is resubmitted to redraw the rows.
        List<ScheduleEntity> data = mScheduleAdapter.submitList();
        if (data == null || data.isEmpty()) {
            return;
        }
        for (ScheduleEntity ele : data) {
            ele.setIsSelected(isOpen);
        }
        // An empty list returns early above, so the checkbox is left unchanged in that case.
        mAllSelectedCb.setChecked(isOpen);
        mScheduleAdapter.submitList(data);
    }

    /**
     * 检查是否全选后勾选全选复选框
     */
    private void checkIfAllSelected() {
        if (mScheduleAdapter == null || mAllSelectedCb == null) {
            return;
        }
        List<ScheduleEntity> data = mScheduleAdapter.submitList();
        // An empty list counts as not all selected. For example, 0 rows, or 3 rows with one
        // unselected, leave the box unchecked, while 3 selected rows check it.
        boolean isAllChecked = true;
        if (data == null || data.isEmpty()) {
            isAllChecked = false;
        } else {
            for (ScheduleEntity ele : data) {
                if (!ele.getIsSelected()) {
                    isAllChecked = false;
                    break;
                }
            }
        }
        mAllSelectedCb.setChecked(isAllChecked);
    }

    /**
     * 打开时区提示Dialog
     */
    private void showTimeZoneTipDialog() {
        String tip1 = getString(R.string.schedule_timezone_tip_1);
        TimerUtil.getTimeZone(mTimeZoneTxt);
        // The text is the zone name followed by the offset in brackets, as formatted by
        // parseTimeZoneOffsetToHHmm from mTimeZoneOffset.
        String tip2 = String.format("%s (GMT %s)", mTimeZoneTxt, ScheduleTimeUtil.parseTimeZoneOffsetToHHmm(mTimeZoneOffset));
        String msg = tip1 + tip2;
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        // The span runs from the end of tip1 to the end of the message, so only the zone text is
        // coloured.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_text_color)), tip1.length(), tip1.length() + tip2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.newer_schedule_timezone_tip_layout, null);
        ((TextView) dialogView.findViewById(R.id.tip1)).setText(ssb);
        // This button is part of the inflated content rather than the builder's buttons, so it
        // closes the dialog through the stored field.
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTimeZoneTipDialog != null) {
                    mTimeZoneTipDialog.dismiss();
                }
            }
        });
        customDialogBuilder.setBackgroundDrawable(R.drawable.bg_dialog2);
        customDialogBuilder.setContentView(dialogView);
        customDialogBuilder.setBtnTextSize(16);
        customDialogBuilder.setNegativeButton(R.string.Go_to_modify, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // If building the intent fails, for example because there is no current device,
                // the error is logged and the time-zone page is not opened.
                try {
                    // The top activity of the stack is used as the context for the intent.
                    Intent intent = new Intent(ActivityStackHelper.getTopActivity(), TimeZoneListActivity.class);
                    intent.putExtra("KEY_TIMEZONE", mTimeZoneTxt);
                    intent.putExtra("KEY_DEVICE_ID", App.getInstance().getCurrentDevice().getDeviceId());
                    startForResultLauncher.launch(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }
        });
        mTimeZoneTipDialog = customDialogBuilder.create();
        mTimeZoneTipDialog.show();
    }

    /**
     * 打开删除日程Dialog
     *
     * @param entity 可能为空，为空的时候表示是批量删除，非空表示是单个删除
     */
    private void showDeleteDialog(ScheduleEntity entity) {
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder(this);
        customDialogBuilder.setMessage(R.string.remove_schedule_tip);
        customDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // A null entity means a batch delete. The selection is read again at confirm time,
                // so changes made while the dialog was open are included.
                if (entity == null) {
                    batchDeleteSchedule(generateSelectedSchedule());
                } else {
                    deleteSchedule(entity);
                }
            }
        }).create().show();
    }

    /**
     * 跳转到新增日程界面
     */
    private void gotoAddSchedulePage() {
        Intent intent = new Intent(this, ScheduleEditActivity.class);
        intent.putExtra("PAGE_MODE_IS_EDIT_KEY", false);
        if (mIsAcType) {
            intent.putExtra("PAGE_APPLIANCE_TYPE_KEY", ScheduleEntity.ApplianceType.AC.getValue());
        } else {
            intent.putExtra("PAGE_APPLIANCE_TYPE_KEY", ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue());
        }
        intent.putExtra("PAGE_APPLIANCE_TIMEZONE_KEY", mTimeZoneTxt);
        startForResultLauncher.launch(intent);
    }

    /**
     * 去编辑日程页面
     */
    private void gotoEditSchedulePage(ScheduleEntity entity) {
        if (entity == null) {
            return;
        }
        Intent intent = new Intent(this, ScheduleEditActivity.class);
        intent.putExtra("PAGE_MODE_IS_EDIT_KEY", true);
        intent.putExtra("PAGE_SCHEDULE_ENTITY_KEY", entity);
        intent.putExtra("PAGE_APPLIANCE_TIMEZONE_KEY", mTimeZoneTxt);
        startForResultLauncher.launch(intent);
    }

    /**
     * 从列表中生成已选择的日程数据
     */
    private List<ScheduleEntity> generateSelectedSchedule() {
        List<ScheduleEntity> selectedData = new ArrayList<>();
        if (mScheduleAdapter == null) {
            return selectedData;
        }
        List<ScheduleEntity> scheduleList = mScheduleAdapter.submitList();
        if (scheduleList == null || scheduleList.isEmpty()) {
            return selectedData;
        }
        for (ScheduleEntity ele : scheduleList) {
            if (ele.getIsSelected()) {
                selectedData.add(ele);
            }
        }
        return selectedData;
    }

    /**
     * 删除日程
     */
    private void deleteSchedule(ScheduleEntity entity) {
        // A single schedule is wrapped in a one-element list so single and batch operations share
        // one request path.
        List<ScheduleEntity> task = new ArrayList<>();
        task.add(entity);
        batchDeleteSchedule(task);
    }

    /**
     * 打开日程
     */
    private void openSchedule(ScheduleEntity entity) {
        List<ScheduleEntity> task = new ArrayList<>();
        task.add(entity);
        batchOpenSchedule(task);
    }

    /**
     * 关闭日程
     */
    private void closeSchedule(ScheduleEntity entity) {
        List<ScheduleEntity> task = new ArrayList<>();
        task.add(entity);
        batchCloseSchedule(task);
    }

    /**
     * 批量删除日程
     */
    private void batchDeleteSchedule(List<ScheduleEntity> data) {
        if (data == null || data.isEmpty()) {
            ToastUtil.show(this, R.string.please_select_a_schedule);
            return;
        }
        showLoad();
        // Both callbacks post to the UI thread before touching views. On success the loader stays
        // up until the re-query's own callback hides it.
        ScheduleHelper.deleteSchedule(mDevice.getDeviceId(), data, new ScheduleHelper.OperateCallBack() {
            @Override
            public void onSuccess() {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoad();
                        queryScheduleList();
                        ToastUtil.show(ActivityStackHelper.getTopActivity(), R.string.Delete_successfully);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 批量打开日程
     */
    private void batchOpenSchedule(List<ScheduleEntity> data) {
        if (data == null || data.isEmpty()) {
            ToastUtil.show(this, R.string.please_select_a_schedule);
            return;
        }
        showLoad();
        // The first entity is captured for the preview toast; for a single switch toggle this is
        // the toggled schedule.
        ScheduleEntity entity = data.get(0);
        ScheduleHelper.openSchedule(mDevice.getDeviceId(), data, new ScheduleHelper.OperateCallBack() {
            @Override
            public void onSuccess() {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoad();
                        queryScheduleList();
                        showPreviewToast(entity);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        // On failure the error text is treated as a possible conflict list for the
                        // first entity, and the list is re-queried whether or not a conflict
                        // dialog appears.
                        parseConflictMsg(errorMsg, data.get(0));
                        queryScheduleList();
                    }
                });
            }
        });
    }

    /**
     * 批量关闭日程
     */
    private void batchCloseSchedule(List<ScheduleEntity> data) {
        if (data == null || data.isEmpty()) {
            ToastUtil.show(this, R.string.please_select_a_schedule);
            return;
        }
        showLoad();
        // Used both for the batch Disable button and for a single row whose status is not OPEN.
        ScheduleHelper.closeSchedule(mDevice.getDeviceId(), data, new ScheduleHelper.OperateCallBack() {
            @Override
            public void onSuccess() {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoad();
                        queryScheduleList();
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 展示一次性日程执行提醒
     */
    private void showPreviewToast(ScheduleEntity entity) {
        if (entity == null) {
            return;
        }
        // Only schedules whose repeat type is ONLY_ONCE get a reminder; every other repeat type
        // returns here.
        if (!ScheduleEntity.RepeatType.ONLY_ONCE.getValue().equals(entity.getRepeatType())) {
            return;
        }
        // 仅在日程设置为今天或明天执行时提示
        boolean isCurrentDay = ScheduleTimeUtil.checkIfSettingDateIsToady(entity.getRepeatValue());
        boolean isNextDay = ScheduleTimeUtil.checkIfSettingDateIsTomorrow(entity.getRepeatValue());
        boolean isBehindTime = ScheduleTimeUtil.checkIfSettingTimeHasGone(entity.getStartHour(), entity.getStartMin());
        boolean isPowerOn = ScheduleEntity.PowerAction.POWER_ON.getValue().equals(entity.getPowerAction());
        String prefix = "";
        if (isPowerOn) {
            prefix = this.getString(R.string.turn_on);
        } else if (ScheduleEntity.PowerAction.POWER_OFF.getValue().equals(entity.getPowerAction())) {
            prefix = this.getString(R.string.turn_off);
        }
        boolean is24HourFormat = DateFormatUtil.is24HourFormat(ContextUtil.getApplicationContext());
        String showDateTips = "";
        // A start time that has already passed today means the next run is tomorrow, so the label
        // is set to tomorrow.
        if (isBehindTime && isCurrentDay) {
            showDateTips = getString(R.string.tomorrow);
        }
        if (isNextDay) {
            showDateTips = getString(R.string.tomorrow);
        }
        // In 24-hour format the local time is used as is plus a space and the label; otherwise it
        // is converted to 12-hour format first. With no label, the text ends in a trailing space.
        String needShowTime = is24HourFormat ? entity.getLocalTime() + " " + showDateTips : TimerUtil.convertTo12HourFormat(entity.getLocalTime()) + " " + showDateTips;
        // Example: it is 10:00, the schedule runs today from 09:00 to 11:00. The start has passed
        // but the end has not, so the toast announces the turn-off at the end time, with no date
        // label.
        if (entity.isEnableDuration()) {// 启用了定时结束，需要判断结束时间
            boolean isEndBehindTime = ScheduleTimeUtil.checkIfSettingTimeHasGone(entity.getEndHour(), entity.getEndMin());
            if (isBehindTime && !isEndBehindTime && isCurrentDay) {
                prefix = this.getString(R.string.turn_off);
                needShowTime = is24HourFormat ? entity.getEndLocalTime() : TimerUtil.convertTo12HourFormat(entity.getEndLocalTime());
            }
        }
        // Reminders appear only for a run today or tomorrow; later dates get no toast.
        if (isCurrentDay || isNextDay) {
            ToastUtil.show(this, String.format(this.getString(R.string.schedule_preview_tip), prefix, needShowTime));
        }
    }

    /**
     * 响应接口返回的数据
     */
    private void responseListData(List<ScheduleEntity> data) {
        // A null result leaves the previous list and the screen unchanged.
        if (data == null) {
            return;
        }
        mScheduleListData = data;
        mScheduleAdapter.submitList(mScheduleListData);
        refresh();
        // Runs after refresh so the select-all box matches the selection flags of the new list.
        checkIfAllSelected();
    }

    /**
     * 在查询日程列表之前，先判断是否需要迁移
     */
    private void checkMigrationBeforeQuerySchedule() {
        if (mIsHasCheckMigrationDone) {// 验证过就不再验证，直接查询日程数据
            queryScheduleList();
            return;
        }
        String type = ScheduleEntity.ApplianceType.AC.getValue();
        if (!mIsAcType) {
            type = ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue();
        }
        // Receives the device, the zone text, the value TimerUtil derives from that text, and the
        // appliance type string.
        ScheduleHelper.checkMigration(mDevice, mTimeZoneTxt, TimerUtil.getTimeZone(mTimeZoneTxt), type, new ScheduleHelper.OperateCallBack() {
            @Override
            public void onSuccess() {
                mIsHasCheckMigrationDone = true;
                queryScheduleList();
            }

            @Override
            public void onError(String errorMsg) {
                // A failed check stops both spinners and skips the list query, leaving the current
                // list in place.
                hideLoad();
                if (mRefreshView != null) {
                    mRefreshView.setRefreshing(false);
                }
                ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMsg);
            }
        });
    }

    /**
     * 查询日程列表
     */
    private void queryScheduleList() {
        // Both outcomes clear the loader and the pull-to-refresh spinner. Success also closes any
        // open slide menu before the rows are replaced.
        ScheduleHelper.queryScheduleList(mDevice.getDeviceId(), new ScheduleHelper.QueryScheduleListCallBack() {
            @Override
            public void onSuccess(List<ScheduleEntity> data) {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        if (mRefreshView != null) {
                            mRefreshView.setRefreshing(false);
                        }
                        if (mRecyclerView != null) {
                            mRecyclerView.closeMenu();
                        }
                        responseListData(data);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        if (mRefreshView != null) {
                            mRefreshView.setRefreshing(false);
                        }
                        ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 获取时区数据
     */
    private void getTimeZoneData() {
        try {
            // If getting the device id throws, the error is logged and no list query starts.
            DeviceTimeZoneHelper.getDeviceTimeZone(App.getInstance().getCurrentDevice().getDeviceId(), new DeviceTimeZoneHelper.GetUpdateTimeZoneListener() {

                @Override
                public void onSuccess(String timezoneTxt, TimeZoneBean bean) {
                    mTimeZoneTxt = timezoneTxt;
                    // No zone stored gives "" and no bean; getScheduleListData then uses the current zone.
                    if (bean != null) {
                        mTimeZoneOffset = bean.getTimezoneOffSet();
                    }
                    getScheduleListData();
                }

                @Override
                public void onError(String defaultTimezoneTxt) {
                    // The text is the request's error message, not a zone, so the list loads with
                    // the zone getScheduleListData falls back to.
                    getScheduleListData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * 查询日程数据(时区为空时使用当前时区兜底)
     */
    private void getScheduleListData() {
        try {
            // An empty zone text is replaced by the current zone's id and offset. If that fails,
            // the error is logged and the chain still continues to the migration check.
            if (TextUtils.isEmpty(mTimeZoneTxt)) {
                mTimeZoneTxt = DeviceConfigHelper.getCurrentZone().getId();
                mTimeZoneOffset = TimerUtil.getCurrentTimeZone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        checkMigrationBeforeQuerySchedule();
    }

    /**
     * 解析冲突信息，弹出冲突弹框
     *
     * @param conflictMsg 冲突数据
     */
    private void parseConflictMsg(String conflictMsg, ScheduleEntity entity) {
        try {
            // An empty message produces neither a dialog nor a toast.
            if (!TextUtils.isEmpty(conflictMsg)) {
                Gson gson = new Gson();
                // A message that is not a JSON array of schedules makes Gson throw, and the catch
                // shows the raw text as a toast instead. A parsed null skips the dialog.
                List<ScheduleEntity> conflictList = gson.fromJson(conflictMsg, new TypeToken<List<ScheduleEntity>>() {
                }.getType());
                if (conflictList != null) {
                    showConflictDialog(conflictList, entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            if (!TextUtils.isEmpty(conflictMsg)) {
                ToastUtil.show(this, conflictMsg);
            }
        }
    }

    /**
     * 展示冲突设备列表弹窗
     *
     * @param list   冲突日程列表
     * @param entity 当前需要进行操作的日程
     */
    private void showConflictDialog(List<ScheduleEntity> list, ScheduleEntity entity) {
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.newer_schedule_conflict_layout, null);
        View container = customView.findViewById(R.id.container);
        BaseRecyclerView conflictRecyclerView = customView.findViewById(R.id.conflictRecyclerView);
        new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                .setRadius(12)
                .setFillColor(ContextUtil.getApplicationContext().getResources().getColor(R.color.colorF6))
                .show(container);
        // A separate read-only adapter is used so the conflict rows cannot be edited or selected.
        ScheduleAdapter adapter = new ScheduleAdapter();
        adapter.setDevice(mDevice);
        adapter.setIsOnlyReadMode(true);
        // The list height is capped at 240dp so a long conflict list scrolls inside the dialog.
        conflictRecyclerView.setMaxHeight((int) UnitHelper.dp2px(this, 240));
        conflictRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        conflictRecyclerView.setAdapter(adapter);
        adapter.submitList(list);
        customDialogBuilder.setBackgroundDrawable(R.drawable.bg_dialog2);
        customDialogBuilder.setContentView(customView);
        customDialogBuilder.setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(R.string.continue_watch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Continuing sends the blocked schedule again through modifyScheduleWithConflict.
                saveWithConflict(entity);
            }
        }).create().show();
    }

    /**
     * 冲突弹窗点击继续后保存日程
     */
    private void saveWithConflict(ScheduleEntity entity) {
        if (entity == null) {
            return;
        }
        showLoad();
        // On success the list is re-queried and that query's callback hides the loader; on failure
        // the loader is hidden here.
        ScheduleHelper.modifyScheduleWithConflict(entity, new ScheduleHelper.OperateCallBack() {
            @Override
            public void onSuccess() {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(ActivityStackHelper.getTopActivity(), R.string.Setting_successfully);
                        queryScheduleList();
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMsg);
                    }
                });
            }
        });
    }

}
