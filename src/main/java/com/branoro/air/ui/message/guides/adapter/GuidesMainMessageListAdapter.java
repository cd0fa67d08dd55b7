/*
 * Binds a list of GuidesMainMessageListBean items to rows that show a name, an icon loaded with
 * Glide, and a last-update line built from a localized label and a formatted date.
 * onCreateViewHolder inflates each row from a fixed layout, and ItemViewHolder finds its views
 * once, then fills them in bindDataFully. A click on a row's root view is forwarded as a position
 * to the listener registered through setOnItemClickListener.
 */
package com.branoro.air.ui.message.guides.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.message.guides.bean.GuidesMainMessageListBean;
import com.branoro.air.ui.message.notification.util.NotificationUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

import java.util.List;

public class GuidesMainMessageListAdapter extends BaseAdapter<GuidesMainMessageListBean, GuidesMainMessageListAdapter.ItemViewHolder> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * Resolved once per adapter instance from the application context, so every row reuses the
     * same text, and a locale change only shows up in adapters created afterwards.
     */
    private String mTimeLabel = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.last_update_on);


    public interface OnItemClickListener {
        void OnClick(int position);
    }

    public class ItemViewHolder extends BaseViewHolder<GuidesMainMessageListBean> {

        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_icon;
        private View ll_root;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            ll_root = itemView.findViewById(R.id.ll_root);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }

        @Override
        public void bindDataFully(GuidesMainMessageListBean guidesMainMessageListBean, int adapterPosition, int globalAdapterPosition) {

            tv_title.setText(guidesMainMessageListBean.name);
            // Produces the label, a space, then the update time as year-month-day: four digits,
            // two and two, joined by hyphens.
            tv_time.setText(mTimeLabel + " " +  NotificationUtil.formatTime(guidesMainMessageListBean.lastUpdateTimeUTC,"yyyy-MM-dd"));
            // Glide loads the icon asynchronously, tied to the context given to the constructor,
            // and replaces any earlier request on this recycled ImageView.
            Glide.with(mContext).load(guidesMainMessageListBean.icon).into(iv_icon);
            // The listener field is read when the click happens, so it may be set after rows are
            // bound; the index passed is the one captured at bind time, not looked up at click
            // time.
            ll_root.setOnClickListener((view) -> {
                onItemClickListener.OnClick(adapterPosition);
            });
        }

        /**
         * Diff-based binds change nothing; only bindDataFully writes to the row views.
         */
        @Override
        public void bindDiffData(GuidesMainMessageListBean guidesMainMessageListBean, Bundle bundle, int adapterPosition, int globalAdapterPosition) {

        }

    }

    public GuidesMainMessageListAdapter(Context context, List<GuidesMainMessageListBean> data) {
        this.mContext = context;
        submitList(data);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = getLayoutInflater(parent);

        // With attachToRoot false, parent only supplies layout parameters; the view is not added
        // to it here.
        View view = inflater.inflate(R.layout.layout_guides_main_message_list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);

        return holder;
    }

}
