/*
 * Binds comfort presets into list rows, each showing a name, a built-in or custom icon area, and
 * one or two mode icons with setpoints. The NATCModel given to the constructor is read on every
 * bind: it decides whether a row uses the dual heat/cool layout, and how generateTempResult
 * formats each temperature. Row taps go to an optional OnItemClickListener along with the row's
 * position. Views are reused between rows, so bindDataFully sets every visibility it can change
 * before applying the current bean.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.northamerica.bean.NATCComfortPresetsListBean;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.NumberFormatUtil;

import java.util.List;

public class NATCComfortPresetsAdapter extends BaseAdapter<NATCComfortPresetsListBean, NATCComfortPresetsAdapter.ItemViewHolder> {

    /**
     * Read on every bind: isDualTempZone picks the layout branch, and isCelsiusUnit and
     * isHaveHalfPoint drive number formatting.
     */
    private NATCModel mNATCModel;

    public NATCComfortPresetsAdapter(NATCModel natcModel, List<NATCComfortPresetsListBean> data){
        this.mNATCModel = natcModel;
        submitList(data);
    }
    /**
     * Optional. Rows check it for null at click time, so it can be set or replaced after the
     * adapter is created.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnClick(int position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = getLayoutInflater(parent).inflate(R.layout.layout_natc_comfort_presets_list_item, parent, false);

        return new ItemViewHolder(inflate);
    }

    public class ItemViewHolder extends BaseViewHolder<NATCComfortPresetsListBean> {

        private View rl_root;
        private LinearLayoutCompat ll_mould;
        private ConstraintLayout cl_custom;
        private ImageView iv_schedule_mode;
        private TextView tv_name;
        private TextView tv_remark;
        private ImageView iv_heat;
        private ImageView iv_cool;
        private TextView tv_heat;
        private TextView tv_cool;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_root = itemView.findViewById(R.id.rl_root);
            ll_mould = itemView.findViewById(R.id.ll_mould);
            cl_custom = itemView.findViewById(R.id.cl_custom);
            iv_schedule_mode = itemView.findViewById(R.id.iv_schedule_mode);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            iv_heat = itemView.findViewById(R.id.iv_heat);
            iv_cool = itemView.findViewById(R.id.iv_cool);
            tv_heat = itemView.findViewById(R.id.tv_heat);
            tv_cool = itemView.findViewById(R.id.tv_cool);
        }

        @Override
        public void bindDataFully(NATCComfortPresetsListBean bean, int position, int count) {

            // The lambda captures this bind's position, and a new listener is set on each bind, so
            // a reused view reports its current row.
            rl_root.setOnClickListener(view -> { if(onItemClickListener != null){ onItemClickListener.OnClick(position); } });

            tv_name.setText(bean.getName());
            // Starts from the built-in preset area. Only an unmatched name switches to the custom
            // area below, so a recycled custom row is reset here.
            ll_mould.setVisibility(View.VISIBLE);
            cl_custom.setVisibility(View.GONE);

            String name = bean.getName();

            // Matching is exact and case-sensitive: "Home", "Away" and "Sleep" each get an image,
            // while any other name, e.g. "home", gets the custom layout.
            if(name.equals("Home")){
                iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_home);
            }else if(name.equals("Away")){
                iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_away);
            }else if(name.equals("Sleep")){
                iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_sleep);
            }else{
                ll_mould.setVisibility(View.GONE);
                cl_custom.setVisibility(View.VISIBLE);
            }

            // Dual-zone presets in mode 1 show heat and cool setpoints side by side. Every other
            // case shows one setpoint in the cool slot and makes the heat slot INVISIBLE, which
            // still reserves its space.
            if(mNATCModel.isDualTempZone()){
                if(bean.getMode() == 1){
                    tv_heat.setVisibility(View.VISIBLE);
                    iv_heat.setVisibility(View.VISIBLE);
                    tv_cool.setVisibility(View.VISIBLE);
                    iv_cool.setVisibility(View.VISIBLE);
                    iv_heat.setImageResource(R.drawable.natc_icon_mode_heat);
                    iv_cool.setImageResource(R.drawable.natc_icon_mode_cool);
                    tv_heat.setText(generateTempResult(bean.getHeatTemper()));
                    tv_cool.setText(generateTempResult(bean.getCoolTemper()));
                }else{
                    tv_cool.setVisibility(View.VISIBLE);
                    iv_cool.setVisibility(View.VISIBLE);
                    tv_heat.setVisibility(View.INVISIBLE);
                    iv_heat.setVisibility(View.INVISIBLE);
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
            }else{
                tv_cool.setVisibility(View.VISIBLE);
                iv_cool.setVisibility(View.VISIBLE);
                tv_heat.setVisibility(View.INVISIBLE);
                iv_heat.setVisibility(View.INVISIBLE);
                // Single-zone mapping: mode 1 shows the auto icon with the heat setpoint, 2 the
                // cool icon with the cool setpoint, and 4 the heat icon with the heat setpoint.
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

            // Reset here because rows are recycled. This check runs after the layout branches, so
            // for mode 255 its INVISIBLE settings override the VISIBLE ones set above.
            tv_remark.setVisibility(View.GONE);
            if(bean.getMode() == 255){
                tv_remark.setVisibility(View.VISIBLE);
                tv_heat.setVisibility(View.INVISIBLE);
                iv_heat.setVisibility(View.INVISIBLE);
                tv_cool.setVisibility(View.INVISIBLE);
                iv_cool.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void bindDiffData(NATCComfortPresetsListBean bean, Bundle diff, int position, int count) {

        }
    }

    /**
     * In Celsius the value first goes through ZoneTemperatureUtil with the unit flag. It then
     * shows one decimal when the model has half points and none otherwise. In the other unit the
     * float's string form, e.g. "72.0", goes to stripTrailingZeros.
     */
    private String generateTempResult(float temper) {
        String result;
        if (mNATCModel.isCelsiusUnit()) {
            float natcFahrenheitCovertDisplayTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(temper, mNATCModel.isCelsiusUnit());
            if (mNATCModel.isHaveHalfPoint()) {
                result = NumberFormatUtil.keep1Decimals(natcFahrenheitCovertDisplayTemp);
            } else {
                result = NumberFormatUtil.keep0Decimals(natcFahrenheitCovertDisplayTemp);
            }
        } else {
            // 小数
            result = NumberFormatUtil.stripTrailingZeros(String.valueOf(temper));
        }
        return result;
    }

}
