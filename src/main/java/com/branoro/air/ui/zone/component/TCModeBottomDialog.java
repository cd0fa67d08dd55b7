/*
 * Bottom-sheet dialog for choosing one of five operating modes. Builder.create inflates the shared
 * option layout, docks the window at the bottom at full width and then calls init. init wires the
 * list and loads auto, cool, heat, dry and fan options. A row tap makes that row the only selected
 * one and hands the option's stored int value to the registered listener. setInitValue marks the
 * option whose value matches, and a tap on the container layout closes the dialog.
 */
package com.branoro.air.ui.zone.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.zone.TCZoneConstant;
import com.branoro.air.ui.zone.adapter.TCModeFanOptionAdapter;
import com.branoro.air.ui.zone.bean.OptionBean;

import java.util.ArrayList;
import java.util.List;

public class TCModeBottomDialog extends Dialog {

    /**
     * Exists only after init, so submitData is skipped until then, and both select methods rely on
     * init having run.
     */
    private TCModeFanOptionAdapter mTCModeFanOptionAdapter;
    private BaseRecyclerView mRecyclerView;
    private View mContainerLayout;
    private List<OptionBean> data;
    private OptionSelectedChangeListener mOptionSelectedChangeListener;

    public TCModeBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        mContainerLayout = findViewById(R.id.containerLayout);
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTCModeFanOptionAdapter = new TCModeFanOptionAdapter();
        mRecyclerView.setAdapter(mTCModeFanOptionAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
                // Selection is updated before the listener call, so the highlight moves even with
                // no listener set.
                setSelectedIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    // Passes the mode constant for the tapped row: tapping the fourth row reports
                    // MODE_DRY_INDEX, not 3.
                    mOptionSelectedChangeListener.onSelectedChange(data.get(position).getIntValue());
                }
            }
        });

        mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });

        // The add order sets the row order, positions 0 to 4 from auto to fan; the click handler
        // reads the tapped option back by that position.
        data = new ArrayList<>();
        data.add(new OptionBean(TCZoneConstant.MODE_AUTO_INDEX, R.drawable.zone_icon_mode_auto, getContext().getString(R.string.auto_)));
        data.add(new OptionBean(TCZoneConstant.MODE_COOL_INDEX, R.drawable.zone_icon_mode_cool, getContext().getString(R.string.cool_)));
        data.add(new OptionBean(TCZoneConstant.MODE_HEAT_INDEX, R.drawable.zone_icon_mode_heat, getContext().getString(R.string.heat_)));
        data.add(new OptionBean(TCZoneConstant.MODE_DRY_INDEX, R.drawable.zone_icon_mode_dry, getContext().getString(R.string.dry_)));
        data.add(new OptionBean(TCZoneConstant.MODE_FAN_INDEX, R.drawable.zone_icon_mode_fan, getContext().getString(R.string.fan_)));
        // The adapter already exists here, so submitData's guard passes and the five rows appear.
        submitData(data);
    }

    /**
     * 提交数据
     *
     * @param data
     */
    public void submitData(List<OptionBean> data) {
        if (mTCModeFanOptionAdapter != null) {
            mTCModeFanOptionAdapter.submitList(data);
        }
    }

    /**
     * 设置选中的部分
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // index has to be within 0 to size-1, here 0 to 4, or get throws
        // IndexOutOfBoundsException. Every flag is cleared first so only one row stays selected.
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(false);
            }
            data.get(index).setSelected(true);
        }
        // Refreshes all rows, since the old and the new selection both need redrawing. It runs
        // even if the list is empty.
        mTCModeFanOptionAdapter.notifyDataSetChanged();
    }

    /**
     * 设置初始化值
     *
     * @param value
     */
    public void setInitValue(int value) {
        // Chooses by stored value, not row index. An unmatched value clears every selection, and
        // nothing is refreshed when the list is null or empty.
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIntValue() == value) {
                    data.get(i).setSelected(true);
                } else {
                    data.get(i).setSelected(false);
                }
            }
            mTCModeFanOptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOptionSelectedChangeListener(OptionSelectedChangeListener listener) {
        this.mOptionSelectedChangeListener = listener;
    }

    public void hideDialog() {
        this.dismiss();
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public TCModeBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TCModeBottomDialog dialog = new TCModeBottomDialog(mContext, R.style.bottom_view_style);
            // The null parent means the root's layout params come from the MATCH_PARENT params
            // passed when the view is set.
            View layout = inflater.inflate(R.layout.widget_zone_mode_fan_option_dialog_layout, null);
            // setContentView replaces any earlier content. It must come before init, which finds
            // the list and container views by id.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window win = dialog.getWindow();
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Removing decor padding lets the full-width window touch the screen edges.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A wrapped height keeps the sheet as short as its five rows allow.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);

            dialog.setCancelable(true);
            // Both the back key and a touch outside the window cancel the dialog.
            dialog.setCanceledOnTouchOutside(true);
            // Runs after the view is attached, so the findViewById lookups inside init find their
            // views.
            dialog.init();
            return dialog;
        }

    }


}
