/*
 * Adapter for a list of ZoneBean rows, each showing its zone id and a tick when that id equals the
 * stored selected code; full and partial binds draw a row the same way.
 */
package com.branoro.air.ui.timezonelist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.oemserver.deviceconfig.bean.ZoneBean;

/**
 * 时区列表：每行一个时区 id，当前选中的时区带勾
 */
public class TimeZoneAdapter extends BaseAdapter<ZoneBean, TimeZoneAdapter.ItemViewHolder> {

    /**
     * Compared against each row's id; null or an unmatched value leaves every tick hidden.
     */
    private String mSelectedRegionCode;

    /** The zone id shown as chosen. */
    public void setSelectedRegionCode(String selectedRegionCode) {
        // Only stores the value; rows already on screen keep their old tick until they are
        // rebound.
        mSelectedRegionCode = selectedRegionCode;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.item_time_zone_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<ZoneBean> {

        private final TextView mName;
        private final ImageView mSelected;

        ItemViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_time_zone);
            mSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

        @Override
        public void bindDataFully(ZoneBean model, int position, int type) {
            mName.setText(model.getId());
            // The null check skips rows without an id; INVISIBLE rather than GONE keeps the tick's
            // space, so the row's layout does not shift.
            mSelected.setVisibility(model.getId() != null && model.getId().equals(mSelectedRegionCode) ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void bindDiffData(ZoneBean model, Bundle payLoad, int position, int type) {
            // The payload is ignored, so a partial change redraws the whole row.
            bindDataFully(model, position, type);
        }
    }
}
