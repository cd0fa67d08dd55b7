/*
 * Renders a list of water-heater schedule rows, each showing the start–end time, a mode icon and
 * label with the set temperature, and an enable checkbox. setData swaps in the list and redraws
 * everything, and onBindViewHolder formats one WHSchedule per row using the current unit flag.
 * Tapping a checkbox flips the enable flag on that WHSchedule object itself, then reports the row
 * position through CheckBoxChangeListener, so the caller finds the new state on the item.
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
import com.branoro.api.command.waterheater.WHSchedule;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;

import java.util.List;

public class WHScheduleAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private CheckBoxChangeListener mCheckBoxChangeListener;

    /**
     * Held by reference, not copied; a null list yields zero rows and null items.
     */
    private List<WHSchedule> mData;

    /**
     * Read only while binding; setIsCelsiusUnit does not redraw, so a changed unit shows only on
     * rows bound afterwards, for example after the next setData.
     */
    private boolean mIsCelsiusUnit = true;

    public WHScheduleAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<WHSchedule> dataList) {
        mData = dataList;
        // Full redraw, because the whole list reference may have changed.
        notifyDataSetChanged();
    }

    public void setCheckBoxChangeListener(CheckBoxChangeListener checkBoxChangeListener) {
        this.mCheckBoxChangeListener = checkBoxChangeListener;
    }

    public void setIsCelsiusUnit(boolean isCelsiusUnit) {
        this.mIsCelsiusUnit = isCelsiusUnit;
    }

    public interface CheckBoxChangeListener {
        /**
         * Receives the adapter position of the toggled row, not the checked state; that state has
         * already been written to the item.
         */
        void onChange(int position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_schedule_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item comes from the position argument, which is always valid during binding.
        final WHSchedule data = getItem(position);
        if (data == null || holder == null) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // Hour and minute are joined unpadded, so 7 and 5 become "7:5" before TimerUtil.formatTime
        // turns them into display text.
        String startTimeText = TimerUtil.formatTime(String.format("%s:%s", data.getStartTimeHour(), data.getStartTimeMin()));
        String endTimeText = TimerUtil.formatTime(String.format("%s:%s", data.getEndTimeHour(), data.getEndTimeMin()));

        itemHolder.mTimeText.setText(String.format("%s - %s", startTimeText, endTimeText));

        String modeName;
        // MODE_HYBRID has no case of its own: it and any unlisted mode value fall through to the
        // hybrid label and icon.
        switch (data.getMode()) {
            case WHStatusModel.MODE_ECONOMY://经济模式
                modeName = mContext.getString(R.string.wh_label_economy_mode);
                itemHolder.mImg.setImageResource(R.drawable.main_wh_mode_e);
                break;
            case WHStatusModel.MODE_E_HEATING://E-Heating模式
                modeName = mContext.getString(R.string.wh_label_eheating_mode);
                itemHolder.mImg.setImageResource(R.drawable.main_wh_mode_heat);
                break;
            case WHStatusModel.MODE_SMART://智能模式
                modeName = mContext.getString(R.string.wh_label_smart_mode);
                itemHolder.mImg.setImageResource(R.drawable.main_wh_mode_smart);
                break;
            case WHStatusModel.MODE_HEAT_PUMP: //热泵模式
                modeName = mContext.getString(R.string.wh_label_heat_pump_mode);
                itemHolder.mImg.setImageResource(R.drawable.main_wh_mode_heatpump);
                break;
            case WHStatusModel.MODE_BOOST: //加强模式
                modeName = mContext.getString(R.string.Boost);
                itemHolder.mImg.setImageResource(R.drawable.main_wh_mode_boost);
                break;
            case WHStatusModel.MODE_SILENT://安静模式
                modeName = mContext.getString(R.string.Silent);
                itemHolder.mImg.setImageResource(R.drawable.main_wh_mode_silent);
                break;
            default://混合模式
                modeName = mContext.getString(R.string.wh_label_hybrid_mode);
                itemHolder.mImg.setImageResource(R.drawable.main_wh_mode_h);
                break;
        }

        String temp;
        String unit = mContext.getString(R.string.celsius_label);
        // Both branches pass the stored temperature and the unit flag to covertDisplayTemp; only
        // the appended unit label differs.
        if (mIsCelsiusUnit) {
            temp = String.format("%s%s", WHTemperatureUtil.covertDisplayTemp(data.getTempSet(), mIsCelsiusUnit), unit);
        } else {
            unit = mContext.getString(R.string.fahrenheit_label);
            temp = String.format("%s%s", WHTemperatureUtil.covertDisplayTemp(data.getTempSet(), mIsCelsiusUnit), unit);
        }

        itemHolder.mModeText.setText(String.format("%s %s", modeName, temp));
        itemHolder.mCheckBox.setChecked(data.isEnable());
        // The tag carries the item bound now, so a recycled holder's click acts on its current
        // schedule rather than one captured earlier.
        itemHolder.mCheckBox.setTag(data);
        itemHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WHSchedule schedule = (WHSchedule) v.getTag();
                // Flips the model from its own value rather than reading the checkbox; setChecked
                // synced both on bind, so the box and the item stay equal.
                schedule.setEnable(!schedule.isEnable());
                if (mCheckBoxChangeListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or before a pending layout update.
                    mCheckBoxChangeListener.onChange(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public WHSchedule getItem(int position) {
        // With a list set, an out-of-range position throws from List.get.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list is reordered.
        return position;
    }

    /**
     * Looks up the row's child views once per holder, so binding does not search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mTimeText;
        private TextView mModeText;
        private CheckBox mCheckBox;
        private View mContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mContainer = itemView.findViewById(R.id.container);
            mImg = itemView.findViewById(R.id.img);
            mTimeText = itemView.findViewById(R.id.timeText);
            mModeText = itemView.findViewById(R.id.modeText);
            mCheckBox = itemView.findViewById(R.id.cb);
        }
    }
}
