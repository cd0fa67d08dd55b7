/*
 * Shows a bottom-anchored picker that switches a DeviceModel's command between off and on.
 * Builder.create inflates the power layout, stretches the window to full width and then calls
 * init. init fills the wheel with the close and open labels and wires both buttons. setDeviceModel
 * must follow create, because it moves the wheel that init looks up. The wheel callback keeps
 * isOpen in step with the selected row, and confirm writes that choice into the model's cmd before
 * notifying the listener.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

import java.util.Objects;

public class SceneSetDeviceModelPowerDialog extends Dialog {
    private Context mContext;
    private WheelView power;
    private View mRootLayout;
    private DeviceModel mDeviceModel;
    private String[] mPowerContent;
    /**
     * Starts false and changes only in the wheel's change callback: row 0 means off, and any other
     * row means on.
     */
    private boolean isOpen;
    private OnConfirmClickListener onConfirmClickListener;

    public SceneSetDeviceModelPowerDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    private void init() {
        // Index 0 is the close label and index 1 the open label; setDeviceModel and the change
        // callback both rely on this order.
        mPowerContent = new String[]{mContext.getResources().getString(R.string.close), mContext.getResources().getString(R.string.open)};
        int textColor = ResourseUtils.getColor(mContext, R.color.transparent_color_66000000);
        int paddingSize = (int) UnitHelper.dp2px(mContext, 8f);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mContext, mPowerContent);
        adapter.setUnselectedTextColor(textColor);
        adapter.setTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnSelectedTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnselectedTextSize(20);
        adapter.setTextSize(20);
        power = findViewById(R.id.power);
        power.setViewAdapter(adapter);
        power.setVisibleItems(5);
        power.setCyclic(false);
        power.setVisibility(View.VISIBLE);
        power.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue == 0) {
                    isOpen = false;
                } else {
                    isOpen = true;
                }
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(view -> dismiss());
        findViewById(R.id.confirm_btn).setOnClickListener(view -> {
            // With no model or no cmd the click does nothing and the dialog stays open.
            if (mDeviceModel != null && mDeviceModel.cmd != null) {
                // Appliance type 44 is compared after toUpperCase and keeps its state in cmd.power
                // as on or off; every other type uses cmd.run as 1 or 0. applianceType must be
                // non-null here.
                if ("44".equals(mDeviceModel.applianceType.toUpperCase())) {
                    if (isOpen) {
                        mDeviceModel.cmd.power = "on";
                    } else {
                        mDeviceModel.cmd.power = "off";
                    }
                } else {
                    if (isOpen) {
                        mDeviceModel.cmd.run = "1";
                    } else {
                        mDeviceModel.cmd.run = "0";
                    }
                }
                // The listener is called without a null check, so it has to be set before the user
                // can confirm; it runs after cmd is updated, so it sees the new value.
                onConfirmClickListener.onConfirmClick();
                dismiss();
            }
        });
    }

    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    public DeviceModel getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.mDeviceModel = deviceModel;
        // The null model is still stored, so a later confirm is ignored; the toast only reports
        // it.
        if (deviceModel == null) {
            ToastUtil.show(mContext, "device info is null.");
            return;
        } else if (deviceModel.cmd != null) {
            if ("44".equals(deviceModel.applianceType.toUpperCase())) {
                // Example: type 44 with power on selects row 1, and any other power value,
                // including null, selects row 0; for other types only run equal to 1 selects row
                // 1.
                if (Objects.equals(deviceModel.cmd.power, "on")) {
                    power.setCurrentItem(1);
                } else {
                    power.setCurrentItem(0);
                }
            } else {
                if (Objects.equals(deviceModel.cmd.run, "1")) {
                    power.setCurrentItem(1);
                } else {
                    power.setCurrentItem(0);
                }
            }
        }
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public SceneSetDeviceModelPowerDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            SceneSetDeviceModelPowerDialog dialog = new SceneSetDeviceModelPowerDialog(mContext, R.style.ConfigNetDialogStyle);
            // Inflated without a parent and added as content before init runs, so init's
            // findViewById calls can reach the wheel and buttons.
            View layout = inflater.inflate(R.layout.dialog_set_power, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Docks the window to the bottom edge, removes decor padding and forces full width so
            // the sheet spans the screen.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.setRootLayout(layout);
            dialog.init();

            return dialog;
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

}
