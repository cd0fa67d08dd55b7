/*
 * Shows weekday rows with a tick on the row whose bean index equals mSelectedIndex. The choice is
 * kept in the adapter rather than in the beans, and setSelectedIndex stores it and rebinds every
 * row so the old tick disappears and the new one appears. Payload binds do nothing, so the tick
 * changes only on full binds.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;

/**
 * The weekday list of the weekly disinfection setting: one weekday can be chosen; the chosen row shows a tick.
 */
public class WHWeekDayAdapter extends BaseAdapter<WHWeekDayBean, WHWeekDayAdapter.ItemViewHolder> {

    /**
     * No bean built with a weekday index 0..6 has -1, so no row is ticked until setSelectedIndex
     * is called.
     */
    private int mSelectedIndex = -1;

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        // A full refresh is used because two rows change at once; moving the choice from 2 to 5
        // must hide the tick on row 2 and show it on row 5.
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.item_wh_weekday_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    class ItemViewHolder extends BaseViewHolder<WHWeekDayBean> {
        private TextView mName;
        private ImageView mSelected;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mSelected = itemView.findViewById(R.id.selected);
        }

        @Override
        public void bindDataFully(WHWeekDayBean data, int position, int payloadSize) {
            mName.setText(data.getName());
            // The bean's own index is compared, not the list position, so the tick follows the
            // weekday wherever its row sits; INVISIBLE keeps the tick's space so the names stay
            // aligned.
            mSelected.setVisibility(data.getIndex() == mSelectedIndex ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void bindDiffData(WHWeekDayBean data, Bundle payloadData, int position, int payloadSize) {

        }
    }
}
