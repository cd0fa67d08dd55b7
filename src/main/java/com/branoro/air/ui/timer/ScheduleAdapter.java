/*
 * Binds a list of Schedule entries to list rows, each showing a mode icon, a mode/setpoint/fan
 * summary, a local time, repeat days, an optional label and an on/off switch image. getView
 * inflates a row once, caches its child views in a Holder stored as the row's tag, then fills the
 * row from the Schedule at that position. Type 0 entries get cooling-style modes and a
 * temperature; other types get dehumidifier modes and a percent. The clock format comes from
 * shared preferences, and the switch image carries its Schedule as tag for a click listener
 * supplied from outside.
 */
package com.branoro.air.ui.timer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.cons.Content;

import java.util.List;

@Deprecated
public class ScheduleAdapter extends BaseAdapter {

	/** holder **/
	private class Holder {
		ImageView iv_mode;
		TextView tv_mode;
		TextView mTimeTxt;
		TextView mRepeatTxt;
		TextView mLabelTxt;
		ImageView mSwitchButton;
	}

	/**
	 * Holds the negation of the stored IS_USER_SELECT24 flag and is passed to TimerUtil.getTimeStr
	 * for every row.
	 */
	private boolean is24Hours = false;
	/** inflater **/
	private LayoutInflater mInflater;

	/** context */
	private Context mContext;

	/** List<Schedule> **/
	private List<Schedule> mScheduleList;

	/**
	 * One listener is shared by all switch images; getView reads it at bind time, so a listener
	 * set later reaches only rows bound after that.
	 */
	private View.OnClickListener mOnClickListener;

	public ScheduleAdapter(Context context, List<Schedule> scheduleList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The list is kept by reference and must be non-null, because getCount and getItem read it
		// directly.
		mScheduleList = scheduleList;
		is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(mContext, "IS_USER_SELECT24", "0");
	}

	public void setScheduleList(List<Schedule> scheduleList) {
		mScheduleList = scheduleList;
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Re-reading the flag here lets a changed clock preference appear on the next refresh,
		// including the refresh that setScheduleList triggers.
		is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(mContext, "IS_USER_SELECT24", "0");
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mScheduleList.size();
	}

