/*
 * Shows one page of water-heater menu items in a grid. onCreate copies the list argument into
 * mBeanList through setBeanList, and onCreateView builds a WHMenuAdapter over that list together
 * with the click listener. refresh redraws the grid after callers change the Menu objects.
 * setOnClickListener has to be called before the view is created, because the listener is read
 * only when the adapter is built.
 */
package com.branoro.air.ui.version4.activity.waterheater.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.waterheater.WHMenuAdapter;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.air.ui.version4.fragment.BaseFragment;
import com.branoro.air.ui.version4.view.MideaGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the water heater's menu grid (disinfection, schedule, timer, ...).
 */
public class WHMenuFragment extends BaseFragment {

    private List<Menu> mBeanList;
    private WHMenuAdapter mAdapter;
    private WHMenuAdapter.OnIconClickListener mOnClickListener;
    private View mBaseView;
    public MideaGridView myGridView;

    public static WHMenuFragment newInstance(ArrayList<Menu> menuList) {
        WHMenuFragment fragment = new WHMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param3", menuList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof test also rules out null; a missing or non-List argument leaves mBeanList
        // null.
        if (getParam3() != null && getParam3() instanceof List) {
            setBeanList((List<Menu>) getParam3());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.layout_ac_menu_grid, container, false);
        initViews();
        return mBaseView;
    }

    private void initViews() {
        myGridView = (MideaGridView) mBaseView.findViewById(R.id.midea_grid_View);
        // A fully transparent selector removes the grid's pressed highlight.
        myGridView.setSelector(new ColorDrawable(0x00000000));
        // A listener set after this point never reaches the adapter, since it is not passed on
        // later.
        mAdapter = new WHMenuAdapter(getContext(), getBeanList(), getOnClickListener());
        myGridView.setAdapter(mAdapter);
    }

    public List<Menu> getBeanList() {
        return mBeanList;
    }

    public void setBeanList(List<Menu> mBeanList) {
        // The first call creates the list. Later calls replace its content, while passing null or
        // the held list itself leaves the content as it is.
        if (this.mBeanList == null)
            this.mBeanList = new ArrayList<>();
        if (mBeanList != null && mBeanList != this.mBeanList) {
            this.mBeanList.clear();
            this.mBeanList.addAll(mBeanList);
        }
    }

    @Override
    public void refresh() {
        // Before onCreateView there is no adapter, so refresh does nothing then.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public WHMenuAdapter.OnIconClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(WHMenuAdapter.OnIconClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
