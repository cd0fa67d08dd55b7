/*
 * Binds GuidesSonMessageListBean items to rows that show a title, a summary and a formatted
 * publish time, and reports row clicks to a registered listener by position. ItemViewHolder looks
 * up its four views once, when it is created, and fills them in bindDataFully. onCreateViewHolder
 * inflates the row layout for every new holder, and setOnItemClickListener supplies the callback
 * that the click handler calls.
 */
package com.branoro.air.ui.message.guides.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.message.guides.bean.GuidesSonMessageListBean;
import com.branoro.air.ui.message.notification.util.NotificationUtil;

import java.util.List;

public class GuidesSonMessageListAdapter extends BaseAdapter<GuidesSonMessageListBean, GuidesSonMessageListAdapter.ItemViewHolder> {

    private Context mContext;
    private GuidesSonMessageListAdapter.OnItemClickListener onItemClickListener;



    public interface OnItemClickListener {
        void OnClick(int position);
    }

    public class ItemViewHolder extends BaseViewHolder<GuidesSonMessageListBean> {

        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        private View ll_root;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            ll_root = itemView.findViewById(R.id.ll_root);
        }

        @Override
        public void bindDataFully(GuidesSonMessageListBean guidesSonMessageListBean, int adapterPosition, int globalAdapterPosition) {

            tv_title.setText(guidesSonMessageListBean.title);
            tv_content.setText(guidesSonMessageListBean.summary);
            // Uses the single-argument formatTime, so the output pattern is chosen inside
            // NotificationUtil rather than passed in, as it is for the main guide list.
            tv_time.setText(NotificationUtil.formatTime(guidesSonMessageListBean.realPublishTimeUTC));
            // onItemClickListener is read at click time, so registering it after binding still
            // takes effect; the reported index is adapterPosition as it was when this row was last
            // bound.
            ll_root.setOnClickListener((view) -> {
                onItemClickListener.OnClick(adapterPosition);
            });



        }

        /**
         * Left empty: a bind that carries a diff bundle leaves title, summary and time as they
         * are.
         */
        @Override
        public void bindDiffData(GuidesSonMessageListBean guidesSonMessageListBean, Bundle bundle, int adapterPosition, int globalAdapterPosition) {

        }

    }

    public GuidesSonMessageListAdapter(Context context, List<GuidesSonMessageListBean> data) {
        this.mContext = context;
        submitList(data);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public GuidesSonMessageListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = getLayoutInflater(parent);

        // With attachToRoot false, parent only provides layout parameters; the inflated view is
        // not attached to it here.
        View view = inflater.inflate(R.layout.layout_guides_son_message_list_item, parent, false);
        GuidesSonMessageListAdapter.ItemViewHolder holder = new GuidesSonMessageListAdapter.ItemViewHolder(view);

        return holder;
    }




}
