/*
 * Schedule screen for a week, pairing a row of weekday tabs with a pager of seven
 * ScheduleListFragment pages. initView finds the tab layout, pager and bottom panel, gives the
 * panel rounded top corners, then builds the tabs before the pager. The tabs and pager are linked
 * both ways. Selecting a tab moves the pager through ViewPagerOnTabSelectedListener, and a page
 * change selects the matching tab in onPageSelected. The pager is set with
 * setCanPageScroll(false), so moving between days is driven through the tabs.
 */
package com.branoro.air.ui.freshair.schedule.list;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branoro.air.ui.R;
import com.branoro.air.ui.adapter.FragmentPagerAdapterOfMideaActivity;
import com.branoro.air.ui.freshair.schedule.fragment.ScheduleListFragment;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.uikit.tab.UikitTabLayout;
import com.branoro.basic.uikit.tab.UikitTabView;
import com.branoro.basic.uikit.viewpager.UikitViewPager;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class ScheduleWeekListActivity extends JBaseActivity {

    private UikitTabLayout mUikitTabLayout;
    private UikitViewPager mUikitViewPager;
    private View mBottomLayout;

    @Override
    public int setLayout() {
        return R.layout.schedule_activity_week_list_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        RelativeLayout ActionBarLayout = (RelativeLayout) findViewById(R.id.action_bar);
        ActionBarLayout.setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTopLeft(true, R.drawable.icon_back_);
        initTitle(getResources().getString(R.string.schedule_week), getResources().getColor(R.color.black));
        initTopRight(true, 0, R.drawable.icon_add_black);
    }

    @Override
    public void initView() {

        mUikitTabLayout = findViewById(R.id.tabLayout);
        mUikitViewPager = findViewById(R.id.viewPager);
        mBottomLayout = findViewById(R.id.frameLayout);

        // 创建半屏背景相关
        new ViewShapeUtil
                .Builder(ContextUtil.getApplicationContext())
                .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white))
                .setAroundRadius(32, 32, 0, 0)
                .show(mBottomLayout);

        // The tabs must be built first, because their selection listener holds the pager found
        // just above; the pager's adapter is attached afterwards in setupViewPager.
        setupTabLayout();
        setupViewPager();

        mBottomLayout.setOnClickListener(this);
    }

    private void setupTabLayout() {
        // One tab is created per entry in this string array, while the pager always has seven
        // pages. The array therefore needs at least seven entries, or getTabAt returns null for
        // higher page positions.
        String[] weekTabText = getResources().getStringArray(R.array.week_day_abbreviation);
        // The indicator is 24 dp wide and 3 dp tall, anchored to the bottom centre of each tab.
        // The same LayoutParams object is passed to every tab's indicator.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) UnitHelper.dp2px(this, 24), (int) UnitHelper.dp2px(this, 3));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        for (String tabText : weekTabText) {
            UikitTabView tabView = new UikitTabView(this);
            tabView.setText(tabText);
            tabView.getTabText().setTextColor(getResources().getColorStateList(R.drawable.schedule_selector_tabview_text_color));
            tabView.getIndicator().setBackgroundResource(R.drawable.schedule_selector_tabview_indicator_bg);
            tabView.getIndicator().setLayoutParams(layoutParams);
            mUikitTabLayout.addTab(tabView);
        }

        // When a tab is selected, the pager moves to the page at that tab's position.
        mUikitTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mUikitViewPager));
    }

    private void setupViewPager() {
        List<JBaseFragment> fragmentArrayList = new ArrayList<>();

        // Seven separate fragment instances are created, one page per weekday, each building its
        // own list.
        for (int i = 0; i < 7; i++) {
            fragmentArrayList.add(new ScheduleListFragment());
        }

        FragmentPagerAdapterOfMideaActivity fragmentPagerAdapterOfMideaActivity = new FragmentPagerAdapterOfMideaActivity(getSupportFragmentManager(), fragmentArrayList);
        mUikitViewPager.setAdapter(fragmentPagerAdapterOfMideaActivity);
        mUikitViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected counts as a reselect, and the pager
                // listener ignores reselects. So the tab-to-pager and pager-to-tab links do not
                // call each other back and forth.
                mUikitTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // False is passed to disable the pager's own scrolling, leaving page changes to tab
        // selection.
        mUikitViewPager.setCanPageScroll(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both cases have empty bodies, so clicks are handled only by the base class call above.
        switch (v.getId()) {
            case R.id.switch_btn:
                break;
            case R.id.layout_top_right_icon:

                break;
        }
    }
}
