/*
 * Shows a bottom-anchored dialog with an on/off checkbox and a four-column grid of fresh-air speed
 * options, and reports speed changes to one listener. Builder.create inflates the layout and sizes
 * the window, then calls init, which builds the option beans, wires the grid and checkbox, and
 * submits the list to the adapter. The list mData is shared by grid taps, the checkbox and
 * setInit, and at most one option is marked enabled at a time. Switching the checkbox off reports
 * 0, and switching it back on reports mLastSelectedWindSpeed.
 */
package com.branoro.air.ui.version4.activity.air.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.version4.activity.air.adapter.AirFreshAirAdapter;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 风量选择弹窗
 */
public class AirFreshAirDialog extends Dialog {
    private BaseRecyclerView mRecyclerView;
    private CheckBox mCheckBox;
    private AirFreshAirAdapter mAirFreshAirAdapter;
    private OptionSelectedChangeListener mOptionSelectedChangeListener;
    /**
     * Speed reported when the checkbox is switched back on; setSelectedIndex and setInit update
     * it, and it is kept while the switch is off.
     */
    private int mLastSelectedWindSpeed;
    /**
     * Option beans shown in the grid; selection is shown by calling setEnable on these beans and
     * then notifyDataSetChanged.
     */
    private List<OptionBean> mData;

    /**
     * 指定使用的 style 构造 Dialog
     */
    public AirFreshAirDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OptionSelectedChangeListener {
        void onSelectedChange(int windSpeed);
    }

    /**
     * Runs once from Builder.create after setContentView, because findViewById needs the inflated
     * layout.
     */
    private void init(Context mContext) {
        mData = new ArrayList<>();
        OptionBean airConditionPowerBean = new OptionBean(
                R.drawable.icon_freshair_auto_enable,
                R.drawable.icon_freshair_auto_disable,
                false,
                102,
                mContext.getString(R.string.Auto));

        OptionBean airConditionModeBean1 = new OptionBean(
                R.drawable.icon_freshair_low_enable,
                R.drawable.icon_freshair_low_disable,
                false,
                40,
                mContext.getString(R.string.Low));

        OptionBean airConditionModeBean2 = new OptionBean(
                R.drawable.icon_freshair_med_enable,
                R.drawable.icon_freshair_med_disable,
                false,
                60,
                mContext.getString(R.string.Medium));

        OptionBean airConditionModeBean3 = new OptionBean(
                R.drawable.icon_freshair_high_enable,
                R.drawable.icon_freshair_high_disable,
                false,
                80,
                mContext.getString(R.string.High));

        // Insertion order fixes grid positions: 0 Auto, 1 Low, 2 Medium, 3 High. Click positions
        // index straight into this list.
        mData.add(airConditionPowerBean);
        mData.add(airConditionModeBean1);
        mData.add(airConditionModeBean2);
        mData.add(airConditionModeBean3);

        mRecyclerView = findViewById(R.id.recyclerView);
        // Four columns, so the four options fill one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAirFreshAirAdapter = new AirFreshAirAdapter();
        mRecyclerView.setAdapter(mAirFreshAirAdapter);
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
                // While the switch is off, taps are ignored and the selection stays as it was.
                // mCheckBox is assigned further down, but a click can only arrive after init
                // returns.
                if (!mCheckBox.isChecked()) {
                    return;
                }
                setSelectedIndex(position);
                if (mCheckBox.isChecked() && mOptionSelectedChangeListener != null) {
                    // Example: tapping position 2 enables only Medium, stores its getFlagRes in
                    // mLastSelectedWindSpeed, and reports that same value.
                    mOptionSelectedChangeListener.onSelectedChange(mData.get(position).getFlagRes());
                }
            }
        });

        mCheckBox = findViewById(R.id.CheckBox);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSwitchStatus();
            }
        });
        submitData(mData);
    }

    /**
     * Reports 0 when the user switches off and the remembered speed when switching on; the grid
     * highlight is left unchanged here.
     */
    private void changeSwitchStatus() {
        // The checkbox has already toggled itself by the time the click listener runs.
        if (!mCheckBox.isChecked()) {
            mCheckBox.setChecked(false);
            if (mOptionSelectedChangeListener != null) {
                mOptionSelectedChangeListener.onSelectedChange(0);
            }
        } else {
            mCheckBox.setChecked(true);
            if (mOptionSelectedChangeListener != null) {
                mOptionSelectedChangeListener.onSelectedChange(mLastSelectedWindSpeed);
            }
        }
    }

    /**
     * Does nothing if called before init has created the adapter.
     */
    public void submitData(List<OptionBean> data) {
        if (mAirFreshAirAdapter != null) {
            mAirFreshAirAdapter.submitList(data);
        }
    }

    /**
     * selectedIndex must be a valid position in mData. Every option is cleared before the chosen
     * one is enabled, so only one stays highlighted. The listener is not notified here.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setEnable(false);
            }
            mData.get(selectedIndex).setEnable(true);
            mLastSelectedWindSpeed = mData.get(selectedIndex).getFlagRes();
        }
        mAirFreshAirAdapter.notifyDataSetChanged();
    }

    /**
     * Syncs the dialog with external state without notifying the listener, and is ignored before
     * init. Example: setInit(true, 60) checks the box and enables only the option whose getFlagRes
     * equals 60. A windSpeed that matches no option leaves nothing highlighted but is still
     * remembered.
     */
    public void setInit(boolean isOn, int windSpeed) {
        if (mCheckBox == null || mAirFreshAirAdapter == null) {
            return;
        }
        mLastSelectedWindSpeed = windSpeed;
        if (isOn) {
            mCheckBox.setChecked(true);
            if (mData != null && !mData.isEmpty()) {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setEnable(mData.get(i).getFlagRes() == windSpeed);
                }
                mAirFreshAirAdapter.notifyDataSetChanged();
            }
        } else {
            // Off clears every highlight but keeps windSpeed as the value to report when the user
            // switches on again.
            mCheckBox.setChecked(false);
            if (mData != null && !mData.isEmpty()) {
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setEnable(false);
                }
                mAirFreshAirAdapter.notifyDataSetChanged();
            }
        }
    }

    public void hideDialog() {
        dismiss();
    }

    public void setOptionSelectedChangeListener(OptionSelectedChangeListener optionSelectedChangeListener) {
        mOptionSelectedChangeListener = optionSelectedChangeListener;
    }

    /**
     * Produces a fully set-up dialog. Use create rather than the constructor, because only create
     * runs init.
     */
    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public AirFreshAirDialog create() {
            // get the layout inflater
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final AirFreshAirDialog dialog = new AirFreshAirDialog(mContext, R.style.bottom_view_style);

            // inflate and set the layout for the dialog
            // pass null as the parent view because its going in the dialog layout
            dialog.setContentView(inflater.inflate(R.layout.widget_air_freshair_option_dialog_layout, null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Applied after setContentView so the dialog sits at the bottom edge, spans the full
            // width and has no decor padding.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Must follow setContentView; without it the views, adapter and data stay null and the
            // public setters do nothing.
            dialog.init(mContext);
            return dialog;
        }
    }
}
