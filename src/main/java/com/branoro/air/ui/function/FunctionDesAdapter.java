/*
 * Binds FunctionDesBean items, each with an icon, name and description, into rows, with optional
 * styling set on the adapter. The three integer fields use -1 to mean not set. When the background
 * is unset, bindDataFully draws a rounded fill whose colour depends on the local dark-mode switch.
 * The tc_schedule_list_item_bg drawable id is matched and replaced by a rounded fill with a
 * stroke, and any other id is applied as a plain background resource. Title and content colours
 * are changed only when set, so the setters should be called before rows are bound.
 */
package com.branoro.air.ui.function;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.DrakModeHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.util.ContextUtil;

public class FunctionDesAdapter extends BaseAdapter<FunctionDesBean, FunctionDesAdapter.ItemViewHolder>{

    /**
     * Holds -1 until setItemBgRes is called; any other value is treated as a drawable resource id
     * or as the special schedule-item marker.
     */
    private int mItemBgRes = -1;

    private int mTitleTextColorRes = -1;

    private int mContentTextColorRes = -1;

    /**
     * Shared by all view holders of the adapter; it is rebuilt on every bind and applied
     * immediately, so it never carries state from one row to the next.
     */
    private ViewShapeUtil.Builder mContainerShapeBg;

    public void setItemBgRes(int itemBgRes) {
        mItemBgRes = itemBgRes;
    }

    public void setTitleTextColorRes(int titleTextColorRes) {
        mTitleTextColorRes = titleTextColorRes;
    }

    public void setContentTextColorRes(int contentTextColorRes) {
        mContentTextColorRes = contentTextColorRes;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent)
                .inflate(R.layout.widget_function_des_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends BaseViewHolder<FunctionDesBean>{

        private View mContainer;
        private ImageView mImg;
        private TextView mTitle;
        private TextView mDesContent;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            mContainer = itemView.findViewById(R.id.container);
            mImg = itemView.findViewById(R.id.img);
            mTitle = itemView.findViewById(R.id.title);
            mDesContent = itemView.findViewById(R.id.description);
        }

        @Override
        public void bindDataFully(FunctionDesBean data, int position, int type) {

            // The default path reads the dark-mode switch on every bind, so a change takes effect
            // on rows bound after it, without recreating the adapter.
            if (mItemBgRes == -1){

                if (DrakModeHelper.getLocalDrakModeSwitch(itemView.getContext())) {
                    // Both branches use a corner radius of 10 and differ only in the fill colour
                    // resource picked for dark or light mode.
                    mContainerShapeBg = new ViewShapeUtil
                            .Builder(ContextUtil.getApplicationContext())
                            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.function_des_adapter_bg_color_1))
                            .setRadius(10);
                }else {

                    mContainerShapeBg = new ViewShapeUtil
                            .Builder(ContextUtil.getApplicationContext())
                            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.function_des_adapter_bg_color))
                            .setRadius(10);
                }

                mContainerShapeBg.show(mContainer);
            }else if (mItemBgRes == R.drawable.tc_schedule_list_item_bg){

                // This id is not applied as a drawable; it selects a rounded shape with a common
                // background fill and a 1-width grey stroke.
                mContainerShapeBg = new ViewShapeUtil
                        .Builder(ContextUtil.getApplicationContext())
                        .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.tc_common_bg_color))
                        .setStrokeColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_color_809E9E9E),1)
                        .setRadius(10);

                mContainerShapeBg.show(mContainer);
            } else {
                // Any other value is taken as a drawable resource id and set directly on the
                // container.
                mContainer.setBackgroundResource(mItemBgRes);
            }

            mImg.setImageResource(data.getImgRes());

            mTitle.setText(data.getName());
            mDesContent.setText(data.getDescription());

            // With the default -1, the title keeps the colour from the item layout. Because the
            // setting is adapter-wide, every row is treated the same way.
            if (mTitleTextColorRes != -1) {
                mTitle.setTextColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), mTitleTextColorRes));
            }

            if (mContentTextColorRes != -1) {
                mDesContent.setTextColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), mContentTextColorRes));
            }
        }

        /**
         * The body is empty, so payload-based partial rebinds leave the row unchanged; only full
         * binds update it.
         */
        @Override
        public void bindDiffData(FunctionDesBean data, Bundle diff, int position, int type) {

        }
    }
}
