/*
 * Binds ScheduleDayBean items into a recycler list in which each item is one checkbox.
 * onCreateViewHolder inflates the item layout, and bindDataFully copies the bean's label into the
 * checkbox text and its selected flag into the checked state.
 */
package com.branoro.air.ui.freshair.schedule.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.schedule.bean.ScheduleDayBean;

public class ScheduleDayAdapter extends BaseAdapter<ScheduleDayBean, ScheduleDayAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params resolve from
        // the parent while the RecyclerView itself attaches the view.
        View view = getLayoutInflater(parent).inflate(R.layout.widget_schedule_day_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<ScheduleDayBean> {

        private CheckBox mCb;

        public ItemViewHolder(View view) {
            super(view);
            mCb = view.findViewById(R.id.checkbox);
        }

        @Override
        public void bindDataFully(ScheduleDayBean data, int position, int pageOffset) {
            // Text and checked state are both set on every full bind, so a recycled holder never
            // shows the previous day's state.
            mCb.setText(data.getLabel());
            mCb.setChecked(data.isSelected());
        }

        @Override
        public void bindDiffData(ScheduleDayBean data, Bundle diff, int position, int pageOffset) {

        }

    }

}
