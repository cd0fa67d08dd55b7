/*
 * Lists the seven weekdays and opens WHScheduleListActivity for the tapped day, passing the row
 * position as the weekday index.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.version4.activity.JBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WHScheduleMainActivity extends JBaseActivity {
    private BaseRecyclerView mRecyclerView;
    private WHScheduleWeekDayAdapter mWHWeekDayAdapter;
    private List<WHWeekDayBean> mAdapterData;
    private String[] mWeekDays;

    @Override
    public int setLayout() {
        return R.layout.activity_schedule_main_layout;
    }

    @Override
    public void loadData() {
        mWeekDays = getResources().getStringArray(R.array.week_day);

        mAdapterData = new ArrayList<>();
        // Exactly seven rows are built, so the week_day array needs at least seven entries or this
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 7; i++) {
            WHWeekDayBean weekDayBean = new WHWeekDayBean(i, mWeekDays[i]);
            mAdapterData.add(weekDayBean);
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.wh_label_schedule);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mWHWeekDayAdapter = new WHScheduleWeekDayAdapter();
        mWHWeekDayAdapter.submitList(mAdapterData);
        mRecyclerView.setAdapter(mWHWeekDayAdapter);
        mRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_edf4ff, 12));
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Row position equals weekday index because rows are added in array order, e.g.
                // the third row opens index 2 and the list page titles itself with mWeekDays[2].
                gotoWeekdayList(position);
            }
        });
    }

    private void gotoWeekdayList(int position) {
        Intent intent = new Intent(this, WHScheduleListActivity.class);
        intent.putExtra(WHScheduleListActivity.INDEX_KEY, position);
        navigate(intent);
    }
}
