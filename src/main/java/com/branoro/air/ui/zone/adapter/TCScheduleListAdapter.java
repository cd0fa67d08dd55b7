/*
 * Feeds a ListView with schedule rows built from a list of TCScheduleBean. Each row shows the mode
 * with a temperature, the time, an optional name, the repeat days and an on/off switch. getView
 * reuses rows through a Holder kept in the view's tag. The unit set by setIsCelsiusUnit changes
 * temperature text from the next bind on. Toggling a switch writes the status into the bean and
 * reports the list to the DataChangedListener, while tapping a row opens EditTCScheduleActivity
 * for that bean.
 */
package com.branoro.air.ui.zone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.air.ui.zone.schedule.EditTCScheduleActivity;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.air.ui.zone.util.ZoneTimerUtil;
import com.branoro.basic.utils.DateFormatUtil;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;

import java.util.List;

/**
 * 定时列表adapter
 */
public class TCScheduleListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so switch changes edit these same beans in place.
     * setScheduleBeanList swaps the list without refreshing; rows change only once
     * notifyDataSetChanged is called. The list must not be null, since getCount reads its size.
     */
    private List<TCScheduleBean> tcScheduleBeanList;
    private Context mContext;
    private DataChangedListener mDataChangedListener;

    private String CELSIUS_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.celsius_label);

    private String FAHRENHEIT_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.fahrenheit_label);

    private String mCurrentTempUnitLabel = CELSIUS_LABEL;

    private boolean mIsCelsiusUnit = true;

    public void setScheduleBeanList(List<TCScheduleBean> scheduleBeanList) {
        this.tcScheduleBeanList = scheduleBeanList;
    }

    public List<TCScheduleBean> getTcScheduleBeanList() {
        return tcScheduleBeanList;
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.mDataChangedListener = dataChangedListener;
    }

    public TCScheduleListAdapter(Context context, List<TCScheduleBean> scheduleBeanList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.tcScheduleBeanList = scheduleBeanList;
    }

    public void setIsCelsiusUnit(boolean isCelsiusUnit) {
        this.mIsCelsiusUnit = isCelsiusUnit;
        if (isCelsiusUnit) {
            mCurrentTempUnitLabel = CELSIUS_LABEL;
        } else {
            mCurrentTempUnitLabel = FAHRENHEIT_LABEL;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tcScheduleBeanList.size();
    }

    @Override
    public TCScheduleBean getItem(int position) {
        return tcScheduleBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View retView = convertView;
        // A new row is inflated only when ListView has no view to recycle. Its children are looked
        // up once and cached in a Holder stored as the tag, and a recycled view gives the Holder
        // back from that tag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.activity_tc_schedule_list_item, null);
            holder = new Holder();
            holder.tv_mode = convertView.findViewById(R.id.tv_mode);
            holder.mTimeTxt = convertView.findViewById(R.id.time);
            holder.tv_week = convertView.findViewById(R.id.tv_week);
            holder.mLabelTxt = convertView.findViewById(R.id.label);
            holder.mSwitchButton = convertView.findViewById(R.id.checkbox);
            holder.mContainer = convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
            retView = convertView;
        } else {
            holder = (Holder) convertView.getTag();
            retView = convertView;
        }
        boolean is24HourFormat = DateFormatUtil.is24HourFormat(retView.getContext());
        TCScheduleBean bean = getItem(position);
        String modeStr = "";
        // Modes 2 to 5 map to the COOL, DRY, HEAT and FAN strings. Any other value falls back to
        // AUTO.
        if (bean.getMode() == 2) {
            modeStr = mContext.getString(R.string.COOL);
        } else if (bean.getMode() == 3) {
            modeStr = mContext.getString(R.string.DRY);
        } else if (bean.getMode() == 4) {
            modeStr = mContext.getString(R.string.HEAT);
        } else if (bean.getMode() == 5) {
            modeStr = mContext.getString(R.string.FAN);
        } else {
            modeStr = mContext.getString(R.string.AUTO);
        }

        // The stored temperature goes through covertDisplayTemp with the current unit flag. Only
        // in Fahrenheit is the text passed through stripTrailingZeros, and the unit label is
        // appended after that.
        String tempStr = "" + ZoneTemperatureUtil.covertDisplayTemp(bean.getTemperature(), mIsCelsiusUnit);
        if (!mIsCelsiusUnit) {
            tempStr = NumberFormatUtil.stripTrailingZeros(tempStr);
        }
        String modeTemp = tempStr + mCurrentTempUnitLabel;

        // Fan mode (5) shows only its mode name, while the others add the temperature. For
        // example, mode 2 with text 24 gives the COOL string, then " | 24", then the current unit
        // label.
        if (bean.getMode() == 5) {
            holder.tv_mode.setText(modeStr);
        } else {
            holder.tv_mode.setText(modeStr + " | " + modeTemp);
        }


        // When only a start time is set, the row shows that time alone; otherwise start and end
        // are joined by a dash, both in the same hour format.
        if (bean.isOnlyStartTime()) {
            holder.mTimeTxt.setText(ZoneTimerUtil.getTimeStr(is24HourFormat, bean.getStartTime()));
        } else {
            holder.mTimeTxt.setText(ZoneTimerUtil.getTimeStr(is24HourFormat, bean.getStartTime()) + "-" +
                    ZoneTimerUtil.getTimeStr(is24HourFormat, bean.getEndTime()));
        }


        // An empty name clears the text and hides the label, so a recycled row cannot show the
        // previous schedule's name.
        if (StringUtils.isNotEmpty(bean.getName())) {
            holder.mLabelTxt.setText(bean.getName());
            holder.mLabelTxt.setVisibility(View.VISIBLE);
        } else {
            holder.mLabelTxt.setText("");
            holder.mLabelTxt.setVisibility(View.GONE);
        }

        // Every day starts gray and turns white when the week list holds its number. The numbers 1
        // to 7 stand for the letters S M T W T F S in the string below, so for example week [2, 4]
        // lights M and W.
        String colorW1 = "#888888", colorW2 = "#888888";
        String colorW3 = "#888888", colorW4 = "#888888";
        String colorW5 = "#888888", colorW6 = "#888888", colorW7 = "#888888";
        List<Integer> weeks = bean.getWeek();
        if (weeks.contains(1)) {
            colorW1 = "#FFFFFF";
        }
        if (weeks.contains(2)) {
            colorW2 = "#FFFFFF";
        }
        if (weeks.contains(3)) {
            colorW3 = "#FFFFFF";
        }
        if (weeks.contains(4)) {
            colorW4 = "#FFFFFF";
        }
        if (weeks.contains(5)) {
            colorW5 = "#FFFFFF";
        }
        if (weeks.contains(6)) {
            colorW6 = "#FFFFFF";
        }
        if (weeks.contains(7)) {
            colorW7 = "#FFFFFF";
        }
        // These repeat checks run after the week list and override it: repeat 2 lights all seven
        // days, repeat 3 lights days 2 to 6, and repeat 1 dims every day.
        if (bean.getRepeat() == 2) {
            colorW1 = colorW2 = colorW3 = colorW4 = colorW5 = colorW6 = colorW7 = "#FFFFFF";
        }
        if (bean.getRepeat() == 3) {
            // weekdays only: Monday to Friday highlighted, weekend dimmed
            colorW1 = "#888888";
            colorW7 = "#888888";
            colorW2 = colorW3 = colorW4 = colorW5 = colorW6 = "#FFFFFF";
        }
        if (bean.getRepeat() == 1) {
            colorW1 = colorW2 = colorW3 = colorW4 = colorW5 = colorW6 = colorW7 = "#888888";
        }

        String weekString = "<font color='" + colorW1 + "'>S</font> " + "<font color='" + colorW2 + "'>M</font> " + "<font color='" + colorW3 + "'>T</font> "
                + "<font color='" + colorW4 + "'>W</font> " + "<font color='" + colorW5 + "'>T</font> " + "<font color='" + colorW6 + "'>F</font> "
                + "<font color='" + colorW7 + "'>S</font>";
        // Repeat 1 shows the Once text in place of the day letters. Other values render the font
        // tags through Html.fromHtml.
        if (bean.getRepeat() == 1) {
            holder.tv_week.setText(mContext.getString(R.string.Once));
        } else {
            holder.tv_week.setText(Html.fromHtml(weekString));
        }

        // The listener is removed before setChecked, so binding a recycled row does not fire the
        // toggle handler, rewrite the bean's status or call the DataChangedListener. Status 2
        // means checked.
        holder.mSwitchButton.setOnCheckedChangeListener(null);
        holder.mSwitchButton.setChecked(bean.getStatus() == 2);
        holder.mSwitchButton.setTag(bean);
        holder.mSwitchButton.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // The bean rides on the view tags, so the shared listeners below know which schedule a tap
        // belongs to without holding a position.
        holder.mContainer.setTag(bean);
        holder.mContainer.setOnClickListener(mOnClickListener);
        return retView;
    }

    /**
     * Shared by every row, it opens the edit screen with the tapped bean put under the
     * TCScheduleBean key. Views whose tag is not a schedule are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != v.getTag() && v.getTag() instanceof TCScheduleBean) {
                TCScheduleBean item = (TCScheduleBean) v.getTag();
                Intent intent = new Intent(v.getContext(), EditTCScheduleActivity.class);
                intent.putExtra("TCScheduleBean", item);
                v.getContext().startActivity(intent);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (null != buttonView.getTag() && buttonView.getTag() instanceof TCScheduleBean) {
                TCScheduleBean item = (TCScheduleBean) buttonView.getTag();

                // Reverses the mapping used on bind: checked becomes 2 and unchecked becomes 1.
                // The bean is edited in place, so the list passed to the listener already holds
                // the change.
                item.setStatus(isChecked ? 2 : 1);

                if (null != mDataChangedListener) {
                    mDataChangedListener.onChanged(getTcScheduleBeanList(), item);
                }
            }
        }
    };

    private class Holder {
        private TextView tv_mode;
        private TextView mTimeTxt;
        private TextView tv_week;
        private TextView mLabelTxt;
        private CheckBox mSwitchButton;
        private View mContainer;
    }

    /**
     * Receives the adapter's whole list together with the bean whose switch changed.
     */
    public interface DataChangedListener {
        void onChanged(List<TCScheduleBean> newList, TCScheduleBean bean);
    }
}
