/*
 * Base RecyclerView adapter that owns one list and binds rows through BaseViewHolder.
 * submitList(List) swaps in the new list and then either calls notifyDataSetChanged or, when every
 * old and new item is an IBaseDiffData with a non-null id, runs DiffUtil and dispatches inserts,
 * removes, moves and payload changes. Binds that carry payloads call bindDiffData for Bundle
 * payloads and bindDataFully for any other kind, and a bind with no payloads is a full bind. The
 * list is held by reference, so changing the list that submitList() returns changes the data
 * without notifying the adapter.
 */
package com.branoro.air.ui.component.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表，按 IBaseDiffData 计算差异后刷新
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    /** Starts empty: screens fill it in place (submitList().addAll) before anything was submitted. */
    private List<T> mList = new java.util.ArrayList<>();

    /**
     * 当前数据列表（与 submitList 传入的是同一个对象）
     */
    public List<T> submitList() {
        return mList;
    }

    /**
     * 换上新数据。新旧数据都是带标识的 IBaseDiffData 时按差异刷新，否则整表刷新。
     */
    public void submitList(List<T> list) {
        // The old list is kept before the swap because the diff callback compares it with the new
        // one.
        final List<T> old = mList;
        mList = list;
        // Full refresh happens when either list is null, when the same object is passed again
        // (in-place edits leave no old snapshot to diff), or when any item cannot be diffed.
        if (old == null || list == null || old == list || !isDiffable(old) || !isDiffable(list)) {
            notifyDataSetChanged();
            return;
        }
        // calculateDiff runs synchronously on the calling thread, so a large list costs that time
        // here.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return list.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPos, int newPos) {
                // isDiffable has already required a non-null id for every item, so this equals
                // call never runs on null.
                return ((IBaseDiffData) old.get(oldPos)).getItemSameId()
                        .equals(((IBaseDiffData) list.get(newPos)).getItemSameId());
            }

            @Override
            public boolean areContentsTheSame(int oldPos, int newPos) {
                IBaseDiffData o = (IBaseDiffData) old.get(oldPos);
                IBaseDiffData n = (IBaseDiffData) list.get(newPos);
                // For example, a non-null Bundle marks the item as changed, and that same Bundle
                // is then returned by getChangePayload below.
                return o.getChangePayload(n) == null && o.equals(n);
            }

            @Override
            public Object getChangePayload(int oldPos, int newPos) {
                return ((IBaseDiffData) old.get(oldPos)).getChangePayload((IBaseDiffData) list.get(newPos));
            }
        }).dispatchUpdatesTo(this);
    }

    /**
     * Returns false at the first item that is not IBaseDiffData or that has a null id; an empty
     * list counts as diffable.
     */
    private static boolean isDiffable(List<?> list) {
        for (Object o : list) {
            if (!(o instanceof IBaseDiffData) || ((IBaseDiffData) o).getItemSameId() == null) {
                return false;
            }
        }
        return true;
    }

    public T getItem(int position) {
        // A missing list or an out-of-range position gives null, which is passed on to the holder.
        return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
    }

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindDataFully(getItem(position), position, getItemViewType(position));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // No payloads means a full bind, as RecyclerView requires.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // RecyclerView may merge several payloads into one bind; they are applied in order, and
        // any payload that is not a Bundle rebinds the whole item.
        for (Object payload : payloads) {
            if (payload instanceof Bundle) {
                holder.bindDiffData(getItem(position), (Bundle) payload, position, getItemViewType(position));
            } else {
                holder.bindDataFully(getItem(position), position, getItemViewType(position));
            }
        }
    }
}
