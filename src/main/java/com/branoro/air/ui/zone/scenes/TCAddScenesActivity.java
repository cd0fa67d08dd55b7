/*
 * Screen for creating or editing one zone-controller scene, holding its name, mode, fan speed and
 * target temperature in a TCSceneBean. loadData reads the current device's ZoneControllerModel and
 * the scene from the intent, or creates a new one, and must run before initBar and initView
 * because both read tcSceneBean. Mode and fan buttons, the name dialog and the temperature slider
 * each write straight into tcSceneBean. saveData checks the name, updates the model's local scene
 * list and sends the scene through addAndEditScene. The delete dialog asks the model to run the
 * scene request and removes the scene from the list on success.
 */
package com.branoro.air.ui.zone.scenes;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCSceneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.air.ui.zone.view.TCProgressViewGroup;
import com.branoro.air.ui.zone.view.TemperatureControlView;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

/**
 * Registers itself as a status listener on the device so that the model reference used when saving
 * follows the latest status the device reports.
 */
public class TCAddScenesActivity extends JBaseActivity implements OnStatusChangeListener {
    private static final String TAG = TCAddScenesActivity.class.getSimpleName();

    private TemperatureControlView tc_view;
    private TextView tv_name;
    private TextView tv_mode_auto, tv_mode_cool, tv_mode_heat, tv_mode_dry, tv_mode_fan;
    private MaskFrameLayout mFanMask;
    private TextView tv_fan_low, tv_fan_med, tv_fan_high, tv_fan_turbo;

    /**
     * Defaults to true, so a caller that omits PAGE_MODE_KEY opens the page in edit mode.
     */
    private boolean isEditMode = true;
    /**
     * Only initialised to false here; when true, saveData in edit mode replaces the scene in the
     * local list and closes without sending a request.
     */
    private boolean isDataFromTemplateMode = false;

    /**
     * Intent extra keys; only PAGE_MODE_KEY is read in this class, through getBooleanExtra in
     * loadData.
     */
    public static final String PAGE_MODE_KEY = "PAGE_MODE_KEY";
    public static final String PAGE_DATA_FROM_TEMPLATE_KEY = "PAGE_DATA_FROM_TEMPLATE_KEY";

    private Device mDevice;
    private ZoneControllerModel zoneControllerModel;
    private TCSceneBean tcSceneBean;

    /**
     * When true, the slider moves two steps per displayed degree, so the progress value is halved
     * when converted to a temperature.
     */
    private boolean IS_HAVE_HALF_POINT;//是否是半度机型
    /**
     * Passed to ZoneTemperatureUtil to decide whether a Fahrenheit value must be skipped by one
     * degree.
     */
    private boolean mIsSupportHalfPoint;
    /**
     * Starts at 0f, so the first slider change always compares as rising.
     */
    private float mLastDisplayTempFCache;//缓存华氏度DisplayTemp
    private boolean mIsCelsiusUnit = true;//设置默认为：摄氏度

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addStatusChangeListener made in loadData; mDevice is null when no current
        // device was found.
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // Only a ZoneControllerModel replaces the cached model; the half-point and unit flags read
        // in loadData are not refreshed here.
        if (deviceBean != null && deviceBean instanceof ZoneControllerModel) {
            zoneControllerModel = (ZoneControllerModel) deviceBean;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_add_scenes;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The half-point and unit flags are read only when the status is already a
            // ZoneControllerModel; otherwise they keep their defaults.
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof ZoneControllerModel) {
                zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
                IS_HAVE_HALF_POINT = zoneControllerModel.isHaveHalfPoint();
                mIsSupportHalfPoint = zoneControllerModel.isSupportHalfPoint();
                mIsCelsiusUnit = zoneControllerModel.isCelsiusUnit();
            }


