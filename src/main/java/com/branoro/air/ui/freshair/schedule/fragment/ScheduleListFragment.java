/*
 * Shows a swipeable list of schedule rows inside a status view. The root view is inflated once and
 * kept, and initView then builds everything on it. A status view is attached to the container with
 * an empty-state layout. An adapter receives three default-constructed ScheduleBean items. Each
 * row gets one swipe menu with a single delete item, and tapping that item shows a toast before
 * the menu closes.
 */
package com.branoro.air.ui.freshair.schedule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.freshair.schedule.adapter.ScheduleAdapter;
import com.branoro.air.ui.freshair.schedule.bean.ScheduleBean;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenu;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenuCreator;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenuItem;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListFragment extends JBaseFragment {
    private StatusView mStatusView;
    private ScheduleAdapter mScheduleAdapter;
    private SwipeMenuListView mListView;
    private View mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation happens only when no root view is held yet, so a fragment whose view is
        // created again reuses the same root. initView still runs on every call and rebuilds the
        // status view, adapter and listeners.
        if (getRtView() == null) {
            setRtView(inflater.inflate(R.layout.fragment_schedule_list, container, false));
        }

        initView();
        return getRtView();
    }

    @Override
    public void initView() {
        super.initView();

        final View rtView = getRtView();
        // Guards the case where the base class hands back no root view; nothing below can run
        // without it.
        if (rtView == null) return;

        mContainer = rtView.findViewById(R.id.container);

        mStatusView = new StatusView(requireContext());
        mStatusView.showAt(mContainer);
        mStatusView.setEmptyView(R.layout.widget_schedule_empty_layout);

        // The adapter is fed three default-constructed beans, so the list always shows exactly
        // three rows here.
        List<ScheduleBean> scheduleBeanList = new ArrayList<>();
        scheduleBeanList.add(new ScheduleBean());
        scheduleBeanList.add(new ScheduleBean());
        scheduleBeanList.add(new ScheduleBean());

        mScheduleAdapter = new ScheduleAdapter(requireContext(), scheduleBeanList);
        mStatusView.react(-1);
        mStatusView.react(1);

        mListView = rtView.findViewById(R.id.smlv_schedule_list);


        // The creator is invoked per menu and adds exactly one item, so that item always has index
        // 0 in the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext());
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(requireContext().getResources().getColor(R.color.white));
                deleteItem.setTitleSize(16);
                deleteItem.setBackground(R.drawable.widget_schedule_swipe_left_delete_bg);
                // The item width is given as 68 dp and converted to pixels for the current screen
                // density.
                deleteItem.setWidth(DensityUtil.dip2px(requireContext(), 68));
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        // listen for menu item clicks
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only index the creator produces, so every tap on the delete item
                // lands in this case.
                switch (index) {
                    case 0:
                        ToastUtil.show(requireContext(), "test");
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        mListView.setSwipeDirection(1);
        mListView.setCloseInterpolator(new DecelerateInterpolator());
        // The adapter is attached after the menu creator and click listener are set, so rows are
        // created with their swipe menu already configured.
        mListView.setAdapter(mScheduleAdapter);
    }
}
