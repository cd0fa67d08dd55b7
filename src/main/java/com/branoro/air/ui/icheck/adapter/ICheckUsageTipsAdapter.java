/*
 * RecyclerView adapter that shows one text row per string in a list. Callers replace that list
 * through submitList.
 */
package com.branoro.air.ui.icheck.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ICheckUsageTipsAdapter extends RecyclerView.Adapter<ICheckUsageTipsAdapter.ViewHolder> {

    private List<String> mList;

    public ICheckUsageTipsAdapter(){
        // The field has no initializer, so this check always passes. It ensures getItemCount
        // returns 0 before the first submitList instead of failing.
        if (mList == null){
            mList = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_i_check_usage_tips_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_tips.setText(mList.get(position));
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the given list is kept by
     * reference and every row is redrawn. Later changes the caller makes to that list appear only
     * after another notify.
     */
    public void submitList(List<String> list) {
        if (list == null) {
            return;
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_tips;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tips = (TextView) itemView.findViewById(R.id.tv_tips);
        }
    }
}
