/*
 * Shows a bottom-sheet dialog with three wheels for editing a dehumidifier schedule: mode, target
 * humidity and fan speed. init() fills the label arrays from the device's capability object, or
 * from full fallback lists, and builderDialog() inflates the layout, attaches the adapters and
 * shows the dialog. While the dialog is open, onChanged() writes each wheel move straight into the
 * shared Schedule, using the to*Value methods to turn wheel indices into codes and back. Callers
 * must call setSchedule and setOnClickListener before builderDialog, because the view setup reads
 * both.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.dehu.util.DehumidifierHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.dehumidificator.IDataBodyDeHumiStatus;
import com.branoro.cons.Content;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class DHSettingDialog implements OnWheelChangedListener {
    private Context mContext;
    private Display mDisplay;
    private Dialog mDialog;
    private WheelView mModeWheel;
    private WheelView mDehumidifyWheel;
    private WheelView mFanWheel;
    private View mView;
    /**
     * Mode labels actually shown on the mode wheel, and the table that toServerModeValue and
     * toLocalModeValue search, so a wheel index only means something against this array.
     */
    private String[] mModeContent;
    private String[] mDehumidify;
    /**
     * Full six-label mode list, used when the device reports no capabilities.
     */
    private String[] sModeContent;
    private String[] mFanContent;
    private String[] sFanContent;
    /**
     * Eleven humidity labels, where index i stands for 35 + 5 * i percent, so index 0 is 35 and
     * index 10 is 85; onChanged and initData both rely on this spacing.
     */
    private String[] sDehumidify = {"35%", "40%", "45%", "50%", "55%", "60%", "65%",
            "70%", "75%", "80%", "85%"};

    private View.OnClickListener mOnClickListener;

    /**
     * Schedule edited in place by onChanged and initData; the caller keeps the same instance and
     * reads the result after confirm.
     */
    private Schedule mSchedule;
    private List<String> mModeList = new ArrayList<>();
    private List<String> mFanList = new ArrayList<>();


    public DHSettingDialog(Context context) {
        this.mContext = context;
        init(Content.mCurrentDevice);
    }

    public DHSettingDialog(Context context, Device device) {
        this.mContext = context;
        init(device);
    }

    /**
     * Rebuilds the mode and fan label arrays from the device and caches the default display; it
     * must run before builderDialog, because initView sizes the view from mDisplay.
     */
    public void init(Device device) {
        sModeContent = new String[]{
                getContext().getResources().getString(R.string.schedule_dh_anti_mould),
                getContext().getResources().getString(R.string.schedule_dh_air_purifier),
                getContext().getResources().getString(R.string.schedule_dh_dehumidify),
                DehumidifierHelper.getSmartModeLabel(),
                getContext().getResources().getString(R.string.schedule_dh_continuous),
                getContext().getResources().getString(R.string.schedule_dh_dry_clothes)
        };
        sFanContent = new String[]{
                getContext().getResources().getString(R.string.Low),
                getContext().getResources().getString(R.string.Med),
                getContext().getResources().getString(R.string.High)};

        DeHumiFunctions capabilities = null;
        // Capabilities are used only when getB5() is a DeHumiFunctions; any other object leaves
        // capabilities null and selects the fallback lists below.
        if (device.getB5() != null && (device.getB5() instanceof DeHumiFunctions)) {
            capabilities = (DeHumiFunctions) device.getB5();
        }

        {//mode
            if (mModeList == null) {
                mModeList = new ArrayList<>();
            }
            mModeList.clear();
            if (capabilities != null) {
                if (capabilities.MouldProof) {
                    mModeList.add(getContext().getResources().getString(R.string.schedule_dh_anti_mould));
                }
                if (capabilities.Pure) {
                    mModeList.add(getContext().getResources().getString(R.string.schedule_dh_air_purifier));
                }
                // When capabilities are present, dehumidify and continuous are always listed. For
                // example, Pure and AutoDehumi true with MouldProof and DryClothes false gives:
                // air purifier, dehumidify, smart, continuous.
                mModeList.add(getContext().getResources().getString(R.string.schedule_dh_dehumidify));
                if (capabilities.AutoDehumi) {
                    mModeList.add(DehumidifierHelper.getSmartModeLabel());
                }
                mModeList.add(getContext().getResources().getString(R.string.schedule_dh_continuous));
                if (capabilities.DryClothes) {
                    mModeList.add(getContext().getResources().getString(R.string.schedule_dh_dry_clothes));
                }
            }
            // Falls back to the full list when there are no capabilities, so the mode wheel is
            // never built from an empty array.
            if (capabilities == null || mModeList == null || mModeList.isEmpty()) {
                mModeContent = sModeContent;
            } else {
                mModeContent = mModeList.toArray(new String[mModeList.size()]);
            }
        }
        {//dehumidify
            // The humidity range does not depend on the device, so it always uses the fixed list.
            mDehumidify = sDehumidify;
        }
        {//fan
            if (mFanList == null) {
                mFanList = new ArrayList<>();
            }
            mFanList.clear();
            if (capabilities != null) {
                // MotorType 2 gives a single Auto entry, 3 gives Low and High, and any other value
                // gives Low, Med and High; toServerWindValue sends Auto as 2.
                if (capabilities.MotorType == 2) {
                    mFanList.add(getContext().getResources().getString(R.string.Auto));
                } else if (capabilities.MotorType == 3) {
                    mFanList.add(getContext().getResources().getString(R.string.Low));
                    mFanList.add(getContext().getResources().getString(R.string.High));
                } else {
                    mFanList.add(getContext().getResources().getString(R.string.Low));
                    mFanList.add(getContext().getResources().getString(R.string.Med));
                    mFanList.add(getContext().getResources().getString(R.string.High));
                }
            }
            if (capabilities == null || mFanList == null || mFanList.isEmpty()) {
                mFanContent = sFanContent;
            } else {
                mFanContent = mFanList.toArray(new String[mFanList.size()]);
            }
        }
        // Cached display, read later by initView to make the sheet as wide as the screen.
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the sheet and wires both buttons. The confirm listener is read here, so a listener
     * set after builderDialog never reaches the button; cancel only dismisses and leaves any edits
     * already written into the schedule.
     */
    private void initView() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_schedule,
                null);

        // A minimum width equal to the screen width makes the bottom sheet span the whole display.
        mView.setMinimumWidth(mDisplay.getWidth());


        TextView tv_title = (TextView) mView
                .findViewById(R.id.dialog_settings_temp_label);
        tv_title.setText(R.string.humidity);

        mModeWheel = (WheelView) mView.findViewById(R.id.mode);
        mDehumidifyWheel = (WheelView) mView.findViewById(R.id.temperature);
        mFanWheel = (WheelView) mView.findViewById(R.id.fan);

        View mBtnCancel = mView.findViewById(R.id.cancel_btn);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        View btn_confirm = mView
                .findViewById(R.id.confirm_btn);
        btn_confirm.setOnClickListener(getOnClickListener());
        updateWheelView();
    }

    /**
     * Builds the three adapters with the same styling, installs the mode guards on the humidity
     * and fan wheels, registers this class as change listener and finally moves the wheels to the
     * schedule's values.
     */
    private void updateWheelView() {

        // Unselected rows use a translucent colour and 8dp vertical padding on every wheel.
        int unSelectedTextColor = ResourseUtils.getColor(mContext, R.color.transparent_color_66000000);
        int TextTopAndBottomPadding = (int) UnitHelper.dp2px(mContext, 8);
        {//mode

            ArrayWheelAdapter<String> modeAdapter = new ArrayWheelAdapter<>(
                    mContext, mModeContent);
            modeAdapter.setUnselectedTextColor(unSelectedTextColor);
            modeAdapter.setTextTopAndBottomPaddingSize(TextTopAndBottomPadding);
            modeAdapter.setUnSelectedTextTopAndBottomPaddingSize(TextTopAndBottomPadding);
            modeAdapter.setUnselectedTextSize(20);
            modeAdapter.setTextSize(20);
            mModeWheel
                    .setViewAdapter(modeAdapter);
            mModeWheel.setVisibleItems(5);
            // Only the humidity wheel is cyclic, so scrolling past 85% wraps around to 35%; the
            // mode and fan wheels stop at their ends.
            mModeWheel.setCyclic(false);
            mModeWheel.setVisibility(View.VISIBLE);
        }

        {//hum
            ArrayWheelAdapter<String> dehumidifyAdapter = new ArrayWheelAdapter<>(
                    mContext, mDehumidify);
            dehumidifyAdapter.setUnselectedTextColor(unSelectedTextColor);
            dehumidifyAdapter.setTextTopAndBottomPaddingSize(TextTopAndBottomPadding);
            dehumidifyAdapter.setUnSelectedTextTopAndBottomPaddingSize(TextTopAndBottomPadding);
            dehumidifyAdapter.setUnselectedTextSize(20);
            dehumidifyAdapter.setTextSize(20);

            mDehumidifyWheel.setViewAdapter(dehumidifyAdapter);
            mDehumidifyWheel.setVisibleItems(5);
            mDehumidifyWheel.setCyclic(true);
            mDehumidifyWheel.setVisibility(View.VISIBLE);

            // Returning false lets the wheel handle the touch; returning true consumes it, so the
            // humidity wheel can only be scrolled while the schedule mode code is 1. On
            // ACTION_DOWN a toast explains the lock, throttled by isFastDoubleClick so repeated
            // taps do not stack toasts.
            mDehumidifyWheel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getSchedule().getMode() == 1) {
                        return false;
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (!ClickUtil.isFastDoubleClick()) {
                                ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                            }
                        }
                        return true;
                    }
                }
            });
        }
        {//fan
            ArrayWheelAdapter<String> fanAdapter = new ArrayWheelAdapter<>(
                    mContext, mFanContent);
            fanAdapter.setUnselectedTextColor(unSelectedTextColor);
            fanAdapter.setTextTopAndBottomPaddingSize(TextTopAndBottomPadding);
            fanAdapter.setUnSelectedTextTopAndBottomPaddingSize(TextTopAndBottomPadding);
            fanAdapter.setUnselectedTextSize(20);
            fanAdapter.setTextSize(20);

            mFanWheel
                    .setViewAdapter(fanAdapter);
            mFanWheel.setVisibleItems(5);
            mFanWheel.setCyclic(false);
            mFanWheel.setVisibility(View.VISIBLE);

            mFanWheel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The fan wheel uses the same guard but accepts mode codes 1, 2 and 3; every
                    // other mode blocks scrolling and shows the toast.
                    if (getSchedule().getMode() == 1 || getSchedule().getMode() == 2 || getSchedule().getMode() == 3) {
                        return false;
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (!ClickUtil.isFastDoubleClick()) {
                                ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                            }
                        }
                        return true;
                    }
                }
            });
        }

        // All three wheels report to the single onChanged, which tells them apart by reference.
        mModeWheel.addChangingListener(this);
        mDehumidifyWheel.addChangingListener(this);
        mFanWheel.addChangingListener(this);
        initData();
    }


    /**
     * Moves each wheel to the schedule's stored values; with no schedule the wheels stay at index
     * 0.
     */
    private void initData() {
        if (getSchedule() == null) {
            return;
        }

        final int modeIndex = toLocalModeValue(getSchedule().getMode());
        mModeWheel.setCurrentItem(modeIndex);
        // Writes the mode back through the wheel index, which normalises it to a mode the device
        // offers. For example, a stored smart code on a device without AutoDehumi finds no label,
        // gets index 0, and takes the code of the first shown label.
        getSchedule().setMode(toServerModeValue(modeIndex));
        mFanWheel.setCurrentItem(toLocalWindValue(getSchedule().getWind()));
        // humidity options start at 35% in steps of 5%
        mDehumidifyWheel.setCurrentItem(getSchedule().getTemperature() / 5 - 7);
    }

    /**
     * Builds the view and shows it as a new bottom-aligned dialog; each call creates a fresh view
     * and a fresh Dialog.
     */
    @SuppressWarnings("deprecation")
    public void builderDialog() {
        initView();
        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(mView);

        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);

        // setCanceledOnTouchOutside(true) is called last, so a tap outside the sheet still
        // dismisses it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Must be non-null before the wheels are touched or moved, because the touch guards and
     * onChanged dereference it directly.
     */
    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Display getDisplay() {
        return mDisplay;
    }

    public void setDisplay(Display display) {
        this.mDisplay = display;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setDialog(Dialog dialog) {
        this.mDialog = dialog;
    }

    public WheelView getModeWheel() {
        return mModeWheel;
    }

    public void setModeWheel(WheelView modeWheel) {
        this.mModeWheel = modeWheel;
    }

    public WheelView getDehumidifyWheel() {
        return mDehumidifyWheel;
    }

    public void setDehumidifyWheel(WheelView dehumidifyWheel) {
        this.mDehumidifyWheel = dehumidifyWheel;
    }

    public WheelView getFanWheel() {
        return mFanWheel;
    }

    public void setFanWheel(WheelView fanWheel) {
        this.mFanWheel = fanWheel;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public String[] getModeContent() {
        return mModeContent;
    }

    public void setModeContent(String[] modeContent) {
        this.mModeContent = modeContent;
    }

    public String[] getDehumidify() {
        return mDehumidify;
    }

    public void setDehumidify(String[] dehumidify) {
        this.mDehumidify = dehumidify;
    }

    public String[] getFanContent() {
        return mFanContent;
    }

    public void setFanContent(String[] fanContent) {
        this.mFanContent = fanContent;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Turns the new wheel index into a schedule value for whichever wheel moved.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Log.i("JUNE", "newValue=" + newValue);
        if (wheel == mModeWheel) {
            Log.i("JUNE", "mModeWheel newValue=" + newValue);
            getSchedule().setMode(toServerModeValue(newValue));
        } else if (wheel == mDehumidifyWheel) {
            Log.i("JUNE", "mTempWheel newValue=" + newValue);
            // Inverse of initData's mapping: index 3 gives (7 + 3) * 5 = 50, matching the "50%"
            // label.
            getSchedule().setTemperature((7 + newValue) * 5);
        } else if (wheel == mFanWheel) {
            Log.i("JUNE", "mFanWheel newValue=" + newValue);
            getSchedule().setWind(toServerWindValue(newValue));
        }
    }

    /**
     * Maps a wheel index to the schedule mode code by comparing label text: dehumidify 1,
     * continuous 2, smart 3, dry clothes 4, air purifier 6, anti-mould 7. An unknown label gives
     * 1, and an index outside the shown labels (mModeContent) gives 0.
     */
    public int toServerModeValue(int newIndex) {
        try {
            String mode = mModeContent[newIndex];
            if (mode.equals(getContext().getString(R.string.schedule_dh_dehumidify))) {
                return IDataBodyDeHumiStatus.MODE_A1_SET;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_continuous))) {
                return IDataBodyDeHumiStatus.MODE_A1_CONT;
            } else if (mode.equals(DehumidifierHelper.getSmartModeLabel())) {
                return IDataBodyDeHumiStatus.MODE_A1_SMART;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_dry_clothes))) {
                return IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_anti_mould))) {
                return IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF;
            } else if (mode.equals(getContext().getString(R.string.schedule_dh_air_purifier))) {
                return IDataBodyDeHumiStatus.MODE_A1_PURE;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reverse of toServerModeValue: finds the label for the code in the shown labels
     * (mModeContent). A label not shown, or any failed lookup, gives index 0.
     */
    public int toLocalModeValue(int mode) {
        try {
            // Codes outside the six known ones are passed on as a resource id; when getString
            // fails on it, the catch returns index 0.
            int modeLabel = mode;
            if (mode == IDataBodyDeHumiStatus.MODE_A1_SET) {
                modeLabel = R.string.schedule_dh_dehumidify;
            } else if (mode == IDataBodyDeHumiStatus.MODE_A1_CONT) {
                modeLabel = R.string.schedule_dh_continuous;
            } else if (mode == IDataBodyDeHumiStatus.MODE_A1_SMART) {
                modeLabel = DehumidifierHelper.getSmartModeLabelInt();
            } else if (mode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
                modeLabel = R.string.schedule_dh_dry_clothes;
            } else if (mode == IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF) {
                modeLabel = R.string.schedule_dh_anti_mould;
            } else if (mode == IDataBodyDeHumiStatus.MODE_A1_PURE) {
                modeLabel = R.string.schedule_dh_air_purifier;
            }

            // Matches by label text, so the result depends on the same strings init put into
            // mModeContent.
            int newIndex = Arrays.asList(mModeContent).indexOf(getContext().getResources().getString(modeLabel));
            return newIndex < 0 ? 0 : newIndex;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Wind codes 1, 2 and 3 map to Low, Med and High, then to their position in mFanContent. With
     * MotorType 3 the list is Low, High, so code 3 gives index 1 and code 2 falls back to 0.
     */
    public int toLocalWindValue(int wind) {
        try {
            // As with modes, an unknown wind code is passed to getString as a resource id, and a
            // failed lookup ends in the catch and index 0.
            int windRes = wind;
            if (wind == 1) {
                windRes = R.string.Low;
            } else if (wind == 2) {
                windRes = R.string.Med;
            } else if (wind == 3) {
                windRes = R.string.High;
            }

            int newIndex = Arrays.asList(mFanContent).indexOf(getContext().getResources().getString(windRes));
            return newIndex < 0 ? 0 : newIndex;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Index to wind code: Low 1, Med 2, High 3. Any other label, such as Auto, and an index
     * outside mFanContent both give 2.
     */
    public int toServerWindValue(int newIndex) {
        try {
            // An index past the end throws, which the catch turns into code 2.
            String wind = mFanContent[newIndex];
            if (wind.equals(getContext().getString(R.string.Low))) {
                return 1;
            } else if (wind.equals(getContext().getString(R.string.Med))) {
                return 2;
            } else if (wind.equals(getContext().getString(R.string.High))) {
                return 3;
            } else {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }
}
