/*
 * Contract a wheel relies on to get its item count, item views and an empty placeholder view, to
 * register data-change observers, and to read and set the current item index.
 */
package com.branoro.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器
 */
public interface WheelViewAdapter {
    /* 获取条目数量 */
    public int getItemsCount();

    /* 获取条目视图 */
    public View getItem(int index, View convertView, ViewGroup parent);

    /* 获取空的条目视图 */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /* 注册DataSetObserver */
    public void registerDataSetObserver(DataSetObserver observer);

    /* 取消注册DataSetObserver  */
    public void unregisterDataSetObserver(DataSetObserver observer);
    
    public int getCurrentItemIndex();
    
    public void setCurrentItemIndex(int index);

}
