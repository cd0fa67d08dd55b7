/*
 * Screen for a single day's schedules, hosting a ScheduleListFragment that is declared in its
 * layout. initBar paints the status bar and action bar white and sets the back icon, title and add
 * icon. initView gives the bottom panel a white background with rounded top corners, finds the
 * fragment and routes panel clicks to onClick. loadData has an empty body.
 */
package com.branoro.air.ui.freshair.schedule.list;

import android.view.View;
import android.widget.RelativeLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.freshair.schedule.fragment.ScheduleListFragment;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.util.ContextUtil;

public class ScheduleDayListActivity extends JBaseActivity {

    private ScheduleListFragment mScheduleListFragment;
    private View mBottomLayout;

    @Override
    public int setLayout() {
        return R.layout.schedule_activity_day_list_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        // The cast requires the action_bar view in this layout to be a RelativeLayout, otherwise a
        // ClassCastException is thrown here.
        RelativeLayout ActionBarLayout = (RelativeLayout) findViewById(R.id.action_bar);
        ActionBarLayout.setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTopLeft(true, R.drawable.icon_back_);
        initTitle(getResources().getString(R.string.schedule_day), getResources().getColor(R.color.black));
        initTopRight(true, 0, R.drawable.icon_add_black);
    }

    @Override
    public void initView() {

        mBottomLayout = findViewById(R.id.frameLayout);

        // 创建半屏背景相关
        new ViewShapeUtil
                .Builder(ContextUtil.getApplicationContext())
                .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white))
                .setAroundRadius(32, 32, 0, 0)
                .show(mBottomLayout);


        // The fragment comes from the layout, so it is looked up by id rather than created; the
        // cast fails if that id holds another fragment type.
        mScheduleListFragment = (ScheduleListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        mBottomLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both cases have empty bodies, so every click is handled only by the base class call
        // above.
        switch (v.getId()) {
            case R.id.switch_btn:
                break;
            case R.id.layout_top_right_icon:

                break;
        }
    }
}
