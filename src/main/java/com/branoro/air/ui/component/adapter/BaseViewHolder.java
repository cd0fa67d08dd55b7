/*
 * Holder side of BaseAdapter: the adapter calls bindDataFully for full binds and for payloads that
 * are not Bundles, and calls bindDiffData once for each Bundle that IBaseDiffData.getChangePayload
 * produced.
 */
package com.branoro.air.ui.component.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseAdapter 的 ViewHolder：整项绑定与局部（差异）绑定
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 用完整数据绑定
     */
    public abstract void bindDataFully(T item, int position, int type);

    /**
     * 只刷新 diffPayloadsBundle 中变化的内容
     */
    public abstract void bindDiffData(T item, Bundle diffPayloadsBundle, int position, int type);
}
