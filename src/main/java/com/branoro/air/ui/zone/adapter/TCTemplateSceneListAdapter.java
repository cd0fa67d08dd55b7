/*
 * Adapter that renders each TCSceneBean as a list row with an icon, the name, a mode summary
 * (mode, optional temperature with unit label, fan speed), an enable toggle and a delete button.
 * Row taps, toggle taps and deletes go to one OnItemClickListener with the row's bound position.
 * The unit flag, unit label and enable-button flag are adapter fields that rows read when they
 * bind, so setter changes appear only on rows bound after the change. When the enable-button
 * action is off, a mask covers the toggle and shows a toast tip instead.
 */
package com.branoro.air.ui.zone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCSceneBean;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.uikit.SlideRecyclerView;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;

import java.util.List;

public class TCTemplateSceneListAdapter extends BaseAdapter<TCSceneBean, TCTemplateSceneListAdapter.ItemViewHolder> {
    /**
     * Both unit labels are resolved once per adapter from the application context;
     * setIsCelsiusUnit picks between them.
     */
    private String CELSIUS_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.celsius_label);
    private String FAHRENHEIT_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.fahrenheit_label);
    private Context mContext;
    /**
     * Starts as the Celsius label to match the default of mIsCelsiusUnit.
     */
    private String mCurrentTempUnitLabel = CELSIUS_LABEL;
    public TCTemplateSceneListAdapter(Context context, List<TCSceneBean> sceneBeanList) {
        this.mContext = context;
        submitList(sceneBeanList);
    }
    //声明监听器
    private OnItemTouchListener touchListener;
    //设置监听器
    public void setTouchListener(OnItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public SlideRecyclerView rv;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemTouchListener {
        boolean onTouch(int position, boolean isTouch);
    }


    /**
     * All row actions arrive here; callbacks carry the adapter position captured when the row was
     * bound.
     */
    public interface OnItemClickListener {

        void OnRootViewClick(int position);

        void OnEnableBtnClick(int position, boolean isEnableActionBtn);

        void OnDelete(int position);
    }

    /**
     * 是否开启停启用按钮的交互动作
     */
    private boolean mEnableBtnAction = true;

    /**
     * 是否使用摄氏度显示
     */
    private boolean mIsCelsiusUnit = true;

    /**
     * When false, the next bind shows the mask over the toggle, so taps reach mMaskOnClickListener
     * instead of OnEnableBtnClick; visible rows change only once they are rebound.
     */
    public void setEnableBtnAction(boolean enableBtnAction) {
        this.mEnableBtnAction = enableBtnAction;
    }

    /**
     * Sets the flag and the label together so the converted value and its suffix always agree;
     * existing rows keep their old text until rebound.
     */
    public void setIsCelsiusUnit(boolean isCelsiusUnit) {
        this.mIsCelsiusUnit = isCelsiusUnit;
        if (isCelsiusUnit) {
            mCurrentTempUnitLabel = CELSIUS_LABEL;
        } else {
            mCurrentTempUnitLabel = FAHRENHEIT_LABEL;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = getLayoutInflater(parent).inflate(R.layout.layout_tc_scenes_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends BaseViewHolder<TCSceneBean> {
        private TextView tv_name;
        private TextView tv_mode;
        private TextView tv_enable;
        private LinearLayout ll_root;
        private ImageView iv_icon, mDeleteBtn;
        private MaskFrameLayout mEnableBtnMask;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_root = itemView.findViewById(R.id.ll_root);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mode = itemView.findViewById(R.id.tv_mode);
            tv_enable = itemView.findViewById(R.id.tv_enable);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            mEnableBtnMask = itemView.findViewById(R.id.enableBtnFrameLayout);
            mDeleteBtn = itemView.findViewById(R.id.deleteBtn);
        }

        @Override
        public void bindDiffData(TCSceneBean item, Bundle bundle, int position, int totalCount) {

        }

        @Override
        public void bindDataFully(TCSceneBean equipmentBean, int position, int totalCount) {
            mEnableBtnMask.setSemiTransparentViewRadius(999);
            mEnableBtnMask.setMaskOnClickListener(mMaskOnClickListener);

            // Only fixed scenes whose name is exactly "Home", "Away" or "Sleep" (case-sensitive)
            // get a dedicated icon; a non-fixed scene named "Home" still gets the custom icon.
            if (equipmentBean.isFixed && "Home".equals(equipmentBean.name)) {
                iv_icon.setBackgroundResource(R.drawable.tc_scenes_home_icon);
            } else if (equipmentBean.isFixed && "Away".equals(equipmentBean.name)) {
                iv_icon.setBackgroundResource(R.drawable.tc_scenes_away_icon);
            } else if (equipmentBean.isFixed && "Sleep".equals(equipmentBean.name)) {
                iv_icon.setBackgroundResource(R.drawable.tc_scenes_sleep_icon);
            } else {
                iv_icon.setBackgroundResource(R.drawable.tc_scenes_custom_icon);
            }
            tv_name.setText(TextUtils.isEmpty(equipmentBean.name) ? "" : equipmentBean.name);
            // temperature is stored in tenths, so 255 becomes 25.5 before unit conversion; the
            // float divisor avoids integer truncation.
            String temp = ZoneTemperatureUtil.covertDisplayTemp(equipmentBean.temperature / 10.0f, mIsCelsiusUnit) + "";
            // Only Fahrenheit text has trailing zeros stripped; Celsius text keeps the converted
            // value's default string form.
            if (!mIsCelsiusUnit) {
                temp = NumberFormatUtil.stripTrailingZeros(temp);
            }

            // Mode 5 rows show only mode and fan speed; every other mode shows "mode |
            // temperature+unit label" followed by the fan speed.
            if (equipmentBean.mode == 5) {
                tv_mode.setText(Utils.intModeToStrMode(mContext, equipmentBean.mode) + "    " +
                        Utils.TCIntWindToStrWind(mContext, ZoneLuaParseHelper.convertWindSpeedToModel(equipmentBean.fanSpeed)));
            } else {
                tv_mode.setText(Utils.intModeToStrMode(mContext, equipmentBean.mode) + " | " +
                        temp + mCurrentTempUnitLabel + "    " +
                        Utils.TCIntWindToStrWind(mContext, ZoneLuaParseHelper.convertWindSpeedToModel(equipmentBean.fanSpeed)));
            }
            // Disabled rows dim the name and mode to 0x66-alpha white and swap the toggle
            // background.
            if (equipmentBean.isEnable) {
                tv_name.setTextColor(Color.parseColor("#ffffff"));
                tv_mode.setTextColor(Color.parseColor("#9E9E9E"));
                tv_enable.setBackgroundResource(R.drawable.tc_scenes_list_item_enable_bg);
            } else {
                tv_name.setTextColor(Color.parseColor("#66ffffff"));
                tv_mode.setTextColor(Color.parseColor("#66ffffff"));
                tv_enable.setBackgroundResource(R.drawable.tc_scenes_list_item_disenable_bg);
            }
            // Listeners are reassigned on every bind; onItemClickListener must be set before any
            // row is tapped.
            ll_root.setOnClickListener(v -> onItemClickListener.OnRootViewClick(position));
            // Passes the requested new state, the opposite of the bean's current isEnable.
            tv_enable.setOnClickListener(v -> onItemClickListener.OnEnableBtnClick(position, !equipmentBean.isEnable));
            mDeleteBtn.setOnClickListener(v -> onItemClickListener.OnDelete(position));
            // Applied on every bind because recycled rows keep the previous mask state.
            if (mEnableBtnAction) {
                mEnableBtnMask.hideMask();
            } else {
                mEnableBtnMask.showMask();
            }
        }
    }

    /**
     * One listener is shared by every row's mask; it takes the context from the tapped view.
     */
    private View.OnClickListener mMaskOnClickListener = v -> {
        ToastUtil.showBottomByZone(v.getContext(), v.getContext().getString(R.string.scene_enable_tip));
    };
}
