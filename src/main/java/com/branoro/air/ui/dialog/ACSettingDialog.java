/*
 * Builds a bottom-sheet dialog with three wheels (mode, temperature and fan speed) that edits a
 * Schedule object in place. init works out the wheel labels from the device's capability command,
 * the user's region and the device's temperature unit. builderDialog then inflates the layout,
 * fills the wheels and selects the entries that match the schedule. Each time a wheel turns,
 * onChanged converts the wheel index into a numeric code and writes it straight into the stored
 * Schedule: modes 1 auto, 2 cool, 3 dry, 4 heat, 5 fan; wind 1 low, 2 med, 3 high, 4 auto, 5
 * turbo. setSchedule and setOnClickListener must therefore be called before builderDialog.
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

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.api.command.DeviceStatus;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class is its own OnWheelChangedListener for all three wheels, so onChanged tells them apart
 * by comparing the wheel reference with the mode, temperature and fan fields.
 */
@Deprecated
public class ACSettingDialog implements OnWheelChangedListener {


    public static final String TAG = "ACSettingDialog";

    private View mView;
    private Dialog mDialog;
    //模式传入的内容
    private String[] mModeContent;
    //风速传入的内容
    private String[] mFanContent;
    //温度传入的内容
    private String[] mTempContent;


    //私有的 模式默认内容
    private String[] sModeContent;
    //私有的 风速默认内容
    private String[] sFanContent;
    //私有的 温度默认内容 摄氏度
    private String[] sTemC = {
            "17℃", "18℃", "19℃", "20℃", "21℃", "22℃", "23℃", "24℃", "25℃",
            "26℃", "27℃", "28℃", "29℃", "30℃"
    };

    //华氏度
    private String[] sTemF = {
            "62℉", "63℉", "64℉", "65℉", "66℉", "67℉", "68℉", "69℉", "70℉",
            "71℉", "72℉", "73℉", "74℉", "75℉", "76℉", "77℉", "78℉", "79℉", "80℉",
            "81℉", "82℉", "83℉", "84℉", "85℉", "86℉"
    };

    //Egypt、UAE temperature range:20-28
    private String[] sTemCInRegionUAE = {
            "20℃", "21℃", "22℃", "23℃", "24℃", "25℃",
            "26℃", "27℃", "28℃"
    };

    /**
     * Fahrenheit labels used in place of the device range for the Egypt/UAE region; they run from
     * 68 to 82, paired with the 20 to 28 Celsius list above.
     */
    private String[] sTemFInRegionUAE = {
            "68℉", "69℉", "70℉", "71℉", "72℉", "73℉", "74℉", "75℉", "76℉", "77℉", "78℉", "79℉", "80℉",
            "81℉", "82℉"
    };


    /**
     * Mode labels the device supports, kept in the fixed order dry, auto, cool, heat, fan;
     * toLocalModeValue searches this list rather than mModeContent.
     */
    private List<String> mModeList = new ArrayList<>();
    /**
     * Fan labels built by init; toServerWindValue and toLocalWindValue index this list, and its
     * order matches mFanContent.
     */
    private List<String> mFanList = new ArrayList<>();

    private WheelView mModeWheel;
    private WheelView mTempWheel;
    private WheelView mFanWheel;
    /**
     * Filled in init from the window service and used by initView to stretch the layout to the
     * screen width.
     */
    private Display mDisplay;
    private Schedule mSchedule;
    private Context mContext;
    private int tag;

    //index 0 = min temperature
    private int mMinTemC = 17;
    /**
     * Wheel index plus this minimum gives the temperature, so the minimum must match the first
     * entry of the active list, e.g. index 7 with a minimum of 17 is 24℃.
     */
    private int mMinTemF = 62;

    private int mHeatRes = R.string.HEAT;
    private boolean isAcoilModel;
    private boolean mIsCelsiusUnit = true;//是否是摄氏度模式，true：摄氏度模式，false：华氏度模式
    /**
     * Copied from the capability command; when false on an acoil model, fan mode locks the fan
     * wheel to Auto.
     */
    private boolean mEnableWindSpeedAdjustable = true;

