/*
 * Binds OptionBean items into rows made of an icon, a label and a divider. The shared BaseAdapter
 * creates holders through onCreateViewHolder, and each holder draws its row in bindDataFully. The
 * bean's enable flag picks the icon.
 */
package com.branoro.air.ui.version4.activity.air.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;

public class AirFreshAirAdapter extends BaseAdapter<OptionBean,AirFreshAirAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_air_freshair_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<OptionBean>{
        private ImageView mIcon;
        private TextView mLabel;
        private View mDivider;
        public ItemViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.img);
            mLabel = itemView.findViewById(R.id.label);
            mDivider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bindDataFully(OptionBean dataBean, int position, int itemViewCount) {
            mLabel.setText(dataBean.getName());
            // The bean carries both icon resources, and only the one matching the current flag is
            // shown, so flipping the flag and rebinding switches the image.
            if (dataBean.isEnable()){
                mIcon.setImageResource(dataBean.getEnableImgRes());
            }else {
                mIcon.setImageResource(dataBean.getDisableImgRes());
            }

            // Hides the divider under the final row only. With itemViewCount 3, position 2 gets
            // GONE while 0 and 1 stay VISIBLE. The else branch restores recycled views that were
            // once last.
            if (position ==itemViewCount -1){
                mDivider.setVisibility(View.GONE);
            }else {
                mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindDiffData(OptionBean dataBean, Bundle payloads, int position, int itemViewCount) {

        }
    }
}
