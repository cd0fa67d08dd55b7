/*
 * Shows a list of scenes as cards, each row being either an "add" tile or a scene card, and passes
 * taps to two listeners that the host sets. The adapter takes its list at construction through
 * submitList and inflates one item layout for every row. The inner holder shows one half of that
 * layout and hides the other, depending on the item. A tap on the add tile or on a scene card goes
 * to the general click listener, with the scene stored as the view's tag. A tap on the execute
 * button goes, debounced, to the execute listener. The general listener must be set before any row
 * is tapped.
 */
package com.branoro.air.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.tools.DebouncingOnClickListener;
import com.branoro.air.ui.version4.beans.SceneModel;

import java.util.List;

public class SceneRVAdapter extends BaseAdapter<SceneModel, SceneRVAdapter.ItemViewHolder> {

    /**
     * These are the values of SceneModel.scenarioType that binding compares against. Only
     * TYPE_HOME is actually checked, so a default scene of any other type, Away included, gets the
     * away icon and name.
     */
    public static final String TYPE_HOME = "Home";
    public static final String TYPE_AWAY = "Away";

    private View.OnClickListener mOnClickListener;

    public SceneRVAdapter(List<SceneModel> list) {
        submitList(list);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * This listener is optional. While it is null, binding attaches no listener to the execute
     * button.
     */
    private OnExecuteBtnClickListener onExecuteBtnClickListener;

    public void setOnExecuteBtnClickListener(OnExecuteBtnClickListener onBtnClickListener) {
        onExecuteBtnClickListener = onBtnClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; the holder decides which parts of
        // it are visible.
        View view = getLayoutInflater(parent).inflate(R.layout.layout_scene_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The holder is an inner class so that its click handlers read the adapter's listener fields
     * when the tap happens, not when the row was bound.
     */
    public class ItemViewHolder extends BaseViewHolder<SceneModel> {
        private RelativeLayout rl_add, rl_normal;
        private TextView tv_name, tv_execute;
        private ImageView iv_icon, iv_label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_add = itemView.findViewById(R.id.rl_add);
            rl_normal = itemView.findViewById(R.id.rl_normal);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_execute = itemView.findViewById(R.id.tv_execute);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_label = itemView.findViewById(R.id.iv_label);
        }

        @Override
        public void bindDataFully(SceneModel item, int partialSize, int position) {

            // The background is chosen before the add check, so it is set for every item,
            // including add items whose scene card is then hidden.
            boolean isDefaultScene = item.isDefaultScene();

            if (isDefaultScene) {
                rl_normal.setBackgroundResource(R.drawable.main_scene_defalut_item_bg);
            } else {
                rl_normal.setBackgroundResource(R.drawable.main_item_bg);
            }

            // Add items show only the add tile and hide the scene card. Other items do the
            // opposite.
            if (item.isAdd) {
                rl_add.setVisibility(View.VISIBLE);
                rl_normal.setVisibility(View.GONE);

                rl_add.setOnClickListener(v -> {
                    // The item travels in the view tag, so the listener reads it with getTag().
                    // The tag is set again on every tap because recycled views are rebound to
                    // other items.
                    v.setTag(item);
                    mOnClickListener.onClick(v);
                });

            } else {
                rl_add.setVisibility(View.GONE);
                rl_normal.setVisibility(View.VISIBLE);

                // Default scenes show the label and take a fixed, localized name from resources
                // instead of scenarioName. For example, scenarioType "Home" gives ic_scene_home
                // with R.string.scene_home, and any other value gives the away icon and name.
                // Custom scenes hide the label and show their own scenarioName.
                if (isDefaultScene) {
                    iv_label.setVisibility(View.VISIBLE);
                    if (item.scenarioType.equals(TYPE_HOME)) {
                        iv_icon.setBackgroundResource(R.drawable.ic_scene_home);
                        tv_name.setText(tv_name.getContext().getString(R.string.scene_home));
                    } else {
                        iv_icon.setBackgroundResource(R.drawable.ic_scene_away);
                        tv_name.setText(tv_name.getContext().getString(R.string.scene_away));
                    }
                } else {
                    iv_icon.setBackgroundResource(R.drawable.ic_scene_custom);
                    iv_label.setVisibility(View.GONE);
                    tv_name.setText(item.scenarioName);
                }

                rl_normal.setOnClickListener(v -> {
                    v.setTag(item);
                    mOnClickListener.onClick(v);
                });

                if (onExecuteBtnClickListener != null) {
                    // DebouncingOnClickListener filters out rapid repeat taps before calling
                    // doClick. The item is again passed through the tag.
                    tv_execute.setOnClickListener(new DebouncingOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            v.setTag(item);
                            onExecuteBtnClickListener.OnExecuteBtnClick(v);
                        }
                    });
                }

            }
        }

        /**
         * Scene rows do no payload-based partial binding.
         */
        @Override
        public void bindDiffData(SceneModel item, Bundle playLoad, int partialSize, int position) {

        }

    }

    /**
     * Receives the execute button view; its tag holds the SceneModel of that row.
     */
    public interface OnExecuteBtnClickListener {
        void OnExecuteBtnClick(View v);
    }

}
