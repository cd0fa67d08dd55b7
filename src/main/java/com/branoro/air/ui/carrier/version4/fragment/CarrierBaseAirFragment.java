/*
 * Base for fragments that show menu entries in a grid. onCreate copies the argument list into the
 * fragment's own list, and onCreateView inflates the layout and binds a CarrierMenuAdapter to that
 * same list instance. update(device) lets the subclass adjust the entries through
 * updateButtonStatus and then redraws them. The click listener is handed to the adapter only once,
 * in initViews, so setOnClickListener must be called before onCreateView or it will not take
 * effect.
 */
package com.branoro.air.ui.carrier.version4.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.carrier.version4.adapter.CarrierMenuAdapter;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.air.ui.version4.fragment.BaseFragment;
import com.branoro.air.ui.version4.view.MideaGridView;
import com.branoro.api.command.BaseDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class CarrierBaseAirFragment extends BaseFragment {
    public MideaGridView myGridView;
    private List<Menu> mBeanList;
    private CarrierMenuAdapter mAdapter;
    private View mBaseView;
    private CarrierMenuAdapter.OnIconClickListener mOnClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An ArrayList is also a List, so the second check covers both cases; the cast is not
        // checked against the element type.
        if (getParam3() != null && (getParam3() instanceof ArrayList || getParam3() instanceof List)) {
            setBeanList((List<Menu>) getParam3());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.layout_ac_menu_grid, container, false);
        initViews();
        return mBaseView;
    }

    private void initViews() {

        myGridView = (MideaGridView) mBaseView
                .findViewById(R.id.midea_grid_View);
        // A transparent ColorDrawable replaces the default selector, so pressed cells show no
        // highlight.
        myGridView.setSelector(new ColorDrawable(0));
        // The adapter holds a reference to mBeanList itself, so later setBeanList calls change
        // what it shows.
        mAdapter = new CarrierMenuAdapter(getContext(), getBeanList(), getOnClickListener());
        myGridView.setAdapter(mAdapter);
    }

    public List<Menu> getBeanList() {
        return mBeanList;
    }

    public void setBeanList(List<Menu> beanList) {
        // The same list instance is kept and only its contents are replaced, which keeps the
        // adapter's reference valid. A null argument leaves the current contents as they are.
        if(mBeanList == null){
            mBeanList = new ArrayList<>();
        }
        if (beanList != null) {
            mBeanList.clear();
            mBeanList.addAll(beanList);
        }
    }

    public void update(final BaseDevice device) {
        // A null device is ignored, so the subclass never receives null.
        if(null == device){
            return;
        }
        updateButtonStatus(device);
        refresh();
    }

    public abstract void updateButtonStatus(BaseDevice device);


    @Override
    public void refresh() {
        // Before onCreateView has run, the adapter is null and this does nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public CarrierMenuAdapter.OnIconClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(CarrierMenuAdapter.OnIconClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


}
