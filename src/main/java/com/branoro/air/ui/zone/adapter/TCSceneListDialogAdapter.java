/*
 * Lists TCSceneBean scenes as rows of a name and a selection marker. The name takes the button
 * color when selected and white otherwise. The two colors come from the application context once,
 * at construction, and are shared by every holder of the adapter. bindDiffData is empty, so only
 * full binds refresh a row.
 */
package com.branoro.air.ui.zone.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCSceneBean;
import com.branoro.util.ContextUtil;

public class TCSceneListDialogAdapter extends BaseAdapter<TCSceneBean, TCSceneListDialogAdapter.ItemViewHolder> {
    private int mSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.tc_normal_button_color);
    private int mUnSelectedColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.white);


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.widget_tc_scene_list_dialog_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<TCSceneBean> {
        private TextView mLabel;
        private ImageView mSelectedFlag;

        public ItemViewHolder(View view) {
            super(view);
            mLabel = view.findViewById(R.id.label);
            mSelectedFlag = view.findViewById(R.id.selectedFlag);
        }

        @Override
        public void bindDataFully(TCSceneBean item, int position, int flags) {
            mLabel.setText(item.getName());
            // Each branch sets both the text color and the marker's visibility, so a reused holder
            // drops the state of its previous scene. GONE, rather than INVISIBLE, makes the
            // unselected marker take no space.
            if (item.isSelected()) {
                mLabel.setTextColor(mSelectedColor);
                mSelectedFlag.setVisibility(View.VISIBLE);
            } else {
                mLabel.setTextColor(mUnSelectedColor);
                mSelectedFlag.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindDiffData(TCSceneBean data, Bundle bundle, int position, int type)
        {
            
        }
    }
}
