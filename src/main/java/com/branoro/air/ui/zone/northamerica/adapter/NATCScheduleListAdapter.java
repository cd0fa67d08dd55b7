/*
 * Renders schedule entries, each with a mode icon, a name, a start time and one or two setpoints,
 * and forwards row, copy and delete taps to one listener by position. All display settings come
 * from the NATCModel passed in at construction: its 24-hour flag for the time label, its dual-zone
 * flag for the layout, and its unit and half-point flags for temperature text. The adapter never
 * changes the list itself; acting on a tap is left to the listener.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.NumberFormatUtil;

import java.util.List;

public class NATCScheduleListAdapter extends BaseAdapter<NATCScheduleListBean, NATCScheduleListAdapter.ItemViewHolder> {

    /**
     * Each callback gets the adapter position captured when the row was bound, not the bean.
     */
    public interface OnItemClickListener {
        void OnClick(int position);
        void OnCopyClick(int position);

        void OnDeleteClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Read on every bind, so a change to the model shows only after rows are bound again.
     */
    private NATCModel mNATCModel;

    public NATCScheduleListAdapter(NATCModel NATCModel, List<NATCScheduleListBean> scheduleList) {
        super();
        mNATCModel = NATCModel;
        submitList(scheduleList);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }


    @Override
    public NATCScheduleListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.layout_natc_schedule_list_item,parent,false);
        return new ItemViewHolder(itemView);
    }


    public class ItemViewHolder extends BaseViewHolder<NATCScheduleListBean> {

        private ImageView iv_schedule_mode;
        private TextView tv_name;
        private TextView tv_time;
        private ImageView iv_heat;
        private ImageView iv_cool;
        private TextView tv_heat;
        private TextView tv_cool;
        private View rl_root;
        private View rl_delete;
        private ImageView iv_copy;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rl_root = itemView.findViewById(R.id.rl_root);
            this.rl_delete = itemView.findViewById(R.id.rl_delete);
            this.iv_schedule_mode = (ImageView)itemView.findViewById(R.id.iv_schedule_mode);
            this.iv_heat = (ImageView)itemView.findViewById(R.id.iv_heat);
            this.iv_cool = (ImageView) itemView.findViewById(R.id.iv_cool);
            this.iv_copy = (ImageView) itemView.findViewById(R.id.iv_copy);
            this.tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            this.tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            this.tv_heat = (TextView)itemView.findViewById(R.id.tv_heat);
            this.tv_cool = (TextView)itemView.findViewById(R.id.tv_cool);
        }

        @Override
        public void bindDataFully(NATCScheduleListBean bean, int position, int size) {

            // The listeners are replaced on each bind so they report the position of the bean now
            // shown; with no listener set, taps do nothing.
            rl_root.setOnClickListener(v->{
                if(onItemClickListener != null) {
                    onItemClickListener.OnClick(position);
                }
            });

            iv_copy.setOnClickListener(v -> {
                if(onItemClickListener != null) {
                    onItemClickListener.OnCopyClick(position);
                }
            });

            rl_delete.setOnClickListener(v -> {
                if(onItemClickListener != null) {
                    onItemClickListener.OnDeleteClick(position);
                }
            });

            // Only the exact names Home, Away and Sleep get their own icons; any other name,
            // including one that differs in case, gets the custom icon. A null name would throw
            // here.
            if (bean.getName().equals("Home")) {
                iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_home);
            } else if (bean.getName().equals("Away")) {
                iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_away);
            } else if (bean.getName().equals("Sleep")) {
                iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_sleep);
            } else {
                iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_custom);
            }

            tv_name.setText(bean.getName());

            // The model's 24-hour flag picks the clock style for the entry's hour and minute.
            String time = DateTimeFormatUtil.generateTimeLabel(bean.getHour(), bean.getMin(), mNATCModel.is24Hour());
            tv_time.setText(time);

            //双温区
            if(mNATCModel.isDualTempZone()) {
                // Mode 1 in a dual zone shows both setpoints: the heat views get the heat
                // temperature and the cool views get the cool temperature, each with its own icon.
                if(bean.getMode() == 1) {
                    tv_heat.setVisibility(View.VISIBLE);
                    iv_heat.setVisibility(View.VISIBLE);
                    tv_cool.setVisibility(View.VISIBLE);
                    iv_cool.setVisibility(View.VISIBLE);
                    iv_heat.setImageResource(R.drawable.natc_icon_mode_heat);
                    iv_cool.setImageResource(R.drawable.natc_icon_mode_cool);
                    tv_heat.setText(generateTempResult(bean.getHeatTemper()));
                    tv_cool.setText(generateTempResult(bean.getCoolTemper()));
                } else {
                    // Other modes use only the cool-side views as a single slot. The heat views
                    // are hidden with INVISIBLE, which keeps their space, so the slot stays where
                    // it was.
                    tv_cool.setVisibility(View.VISIBLE);
                    iv_cool.setVisibility(View.VISIBLE);
                    tv_heat.setVisibility(View.INVISIBLE);
                    iv_heat.setVisibility(View.INVISIBLE);
                    // Mode 2 shows the cool setpoint with the cool icon; mode 4 reuses the same
                    // slot for the heat setpoint with the heat icon.
                    switch (bean.getMode()) {
                        case 1:
                            tv_cool.setText(generateTempResult(bean.getHeatTemper()));
                            break;
                        case 2:
                            iv_cool.setImageResource(R.drawable.natc_icon_mode_cool);
                            tv_cool.setText(generateTempResult(bean.getCoolTemper()));
                            break;
                        case 4:
                            iv_cool.setImageResource(R.drawable.natc_icon_mode_heat);
                            tv_cool.setText(generateTempResult(bean.getHeatTemper()));
                            break;
                    }
                }
            } else { //单温区
                // A single zone always shows one slot. Here mode 1 uses the auto icon with the
                // heat temperature, so the same mode number gives two setpoints in a dual zone but
                // only one in a single zone.
                tv_cool.setVisibility(View.VISIBLE);
                iv_cool.setVisibility(View.VISIBLE);
                tv_heat.setVisibility(View.INVISIBLE);
                iv_heat.setVisibility(View.INVISIBLE);
                switch (bean.getMode()) {
                    case 1:
                        iv_cool.setImageResource(R.drawable.natc_icon_mode_auto);
                        tv_cool.setText(generateTempResult(bean.getHeatTemper()));
                        break;
                    case 2:
                        iv_cool.setImageResource(R.drawable.natc_icon_mode_cool);
                        tv_cool.setText(generateTempResult(bean.getCoolTemper()));
                        break;
                    case 4:
                        iv_cool.setImageResource(R.drawable.natc_icon_mode_heat);
                        tv_cool.setText(generateTempResult(bean.getHeatTemper()));
                        break;
                }
            }

        }


        @Override
        public void bindDiffData(NATCScheduleListBean bean, Bundle payloads, int position, int size) {

        }
    }

    /**
     * In Celsius mode the stored value first goes through natcFahrenheitCovertDisplayTemp for
     * display; the result is still a float. It is then formatted with one decimal if the model
     * allows half degrees, or with none otherwise. In the other unit the raw float is printed and
     * passed through stripTrailingZeros, with no conversion at all.
     */
    private String generateTempResult(float temp) {
        String result;
        if(mNATCModel.isCelsiusUnit()) {
            float tempInt = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(temp, mNATCModel.isCelsiusUnit());
            if (mNATCModel.isHaveHalfPoint()) {
                result = NumberFormatUtil.keep1Decimals(tempInt);
            } else {
                result = NumberFormatUtil.keep0Decimals(tempInt);
            }
        } else {
            // For ordinary values String.valueOf on a float always includes a decimal part, for
            // example 72.0f gives "72.0" and 72.5f gives "72.5", before stripTrailingZeros is
            // applied.
            result = NumberFormatUtil.stripTrailingZeros(String.valueOf(temp));
        }
        return result;
    }

}
