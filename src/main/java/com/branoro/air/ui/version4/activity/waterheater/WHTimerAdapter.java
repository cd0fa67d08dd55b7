/*
 * Adapter that shows WHTimer entries as rows with a start and end time, a mode icon and label, the
 * set temperature in the chosen unit, and an enable checkbox. The owner supplies the list through
 * setData and hears about checkbox taps through CheckBoxChangeListener. A tap flips the timer's
 * enable flag on the stored object before the listener is called, so the owner reads the already
 * changed item by position.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.api.command.waterheater.WHTimer;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;

import java.util.List;

public class WHTimerAdapter extends RecyclerView.Adapter {
    private List<WHTimer> mData;
    private Context mContext;
    private CheckBoxChangeListener mCheckBoxChangeListener;
    /**
     * Read only while binding and the setter does not redraw, so set it before setData or rows
     * keep the old unit.
     */
    private boolean mIsCelsiusUnit = true;

    public WHTimerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<WHTimer> newestData) {
        // The list is kept by reference, so checkbox taps change the caller's WHTimer objects
        // directly.
        mData = newestData;
        notifyDataSetChanged();
    }

    public void setCheckBoxChangeListener(CheckBoxChangeListener checkBoxListener) {
        mCheckBoxChangeListener = checkBoxListener;
    }

    public void setIsCelsiusUnit(boolean isCelsiusUnit) {
        mIsCelsiusUnit = isCelsiusUnit;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_schedule_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final WHTimer timer = getItem(position);

        if (timer == null || holder == null) {
            return;
        }

        ItemViewHolder realHolder = (ItemViewHolder) holder;

        // Hour and minute are joined as plain values before TimerUtil formats them, e.g. hour 7
        // and minute 5 give "7:5" as its input.
        String startTime = TimerUtil.formatTime(String.format("%s:%s", timer.getStartTimeHour(), timer.getStartTimeMin()));
        String endTime = TimerUtil.formatTime(String.format("%s:%s", timer.getEndTimeHour(), timer.getEndTimeMin()));
        realHolder.mTimeText.setText(String.format("%s - %s", startTime, endTime));

        String modeText;
        // Any mode without its own case, including unknown values, is shown as hybrid with the H
        // icon.
        switch (timer.getMode()) {
            case WHStatusModel.MODE_ECONOMY:
                modeText = mContext.getString(R.string.wh_label_economy_mode);
                realHolder.mImg.setImageResource(R.drawable.main_wh_mode_e);
                break;
            case WHStatusModel.MODE_BOOST:
                modeText = mContext.getString(R.string.Boost);
                realHolder.mImg.setImageResource(R.drawable.main_wh_mode_boost);
                break;
            case WHStatusModel.MODE_E_HEATING:
                modeText = mContext.getString(R.string.wh_label_eheating_mode);
                realHolder.mImg.setImageResource(R.drawable.main_wh_mode_heat);
                break;
            case WHStatusModel.MODE_SILENT:
                modeText = mContext.getString(R.string.Silent);
                realHolder.mImg.setImageResource(R.drawable.main_wh_mode_silent);
                break;
            case WHStatusModel.MODE_SMART:
                modeText = mContext.getString(R.string.wh_label_smart_mode);
                realHolder.mImg.setImageResource(R.drawable.main_wh_mode_smart);
                break;
            case WHStatusModel.MODE_HEAT_PUMP:
                modeText = mContext.getString(R.string.wh_label_heat_pump_mode);
                realHolder.mImg.setImageResource(R.drawable.main_wh_mode_heatpump);
                break;
            default:
                modeText = mContext.getString(R.string.wh_label_hybrid_mode);
                realHolder.mImg.setImageResource(R.drawable.main_wh_mode_h);
                break;
        }

        String tempUnit = mContext.getString(R.string.celsius_label);
        if (!mIsCelsiusUnit) {
            tempUnit = mContext.getString(R.string.fahrenheit_label);
        }
        // The stored setpoint is converted by WHTemperatureUtil for the display unit and then
        // followed by the unit label.
        String tempText = String.format("%s%s", WHTemperatureUtil.covertDisplayTemp(timer.getTempSet(), mIsCelsiusUnit), tempUnit);
        realHolder.mModeText.setText(String.format("%s %s", modeText, tempText));

        // A click listener is used instead of a checked-change listener, so this setChecked call
        // during binding does not trigger the callback.
        realHolder.mCheckBox.setChecked(timer.isEnable());
        // The tag holds the timer bound to this row, so a recycled view flips the item it
        // currently shows.
        realHolder.mCheckBox.setTag(timer);
        realHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WHTimer timer = (WHTimer) view.getTag();
                // The flag is flipped here before the listener runs, so the owner receives the new
                // state.
                timer.setEnable(!timer.isEnable());

                if (mCheckBoxChangeListener != null) {
                    // The holder's current adapter position is looked up at click time instead of
                    // the position captured during binding.
                    mCheckBoxChangeListener.onChange(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is reordered.
        return position;
    }

    public WHTimer getItem(int position) {
        // Returns null only when no list is set; an out-of-range position on a set list throws.
        return mData == null ? null : mData.get(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View mContainer;
        private ImageView mImg;
        private TextView mTimeText;
        private TextView mModeText;
        private CheckBox mCheckBox;

        public ItemViewHolder(View v) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mImg = v.findViewById(R.id.img);
            mTimeText = v.findViewById(R.id.timeText);
            mModeText = v.findViewById(R.id.modeText);
            mCheckBox = v.findViewById(R.id.cb);
        }
    }

    /**
     * Receives the adapter position of a row whose checkbox was just toggled.
     */
    public interface CheckBoxChangeListener {
        void onChange(int position);
    }
}
