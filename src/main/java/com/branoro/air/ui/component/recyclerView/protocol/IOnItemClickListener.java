/*
 * Callback that BaseRecyclerView calls on a row click, with the row's adapter position and item
 * id.
 */
package com.branoro.air.ui.component.recyclerView.protocol;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseRecyclerView 的列表项点击
 */
public interface IOnItemClickListener {

    void onItemClick(RecyclerView parent, View view, int position, long id);
}
