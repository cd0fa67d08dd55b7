/*
 * Fills a list with one row per WHWeekDayBean through the project's BaseAdapter:
 * onCreateViewHolder inflates the row layout and ItemViewHolder writes the day's name into it.
 * Only full binds touch the row, so a partial (payload) bind leaves the shown name unchanged.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;

/**
 * The weekday list of the schedule entry page: one row per weekday, tapping opens that day's schedules.
 */
public class WHScheduleWeekDayAdapter extends BaseAdapter<WHWeekDayBean, WHScheduleWeekDayAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the list
        // while leaving the list to attach the row itself.
        View itemView = getLayoutInflater(parent).inflate(R.layout.item_wh_schedule_weekday_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    class ItemViewHolder extends BaseViewHolder<WHWeekDayBean> {
        private TextView mName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
        }

        @Override
        public void bindDataFully(WHWeekDayBean data, int position, int payloadSize) {
            mName.setText(data.getName());
        }

        @Override
        public void bindDiffData(WHWeekDayBean data, Bundle payloadData, int position, int payloadSize) {

        }
    }
}
