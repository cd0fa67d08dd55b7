/*
 * Callback for a row long press; its return value becomes the view's long-click result.
 */
package com.branoro.air.ui.component.recyclerView.protocol;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseRecyclerView 的列表项长按；返回 true 表示已处理
 */
public interface IOnItemLongClickListener {

    boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
}