	@Override
	public Schedule getItem(int position) {
		return mScheduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = convertView;
		// A recycled row already carries its Holder as tag, so the findViewById lookups run only
		// for newly inflated rows.
		if (null == convertView) {
			view = mInflater.inflate(R.layout.activity_schedule_item, null);
			holder = new Holder();
			holder.iv_mode = (ImageView) view.findViewById(R.id.iv_mode);
			holder.tv_mode = (TextView) view.findViewById(R.id.tv_mode);

			holder.mTimeTxt = (TextView) view.findViewById(R.id.time);
			holder.mRepeatTxt = (TextView) view.findViewById(R.id.repeat);
			holder.mLabelTxt = (TextView) view.findViewById(R.id.label);
			holder.mSwitchButton = (ImageView) view.findViewById(R.id.switch_button);
			view.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Schedule localSchedule = getItem(position);
		String modeStr;

		// Type 0 maps modes 2 to 5 to cool, dry, heat and fan, with any other value shown as auto;
		// other types map modes 1 to 4 and show any other value as running.
		if (localSchedule.getType() == 0) {
			if (localSchedule.getMode() == 2)
				modeStr = mContext.getString(R.string.COOL);
			else if (localSchedule.getMode() == 3)
				modeStr = mContext.getString(R.string.DRY);
			else if (localSchedule.getMode() == 4)
				modeStr = mContext.getString(R.string.HEAT);
			else if (localSchedule.getMode() == 5)
				modeStr = mContext.getString(R.string.FAN);
			else
				modeStr = mContext.getString(R.string.AUTO);
		} else {
			if (localSchedule.getMode() == 2)
				modeStr = mContext.getString(R.string.Continuous_Mode);
			else if (localSchedule.getMode() == 3)
				modeStr = mContext.getString(R.string.Smart_Mode);
			else if (localSchedule.getMode() == 4)
				modeStr = mContext.getString(R.string.dry_clothes_Mode);
			else if (localSchedule.getMode() == 1)
				modeStr = mContext.getString(R.string.schedule_dh_dehumidify);
			else
				modeStr = mContext.getString(R.string.Running);
		}
		// For type 0, status 2 picks the full icons and any other status the dimmed _off variants.
		// A switcher of 2 or 4 counts as on and shows the mode icon; otherwise a powered-off icon
		// is shown. Other types ignore status, and modes outside 1 to 4 reuse the mode 2 icon.
		if (localSchedule.getType() == 0) {
			if (localSchedule.getStatus() == 2) {
				if (localSchedule.getSwitcher() == 2 || localSchedule.getSwitcher() == 4) {
					if (localSchedule.getMode() == 2)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_cool);
					else if (localSchedule.getMode() == 3)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_dry);
					else if (localSchedule.getMode() == 4)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_heat);
					else if (localSchedule.getMode() == 5)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_fan);
					else
						holder.iv_mode.setBackgroundResource(R.drawable.mode_auto);
				} else {
					holder.iv_mode.setBackgroundResource(R.drawable.device_off);
				}
			} else {
				if (localSchedule.getSwitcher() == 2 || localSchedule.getSwitcher() == 4) {
					if (localSchedule.getMode() == 2)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_cool_off);
					else if (localSchedule.getMode() == 3)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_dry_off);
					else if (localSchedule.getMode() == 4)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_heat_off);
					else if (localSchedule.getMode() == 5)
						holder.iv_mode.setBackgroundResource(R.drawable.mode_fan_off);
					else
						holder.iv_mode.setBackgroundResource(R.drawable.mode_auto_off);
				} else {
					holder.iv_mode.setBackgroundResource(R.drawable.device_off_off);
				}
			}
		}
		else {
			// 开机状态
			if (localSchedule.getSwitcher() == 2 || localSchedule.getSwitcher() == 4) {
				if (localSchedule.getMode() == 1)
					holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_a);
				else if (localSchedule.getMode() == 2)
					holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_c);
				else if (localSchedule.getMode() == 3)
					holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_ai);
				else if (localSchedule.getMode() == 4)
					holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_dc);
				else
					holder.iv_mode.setBackgroundResource(R.drawable.main_dehu_mode_c);
			} else {
				holder.iv_mode.setBackgroundResource(R.drawable.device_off_off);
			}
		}

		String setpointStr;
		if (localSchedule.getType() == 0) {
			Log.e("ScheduleAdapter", "schedule.getTemperature(): " + localSchedule.getTemperature());
			setpointStr = "" + localSchedule.getTemperature();
			// Values up to 50 are treated as Celsius and above 50 as Fahrenheit, then converted to
			// the unit of the current status with truncation: 25 in °F gives 25*1.8+32 = 77 and
			// "77°F"; 80 in °C gives (80-32)/1.8 = 26.67, shown as "26°C". With no current status
			// or another unit, the bare number is shown without a suffix.
			if (Content.currstatus != null && Content.currstatus.tempUnit == 1) {
				if (localSchedule.getTemperature() <= 50) {
					setpointStr = String.valueOf((int) (localSchedule.getTemperature() * 1.8 + 32));
				}
				setpointStr += "°F";
			} else if (Content.currstatus != null && Content.currstatus.tempUnit == 0) {
				if (localSchedule.getTemperature() > 50) {
					setpointStr = String.valueOf((int) ((localSchedule.getTemperature() - 32) / 1.8));
				}
				setpointStr += "°C";
			}
		} else {
			setpointStr = localSchedule.getTemperature() + "%";
		}

		String windStr = "";
		int wind = localSchedule.getWind();
		if (wind == 1)
			windStr = mContext.getString(R.string.Low);
		else if (wind == 2)
			windStr = mContext.getString(R.string.Med);
		else if (wind == 3)
			windStr = mContext.getString(R.string.High);
		else
			windStr = mContext.getString(R.string.Auto);
		// When on, type 1 shows the setpoint only for mode 1; type 0 omits the setpoint for mode 5
		// and the fan speed for modes 1 and 3.
		if (localSchedule.getSwitcher() == 2 || localSchedule.getSwitcher() == 4) {
			if (localSchedule.getType() == 1) {
				if (localSchedule.getMode() == 1) {
					holder.tv_mode.setText(modeStr + " " + setpointStr + " " + windStr);
				} else {
					holder.tv_mode.setText(modeStr + " " + windStr);
				}
			} else {
				if (localSchedule.getMode() == 5)
					holder.tv_mode.setText(modeStr + " " + windStr);
				else if (localSchedule.getMode() == 3 || localSchedule.getMode() == 1)
					holder.tv_mode.setText(modeStr + " " + setpointStr);
				else
					holder.tv_mode.setText(modeStr + " " + setpointStr + " " + windStr);
			}
		} else {
			holder.tv_mode.setText(mContext.getResources().getString(R.string.shutdown));
		}

		// 时间处理
		holder.mTimeTxt.setText(TimerUtil.getTimeStr(is24Hours, TimerUtil.toLOCALTime(localSchedule.getTime())));
		// 标签备注处理
		if (StringUtils.isNotEmpty(localSchedule.getLabel())) {
			// The leading comma makes the label read as a suffix after the neighbouring row text.
			holder.mLabelTxt.setText("," + localSchedule.getLabel());
		} else {
			holder.mLabelTxt.setText("");
		}
		// 重复日期处理
		String weekString;
		// Only repeat value 2 is weekly and formats the week days; any other value is shown as a
		// one-time schedule.
		if (2 == localSchedule.getRepeat())
			weekString = TimerUtil.getWeekStr(mInflater.getContext(), localSchedule.getWeek());
		else
			weekString = mContext.getResources().getString(R.string.Once);

		holder.mRepeatTxt.setText(weekString);
		// 开关按钮
		holder.mSwitchButton
				.setImageResource(localSchedule.getStatus() == 2 ? R.drawable.switch_on : R.drawable.switch_off);
		// The Schedule is stored on the button so the shared click listener can find which entry
		// was tapped from the clicked view's tag.
		holder.mSwitchButton.setTag(localSchedule);
		holder.mSwitchButton.setOnClickListener(getOnClickListener());
		return view;
	}

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

}