    /**
     * Uses the globally held current device, which may be null; init then falls back to the
     * default labels and the 17–30 Celsius list.
     */
    public ACSettingDialog(Context context) {
        this.mContext = context;
        init(Content.mCurrentDevice);
    }

    public ACSettingDialog(Context context, Device device) {
        this.mContext = context;
        init(device);
    }


    /**
     * Can be called again: the lists are cleared and every content array is reassigned, but the
     * results only reach the wheels through a later builderDialog.
     */
    public void init(Device d) {
        if (d != null) {
            if (d.isAcoilModel()) {
                isAcoilModel = true;
                mHeatRes = R.string.HEAT_for_acoil;
            }
        }
        // Default mode labels, shown whenever the device gives no usable capability command; the
        // heat label already reflects the acoil choice above.
        sModeContent = new String[]{
                getContext().getResources().getString(R.string.dry_),
                getContext().getResources().getString(R.string.auto_),
                getContext().getResources().getString(R.string.cool_),
                getContext().getResources().getString(mHeatRes),
                getContext().getResources().getString(R.string.fan_)
        };

        sFanContent = new String[]{
                getContext().getResources().getString(R.string.Auto),
                getContext().getResources().getString(R.string.Low),
                getContext().getResources().getString(R.string.Med),
                getContext().getResources().getString(R.string.High)
        };


        // setModeList can store null, so both lists are recreated here before clear() and add()
        // are called on them.
        if (getModeList() == null) {
            mModeList = new ArrayList<>();
        }
        if (getFanList() == null) {
            mFanList = new ArrayList<>();
        }
        getModeList().clear();
        getFanList().clear();
        CmdB5 cmdB5 = null;
        boolean isSupportTurbo = false;
        if (d != null && d.getB5() instanceof CmdB5) {
            cmdB5 = (CmdB5) d.getB5();
        } else if (d != null && d.getB5() instanceof ZoneB5Model) {
            cmdB5 = new CmdB5();
            //fake one
            cmdB5.dry = true;
            cmdB5.auto = true;
            cmdB5.cool = true;
            cmdB5.hot = true;
            cmdB5.wind = true;
            cmdB5.hasWindSpeed = 0x07;
            cmdB5.cool_adjust_down_temp = 17;
            cmdB5.cool_adjust_up_temp = 30;
            isSupportTurbo = true;
        }

        if (cmdB5 != null) {
            // Only the five mode flags and this wind flag are read here; the wind-speed code and
            // range are read further down.
            mEnableWindSpeedAdjustable = cmdB5.enableWindSpeedAdjustable;
            if (cmdB5.dry) {
                getModeList().add(getContext().getResources().getString(R.string.dry_));
            }
            if (cmdB5.auto) {
                getModeList().add(getContext().getResources().getString(R.string.auto_));
            }
            if (cmdB5.cool) {
                getModeList().add(getContext().getResources().getString(R.string.cool_));
            }
            if (cmdB5.hot) {
                getModeList().add(getContext().getResources().getString(mHeatRes));
            }
            if (cmdB5.wind) {
                getModeList().add(getContext().getResources().getString(R.string.fan_));
            }
        }

        // The mode list keeps the same order as sModeContent: dry, auto, cool, heat, fan. When the
        // defaults are shown, the mode list stays empty and toLocalModeValue returns its
        // fallback.
        if (cmdB5 == null || getModeList() == null || getModeList().isEmpty()) {
            mModeContent = sModeContent;
        } else {
            mModeContent = getModeList().toArray(new String[getModeList().size()]);
        }

        // Low and High are always added, so the fan list is never empty; a command with code 4
        // gives [Auto, Low, High], code 2 or 3 gives [Low, High], and code 7 gives [Low, Med,
        // High].
        boolean isSupportFanAuto = true, isSupportFanMed = true;
        if (cmdB5 != null) {
            // fan speed capability reported by the device
            switch (cmdB5.hasWindSpeed) {
                case 2:
                case 3:
                    isSupportFanAuto = false;
                    isSupportFanMed = false;
                    break;
                case 4:
                    isSupportFanMed = false;
                    break;
                case 7:
                    isSupportFanAuto = false;
                    break;
                default:
                    break;
            }
        }
        if (isSupportFanAuto) {
            getFanList().add(getContext().getResources().getString(R.string.Auto));
        }
        getFanList().add(getContext().getResources().getString(R.string.Low));
        if (isSupportFanMed) {
            getFanList().add(getContext().getResources().getString(R.string.Med));
        }
        getFanList().add(getContext().getResources().getString(R.string.High));
        if (isSupportTurbo) {
            getFanList().add(getContext().getResources().getString(R.string.Turbo));
        }
        // With no command, the fan list still holds Auto, Low, Med, High, which is the same order
        // as sFanContent, so indexes into either agree.
        if (cmdB5 == null || getFanList() == null || getFanList().isEmpty()) {
            mFanContent = sFanContent;
        } else {
            mFanContent = getFanList().toArray(new String[getFanList().size()]);
        }


        // The region check comes first, so Egypt/UAE users get the fixed 20–28 ℃ / 68–82 ℉ range
        // even when the device reports its own limits.
        if(RegionHelper.ifUserIsEgyptOrUAERegion()){
            sTemC = sTemCInRegionUAE;
            sTemF = sTemFInRegionUAE;
            mMinTemC = 20;
            mMinTemF = 68;
        }else if (cmdB5 != null) {
            int maxTemC = cmdB5.cool_adjust_up_temp;
            int minTemC = cmdB5.cool_adjust_down_temp;
            // Integer.parseInt accepts only whole-number text, so this depends on the converter
            // returning an integer string for "30.0"; any other text throws NumberFormatException
            // out of init and the constructor.
            int maxTemF = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(maxTemC + ".0"));
            int minTemF = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(minTemC + ".0"));

