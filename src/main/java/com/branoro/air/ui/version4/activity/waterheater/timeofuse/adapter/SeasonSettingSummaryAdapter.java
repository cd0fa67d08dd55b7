/*
 * Binds the cells of the time-of-use summary grid. Each OptionBean supplies a label and an icon,
 * and the icon comes from the enable or the disable image depending on isEnable.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;

public class SeasonSettingSummaryAdapter extends BaseAdapter<OptionBean, SeasonSettingSummaryAdapter.ItemViewHolder> {
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_wh_season_setting_summary_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<OptionBean> {

        private ImageView mIcon;
        private TextView mLabel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.img);
            mLabel = (TextView) itemView.findViewById(R.id.label);
        }

        @Override
        public void bindDataFully(OptionBean data, int position, int itemCount) {
            // Converting to String makes setText show the int's digits instead of looking the
            // value up as a string resource.
            mLabel.setText(String.valueOf(data.getFlagRes()));

            // Only the icon reflects the enabled state; the label text is the same either way.
            if (data.isEnable()) {
                mIcon.setImageResource(data.getEnableImgRes());

            } else {
                mIcon.setImageResource(data.getDisableImgRes());
            }
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle diffBundle, int position, int itemCount) {

        }
    }
}