            mDevice.addStatusChangeListener(this);
            printLog(mDevice.toString());
        }
        // The page closes when no device or no zone model is available.
        if (mDevice == null || zoneControllerModel == null) {
            finish();
        }

        tcSceneBean = (TCSceneBean) this.getIntent().getSerializableExtra("TCSceneBean");
        isEditMode = getIntent().getBooleanExtra(PAGE_MODE_KEY, true);
        // With no scene in the intent, a new one is built from the next shared id and a stored
        // temperature of 240, which initView divides by 10 to get 24.0 before unit conversion.
        if (tcSceneBean == null) {
            tcSceneBean = new TCSceneBean(++TCSceneBeanID, 240f);
            tcSceneBean.setName(getString(R.string.unnamed));
        }

    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));

        initTopLeft(true, R.drawable.icon_back);
        // A delete action appears only in edit mode and only for scenes that are not fixed; its
        // click reaches onClick as layout_top_right_text.
        if (isEditMode) {
            initTitle(getString(R.string.edit_scenes));
            if (!tcSceneBean.isFixed) {
                initTopRight(true, 1, R.string.delete);
                ((TextView) findViewById(R.id.layout_top_right_text)).setTextColor(ResourseUtils.getColor(this, R.color.red_color_FFF23D3D));
            }
        } else {
            initTitle(getString(R.string.add_scenes));
        }

    }

    /**
     * Shared by every instance for the life of the process and pre-incremented per new scene, so
     * the first new scene gets id 5, the next 6.
     */
    public static int TCSceneBeanID = 4;

    @Override
    public void initView() {

        mFanMask = findViewById(R.id.fanMask);
        tc_view = findViewById(R.id.tc_view);
        tv_mode_auto = findViewById(R.id.tv_mode_auto);
        tv_mode_cool = findViewById(R.id.tv_mode_cool);
        tv_mode_heat = findViewById(R.id.tv_mode_heat);
        tv_mode_dry = findViewById(R.id.tv_mode_dry);
        tv_mode_fan = findViewById(R.id.tv_mode_fan);
        tv_fan_low = findViewById(R.id.tv_fan_low);
        tv_fan_med = findViewById(R.id.tv_fan_med);
        tv_fan_high = findViewById(R.id.tv_fan_high);
        tv_fan_turbo = findViewById(R.id.tv_fan_turbo);
        tv_name = findViewById(R.id.tv_name);

        tv_name.setText(TextUtils.isEmpty(tcSceneBean.name) ? "" : tcSceneBean.name);

        // The bounds are saved before the progress drawable is replaced and put back afterwards,
        // so the new drawable draws in the same rectangle as the old one.
        Rect mRect = tc_view.getTCProgressViewGroup().getProgressDrawable().getBounds();
        // 修改背景图片
        tc_view.getTCProgressViewGroup().setProgressDrawable(getResources().getDrawable(R.drawable.tc_seekbar_progress_drawable));
        tc_view.getTCProgressViewGroup().getProgressBar().setThumb(getResources().getDrawable(R.drawable.tc_seekbar_thumb));

        tc_view.getTCProgressViewGroup().getProgressDrawable().setBounds(mRect);

        int barHeight = (int) UnitHelper.dp2px(this, 18);
        // ProgressBar.setMaxHeight and setMinHeight exist only from API 29, so older devices keep
        // the layout's bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tc_view.getTCProgressViewGroup().getProgressBar().setMaxHeight(barHeight);
            tc_view.getTCProgressViewGroup().getProgressBar().setMinHeight(barHeight);
        }

        tc_view.setProgressChangeListener(new TCProgressViewGroup.ProgressChangeListener() {
            @Override
            public void onChange(SeekBar seekBar, Object tag, boolean isLocker, int true_progress, boolean fromUser) {
                // The slider's zero point is 17 in Celsius and 62 in Fahrenheit; for example, with
                // half points and Celsius, progress 9 gives 9 / 2 + 17 = 21.5, and without half
                // points in Fahrenheit, progress 10 gives 72.
                int minTemperature = tc_view.isCelsiusUnit() ? 17 : 62;
                float displayTemperatureF = 1.0f * true_progress / (IS_HAVE_HALF_POINT ? 2f : 1f) + minTemperature;
                boolean needPlusOrReduceOneF = ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, displayTemperatureF);
                // When the util asks for a one-degree skip, the direction comes from the cached
                // previous value: a lower raw value steps one more down, a higher one steps one
                // more up, and an equal one is left as it is.
                if (needPlusOrReduceOneF) {
                    if (mLastDisplayTempFCache > displayTemperatureF) {
                        displayTemperatureF -= 1;
                        // For programmatic changes setTemp also moves the slider to the adjusted
                        // value and stores it in the scene; during a user drag only the text is
                        // refreshed, so the stored temperature waits for onStopChange.
                        if (!fromUser) {
                            setTemp(displayTemperatureF);
                        } else {
                            tc_view.refreshTemp(displayTemperatureF);
                        }
                    } else if (mLastDisplayTempFCache < displayTemperatureF) {
                        displayTemperatureF += 1;
                        if (!fromUser) {
                            setTemp(displayTemperatureF);
                        } else {
                            tc_view.refreshTemp(displayTemperatureF);
                        }
                    }
                } else {
                    // With no skip needed, the label and the stored scene temperature update
                    // without touching the slider position.
                    setTempWithoutProgressView(displayTemperatureF);
                }

                // Holds the adjusted value, not the raw one, which onStopChange relies on to
                // rebuild the same adjustment.
                mLastDisplayTempFCache = displayTemperatureF;
            }

            @Override
            public void onStopChange(SeekBar seekBar, Object tag, boolean isLocker, int true_progress, boolean fromUser) {
                int minTemperature = tc_view.isCelsiusUnit() ? 17 : 62;
                float displayTemperatureF = 1.0f * true_progress / (IS_HAVE_HALF_POINT ? 2f : 1f) + minTemperature;
                boolean needPlusOrReduceOneF = ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, displayTemperatureF);
                // The signs are swapped because the cache already holds the adjusted value; for
                // example, if the skip applies at raw 75 while dragging up, onChange caches 76,
                // and here 76 > 75 adds one and setTemp stores 76; dragging down caches 74, and 74
                // < 75 subtracts one to 74.
                if (needPlusOrReduceOneF) {
                    if (mLastDisplayTempFCache > displayTemperatureF) {
                        displayTemperatureF += 1;
                        if (fromUser) {
                            setTemp(displayTemperatureF);
                        }
                    } else if (mLastDisplayTempFCache < displayTemperatureF) {
                        displayTemperatureF -= 1;
                        if (fromUser) {
                            setTemp(displayTemperatureF);
                        }
                    }
                }
            }
        });

        // The unit must be set before initViewByData because the slider listeners read
        // tc_view.isCelsiusUnit when converting progress.
        tc_view.setIsCelsiusUnit(zoneControllerModel.isCelsiusUnit());
        // Passing false keeps the scene's stored fan speed instead of resetting it to medium.
        setMode(tcSceneBean.mode, false);
        // The scene stores the temperature times ten, so 240 becomes 24.0 before conversion to the
        // display unit.
        float display_temp = tcSceneBean.temperature / 10f;
        display_temp = ZoneTemperatureUtil.covertDisplayTemp(display_temp, zoneControllerModel.isCelsiusUnit());
        tc_view.initViewByData(display_temp, IS_HAVE_HALF_POINT);

        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        // Fixed scenes cannot be renamed.
        findViewById(R.id.ll_name).setEnabled(!tcSceneBean.isFixed);
        findViewById(R.id.tv_mode_auto).setOnClickListener(this);
        findViewById(R.id.tv_mode_cool).setOnClickListener(this);
        findViewById(R.id.tv_mode_heat).setOnClickListener(this);
        findViewById(R.id.tv_mode_dry).setOnClickListener(this);
        findViewById(R.id.tv_mode_fan).setOnClickListener(this);
        findViewById(R.id.tv_fan_low).setOnClickListener(this);
        findViewById(R.id.tv_fan_med).setOnClickListener(this);
        findViewById(R.id.tv_fan_high).setOnClickListener(this);
        findViewById(R.id.tv_fan_turbo).setOnClickListener(this);
    }

    /**
     * The temperature is converted back to the model unit and stored times ten, the inverse of the
     * conversion in initView.
     */
    private void setTempWithoutProgressView(float displayTemperatureF) {
        tc_view.refreshTemp(displayTemperatureF);

        L.d(TAG, "ProgressChangeListener onChange result: " + displayTemperatureF);
        float covertModelTemp = ZoneTemperatureUtil.covertModelTemp(displayTemperatureF, tc_view.isCelsiusUnit());
        L.d(TAG, "ProgressChangeListener onChange result covertModelTemp: " + covertModelTemp);
        tcSceneBean.temperature = covertModelTemp * 10;
    }

    /**
     * Unlike setTempWithoutProgressView, this repositions the slider for the new value while
     * leaving the temperature text as it is, then stores the same converted value.
     */
    private void setTemp(float displayTemperatureF) {
        tc_view.initViewByDataWithoutRefreshTempText(displayTemperatureF, IS_HAVE_HALF_POINT);

        L.d(TAG, "ProgressChangeListener onChange result: " + displayTemperatureF);
        float covertModelTemp = ZoneTemperatureUtil.covertModelTemp(displayTemperatureF, tc_view.isCelsiusUnit());
        L.d(TAG, "ProgressChangeListener onChange result covertModelTemp: " + covertModelTemp);
        tcSceneBean.temperature = covertModelTemp * 10;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // Mode codes set here are 1 auto, 2 cool, 3 dry, 4 heat, 5 fan; fan codes are 1 low, 2
        // medium, 3 high, 5 turbo.
        if (vId == R.id.layout_top_right_text) {
            showDeleteDialog(tcSceneBean);
        } else if (vId == R.id.ll_name) {
            showNameDialog();
        } else if (vId == R.id.tv_mode_auto) {
            tcSceneBean.mode = 1;
            setMode(1, true);
        } else if (vId == R.id.tv_mode_cool) {
            tcSceneBean.mode = 2;
            setMode(2, true);
        } else if (vId == R.id.tv_mode_heat) {
            tcSceneBean.mode = 4;
            setMode(4, true);
        } else if (vId == R.id.tv_mode_dry) {
            tcSceneBean.mode = 3;
            setMode(3, true);
        } else if (vId == R.id.tv_mode_fan) {
            tcSceneBean.mode = 5;
            setMode(5, true);
        } else if (vId == R.id.tv_fan_low) {
            tcSceneBean.fanSpeed = 1;
            setFanSpeed(1);
        } else if (vId == R.id.tv_fan_med) {
            tcSceneBean.fanSpeed = 2;
            setFanSpeed(2);
        } else if (vId == R.id.tv_fan_high) {
            tcSceneBean.fanSpeed = 3;
            setFanSpeed(3);
        } else if (vId == R.id.tv_fan_turbo) {
            tcSceneBean.fanSpeed = 5;
            setFanSpeed(5);
        } else if (vId == R.id.tv_save) {
            saveData();
        }

    }

    private void saveData() {
        // The name is read from the label, which showNameDialog keeps in step with
        // tcSceneBean.name.
        String name = tv_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showBottomByZone(mContext, getString(R.string.scene_name_cannot_be_empty));
            return;
        }
        boolean existSameName = false;
        // Names are compared ignoring case, and a match on the scene's own id is not a conflict;
        // the loop stops at the first match belonging to another id.
        for (TCSceneBean bean : zoneControllerModel.getTcSceneList()) {
            if (name.equalsIgnoreCase(bean.name)) {
                if (tcSceneBean.id != bean.id) {
                    existSameName = true;
                } else {
                    existSameName = false;
                }
                if (existSameName) {
                    break;
                }
            }
        }
        if (existSameName) {
            ToastUtil.showBottomByZone(mContext, getString(R.string.sameName));
            return;
        }

        //处理数据是从模板页传递过来时
        if (isDataFromTemplateMode) {
            if (isEditMode) {
                for (int i = 0; i < zoneControllerModel.getTcSceneList().size(); i++) {
                    TCSceneBean bean = zoneControllerModel.getTcSceneList().get(i);
                    if (tcSceneBean.id == bean.id) {
                        zoneControllerModel.getTcSceneList().set(i, tcSceneBean);
                        break;
                    }
                }

                this.finish();
                return;
            }
        }


        // Replaces the list entry with the same id before the request is sent, so the local list
        // shows the edit even if the request later fails.
        boolean existInTcSceneList = false;
        for (int i = 0; i < zoneControllerModel.getTcSceneList().size(); i++) {
            TCSceneBean bean = zoneControllerModel.getTcSceneList().get(i);
            if (tcSceneBean.id == bean.id) {
                zoneControllerModel.getTcSceneList().set(i, tcSceneBean);
                existInTcSceneList = true;
                break;
            }
        }

        showLoad();
        // The second argument is true for add mode or when the id was not found in the list; for
        // example, edit mode with an id missing from the list still sends true.
        zoneControllerModel.addAndEditScene(tcSceneBean, !isEditMode || !existInTcSceneList ? true : false, new ZoneLuaParseHelper.RequestListener() {

            @Override
            public void onSuccess(long id) {
                dismissLoadDialog();
                showSucceededDialog();
            }

            @Override
            public void onError(String msg) {
                // On failure the page stays open so the user can retry.
                dismissLoadDialog();
                ToastUtil.showBottomByZone(TCAddScenesActivity.this, msg);
                L.d(TAG, "add failed msg = " + msg);
            }
        });

    }

    public void showNameDialog() {
        final NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.favorite_name);
        builder.setMessage(TextUtils.isEmpty(tcSceneBean.name) ? "" : (StringUtils.isNullOrEmpty(tcSceneBean.name) ? "" : tcSceneBean.name));
        // The name input is capped at 20 characters.
        builder.setMaxInputLength(20);
        builder.setPositiveButton(R.string.ok_2, (dialog, which) -> {
            if (tcSceneBean != null) {
                tcSceneBean.name = builder.getMessage();
            }
            tv_name.setText(TextUtils.isEmpty(tcSceneBean.name) ? "" : tcSceneBean.name);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * All five mode buttons are reset and both masks hidden first, so only the chosen mode ends up
     * highlighted.
     */
    private void setMode(int mode, boolean manual) {
        tv_mode_auto.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_mode_cool.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_mode_heat.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_mode_dry.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_mode_fan.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tc_view.hideMask();
        mFanMask.hideMask();
        if (mode == 2) {
            tv_mode_cool.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
        } else if (mode == 4) {
            tv_mode_heat.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
        } else if (mode == 5) {
            tv_mode_fan.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
            // Fan mode masks the temperature control, leaving only the fan speed row active.
            tc_view.showMask();
        }

        // Picking a mode by hand resets the fan speed to medium (2).
        if (manual) {
            tcSceneBean.fanSpeed = 2;
        }
        // Values up to 6 are used as button codes directly; larger stored values are first
        // converted by ZoneLuaParseHelper.convertWindSpeedToModel.
        if (tcSceneBean.fanSpeed <= 6) {
            setFanSpeed(tcSceneBean.fanSpeed);
        } else {
            setFanSpeed(ZoneLuaParseHelper.convertWindSpeedToModel(tcSceneBean.fanSpeed));
        }

        // Auto and dry are handled after the fan row is drawn so that onAutoAndDryModeSet has the
        // last word: fan speed becomes 6 and no fan button stays highlighted under the mask.
        if (mode == 1) {
            tv_mode_auto.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
            mFanMask.showMask();
            onAutoAndDryModeSet(mode);
        } else if (mode == 3) {
            tv_mode_dry.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
            mFanMask.showMask();
            onAutoAndDryModeSet(mode);
        }


    }


    /**
     * The mode argument is not read; both modes get the same fan speed of 6.
     */
    private void onAutoAndDryModeSet(int mode) {
        tcSceneBean.fanSpeed = 6;

        tv_fan_low.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_fan_med.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_fan_high.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_fan_turbo.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
    }


    private void setFanSpeed(int speed) {
        tv_fan_low.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_fan_med.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_fan_high.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        tv_fan_turbo.setBackgroundResource(R.drawable.tc_scenes_tv_nor_bg);
        // Codes 4 and 6, and any other value, leave every fan button unhighlighted.
        if (speed == 1) {
            tv_fan_low.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
        } else if (speed == 2) {
            tv_fan_med.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
        } else if (speed == 3) {
            tv_fan_high.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
        } else if (speed == 5) {
            tv_fan_turbo.setBackgroundResource(R.drawable.tc_scenes_tv_sel_bg);
        }
    }


    private void showSucceededDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dlg_add_and_edit_scene, null);

        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(contentView)
                .setTitle(R.string.success)
                .setNeutralButton(R.string.ok_2, (dialog, which) -> {

                    // Confirming the success dialog closes the page.
                    finish();
                    dialog.dismiss();
                });
        builder.create().show();

    }

    public void showDeleteDialog(TCSceneBean tcSceneBean) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(String.format("%s%s", getString(R.string.delete_scene), "?"));

        builder.setNegativeButton(R.string.Cancel, null);

        builder.setPositiveButton(R.string.ok_2, (dialog, which) -> {

            showLoad();
            // The scene and argument 1 are passed to execScene; on success the scene is removed
            // from the model's local list and the page closes.
            zoneControllerModel.execScene(tcSceneBean, 1, new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long id) {
                    zoneControllerModel.getTcSceneList().remove(tcSceneBean);
                    dismissLoadDialog();
                    finish();
                }

                @Override
                public void onError(String msg) {
                    dismissLoadDialog();
                    ToastUtil.showBottomByZone(TCAddScenesActivity.this, msg);
                    L.d(TAG, "delete favorite failed msg = " + msg);
                }
            });

            // The confirm dialog closes as soon as the request starts, while the loading indicator
            // stays until the callback.
            dialog.dismiss();
        });
        builder.create().show();

    }

}
