/*
 * Binds month rows for the season settings list. Each OptionBean gives a month name and a badge.
 * An enabled item shows Season 1 or Season 2, chosen by its enable image resource, on a matching
 * rounded background. A disabled item shows "- -" on its disable background. The divider is hidden
 * under the last row.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;

public class SeasonSettingDetailAdapter extends BaseAdapter<OptionBean, SeasonSettingDetailAdapter.ItemViewHolder> {
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_wh_season_setting_detail_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<OptionBean> {
        private TextView mLabel;
        private TextView mSettingLabel;
        private View mDivider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mLabel = (TextView) itemView.findViewById(R.id.monthLabel);
            mSettingLabel = (TextView) itemView.findViewById(R.id.settingLabel);
            mDivider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bindDataFully(OptionBean data, int position, int itemCount) {
            mLabel.setText(data.getName());

            if (data.isEnable()) {
                // The season is decided by comparing the enable image with the season 1
                // background; any other enabled image is shown as Season 2.
                if (data.getEnableImgRes() == R.drawable.shape_wh_season1_bg) {
                    mSettingLabel.setBackgroundResource(R.drawable.shape_wh_season1_corner4_bg);
                    mSettingLabel.setText(R.string.Season_1);

                } else {
                    mSettingLabel.setBackgroundResource(R.drawable.shape_wh_season2_corner4_bg);
                    mSettingLabel.setText(R.string.Season_2);
                }

            } else {
                mSettingLabel.setBackgroundResource(data.getDisableImgRes());
                mSettingLabel.setText("- -");
            }

            // With itemCount 12, only position 11 hides its divider; a single-item list hides it
            // at position 0.
            if (position == itemCount - 1) {
                mDivider.setVisibility(View.GONE);

            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle diffBundle, int position, int itemCount) {

        }
    }
}
