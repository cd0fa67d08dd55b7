/*
 * Renders options as an icon inside a frame view, with a label. A selected row gets a blue 1-unit
 * stroke of radius 12 around the frame and a blue tint on icon and text. An unselected row gets no
 * frame background, no icon tint and black text. When the adapter-wide enableSelected flag is
 * false, every row is drawn grey and unframed, whatever its selection.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.util.ContextUtil;

public class  NATCFanOptionAdapter extends BaseAdapter<OptionBean, NATCFanOptionAdapter.ItemViewHolder> {

    private int	mSelectedColor		= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.blue_color_FF448CF);
    private int	mUnSelectedColor	= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.black);
    private int	mDisableColor		= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_color_FFDCDDDE);
    /**
     * Built once from mSelectedColor. That field is declared above this one, so its value is
     * already set when this initializer runs.
     */
    private ViewShapeUtil.Builder mSelectedShapeBg = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setStrokeColor(mSelectedColor, 1)
            .setRadius(12);
    /**
     * Read only while binding, so a change made through setEnableSelected appears on rows as they
     * are next bound.
     */
    private boolean enableSelected = true;

    public NATCFanOptionAdapter() {

    }

    public void setEnableSelected(boolean enableSelected){
        this.enableSelected = enableSelected;
    }

    public boolean isEnableSelected() {
        return enableSelected;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = getLayoutInflater(parent).inflate(R.layout.natc_widget_fan_option_item_layout, parent, false);
        return new ItemViewHolder(inflate);
    }

    public class ItemViewHolder extends BaseViewHolder<OptionBean> {

        private View mImgLayout;
        private ImageView mIcon;
        private TextView mLabel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImgLayout = itemView.findViewById(R.id.imgLayout);
            mIcon = itemView.findViewById(R.id.img);
            mLabel = itemView.findViewById(R.id.label);
        }

        @Override
        public void bindDataFully(OptionBean bean, int position, int count) {
            mIcon.setImageResource(bean.getImgRes());
            mLabel.setText(bean.getName());
            if (bean.isSelected()) {
                // 选中状态 边框蓝色，蓝色着色
                mSelectedShapeBg.show(mImgLayout);
                mIcon.setColorFilter(mSelectedColor, PorterDuff.Mode.SRC_IN);
                mLabel.setTextColor(mSelectedColor);
            } else {
                // 未选中状态 无边框，黑色文字
                mImgLayout.setBackground(null);
                // The filter must be cleared because a recycled view may still carry the blue or
                // grey tint of an earlier row.
                mIcon.setColorFilter(null);
                mLabel.setTextColor(mUnSelectedColor);
            }
            // Checked last so it overrides both selection states. For example, a selected option
            // with enableSelected false ends with no stroke and with grey icon and text.
            if(!enableSelected){
                // 不可操作 背景边框0，灰色着色
                mImgLayout.setBackground(null);
                mIcon.setColorFilter(mDisableColor, PorterDuff.Mode.SRC_IN);
                mLabel.setTextColor(mDisableColor);
            }
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle diff, int position, int count) {

        }
    }
}
