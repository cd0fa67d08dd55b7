/*
 * Shows a bottom sheet with a single wheel for choosing a day count from 1 to MAX_COUNT. The
 * caller constructs it with a starting index and the maximum, sets the cancel and confirm
 * listeners, then calls builderDialog() and show(). The listeners are attached while the view is
 * built, so setting them afterwards does not reach the buttons. Each scroll goes through
 * onChanged, which keeps selectedIndex current for getSelectedIndex(). Both button handlers belong
 * to the caller, and nothing in this class dismisses the dialog.
 */
package com.branoro.air.ui.version4.activity.waterheater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.air.ui.R;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

public class WHHolidayDialog implements OnWheelChangedListener {

    private Context mContext;
    private Dialog mDialog;
    //选择框
    private WheelView mWheel;
    private View mView;
    private View.OnClickListener mConfirmOnClickListener;
    private View.OnClickListener mCancelOnClickListener;
    /**
     * This is the zero-based wheel position, not the day count: index 0 shows 1 and index 4 shows
     * 5.
     */
    private int selectedIndex;

    /**
     * Number of wheel entries. A value of 0 produces an empty array, leaving a wheel with nothing
     * to pick.
     */
    private int MAX_COUNT = 0;

    public WHHolidayDialog(Context context, int selected, int max_count) {
        this.mContext = context;
        this.selectedIndex = selected;
        this.MAX_COUNT = max_count;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void builderDialog() {
        // 加载视图
        initView();
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(mView);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(false);
        // Tapping outside the sheet dismisses it.
        mDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * 加载视图
     */
    private void initView() {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_wh_holiday_setting, null);
        mWheel = (WheelView) mView.findViewById(R.id.dayWheelView);
        // The getters are read here, at build time, so listeners set after builderDialog() never
        // reach the buttons.
        mView.findViewById(R.id.cancelBtn).setOnClickListener(getCancelOnClickListener());
        mView.findViewById(R.id.confirmBtn).setOnClickListener(getConfirmOnClickListener());
        updateWheelView();
    }

    /**
     * 加载天数 1..MAX_COUNT
     */
    private void updateWheelView() {
        // Entry i shows the text i + 1, so with MAX_COUNT 3 the wheel lists 1, 2, 3.
        String[] data = new String[MAX_COUNT];
        for (int i = 0; i < MAX_COUNT; i++) {
            data[i] = String.valueOf(i + 1);
        }
        mWheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, data));
        mWheel.setVisibleItems(5);
        mWheel.setCyclic(false);
        mWheel.setVisibility(View.VISIBLE);
        mWheel.addChangingListener(this);
        // Runs last so the adapter exists before the starting position is applied.
        initData();
    }


    private void initData() {
        mWheel.setCurrentItem(selectedIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Stores the position read from the wheel, so selectedIndex follows every scroll and holds
        // until getSelectedIndex() is called.
        selectedIndex = wheel.getCurrentItem();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public View.OnClickListener getConfirmOnClickListener() {
        return mConfirmOnClickListener;
    }

    public void setConfirmOnClickListener(View.OnClickListener mConfirmOnClickListener) {
        this.mConfirmOnClickListener = mConfirmOnClickListener;
    }

    public View.OnClickListener getCancelOnClickListener() {
        return mCancelOnClickListener;
    }

    public void setCancelOnClickListener(View.OnClickListener mCancelOnClickListener) {
        this.mCancelOnClickListener = mCancelOnClickListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
