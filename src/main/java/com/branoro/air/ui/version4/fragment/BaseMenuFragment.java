/*
 * The button list is a single ArrayList that setBeanList refills in place. onCreateView hands that
 * list and the click listener to a PictureAdapter. update lets the subclass set each button's on
 * state from the device and then redraws, and a null device changes nothing. Subclasses supply
 * updateButtonStatus and put the list under "param3" themselves.
 */
package com.branoro.air.ui.version4.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.adapter.PictureAdapter;
import com.branoro.air.ui.version4.view.MideaGridView;
import com.branoro.api.command.BaseDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制页下方的一页功能按钮（MenuBean 的网格）。按钮列表由 newInstance 放在参数 "param3" 中；
 * 设备状态变化时 update() 让子类按状态改按钮的开关，再重绘。
 */
public abstract class BaseMenuFragment extends BaseFragment {

    private List<MenuBean> mBeanList;
    private PictureAdapter mAdapter;
    private PictureAdapter.OnItemClickListener mOnClickListener;
    public MideaGridView myGridView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-List argument leaves the list empty rather than null, because
        // getBeanList creates it on demand.
        if (getParam3() instanceof List) {
            setBeanList((List<MenuBean>) getParam3());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ac_menu_grid, container, false);
        myGridView = view.findViewById(R.id.midea_grid_View);
        // 去掉网格默认的按下高亮
        myGridView.setSelector(new ColorDrawable(0x00000000));
        mAdapter = new PictureAdapter(getBeanList(), getContext());
        // This covers a listener set before the view existed, and setOnClickListener covers later
        // calls, so either order works.
        mAdapter.setOnItemClickListener(mOnClickListener);
        myGridView.setAdapter(mAdapter);
        return view;
    }

    public List<MenuBean> getBeanList() {
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }
        return mBeanList;
    }

    /**
     * 原列表对象不变、内容替换，适配器持有同一个列表
     */
    public void setBeanList(List<MenuBean> beanList) {
        // Clearing comes first, so a null argument leaves the list empty.
        getBeanList().clear();
        if (beanList != null) {
            mBeanList.addAll(beanList);
        }
    }

    public void setOnClickListener(PictureAdapter.OnItemClickListener listener) {
        mOnClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    /**
     * 按设备状态刷新按钮
     */
    public void update(BaseDevice device) {
        if (device == null) {
            return;
        }
        updateButtonStatus(device);
        // Before the view exists refresh does nothing, but the beans already hold the new states
        // and show them once the grid is built.
        refresh();
    }

    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 子类把设备状态映射到各按钮的开关
     */
    public abstract void updateButtonStatus(BaseDevice device);
}
