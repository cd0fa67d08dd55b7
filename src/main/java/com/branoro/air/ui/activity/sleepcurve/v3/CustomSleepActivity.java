/*
 * Lets the user shape a custom sleep temperature curve for the current air conditioner and save
 * it, optionally starting it at once. Startup copies device, region and capability values from the
 * Content globals into fields. It then takes the curve from Content.newCurve or from the server,
 * and dealSleepCurveData fills pointYList, the fan and power-off controls and the seek bar from
 * it. pointYList is what the chart draws: the seek bar, the recommendation button and vertical
 * drags on a chart point all change it and redraw through drawLineView. Saving sends the first
 * current_duration+1 points to the server, then either starts the curve or refetches it before the
 * screen closes.
 */
package com.branoro.air.ui.activity.sleepcurve.v3;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.hubert.guide.core.Controller;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.utils.SleepCurveHelper;
import com.branoro.air.ui.beans.SleepCurveModel;
import com.branoro.air.ui.event.StartOnSleepCurveEvent;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.MineDialog;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.graphicalview.ChartFactory;
import com.branoro.air.ui.version4.view.graphicalview.GraphicalViewV2;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.basic.utils.DateFormatUtil;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.util.ArrayList;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener for the save button and the title-bar buttons; onClick routes them by
 * view id.
 */
