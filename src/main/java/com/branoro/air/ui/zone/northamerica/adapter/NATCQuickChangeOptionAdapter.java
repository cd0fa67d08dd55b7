/*
 * Renders quick-change presets as rows with a name-based icon, the preset name, a selected mark,
 * and one or two mode-and-setpoint slots. Each bean's own isHasDualTempZone flag picks the dual or
 * single-slot layout. generateTempResult formats every setpoint using this adapter's unit and
 * half-point flags. Each bind sets the visibility of both slots and of the selected mark, so
 * recycled rows don't keep another row's layout.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;

public class NATCQuickChangeOptionAdapter extends BaseAdapter<PresetBean, NATCQuickChangeOptionAdapter.ItemViewHolder> {

    /**
     * Formatting flags read by generateTempResult. They start as Celsius without half points.
     */
    private boolean mIsSupportHalfPoint = false;
    private boolean mIsCelsiusUnit = true;
    private Context mContext;

    public NATCQuickChangeOptionAdapter() {
        mContext = ContextUtil.getApplicationContext();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = getLayoutInflater(parent).inflate(R.layout.natc_widget_quick_change_option_item_layout, parent, false);
        return new ItemViewHolder(inflate);
    }

    public class ItemViewHolder extends BaseViewHolder<PresetBean> {

        private ImageView mIcon;
        private TextView mLabel;

        private View mFirstLayout;
        private ImageView mFirstMode;
        private TextView mFirstTemp;

        private View mSecondLayout;
        private ImageView mSecondMode;
        private TextView mSecondTemp;

        private ImageView mSelectedFlag;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.img);
            mLabel = itemView.findViewById(R.id.label);

            mFirstLayout = itemView.findViewById(R.id.firstLayout);
            mFirstMode = itemView.findViewById(R.id.firstMode);
            mFirstTemp = itemView.findViewById(R.id.firstTemp);

            mSecondLayout = itemView.findViewById(R.id.secondLayout);
            mSecondMode = itemView.findViewById(R.id.secondMode);
            mSecondTemp = itemView.findViewById(R.id.secondTemp);

            mSelectedFlag = itemView.findViewById(R.id.selected);
        }

        @Override
        public void bindDataFully(PresetBean bean, int position, int count) {
            // This image is always replaced below, because each name branch sets its own icon.
            mIcon.setImageResource(bean.getImgRes());

            // The literal is the receiver of equals, so a null name does not throw. It falls
            // through to the custom icon like any other unmatched name.
            if ("Home".equals(bean.getName())) {
                mIcon.setImageResource(R.drawable.natc_icon_home);
            } else if ("Away".equals(bean.getName())) {
                mIcon.setImageResource(R.drawable.natc_icon_away);
            } else if ("Sleep".equals(bean.getName())) {
                mIcon.setImageResource(R.drawable.natc_icon_sleep);
            } else {
                mIcon.setImageResource(R.drawable.natc_schedule_mode_custom);
            }

            mLabel.setText(bean.getName());

            if (bean.isSelected()) {
                mSelectedFlag.setVisibility(View.VISIBLE);
            } else {
                mSelectedFlag.setVisibility(View.GONE);
            }

            if (bean.isHasDualTempZone()) {
                // 自动模式，显示第一个制冷和第二个制热
                if (bean.getMode() == 1) {
                    mFirstLayout.setVisibility(View.VISIBLE);
                    mSecondLayout.setVisibility(View.VISIBLE);

                    mFirstMode.setImageResource(R.drawable.natc_icon_mode_cool);
                    mSecondMode.setImageResource(R.drawable.natc_icon_mode_heat);

                    mFirstTemp.setText(generateTempResult(bean.getTempSetCool()));
                    mSecondTemp.setText(generateTempResult(bean.getTempSetHeat()));
                } else {
                    // Dual-zone presets in a single mode use only the first slot: mode 2 shows the
                    // cool setpoint and mode 4 the heat setpoint.
                    mFirstLayout.setVisibility(View.VISIBLE);
                    mSecondLayout.setVisibility(View.GONE);
                    switch (bean.getMode()) {
                        case 2:
                            mFirstMode.setImageResource(R.drawable.natc_icon_mode_cool);
                            mFirstTemp.setText(generateTempResult(bean.getTempSetCool()));
                            break;
                        case 4:
                            mFirstMode.setImageResource(R.drawable.natc_icon_mode_heat);
                            mFirstTemp.setText(generateTempResult(bean.getTempSetHeat()));
                            break;
                    }

                }
            } else {
                mFirstLayout.setVisibility(View.VISIBLE);
                mSecondLayout.setVisibility(View.GONE);
                // Without a dual zone the setpoint comes from getTempSet, called with true for
                // modes 1 and 4 and with false for mode 2. For example, mode 2 shows the cool icon
                // beside getTempSet(false).
                switch (bean.getMode()) {
                    case 1:
                        mFirstMode.setImageResource(R.drawable.natc_icon_mode_auto);
                        mFirstTemp.setText(generateTempResult(bean.getTempSet(true)));
                        break;
                    case 2:
                        mFirstMode.setImageResource(R.drawable.natc_icon_mode_cool);
                        mFirstTemp.setText(generateTempResult(bean.getTempSet(false)));
                        break;
                    case 4:
                        mFirstMode.setImageResource(R.drawable.natc_icon_mode_heat);
                        mFirstTemp.setText(generateTempResult(bean.getTempSet(true)));
                        break;
                }

            }
        }

        @Override
        public void bindDiffData(PresetBean data, Bundle diff, int position, int count) {

        }
    }

    /**
     * In Celsius the value shows one decimal when half points are supported and none otherwise. In
     * the other unit the float's string form, e.g. "72.5", goes to stripTrailingZeros. No unit
     * conversion is applied first. With the initial flags, keep0Decimals is the branch taken.
     */
    private String generateTempResult(float temp) {
        String result;
        if (mIsCelsiusUnit) {
            // 是否支持0.5
            if (mIsSupportHalfPoint) {
                result = NumberFormatUtil.keep1Decimals(temp);
            } else {
                result = NumberFormatUtil.keep0Decimals(temp);
            }
        } else {
            // 小数
            result = NumberFormatUtil.stripTrailingZeros(String.valueOf(temp));
        }

        return result;
    }
}
