/*
 * Hosts a fixed list of fragments in one container and ties them to a RadioGroup. The constructor
 * runs in a set order: it adds every fragment, hands each BaseFragment a reference to this
 * manager, shows tab 0 and hides the rest, then registers for check changes. Every transaction is
 * executed at once instead of being queued, so isAdded() already holds for every fragment when
 * showTab runs. A radio check is turned into a child position and passed to OnTabChangedListener,
 * which is the only reaction to a check.
 */
package com.branoro.air.ui.version4.fragment;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragmentTabManager implements RadioGroup.OnCheckedChangeListener {

    /**
     * Order matters: the index passed to showTab and the one stored in currentTab are positions in
     * this list.
     */
    private List<Fragment> fragments;
    private RadioGroup rgs;
    private int fragmentContentId;
    private FragmentActivity fragmentActivity;
    /**
     * Index of the fragment made visible by showTab; getCurrentFragment reads from this value.
     */
    private int currentTab;
    private int currentIndex;

    /**
     * 切换tab接口
     */
    private OnTabChangedListener onTabChangedListener;

    public FragmentTabManager(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        super();
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        // 默认显示第一页
        addAllFragments();
        setManagerForFragments();
        showTab(0);
        rgs.setOnCheckedChangeListener(this);
    }

    /**
     * Adds fragments one transaction at a time, each executed immediately, so showTab can rely on
     * isAdded() right after. An empty or null list adds nothing.
     */
    private void addAllFragments() {
        if (fragments == null || fragments.size() == 0)
            return;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction();
            ft.add(fragmentContentId, fragment);
            ft.commit();
            // 强制动态加载Fragment，不使用FragmentTransaction.commit()的异步方式
            fragmentActivity.getSupportFragmentManager().executePendingTransactions();
        }
    }


    /**
     * Injects this manager into each hosted BaseFragment; other fragment types are left untouched.
     */
    public void setManagerForFragments() {
        if (fragments == null || fragments.size() == 0)
            return;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment)

                ((BaseFragment) fragment).setManager(this);
        }
    }


    /**
     * Maps the checked id to its child position by a linear scan. The position counts every child
     * view of the group, not only radio buttons, and only the first child with a matching id is
     * reported. No fragment is shown or hidden here.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkId) {
                if (onTabChangedListener != null) {
                    onTabChangedListener.onTabChanged(radioGroup, checkId, i);
                }
                break;
            }
        }
    }

    /**
     * 切换tab
     *
     * @param idx 序号
     */
    private void showTab(int idx) {
        // Hides everything first, so at most one fragment is visible afterwards. For an idx
        // outside the list, no fragment is shown, yet currentTab is still set to idx.
        hideAllTab();

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded()) {
                if (idx == i) {
                    FragmentTransaction ft = obtainFragmentTransaction();
                    ft.show(fragment);
                    ft.commit();
                    // 强制动态加载Fragment，不使用FragmentTransaction.commit()的异步方式
                    fragmentActivity.getSupportFragmentManager().executePendingTransactions();
                    break;
                }
            }
        }
        currentTab = idx;
    }

    /**
     * 隐藏所有tab
     */
    private void hideAllTab() {
        // Fragments not yet added are skipped, because hide needs a fragment the manager already
        // holds.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment.isAdded()) {
                FragmentTransaction ft = obtainFragmentTransaction();
                ft.hide(fragment);
                ft.commit();
                // 强制动态加载Fragment，不使用FragmentTransaction.commit()的异步方式
                fragmentActivity.getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    private FragmentTransaction obtainFragmentTransaction() {
        return fragmentActivity.getSupportFragmentManager().beginTransaction();
    }

    /**
     * 获得目前tab
     */
    public int getCurrentTab() {
        return currentTab;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the fragment at currentTab, the index last passed to showTab.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public OnTabChangedListener getOnTabChangedListener() {
        return onTabChangedListener;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }

    public interface OnTabChangedListener {
        void onTabChanged(RadioGroup group, int checkedId, int index);
    }
}
