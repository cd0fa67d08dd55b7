/*
 * Renders each row of the fresh-air mode picker: every FreshAirModeBean becomes one row whose
 * label, icon, text colour and arrow depend on the bean's mode number and isSelected flag. The
 * adapter inflates a row and wraps it in the inner holder, and the holder does all binding in
 * bindDataFully, reading the adapter's colour fields and item count. The list owner sets
 * isSelected and asks for a rebind; the holder keeps no selection of its own.
 */
package com.branoro.air.ui.freshair.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.freshair.bean.FreshAirModeBean;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

public class FreshAirModeListDialogAdapter extends BaseAdapter<FreshAirModeBean, FreshAirModeListDialogAdapter.ItemViewHolder> {

    /**
     * Both colours are resolved once, from the application context, when the adapter is
     * constructed; the first tints the chosen row's label, the second every other row.
     */
    private int mSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.fresh_air_mode_select_text_color);
    private int mUnSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.black);

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent still
        // supplies layout params.
        View itemView = getLayoutInflater(parent).inflate(R.layout.widget_fresh_air_mode_list_dialog_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Non-static inner class, so binding can read the adapter's colour fields and getItemCount.
     */
    public class ItemViewHolder extends BaseViewHolder<FreshAirModeBean> {


        private TextView tv_name;
        private ImageView iv_icon;
        private ImageView iv_arrow;
        private View v_divider;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every rebind of a recycled row.
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            v_divider = itemView.findViewById(R.id.v_divider);
        }

        @Override
        public void bindDataFully(FreshAirModeBean itemData, int position, int partialFresh) {
            // Both branches pick the same label for a mode and differ only in the icon variant
            // (_sel or _nor), text colour and arrow visibility.
            if (itemData.isSelected) {
                //点击了
                if (itemData.mode == 1) {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.Normal));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_normal_sel);
                } else if (itemData.mode == 2) {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.pressure_add));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_pressure_add_sel);
                } else if (itemData.mode == 3) {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.pressure_min));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_pressure_min_sel);
                } else {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.auto_));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_auto_sel);
                }
                tv_name.setTextColor(mSelectedColor);
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                //未点击
                if (itemData.mode == 1) {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.Normal));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_normal_nor);
                } else if (itemData.mode == 2) {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.pressure_add));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_pressure_add_nor);
                } else if (itemData.mode == 3) {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.pressure_min));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_pressure_min_nor);
                } else {
                    tv_name.setText(itemView.getContext().getResources().getString(R.string.auto_));
                    iv_icon.setBackgroundResource(R.drawable.fresh_air_device_control_mode_auto_nor);
                }
                tv_name.setTextColor(mUnSelectedColor);
                iv_arrow.setVisibility(View.GONE);
            }

            // Hides the divider under the final row only: with four rows, position 3 equals
            // getItemCount() - 1 and loses it, while positions 0 to 2 keep it. Both branches set
            // visibility because holders are recycled.
            if (position == (getItemCount() - 1)) {
                //最后一个
                v_divider.setVisibility(View.GONE);
            } else {
                v_divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindDiffData(FreshAirModeBean oldItem, Bundle payload, int position, int partialFresh) {

        }
    }
}
