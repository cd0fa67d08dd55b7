/*
 * List adapter for region rows that shows each region's name, with a tinted check image only on
 * the row whose code matches the selected code. The selected code is plain state set from outside
 * and read at bind time, so a change appears only on rows bound afterwards or after a data-set
 * refresh.
 */
package com.branoro.air.ui.region;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

public class RegionAdapter extends BaseAdapter<RegionBean, RegionAdapter.ItemViewHolder> {

    /**
     * Resolved once, when the adapter is constructed, and reused for every row.
     */
    private int mSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.hook_selected_color);

    private String mSelectedRegionCode;

    public void setSelectedRegionCode(String regionCode) {
        mSelectedRegionCode = regionCode;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_region_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<RegionBean> {
        private TextView mText;

        private ImageView mSelectedView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.text);
            mSelectedView = itemView.findViewById(R.id.selected);
        }

        @Override
        public void bindDataFully(RegionBean data, int position, int count) {
            mText.setText(data.getName());
            // A null selected code matches no row here, because equals(null) is false; visibility
            // is set in both branches because row views are recycled.
            if(data.getRegionCode().equals(mSelectedRegionCode)){
                mSelectedView.setVisibility(View.VISIBLE);
            } else {
                mSelectedView.setVisibility(View.GONE);
            }
            // The tint is reapplied on every bind, whether or not the check is visible.
            mSelectedView.setColorFilter(mSelectedColor);
        }

        @Override
        public void bindDiffData(RegionBean data, Bundle diffPayload, int position, int count) {

        }
    }
}
