/*
 * Serves a fixed list of fragments as pages; only the page on screen is moved to resumed, and the
 * others stop at started.
 */
package com.branoro.air.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各页签（设备、场景、发现、我的）的页面适配器
 */
public class FragmentPagerAdapterOfMideaActivity extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;

    public FragmentPagerAdapterOfMideaActivity(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance, not a new one; the pager calls this only for a page it has
        // no fragment for yet.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
