/*
 * Holds the ordered items of one row's swipe menu, with the context and the adapter view type it
 * was built for. A SwipeMenuCreator fills it through addMenuItem.
 */
package com.branoro.air.ui.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：若干菜单项，按添加顺序从内向外排列
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private final int mViewType;

    public SwipeMenu(Context context, int viewType) {
        this.mContext = context;
        this.mViewType = viewType;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so changes to it change the menu.
        return mItems;
    }

    /**
     * 这一行在适配器中的类型
     */
    public int getViewType() {
        return mViewType;
    }
}
