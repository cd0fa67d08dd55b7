/*
 * Lets the user choose how a schedule repeats (once, every day, workdays, or any set of single
 * weekdays) and hands the edited schedule bean back to the calling screen. The bean arrives as the
 * "TCScheduleBean" intent extra in loadData. On each resume, refresh draws the bean, and on its
 * first pass only it records a baseline of the repeat type and the selected days. Each click edits
 * the shared day list; check then derives the repeat type from that list and writes both back into
 * the bean. Leaving by back, the top-left control or confirm runs jumpBackPage, which finishes at
 * once when nothing differs from the baseline and otherwise asks whether to return the edited bean
 * as RESULT_OK.
 */
package com.branoro.air.ui.zone.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.air.ui.zone.util.ScheduleRepeatUtil;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.basic.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class TCScheduleRepeatActivity extends JBaseActivity {
    /**
     * Schedule being edited. check and updateData write into it on every click, and jumpBackPage
     * returns it as a result extra.
     */
    private TCScheduleBean tcScheduleBean;
    /**
     * Selected day numbers: 1 is Sunday and 2 to 7 are Monday to Saturday, the same numbering as
     * java.util.Calendar's day constants.
     */
    private List<Integer> weekData = new ArrayList<>();
    private TextView mMonTxt;
    private TextView mTueTxt;
    private TextView mWedTxt;
    private TextView mThuTxt;
    private TextView mFriTxt;
    private TextView mSatTxt;
    private TextView mSunTxt;
    /**
     * Check marks for the three presets. After refresh or check, at most one of them is visible.
     */
    private ImageView mEveryDayIcon;
    private ImageView mWorkDaysIcon;
    private ImageView mOnceIcon;
    /**
     * Per-day markers. They are switched between the sel and nor drawables rather than shown or
     * hidden.
     */
    private ImageView mMonView;
    private ImageView mTueView;
    private ImageView mWedView;
    private ImageView mThuView;
    private ImageView mFriView;
    private ImageView mSatView;
    private ImageView mSunView;
    /**
     * Baseline for leaving the screen: one bit per selected day number and the repeat type, both
     * captured in the first refresh.
     */
    private int mOriginWeekDataSum;
    /**
     * Repeat type from the first refresh, compared with the bean's current type in jumpBackPage.
     */
    private int mOriginRepeatType;
    /**
     * Keeps refresh from moving the baseline on later resumes, so returning from the background
     * still compares against the values the screen opened with.
     */
    private boolean mOriginCaptured;

    @Override
    public int setLayout() {
        // Layout for this screen; it must contain every view id looked up in initView and initBar.
        return R.layout.activity_tc_schedule_repeat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the bean on every resume. This relies on initView having already bound the
        // icon fields, because refresh uses them directly.
        refresh();
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.Repeat);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void loadData() {
        // The same extra key is used when jumpBackPage sends the edited bean back to the caller.
        tcScheduleBean = ApiCompat.getSerializableExtraCompat(getIntent(), "TCScheduleBean", TCScheduleBean.class);
    }

    @Override
    public void initView() {
        // The whole row of each option is the click target. onClick tells the rows apart by view
        // id, with layout1 to layout7 standing for Monday to Sunday.
        RelativeLayout mEveryDayLayout = findViewById(R.id.everyday_parent);
        RelativeLayout mWorkDaysLayout = findViewById(R.id.weekdays_parent);
        RelativeLayout mOnceLayout = findViewById(R.id.once_parent);
        RelativeLayout mMonLayout = findViewById(R.id.layout1);
        RelativeLayout mTueLayout = findViewById(R.id.layout2);
        RelativeLayout mWedLayout = findViewById(R.id.layout3);
        RelativeLayout mThuLayout = findViewById(R.id.layout4);
        RelativeLayout mFriLayout = findViewById(R.id.layout5);
        RelativeLayout mSatLayout = findViewById(R.id.layout6);
        RelativeLayout mSunLayout = findViewById(R.id.layout7);
        mEveryDayLayout.setOnClickListener(this);
        mWorkDaysLayout.setOnClickListener(this);
        mOnceLayout.setOnClickListener(this);
        mMonLayout.setOnClickListener(this);
        mTueLayout.setOnClickListener(this);
        mWedLayout.setOnClickListener(this);
        mThuLayout.setOnClickListener(this);
        mFriLayout.setOnClickListener(this);
        mSatLayout.setOnClickListener(this);
        mSunLayout.setOnClickListener(this);
        mEveryDayIcon = findViewById(R.id.everyday_register_icon);
        mWorkDaysIcon = findViewById(R.id.weekdays_register_icon);
        mOnceIcon = findViewById(R.id.once_register_icon);
        mMonView = findViewById(R.id.Monday_register_icon);
        mTueView = findViewById(R.id.Tuesday_register_icon);
        mWedView = findViewById(R.id.Wednesday_register_icon);
        mThuView = findViewById(R.id.Thursday_register_icon);
        mFriView = findViewById(R.id.Friday_register_icon);
        mSatView = findViewById(R.id.Saturday_register_icon);
        mSunView = findViewById(R.id.Sunday_register_icon);
        mMonTxt = findViewById(R.id.Monday);
        mTueTxt = findViewById(R.id.Tuesday);
        mWedTxt = findViewById(R.id.Wednesday);
        mThuTxt = findViewById(R.id.Thursday);
        mFriTxt = findViewById(R.id.Friday);
        mSatTxt = findViewById(R.id.Saturday);
        mSunTxt = findViewById(R.id.Sunday);
        // Each day label is the localized word for "Every" followed by the day name, joined by a
        // single space.
        mMonTxt.setText(String.format("%s %s", getString(R.string.Every), getString(R.string.Monday)));
        mTueTxt.setText(String.format("%s %s", getString(R.string.Every), getString(R.string.Tuesday)));
        mWedTxt.setText(String.format("%s %s", getString(R.string.Every), getString(R.string.Wednesday)));
        mThuTxt.setText(String.format("%s %s", getString(R.string.Every), getString(R.string.Thursday)));
        mFriTxt.setText(String.format("%s %s", getString(R.string.Every), getString(R.string.Friday)));
        mSatTxt.setText(String.format("%s %s", getString(R.string.Every), getString(R.string.Saturday)));
        mSunTxt.setText(String.format("%s %s", getString(R.string.Every), getString(R.string.Sunday)));
        // Confirm goes through the same path as back, so it also asks to save only when something
        // changed.
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }


    @Override
    public void refresh() {
        super.refresh();
        // With no bean, refresh leaves every view as it was and captures no baseline.
        if (tcScheduleBean != null) {
            // All markers and preset marks are reset first, so a repeated refresh never keeps a
            // selection from an earlier pass.
            mMonView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
            mTueView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
            mWedView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
            mThuView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
            mFriView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
            mSatView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
            mSunView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
            mEveryDayIcon.setVisibility(View.GONE);
            mWorkDaysIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
            // a one-time schedule leaves the single day icons unselected
            boolean isAddoc = true;
            // This local int mask shadows the field list, so inside refresh the list can only be
            // reached as this.weekData.
            int weekData = 0;
            // Repeat type 1 is once, 2 is every day and 3 is workdays. Any other value shows no
            // preset check mark.
            if (tcScheduleBean.getRepeat() == 1) {
                isAddoc = false;
                mOnceIcon.setVisibility(View.VISIBLE);
            } else if (tcScheduleBean.getRepeat() == 2) {
                mEveryDayIcon.setVisibility(View.VISIBLE);
            } else if (tcScheduleBean.getRepeat() == 3) {
                mWorkDaysIcon.setVisibility(View.VISIBLE);
            }
            // Points the field list at the list the bean returns, so later toggles act on that
            // list object.
            this.weekData = tcScheduleBean.getWeek();
            for (int day : tcScheduleBean.getWeek()) {
                // A one-time schedule still counts toward the mask even though its days are not
                // highlighted.
                weekData |= 1 << day;
                if (!isAddoc) continue;
                // A day number outside 1 to 7 still sets a bit in the mask but selects no marker.
                switch (day) {
                    case 1:
                        mSunView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                        break;
                    case 2:
                        mMonView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                        break;
                    case 3:
                        mTueView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                        break;
                    case 4:
                        mWedView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                        break;
                    case 5:
                        mThuView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                        break;
                    case 6:
                        mFriView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                        break;
                    case 7:
                        mSatView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                        break;
                }
            }
            // For example, Monday, Wednesday and Friday set bits 2, 4 and 6.
            if (!mOriginCaptured) {
                // For example, an everyday list gives 254 (bits 1 to 7) and a workdays list gives
                // 124 (bits 2 to 6).
                mOriginWeekDataSum = weekData;
                mOriginRepeatType = tcScheduleBean.getRepeat();
                mOriginCaptured = true;
            }
        }


    }

    private void jumpBackPage() {
        // The mask is rebuilt from the current list the same way refresh built the baseline, so
        // the order of days and repeated entries do not matter.
        if (weekData != null) {
            int weekDataSum = 0;
            for (int day : weekData) {
                weekDataSum |= 1 << day;
            }
            // A change is judged only by the set of selected days and the repeat type. Two
            // different selections, such as {2, 5} and {3, 4}, therefore count as changed.
            if (mOriginWeekDataSum == weekDataSum && (mOriginRepeatType == tcScheduleBean.getRepeat())) {
                finish();
                return;
            }
            // Something differs, so the user is asked before leaving. Both answers finish the
            // screen, but only yes sets a result here; no finishes without handing the bean back.
            new AlertCenterDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setMsg(getString(R.string.change_dialog_content_1))
                    .setPositiveButton(
                            getString(R.string.yes), (view -> {
                                // Writes the current list into the bean right before the bean is
                                // packed into the result intent.
                                updateData();
                                Intent data = new Intent();
                                data.putExtra("TCScheduleBean", tcScheduleBean);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }))
                    .setNegativeButton(getString(R.string.no), (view) -> {
                        finish();
                    })
                    .show();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Top-left back and confirm both go through jumpBackPage. The top-right controls finish
        // with no prompt and no result.
        if (id == R.id.layout_top_left) {
            jumpBackPage();
        } else if (id == R.id.layout_top_right_text || id == R.id.layout_top_right_icon) {
            finish();
        } else if (id == R.id.everyday_parent) {
            // Toggles the everyday mark; the branch below then follows its new visibility.
            mEveryDayIcon.setVisibility(mEveryDayIcon.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
            if (mEveryDayIcon.getVisibility() == View.VISIBLE) {
                // The list is emptied first, so the seven adds below cannot leave duplicates.
                clearWeekData();
                mMonView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mTueView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mWedView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mThuView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mFriView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mSatView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mSunView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mWorkDaysIcon.setVisibility(View.GONE);
                mOnceIcon.setVisibility(View.GONE);
                // Adds Monday to Saturday (2 to 7) and then Sunday (1), so all seven day numbers
                // end up in the list.
                this.weekData.add(2);
                this.weekData.add(3);
                this.weekData.add(4);
                this.weekData.add(5);
                this.weekData.add(6);
                this.weekData.add(7);
                this.weekData.add(1);
            } else {
                // Unticking everyday deselects every day, and check then derives the type from an
                // empty list.
                clearWeekData();
            }
            check();
        } else if (id == R.id.weekdays_parent) {
            mWorkDaysIcon.setVisibility(mWorkDaysIcon.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
            if (mWorkDaysIcon.getVisibility() == View.VISIBLE) {
                // Selects Monday to Friday (2 to 6) and leaves Saturday and Sunday unmarked.
                clearWeekData();
                mMonView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mTueView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mWedView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mThuView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mFriView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                mSatView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                mSunView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                mEveryDayIcon.setVisibility(View.GONE);
                mOnceIcon.setVisibility(View.GONE);
                this.weekData.add(2);
                this.weekData.add(3);
                this.weekData.add(4);
                this.weekData.add(5);
                this.weekData.add(6);
                removeWeekData(7);
                removeWeekData(1);
            } else {
                clearWeekData();
            }
            check();
        } else if (id == R.id.once_parent) {
            // Toggles the once mark and hides the other two. The day list is emptied either way,
            // and check then sets all three marks again from the type it derives for the empty
            // list.
            mOnceIcon.setVisibility(mOnceIcon.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
            mWorkDaysIcon.setVisibility(View.GONE);
            mEveryDayIcon.setVisibility(View.GONE);
            clearWeekData();
            check();
        } else if (id == R.id.layout1) {
            // Each day row toggles one number in the list and its marker. check then recomputes
            // the repeat type from the whole list, so it decides which preset mark shows.
            if (weekData.contains(2)) {
                mMonView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                removeWeekData(2);
            } else {
                mMonView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                weekData.add(2);
            }
            check();
        } else if (id == R.id.layout2) {
            if (weekData.contains(3)) {
                mTueView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                removeWeekData(3);
            } else {
                mTueView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                weekData.add(3);
            }
            check();
        } else if (id == R.id.layout3) {
            if (weekData.contains(4)) {
                mWedView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                removeWeekData(4);
            } else {
                mWedView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                weekData.add(4);
            }
            check();
        } else if (id == R.id.layout4) {
            if (weekData.contains(5)) {
                mThuView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                removeWeekData(5);
            } else {
                mThuView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                weekData.add(5);
            }
            check();
        } else if (id == R.id.layout5) {
            if (weekData.contains(6)) {
                mFriView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                removeWeekData(6);
            } else {
                mFriView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                weekData.add(6);
            }
            check();
        } else if (id == R.id.layout6) {
            if (weekData.contains(7)) {
                mSatView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                removeWeekData(7);
            } else {
                mSatView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                weekData.add(7);
            }
            check();
        } else if (id == R.id.layout7) {
            if (weekData.contains(1)) {
                mSunView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
                removeWeekData(1);
            } else {
                mSunView.setBackgroundResource(R.drawable.tc_schedule_repeat_sel_icon);
                weekData.add(1);
            }
            check();
        } else if (id == R.id.tv_confirm) {
            jumpBackPage();
        }
    }

    private void check() {
        // The repeat type comes only from the day list through ScheduleRepeatUtil. Every branch
        // below sets all three marks, so any preset mark set earlier in onClick is replaced here.
        tcScheduleBean.setRepeat(ScheduleRepeatUtil.convertToUIFlag(this.weekData));

        if (tcScheduleBean.getRepeat() == 2) {
            mEveryDayIcon.setVisibility(View.VISIBLE);
            mWorkDaysIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
        } else if (tcScheduleBean.getRepeat() == 3) {
            mWorkDaysIcon.setVisibility(View.VISIBLE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
        } else if (tcScheduleBean.getRepeat() == 1) {
            mWorkDaysIcon.setVisibility(View.GONE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.VISIBLE);
        } else {
            mWorkDaysIcon.setVisibility(View.GONE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
        }
        // The bean is updated on every click, so its week and repeat have already changed even if
        // the user later answers no in the dialog.
        updateData();
    }


    /**
     * Called from check and from the dialog's yes button, so the bean's week tracks every toggle.
     */
    private void updateData() {
        tcScheduleBean.setWeek(weekData);
    }

    @Override
    public void onBackPressed() {
        // System back is treated like the top-left back control, so it can raise the
        // unsaved-change dialog instead of closing at once.
        jumpBackPage();
    }

    /**
     * Removes one entry equal to id. It scans from the end, so the last match goes; if id is
     * absent, the list is unchanged.
     */
    private void removeWeekData(int id) {
        for (int i = weekData.size() - 1; i >= 0; i--) {
            // The Integer element is unboxed to int here, so the values are compared numerically
            // rather than by reference.
            if (weekData.get(i) == id) {
                // Removal must be by index: calling remove with the int id would treat the day
                // number as a position, not a value.
                weekData.remove(i);
                break;
            }
        }
    }

    /**
     * Resets all seven day markers and empties the list, but leaves the preset marks and the bean
     * untouched. Every caller runs check afterwards to bring those in line.
     */
    private void clearWeekData() {
        mMonView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
        mTueView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
        mWedView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
        mThuView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
        mFriView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
        mSatView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
        mSunView.setBackgroundResource(R.drawable.tc_schedule_repeat_nor_icon);
        // Clears the list in place, so the bean also sees an empty list if it holds this same
        // object.
        this.weekData.clear();

    }

}
