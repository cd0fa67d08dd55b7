/*
 * Lists the time ranges of one season. Each WHTimerBean row shows its start and end times and a
 * price in $/kWh, with a delete button. Two listener objects serve every row. bindDataFully stores
 * the row position in the view tags, and the listeners read it back and forward row taps and
 * delete taps to the optional OperateListener.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.bean.WHTimerBean;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.NumberFormatUtil;

import java.util.Locale;

public class SeasonDetailAdapter extends BaseAdapter<WHTimerBean, SeasonDetailAdapter.ItemViewHolder> {
    /**
     * Optional; while it is null, row and delete taps are ignored.
     */
    private OperateListener mOperateListener;

    public void setOperateListener(OperateListener operateListener) {
        this.mOperateListener = operateListener;
    }

    /**
     * One instance serves every delete button; the row is identified only by the Integer tag
     * written in bindDataFully.
     */
    private View.OnClickListener DeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is stored through autoboxing as an Integer, so a missing or differently
            // typed tag is ignored.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                if (mOperateListener != null) {
                    mOperateListener.onDelete(position);
                }
            }
        }
    };

    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                if (mOperateListener != null) {
                    mOperateListener.onClick(position);
                }
            }
        }
    };


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_wh_season_detail_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<WHTimerBean> {
        private TextView mLabel;
        private TextView mSettingLabel;
        private View mDeleteBtn;
        private View mContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mLabel = (TextView) itemView.findViewById(R.id.weekdaysTime);
            mSettingLabel = (TextView) itemView.findViewById(R.id.weekdaysPrice);
            mDeleteBtn = itemView.findViewById(R.id.deleteBtn);
            mContainer = itemView.findViewById(R.id.container);
        }

        @Override
        public void bindDataFully(WHTimerBean data, int position, int itemCount) {
            // 工作日
            mLabel.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                    data.getStartHour(),
                    data.getStartMin(),
                    data.getEndHour(),
                    data.getEndMin()));

            // The price passes through String.valueOf and NumberFormatUtil.stripTrailingZeros
            // before the unit suffix is added.
            mSettingLabel.setText(String.format("%s $/kWh",
                    NumberFormatUtil.stripTrailingZeros(String.valueOf(data.getPrice()))));

            // Tags are rewritten on each full bind, so a recycled view reports the position it was
            // last bound to.
            mDeleteBtn.setTag(position);
            mDeleteBtn.setOnClickListener(DeleteClickListener);
            mContainer.setTag(position);
            mContainer.setOnClickListener(OnClickListener);

            // Only two of the four corners are given radius 10 on the red delete button
            // background.
            new ViewShapeUtil.Builder(mDeleteBtn.getContext())
                    .setAroundRadius(0, 10, 10, 0)
                    .setFillColor(ResourseUtils.getColor(mDeleteBtn.getContext(), R.color.red_color_FFE8433A))
                    .show(mDeleteBtn);
        }

        /**
         * Empty, so diff-only binds leave the row's text, tags and listeners as they were.
         */
        @Override
        public void bindDiffData(WHTimerBean data, Bundle diffBundle, int position, int itemCount) {

        }
    }

    /**
     * Both callbacks receive the position taken from the tapped view's tag.
     */
    public interface OperateListener {
        void onClick(int position);
        void onDelete(int position);
    }
}
