/*
 * Shows a bottom sheet with an hour wheel (00 to 23) and a minute wheel whose step depends on
 * mIsTenMinScale. A value of 1 gives six rows 00 to 50, 2 gives four quarter-hour rows, and any
 * other value gives all 60 minutes. onChanged keeps the selected row indices in fields as the
 * wheels move. The confirm button multiplies the minute row by the step and passes hour and
 * minutes to an OnConfirmListener, and setSelectedTime does the reverse by integer division. Title
 * and cancel listener are read during builderDialog, so they must be set first.
 */
package com.branoro.air.ui.version4.activity.waterheater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

/**
 * 时间选择设置对话框
 */
public class WHTimeDialog implements OnWheelChangedListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    private TextView mTitleTxt; //标题
    private WheelView mHourWheel; //小时选择轮
    private WheelView mMinWheel; //分钟选择轮

    private int hourSelectedIndex; //小时选中项 取值范围:0~23
    /**
     * Holds a row index, not minutes, except when the scale is 0; with scale 1, index 3 means 30
     * minutes.
     */
    private int minSelectedIndex; //分钟选中项 已被约束
    /**
     * Defaults to ten-minute steps when the three-argument constructor is used.
     */
    private int mIsTenMinScale = 1; // 已被约束 0:1 (0~59); 1:10(00,10,20..50); 2: 15(00, 15, 30, 45)

    private OnConfirmListener mConfirmOnClickListener;
    private View.OnClickListener mCancelOnClickListener;

    private String mTitleLabel; //标题文字

    /**
     * @param hourSelectedIndex 小时选中项 取值范围:0~23
     * @param minSelectedIndex  分钟选中项 已被约束
     */
    public WHTimeDialog(Context context, int hourSelectedIndex, int minSelectedIndex) {
        // Both values are taken as raw row indices, so with the default ten-minute scale a caller
        // must pass minutes divided by 10.
        this.mContext = context;
        this.hourSelectedIndex = hourSelectedIndex;
        this.minSelectedIndex = minSelectedIndex;
    }

    /**
     * @param isTenMinScale 已被约束 0:1 (0~59); 1:10(00,10,20..50); 2: 15(00, 15, 30, 45)
     */
    public WHTimeDialog(Context context, int hourSelectedIndex, int minSelectedIndex, int isTenMinScale) {
        this.mContext = context;
        this.hourSelectedIndex = hourSelectedIndex;
        this.minSelectedIndex = minSelectedIndex;
        this.mIsTenMinScale = isTenMinScale;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 创建组件
     */
    public void builderDialog() {

        initView();

        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(mView);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
    }


    private void initView() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wh_time_setting, null);
        mTitleTxt = (TextView) mView.findViewById(R.id.title);

        mHourWheel = (WheelView) mView.findViewById(R.id.hourWheelView);
        mMinWheel = (WheelView) mView.findViewById(R.id.minWheelView);

        //取消按钮点击事件
        mView.findViewById(R.id.cancelBtn).setOnClickListener(getCancelOnClickListener());
        // The confirm listener is looked up at click time, so unlike the cancel listener it can be
        // set after builderDialog.
        mView.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getConfirmOnClickListener() != null) {

                    // Turns the minute row back into minutes: index 4 gives 40 with scale 1 and 60
                    // would never occur because scale 2 stops at index 3, which gives 45.
                    if (mIsTenMinScale == 1) {
                        getConfirmOnClickListener().onConfirm(hourSelectedIndex, minSelectedIndex * 10);
                    } else if (mIsTenMinScale == 2) {
                        getConfirmOnClickListener().onConfirm(hourSelectedIndex, minSelectedIndex * 15);
                    } else {
                        getConfirmOnClickListener().onConfirm(hourSelectedIndex, minSelectedIndex);
                    }
                }
            }
        });

        //标题
        if (!TextUtils.isEmpty(mTitleLabel)) {
            mTitleTxt.setText(mTitleLabel);
        }

        //更新轮
        updateWheelView();

    }

    //更新轮
    private void updateWheelView() {
        //小时选择轮
        String[] hourItemStrArr = new String[24];
        // Hours below 10 are padded with a leading zero, so the row index equals the hour, for
        // example row 7 shows "07".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourItemStrArr[i] = "0" + String.valueOf(i);
            } else {
                hourItemStrArr[i] = String.valueOf(i);
            }
        }
        mHourWheel.setViewAdapter(new ArrayWheelAdapter<CharSequence>(mContext, hourItemStrArr));

        mHourWheel.setVisibleItems(5);
        mHourWheel.setCyclic(false);
        mHourWheel.setVisibility(View.VISIBLE);
        //addChangingListener
        mHourWheel.addChangingListener(this);

        //分钟选择轮
        String[] minItemStrArr;
        // The row count here must match the multiplier used on confirm and the divisor used in
        // setSelectedTime, or indices and minutes drift apart.
        if (mIsTenMinScale == 1) {
            minItemStrArr = new String[]{"00", "10", "20", "30", "40", "50"};
        } else if (mIsTenMinScale == 2) {
            minItemStrArr = new String[]{"00", "15", "30", "45"};
        } else {
            minItemStrArr = new String[60];
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    minItemStrArr[i] = "0" + String.valueOf(i);
                } else {
                    minItemStrArr[i] = String.valueOf(i);
                }
            }
        }

        mMinWheel.setViewAdapter(new ArrayWheelAdapter<CharSequence>(mContext, minItemStrArr));

        mMinWheel.setVisibleItems(5);
        mMinWheel.setCyclic(false);
        mMinWheel.setVisibility(View.VISIBLE);
        //addChangingListener
        mMinWheel.addChangingListener(this);

        //init data
        initData();
    }

    private void initData() {

        // The guard lets setSelectedTime run before builderDialog; the values are kept in the
        // fields and applied when the wheels are created.
        if (mHourWheel != null && mMinWheel != null) {
            mHourWheel.setCurrentItem(hourSelectedIndex);
            mMinWheel.setCurrentItem(minSelectedIndex);
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mHourWheel) {
            // One listener serves both wheels, so the wheel reference decides which field is
            // updated.
            hourSelectedIndex = newValue;
        } else if (wheel == mMinWheel) {
            minSelectedIndex = newValue;
        }

    }

    public Dialog getDialog() {
        return mDialog;
    }

    public OnConfirmListener getConfirmOnClickListener() {
        return mConfirmOnClickListener;
    }

    public void setConfirmOnClickListener(OnConfirmListener confirmOnClickListener) {
        this.mConfirmOnClickListener = confirmOnClickListener;
    }

    public View.OnClickListener getCancelOnClickListener() {
        return mCancelOnClickListener;
    }

    public void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
        this.mCancelOnClickListener = cancelOnClickListener;
    }

    public void setTitleLabel(String titleLabel) {
        this.mTitleLabel = titleLabel;
    }

    /**
     * The hour is used directly as a row index, while the minutes are converted into one.
     */
    public void setSelectedTime(int hourIndex, int minIndex) {
        this.hourSelectedIndex = hourIndex;
        if (mIsTenMinScale == 1) {
            // Integer division rounds down to the nearest step, for example 37 minutes becomes
            // index 3, which is 30 minutes with scale 1.
            this.minSelectedIndex = minIndex / 10;
        } else if (mIsTenMinScale == 2) {
            this.minSelectedIndex = minIndex / 15;
        } else {
            this.minSelectedIndex = minIndex;
        }
        initData();
    }

    public interface OnConfirmListener {
        void onConfirm(int hourIndex, int minIndex);
    }
}
