/*
 * Shows a bottom sheet with two wheels, one for the water heater mode and one for the target
 * temperature, and reports the pair as a mode code and a degree value. The constructor records
 * which optional modes exist, the temperature range and the unit, and caches the localized mode
 * labels. setTitleLabel and setCancelOnClickListener must come before builderDialog(), which
 * builds the view and both wheel lists. setSelected may be called before or after building,
 * because it only stores indices and initData applies them once the wheels exist. onChanged tracks
 * scrolling, and confirm() maps the chosen label back to a code through the cached labels.
 */
package com.branoro.air.ui.version4.activity.waterheater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

public class WHModeTempDialog implements OnWheelChangedListener {

    private Context mContext;
    private Dialog mDialog;
    //模式选择框
    private WheelView mModeWheel;
    //温度选择框
    private WheelView mTempWheel;
    //标题
    private TextView mTitleTxt;
    private View mView;
    /**
     * 是否使用摄氏度
     * true表示摄氏度
     * false表示华氏度
     */
    private boolean mIsCelsiusUnit = true;
    /**
     * Read only in initView, so a title set after builderDialog() is not shown.
     */
    private String mTitleLabel;
    private View.OnClickListener mCancelOnClickListener;
    private OnConfirmListener mConfirmOnClickListener;
    private boolean mIsHasSmartMode = false;
    private boolean mIsHasEconomyMode = false;
    private boolean mIsHasEHeaterMode = false;
    private boolean mIsHasHeatPumpMode = false;
    private boolean mIsHasBoostMode = false;
    private boolean mIsHasSilentMode = false;

    //模式名称
    private String mEHeatingModeName;
    private String mEconomyModeName;
    private String mHybridModeName;
    private String mHeatPumpModeName;
    private String mBoostModeName;
    private String mSilentModeName;
    /**
     * Mode labels in wheel order, rebuilt in updateWheelView and null until the dialog is built;
     * mModeSelectedIndex indexes into this array.
     */
    private String[] mModeData;

    /**
     * 模式索引
     */
    private int mModeSelectedIndex;

    /**
     * 最低温度
     */
    private int mMinTemp;

    /**
     * 最高温度
     */
    private int mMaxTemp;

    /**
     * 温度选中的索引
     */
    private int mTempSelectedIndex;

    /**
     * @param context           上下文
     * @param isCelsiusUnit     摄氏度
     * @param isHasEconomyMode  经济模式
     * @param isHasEHeaterMode  电热模式
     * @param isHasHeatPumpMode 热泵模式
     * @param isHasBoostMode    BOOST模式
     * @param isHasSilentMode   静音模式
     */
    public WHModeTempDialog(Context context, int minTemp, int maxTemp, boolean isCelsiusUnit,
                            boolean isHasEconomyMode, boolean isHasEHeaterMode,
                            boolean isHasHeatPumpMode, boolean isHasBoostMode, boolean isHasSilentMode) {
        this.mContext = context;
        mEHeatingModeName = context.getString(R.string.wh_label_eheating_mode);
        mEconomyModeName = context.getString(R.string.wh_label_economy_mode);
        mHybridModeName = context.getString(R.string.wh_label_hybrid_mode);
        mHeatPumpModeName = context.getString(R.string.wh_label_heat_pump_mode);
        mBoostModeName = context.getString(R.string.Boost);
        mSilentModeName = context.getString(R.string.Silent);

        mMinTemp = minTemp;
        mMaxTemp = maxTemp;
        mIsCelsiusUnit = isCelsiusUnit;
        mIsHasEconomyMode = isHasEconomyMode;
        mIsHasEHeaterMode = isHasEHeaterMode;
        mIsHasHeatPumpMode = isHasHeatPumpMode;
        mIsHasBoostMode = isHasBoostMode;
        mIsHasSilentMode = isHasSilentMode;
    }

