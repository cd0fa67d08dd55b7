/*
 * Shows a bottom-anchored dialog where the user turns humidity control on or off and picks a
 * target, either from a grid of preset options or, in slider mode, with a five-step slider plus
 * mutually exclusive custom and AI checkboxes. Builder.create inflates the layout, sizes the
 * window and then calls init, which binds every view, chooses the mode and wires all listeners.
 * All user changes leave through one OptionSelectedChangeListener as a single int: 0 or 1 for the
 * switch, 40 to 60 from the slider, or a preset value (40, 60, 80, or 102 for AI). setInit
 * restores the saved state after creation; mData and the master checkbox's checked state are read
 * by both modes.
 */
package com.branoro.air.ui.version4.activity.air.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.air.adapter.AirHumidityAdapter;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.utils.SpaceItemDecoration;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public class AirHumidityDialog extends Dialog {
    /**
     * Preset options shown in the grid, in the same order as adapter positions, so the click
     * listener can index this list by position.
     */
    private List<OptionBean> mData;
    private BaseRecyclerView mRecyclerView;
    private OptionSelectedChangeListener mOptionSelectedChangeListener;
    private AirHumidityAdapter mAirHumidityAdapter;
    private CheckBox mCheckBox;
    private CheckBox mCustomCheckBox;
    private CheckBox mAiCheckBox;
    private SeekBar mSeekBar;
    private LinearLayout mStepLayout;
    private View mQuestionIcon;
    /**
     * Set once in init; true shows the slider, both mode checkboxes, the step labels and the
     * question icon and hides the grid, false does the reverse.
     */
    private boolean mHasProgressBarControl = false;
    /**
     * init replaces this with five fixed labels, 40% to 60%.
     */
    private List<String> mStepLabels = new ArrayList<>();

    /**
     * Views are not bound here; they are bound only when Builder.create calls init.
     */
    public AirHumidityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout.
     * The list holds three options without the high gear and four with it, and the grid's column
     * count matches each case.
     */
    private void init(Context context, boolean hasHighGear, boolean hasProgressBarControl) {
        this.mHasProgressBarControl = hasProgressBarControl;
        mData = new ArrayList<>();
        mData.add(new OptionBean(R.drawable.icon_humidity_low_enable, R.drawable.icon_humidity_low_disable, false, 40, context.getString(R.string.Low)));
        mData.add(new OptionBean(R.drawable.icon_humidity_med_enable, R.drawable.icon_humidity_med_disable, false, 60, context.getString(R.string.Medium)));
        if (hasHighGear) {
            mData.add(new OptionBean(R.drawable.icon_humidity_high_enable, R.drawable.icon_humidity_high_disable, false, 80, context.getString(R.string.High)));
        }
        // 102 means AI control in every path: grid selection, the AI checkbox report and setInit.
        mData.add(new OptionBean(R.drawable.icon_humidity_auto_enable, R.drawable.icon_humidity_auto_disable, false, 102, context.getString(R.string.AI_Control)));
        mRecyclerView = findViewById(R.id.recyclerView);
        if (hasHighGear) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(getContext(), 8), 4));
        } else {
            // Three columns get 32dp side margins and 12dp spacing instead of 8dp; if the parent's
            // params are not margin params the cast fails, the error is logged and the grid keeps
            // its margins.
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                layoutParams.setMarginStart((int) UnitHelper.dp2px(getContext(), 32));
                layoutParams.setMarginEnd((int) UnitHelper.dp2px(getContext(), 32));
                mRecyclerView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                L.e("AirHumidityDialog", e.getMessage());
            }
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) UnitHelper.dp2px(getContext(), 12), 3));
        }
        mAirHumidityAdapter = new AirHumidityAdapter();
        mRecyclerView.setAdapter(mAirHumidityAdapter);
        // A grid click highlights that row and reports its preset value, e.g. position 1 reports
        // 60; the master switch is not consulted.
        mRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, long itemId) {
                setSelectedIndex(position);
                if (mOptionSelectedChangeListener != null) {
                    mOptionSelectedChangeListener.onSelectedChange(mData.get(position).getFlagRes());
                }
            }
        });
        mCheckBox = findViewById(R.id.CheckBox);
        // The CheckBox has already toggled itself when onClick runs, so changeSwitchStatus reads
        // the new state.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSwitchStatus();
            }
        });
        mCustomCheckBox = findViewById(R.id.customCheckBox);
        mAiCheckBox = findViewById(R.id.AiCheckBox);
        mSeekBar = findViewById(R.id.progressBar);
        mStepLayout = findViewById(R.id.linearLayout);
        mQuestionIcon = findViewById(R.id.ivQuestion);

        if (hasProgressBarControl) {
            mRecyclerView.setVisibility(View.GONE);
            mCustomCheckBox.setVisibility(View.VISIBLE);
            mAiCheckBox.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mStepLayout.setVisibility(View.VISIBLE);
            mQuestionIcon.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mCustomCheckBox.setVisibility(View.GONE);
            mAiCheckBox.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            mStepLayout.setVisibility(View.GONE);
            mQuestionIcon.setVisibility(View.GONE);
        }
        // Runs after mStepLayout is bound, since building the labels fills that layout directly.
        setupTempStepLabels();

        mQuestionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(v.getContext());
                builder.setTitle(R.string.AI_Humidity_Control);
                builder.setMessage(R.string.AI_Humidity_Control_tip);
                builder.setMessageGravity(Gravity.START);
                builder.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        mCustomCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCustomOrAiCheckBox(true);
            }
        });

        mAiCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCustomOrAiCheckBox(false);
            }
        });

        // Only the end of a drag is reported, so one drag yields one value: step 2 gives 2*5+40 =
        // 50.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOptionSelectedChangeListener != null) {
                    mOptionSelectedChangeListener.onSelectedChange(generateResultProgress(seekBar.getProgress()));
                }
            }
        });
        // Later selection changes mutate these same OptionBean objects and call
        // notifyDataSetChanged rather than resubmitting.
        submitData(mData);
    }

    /**
     * Applies the checked state the click has just toggled to. It reports 0 when the result is off and 1 when it is on.
     * In slider mode the slider stays locked while off and unlocks on turning on only if custom
     * mode is selected.
     */
    private void changeSwitchStatus() {
        if (!mCheckBox.isChecked()) {
            mCheckBox.setChecked(false);
            if (mHasProgressBarControl) {
                // Passing false as the custom flag locks the slider whichever mode is chosen; the
                // mode boxes keep their checked state, and the checked one gets the selected flag
                // while the switch is off.
                setSeekBarStatus(mSeekBar, false, mCheckBox.isChecked());
                setCheckBoxStatus(mCustomCheckBox, mCustomCheckBox.isChecked(), mCheckBox.isChecked());
                setCheckBoxStatus(mAiCheckBox, mAiCheckBox.isChecked(), mCheckBox.isChecked());
            }
            if (mOptionSelectedChangeListener != null) {
                mOptionSelectedChangeListener.onSelectedChange(0);
            }
        } else {
            mCheckBox.setChecked(true);
            if (mHasProgressBarControl) {
                // Turning on unlocks the slider only when custom is the chosen mode.
                setSeekBarStatus(mSeekBar, mCustomCheckBox.isChecked(), mCheckBox.isChecked());
                setCheckBoxStatus(mCustomCheckBox, mCustomCheckBox.isChecked(), mCheckBox.isChecked());
                setCheckBoxStatus(mAiCheckBox, mAiCheckBox.isChecked(), mCheckBox.isChecked());
            }
            if (mOptionSelectedChangeListener != null) {
                mOptionSelectedChangeListener.onSelectedChange(1);
            }
        }
    }

    /**
     * Returns at once while the switch is off. Because the click has already toggled the box,
     * finding it unchecked means the active box was tapped again; it is re-checked and nothing is
     * reported, so exactly one mode stays chosen.
     */
    private void changeCustomOrAiCheckBox(boolean isCustomStatus) {
        if (!mCheckBox.isChecked()) {
            return;
        }
        if (isCustomStatus) {
            if (!mCustomCheckBox.isChecked()) {
                mCustomCheckBox.setChecked(true);
                return;
            }
            mCustomCheckBox.setChecked(true);
            mAiCheckBox.setChecked(false);
            // Custom mode unlocks the slider and reports its current value, e.g. step 4 gives 60.
            setSeekBarStatus(mSeekBar, true, mCheckBox.isChecked());
            if (mOptionSelectedChangeListener != null) {
                mOptionSelectedChangeListener.onSelectedChange(generateResultProgress(mSeekBar.getProgress()));
            }
        } else {
            if (!mAiCheckBox.isChecked()) {
                mAiCheckBox.setChecked(true);
                return;
            }
            mCustomCheckBox.setChecked(false);
            mAiCheckBox.setChecked(true);
            // AI mode locks the slider and reports 102.
            setSeekBarStatus(mSeekBar, false, mCheckBox.isChecked());
            if (mOptionSelectedChangeListener != null) {
                mOptionSelectedChangeListener.onSelectedChange(102);
            }
        }
    }

    /**
     * Does nothing before init has created the adapter.
     */
    public void submitData(List<OptionBean> data) {
        if (mAirHumidityAdapter != null) {
            mAirHumidityAdapter.submitList(data);
        }
    }

    /**
     * Exactly one option ends up enabled; an index outside 0 to size-1 throws from mData.get. The
     * adapter is refreshed even for an empty list and is null before init, so call this only after
     * create.
     */
    public void setSelectedIndex(int index) {
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setEnable(false);
            }
            mData.get(index).setEnable(true);
        }
        mAirHumidityAdapter.notifyDataSetChanged();
    }

    /**
     * 用于初始化数值
     *
     * @param onOff             当前状态的开关状态
     * @param targetHumidityVal 当前设置的目标值
     */
    public void setInit(boolean onOff, int targetHumidityVal) {
        // Does nothing until init has bound the views.
        if (mCheckBox != null && mAirHumidityAdapter != null && mSeekBar != null) {
            if (onOff) {
                mCheckBox.setChecked(true);
                if (mHasProgressBarControl) {
                    // In slider mode 102 selects AI: custom unchecked, AI checked, slider locked
                    // and parked at step 4, which lines up with the 60% label.
                    if (targetHumidityVal == 102) {
                        setSeekBarStatus(mSeekBar, false, mCheckBox.isChecked());
                        setCheckBoxStatus(mCustomCheckBox, false, mCheckBox.isChecked());
                        setCheckBoxStatus(mAiCheckBox, true, mCheckBox.isChecked());
                        mSeekBar.setProgress(4);
                    } else {
                        setSeekBarStatus(mSeekBar, true, mCheckBox.isChecked());
                        setCheckBoxStatus(mCustomCheckBox, true, mCheckBox.isChecked());
                        setCheckBoxStatus(mAiCheckBox, false, mCheckBox.isChecked());
                        // Any other value maps to a step, e.g. 55 gives (55-40)/5 = 3; integer
                        // division truncates, so 57 also lands on step 3.
                        mSeekBar.setProgress(generateSeekbarProgress(targetHumidityVal));
                    }
                } else {
                    if (mData != null && !mData.isEmpty()) {
                        for (int i = 0; i < mData.size(); i++) {
                            // Grid mode highlights only the option whose value equals the target;
                            // a target that matches no option leaves all of them unhighlighted.
                            mData.get(i).setEnable(mData.get(i).getFlagRes() == targetHumidityVal);
                        }
                        mAirHumidityAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // With the switch off, slider mode still restores the saved mode and value, but
                // because checked is false the slider stays touch-blocked; grid mode clears every
                // highlight.
                mCheckBox.setChecked(false);
                if (mHasProgressBarControl) {
                    if (targetHumidityVal == 102) {
                        setSeekBarStatus(mSeekBar, false, mCheckBox.isChecked());
                        setCheckBoxStatus(mCustomCheckBox, false, mCheckBox.isChecked());
                        setCheckBoxStatus(mAiCheckBox, true, mCheckBox.isChecked());
                        mSeekBar.setProgress(4);
                    } else {
                        setSeekBarStatus(mSeekBar, true, mCheckBox.isChecked());
                        setCheckBoxStatus(mCustomCheckBox, true, mCheckBox.isChecked());
                        setCheckBoxStatus(mAiCheckBox, false, mCheckBox.isChecked());
                        mSeekBar.setProgress(generateSeekbarProgress(targetHumidityVal));
                    }
                } else {
                    if (mData != null && !mData.isEmpty()) {
                        for (int i = 0; i < mData.size(); i++) {
                            mData.get(i).setEnable(false);
                        }
                        mAirHumidityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * A listener that consumes every touch blocks dragging unless the slider is in custom mode
     * with the switch on, the only case that removes it. Enabled follows the custom flag alone,
     * and selected is set while the switch is off.
     */
    private void setSeekBarStatus(SeekBar seekBar, boolean isCustomStatus, boolean checked) {
        if (seekBar == null) {
            return;
        }
        seekBar.setSelected(!checked);
        if (isCustomStatus) {
            if (!checked) {
                seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                seekBar.setOnTouchListener(null);
            }
        } else {
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        seekBar.setEnabled(isCustomStatus);
    }

    /**
     * isEnable becomes the checked state; selected is set only for a checked box while the switch
     * is off and cleared in every other case.
     */
    private void setCheckBoxStatus(CheckBox checkBox, boolean isEnable, boolean checked) {
        if (checkBox == null) {
            return;
        }
        if (isEnable) {
            checkBox.setSelected(!checked);
        } else {
            checkBox.setSelected(false);
        }
        checkBox.setChecked(isEnable);
    }

    /**
     * 更新整个进度条步棸的Layout
     */
    private void updateStepLayout() {
        // Old labels are removed first so repeated calls never stack; a null or empty list leaves
        // the row empty.
        mStepLayout.removeAllViews();
        if (mStepLabels == null || mStepLabels.isEmpty()) {
            return;
        }
        int totalStep = mStepLabels.size();
        for (int i = 0; i < totalStep; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(mStepLabels.size() > i ? mStepLabels.get(i) : "");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(10);
            textView.setTextColor(ResourseUtils.getColor(getContext(), R.color.color_999));
            // Zero width with weight 1 gives every label an equal share of the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            if (i == 0) {
                layoutParams.setMarginStart(0);
            } else if (i == totalStep - 1) {
                layoutParams.setMarginEnd(0);
            }
            // With five labels: index 0 aligns to the start, 4 to the end, 2 (5/2) is centred, 1
            // aligns to the start with 12dp start padding, 3 aligns to the end with 12dp end
            // padding. With four, 1 takes the start side and 2 the end side.
            if (i == 0) {
                textView.setGravity(Gravity.START);
            } else if (i == totalStep - 1) {
                textView.setGravity(Gravity.END);
            } else {
                //如果是奇数位总数,那么中间的标签居中,其余标签靠边并依赖间距调整
                if (i == totalStep / 2 && totalStep % 2 != 0) {
                    textView.setGravity(Gravity.CENTER);
                } else if (i < totalStep / 2) {
                    textView.setGravity(Gravity.START);
                    textView.setPadding((int) UnitHelper.dp2px(textView.getContext(), 12), textView.getPaddingTop(), textView.getPaddingEnd(), textView.getPaddingBottom());
                } else {
                    textView.setGravity(Gravity.END);
                    textView.setPadding(textView.getPaddingStart(), textView.getPaddingTop(), (int) UnitHelper.dp2px(textView.getContext(), 12), textView.getPaddingBottom());
                }
            }
            mStepLayout.addView(textView, layoutParams);
        }

    }

    /**
     * Keeps the caller's list reference and rebuilds the row at once; needs mStepLayout, so call
     * it only after init.
     */
    public void setStepLabels(List<String> stepLabels) {
        this.mStepLabels = stepLabels;
        updateStepLayout();
    }

    /**
     * These five labels line up with generateResultProgress for steps 0 to 4.
     */
    private void setupTempStepLabels() {
        mStepLabels = new ArrayList<>();
        mStepLabels.add("40%");
        mStepLabels.add("45%");
        mStepLabels.add("50%");
        mStepLabels.add("55%");
        mStepLabels.add("60%");
        setStepLabels(mStepLabels);
    }

    /**
     * Inverse of generateResultProgress: 60 gives (60-40)/5 = 4.
     */
    private int generateSeekbarProgress(int progress) {
        return (progress - 40) / 5;
    }

    /**
     * Step 0 gives 40 and step 4 gives 60.
     */
    private int generateResultProgress(int progress) {
        return progress * 5 + 40;
    }

    public void hideDialog() {
        this.dismiss();
    }

    public void setOptionSelectedChangeListener(OptionSelectedChangeListener optionSelectedChangeListener) {
        mOptionSelectedChangeListener = optionSelectedChangeListener;
    }

    /**
     * Collects the two flags; create then builds the dialog in a fixed order: set the content,
     * size the window, then init.
     */
    public static class Builder {
        private final Context mContext;
        private boolean mHasHighGear = false;
        /**
         * Passed to init as the slider-mode flag.
         */
        private boolean mHasHumiditySensor = false;

        public Builder(Context context) {
            this.mContext = context;
        }

        public AirHumidityDialog.Builder setHasHighGear(boolean hasHighGear) {
            this.mHasHighGear = hasHighGear;
            return this;
        }

        public Builder setHasHumiditySensor(boolean hasHumiditySensor) {
            this.mHasHumiditySensor = hasHumiditySensor;
            return this;
        }

        public AirHumidityDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AirHumidityDialog dialog = new AirHumidityDialog(mContext, R.style.bottom_view_style);
            // Inflated with no parent, so the params passed to setContentView below decide its
            // size.
            View layout = inflater.inflate(R.layout.widget_air_humidity_option_dialog_layout, null);

            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Pins the window to the bottom at full width, and clears the decor padding so the
            // sheet reaches the screen edges.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // init comes last because it looks up views inside the content set above.
            dialog.init(mContext, mHasHighGear, mHasHumiditySensor);
            return dialog;
        }
    }


    /**
     * Receives one int per change: 0 or 1 from the switch, 40 to 60 from the slider, or a preset
     * value or 102 from the grid and the AI box.
     */
    public interface OptionSelectedChangeListener {

        void onSelectedChange(int flagRes);
    }
}
