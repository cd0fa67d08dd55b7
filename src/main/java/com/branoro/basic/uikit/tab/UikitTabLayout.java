/*
 * Extends the Material TabLayout so tabs can be added from titles or from ready-made views, and
 * each title tab gets a UikitTabView. A selection listener, registered in the constructor, pushes
 * the selected and unselected state into those tab views. setNumBadge finds a tab by position and
 * passes a badge number to its view. Both paths skip tabs whose custom view is not a UikitTabView.
 */
package com.branoro.basic.uikit.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

public class UikitTabLayout extends TabLayout {


    public UikitTabLayout(Context context) {
        this(context, null);
    }

    public UikitTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UikitTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the selection listener is in place before any tab is
        // added or selected.
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        addOnTabSelectedListener(new InnerTabSelectedListener());
    }

    public void addTab(View customView) {
        Tab tab = newTab();
        tab.setCustomView(customView);
        // The tab takes the view's tag as it is at this moment; later changes to the view's tag
        // are not copied.
        tab.setTag(customView.getTag());
        addTab(tab);
    }

    /**
     * 添加一个title为title的tabitem
     */
    public void addTab(String title) {
        UikitTabView tabView = new UikitTabView(getContext());
        Tab tab = newTab();
        tab.setCustomView(tabView);
        tabView.setText(title);
        // The title is also the tab tag, so two tabs with the same title share a tag.
        tab.setTag(title);
        addTab(tab);
    }

    public void addTabs(String[] titles) {
        if (titles == null || titles.length == 0) {
            return;
        }
        addTabs(Arrays.asList(titles));
    }

    public void addTabs(List<String> titleList) {
        if (titleList == null || titleList.isEmpty()) {
            return;
        }
        for (String title : titleList) {
            addTab(title);
        }
    }

    /**
     * 设置徽标数字
     */
    public void setNumBadge(int pos, int num) {
        int tabCount = getTabCount();
        if (tabCount <= 0) {
            return;
        }
        // Positions wrap by tab count: with 3 tabs, pos 4 maps to tab 1.
        pos = pos % tabCount;
        Tab tab = getTabAt(pos);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        // Only a UikitTabView can show a badge; other views added through addTab(View) are
        // skipped.
        if (!(customView instanceof UikitTabView)) {
            return;
        }
        ((UikitTabView) customView).setNumBadge(num);
    }

    private class InnerTabSelectedListener implements OnTabSelectedListener {

        @Override
        public void onTabSelected(Tab tab) {
            if (tab == null) {
                return;
            }
            View customView = tab.getCustomView();
            if (customView == null) {
                return;
            }
            if (!(customView instanceof UikitTabView)) {
                return;
            }
            ((UikitTabView) customView).isSelected(true);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            if (tab == null) {
                return;
            }
            View customView = tab.getCustomView();
            if (customView == null) {
                return;
            }
            if (!(customView instanceof UikitTabView)) {
                return;
            }
            ((UikitTabView) customView).isSelected(false);
        }

        @Override
        public void onTabReselected(Tab tab) {

        }
    }
}