public class CustomSleepActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = CustomSleepActivity.class.getSimpleName();
    /**
     * Rebuilt from scratch on every drawLineView call; holds the one series shown in the chart.
     */
    private XYMultipleSeriesDataset mDataset;
    private TextView tv_f_temp;
    private TextView tv_current_hour;
    private SeekBar seek_bar;
    private TextView tv_fan_speed;
    private TextView tv_pop;
    private RelativeLayout rl_question;
    private ImageView iv_is_power_off;
    private GraphicalViewV2 viewx;
    private ViewGroup viewGroup;

    /**
     * X positions 0..current_duration, regenerated by drawLineView; its size (duration+1) also
     * drives the touch hit test and the axis labels.
     */
    private ArrayList<Integer> pointXList = new ArrayList<>();
    /**
     * Temperatures in Celsius, one per hour point starting at hour 0. It can hold more entries
     * than current_duration+1 after the seek bar is moved down, because shortening never trims it;
     * only the first duration+1 values are drawn and sent.
     */
    private ArrayList<Double> pointYList = new ArrayList<>();
    /**
     * Index of the point picked by the last ACTION_DOWN; stays -1 until a touch lands inside a
     * point's band, and keeps its old value when a touch falls on a band edge.
     */
    private int currenThouchPointIndex = -1;
    /**
     * Celsius bounds used for clamping incoming curves, limiting drags and setting the Y axis
     * range; loadData overwrites these defaults by region.
     */
    private int min = 16;
    private int max = 30;
    /**
     * Tracks whether the help text tv_pop is showing, so the question icon can toggle it.
     */
    private boolean isShowPop = false;

    /**
     * Shared between drawLineView and the chart touch listener, which clears and refills it in
     * place after each drag step.
     */
    private XYSeries series ;

    private MineDialog mMineDialog = null;
    /**
     * Touch anchors in view pixels: oldpointX picks the point on ACTION_DOWN, and oldpointY moves
     * to the latest Y whenever a drag step is applied, so each further 35 px gives another step.
     */
    private int oldpointX;
    private int oldpointY;
    private int newpointY;
    private XYMultipleSeriesRenderer mRenderer;

    /**
     * Curve length in hours, kept equal to seek bar progress + 4; a curve of this length has
     * duration+1 points.
     */
    private int current_duration = 8;
    /**
     * Sent as the scale parameter: 1 when the device supports 0.5° steps, 2 otherwise, as loadData
     * sets it.
     */
    private int current_scale = 2;
    private int current_endClose = 1; //1 关闭，0 不关闭
    /**
     * Fan speed to save; 102 is the value this screen labels as Auto. A save uses it only once
     * isChangeFanSpeed is set.
     */
    private int current_fanSpeed = 60;
    /**
     * Server id of the loaded curve, needed by the edit and start calls.
     */
    private String current_curveId = "";
    private Controller controller;
    /**
     * Read by editSleepCurve's response handler: true starts the curve after a successful save,
     * false refetches the curve and closes the screen.
     */
    private boolean isSaveAndStart = false;
    /**
     * Mode string sent when fetching or recommending a curve, derived from Content.currstatus.mode
     * in loadData.
     */
    private String current_mode = "";
    private String userId;
    private String appId;
    private String sn;
    private String applianceId = "";

    /**
     * Time zone and UTC time captured once in loadData and reused by the edit, start and type
     * calls; the fetch and recommend calls compute fresh values instead.
     */
    private String timezone;
    private String time;
    /**
     * Set once the fan dialog is confirmed; until then a save sends the device's current fan speed
     * rather than current_fanSpeed.
     */
    private boolean isChangeFanSpeed = false;
    /**
     * Fan capability flags derived from Content.funcs.hasWindSpeed in loadData and handed to the
     * fan dialog; isNoLevelSpeed selects the percentage dialog instead of the level dialog.
     */
    private boolean isNeedAuto;
    private boolean isNeedMid;
    private boolean isOneSpeed;
    private boolean isSupportHalfPointScale = false;
    private boolean isNoLevelSpeed;

    /**
     * Reads and writes the stored flag that records whether a custom curve is running
     * (getSleepStatusTotal / saveSleepStatusTotal).
     */
    private Utils utils = new Utils(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_curve_v3);
        // Order matters: loadData sets min, max, scale and mode before initview draws or fetches
        // the curve, and initDialog creates mMineDialog that the fan-speed click needs. Any
        // exception skips the remaining steps and is only logged, leaving the screen partly set
        // up.
        try {
            loadData();
            initBar();
            initview();
            initDialog();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }

    }


    /**
     * Copies identity and capability values from the Content globals into fields without touching
     * any view, so it can run before initview.
     */
    private void loadData() {
        // With no current device, the identity fields stay null and the edit and start calls pass
        // null for them.
        if (Content.currDevice != null) {
            appId = getResources().getString(R.string.appId);
            applianceId = Content.currDevice.getApplianceId();
            // A blank serial number is replaced by the unknown string, so requests always carry
            // some value.
            sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ?
                    getString(R.string.unknown) : Content.currDevice.getApplianceSN();
            timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
            time = DateUtils.getUCT0();
            userId = Content.userInfo.getId();
        }
        // Egypt/UAE users get a fixed 20..28 range; elsewhere the lower bound is 16 only when the
        // device can cool below 17, otherwise 17, and the top is 30.
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            min = 20;
            max = 28;
        } else { // 非埃及地区
            min = Content.currFuncs != null && Content.currFuncs.cool_adjust_down_temp < 17 ? 16 : 17;
            max = 30;
        }

        // Each wind-speed capability code sets the three flags used by the level dialog; code 1
        // only sets isNoLevelSpeed and leaves the others at their false defaults, and any other
        // code changes nothing.
        if (Content.funcs != null) {
            switch (Content.funcs.hasWindSpeed) {
                case 0:
                case 5:
                case 6:
                    isNeedAuto = true;
                    isNeedMid = true;
                    isOneSpeed = false;
                    break;
                case 1:
                    isNoLevelSpeed = true;
                    break;
                case 2:
                    isNeedAuto = false;
                    isNeedMid = false;
                    isOneSpeed = true;
                    break;
                case 3:
                    isNeedAuto = false;
                    isNeedMid = false;
                    isOneSpeed = false;
                    break;
                case 4:
                    isNeedAuto = true;
                    isNeedMid = false;
                    isOneSpeed = false;
                    break;
                case 7:
                    isNeedAuto = false;
                    isNeedMid = true;
                    isOneSpeed = false;
                    break;
                default:
                    break;
            }
        }


        // 判断是支持0.5℃, 还是1.0℃
        if (Content.funcs != null && Content.funcs.isHavePoint) {
            current_scale = 1;
            isSupportHalfPointScale = true;
        } else {
            current_scale = 2;
            isSupportHalfPointScale = false;
        }


        // 当前的模式
        if (Content.currstatus != null) {
            // Mode codes 2, 4, 1 and 5 map to cool, heat, auto and fan; every other code is sent
            // as dry. With no status the mode stays an empty string.
            if (Content.currstatus.mode == 2) {
                current_mode = "cool";
            } else if (Content.currstatus.mode == 4) {
                current_mode = "heat";
            } else if (Content.currstatus.mode == 1) {
                current_mode = "auto";
            } else if (Content.currstatus.mode == 5) {
                current_mode = "fan";
            } else {
                current_mode = "dry";
            }
        }

    }

    private void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.set_sleep_curve);
    }

    /**
     * Binds views and listeners, then loads the curve and renders it.
     */
    private void initview() {
        TextView tv_8h = (TextView) findViewById(R.id.tv_8h);
        tv_8h.setText(String.format("8h(%s)", getString(R.string.recommend)));
        viewGroup = (ViewGroup) findViewById(R.id.sleep_chart);
        tv_f_temp = (TextView) findViewById(R.id.f_temp);
        tv_f_temp.setTextColor(getResources().getColor(R.color.grey_d4d4d4));
        // The unit symbol follows the device's tempUnit (0 is Celsius) on a real device and
        // Content.isVirtual_fa on a virtual one; if reading the status fails, the label keeps its
        // layout text.
        if (Content.isVirtual == false) {
            try {
                if (Content.currstatus.tempUnit == 0) {
                    tv_f_temp.setText("\u2103");     //显示 ℃
                } else {
                    tv_f_temp.setText("\u2109");   //显示 ℉
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Content.isVirtual_fa == false) {
                tv_f_temp.setText("\u2103");
            } else {
                tv_f_temp.setText("\u2109");
            }
        }
        tv_current_hour = (TextView) findViewById(R.id.tv_current_hour);
        tv_current_hour.setText("8h");
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        // Also fired by dealSleepCurveData's setProgress, which is how a loaded curve sets the
        // duration and first draws the chart.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 maps to 4 hours, so progress 4 gives the recommended 8 hours.
                // Lengthening fills the new points with the integer midpoint of the range, e.g.
                // (16+30)/2 = 23 or (17+30)/2 = 23; shortening keeps the extra points in the list.
                current_duration = progress + 4;
                tv_current_hour.setText(current_duration + "h");
                Log.e("zxh", current_duration + "");
                if (pointYList.size() < (current_duration + 1)) {
                    for (int i = pointYList.size(); i < (current_duration + 1); i++) {
                        pointYList.add(Double.valueOf(((max + min) / 2)));
                    }
                }
                drawLineView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 自定义曲线运行中时禁止拖动修改时长
        seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the bar cannot be dragged while a custom
                // curve is recorded as running; when the active type is auto, or nothing is
                // running, the bar behaves normally.
                if (!(AirConditionActivity.sleepCurveType.equals("auto"))) {
                    if (utils.getSleepStatusTotal()) {
                        ToastUtil.show(CustomSleepActivity.this,
                                getString(R.string.please_disable_the_sleep_curve_before_you_modify_it));
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        tv_fan_speed = (TextView) findViewById(R.id.tv_fan_speed);
        findViewById(R.id.ll_fan_speed).setOnClickListener((view -> {
            // Fan speed cannot be set in modes 1, 3 or 6. Other modes open the percentage dialog
            // for stepless fans or the level dialog with the capability flags, preselected with
            // current_fanSpeed.
            if (Content.currstatus.mode == 1 || Content.currstatus.mode == 3 || Content.currstatus.mode == 6) {
                ToastUtil.show(this, R.string.WindSpeedcannotbechangedunderAutoDrymode);
            } else {
                if ((Content.funcs != null) && isNoLevelSpeed) {
                    mMineDialog.builderNoWind(0, (byte) current_fanSpeed);
                } else {
                    mMineDialog.builderNaturalFlow(isNeedAuto, isNeedMid, isOneSpeed, (byte) current_fanSpeed);
                }
            }
        }));

        tv_pop = (TextView) findViewById(R.id.tv_pop);
        rl_question = (RelativeLayout) findViewById(R.id.rl_question);
        // The question icon toggles the help text; tapping rl_root hides it and resets the flag,
        // so the next toggle shows it again.
        rl_question.setOnClickListener((view -> {
            if (isShowPop == false) {
                tv_pop.setVisibility(View.VISIBLE);
            } else {
                tv_pop.setVisibility(View.GONE);
            }

            isShowPop = !isShowPop;
        }));
        findViewById(R.id.rl_root).setOnClickListener((view -> {
            tv_pop.setVisibility(View.GONE);
            isShowPop = false;
        }));
        findViewById(R.id.rl_root2).setOnClickListener((view -> {
            if (tv_pop != null) {
                tv_pop.setVisibility(View.GONE);
            }
        }));
        iv_is_power_off = (ImageView) findViewById(R.id.iv_is_power_off);
        // Toggles the end-close value (1 closes at the end, 0 keeps running) and its switch image;
        // the value only reaches the server on save.
        iv_is_power_off.setOnClickListener((view) -> { // 是否自动关机
            if(current_endClose == 1){
                iv_is_power_off.setBackgroundResource(R.drawable.switch_off);
                current_endClose = 0;
            }else {
                iv_is_power_off.setBackgroundResource(R.drawable.switch_on);
                current_endClose = 1;
            }
        });

        // Replaces the points with a server recommendation for the current duration, mode and
        // scale.
        findViewById(R.id.tv_ai_curve).setOnClickListener((view) -> {
            getSleepCurveRecommend();
        });

        findViewById(R.id.saveBtn).setOnClickListener(this);


        // A curve already held in Content.newCurve is rendered directly with no server round trip;
        // otherwise getSleepCurveDetail fetches it and renders it from the response callback.
        if (Content.newCurve == null) {
            getSleepCurveDetail();
        } else {
            dealSleepCurveData(Content.newCurve);
        }

        // The settings icon appears only when the device's B5 capabilities lack hasSleepSoundly;
        // onClick handles its id by opening SleepCurveSettingsActivity.
        if(!getB5().hasSleepSoundly) initTopRight(true,0, R.drawable.sleep_curve_settings_icon_v3);

    }


    /**
     * The confirm callback receives a dialog type, an auto flag and a speed. Every confirm marks
     * the fan as user-chosen, so a later save sends current_fanSpeed.
     */
    public void initDialog() {
        mMineDialog = new MineDialog(this);
        mMineDialog.setOnclickConfirm((type, isAuto, fanSpeed) -> {
            isChangeFanSpeed = true;
            switch (type) {
                // Case -1 has no break: after labelling the level from the device status it
                // continues into case 0, which then overwrites current_fanSpeed and the label with
                // Auto or a percentage.
                case -1:
                    if (Content.currstatus.fanSpeed <= 40) {
                        tv_fan_speed.setText(R.string.Low);
                    } else if (Content.currstatus.fanSpeed <= 60) {
                        tv_fan_speed.setText(R.string.Med);
                    } else if (Content.currstatus.fanSpeed == 80) {
                        tv_fan_speed.setText(R.string.High);
                    } else if (Content.currstatus.fanSpeed == 102) {
                        tv_fan_speed.setText(R.string.Auto);
                    }
                    current_fanSpeed = fanSpeed;
                case 0:
                    if (isAuto) {
                        current_fanSpeed = 102;
                        tv_fan_speed.setText(R.string.Auto);
                    } else {
                        current_fanSpeed = fanSpeed;
                        tv_fan_speed.setText(current_fanSpeed + "%");
                    }
                    break;
                // Type 1 stores the speed without changing the label.
                case 1:
                    current_fanSpeed = fanSpeed;
                    break;
            }
        });
    }

    /**
     * Shown when leaving with unsaved edits. Yes saves without starting (isSaveAndStart false),
     * and the screen closes from the refetch callback; No discards the edits and finishes.
     */
    public void showSaveDialog() {
        AlertCenterDialog dialog = new AlertCenterDialog(this).builder();
        dialog.setCancelable(false)
                .setMsg(getString(R.string.save_changes))
                .setPositiveButton(getString(R.string.yes), (view -> {
                    Content.currCurve = Content.set_currCurve;
                    isSaveAndStart = false;
                    editSleepCurve(true);
                }))
                .setNegativeButton(getString(R.string.no), (view -> {
                    finish();
                }));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back in the title bar asks to save only when isChanged reports an edit.
        if (id == R.id.layout_top_left) {
            if (isChanged()) {
                showSaveDialog();
            } else {
                finish();
            }
        } else if (id == R.id.layout_top_right_icon) {
            navigate(SleepCurveSettingsActivity.class);
        } else if (id == R.id.saveBtn) {
            // When the device state allows starting a curve, the dialog depends on what is
            // running. A running custom curve gets a message saying when the edit takes effect,
            // with only a confirm button. With nothing running the user chooses whether to start
            // after saving. A running auto curve saves without starting. If starting is not
            // allowed, it just saves.
            if (SleepCurveHelper.isCanStartSleepCurve(getB5(), getDeviceStatus())) {

                String alertMsg;
                AlertCenterDialog dialog = new AlertCenterDialog(this).builder();
                dialog.setCancelable(false);
                if (utils.getSleepStatusTotal() && !(AirConditionActivity.sleepCurveType.equals("auto"))) {

                    try {
                        // Works out the clock time of the point now running: the local start time
                        // plus getCurrentPoint hours, wrapped past midnight. For example, a start
                        // of 22:30 with current point 3 gives 25, wrapped to 1, shown as 1:30 in
                        // 24-hour format; minutes are zero-padded but the 24-hour hour is not.
                        String time = TimerUtil.toLOCALTime(Content.newCurve.getStartTime());
                        String[] timeSplit = time.split(":");
                        int currentPoint_hour = Integer.valueOf(timeSplit[0]);
                        int currentPoint_min = Integer.valueOf(timeSplit[1]);
                        String min;
                        if (currentPoint_min < 10) {
                            min = "0" + currentPoint_min;
                        } else {
                            min = currentPoint_min + "";
                        }

                        //计算当前运行温度与点的位置
                        int currentPointHour = currentPoint_hour + Content.newCurve.getCurrentPoint();
                        if (currentPointHour >= 24) {
                            currentPointHour = currentPointHour - 24;
                        }
                        String hour = currentPointHour + "";
                        String AMPM = "";
                        // In 12-hour format the hour becomes TimerUtil's 12-hour index plus one,
                        // zero-padded, and the am/pm suffix comes from get12HourAMPMIndex.
                        if (!DateFormatUtil.is24HourFormat(this)) {
                            if (TimerUtil.get12HourAMPMIndex(currentPointHour) != 0) {
                                AMPM = "pm";
                            } else {
                                AMPM = "am";

                            }
                            int hour12 = TimerUtil.getHourIndex(currentPointHour, false) + 1;
                            if (hour12 < 10) {
                                hour = "0" + hour12;
                            } else {
                                hour = hour12 + "";
                            }
                        }

                        String currentTime = hour + ":" + min;
                        // The running point's temperature is read from the edited pointYList and
                        // converted for display when the device uses Fahrenheit (tempUnit 1).
                        String currentRunTemp = pointYList.get(Content.newCurve.getCurrentPoint()) + "";
                        String unitSymbol;
                        if (getDeviceStatus().tempUnit == 1) {
                            unitSymbol = "\u2109";
                        } else {
                            unitSymbol = "\u2103";
                        }
                        if (getDeviceStatus().tempUnit == 1) {
                            currentRunTemp = TemperatureUtil.centigrade2Fahrenheit(currentRunTemp);
                        }
                        if (!DateFormatUtil.is24HourFormat(this)) {
                            alertMsg = String.format
                                    (getString(R.string.changes_saved_msg2), currentRunTemp + unitSymbol, currentTime + " " + AMPM);
                        } else {
                            alertMsg = String.format
                                    (getString(R.string.changes_saved_msg2), currentRunTemp + unitSymbol, currentTime);
                        }
                        dialog.setTitle(getString(R.string.changes_saved_title))
                                .setMsg(alertMsg)
                                .setPositiveButton(getString(R.string.confirm), (view -> {
                                    isSaveAndStart = true;
                                    editSleepCurve();
                                }));
                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (!utils.getSleepStatusTotal()) {
                    // Both answers save; they differ only in whether the curve is started
                    // afterwards.
                    alertMsg = String.format(getString(R.string.changes_saved_msg), "custom");
                    dialog.setTitle(getString(R.string.changes_saved_title))
                            .setMsg(alertMsg)
                            .setPositiveButton(getString(R.string.yes), (view -> {
                                isSaveAndStart = true;
                                editSleepCurve();
                            }))
                            .setNegativeButton(getString(R.string.no), (view -> {
                                isSaveAndStart = false;
                                editSleepCurve();
                            }));
                    dialog.show();

                } else {
                    isSaveAndStart = false;
                    editSleepCurve();
                }
            } else {
                isSaveAndStart = false;
                editSleepCurve();
            }
        }
    }

    /**
     * Compares the edits with Content.newCurve in order: duration, point count, each value, fan
     * speed, end-close; the first difference returns true. With no loaded curve it reports no
     * change. A list left longer than duration+1 after shortening counts as changed whenever its
     * size differs from the saved curve's.
     */
    private boolean isChanged() {
        if(Content.newCurve == null) return false;
        if (current_duration != Content.newCurve.getDuration()) {
            return true;
        } else {
            String[] arr = Content.newCurve.getTempCurve().split(",");
            if (arr.length != pointYList.size()) {
                return true;
            } else {
                for (int i = 0; i < pointYList.size(); i++) {
                    // The Double is unboxed, so values are compared numerically, e.g. 26.0 equals
                    // a saved "26".
                    if (pointYList.get(i) != Double.parseDouble(arr[i])) {
                        return true;
                    }
                }
                if (current_fanSpeed != Content.newCurve.getFanSpeed()) {
                    return true;
                } else {
                    if (current_endClose != Content.newCurve.getEndClose()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the dataset, renderer and chart view from pointXList, pointYList and
     * current_duration, then attaches the drag listener. With an empty pointYList it returns after
     * resetting mDataset and series but before touching the view, so any earlier chart stays on
     * screen.
     */
    public void drawLineView() {
        mDataset = new XYMultipleSeriesDataset();
        series = new XYSeries("");

        if (pointYList.size() < 1) {
            return;
        }
        pointXList.clear();
        // Exactly current_duration+1 X positions, so pointYList must hold at least that many
        // values; the seek bar and dealSleepCurveData pad it before calling.
        for (int i = 0; i < (current_duration + 1); i++) {   // 现在需要 current_duration+1 个点才能构成一连串的图形
            pointXList.add(i);
        }
        for (int i = 0; i < pointXList.size(); i++) {

            series.add(pointXList.get(i), pointYList.get(i));
        }
        mDataset.addSeries(series);

        mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setLabelsTextSize(18f);
        mRenderer.setLegendTextSize(20f);//字体大小
        mRenderer.setPointSize(15f);//点大小

        // X spans 0..duration and Y spans min..max, so the bounds used for clamping also bound the
        // plotted area.
        mRenderer.setXAxisMax(current_duration);
        mRenderer.setYAxisMin(min);
        mRenderer.setYAxisMax(max);
        mRenderer.setShowCustomTextGrid(true);
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(0);
        mRenderer.setGridColor(getResources().getColor(R.color.curve_draw_gird_divider_color));
        mRenderer.setDisplayValues(false);
        mRenderer.setShowLegend(false);
        mRenderer.setAxesColor(getResources().getColor(R.color.curve_draw_gird_divider_color));
        mRenderer.setFitLegend(true);
        mRenderer.setPanEnabled(false);//设置不允许拖动
        mRenderer.setZoomEnabled(true, true);
        mRenderer.setZoomEnabled(false);
        mRenderer.setClickEnabled(false);
        mRenderer.clearXTextLabels();
        // Custom text labels replace numeric ones (setXLabels(0)). The first label gets a leading
        // space and the last a suffix whose length depends on whether the hour has two digits,
        // e.g. "8h 00" or "12h 000".
        for (int i = 0; i < pointXList.size(); i++) {
            if (i == 0) {
                mRenderer.addXTextLabel(i, " " + i + "h");
            } else if (i == (pointXList.size() - 1)) {
                if (i >= 10) {
                    mRenderer.addXTextLabel(i, i + "h 000");
                } else {
                    mRenderer.addXTextLabel(i, i + "h 00");
                }
            } else {
                mRenderer.addXTextLabel(i, i + "h");
            }
        }
        mRenderer.setMargins(new int[]{15, 35, 0, 0});    //设置表格4边的缩进量 （上，左，下，右。。。）

        mRenderer.setXLabelsColor(getResources().getColor(R.color.curve_xy_label_text_color));   //设置横坐标刻度颜色
        mRenderer.setYLabelsColor(0, getResources().getColor(R.color.curve_xy_label_text_color));   //设置竖向刻度颜色
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(getResources().getColor(R.color.curve_draw_bg_color));   //最外面背景
        mRenderer.setMarginsColor(getResources().getColor(R.color.curve_draw_bg_color));   //chart背景

        mRenderer.setLabelsTextSize(24);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
        mRenderer.setYLabelsVerticalPadding(-5);
        // Y labels follow the same unit choice as the symbol in initview: tempUnit 0 means Celsius
        // on a real device, isVirtual_fa decides on a virtual one. Plotted values stay in Celsius
        // either way; only the label text changes.
        if (Content.isVirtual == false) {
            if (Content.currstatus != null && Content.currstatus.tempUnit == 0) {
                mRenderer.clearYTextLabels();
                generateChartYInTempC();
            } else {
                mRenderer.clearYTextLabels();
                generateChartYInTempF();
            }
        } else {
            if (Content.isVirtual_fa == false) {
                mRenderer.clearYTextLabels();
                generateChartYInTempC();
            } else {
                mRenderer.clearYTextLabels();
                generateChartYInTempF();
            }
        }
        mRenderer.setShowGridX(false);
        mRenderer.setShowGridY(true);
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(getResources().getColor(R.color.curve_line_color));
        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(false);
        r.setDisplayChartValues(false);
        r.setFillBelowLine(false);
        r.setFillBelowLineColor(getResources().getColor(R.color.curve_fill_line_below_color));
        r.setLineWidth(5f);
        mRenderer.addSeriesRenderer(r);

        // Each draw replaces the previous chart view in the container with a new one.
        if (viewx != null) {
            viewGroup.removeView(viewx);
        }
        viewx = ChartFactory.getCubeLineChartView(this, mDataset,
                mRenderer, 0f);
        viewGroup.addView(viewx);

        // Hit-testing assumes the plot spans the screen width less 30 dp, split into 2*(points-1)
        // half-cells. For example, 1080 px at density 3 gives 1080-90 = 990, and with 9 points (8
        // h) 990/16 = 61 px per half-cell. Every path that sets the duration keeps it at 4 or
        // more, so the divisor is at least 8.
        WindowManager wm =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int windth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        screenWidth -= windth;
        int chartview_piont_width = screenWidth / ((pointXList.size() - 1) * 2);
        L.d("tag","chartview_piont_width="+chartview_piont_width);
        viewx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    L.d("tag","event="+event.getPointerCount());
                    // Two fingers disable zoom on both axes and skip point editing; one finger
                    // leaves only Y zoom enabled.
                    if (event.getPointerCount() == 2) {
                        mRenderer.setZoomEnabled(false, false);
                        return false;
                    } else if (event.getPointerCount() == 1) {
                        mRenderer.setZoomEnabled(false, true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        oldpointX = (int) event.getX();
                        oldpointY = (int) event.getY();
                        L.d("tag","oldpointX="+oldpointX);

                        // Point 0 owns x up to one half-cell; point i owns the open band from
                        // (2i-1) to (2i+1) half-cells. With 61 px half-cells, x = 300 falls in
                        // 183..305 and selects point 2; an x exactly on a band edge matches
                        // nothing and keeps the previous index.
                        for (int i = 0; i < pointXList.size(); i++) {
                            if (oldpointX <= chartview_piont_width) {
                                currenThouchPointIndex = 0;
                                break;
                            } else {
                                if (i != 0) {
                                    if ((oldpointX > chartview_piont_width * ((2 * (i - 1)) + 1)) && (oldpointX < chartview_piont_width * ((2 * (i - 1)) + 1 + 2))) {
                                        currenThouchPointIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Points before the curve's current running point are locked against
                        // edits; with no loaded curve the null access is caught below.
                        if (currenThouchPointIndex < Content.newCurve.getCurrentPoint()) {
                            ToastUtil.show(CustomSleepActivity.this,getString(R.string.finished_running_cannot_be_modified));
                            return false;
                        }
                        newpointY = (int) event.getY();
                        // Y grows downward, so a drag of more than 35 px down lowers the
                        // temperature one step and more than 35 px up raises it; moving oldpointY
                        // to the current Y makes each further 35 px another step.
                        if ((newpointY - oldpointY) > 35) {
                            oldpointY = newpointY;
                            double temp_y = pointYList.get(currenThouchPointIndex);
                            // A step is 0.5 on half-degree devices, otherwise 1 rounded to a whole
                            // degree. If a full degree would pass min, the value snaps to min,
                            // e.g. 16.5 with min 16 becomes 16; a point already at min stays
                            // there.
                            if (temp_y > min) {
                                if (temp_y - 1 >= min) {
                                    if (isSupportHalfPointScale == true) {
                                        temp_y = temp_y - 0.5;
                                    } else {
                                        temp_y = Math.round(temp_y - 1);
                                    }
                                } else {
                                    temp_y = min;
                                }
                            }
                            pointYList.set(currenThouchPointIndex, temp_y);
                            // The chart was built from this same series object, so refilling it in
                            // place changes the drawn curve without rebuilding the view.
                            series.clear();
                            for (int i = 0; i < pointXList.size(); i++) {
                                series.add(pointXList.get(i), pointYList.get(i));
                            }

                        } else if ((newpointY - oldpointY) < -35) {
                            oldpointY = newpointY;
                            double temp_y = pointYList.get(currenThouchPointIndex);
                            // Mirror of the downward case: values are capped at max, e.g. 29.5
                            // with max 30 becomes 30.
                            if (temp_y < max) {
                                if (temp_y + 1 <= max) {
                                    if (isSupportHalfPointScale == true) {
                                        temp_y = temp_y + 0.5;
                                    } else {
                                        temp_y = Math.round(temp_y + 1);
                                    }
                                } else {
                                    temp_y = max;
                                }
                            }
                            pointYList.set(currenThouchPointIndex, temp_y);

                            series.clear();
                            for (int i = 0; i < pointXList.size(); i++) {
                                series.add(pointXList.get(i), pointYList.get(i));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Always returns false, so the chart view also receives every event.
                return false;
            }

        });
    }

    /**
     * Adds Celsius Y axis text labels for the current region and scale. On half-degree devices the
     * .5 positions get blank labels, so only whole degrees show text; the 16 label appears only
     * when the device can cool below 17, matching min from loadData.
     */
    private void generateChartYInTempC() {
        // 埃及/阿联酋地区只显示20~28；其他地区按最低制冷温度决定是否显示16
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            if (isSupportHalfPointScale == true) {
                mRenderer.addYTextLabel(20, "20 ");
                mRenderer.addYTextLabel(20.5, "   ");
                mRenderer.addYTextLabel(21, "21 ");
                mRenderer.addYTextLabel(21.5, "   ");
                mRenderer.addYTextLabel(22, "22 ");
                mRenderer.addYTextLabel(22.5, "   ");
                mRenderer.addYTextLabel(23, "23 ");
                mRenderer.addYTextLabel(23.5, "   ");
                mRenderer.addYTextLabel(24, "24 ");
                mRenderer.addYTextLabel(24.5, "   ");
                mRenderer.addYTextLabel(25, "25 ");
                mRenderer.addYTextLabel(25.5, "   ");
                mRenderer.addYTextLabel(26, "26 ");
                mRenderer.addYTextLabel(26.5, "   ");
                mRenderer.addYTextLabel(27, "27 ");
                mRenderer.addYTextLabel(27.5, "   ");
                mRenderer.addYTextLabel(28, "28 ");
            } else {

                mRenderer.addYTextLabel(20, "20 ");
                mRenderer.addYTextLabel(21, "21 ");
                mRenderer.addYTextLabel(22, "22 ");
                mRenderer.addYTextLabel(23, "23 ");
                mRenderer.addYTextLabel(24, "24 ");
                mRenderer.addYTextLabel(25, "25 ");
                mRenderer.addYTextLabel(26, "26 ");
                mRenderer.addYTextLabel(27, "27 ");
                mRenderer.addYTextLabel(28, "28 ");
            }
        } else { // 非埃及地区
            if (Content.currFuncs != null && Content.currFuncs.cool_adjust_down_temp < 17) {
                mRenderer.addYTextLabel(16, "16 ");
            }
            if (isSupportHalfPointScale == true) {
                mRenderer.addYTextLabel(16.5, "   ");
                mRenderer.addYTextLabel(17, "17 ");
                mRenderer.addYTextLabel(17.5, "   ");
                mRenderer.addYTextLabel(18, "18 ");
                mRenderer.addYTextLabel(18.5, "   ");
                mRenderer.addYTextLabel(19, "19 ");
                mRenderer.addYTextLabel(19.5, "   ");
                mRenderer.addYTextLabel(20, "20 ");
                mRenderer.addYTextLabel(20.5, "   ");
                mRenderer.addYTextLabel(21, "21 ");
                mRenderer.addYTextLabel(21.5, "   ");
                mRenderer.addYTextLabel(22, "22 ");
                mRenderer.addYTextLabel(22.5, "   ");
                mRenderer.addYTextLabel(23, "23 ");
                mRenderer.addYTextLabel(23.5, "   ");
                mRenderer.addYTextLabel(24, "24 ");
                mRenderer.addYTextLabel(24.5, "   ");
                mRenderer.addYTextLabel(25, "25 ");
                mRenderer.addYTextLabel(25.5, "   ");
                mRenderer.addYTextLabel(26, "26 ");
                mRenderer.addYTextLabel(26.5, "   ");
                mRenderer.addYTextLabel(27, "27 ");
                mRenderer.addYTextLabel(27.5, "   ");
                mRenderer.addYTextLabel(28, "28 ");
                mRenderer.addYTextLabel(28.5, "   ");
                mRenderer.addYTextLabel(29, "29 ");
                mRenderer.addYTextLabel(29.5, "   ");
                mRenderer.addYTextLabel(30, "30 ");
            } else {
                mRenderer.addYTextLabel(17, "17 ");
                mRenderer.addYTextLabel(18, "18 ");
                mRenderer.addYTextLabel(19, "19 ");
                mRenderer.addYTextLabel(20, "20 ");
                mRenderer.addYTextLabel(21, "21 ");
                mRenderer.addYTextLabel(22, "22 ");
                mRenderer.addYTextLabel(23, "23 ");
                mRenderer.addYTextLabel(24, "24 ");
                mRenderer.addYTextLabel(25, "25 ");
                mRenderer.addYTextLabel(26, "26 ");
                mRenderer.addYTextLabel(27, "27 ");
                mRenderer.addYTextLabel(28, "28 ");
                mRenderer.addYTextLabel(29, "29 ");
                mRenderer.addYTextLabel(30, "30 ");
            }
        }
    }

    /**
     * Uses the same label positions as the Celsius version, but each whole-degree label shows a
     * Fahrenheit value; the plotted points remain Celsius.
     */
    private void generateChartYInTempF() {
        // 埃及/阿联酋地区只显示20~28；其他地区按最低制冷温度决定是否显示16
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            if (isSupportHalfPointScale == true) {
                mRenderer.addYTextLabel(20, "68 ");
                mRenderer.addYTextLabel(20.5, "  ");
                mRenderer.addYTextLabel(21, "70 ");
                mRenderer.addYTextLabel(21.5, "  ");
                mRenderer.addYTextLabel(22, "72 ");
                mRenderer.addYTextLabel(22.5, "  ");
                mRenderer.addYTextLabel(23, "73 ");
                mRenderer.addYTextLabel(23.5, "  ");
                mRenderer.addYTextLabel(24, "75 ");
                mRenderer.addYTextLabel(24.5, "  ");
                mRenderer.addYTextLabel(25, "77 ");
                mRenderer.addYTextLabel(25.5, "  ");
                mRenderer.addYTextLabel(26, "79 ");
                mRenderer.addYTextLabel(26.5, "  ");
                mRenderer.addYTextLabel(27, "81 ");
                mRenderer.addYTextLabel(27.5, "  ");
                mRenderer.addYTextLabel(28, "82 ");
            } else {

                mRenderer.addYTextLabel(20, "68 ");
                mRenderer.addYTextLabel(21, "70 ");
                mRenderer.addYTextLabel(22, "72 ");
                mRenderer.addYTextLabel(23, "73 ");
                mRenderer.addYTextLabel(24, "75 ");
                mRenderer.addYTextLabel(25, "77 ");
                mRenderer.addYTextLabel(26, "79 ");
                mRenderer.addYTextLabel(27, "81 ");
                mRenderer.addYTextLabel(28, "82 ");
            }
        } else { // 非埃及地区
            if (Content.currFuncs != null && Content.currFuncs.cool_adjust_down_temp < 17) {
                mRenderer.addYTextLabel(16, "60 ");
            }
            if (isSupportHalfPointScale == true) {
                mRenderer.addYTextLabel(16.5, "  ");
                mRenderer.addYTextLabel(17, "62 ");
                mRenderer.addYTextLabel(17.5, "  ");
                mRenderer.addYTextLabel(18, "64 ");
                mRenderer.addYTextLabel(18.5, "  ");
                mRenderer.addYTextLabel(19, "66 ");
                mRenderer.addYTextLabel(19.5, "  ");
                mRenderer.addYTextLabel(20, "68 ");
                mRenderer.addYTextLabel(20.5, "  ");
                mRenderer.addYTextLabel(21, "70 ");
                mRenderer.addYTextLabel(21.5, "  ");
                mRenderer.addYTextLabel(22, "72 ");
                mRenderer.addYTextLabel(22.5, "  ");
                mRenderer.addYTextLabel(23, "73 ");
                mRenderer.addYTextLabel(23.5, "  ");
                mRenderer.addYTextLabel(24, "75 ");
                mRenderer.addYTextLabel(24.5, "  ");
                mRenderer.addYTextLabel(25, "77 ");
                mRenderer.addYTextLabel(25.5, "  ");
                mRenderer.addYTextLabel(26, "79 ");
                mRenderer.addYTextLabel(26.5, "  ");
                mRenderer.addYTextLabel(27, "81 ");
                mRenderer.addYTextLabel(27.5, "  ");
                mRenderer.addYTextLabel(28, "82 ");
                mRenderer.addYTextLabel(28.5, "  ");
                mRenderer.addYTextLabel(29, "84 ");
                mRenderer.addYTextLabel(29.5, "  ");
                mRenderer.addYTextLabel(30, "86 ");
            } else {
                mRenderer.addYTextLabel(17, "62 ");
                mRenderer.addYTextLabel(18, "64 ");
                mRenderer.addYTextLabel(19, "66 ");
                mRenderer.addYTextLabel(20, "68 ");
                mRenderer.addYTextLabel(21, "70 ");
                mRenderer.addYTextLabel(22, "72 ");
                mRenderer.addYTextLabel(23, "73 ");
                mRenderer.addYTextLabel(24, "75 ");
                mRenderer.addYTextLabel(25, "77 ");
                mRenderer.addYTextLabel(26, "79 ");
                mRenderer.addYTextLabel(27, "81 ");
                mRenderer.addYTextLabel(28, "82 ");
                mRenderer.addYTextLabel(29, "84 ");
                mRenderer.addYTextLabel(30, "86 ");
            }
        }
    }


    //back click
    @Override
    public void onBackPressed() {
        // Same check as the title-bar back button, so hardware back also offers to save edits.
        if (isChanged()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * Applies a loaded curve to the fields and controls (id, end-close switch, fan label, points
     * and duration), then records whether the custom curve is running. Called from initview with a
     * cached curve and from every successful detail fetch.
     */
    private void dealSleepCurveData(SleepCurveModel sleepCurveModel) {

        current_curveId = sleepCurveModel.getCurveId();
        current_endClose = sleepCurveModel.getEndClose();
        current_fanSpeed = sleepCurveModel.getFanSpeed();

        if (current_endClose == 0) {
            iv_is_power_off.setBackgroundResource(R.drawable.switch_off);
        } else {
            iv_is_power_off.setBackgroundResource(R.drawable.switch_on);
        }

        // Stepless fans show the curve's own speed as a percentage, or Auto for 102. Level fans
        // take the label from the device's current status speed instead, and speeds matching none
        // of the listed cases leave the label as it was.
        if ((Content.funcs != null) && isNoLevelSpeed) {
            if (current_fanSpeed == 102) {
                tv_fan_speed.setText(R.string.Auto);

            } else {
                tv_fan_speed.setText(current_fanSpeed + "%");
            }
        } else {
            if (Content.currstatus.fanSpeed <= 40) {
                tv_fan_speed.setText(R.string.Low);
            } else if (Content.currstatus.fanSpeed <= 60) {
                tv_fan_speed.setText(R.string.Med);
            } else if (Content.currstatus.fanSpeed == 80) {
                tv_fan_speed.setText(R.string.High);
            } else if (Content.currstatus.fanSpeed == 102) {
                tv_fan_speed.setText(R.string.Auto);
            }
        }


        // Points are clamped into min..max as they are read, e.g. 31 with max 30 becomes 30. Fewer
        // than five values is reported as an error, and then nothing is drawn or resized.
        if (sleepCurveModel != null && !TextUtils.isEmpty(sleepCurveModel.getTempCurve())) {
            String[] arr = sleepCurveModel.getTempCurve().split(",");
            pointYList.clear();
            for (int i = 0; i < arr.length; i++) {
                double temp = Double.parseDouble(arr[i]);
                if (temp > max) {
                    temp = max;
                }
                if (temp < min) {
                    temp = min;
                }
                pointYList.add(temp);
            }

            if (pointYList.size() <= 4) {
                ToastUtil.show(this, getString(R.string.temp_curve_values_error));
            } else {
                // Five points means 4 hours, which is progress 0. setProgress notifies its
                // listener only when the value changes, so this case sets the duration and draws
                // directly; longer curves go through setProgress, e.g. 9 values give progress 4
                // and 8 hours.
                if ((pointYList.size() - 5) == 0) {
                    current_duration = 4;
                    tv_current_hour.setText(current_duration + "h");
                    Log.e("zxh", current_duration + "");
                    if (pointYList.size() < (current_duration + 1)) {
                        for (int i = pointYList.size(); i < (current_duration + 1); i++) {
                            pointYList.add(Double.valueOf(((max + min) / 2)));
                        }
                    }
                    drawLineView();
                }else {
                    seek_bar.setProgress(pointYList.size() - 5);
                }
            }

        }

        // 记录自定义曲线是否已开启
        if (!(AirConditionActivity.sleepCurveType.equals("auto"))) {
            if (sleepCurveModel.getStatus() == 1) {
                utils.saveSleepStatusTotal(true);
            } else {
                utils.saveSleepStatusTotal(false);
            }
        }
    }


    /**
     * Fetches without closing the screen.
     */
    private void getSleepCurveDetail() {
        getSleepCurveDetail(false);
    }

    /**
     * Closes after the fetch when isFinish is set, without a success toast.
     */
    private void getSleepCurveDetail(boolean isFinish) {
        getSleepCurveDetail(isFinish, false);
    }

    /**
     * Fetches the saved curve for the current duration, mode and scale, stores it as
     * Content.newCurve and applies it. isFinish with isShowToast shows a success toast and closes
     * through SleepCurveHelper.lasyFinish; isFinish alone applies the sleep temperature via
     * setCurrentTempToSleepTemp and finishes.
     */
    private void getSleepCurveDetail(boolean isFinish, boolean isShowToast) {
        showLoad();
        String sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
        String appliance_zone = String.valueOf(TimerUtil.getCurrentTimeZone());
        String next_time = DateUtils.getUCT0();
        String duration = String.valueOf(current_duration); // 曲线时长
        String user_id = Content.userInfo.getId();
        String mode = String.valueOf(current_mode);
        String scale = String.valueOf(current_scale);
        BusinessApi.getInstance().getSleepCurveDetail(appId, "", applianceId, sn, appliance_zone, next_time, duration, user_id, mode, scale, new ResponseHandler() {
            @Override
            public void DataReceive(String s) {
                hideLoad();
                try {
                    ResultModel resultModel = JSON.parseObject(s, ResultModel.class);
                    // Success needs errCode "0" and a non-null result string.
                    if (resultModel != null && "0".equals(resultModel.getErrCode())&&resultModel.getResult()!=null) {
                        SleepCurveModel sleepCurveModel = JSON.parseObject(resultModel.getResult (),SleepCurveModel.class);
                        // When the result JSON has no fanSpeed text at all, the device's current
                        // fan speed is used, so the fan label and isChanged have a value.
                        if (!resultModel.getResult().contains("fanSpeed")) {
                            sleepCurveModel.setFanSpeed(Content.currstatus.fanSpeed);
                        }
                        Content.newCurve = sleepCurveModel;
                        dealSleepCurveData(sleepCurveModel);
                        if (isFinish&&isShowToast) {
                            ToastUtil.show(App.getInstance(), R.string.changes_successful);
                            SleepCurveHelper.lasyFinish(CustomSleepActivity.this);
                        }else if(isFinish){
                            SleepCurveHelper.setCurrentTempToSleepTemp(getStatus());
                            finish();
                        }
                    } else {
                        // A failed result shows a toast but does not finish, so a save followed by
                        // a failed refetch leaves the screen open; a response that fails to parse
                        // only prints a stack trace.
                        if (resultModel != null) {
                            L.e(TAG, resultModel.toString());
                            ToastUtil.show(CustomSleepActivity.this, ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.opfailed_message));

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces pointYList with the recommended values, clamped into min..max. The duration and
     * seek bar are not changed, so drawLineView plots the first current_duration+1 of the returned
     * values.
     */
    private void getSleepCurveRecommend() {
        showLoad();
        String applianceId = this.applianceId;
        String sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
        String appliance_zone = String.valueOf(TimerUtil.getCurrentTimeZone());
        String next_time = DateUtils.getUCT0();
        String duration = String.valueOf(current_duration); // 曲线时长
        String user_id = Content.userInfo.getId();
        String mode = String.valueOf(current_mode);
        String scale = String.valueOf(current_scale);
        BusinessApi.getInstance().getSleepCurveRecommend(appId, "", applianceId, sn, appliance_zone, next_time, duration, user_id, mode, scale, new ResponseHandler() {
            @Override
            public void DataReceive(String s) {
                hideLoad();
                try {
                    ResultModel resultModel = JSON.parseObject(s, ResultModel.class);
                    if (resultModel != null && "0".equals(resultModel.getErrCode())&&resultModel.getResult()!=null) {
                        pointYList.clear();
                        String[] arr = resultModel.getResult().split(",");
                        for (int i = 0; i < arr.length; i++) {
                            double temp = Double.parseDouble(arr[i]);
                            if (temp > max) {
                                temp = max;
                            }
                            if (temp < min) {
                                temp = min;
                            }
                            pointYList.add(temp);
                        }
                        drawLineView();

                    } else {
                        if (resultModel != null) {
                            L.e(TAG, resultModel.toString());
                            ToastUtil.show(CustomSleepActivity.this, ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.opfailed_message));
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG,e.getMessage());
                }
            }
        });
    }


    public void editSleepCurve() {
        editSleepCurve(false);
    }

    /**
     * Sends the curve to the server. On success isSaveAndStart decides between startSleepCurve and
     * a refetch that toasts and closes; on failure the loading indicator is hidden and a toast
     * shown.
     */
    public void editSleepCurve(boolean is) {
        showLoad();
        try {
            String duration = String.valueOf(current_duration);
            StringBuffer sb = new StringBuffer();
            // Joins points 0..current_duration with commas and no trailing comma, e.g. duration 4
            // gives "26.0,26.0,25.0,25.0,26.0", since Double.toString keeps the .0; extra points
            // kept after shortening are not sent.
            for (int i = 0; i <= current_duration; i++) {
                if (i == current_duration) {
                    sb.append("" + String.valueOf(pointYList.get(i)));
                } else {
                    sb.append(String.valueOf(pointYList.get(i)) + ",");
                }
            }
            String tempCurve = sb.toString();

            String fanVlaue;
            // Until the fan dialog is confirmed, the device's live fan speed is saved rather than
            // the loaded curve's value.
            if (isChangeFanSpeed) {
                fanVlaue = String.valueOf(current_fanSpeed);
            } else {
                fanVlaue = String.valueOf(Content.currstatus.fanSpeed);
            }

            String endClose = String.valueOf(current_endClose);
            BusinessApi.getInstance().editSleepCurve
                    (
                            current_curveId,
                            applianceId,
                            sn,
                            timezone,
                            time,
                            duration,
                            userId, tempCurve,
                            fanVlaue,
                            endClose,
                            new ResponseHandler() {
                                @Override
                                public void DataReceive(String s) {
                                    // On success the loading indicator stays visible into the
                                    // follow-up request, whose detail handler hides it.
                                    ResultModel resultModel = JSON.parseObject(s, ResultModel.class);
                                    if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                                        if (isSaveAndStart) {
                                            startSleepCurve();
                                        } else {
                                            getSleepCurveDetail(true, true);
                                        }
                                    } else {
                                        hideLoad();
                                        if (resultModel != null) {
                                            L.e(TAG, resultModel.toString());
                                            ToastUtil.show(CustomSleepActivity.this, ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.opfailed_message));
                                        }
                                    }
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }


    /**
     * Posts StartOnSleepCurveEvent before the server call, then asks the server to start the
     * curve. Success stores the running flag, marks Content.newCurve as running and syncs the type
     * to custom. Either way the curve is refetched with isFinish, which applies the sleep
     * temperature and finishes the screen.
     */
    public void startSleepCurve() {
        showLoad();
        EventBus.getDefault().post(new StartOnSleepCurveEvent());   // 一选择睡眠模式立刻触发发送B5指令
        BusinessApi.getInstance().startSleepCurve(current_curveId, applianceId, sn, timezone, time, userId, new ResponseHandler() {
            @Override
            public void DataReceive(String s) {
                ResultModel resultModel = JSON.parseObject(s, ResultModel.class);
                if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                    new Utils(CustomSleepActivity.this).saveSleepStatusTotal(true);
                    Content.newCurve.setStatus(1);//标记睡眠曲线已开启
                    setSleepCurveType("custom");
                    getSleepCurveDetail(true);
                } else {
                    L.e(TAG, String.valueOf(resultModel));
                    getSleepCurveDetail(true);
                }
            }
        });
    }

    /**
     * 把当前睡眠曲线类型同步到服务端
     *
     * @param mode
     */
    private void setSleepCurveType(String mode) {
        // Updates the shared static type at once, then sends it for the current zone; the response
        // is ignored, so a failed sync goes unreported.
        AirConditionActivity.sleepCurveType = mode;
        BusinessApi.getInstance().setSleepCurveType(applianceId, sn, timezone, time, userId,
                DeviceConfigHelper.getCurrentZone().getId(),
                mode,
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String s) {
                    }
                });
    }

    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }

    /**
     * Never returns null: a missing device or status yields a fresh DeviceStatus, which is what
     * setCurrentTempToSleepTemp then receives.
     */
    public DeviceStatus getStatus() {
        if (getDevice() != null && getDevice().getStatus() != null && getDevice().getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) getDevice().getStatus();
        } else {
            return  new DeviceStatus();
        }
    }

    /**
     * Unlike getStatus, returns null when there is no device or its status is not a DeviceStatus;
     * isCanStartSleepCurve and the save message receive that result.
     */
    public DeviceStatus getDeviceStatus() {
        if (getDevice() != null && getDevice().getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) getDevice().getStatus();
        } else {
            return null;
        }
    }

    /**
     * Returns null when the device has no CmdB5; initview reads hasSleepSoundly from the result
     * directly.
     */
    public CmdB5 getB5() {
        if (getDevice() != null && getDevice().getB5() instanceof CmdB5) {
            return (CmdB5) getDevice().getB5();
        } else {
            return null;
        }
    }

}