    /**
     * Shorter form for heaters without heat pump, boost or silent mode; those three flags are
     * passed as false.
     */
    public WHModeTempDialog(Context context, int minTemp, int maxTemp, boolean isCelsiusUnit, boolean isHasEconomyMode, boolean isHasEHeaterMode) {
        this(context, minTemp, maxTemp, isCelsiusUnit, isHasEconomyMode, isHasEHeaterMode, false, false, false);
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
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 加载视图
     */
    private void initView() {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_wh_mode_temp_setting, null);
        mTitleTxt = (TextView) mView.findViewById(R.id.title);
        mModeWheel = (WheelView) mView.findViewById(R.id.modeWheelView);
        mTempWheel = (WheelView) mView.findViewById(R.id.tempWheelView);
        mView.findViewById(R.id.cancelBtn).setOnClickListener(getCancelOnClickListener());
        // Confirm goes through confirm(), which reads the listener at click time, unlike cancel,
        // so the confirm listener may be set after building.
        mView.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        if (!TextUtils.isEmpty(mTitleLabel)) {
            mTitleTxt.setText(mTitleLabel);
        }
        updateWheelView();
    }

    private void updateWheelView() {
        /***********加载模式***********/
        String tempLabel = mContext.getString(R.string.celsius_label);
        if (!mIsCelsiusUnit) {
            tempLabel = mContext.getString(R.string.fahrenheit_label);
        }
        // Hybrid is always listed, so the count starts at 1, or at 2 when electric heating is also
        // offered; each other flag adds one slot.
        int count = mIsHasEHeaterMode ? 2 : 1;
        // Starting at -1 lets the first increment land on position 0 when there is no electric
        // heating entry.
        int index = -1;
        if (mIsHasEconomyMode) {
            count += 1;
        }
        if (mIsHasHeatPumpMode) {
            count += 1;
        }
        if (mIsHasBoostMode) {
            count += 1;
        }
        if (mIsHasSilentMode) {
            count += 1;
        }
        // The order is fixed: electric heating, economy, hybrid, heat pump, boost, silent. With
        // electric heating, economy and boost enabled, count is 4 and the wheel reads electric
        // heating, economy, hybrid, boost.
        mModeData = new String[count];
        if (mIsHasEHeaterMode) {
            index = 0;
            mModeData[index] = mEHeatingModeName;
        }
        if (mIsHasEconomyMode) {
            index += 1;
            mModeData[index] = mEconomyModeName;
        }
        index += 1;
        mModeData[index] = mHybridModeName;
        if (mIsHasHeatPumpMode) {
            index += 1;
            mModeData[index] = mHeatPumpModeName;
        }
        if (mIsHasBoostMode) {
            index += 1;
            mModeData[index] = mBoostModeName;
        }
        if (mIsHasSilentMode) {
            index += 1;
            mModeData[index] = mSilentModeName;
        }
        mModeWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mModeData));
        mModeWheel.setVisibleItems(5);
        mModeWheel.setCyclic(false);
        mModeWheel.setVisibility(View.VISIBLE);
        mModeWheel.addChangingListener(this);

        /***********加载温度***********/
        int max = mMaxTemp - mMinTemp + 1;
        int i = 0;
        String[] data = new String[max];
        for (int temp = mMinTemp; temp <= mMaxTemp; temp++, i++) {
            // Values below 10 get a leading space as padding. Both branches print the same number,
            // since temp always equals mMinTemp + i.
            if (temp < 10) {
                data[i] = " " + String.valueOf(temp) + tempLabel;
            } else {
                data[i] = String.valueOf(mMinTemp + i) + tempLabel;
            }
        }
        mTempWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, data));
        mTempWheel.setVisibleItems(5);
        mTempWheel.setCyclic(false);
        mTempWheel.setVisibility(View.VISIBLE);
        mTempWheel.addChangingListener(this);
        initData();
    }

    private void initData() {
        // Guards a call from setSelected made before builderDialog(); the stored indices are
        // applied later when updateWheelView calls this.
        if (mModeWheel != null && mTempWheel != null) {
            mModeWheel.setCurrentItem(mModeSelectedIndex);
            mTempWheel.setCurrentItem(mTempSelectedIndex);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mModeWheel) {
            // newValue is the wheel position, so it indexes mModeData directly.
            mModeSelectedIndex = newValue;
        } else if (wheel == mTempWheel) {
            mTempSelectedIndex = newValue;
        }
    }

    private int findModeIndexByString(String modeName) {
        // Returns 0, the first wheel entry, when the labels are not built yet, the name is empty,
        // or no label matches.
        if (mModeData != null && !TextUtils.isEmpty(modeName)) {
            for (int i = 0; i < mModeData.length; i++) {
                if (mModeData[i].equals(modeName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private String findModeNameByIndex(int index) {
        // An out-of-range index, or a null mModeData before building, gives null.
        try {
            return mModeData[index];
        } catch (Exception e) {
            return null;
        }
    }

    private void confirm() {
        if (getConfirmOnClickListener() == null) {
            return;
        }
        // Null means the index lies outside mModeData or the view was never built, so confirm then
        // does nothing.
        String mode = findModeNameByIndex(mModeSelectedIndex);
        if (mode == null) {
            return;
        }

        // Labels are compared by text in this fixed order, so if two resources hold the same text
        // the earlier mode wins. A label that matches none leaves the code at 0.
        int status = 0;
        if (mEHeatingModeName.equals(mode)) {
            status = WHStatusModel.MODE_E_HEATING;
        } else if (mEconomyModeName.equals(mode)) {
            status = WHStatusModel.MODE_ECONOMY;
        } else if (mHybridModeName.equals(mode)) {
            status = WHStatusModel.MODE_HYBRID;
        } else if (mHeatPumpModeName.equals(mode)) {
            status = WHStatusModel.MODE_HEAT_PUMP;
        } else if (mBoostModeName.equals(mode)) {
            status = WHStatusModel.MODE_BOOST;
        } else if (mSilentModeName.equals(mode)) {
            status = WHStatusModel.MODE_SILENT;
        }
        // The temperature index maps back linearly: with a minimum of 35, index 10 sends 45.
        int temp = mMinTemp + mTempSelectedIndex;
        // The dialog is not dismissed here; closing it after confirm is left to the listener.
        getConfirmOnClickListener().onConfirm(status, temp);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public OnConfirmListener getConfirmOnClickListener() {
        return mConfirmOnClickListener;
    }

    public void setConfirmOnClickListener(OnConfirmListener mConfirmOnClickListener) {
        this.mConfirmOnClickListener = mConfirmOnClickListener;
    }

    public View.OnClickListener getCancelOnClickListener() {
        return mCancelOnClickListener;
    }

    public void setCancelOnClickListener(View.OnClickListener mCancelOnClickListener) {
        this.mCancelOnClickListener = mCancelOnClickListener;
    }

    public void setTitleLabel(String mTitleLabel) {
        this.mTitleLabel = mTitleLabel;
    }

    public interface OnConfirmListener {
        void onConfirm(int mode, int temp);
    }

    /**
     * mode takes the codes produced by confirm(). Codes 1, 2 and 3 map to positions derived from
     * the mode flags given at construction.
     * Codes 5, 9 and 10 are looked up in mModeData, which exists only after builderDialog();
     * before that they resolve to 0. Unknown codes keep the previous index.
     */
    public void setSelected(int mode, int temp) {
        switch (mode) {
            case WHStatusModel.MODE_ECONOMY:
                // Economy sits right after electric heating when that mode is present, so its
                // index is 1 or 0.
                mModeSelectedIndex = mIsHasEHeaterMode ? 1 : 0;
                break;
            case WHStatusModel.MODE_HYBRID:
                // Hybrid follows electric heating and economy. With both flags set its index is 2,
                // and with only economy it is 1.
                mModeSelectedIndex = (mIsHasEHeaterMode ? 1 : 0) + (mIsHasEconomyMode ? 1 : 0);
                break;
            case WHStatusModel.MODE_E_HEATING:
                mModeSelectedIndex = 0;
                break;
            case WHStatusModel.MODE_HEAT_PUMP:
                mModeSelectedIndex = findModeIndexByString(mHeatPumpModeName);
                break;
            case WHStatusModel.MODE_BOOST:
                mModeSelectedIndex = findModeIndexByString(mBoostModeName);
                break;
            case WHStatusModel.MODE_SILENT:
                mModeSelectedIndex = findModeIndexByString(mSilentModeName);
                break;
            default:
                break;
        }
        // Out-of-range temperatures are clamped: with a range of 35 to 65, 70 becomes index 30 and
        // 20 becomes index 0.
        if (temp < mMinTemp) {
            mTempSelectedIndex = 0;
        } else if (temp > mMaxTemp) {
            mTempSelectedIndex = mMaxTemp - mMinTemp;
        } else {
            mTempSelectedIndex = temp - mMinTemp;
        }
        // Moves the wheels at once if they are already built; otherwise only the fields change.
        initData();
    }
}
