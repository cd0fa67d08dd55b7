/*
 * Binds a list of ZoneBean items to rows that show each zone's room name. One view holder type is
 * inflated from a fixed item layout, and each bind also writes the row's position back into the
 * bean.
 */
package com.branoro.air.ui.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.bean.ZoneBean;

public class TCEditZoneNameAdapter extends BaseAdapter<ZoneBean, TCEditZoneNameAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_edit_zone_name_item_layout, parent, false);

        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<ZoneBean> {
        private Context mContext;
        private TextView tv_name;
        private ConstraintLayout cl_root;

        public ItemViewHolder(View in) {
            super(in);
            mContext = in.getContext();
            tv_name = in.findViewById(R.id.tv_name);
            cl_root = in.findViewById(R.id.cl_root);
        }

        @Override
        public void bindDataFully(ZoneBean data, int position, int type) {
            tv_name.setText(data.roomName);
            // Stores the bound position on the bean itself, so the bean's recorded position
            // follows whichever row last displayed it. bindDiffData below is empty, so partial
            // updates leave the row unchanged.
            data.setAdapterPosition(position);
        }

        @Override
        public void bindDiffData(ZoneBean data, Bundle bundle, int position, int type) {

        }
    }


    public interface SelectChangedListener {
        void onChange();
    }

}
