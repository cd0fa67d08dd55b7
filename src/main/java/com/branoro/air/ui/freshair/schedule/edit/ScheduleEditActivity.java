/*
 * Runs the screen for adding or editing a schedule. loadData reads the mode flag from the
 * launching intent. initBar uses that flag to build a white top bar with an edit or an add title,
 * and edit mode also gets a red delete action; because of this, loadData has to run before
 * initBar. initView wires two radio groups, four time wheels and a weekday grid. The on/off group
 * decides which time wheels and labels are visible and how the ConstraintLayout chain spaces them,
 * and the repeat group switches between the weekday tip and the custom-day grid.
 */
package com.branoro.air.ui.freshair.schedule.edit;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.freshair.schedule.adapter.ScheduleDayAdapter;
import com.branoro.air.ui.schedule.bean.ScheduleDayBean;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScheduleEditActivity extends JBaseActivity {

    /**
     * Key of a boolean intent extra: true opens edit mode and false opens add mode.
     */
    public static final String PAGE_MODE_KEY = "PAGE_MODE_KEY";

    /**
     * Stays true until loadData reads the intent, and initBar branches on it.
     */
    private boolean mIsEditMode = true;
    /**
     * Read in initWheelView to choose between 00-23 hour wheels and wheels labelled 1-12.
     */
    private boolean mIs24Hour = true;

    private RadioGroup mOnOffRadioGroup;
    private RadioGroup mRepeatRadioGroup;
    private View mWheelDivider;
    private ConstraintLayout mConstraintLayout;
    private WheelView mStartHourWheel;
    private WheelView mStartMinuteWheel;
    private WheelView mEndHourWheel;
    private WheelView mEndMinuteWheel;
    private TextView mStartTimeLabel;
    private TextView mEndTimeLabel;
    private TextView mTimeOnLabel;
    private TextView mTimeOffLabel;
    private TextView mWeekDaysTipLayout;
    private BaseRecyclerView mCustomDayRecyclerView;

    private ScheduleDayAdapter mScheduleDayAdapter;
    /**
     * Holds one bean for each entry of the weekday abbreviation array, in resource order; it is
     * built in initCustomDayRecyclerView and submitted to the adapter.
     */
    private List<ScheduleDayBean> mScheduleDayList;

    public ScheduleEditActivity(){}

    @Override
    public int setLayout() {
        return R.layout.schedule_activity_edit_layout;
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        // If the extra is missing the default is true, so the screen opens in edit mode unless the
        // caller passes false.
        mIsEditMode = intent.getBooleanExtra(PAGE_MODE_KEY, true);

    }

    @Override
    public void initBar() {

        // The status bar is set to white to match the top bar, which is also set to white below.
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));

        initBarHeight(0);
        RelativeLayout topBar = findViewById(R.id.action_bar);
        topBar.setBackgroundColor(ResourseUtils.getColor(this, R.color.white));

        initTopLeft(true, R.drawable.icon_back_);
        // Edit mode gets the edit title and a delete text action on the right; add mode gets only
        // the add title.
        if (mIsEditMode) {
            initTitle(getResources().getString(R.string.edit_schedule), getResources().getColor(R.color.black));
            initTopRight(true, 1, R.string.delete);

            // The delete text view is looked up after initTopRight has set it up and is then
            // recolored red.
            TextView mTopRightButton = findViewById(R.id.layout_top_right_text);
            mTopRightButton.setTextColor(getResources().getColor(R.color.red_color_FFF23D3D));
        } else {
            initTitle(getResources().getString(R.string.add_schedule), getResources().getColor(R.color.black));
        }

    }

    @Override
    public void initView() {
        mOnOffRadioGroup = findViewById(R.id.radio_group);
        mRepeatRadioGroup = findViewById(R.id.repeatRadioGroup);
        mConstraintLayout = findViewById(R.id.ConstraintLayout);
        mStartHourWheel = findViewById(R.id.startHour);
        mStartMinuteWheel = findViewById(R.id.startMinute);
        mEndHourWheel = findViewById(R.id.endHour);
        mEndMinuteWheel = findViewById(R.id.endMinute);
        mStartTimeLabel = findViewById(R.id.startTimeLabel);
        mEndTimeLabel = findViewById(R.id.endTimeLabel);
        mWheelDivider = findViewById(R.id.divider);
        mTimeOnLabel = findViewById(R.id.TimeOnLabel);
        mTimeOffLabel = findViewById(R.id.TimeOffLabel);
        mWeekDaysTipLayout = findViewById(R.id.weekDayTipLayout);
        mCustomDayRecyclerView = findViewById(R.id.customDayRecyclerView);

        // Both listeners are registered before the check() calls at the end of initView, so those
        // calls can run the handlers.
        mOnOffRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleOnOffRadioChanged(checkedId);
            }
        });

        mRepeatRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleRepeatRadioChanged(checkedId);
            }
        });

        // The wheels and the day grid are set up before the default selections, so the handlers
        // work on views that are already configured.
        initWheelView();
        initCustomDayRecyclerView();

        // Defaults are on-and-off with both pickers, and weekday repetition. When check() changes
        // the selection it notifies the listeners above, which apply the matching visibility and
        // chain style.
        mOnOffRadioGroup.check(R.id.radio_button_on_and_off);
        mRepeatRadioGroup.check(R.id.repeatWeekDay);

    }

    /**
     * Sets up four wheels: hour and minute for the start time, and hour and minute for the end
     * time. Each wheel gets its own adapter with the same styling: 4dp top and bottom padding,
     * unselected items at size 20 in a semi-transparent color, and the selected item bold black.
     * All four wheels are cyclic, so scrolling past the last value wraps back to the first.
     */
    private void initWheelView() {
        mStartHourWheel.setNeedShadows(false);
        mEndHourWheel.setNeedShadows(false);
        mStartMinuteWheel.setNeedShadows(false);
        mEndMinuteWheel.setNeedShadows(false);

        int unselectedTextColor = getResources().getColor(R.color.transparent_color_66000000);
        // 24 entries, the sequence 1-12 written twice, so the 12-hour wheel still has one slot per
        // hour of the day; for example, index 1 and index 13 both show 2.
        Integer[] hourItems = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // The "%02d" format pads each value to two digits, so minute 5 shows as 05; the range 0-59
        // gives 60 items.
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d", getResources().getColor(R.color.black));
        minuteAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 4));
        minuteAdapter.setUnselectedTextSize(20);
        minuteAdapter.setUnselectedTextColor(unselectedTextColor);
        minuteAdapter.setNeedBoldTextStyleSelected(true);

        // The end minute wheel gets its own adapter instance instead of sharing minuteAdapter.
        NumericWheelAdapter endMinuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d", getResources().getColor(R.color.black));
        endMinuteAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 4));
        endMinuteAdapter.setUnselectedTextSize(20);
        endMinuteAdapter.setUnselectedTextColor(unselectedTextColor);
        endMinuteAdapter.setNeedBoldTextStyleSelected(true);

        if (mIs24Hour) {
            // The range 0-23 with "%02d" gives 24 items, from 00 to 23.
            NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d", getResources().getColor(R.color.black));
            hourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 4));
            hourAdapter.setUnselectedTextSize(20);
            hourAdapter.setUnselectedTextColor(unselectedTextColor);
            hourAdapter.setNeedBoldTextStyleSelected(true);

            NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d", getResources().getColor(R.color.black));
            endHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 4));
            endHourAdapter.setUnselectedTextSize(20);
            endHourAdapter.setUnselectedTextColor(unselectedTextColor);
            endHourAdapter.setNeedBoldTextStyleSelected(true);

            mStartHourWheel.setViewAdapter(hourAdapter);
            // Cyclic, so scrolling past 23 wraps to 00.
            mStartHourWheel.setCyclic(true);

            mEndHourWheel.setViewAdapter(endHourAdapter);
            mEndHourWheel.setCyclic(true);


        } else {
            // Shows the hourItems labels as given, so the values on screen repeat 1 through 12
            // across the 24 slots.
            ArrayWheelAdapter<Integer> hourAdapter = new ArrayWheelAdapter<>(this, hourItems, getResources().getColor(R.color.black));
            hourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 4));
            hourAdapter.setUnselectedTextSize(20);
            hourAdapter.setUnselectedTextColor(unselectedTextColor);
            hourAdapter.setNeedBoldTextStyleSelected(true);

            ArrayWheelAdapter<Integer> endHourAdapter = new ArrayWheelAdapter<>(this, hourItems, getResources().getColor(R.color.black));
            endHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 4));
            endHourAdapter.setUnselectedTextSize(20);
            endHourAdapter.setUnselectedTextColor(unselectedTextColor);
            endHourAdapter.setNeedBoldTextStyleSelected(true);

            mStartHourWheel.setViewAdapter(hourAdapter);
            mStartHourWheel.setCyclic(true);

            mEndHourWheel.setViewAdapter(endHourAdapter);
            mEndHourWheel.setCyclic(true);

        }

        mStartMinuteWheel.setViewAdapter(minuteAdapter);
        mStartMinuteWheel.setCyclic(true);

        mEndMinuteWheel.setViewAdapter(endMinuteAdapter);
        mEndMinuteWheel.setCyclic(true);

    }

    /**
     * Builds one unselected-by-default bean per abbreviation and shows them in a grid with a fixed
     * seven columns, so an array of seven entries fills exactly one row. The list is submitted
     * after the adapter is attached.
     */
    private void initCustomDayRecyclerView() {

        String[] weekDayAbbrArray = getResources().getStringArray(R.array.week_day_abbreviation);

        mScheduleDayList = new ArrayList<>();
        for (String abbr : weekDayAbbrArray
        ) {
            mScheduleDayList.add(new ScheduleDayBean(abbr));
        }

        mScheduleDayAdapter = new ScheduleDayAdapter();
        mCustomDayRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        mCustomDayRecyclerView.setAdapter(mScheduleDayAdapter);

        mScheduleDayAdapter.submitList(mScheduleDayList);

    }

    /**
     * Each branch sets the visibility of the same nine views (two start wheels and two start
     * labels, the divider, two end wheels and two end labels), so switching modes in any order
     * leaves nothing over from the previous mode. Each branch then changes only the chain style on
     * a clone of the current constraints and applies it back. An id that matches no branch changes
     * nothing.
     */
    private void handleOnOffRadioChanged(int checkedId) {
        if (checkedId == R.id.radio_button_on_and_off) {

            mStartHourWheel.setVisibility(View.VISIBLE);
            mStartMinuteWheel.setVisibility(View.VISIBLE);
            mStartTimeLabel.setVisibility(View.VISIBLE);
            mTimeOnLabel.setVisibility(View.VISIBLE);

            mWheelDivider.setVisibility(View.VISIBLE);

            mEndHourWheel.setVisibility(View.VISIBLE);
            mEndMinuteWheel.setVisibility(View.VISIBLE);
            mEndTimeLabel.setVisibility(View.VISIBLE);
            mTimeOffLabel.setVisibility(View.VISIBLE);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mConstraintLayout);
            // Packed style keeps the start and end pickers grouped together when both are shown.
            constraintSet.setHorizontalChainStyle(mStartHourWheel.getId(), ConstraintSet.CHAIN_PACKED);
            constraintSet.applyTo(mConstraintLayout);

        } else if (checkedId == R.id.radio_button_on) {

            mStartHourWheel.setVisibility(View.VISIBLE);
            mStartMinuteWheel.setVisibility(View.VISIBLE);
            mStartTimeLabel.setVisibility(View.VISIBLE);
            // On-only mode keeps the start wheels and start label but hides the "on" label, the
            // divider and every end view.
            mTimeOnLabel.setVisibility(View.GONE);

            mWheelDivider.setVisibility(View.GONE);

            mEndHourWheel.setVisibility(View.GONE);
            mEndMinuteWheel.setVisibility(View.GONE);
            mEndTimeLabel.setVisibility(View.GONE);
            mTimeOffLabel.setVisibility(View.GONE);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mConstraintLayout);
            // With the end views gone, spread style spaces the remaining start views across the
            // width.
            constraintSet.setHorizontalChainStyle(mStartHourWheel.getId(), ConstraintSet.CHAIN_SPREAD);
            constraintSet.applyTo(mConstraintLayout);

        } else if (checkedId == R.id.radio_button_off) {

            mStartHourWheel.setVisibility(View.GONE);
            mStartMinuteWheel.setVisibility(View.GONE);
            mStartTimeLabel.setVisibility(View.GONE);
            mTimeOnLabel.setVisibility(View.GONE);

            mWheelDivider.setVisibility(View.GONE);

            // Off-only mode shows the end wheels and end label and hides the "off" label along
            // with every start view and the divider.
            mEndHourWheel.setVisibility(View.VISIBLE);
            mEndMinuteWheel.setVisibility(View.VISIBLE);
            mEndTimeLabel.setVisibility(View.VISIBLE);
            mTimeOffLabel.setVisibility(View.GONE);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mConstraintLayout);
            // The chain style is set through the end hour wheel here, not the start hour wheel,
            // which is GONE in this mode.
            constraintSet.setHorizontalChainStyle(mEndHourWheel.getId(), ConstraintSet.CHAIN_SPREAD);
            constraintSet.applyTo(mConstraintLayout);
        }
    }

    /**
     * Weekday mode shows the tip text and hides the grid, every-day mode hides both, and custom
     * mode shows only the day grid. An id that matches no branch changes nothing.
     */
    private void handleRepeatRadioChanged(int checkedId) {
        if (checkedId == R.id.repeatWeekDay) {
            mWeekDaysTipLayout.setVisibility(View.VISIBLE);
            mCustomDayRecyclerView.setVisibility(View.GONE);
        } else if (checkedId == R.id.repeatEveryDay) {
            mWeekDaysTipLayout.setVisibility(View.GONE);
            mCustomDayRecyclerView.setVisibility(View.GONE);
        } else if (checkedId == R.id.repeatCustom) {
            mWeekDaysTipLayout.setVisibility(View.GONE);
            mCustomDayRecyclerView.setVisibility(View.VISIBLE);
        }
    }

}
