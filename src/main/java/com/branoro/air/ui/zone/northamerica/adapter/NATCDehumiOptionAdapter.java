/*
 * Renders options as filled pill-shaped labels: selected options get a blue background with white
 * text, the others a gray background with dark text. When the adapter-wide enableSelected flag is
 * false, every row's text turns grey, and the background still follows selection.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.util.ContextUtil;

public class  NATCDehumiOptionAdapter extends BaseAdapter<OptionBean, NATCDehumiOptionAdapter.ItemViewHolder> {

    /**
     * These colors and shape builders are resolved once from the application context when the
     * adapter is created, and all rows reuse them.
     */
    private int	mSelectedColor		= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white);
    private int	mUnSelectedColor	= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.black_color_333333);
    private int	mDisableColor		= ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_color_FFDCDDDE);
    private ViewShapeUtil.Builder mSelectedShapeBg = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.blue_color_FF448CF))
            .setRadius(18);
    private ViewShapeUtil.Builder mUnselectedShapeBg = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setFillColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.gray))
            .setRadius(18);
    /**
     * Read only while binding, so a change made through setEnableSelected appears on rows as they
     * are next bound.
     */
    private boolean enableSelected = true;

    public NATCDehumiOptionAdapter() {

    }

    public void setEnableSelected(boolean enableSelected){
        this.enableSelected = enableSelected;
    }

    public boolean isEnableSelected() {
        return enableSelected;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = getLayoutInflater(parent).inflate(R.layout.natc_widget_dehumi_option_item_layout, parent, false);
        return new ItemViewHolder(inflate);
    }

    public class ItemViewHolder extends BaseViewHolder<OptionBean> {

        private TextView mLabel;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.text);
        }

        @Override
        public void bindDataFully(OptionBean bean, int position, int count) {
            mLabel.setText(bean.getName());
            if (bean.isSelected()) {
                // 选中状态 蓝色填充背景，白色文字
                mSelectedShapeBg.show(mLabel);
                mLabel.setTextColor(mSelectedColor);
            } else {
                // 未选中状态 灰色填充背景，黑色文字
                mUnselectedShapeBg.show(mLabel);
                mLabel.setTextColor(mUnSelectedColor);
            }
            // Applied after the selection styling, so the disabled grey replaces either text
            // color. The blue or gray background set above stays in place.
            if(!enableSelected){
                mLabel.setTextColor(mDisableColor);
            }
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle diff, int position, int count) {

        }
    }
}
