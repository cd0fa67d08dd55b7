/*
 * Shows a bottom-anchored off/on wheel for a Device and writes the choice into the device's status
 * object. Builder.create inflates the power layout, sizes the window to full width at the bottom
 * and calls init, which builds the two-row wheel and wires cancel and confirm. setDevice must come
 * after init, since it moves the wheel, and it attaches an empty status when the device has none.
 * The status class depends on the device type: type 0xA1 uses DeHumidification.powerMode, every
 * other type DeviceStatus.powerStatus, with 0 meaning off and 1 on.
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
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

public class SceneSetDevicePowerDialog extends Dialog {
    private Context mContext;
    private WheelView power;
    private View mRootLayout;
    private Device mDevice;
    private String[] mPowerContent;
    /**
     * Mirrors the wheel: false for row 0 (close), true for any other row; it starts false and is
     * updated only in the change callback.
     */
    private boolean isOpen;
    private OnConfirmClickListener onConfirmClickListener;

    public SceneSetDevicePowerDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Must run after the layout is added as content, because findViewById returns the wheel and
     * buttons only from the dialog's content; Builder.create keeps that order.
     */
    public void init() {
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
            // Without a device the click is ignored and the dialog stays open.
            if (mDevice == null) {
                return;
            }
            // A failure here, such as a null type or a status whose class differs from the cast,
            // is logged and swallowed, so the listener still fires and the dialog still closes
            // with the status unchanged.
            try {
                if (isOpen) {
                    // Both sides are upper-cased, so a type of 0xa1 or 0XA1 also takes the
                    // DeHumidification path.
                    if ("0xA1".toUpperCase().equals(mDevice.getType().toUpperCase())) {
                        // A missing status is created with the same class this branch casts to, so
                        // a freshly made object always passes the cast.
                        if (mDevice.getStatus() == null) {
                            mDevice.setStatus(new DeHumidification());
                        }
                        ((DeHumidification) mDevice.getStatus()).powerMode = 1;
                    } else {
                        if (mDevice.getStatus() == null) {
                            mDevice.setStatus(new DeviceStatus());
                        }
                        ((DeviceStatus) mDevice.getStatus()).powerStatus = 1;
                    }
                } else {
                    if ("0xA1".toUpperCase().equals(mDevice.getType().toUpperCase())) {
                        if (mDevice.getStatus() == null) {
                            mDevice.setStatus(new DeHumidification());
                        }
                        ((DeHumidification) mDevice.getStatus()).powerMode = 0;
                    } else {
                        if (mDevice.getStatus() == null) {
                            mDevice.setStatus(new DeviceStatus());
                        }
                        ((DeviceStatus) mDevice.getStatus()).powerStatus = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e("SetPowerDialog confirm_btn setOnClickListener", e.getMessage());
            }
            // Called without a null check, so a listener must be set before the user confirms.
            onConfirmClickListener.onConfirmClick();
            dismiss();
        });
    }

    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        // The device is stored before the null check, so passing null clears it and later confirms
        // are ignored.
        this.mDevice = device;
        if (device == null) {
            return;
        } else {
            // Unlike the confirm path, this comparison is outside the try, so the device type must
            // be non-null here.
            if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())) {
                // This mutates the caller's device: it gains an empty status object when it had
                // none.
                if (device.getStatus() == null) {
                    device.setStatus(new DeHumidification());
                }
                try {
                    // Only 0 selects row 0; any other value, for example 2, selects row 1, the
                    // open row.
                    if (((DeHumidification) device.getStatus()).powerMode == 0) {
                        power.setCurrentItem(0);
                    } else {
                        power.setCurrentItem(1);
                    }
                } catch (Exception e) {
                    // When the cast fails the wheel keeps its previous row and only a log entry is
                    // left.
                    e.printStackTrace();
                    L.e("SetPowerDialog setDevice DeviceType.DEHU :",  e.getMessage());
                }
            } else {
                if (device.getStatus() == null) {
                    device.setStatus(new DeviceStatus());
                }
                try {
                    if (((DeviceStatus) device.getStatus()).powerStatus == 0) {
                        power.setCurrentItem(0);
                    } else {
                        power.setCurrentItem(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("SetPowerDialog setDevice :",  e.getMessage());
                }
            }
        }
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public SceneSetDevicePowerDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            SceneSetDevicePowerDialog dialog = new SceneSetDevicePowerDialog(mContext, R.style.ConfigNetDialogStyle);
            // Inflated without a parent and added as content before init runs, so init's lookups
            // find the wheel and buttons.
            View layout = inflater.inflate(R.layout.dialog_set_power, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Docks the window to the bottom, removes decor padding and forces full width so the
            // sheet spans the screen.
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
