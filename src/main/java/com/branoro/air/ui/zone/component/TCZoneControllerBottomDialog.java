/*
 * Shows a bottom sheet that lists zones in a RecyclerView and has an all-zones checkbox, which
 * switches every zone on or off through the main activity. A toggle updates each zone's switch at
 * once, pushes the list to the adapter and then sends the request. Two static fields shared by all
 * instances, a controlling flag and an operation timestamp, stop zone refreshes while a request is
 * in flight and keep an outdated response from resubmitting the list. submitData and
 * notifyDataChanged defer adapter updates while the list is laying out or animating, and
 * submitData then resyncs the checkbox from the device's allZonePower.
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
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.zone.TCMainActivity;
import com.branoro.air.ui.zone.adapter.TCZoneAdapter;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.util.L;

import java.util.List;

public class TCZoneControllerBottomDialog extends Dialog {
    public static final String TAG = TCZoneControllerBottomDialog.class.getSimpleName();

    private View mContainerLayout;
    private View mBottomContainerLayout;
    private ImageView mCloseBtn;
    private ImageView mTipIcon;
    private BaseRecyclerView mRecyclerView;
    private TCZoneAdapter mTCZoneAdapter;
    private MaskFrameLayout allZoneCheckboxMask;
    private CheckBox checkBox;
    /**
     * Set by a touch on the checkbox and cleared before each programmatic setChecked, so the
     * change listener can tell user toggles from state syncs.
     */
    private boolean isFromUser = false;
    /**
     * Static and volatile, so it is shared by all dialog instances and its writes are visible
     * across threads. It is true from sending an all-zone request until that request's success or
     * error arrives, and during that time refreshZoneData does nothing.
     */
    public static volatile boolean sIsControlling = false;
    /**
     * Epoch millis of the latest checkbox change or refresh request, or -1 before any; a success
     * response reporting an older timestamp is treated as outdated.
     */
    private static long onOperateTimeStamp = -1;

    public TCZoneControllerBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init(Context context) {
        mContainerLayout = findViewById(R.id.containerLayout);
        mBottomContainerLayout = findViewById(R.id.bottomContainer);
        mCloseBtn = findViewById(R.id.closeIcon);
        mTipIcon = findViewById(R.id.zonesTipIcon);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Caps the list at 500dp so a long zone list scrolls inside the sheet.
        mRecyclerView.setMaxHeight((int) UnitHelper.dp2px(getContext(), 500));
        mTCZoneAdapter = new TCZoneAdapter(context);
        // A zone change made through the adapter triggers a refresh from the device.
        mTCZoneAdapter.setCtrlZoneListener(() -> {
            refreshZoneData();
        });
        mRecyclerView.setAdapter(mTCZoneAdapter);

        mCloseBtn.setOnClickListener(v -> hideDialog());
        mTipIcon.setOnClickListener(v -> showTipDialog());

        mContainerLayout.setOnClickListener(v -> hideDialog());
        // Consume clicks so they don't reach the outer container and close the dialog
        mBottomContainerLayout.setOnClickListener(v -> {

        });

        allZoneCheckboxMask = findViewById(R.id.allZoneCheckboxMask);
        checkBox = findViewById(R.id.allZoneCheckbox);


        allZoneCheckboxMask.setSemiTransparentViewRadius((int) UnitHelper.dp2px(context, 20));
        // Returning false lets the checkbox still handle the touch and toggle; the flag only marks
        // the coming change as user-made.
        checkBox.setOnTouchListener((v, event) -> {
            isFromUser = true;
            return false;
        });
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Stamped before the user check, so programmatic changes also mark earlier in-flight
            // responses as outdated.
            onOperateTimeStamp = System.currentTimeMillis();

            if (!isFromUser) {
                return;
            }
            isFromUser = false;

            // With any other context the toggle only changes the checkbox and sends no request.
            if (context instanceof TCMainActivity) {
                ZoneControllerModel zoneControllerModel = ((ZoneControllerModel) App.getInstance()
                        .getCurrentDevice().getStatus());

                if (zoneControllerModel != null && zoneControllerModel.getZoneList() != null) {
                    // Zones are updated before the request is answered so the list reflects the
                    // toggle at once; the success callback resubmits this same model list.
                    for (ZoneBean zoneBean : zoneControllerModel.getZoneList()) {
                        zoneBean.zoneSwitcher = isChecked ? 1 : 0;
                    }
                    submitData(zoneControllerModel.getZoneList());
                }

                sIsControlling = true;
                ((TCMainActivity) context).ctrlAllZonePower(isChecked, new ZoneLuaParseHelper().new ReqListener() {

                    @Override
                    public void onSuccess(long ts) {
                        sIsControlling = false;
                        // Example: a toggle stamps 1000, then a refresh restamps 1200; a response
                        // reporting 1100 fails this check and nothing is resubmitted, while one
                        // reporting 1200 or later passes.
                        boolean latestMission = ts >= onOperateTimeStamp;

                        L.e("jdoe JOHNDOE", "ts >= onOperateTimeStamp = " + latestMission);
                        if (latestMission && zoneControllerModel != null) {
                            submitData(zoneControllerModel.getZoneList());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Clearing the flag lets refreshes run again; the message is then shown as
                        // a toast.
                        sIsControlling = false;

                        ToastUtil.showCenterByZone(context, msg);
                    }
                });
            }
        });
    }

    public void submitData(List<ZoneBean> zoneList) {
        try {
            // These returns exit the whole method, so the checkbox sync below is skipped too.
            if (mTCZoneAdapter == null) return;
            if (mRecyclerView == null) return;

            // While RecyclerView is computing layout or animating, the update is posted to run
            // later so the adapter is not changed mid-pass.
            if (mRecyclerView.isComputingLayout() || mRecyclerView.isAnimating()) {
                mRecyclerView.post(() -> {
                    if (mTCZoneAdapter != null) {
                        mTCZoneAdapter.submitList(zoneList);
                    }
                });
            } else {
                if (mTCZoneAdapter != null) {
                    mTCZoneAdapter.submitList(zoneList);
                }
            }
        } catch (Exception e) {
            // A failed submit is only logged; execution continues to the checkbox sync.
            L.e("jdoe", e.getMessage());
            e.printStackTrace();
        }

        ZoneControllerModel zoneControllerModel = ((ZoneControllerModel) App.getInstance()
                .getCurrentDevice().getStatus());
        // Cleared first so the change listener ignores the setChecked below and sends no request,
        // though it still restamps onOperateTimeStamp.
        isFromUser = false;
        // Checked only when allZonePower equals 1; any other value unchecks it.
        checkBox.setChecked(zoneControllerModel.allZonePower == 1);
    }

    @Override
    public void show() {
        super.show();

        try {
            // Showing the dialog clears the flag so a request left unanswered during an earlier
            // showing does not block refreshes.
            sIsControlling = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshZoneData() {
        L.d(TAG, "sIsControlling: " + sIsControlling);
        // Stamped before the controlling check, so even a skipped refresh makes earlier in-flight
        // responses outdated.
        onOperateTimeStamp = System.currentTimeMillis();
        if (sIsControlling) {
            return;
        }

        if (App.getInstance().getCurrentDevice() == null) {
            return;
        }

        ZoneControllerModel zoneControllerModel = ((ZoneControllerModel) App.getInstance()
                .getCurrentDevice().getStatus());
        if (zoneControllerModel == null || zoneControllerModel.device == null) {
            return;
        }

        // The fetch carries the same timestamp; its success callback does nothing here and
        // failures are only logged.
        ZoneLuaParseHelper.fetchZoneListData(zoneControllerModel.device,
                onOperateTimeStamp, new ZoneLuaParseHelper().new ReqListener() {

                    @Override
                    public void onSuccess(long ts) {
                    }

                    @Override
                    public void onError(String msg) {
                        L.e(TAG, msg);
                    }
                });
    }

    @Override
    public void dismiss() {
        try {
            // Any current toast is cancelled first; if that or dismissing throws, dismiss is
            // called again so the dialog still closes.
            ToastUtil.cancelToast();
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public TCZoneControllerBottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TCZoneControllerBottomDialog dialog = new TCZoneControllerBottomDialog(mContext, R.style.bottom_view_style);
            View layout = inflater.inflate(R.layout.widget_zone_controller_dialog_layout, null);
            // Adds the layout to the dialog's content rather than replacing it; init, called
            // below, looks up its views in it.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            // Bottom-anchored, full-width window with wrap-content height and no decor padding.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.init(mContext);
            return dialog;
        }
    }

    public void hideDialog() {
        dismiss();
    }

    public void setCoolMode(boolean isCoolMode) {
        // These setters return silently only before init has run; dialogs from Builder.create are
        // already initialized.
        if (mTCZoneAdapter == null) return;
        mTCZoneAdapter.setCoolMode(isCoolMode);
    }

    public void setDataChangedListener(TCZoneAdapter.DataChangedListener dataChangedListener) {
        if (mTCZoneAdapter == null) return;
        mTCZoneAdapter.setDataChangedListener(dataChangedListener);
    }

    public void setCurrentMainMode(int currentMainMode) {
        if (mTCZoneAdapter == null) return;
        mTCZoneAdapter.setCurrentMainMode(currentMainMode);

        // Modes 1 and 3 cover the all-zones checkbox with the mask, 2, 4 and 5 remove it, and any
        // other value leaves the mask as it was.
        switch (currentMainMode) {
            case 1:
            case 3:
                allZoneCheckboxMask.showMask();
                break;
            case 2:
            case 4:
            case 5:
                allZoneCheckboxMask.hideMask();
                break;
        }
    }

    public void setIsCelsiusUnit(boolean isCelsiusUnit) {
        if (mTCZoneAdapter == null) return;
        mTCZoneAdapter.setIsCelsiusUnit(isCelsiusUnit);
    }

    public void setIsSupportHalfPoint(boolean isSupportHalfPoint) {
        if (mTCZoneAdapter == null) return;
        mTCZoneAdapter.setIsSupportHalfPoint(isSupportHalfPoint);
    }

    /**
     * Updating data only
     */
    public void notifyDataChanged() {
        // Uses the same deferral as submitData but only refreshes existing adapter data, without
        // touching the checkbox.
        if (mTCZoneAdapter == null) return;
        if (mRecyclerView == null) return;

        if (mRecyclerView.isComputingLayout() || mRecyclerView.isAnimating()) {
            mRecyclerView.post(() -> {
                if (mTCZoneAdapter != null) {
                    mTCZoneAdapter.updateDataChange();
                }
            });
        } else {
            if (mTCZoneAdapter != null) {
                mTCZoneAdapter.updateDataChange();
            }
        }
    }

    private void showTipDialog() {
        // The tip opens in a separate CustomDialog whose single neutral button closes it.
        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.widget_zone_set_up_tip_layout, null);
        new CustomDialog.Builder(getContext())
                .setContentView(tipView)
                .setNeutralButton(R.string.ok_2, (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                })
                .create()
                .show();
    }
}
