/*
 * Shows ScheduleDayBean entries as labelled checkboxes. Ticking a box stores the choice on its
 * bean, found through the checkbox tag, then calls the optional listener with no argument, so the
 * host reads the beans back to learn the current selection.
 */
package com.branoro.air.ui.schedule.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.schedule.bean.ScheduleDayBean;

public class ScheduleDayAdapter extends BaseAdapter<ScheduleDayBean, ScheduleDayAdapter.ItemViewHolder> {
    private ScheduleDaySelectedChangeListener listener;

    public void setListener(ScheduleDaySelectedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.newer_widget_schedule_day_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    public interface ScheduleDaySelectedChangeListener {
        void onSelectedChange();
    }

    /**
     * One handler for all rows; a tag that is not a ScheduleDayBean is ignored, so nothing is
     * stored and the listener is not told.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() != null && buttonView.getTag() instanceof ScheduleDayBean) {
                ((ScheduleDayBean) buttonView.getTag()).setSelected(isChecked);
                if (listener != null) {
                    listener.onSelectedChange();
                }
            }
        }
    };

    public class ItemViewHolder extends BaseViewHolder<ScheduleDayBean> {
        private CheckBox mCb;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCb = itemView.findViewById(R.id.checkbox);
        }

        @Override
        public void bindDataFully(ScheduleDayBean data, int position, int itemCount) {
            mCb.setTag(data);
            // Detached before setChecked so restoring the bean's saved state does not fire
            // onSelectedChange; it is attached again afterwards for user taps.
            mCb.setOnCheckedChangeListener(null);
            mCb.setText(data.getLabel());
            mCb.setChecked(data.isSelected());
            mCb.setOnCheckedChangeListener(checkedChangeListener);
        }

        @Override
        public void bindDiffData(ScheduleDayBean data, Bundle bundle, int position, int itemCount) {

        }
    }
}
