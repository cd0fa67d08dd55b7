/*
 * Shows a bottom sheet with one non-cyclic wheel that lists whole temperatures from min to max.
 * Each row carries a Celsius or Fahrenheit label, and the dialog tracks which row is selected.
 * Callers set the title, tip, max-label flag and button listeners, then call builderDialog to
 * inflate the layout, wire the buttons and fill the wheel, and then call show. While the user
 * scrolls, onChanged keeps selectedIndex in step, and getSelectedValue turns that row index back
 * into a temperature by adding min.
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
import com.branoro.util.ContextUtil;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

/**
 * 热水器温度选择设置对话框
 */
public class WHTempSelectDialog implements OnWheelChangedListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    private WheelView mWheel; //热水器温度选择轮

    private String mTitle; //标题
    private String mTitleTip; //标题提示 如{取值范围:0~100℃}
    private int min = 60; //温度选择范围(最小值)
    private int max = 70; //温度选择范围(最大值)
    /**
     * Row index on the wheel, not a temperature; with min 35 and index 5 the chosen value is 40.
     */
    private int selectedIndex; //选中项

    //温度单位标签
    private String mLabel = ContextUtil.getApplicationContext().getString(R.string.celsius_label);
    /**
     * Both labels are read from the application context once per instance; the constructor then
     * copies one of them into mLabel, so the initial Celsius value of mLabel is always
     * overwritten.
     */
    private String CELSIUS_LABEL = ContextUtil.getApplicationContext().getString(R.string.celsius_label);
    private String FAHRENHEIT_LABEL = ContextUtil.getApplicationContext().getString(R.string.fahrenheit_label); //华氏温度单位

    private View.OnClickListener mConfirmOnClickListener;
    private View.OnClickListener mCancelOnClickListener;

    private boolean mIsCelsiusUnit;

    /**
     * Read only in initView, so changing it after builderDialog does not change the visibility of
     * the max label.
     */
    private boolean mNeedMaxLabel; //是否需要将最大值追问一个标签

    public WHTempSelectDialog(Context context, int selectedIndex, int min, int max, boolean isCelsiusUnit) {
        this.mContext = context;
        this.selectedIndex = selectedIndex;
        this.min = min;
        this.max = max;

        // The unit is fixed at construction; the wheel rows are built from mLabel, which has no
        // setter.
        this.mIsCelsiusUnit = isCelsiusUnit;
        if (mIsCelsiusUnit) {
            mLabel = CELSIUS_LABEL;
        } else {
            mLabel = FAHRENHEIT_LABEL;
        }
    }

    /**
     * Does nothing until builderDialog has created mDialog, and skips a dialog that is already
     * showing.
     */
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
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width at the
        // bottom and is only as tall as its content.
        window.setLayout(-1, -2);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
    }


    private void initView() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wh_temp_select_setting, null);

        mWheel = (WheelView) mView.findViewById(R.id.WheelView);

        //取消按钮点击事件
        mView.findViewById(R.id.cancelBtn).setOnClickListener(getCancelOnClickListener());
        // Both button listeners are read once here, so they must be set before builderDialog; a
        // listener set later is never attached to the buttons.
        mView.findViewById(R.id.confirmBtn).setOnClickListener(getConfirmOnClickListener());

        //标题
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) mView.findViewById(R.id.title)).setText(mTitle);
        }

        //最大值是否需要加标签显示
        if (mNeedMaxLabel) {
            mView.findViewById(R.id.maxTxtLabel).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.maxTxtLabel).setVisibility(View.GONE);
        }

        // Applies any tip set before the view existed; later calls to setTitleTip update the view
        // directly.
        updateTitleTip();

        updateWheelView(); //更新轮

    }

    private void updateTitleTip() {
        //标题提示
        if (mView != null) {
            if (!TextUtils.isEmpty(mTitleTip)) {
                ((TextView) mView.findViewById(R.id.titleTip)).setText(mTitleTip);
                ((TextView) mView.findViewById(R.id.titleTip)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) mView.findViewById(R.id.titleTip)).setVisibility(View.GONE);
            }
        }
    }

    //更新轮
    private void updateWheelView() {
        // Min and max are both included: a range of 60 to 70 gives 11 rows, "60" through "70",
        // each followed by the unit label.
        int len = max - min + 1;

        String[] itemStrArr = new String[len];
        for (int i = 0; i < len; i++) {
            itemStrArr[i] = String.valueOf(min + i) + mLabel;
        }
        mWheel.setViewAdapter(new ArrayWheelAdapter<CharSequence>(mContext, itemStrArr));

        // Five rows are visible at a time, and the wheel stops at the first and last temperature
        // instead of wrapping around.
        mWheel.setVisibleItems(5);
        mWheel.setCyclic(false);
        mWheel.setVisibility(View.VISIBLE);

        //addChangingListener
        mWheel.addChangingListener(this);

        //init data
        initData();
    }

    private void initData() {

        try {
            // Called before builderDialog (through setSelectedIndex), mWheel is still null; the
            // resulting exception is caught here, and the stored index is applied later when
            // updateWheelView calls this method.
            mWheel.setCurrentItem(selectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the position back from the wheel instead of using newValue, so selectedIndex
        // matches whatever the wheel reports as its current item.
        selectedIndex = wheel.getCurrentItem();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public View.OnClickListener getConfirmOnClickListener() {
        return mConfirmOnClickListener;
    }

    public void setConfirmOnClickListener(View.OnClickListener confirmOnClickListener) {
        this.mConfirmOnClickListener = confirmOnClickListener;
    }

    public View.OnClickListener getCancelOnClickListener() {
        return mCancelOnClickListener;
    }

    public void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
        this.mCancelOnClickListener = cancelOnClickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        initData();
    }

    //获取被选中的项
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getSelectedValue() {
        // Converts the row back to a temperature, for example min 60 with index 4 gives 64.
        return min + selectedIndex;
    }

    //设置上下文
    public void setContext(Context context) {
        // Only takes effect if called before builderDialog, which is where the context is used to
        // inflate and create the dialog.
        this.mContext = context;
    }

    //设置标题
    public void setTitle(String title) {
        this.mTitle = title;
    }

    //设置标题提示
    public void setTitleTip(String titleTip) {
        this.mTitleTip = titleTip;
        // When the view already exists the tip is shown or hidden at once; otherwise it is stored
        // and applied during initView.
        updateTitleTip();
    }

    public void setNeedMaxLabel(boolean needMaxLabel) {
        this.mNeedMaxLabel = needMaxLabel;
    }
}
