/*
 * Adapts a list of SelfCleanStepBean steps for a banner carousel from the youth banner library.
 * Each step's image, title and tip are shown in one item layout. The list goes to the
 * BannerAdapter base class at construction. onBindView then fills a holder whose three views were
 * looked up once, when it was created.
 */
package com.branoro.air.ui.zone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.bean.SelfCleanStepBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class TCSelfCleanBannerAdapter extends BannerAdapter<SelfCleanStepBean, TCSelfCleanBannerAdapter.BannerViewHolder> {

    public TCSelfCleanBannerAdapter(List<SelfCleanStepBean> mData) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mData);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_zone_self_clean_step_item_layout, parent, false));
    }

    @Override
    public void onBindView(BannerViewHolder holder, SelfCleanStepBean data, int position, int size) {
        // Every bind sets all three views, so a recycled page shows only the current step.
        holder.imageView.setImageResource(data.getImgRes());
        holder.title.setText(data.getTitle());
        holder.tip.setText(data.getTip());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private TextView tip;

        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            tip = view.findViewById(R.id.tip);
        }
    }
}
