/*
 * Shows the results of a device operation in a bottom-anchored dialog, split into a success list
 * and a failure list. Builder.create inflates the layout, sets up the window, stores the root view
 * and runs init, which finds the views and wires the next button. setDeviceModelList needs those
 * views, so it must be called after create. It fills each result's name and temperature unit from
 * the app's device list, sorts results by error code and drops unnamed entries. show caps the root
 * view at two thirds of the display height before showing.
 */
package com.branoro.air.ui.version4.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.adapter.OperationListAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.view.MyListView;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.api.command.DeviceStatus;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationResultDialog extends Dialog {
    private MyListView lv_fail, lv_success;
    private List<DeviceModel> deviceModelList;
    private TextView tv_success_title, tv_fail_title;
    private Context mContext;
    private LinearLayout ll_root;
    private TextView tv_next;
    private OnConfirmClickListener onConfirmClickListener;
    private View mRootLayout;

    public List<DeviceModel> getDeviceModelList() {
        return deviceModelList;
    }

    /**
     * Changes the given DeviceModel objects in place by setting applianceName, isCelsius and
     * isNATC24V. A null or empty list gives two empty adapters.
     */
    public void setDeviceModelList(List<DeviceModel> deviceModelList) {
        this.deviceModelList = deviceModelList;
        List<DeviceModel> listFail = new ArrayList<>();
        List<DeviceModel> listSuccess = new ArrayList<>();
        if (deviceModelList != null && !deviceModelList.isEmpty()) {
            for (int i = 0; i < deviceModelList.size(); i++) {
                // Each result is matched to a device by comparing applianceId with the device id.
                // The break after the first match means a later device with the same id is
                // ignored.
                for (int j = 0; j < App.getInstance().getDeviceList().size(); j++) {
                    if (deviceModelList.get(i).applianceId.equals(App.getInstance().getDeviceList().get(j).getDeviceId())) {
                        deviceModelList.get(i).applianceName = App.getInstance().getDeviceList().get(j).getName();
                        // The unit depends on the status type. For a DeviceStatus, a tempUnit of 0
                        // means Celsius. If the status is none of the three types, isCelsius keeps
                        // its old value. An exception is only logged, and the search for this
                        // result still ends at the break.
                        try {
                            Device device = App.getInstance().getDeviceList().get(j);
                            if (device != null) {
                                if (device.getStatus() instanceof DeviceStatus) {
                                    deviceModelList.get(i).isCelsius = ((DeviceStatus) device.getStatus()).tempUnit == 0;
                                }
                                if (device.getStatus() instanceof ZoneControllerModel) {
                                    ZoneControllerModel status = (ZoneControllerModel) device.getStatus();
                                    deviceModelList.get(i).isCelsius = status.isCelsiusUnit();
                                }
                                if (device.getStatus() instanceof NATCModel) {
                                    NATCModel status = (NATCModel) device.getStatus();
                                    deviceModelList.get(i).isCelsius = status.isCelsiusUnit();
                                    // Only NATC statuses also set the 24V protocol flag.
                                    deviceModelList.get(i).isNATC24V = status.is24VProtocol();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e("OperationResultDialog", e.getMessage());
                        }
                        break;
                    }
                }
                // error codes "0" and "5050" both count as success
                if ("0".equals(deviceModelList.get(i).errorCode) || "5050".equals(deviceModelList.get(i).errorCode)) {
                    listSuccess.add(deviceModelList.get(i));
                } else {
                    // Any other error code, including null, counts as a failure.
                    listFail.add(deviceModelList.get(i));
                }
            }
        }
        // A result with an empty name is removed from either list. This covers a result that
        // matched no device and arrived without a name. Removing through the iterator avoids a
        // ConcurrentModificationException.
        for (Iterator<DeviceModel> iterator = listSuccess.iterator(); iterator.hasNext();
        ) {
            DeviceModel deviceModel = iterator.next();
            if (TextUtils.isEmpty(deviceModel.applianceName))
                iterator.remove();
        }

        for (Iterator<DeviceModel> iterator = listFail.iterator(); iterator.hasNext();
        ) {
            DeviceModel deviceModel = iterator.next();
            if (TextUtils.isEmpty(deviceModel.applianceName))
                iterator.remove();
        }

        // The boolean tells each adapter whether it is showing successes (true) or failures
        // (false).
        OperationListAdapter failAdapter = new OperationListAdapter(mContext, listFail, false);
        OperationListAdapter successAdapter = new OperationListAdapter(mContext, listSuccess, true);
        lv_fail.setAdapter(failAdapter);
        lv_success.setAdapter(successAdapter);
        // The checks form an else-if chain, so at most one section is hidden. For example, 0
        // successes and 3 failures hides the success list and its title. If both lists are empty,
        // only the success section is hidden.
        if (listSuccess.size() == 0) {
            lv_success.setVisibility(View.GONE);
            tv_success_title.setVisibility(View.GONE);
        } else if (listFail.size() == 0) {
            lv_fail.setVisibility(View.GONE);
            tv_fail_title.setVisibility(View.GONE);
        }
    }

    /**
     * The context is kept for the adapters created in setDeviceModelList.
     */
    public OperationResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    private void initView() {
        lv_fail = findViewById(R.id.lv_fail);
        lv_success = findViewById(R.id.lv_success);
        tv_success_title = findViewById(R.id.tv_success_title);
        tv_fail_title = findViewById(R.id.tv_fail_title);
        tv_next = findViewById(R.id.tv_next);
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        tv_next.setOnClickListener(view -> {
            dismiss();
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick();
            }
        });
    }

    /**
     * loadData and initBar have empty bodies, so only initView does any work here.
     */
    private void init() {
        loadData();
        initBar();
        initView();
    }

    private void loadData() {
    }

    private void initBar() {
    }

    /**
     * setViewHeight resizes this view.
     */
    public void setRootLayout(View mRootLayout) {
        this.mRootLayout = mRootLayout;
    }

    // limits the dialog content to two thirds of the screen height
    public void setViewHeight() {
        if (mRootLayout != null && getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
            // Example: on a 1920-pixel display, 1920 * 2 / 3 = 1280. The multiplication happens
            // first, so the integer division does not round too early.
            lp.height = display.getHeight() * 2 / 3;
            mRootLayout.setLayoutParams(lp);
        }
    }

    /**
     * The height is recomputed on every show, so it follows the display height at that moment.
     */
    @Override
    public void show() {
        setViewHeight();
        super.show();
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public static class Builder {
        private Context mContext;

        /**
         * A null context falls back to the application context.
         */
        public Builder(Context mContext) {
            this.mContext = mContext;
            if (mContext == null) this.mContext = ContextUtil.getApplicationContext();
        }

        public OperationResultDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OperationResultDialog dialog = new OperationResultDialog(mContext, R.style.ConfigNetDialogStyle);
            // The layout is inflated with no parent. addContentView then gives it full width and
            // content height.
            View layout = inflater.inflate(R.layout.dialog_operation_result, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            // The dialog is anchored to the bottom and the decor padding is cleared, so the window
            // can span the screen edge to edge.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
            dialog.setRootLayout(layout);
            // init has to run after addContentView, because initView looks up its views in that
            // content.
            dialog.init();
            return dialog;
        }
    }

}
