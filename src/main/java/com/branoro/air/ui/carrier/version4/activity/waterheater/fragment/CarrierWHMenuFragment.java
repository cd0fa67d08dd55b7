/*
 * Hosts the water-heater menu grid. onCreate copies the Menu list from the "param3" argument, and
 * onCreateView inflates the grid and wires a CarrierWHMenuAdapter over that same list and the
 * current click listener. update runs updateButtonStatus, which does nothing here, and then
 * notifies the adapter. setOnClickListener must be called before onCreateView, because the adapter
 * gets the listener only when it is built.
 */
package com.branoro.air.ui.carrier.version4.activity.waterheater.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.carrier.version4.activity.waterheater.CarrierWHMenuAdapter;
import com.branoro.air.ui.version4.beans.Menu;
import com.branoro.air.ui.version4.fragment.BaseFragment;
import com.branoro.air.ui.version4.view.MideaGridView;
import com.branoro.api.command.BaseDevice;

import java.util.ArrayList;
import java.util.List;

public class CarrierWHMenuFragment extends BaseFragment {



    private List<Menu> mBeanList;
    private CarrierWHMenuAdapter mAdapter;
    private CarrierWHMenuAdapter.OnIconClickListener mOnClickListener;
    private View mBaseView;
    public MideaGridView myGridView;

    public static CarrierWHMenuFragment newInstance(ArrayList<Menu> menuList) {
        CarrierWHMenuFragment fragment = new CarrierWHMenuFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("param3", menuList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParam3() != null && (getParam3() instanceof ArrayList || getParam3() instanceof List)) {
            // Unchecked cast; this is the list that was passed to newInstance.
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
        // A fully transparent selector hides the grid's default press highlight.
        myGridView.setSelector(new ColorDrawable(0x00000000));
        // The adapter shares mBeanList by reference, so later content changes from setBeanList
        // show after refresh.
        mAdapter = new CarrierWHMenuAdapter(getContext(), getBeanList(), getOnClickListener());
        myGridView.setAdapter(mAdapter);
    }

    public List<Menu> getBeanList() {
        return mBeanList;
    }

    /**
     * Keeps one list instance and replaces its contents, which the adapter keeps seeing. A null
     * argument creates the list if it is missing but leaves existing contents. If no list existed
     * when initViews ran, a list created here is not seen by the adapter.
     */
    public void setBeanList(List<Menu> mBeanList) {
        if (this.mBeanList == null)
            this.mBeanList = new ArrayList<>();
        if (mBeanList != null) {
            this.mBeanList.clear();
            this.mBeanList.addAll(mBeanList);
        }
    }

    public void update(BaseDevice deviceStatus) {
        // A null device is ignored, and the grid is not refreshed.
        if (deviceStatus == null) return;
        this.updateButtonStatus(deviceStatus);
        this.refresh();
    }

    @Override
    public void refresh() {
        // Before onCreateView there is no adapter, so refresh does nothing.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing here; update calls it before refreshing, so an override can adjust the beans
     * first.
     */
    public void updateButtonStatus(BaseDevice status){}

    public CarrierWHMenuAdapter.OnIconClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(CarrierWHMenuAdapter.OnIconClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

}
