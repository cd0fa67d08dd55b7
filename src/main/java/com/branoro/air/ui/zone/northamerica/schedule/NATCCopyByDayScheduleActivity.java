/*
 * Lets the user copy one weekday's schedule on the current device to other weekdays, and sends the
 * copy request through NATCLuaParseHelper. loadData reads the source day from the intent, builds
 * the list of the other days and seeds one shared request object. Each selection change in the
 * list adapter rewrites that request's target flags through checkApplyBtnStatus and changeDataDay.
 * Pressing apply sends the request; any result other than 0 or -100 opens a dialog listing
 * conflicting days, and confirming it calls coverSchedule to resend with overwriting on. A
 * successful path posts a CopyScheduleSuccessEvent on EventBus and closes the screen.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.adapter.NATCScheduleCopyListAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleDayBean;
import com.branoro.air.ui.zone.northamerica.event.CopyScheduleSuccessEvent;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCScheduleCopyByDayRequest;
import com.branoro.basic.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NATCCopyByDayScheduleActivity extends JBaseActivity {

    private Button mApplyBtn;
    private RecyclerView recycler_view;
    private NATCScheduleCopyListAdapter natcScheduleCopyListAdapter;
    /**
     * One request object is filled in stages: loadData sets the source day, selection changes set
     * the target flags, and coverSchedule adds the overwrite flag before the same object is sent
     * again.
     */
    private NATCScheduleCopyByDayRequest natcScheduleCopyByDayRequest = new NATCScheduleCopyByDayRequest();
    /**
     * Rows shown by the adapter: the six weekdays other than the source day, plus one extra entry
     * with day 8.
     */
    private List<NATCScheduleDayBean> dataList = new ArrayList<>();
    /**
     * Source day index, 0 for Monday through 6 for Sunday, matching the title switch and the
     * target-week setters.
     */
    private int mDatIndex;
    private NATCModel mNATCModel;

    @Override
    public int setLayout() {
        return R.layout.activity_natc_copy_schedule;
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        // The title starts empty and the switch below fills it in; an index outside 0 to 6 leaves
        // it empty. The switch reads mDatIndex, which loadData sets, so if this runs first the
        // field is still 0 and the title reads Monday.
        initTitle("", ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
        switch (mDatIndex) {
            case 0:
                initTitle(getString(R.string.copy) + " " + getString(R.string.week_monday));
                break;
            case 1:
                initTitle(getString(R.string.copy) + " " + getString(R.string.week_tuesday));
                break;
            case 2:
                initTitle(getString(R.string.copy) + " " + getString(R.string.week_wednesday));
                break;
            case 3:
                initTitle(getString(R.string.copy) + " " + getString(R.string.week_thursday));
                break;
            case 4:
                initTitle(getString(R.string.copy) + " " + getString(R.string.week_friday));
                break;
            case 5:
                initTitle(getString(R.string.copy) + " " + getString(R.string.week_saturday));
                break;
            case 6:
                initTitle(getString(R.string.copy) + " " + getString(R.string.week_sunday));
                break;
        }
    }


    @Override
    public void loadData() {
        // If there is no device or its status is not an NATCModel, this returns early with a
        // toast, leaving dataList empty and mDatIndex at 0, so the list shows nothing.
        Device currentDevice = App.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            return;
        }
        if (currentDevice.getStatus() != null && currentDevice.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) currentDevice.getStatus();
        }
        if (mNATCModel == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            return;
        }
        Intent intent = getIntent();
        // Defaults to 0 (Monday) when the intent has no CURRENT_DAY_KEY extra.
        mDatIndex = intent.getIntExtra("CURRENT_DAY_KEY", 0);

        // Skipping the source day keeps it out of the list, so the user cannot pick it as its own
        // target. For example, source 2 yields days 0, 1, 3, 4, 5 and 6.
        for (int i = 0; i < 7; i++) {
            if (mDatIndex != i) {
                NATCScheduleDayBean natcScheduleDayBean = new NATCScheduleDayBean();
                natcScheduleDayBean.setDay(i);
                dataList.add(natcScheduleDayBean);
            }
        }
        // changeDataDay maps only days 0 to 6, so selecting this day-8 entry sets no target flag,
        // although it still counts as a selection for enabling apply.
        NATCScheduleDayBean natcScheduleDayBean = new NATCScheduleDayBean();
        natcScheduleDayBean.setDay(8);
        dataList.add(natcScheduleDayBean);
        natcScheduleCopyByDayRequest.setCopy_week(String.valueOf(mDatIndex));
        // The source day is never in dataList, so checkApplyBtnStatus never touches its flag; it
        // is fixed at "0" here.
        if (mDatIndex == 0) {
            natcScheduleCopyByDayRequest.setCopy_target_week1("0");
        } else if (mDatIndex == 1) {
            natcScheduleCopyByDayRequest.setCopy_target_week2("0");
        } else if (mDatIndex == 2) {
            natcScheduleCopyByDayRequest.setCopy_target_week3("0");
        } else if (mDatIndex == 3) {
            natcScheduleCopyByDayRequest.setCopy_target_week4("0");
        } else if (mDatIndex == 4) {
            natcScheduleCopyByDayRequest.setCopy_target_week5("0");
        } else if (mDatIndex == 5) {
            natcScheduleCopyByDayRequest.setCopy_target_week6("0");
        } else if (mDatIndex == 6) {
            natcScheduleCopyByDayRequest.setCopy_target_week7("0");
        }
    }

    @Override
    public void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        natcScheduleCopyListAdapter = new NATCScheduleCopyListAdapter(this, dataList);
        // Every selection toggle rebuilds all target flags and the apply button state, so the
        // request always mirrors the current selection.
        natcScheduleCopyListAdapter.setOnSelectChangedListener(new NATCScheduleCopyListAdapter.OnSelectChangedListener() {
            @Override
            public void onChange() {
                checkApplyBtnStatus();
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_d8d8d8, 0.5f));
        recycler_view.setAdapter(natcScheduleCopyListAdapter);

        mApplyBtn = findViewById(R.id.tv_apply);
        mApplyBtn.setOnClickListener(v -> {

            showLoad();
            // The first send goes without the overwrite flag, so the device can report which
            // target days already hold a schedule.
            NATCLuaParseHelper.copyScheduleByDay(App.getInstance().getCurrentDevice(), natcScheduleCopyByDayRequest, true, new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long code) {
                    hideLoad();
                    // Code 0 means the copy went through with nothing to overwrite. Code -100 is
                    // passed on in the event as well. Any other code is read as a bitmask of
                    // target days that already hold a schedule.
                    if (code == 0L || code == -100L) {
                        // The event flag is true for code 0 and false for -100.
                        EventBus.getDefault().post(new CopyScheduleSuccessEvent(code != -100L));
                        finish();
                    } else {
                        // bits 0-6 of the code flag the target days, Monday to Sunday, listed in the cover dialog
                        int conflictDays = (int) code;
                        int monday = (conflictDays & 0x01);
                        int tuesday = (conflictDays & 0x02) >> 1;
                        int wednesday = (conflictDays & 0x04) >> 2;
                        int thursday = (conflictDays & 0x08) >> 3;
                        int friday = (conflictDays & 0x10) >> 4;
                        int saturday = (conflictDays & 0x20) >> 5;
                        int sunday = (conflictDays & 0x40) >> 6;
                        // Each flagged day name is followed by a comma, in fixed Monday-to-Sunday
                        // order regardless of bit order.
                        StringBuilder builder = new StringBuilder();
                        if (monday == 1) {
                            builder.append(getString(R.string.week_monday));
                            builder.append(",");
                        }
                        if (tuesday == 1) {
                            builder.append(getString(R.string.week_tuesday));
                            builder.append(",");
                        }
                        if (wednesday == 1) {
                            builder.append(getString(R.string.week_wednesday));
                            builder.append(",");
                        }
                        if (thursday == 1) {
                            builder.append(getString(R.string.week_thursday));
                            builder.append(",");
                        }
                        if (friday == 1) {
                            builder.append(getString(R.string.week_friday));
                            builder.append(",");
                        }
                        if (saturday == 1) {
                            builder.append(getString(R.string.week_saturday));
                            builder.append(",");
                        }
                        if (sunday == 1) {
                            builder.append(getString(R.string.week_sunday));
                            builder.append(",");
                        }

                        // The cover_dialog_msg string supplies a format slot that receives the
                        // joined day names.
                        String msg = String.format(getString(R.string.cover_dialog_msg), builder.toString());
                        CustomDialog.Builder bd = new CustomDialog.Builder(mContext);
                        bd.setTitle(getResources().getString(R.string.cover_dialog_title));
                        bd.setMessage(msg);
                        // Confirming runs coverSchedule; cancelling only closes the dialog, keeps
                        // this screen open and leaves the request unchanged, so the user can
                        // adjust targets and apply again.
                        bd.setPositiveButton(R.string.cover_dialog_btn_cover, (dialog, which) -> {
                            dialog.dismiss();
                            coverSchedule();
                        });
                        bd.setNegativeButton(R.string.Cancel, (dialog, which) -> {
                            dialog.dismiss();
                        });
                        bd.create().show();
                    }
                }

                @Override
                public void onError(String msg) {
                    hideLoad();
                    ToastUtil.show(mContext, msg);
                }
            });
        });
        // Called once after setup so the button reflects the initial selection; with nothing
        // selected it starts disabled.
        checkApplyBtnStatus();
    }

    /**
     * Walks the adapter's list and writes "1" or "0" into the request for each row's day, then
     * enables apply only when at least one row is selected.
     */
    private void checkApplyBtnStatus() {
        boolean isSelectedOne = false;
        // submitList() is called on every access in this loop; each call's result is read for size
        // and for the row at index i.
        for (int i = 0; i < natcScheduleCopyListAdapter.submitList().size(); i++) {
            if (natcScheduleCopyListAdapter.submitList().get(i).isSelect()) {
                changeDataDay(natcScheduleCopyListAdapter.submitList().get(i).getDay(), "1");
                isSelectedOne = true;
            } else {
                changeDataDay(natcScheduleCopyListAdapter.submitList().get(i).getDay(), "0");
            }
        }
        if (isSelectedOne) {
            mApplyBtn.setEnabled(true);
        } else {
            mApplyBtn.setEnabled(false);
        }
    }

    // resend the copy request with overwriting of existing schedules enabled
    private void coverSchedule() {
        showLoad();
        // The flag is set on the shared request and never reset, so if this resend fails, a later
        // apply press also goes out with overwriting on.
        natcScheduleCopyByDayRequest.setWhether_cover("1");
        NATCLuaParseHelper.copyScheduleByDay(App.getInstance().getCurrentDevice(), natcScheduleCopyByDayRequest, true, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long code) {
                hideLoad();
                // Any success code counts as done here; unlike the first send, the code is not
                // inspected.
                EventBus.getDefault().post(new CopyScheduleSuccessEvent(true));
                finish();
            }

            @Override
            public void onError(String msg) {
                hideLoad();
                ToastUtil.show(mContext, msg);
            }
        });
    }

    /**
     * Maps day 0 to 6 onto the seven target-week setters (0 to week1 through 6 to week7); any
     * other day, such as the extra entry's 8, is ignored.
     */
    private void changeDataDay(int day, String modeOn) {
        if (day == 0) {
            natcScheduleCopyByDayRequest.setCopy_target_week1(modeOn);
        } else if (day == 1) {
            natcScheduleCopyByDayRequest.setCopy_target_week2(modeOn);
        } else if (day == 2) {
            natcScheduleCopyByDayRequest.setCopy_target_week3(modeOn);
        } else if (day == 3) {
            natcScheduleCopyByDayRequest.setCopy_target_week4(modeOn);
        } else if (day == 4) {
            natcScheduleCopyByDayRequest.setCopy_target_week5(modeOn);
        } else if (day == 5) {
            natcScheduleCopyByDayRequest.setCopy_target_week6(modeOn);
        } else if (day == 6) {
            natcScheduleCopyByDayRequest.setCopy_target_week7(modeOn);
        }
    }
}
