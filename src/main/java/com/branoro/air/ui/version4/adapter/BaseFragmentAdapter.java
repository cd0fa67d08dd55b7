/*
 * Serves a fixed array of pages to a ViewPager. getItem returns the array entry at the given
 * position, and getCount returns the array's length, or zero when no array was given.
 */
package com.branoro.air.ui.version4.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * ViewPager 的页面适配器：一组固定的 Fragment
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private final Fragment[] mFragments;

    public BaseFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        // With this behaviour only the page on screen reaches the resumed state; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }
}
