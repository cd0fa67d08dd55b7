package com.branoro.air.ui.message.notification.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.message.notification.bean.NotificationBean;
import com.branoro.air.ui.message.notification.util.NotificationUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

/**
 * Binds NotificationBean rows. Status 0 is styled as unread and any other value as read. A row tap
 * is reported by position through OnItemClickListener.
 */
public class NotificationListItemAdapter extends BaseAdapter<NotificationBean, NotificationListItemAdapter.ItemViewHolder> {

    /**
     * These are #AARRGGBB strings. The unread variants use alpha CC (204/255, about 80%) and the
     * read variants use 4D (77/255, about 30%), so read rows look faded.
     */
    private int mTitleUnReadColor = Color.parseColor("#CC000000");
    private int mTitleReadColor = Color.parseColor("#4D000000");
    private int mSummaryUnReadColor = Color.parseColor("#8A8A8F");
    private int mSummaryReadColor = Color.parseColor("#4D8A8A8F");
    private int mTimeUnReadColor = Color.parseColor("#CC000000");
    private int mTimeReadColor = Color.parseColor("#4D000000");


    public interface OnItemClickListener {
        void OnClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_message_item_layout, parent, false);
        return new ItemViewHolder(view);
    }


    class ItemViewHolder extends BaseViewHolder<NotificationBean> {

        private View mItemLayout;
        private TextView mTitle;
        private TextView mSummary;
        private TextView mTime;
        private TextView mCategory;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mItemLayout = itemView.findViewById(R.id.itemLayout);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mSummary = (TextView) itemView.findViewById(R.id.summary);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mCategory = (TextView) itemView.findViewById(R.id.category);
        }

        @Override
        public void bindDataFully(NotificationBean model, int position, int type) {
            // The listener must be set before a row is tapped, otherwise this throws a
            // NullPointerException. The position is captured at bind time.
            mItemLayout.setOnClickListener(v -> {
                onItemClickListener.OnClick(position);
            });
            // 0 means unread. Any other status, not just 1, falls to the read branch.
            if (model.getStatus() == 0) {
                mTitle.setTextColor(mTitleUnReadColor);
                mSummary.setTextColor(mSummaryUnReadColor);
                mTime.setTextColor(mTimeUnReadColor);
                new ViewShapeUtil.Builder(ContextUtil.getApplicationContext()).setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.common_bar_bg)).setRadius(999).show(mCategory);
            } else {
                mTitle.setTextColor(mTitleReadColor);
                mSummary.setTextColor(mSummaryReadColor);
                mTime.setTextColor(mTimeReadColor);
                // The read badge reuses the faded summary colour as its fill instead of the bar
                // colour.
                new ViewShapeUtil.Builder(ContextUtil.getApplicationContext()).setFillColor(mSummaryReadColor).setRadius(999).show(mCategory);
            }
            mTitle.setText(model.getTitle());
            mSummary.setText(model.getSummary());
            mTime.setText(NotificationUtil.formatTime(model.getRealPublishTimeUTC()));
            mCategory.setText(model.getTypeName());
        }

        @Override
        public void bindDiffData(NotificationBean model, Bundle payLoad, int position, int type) {

        }
    }
}
