/*
 * Shows a bottom dialog with a grid of operating-mode tiles and reports the chosen mode code to a
 * listener. Builder collects which modes to show. create() inflates the layout, makes the window
 * full width at the bottom, then calls init, which builds the tile list in a fixed order (auto 1,
 * heat 4, cool 2, fan 5, off 7, emergency heat 6), sizes the grid by tile count, attaches the
 * adapter and click handler, and submits the list. The selection methods change the selected flags
 * of that same list and then refresh the adapter, so they need init to have run first.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.air.ui.zone.northamerica.adapter.NATCModeOptionAdapter;
import com.branoro.air.ui.zone.northamerica.utils.SpaceItemDecoration;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public class NATCModeBottomDialog extends Dialog {

    /**
     * Created in init and null before that, so until init has run submitData does nothing and
     * setSelectedIndex cannot refresh.
     */
    private NATCModeOptionAdapter mNATCModeOptionAdapter;

    /**
     * May be left null; the click handler checks before calling it.
     */
    private OptionSelectedChangeListener mOptionSelectedChangeListener;

    private BaseRecyclerView mRecyclerView;

    /**
     * init passes this list to the adapter, and the selection methods change its flags in place
     * and then call notifyDataSetChanged.
     */
    private List<OptionBean> data;


    public NATCModeBottomDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Must run after setContentView, since it looks up recyclerView in the content view; each call
     * also adds another item decoration to that view.
     */
    private void init(boolean needEmergencyHeat, boolean enableAutoMode, boolean enableHeatMode, boolean enableCoolMode, boolean enableFanMode, boolean enablePowerOffMode, int emergencyHeatIconType) {

        data = new ArrayList<>();
        //自动标签
        if (enableAutoMode)
            data.add(new OptionBean(1, R.drawable.natc_icon_mode_auto_grey, getContext().getString(R.string.auto_)));
        //制热标签（根据配置添加）
        if (enableHeatMode)
            data.add(new OptionBean(4, R.drawable.natc_icon_mode_heat_grey, getContext().getString(R.string.heat_)));
        //制冷标签（根据配置添加）
        if (enableCoolMode)
            data.add(new OptionBean(2, R.drawable.natc_icon_mode_cool_grey, getContext().getString(R.string.cool_)));
        //送风模式（根据配置添加）
        if (enableFanMode)
            data.add(new OptionBean(5, R.drawable.natc_icon_mode_fan, getContext().getString(R.string.fan_)));
        //关机模式（根据配置添加）
        if (enablePowerOffMode)
            data.add(new OptionBean(7, R.drawable.natc_icon_mode_power_grey, getContext().getString(R.string.natc_off)));
        //电辅热（根据配置添加）
        if (needEmergencyHeat) {
            int emergencyIconRes = R.drawable.natc_icon_mode_emergency_grey;
            // Only a positive type switches to the gas icon; 0 or a negative value keeps the
            // default icon.
            if (emergencyHeatIconType > 0) {
                emergencyIconRes = R.drawable.natc_icon_mode_emergency_gas_grey;
            }
            // Emergency heat is appended last, so when present it sits at index size - 1, the
            // position that the span lookups below widen.
            data.add(new OptionBean(6, emergencyIconRes, getContext().getString(R.string.Emergency_Heat_in_two_lines)));
        }

        GridLayoutManager layoutManager;

        int size = data.size();
        mRecyclerView = findViewById(R.id.recyclerView);

        if (size == 6) {
            //有电辅热模式
            if (needEmergencyHeat) {
                // Seven spans for six tiles: the emergency tile at position 5 takes 2 spans and
                // the others take 1, so 5 × 1 + 2 = 7 fills one row and gives its two-line label
                // double width.
                layoutManager = new GridLayoutManager(getContext(), 7);

                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 5) {
                            return 2;
                        }
                        return 1;
                    }
                });
            } else {
                layoutManager = new GridLayoutManager(getContext(), 6);
            }
            // Spacing is 6 dp, converted to pixels and truncated to int.
            final int spaceItemDecoration = (int) UnitHelper.dp2px(getContext(), 6);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(spaceItemDecoration, 6));
        } else if (size == 5) {
            //有电辅热模式
            if (needEmergencyHeat) {
                // Same scheme for five tiles: 4 × 1 + 2 = 6 spans, with the emergency tile at
                // position 4.
                layoutManager = new GridLayoutManager(getContext(), 6);

                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 4) {
                            return 2;
                        }
                        return 1;
                    }
                });
            } else {
                layoutManager = new GridLayoutManager(getContext(), 5);
            }
            final int space = (int) UnitHelper.dp2px(getContext(), 6);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(space, 5));
        } else if (size == 4) {
            // Four tiles, the Builder's default set, get four equal columns and 8 dp spacing.
            layoutManager = new GridLayoutManager(getContext(), 4);
            final int space = (int) UnitHelper.dp2px(getContext(), 8);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(space, 4));
        } else if (size == 3) {
            // Three tiles get no item decoration; instead, 60 dp side margins narrow the grid.
            layoutManager = new GridLayoutManager(getContext(), 3);

            try {
                // The cast holds only if the parent layout gives MarginLayoutParams; otherwise the
                // exception is logged and the grid keeps its original margins.
                ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                textLayoutParams.setMarginStart((int) UnitHelper.dp2px(getContext(), 60));
                textLayoutParams.setMarginEnd((int) UnitHelper.dp2px(getContext(), 60));
                mRecyclerView.setLayoutParams(textLayoutParams);

            } catch (Exception e) {
                e.printStackTrace();
                L.e("NATCModeBottomDialog", e.getMessage());
            }
        } else if (size == 2) {
            // Two tiles get wider 100 dp margins plus 30 dp spacing between them.
            layoutManager = new GridLayoutManager(getContext(), 2);

            try {
                ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                textLayoutParams.setMarginStart((int) UnitHelper.dp2px(getContext(), 100));
                textLayoutParams.setMarginEnd((int) UnitHelper.dp2px(getContext(), 100));
                mRecyclerView.setLayoutParams(textLayoutParams);

            } catch (Exception e) {
                e.printStackTrace();
                L.e("NATCModeBottomDialog", e.getMessage());
            }
            final int space = (int) UnitHelper.dp2px(getContext(), 30);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(space, 2));
        } else {
            // One tile, or none, falls back to a single column with no spacing.
            layoutManager = new GridLayoutManager(getContext(), 1);
        }


        mRecyclerView.setLayoutManager(layoutManager);
        mNATCModeOptionAdapter = new NATCModeOptionAdapter();
        mRecyclerView.setAdapter(mNATCModeOptionAdapter);


        // Marks the tile before notifying, and reports the tile's mode code rather than its
        // position. For example, tapping the heat tile at position 1 of the default set reports 4.
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                setSelectedIndex(position);  //自己选中
                if (mOptionSelectedChangeListener != null) {
                    mOptionSelectedChangeListener.onSelectedChange(data.get(position).getIntValue());
                }
            }
        });

        // The list handed over here is the same one the selection methods later change in place.
        submitData(data);
    }

    /**
     * Ignored before init, because the adapter does not exist yet.
     */
    public void submitData(List<OptionBean> list) {
        if (mNATCModeOptionAdapter != null) {
            mNATCModeOptionAdapter.submitList(list);
        }
    }

    /**
     * Clears every flag, then sets the one at index, which must be in 0..size - 1 or get throws.
     * With null or empty data it only refreshes the adapter.
     */
    public void setSelectedIndex(int index) {
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(false);
            }

            data.get(index).setSelected(true);
        }

        mNATCModeOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Selects by mode code, not position, and leaves nothing selected when no tile has that code.
     * Code 3 has no tile of its own, so setInitValue(3) clears all flags and then marks the cool
     * tile (code 2).
     */
    public void setInitValue(int index) {

        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIntValue() == index) {
                    data.get(i).setSelected(true);
                } else {
                    data.get(i).setSelected(false);
                }
                //值为3时也选中制冷标签
                if (data.get(i).getIntValue() == 2 && index == 3) {
                    data.get(i).setSelected(true);
                }
            }

            mNATCModeOptionAdapter.notifyDataSetChanged();
        }

    }


    public void setOptionSelectedChangeListener(OptionSelectedChangeListener optionSelectedChangeListener) {
        mOptionSelectedChangeListener = optionSelectedChangeListener;
    }

    public void hideDialog() {
        dismiss();
    }

    /**
     * Defaults show auto, heat, cool and off and hide fan and emergency heat, giving four tiles.
     */
    public static class Builder {
        private Context mContext;
        private boolean mNeedEmergencyHeat = false;
        private boolean enableAutoMode = true;
        private boolean enableHeatMode = true;
        private boolean enableCoolMode = true;
        private boolean enableFanMode = false;
        private boolean enablePowerOffMode = true;
        private int emergencyHeatIconType = 0;


        public Builder(Context context) {
            mContext = context;

        }

        /**
         * 设置是否需要电辅热，默认不需要
         */
        public NATCModeBottomDialog.Builder setNeedEmergencyHeat(boolean isNeed) {
            mNeedEmergencyHeat = isNeed;
            return this;
        }


        /**
         * 配置是否需要自动标签选项
         */
        public NATCModeBottomDialog.Builder setEnableAutoMode(boolean enable) {
            enableAutoMode = enable;
            return this;
        }


        /**
         * 配置是否需要制热标签选项
         */
        public NATCModeBottomDialog.Builder setEnableHeatMode(boolean enable) {
            enableHeatMode = enable;
            return this;
        }

        /**
         * 配置是否需要制冷标签选项
         */
        public NATCModeBottomDialog.Builder setEnableCoolMode(boolean enable) {
            enableCoolMode = enable;
            return this;
        }

        /**
         * 配置是否需要关机模式
         */
        public NATCModeBottomDialog.Builder setEnablePowerOffMode(boolean enable) {
            enablePowerOffMode = enable;
            return this;
        }

        /**
         * 设置应急制热图标
         *
         * @param type 0 表示电 >0表示燃气
         */
        public NATCModeBottomDialog.Builder setEmergencyHeatIconType(int type) {
            emergencyHeatIconType = type;
            return this;
        }

        /**
         * 配置是否需要送风模式
         */
        public NATCModeBottomDialog.Builder setEnableFanMode(boolean enable) {
            enableFanMode = enable;
            return this;
        }


        /**
         * 创建BottomDialog
         */
        public NATCModeBottomDialog create() {
            // Inflating with a null parent drops the root's layout params, so explicit
            // MATCH_PARENT by WRAP_CONTENT params are passed to setContentView instead.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final NATCModeBottomDialog dialog = new NATCModeBottomDialog(mContext, R.style.bottom_view_style);
            dialog.setContentView(inflater.inflate(R.layout.natc_widget_mode_option_dialog_layout, null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Zero decor padding together with a MATCH_PARENT width lets the sheet span the full
            // width along the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // A back press or a touch outside the sheet dismisses it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // init comes last because it needs the content view set above to find recyclerView.
            dialog.init(mNeedEmergencyHeat, enableAutoMode, enableHeatMode, enableCoolMode, enableFanMode, enablePowerOffMode, emergencyHeatIconType);


            return dialog;

        }
    }
}
