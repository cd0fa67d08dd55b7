/*
 * Binds OptionBean items into list rows showing the item's name, a selected mark and a divider
 * line. onCreateViewHolder inflates the row layout and wraps it in an ItemViewHolder, and
 * bindDataFully then fills that row from the item, its index and the list size. bindDiffData does
 * nothing, so only full binds change a row.
 */
package com.branoro.air.ui.capacity.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.capacity.bean.OptionBean;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;

public class OptionAdapter extends BaseAdapter<OptionBean,OptionAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=getLayoutInflater(parent).inflate(R.layout.widget_capacity_option_item_layout,parent,false);
        return new ItemViewHolder(view);
    }

    /**
     * Keeps references to the row's label, selected mark and divider so binding needs no repeated
     * view lookups.
     */
    public class ItemViewHolder extends BaseViewHolder<OptionBean>{
        private TextView mLabel;
        private ImageView mSelectedFlag;
        private View mDivider;

        public ItemViewHolder(View view) {
            super(view);
            mLabel=(TextView) view.findViewById(R.id.label);
            mSelectedFlag=(ImageView) view.findViewById(R.id.selectedFlag);
            mDivider=view.findViewById(R.id.divider);
        }

        @Override
        public void bindDataFully(OptionBean item, int index, int size) {
            mLabel.setText(item.getName());
            // Both branches set visibility explicitly, so a reused row never keeps the mark from
            // an earlier item.
            if (item.isSelected()){
                mSelectedFlag.setVisibility(View.VISIBLE);
            }else {
                mSelectedFlag.setVisibility(View.GONE);
            }
            // Only the last row, at index size - 1, hides its divider; a one-item list has no
            // divider at all.
            if(index==size-1){
                mDivider.setVisibility(View.GONE);
            }else {
                mDivider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Left empty, so partial updates given as a Bundle change nothing in the row.
         */
        @Override
        public void bindDiffData(OptionBean item, Bundle bundle, int index, int size) {

        }
    }
}
