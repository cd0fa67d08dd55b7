/*
 * Shows a bottom sheet with a CylinderView where the user picks a water level, and reports the
 * pick through a DMListener only if that level's maximum is above the current water.
 * setCurrentValue() and setWaringLevel() must be called before builder(), which copies both into
 * the view once; show() then displays the dialog. A refused level brings a toast, resets the view
 * to the warning level and leaves the dialog open.
 */
package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.dehu.DMListener;

public class DmWaterLevelDialog {


    private Dialog mDialog;
    private Context mContext;
    private CylinderView mCylinderView;
    private Button mButton;

    /**
     * Current water reading; the confirm check reads it live, but the view only receives the value
     * set before builder().
     */
    private int CurrentValue;
    private String mWaringLevel;

    private DMListener mDMListener;

    public DmWaterLevelDialog(Context context) {
        this.mContext = context;
    }

    public DmWaterLevelDialog builder() {

        // 获取layout到 dialog
        View view = View.inflate(mContext, R.layout.activity_dm_dialog, null);

        mButton = (Button) view.findViewById(R.id.btn_water_level_dialog);
        mCylinderView = (CylinderView) view.findViewById(R.id.dialog_cylinderView);

        // Puts the view in level-picking mode before it is given the current and warning values.
        mCylinderView.isSetWaterLevel=true;
        mCylinderView.setCurrentWater(CurrentValue);
        mCylinderView.setWarningWater(mWaringLevel);

        mButton.setOnClickListener(v -> {
            // getSelectLevel() must return an integer string or parseInt throws. With a current
            // value of 40, a level whose maximum is 40 is refused and one whose maximum is 41 is
            // accepted.
            if(mCylinderView.getCurrentMaxLevel(Integer.parseInt(mCylinderView.getSelectLevel()))<=getCurrentValue()){
                ToastUtil.show(mContext,"Water level lower than current water, please empty the water tank first.");
                mCylinderView.setWarningWater(mWaringLevel);
                return;
            }
            if(getDMListener()!=null){
                // The listener gets the level string as the view reports it; with no listener the
                // dialog simply closes.
                getDMListener().onCallback(mCylinderView.getSelectLevel());
            }
            mDialog.dismiss();
        });

        mDialog = new Dialog(mContext,R.style.bottom_view_style);

        mDialog.setContentView(view);
        Window window =mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);


        return this;

    }

    public DmWaterLevelDialog setCanceledOnTouchOutside(boolean cancel) {

        mDialog.setCanceledOnTouchOutside(cancel);
        return this;

    }

    /**
     * Unlike dismiss(), this does not check isShowing(); before builder() it does nothing.
     */
    public void show() {

        if(mDialog!=null){
            mDialog.show();
        }
    }
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {

            mDialog.dismiss();
        }
    }



    public int getCurrentValue() {
        return CurrentValue;
    }

    public void setCurrentValue(int currentValue) {
        CurrentValue = currentValue;
    }

    public void setWaringLevel(int waringLevel) {
        setWaringValue(String.valueOf(waringLevel));
    }

    public void setWaringValue(String waringValue) {
        mWaringLevel = waringValue;
    }

    public DMListener getDMListener() {
        return mDMListener;
    }

    public void setDMListener(DMListener DMListener) {
        mDMListener = DMListener;
    }
}