            // 获取控制器返回的最大和最小温度，生成摄氏度和华氏度列表数组
            List<String> temCList = new ArrayList<>();
            List<String> temFList = new ArrayList<>();
            // One label per whole degree, both ends included; a 17–30 range gives 14 Celsius
            // labels.
            for (int i = minTemC; i <= maxTemC; i++) {
                temCList.add(i + "℃");
            }

            for (int i = minTemF; i <= maxTemF; i++) {
                temFList.add(i + "℉");
            }
            sTemC = temCList.toArray(new String[]{});
            sTemF = temFList.toArray(new String[]{});

            L.d(TAG, Arrays.toString(sTemC));
            L.d(TAG, Arrays.toString(sTemF));

            mMinTemC = minTemC;
            mMinTemF = minTemF;
        }else {
            // Restores the minimums that go with the default 17–30 ℃ and 62–86 ℉ lists when there
            // is no command.
            mMinTemC = 17;
            mMinTemF = 62;
        }


        // mTempContent is set to the exact sTemC or sTemF array object, which onChanged later
        // compares by reference to pick the offset.
        mTempContent = sTemC;
        // When the status is neither type, or is null, mIsCelsiusUnit keeps its current value,
        // which starts as Celsius.
        if (d != null && d.getStatus() != null && d.getStatus() instanceof DeviceStatus) {
            mIsCelsiusUnit = (((DeviceStatus) d.getStatus()).tempUnit == 0);//是否是摄氏度模式
        } else if (d != null && d.getStatus() != null && d.getStatus() instanceof ZoneControllerModel) {
            mIsCelsiusUnit = (((ZoneControllerModel) d.getStatus()).isCelsiusUnit());
        }
        if (!mIsCelsiusUnit) {
            mTempContent = sTemF;
        }
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Inflated without a parent, so the minimum width set next is what makes the sheet span
        // the screen.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_schedule, null);
        //设置对话框布局宽度为屏幕宽度(即全屏)
        mView.setMinimumWidth(mDisplay.getWidth());


        // 获取自定义Dialog布局中的控件
        mModeWheel = (WheelView) mView.findViewById(R.id.mode);
        mTempWheel = (WheelView) mView.findViewById(R.id.temperature);
        mFanWheel = (WheelView) mView.findViewById(R.id.fan);
        // The confirm listener is read here, at view creation, so a listener set after
        // builderDialog never reaches the button.
        mView.findViewById(R.id.cancel_btn).setOnClickListener(v -> getDialog().dismiss());
        mView.findViewById(R.id.confirm_btn).setOnClickListener(getOnClickListener());

        updateWheelView();
    }

    private void updateWheelView() {
        // All three wheels get the same style: grey unselected text, 8dp padding, size 20, five
        // visible rows, and no wrap-around.
        int color = ResourseUtils.getColor(mContext, R.color.transparent_color_66000000);
        int paddingSize = (int) UnitHelper.dp2px(mContext, 8);
        //mode
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext, mModeContent);
        adapter.setUnselectedTextColor(color);
        adapter.setTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnSelectedTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnselectedTextSize(20);
        adapter.setTextSize(20);
        mModeWheel.setViewAdapter(adapter);
        mModeWheel.setVisibleItems(5);
        mModeWheel.setCyclic(false);
        mModeWheel.setVisibility(View.VISIBLE);
        //temperature
        adapter = new ArrayWheelAdapter(mContext, mTempContent);
        adapter.setUnselectedTextColor(color);
        adapter.setTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnSelectedTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnselectedTextSize(20);
        adapter.setTextSize(20);
        mTempWheel.setViewAdapter(adapter);
        mTempWheel.setVisibleItems(5);
        mTempWheel.setCyclic(false);
        mTempWheel.setVisibility(View.VISIBLE);
        // Returning true consumes the touch, so the temperature wheel cannot scroll while the
        // schedule is in fan mode (5); the toast shows only on ACTION_DOWN and is throttled by the
        // fast-click check.
        mTempWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (getSchedule().getMode() == 5) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (!ClickUtil.isFastDoubleClick())
                                ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.d(TAG, e.getMessage());
                }
                return false;
            }
        });
        //fan
        adapter = new ArrayWheelAdapter(mContext, mFanContent);
        adapter.setUnselectedTextColor(color);
        adapter.setTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnSelectedTextTopAndBottomPaddingSize(paddingSize);
        adapter.setUnselectedTextSize(20);
        adapter.setTextSize(20);
        mFanWheel.setViewAdapter(adapter);
        mFanWheel.setVisibleItems(5);
        mFanWheel.setCyclic(false);
        mFanWheel.setVisibility(View.VISIBLE);
        mFanWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // 当 getSchedule().getMode() = 5 (fan)
                    if (isAcoilModel && !mEnableWindSpeedAdjustable && getSchedule().getMode() == 5) {
                        if (!ClickUtil.isFastDoubleClick())
                            ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                        return true;
                    } else {
                        // Auto (1) and dry (3) modes also lock the fan wheel; all other modes
                        // return false so the wheel scrolls normally.
                        if (getSchedule().getMode() == 1) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (!ClickUtil.isFastDoubleClick())
                                    ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                            }
                            return true;
                        } else if (getSchedule().getMode() == 3) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (!ClickUtil.isFastDoubleClick())
                                    ToastUtil.show(getContext(), R.string.function_not_be_used_under_current_mode);
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.d(TAG, e.getMessage());
                }
                return false;
            }
        });
        // The listeners are registered before initData, so any change notice raised by the
        // setCurrentItem calls there also passes through onChanged.
        mModeWheel.addChangingListener(this);
        mTempWheel.addChangingListener(this);
        mFanWheel.addChangingListener(this);

        // initialize data
        initData();
    }

    /**
     * Selects the wheel items from the schedule; with no schedule every wheel stays on its default
     * item.
     */
    private void initData() {
        if (getSchedule() == null) {
            return;
        }

        //init mode
        mModeWheel.setCurrentItem(toLocalModeValue(getSchedule().getMode()));

        // init wind
        if(isAcoilModel && !mEnableWindSpeedAdjustable
                && getSchedule().getMode() == 5){
            // Forces the Auto entry (wind 4); if Auto is not in the fan list, toLocalWindValue
            // returns 0.
            mFanWheel.setCurrentItem(toLocalWindValue(4));
        }else {
            mFanWheel.setCurrentItem(toLocalWindValue(getSchedule().getWind()));
        }
        //init temperature
        String tempText = getSchedule().getTemperature() + "";
        // Stored values below 50 are read as Celsius and the rest as Fahrenheit, and each is
        // converted to whatever unit the wheel shows.
        if (getSchedule().getTemperature() < 50) {
            if (mIsCelsiusUnit) {
                mTempWheel.setCurrentItem(getTempContentIndex(getSchedule().getTemperature()));
            } else {
                // The converter is given text with a decimal, so an integer 24 is sent as "24.0".
                mTempWheel.setCurrentItem(getTempContentIndex(TemperatureUtil.
                        centigrade2Fahrenheit(tempText.contains(".") ? tempText : tempText + ".0")));
            }
        } else {
            if (mIsCelsiusUnit) {
                // Dropping ".0" and ".5" leaves an integer string, so a half degree is cut down,
                // e.g. "23.5" becomes "23" and selects 23℃.
                mTempWheel.setCurrentItem(getTempContentIndex(TemperatureUtil.
                        fahrenheit2Centigrade(tempText.contains(".") ? tempText : tempText + ".0")
                        .replace(".0", "").replace(".5", "")));
            } else {
                mTempWheel.setCurrentItem(getTempContentIndex(getSchedule().getTemperature()));
            }
        }
    }

    /**
     * Needs setSchedule first, since initView calls initData, which reads the schedule; the dialog
     * is shown right away.
     */
    public void builderDialog() {
        initView();
        // 定义自定义布局，设置自定义对话框的样式
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // 将自定义布局加载到Dialog中
        mDialog.setContentView(mView);
        Window dialogWindow = mDialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Returns the same object the caller passed in, which onChanged changes in place as the wheels
     * turn.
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

    public WheelView getTempWheel() {
        return mTempWheel;
    }

    public void setTempWheel(WheelView tempWheel) {
        this.mTempWheel = tempWheel;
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

    /**
     * When the device reports supported modes this is an array copy of the mode list, and
     * otherwise it is the default array.
     */
    public String[] getModeContent() {
        return mModeContent;
    }

    public void setModeContent(String[] modeContent) {
        this.mModeContent = modeContent;
    }

    public String[] getTempContent() {
        return mTempContent;
    }

    public void setTempContent(String[] tempContent) {
        this.mTempContent = tempContent;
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

    private View.OnClickListener mOnClickListener;

    public List<String> getModeList() {
        return mModeList;
    }

    public void setModeList(List<String> modeList) {
        this.mModeList = modeList;
    }

    private List<String> getFanList() {
        return mFanList;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        try {
            Log.i("JUNE", "newValue=" + newValue);
            if (wheel == mModeWheel) {
                Log.i("JUNE", "mModeWheel newValue=" + newValue);
                // The mode code comes from the label at the new index, e.g. index 1 of the default
                // labels is auto, which gives 1.
                getSchedule().setMode(toServerModeValue(newValue));
                // 风扇不一样处理
                if(isAcoilModel && !mEnableWindSpeedAdjustable
                        && getSchedule().getMode() == 5){
                    mFanWheel.setCurrentItem(toLocalWindValue(4));
                }
            } else if (wheel == mTempWheel) {
                Log.i("JUNE", "mTempWheel newValue=" + newValue);
                // Compared by reference: this is true only when init picked the Fahrenheit array,
                // e.g. index 13 with a minimum of 62 stores 75.
                if (mTempContent == sTemF) {//华氏度
                    getSchedule().setTemperature(newValue + mMinTemF);
                } else {
                    getSchedule().setTemperature(newValue + mMinTemC);
                }
            } else if (wheel == mFanWheel) {
                Log.i("JUNE", "mFanWheel newValue=" + newValue);
                String fanName = getFanContent()[newValue];
                getSchedule().setWind(toServerWindValue(newValue));
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Matches the label at the index against each mode string; an unmatched label or an index out
     * of range (caught) gives the cool code 2.
     */
    public int toServerModeValue(int newValue) {
        int result = 2;
        try {
            String modeName =
                    getModeContent()[newValue];
            if (modeName.equals(getContext().getString(R.string.auto_))) {
                result = 1;
            } else if (modeName.equals(getContext().getString(R.string.cool_))) {
                result = 2;
            } else if (modeName.equals(getContext().getString(R.string.dry_))) {
                result = 3;
            } else if (modeName.equals(getContext().getString(mHeatRes))) {
                result = 4;
            } else if (modeName.equals(getContext().getString(R.string.fan_))) {
                result = 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An unknown code maps to cool; when the mode list is empty or lacks the label, indexOf
     * returns -1 and index 0 is used instead.
     */
    public int toLocalModeValue(int value) {
        int index = 0;
        try {
            int strId = value == 1 ? R.string.auto_ : value == 2 ? R.string.cool_ : value == 3 ? R.string.dry_
                    : value == 4 ? mHeatRes : value == 5 ? R.string.fan_ : R.string.cool_;
            String mode = getContext().getResources().getString(strId);
            index = getModeList().indexOf(mode);
            index = index < 0 ? 0 : index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Maps wind codes 1–5 to their label and returns that label's position in the fan list, e.g.
     * code 3 in [Auto, Low, High] gives 2; an unmatched label gives 0.
     */
    public int toLocalWindValue(int newValue) {
        int index = 0;
        try {
            int fanValue = newValue == 1 ? R.string.Low : newValue == 2 ? R.string.Med : newValue == 3 ?
                    R.string.High : newValue == 4 ? R.string.Auto : newValue == 5 ? R.string.Turbo : newValue;
            String mode = getContext().getResources().getString(fanValue);
            index = getFanList().indexOf(mode);
            index = index < 0 ? 0 : index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Reads the fan list, not mFanContent; an index outside the list is caught and the default 1
     * (low) is returned.
     */
    public int toServerWindValue(int newValue) {
        int result = 1;
        try {
            String fanName = getFanList().get(newValue);
            if (fanName.equals(getContext().getString(R.string.Low))) {
                result = 1;
            } else if (fanName.equals(getContext().getString(R.string.Med))) {
                result = 2;
            } else if (fanName.equals(getContext().getString(R.string.High))) {
                result = 3;
            } else if (fanName.equals(getContext().getString(R.string.Auto))) {
                result = 4;
            } else if (fanName.equals(getContext().getString(R.string.Turbo))) {
                result = 5;
            } else {
                result = newValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Text that will not parse becomes 0, which the int overload then clamps to index 0.
     */
    private int getTempContentIndex(String value) {
        int newValue = 0;
        try {
            newValue = Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        return getTempContentIndex(newValue);
    }


    /**
     * Values above 50 take the Fahrenheit minimum and the rest the Celsius one, and the result is
     * clamped to the list: 24 with a minimum of 17 gives 7, and 90 in the 25-entry Fahrenheit list
     * gives 28, clamped to 24.
     */
    private int getTempContentIndex(int value) {
        int index = value - (value > 50 ? mMinTemF : mMinTemC);
        if (index >= mTempContent.length) {
            index = mTempContent.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Gives the label a stored temperature would show, e.g. 24 in the default Celsius list gives
     * "24℃"; it relies on init having set mTempContent.
     */
    public String getTempContentDisplay(int value) {
        int index = getTempContentIndex(value);
        return mTempContent[index];
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
