/*
 * Lets the user view and edit a device's sleep curve: one set-point temperature per hour over at
 * least 4 hours, plus a fan speed and a power-off switch for the end of the curve. On create it
 * reads the current device, its capabilities and its status from the shared Content globals, then
 * requests the stored curve. The response fills pointYList, the seek bar and the switch, and
 * drawLineView rebuilds an AChartEngine chart whose touch listener lets vertical drags step single
 * points. Saving sends the first current_duration + 1 values through editSleepCurve, which may go
 * on to startSleepCurve. isChanged compares the edits with the copy kept in Content.newCurve.
 */
package com.branoro.air.ui.activity.sleepcurve;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.beans.SleepCurveModel;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.event.StartOnSleepCurveEvent;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.MineDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener only for the two title-bar items; the other controls get their
 * listeners as lambdas in initview.
 */
@Deprecated
public class SleepCurveActivityV2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SleepCurveActivityV2.class.getSimpleName();
    /**
     * The chart's only line series; drawLineView creates it fresh each time, and the drag listener
     * clears and refills it as points move.
     */
    private XYSeries series;
    private RelativeLayout rl_question;
    private ViewGroup viewGroup;
    /**
     * The dataset and renderer are rebuilt on every drawLineView call, so flags set on them
     * elsewhere, such as the zoom flags in the touch listener, last only until the next redraw.
     */
    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer mRenderer;
    /**
     * The chart view now attached to viewGroup; it is kept so the next redraw can remove it before
     * adding its replacement.
     */
    private GraphicalView viewx;
    private TextView tv_fan_speed;
    private TextView tv_current_hour;
    private TextView tv_f_temp;
    private TextView tv_pop;

    /**
     * Tip popup created by showPopupDialog; dispatchTouchEvent dismisses it when any finger lifts.
     */
    private PopupWindow mPopupWindow;

    private ImageView iv_is_power_off;
    private SeekBar seek_bar;

    /**
     * Controller of the first-use guide; the guide's page buttons use it to move to the next page
     * or remove the guide.
     */
    private Controller controller;


    /**
     * Fan-speed option flags set in loadData from Content.funcs.hasWindSpeed and passed to the
     * fan-speed dialog; isNoLevelSpeed chooses the percentage dialog instead.
     */
    private boolean isNeedAuto;
    private boolean isNeedMid;
    private boolean isOneSpeed;
    private boolean isNoLevelSpeed;

    /**
     * X values 0..current_duration, one per hour, rebuilt by each drawLineView.
     */
    private ArrayList<Integer> pointXList = new ArrayList<Integer>();
    /**
     * One temperature per hour, on the same scale as min and max. After the duration is shortened
     * the list can hold more than current_duration + 1 entries; only the first current_duration +
     * 1 are drawn or saved.
     */
    private ArrayList<Double> pointYList = new ArrayList<Double>();


    /**
     * Touch coordinates of the drag in progress. oldpointY moves to newpointY after each step, so
     * every further 35 px gives one more step.
     */
    private int oldpointX;
    private int oldpointY;
    private int newpointY;
    /**
     * Index of the point picked on ACTION_DOWN; it is -1 until the first pick.
     */
    private int currenThouchPointIndex = -1;
    /**
     * Y range of the chart and clamp range for every value; loadData replaces these defaults with
     * 20..28 or with 16 or 17 up to 30.
     */
    private int min = 16;
    private int max = 30;


    /**
     * Request parameters captured once in loadData, and only when a current device exists.
     * editSleepCurve and startSleepCurve reuse them, so time is the moment the screen opened.
     */
    private String appId;
    private String sn;
    private String timezone;
    private String time;
    private String userId;

    /**
     * Tracks whether tv_pop is visible; rl_question toggles it and a tap on rl_root clears it.
     */
    private boolean isShowPop = false;

    private MineDialog mMineDialog = null;


    /**
     * Curve length in hours, kept equal to seek bar progress + 4, so the curve has
     * current_duration + 1 points.
     */
    private int current_duration = 8;
    /**
     * Sent as the scale request parameter: 1 when half-degree steps are supported, 2 otherwise.
     */
    private int current_scale = 2;
    /**
     * 1 while the power-off switch shows on, 0 while it shows off; iv_is_power_off toggles it and
     * the loaded curve sets it.
     */
    private int current_endClose = 1;
    /**
     * The chosen fan speed. 102 is labelled Auto; the percentage dialog labels other values as a
     * percentage.
     */
    private int current_fanSpeed = 60;
    /**
     * Server id of the loaded curve, which the edit and start requests need.
     */
    private String current_curveId = "";


    /**
     * Set by the save dialogs; it decides whether a successful edit goes on to startSleepCurve.
     */
    private boolean isSaveAndStart = false;
    /**
     * Mode string derived from Content.currstatus.mode in loadData; it stays empty when there is
     * no status.
     */
    private String current_mode = "";
    private String applianceId = "";

    /**
     * True when the loaded curve has status 1. While true the seek bar rejects touches and the
     * save dialogs offer only save-and-start.
     */
    private boolean isSleepCurveRunning = false;
    /**
     * Set by any fan dialog confirmation. Until then editSleepCurve sends the device's current fan
     * speed instead of current_fanSpeed.
     */
    private boolean isChangeFanSpeed = false;
    private boolean isSupportHalfPointScale = false;//支持0.5度精度

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * Runs before any child view sees the event, so lifting a finger anywhere on the screen closes
     * the tip popup and hides its arrow; the event then continues to the views as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {  //在这个监听事件里直接处理
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                findViewById(R.id.icon_question_arrow).setVisibility(View.INVISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Order matters here: loadData fills appId, applianceId, the mode, the scale and the min/max
     * range that the request and chart started from initview need. All steps share one try, so an
     * exception in one step skips every later step and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_curve_v2);

        try {
            loadData();

            initBar();

            initview();

            initDialog();
            initGuideView();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }


    /**
     * Reads the shared Content globals once; the device fields are set only when
     * Content.currDevice exists.
     */
    private void loadData() {
        if (Content.currDevice != null) {
            appId = getResources().getString(R.string.appId);
            applianceId = Content.currDevice.getApplianceId();
            sn = Content.currDevice.getApplianceSN();
            // An empty serial number is replaced with the localized unknown string.
            sn = TextUtils.isEmpty(sn) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
            timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
            time = DateUtils.getUCT0();
            userId = Content.userInfo.getId();
        }
        // The region check narrows the range to 20..28. Elsewhere the lower bound is 16 only when
        // currFuncs exists and cool_adjust_down_temp is below 17; for example 16 gives min 16 and
        // 17 gives min 17.
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            min = 20;
            max = 28;
        } else {
            min = (Content.currFuncs != null && Content.currFuncs.cool_adjust_down_temp < 17) ? 16 : 17;
            max = 30;
        }

        if (Content.funcs != null) {

            // Codes 0, 5 and 6 enable auto and mid, 4 enables auto only, 7 mid only, 3 neither, 2
            // one speed, and 1 the stepless percentage dialog. Unknown codes leave every flag at
            // its initial false.
            switch (Content.funcs.hasWindSpeed) {
                case 1:
                    isNoLevelSpeed = true;
                    break;
                case 0:
                    isNeedAuto = true;
                    isOneSpeed = false;
                    isNeedMid = true;
                    break;
                case 3:
                    isNeedAuto = false;
                    isOneSpeed = false;
                    isNeedMid = false;
                    break;
                case 5:
                case 6:
                    isNeedAuto = true;
                    isOneSpeed = false;
                    isNeedMid = true;
                    break;
                case 4:
                    isNeedAuto = true;
                    isOneSpeed = false;
                    isNeedMid = false;
                    break;
                case 2:
                    isNeedAuto = false;
                    isOneSpeed = true;
                    isNeedMid = false;
                    break;
                case 7:
                    isNeedAuto = false;
                    isOneSpeed = false;
                    isNeedMid = true;
                    break;
                default:
                    break;
            }
        }

        // Half-degree support sets both the scale sent to the server and the 0.5 step used when
        // points are dragged.
        if (Content.funcs != null && Content.funcs.isHavePoint) {
            current_scale = 1;
            isSupportHalfPointScale = true;
        } else {
            current_scale = 2;
            isSupportHalfPointScale = false;
        }
        // Mode codes 2, 4, 1 and 5 map to cool, heat, auto and fan; every other code becomes dry.
        if (Content.currstatus != null) {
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

    /**
     * Back icon on the left and OK text on the right; onClick handles their ids.
     */
    private void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Sleep);
        initTopRight(true, 1, R.string.ok);
    }


    /**
     * Finds the views, attaches the listeners and finally starts the curve download. The chart is
     * drawn only after data arrives through dealSleepCurveData.
     */
    private void initview() {
        viewGroup = (ViewGroup) findViewById(R.id.sleep_chart);

        tv_f_temp = (TextView) findViewById(R.id.f_temp);
        tv_f_temp.setTextColor(getResources().getColor(R.color.grey_d4d4d4));
        // The unit sign follows the device's temperature unit, where 0 means Celsius; without a
        // real device it follows the virtual Fahrenheit flag.
        if (!Content.isVirtual) {
            try {
                if (Content.currstatus.tempUnit == 0) {
                    tv_f_temp.setText("℃");
                } else {
                    tv_f_temp.setText("℉");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!Content.isVirtual_fa) {
                tv_f_temp.setText("℃");
            } else {
                tv_f_temp.setText("℉");
            }
        }
        tv_current_hour = (TextView) findViewById(R.id.tv_current_hour);
        // Matches the default current_duration of 8 until the stored curve is loaded.
        tv_current_hour.setText("8h");
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to hours with a 4-hour floor; progress 4 gives 8 h and 9 points.
                current_duration = progress + 4;
                tv_current_hour.setText(current_duration + "h");
                Log.e("sleep_curve", current_duration + "");
                // Pads the list to current_duration + 1 values with the integer midpoint of the
                // range, e.g. (30 + 17) / 2 = 23. It never trims, so shortening keeps the extra
                // values for a later lengthening.
                for (int i = pointYList.size(); i < current_duration + 1; i++) {
                    pointYList.add(Double.valueOf((max + min) / 2));
                }
                drawLineView();
            }
        });
        // Returning true consumes the touch, so a running curve's duration cannot be dragged;
        // returning false lets the seek bar work as usual.
        seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSleepCurveRunning) {
                    ToastUtil.show(SleepCurveActivityV2.this, getString(R.string.please_disable_the_sleep_curve_before_you_modify_it));

                    return true;
                }
                return false;
            }
        });
        tv_fan_speed = (TextView) findViewById(R.id.tv_fan_speed);

        // Fan speed can't be chosen in modes 1, 3 or 6. Otherwise isNoLevelSpeed picks the dialog,
        // which starts from current_fanSpeed cast to a byte; a byte holds every value up to 127,
        // 102 included.
        findViewById(R.id.ll_fan_speed).setOnClickListener(e -> {
            if (Content.currstatus.mode == 1
                    || Content.currstatus.mode == 3
                    || Content.currstatus.mode == 6) {
                ToastUtil.show(this, R.string.WindSpeedcannotbechangedunderAutoDrymode);
            } else {
                if (Content.funcs != null && (isNoLevelSpeed)) {

                    mMineDialog.builderNoWind(0, (byte) (current_fanSpeed));
                } else {
                    mMineDialog.builderNaturalFlow(isNeedAuto, isNeedMid, isOneSpeed, (byte) (current_fanSpeed));
                }
            }
        });

        tv_pop = (TextView) findViewById(R.id.tv_pop);
        rl_question = (RelativeLayout) findViewById(R.id.rl_question);
        // Each tap flips the inline tip, and isShowPop records the new state so the next tap
        // reverses it.
        rl_question.setOnClickListener(e -> {
            if (!isShowPop) {
                tv_pop.setVisibility(View.VISIBLE);
            } else {
                tv_pop.setVisibility(View.GONE);
            }
            isShowPop = !isShowPop;

        });
        // A tap on the root layout always hides the tip and keeps isShowPop in step.
        findViewById(R.id.rl_root).setOnClickListener(e -> {
            tv_pop.setVisibility(View.GONE);
            isShowPop = false;
        });

        findViewById(R.id.icon_question).setOnClickListener(e -> {
            showPopupDialog();
        });

        iv_is_power_off = (ImageView) findViewById(R.id.iv_is_power_off);
        // Flips the end-of-curve power flag between 1 and 0 and swaps in the matching switch
        // drawable.
        iv_is_power_off.setOnClickListener(e -> {
            if (current_endClose == 1) {
                iv_is_power_off.setBackgroundResource(R.drawable.switch_off);
                current_endClose = 0;
            } else {
                iv_is_power_off.setBackgroundResource(R.drawable.switch_on);
                current_endClose = 1;
            }
        });
        // Requests a recommended curve, whose values replace the current points.
        findViewById(R.id.ll_ai_curve).setOnClickListener(e -> {
            getSleepCurveRecommend();
        });


        // The first load is requested with the default duration of 8 and the mode and scale set in
        // loadData.
        getSleepCurveDetail();
    }

    /**
     * Creates the fan-speed dialog. Its confirm callback stores the chosen speed and sets
     * isChangeFanSpeed, so the edit request sends this choice.
     */
    public void initDialog() {
        mMineDialog = new MineDialog(this);
        mMineDialog.setOnclickConfirm((type, checked, value) -> {
            isChangeFanSpeed = true;
            switch (type) {
                // Type -1 takes the label from the device's current fan speed, not from value: up
                // to 40 gives Low, up to 60 Med, exactly 80 High and exactly 102 Auto. Any other
                // speed leaves the label as it was; value is stored afterwards.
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

                    current_fanSpeed = value;
                    break;
                // Type 0: a checked box means Auto and stores 102; otherwise the value is shown as
                // a percentage, e.g. 45 becomes "45%".
                case 0:
                    if (checked) {
                        current_fanSpeed = 102;
                        tv_fan_speed.setText(R.string.Auto);
                    } else {
                        current_fanSpeed = value;

                        tv_fan_speed.setText(current_fanSpeed + "%");
                    }
                    break;
                // Type 1 stores value without updating the label.
                case 1:
                    current_fanSpeed = value;
                    break;
            }

        });
    }

    /**
     * Builds a four-page first-use guide; every page highlights the same anchor view and places
     * its layout below it. Tapping outside a page doesn't dismiss it. Next buttons call showPage
     * with the zero-based index of the following page, and Skip, Close or OK remove the guide. Any
     * failure is logged and the screen works without the guide.
     */
    private void initGuideView() {
        try {
            View anchor = findViewById(R.id.v_anchor);
            HighlightOptions options1 = new HighlightOptions.Builder()
                    //可以配置高亮区域的点击事件，高亮布局的点击事件等
                    .setRelativeGuide(new RelativeGuide(R.layout.guide_sleep_curve_page_1, Gravity.BOTTOM) {
                        @Override
                        protected void onLayoutInflated(View view) {
                            if (view == null) {
                                return;
                            }
                            // controller is assigned only when show() returns, so each button
                            // checks it for null before use.
                            view.findViewById(R.id.tv_next).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.showPage(1);
                                }
                            });
                            view.findViewById(R.id.tv_skip).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                            view.findViewById(R.id.iv_close).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                        }
                    }).build();
            GuidePage guidePage1 = GuidePage.newInstance().addHighLightWithOptions(anchor, options1).setEverywhereCancelable(false);

            HighlightOptions options2 = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.guide_sleep_curve_page_2, Gravity.BOTTOM) {
                        @Override
                        protected void onLayoutInflated(View view) {
                            if (view == null) {
                                return;
                            }
                            view.findViewById(R.id.tv_next).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.showPage(2);
                                }
                            });
                            view.findViewById(R.id.tv_skip).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                            view.findViewById(R.id.iv_close).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                        }
                    }).build();
            GuidePage guidePage2 = GuidePage.newInstance().addHighLightWithOptions(anchor, options2).setEverywhereCancelable(false);

            HighlightOptions options3 = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.guide_sleep_curve_page_3, Gravity.BOTTOM) {
                        @Override
                        protected void onLayoutInflated(View view) {
                            if (view == null) {
                                return;
                            }
                            view.findViewById(R.id.tv_next).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.showPage(3);
                                }
                            });
                            view.findViewById(R.id.tv_skip).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                            view.findViewById(R.id.iv_close).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                        }
                    }).build();
            GuidePage guidePage3 = GuidePage.newInstance().addHighLightWithOptions(anchor, options3).setEverywhereCancelable(false);

            HighlightOptions options4 = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.guide_sleep_curve_page_4, Gravity.BOTTOM) {
                        @Override
                        protected void onLayoutInflated(View view) {
                            if (view == null) {
                                return;
                            }
                            // The last page has OK in place of Next and Skip, and both of its
                            // buttons end the guide.
                            view.findViewById(R.id.tv_ok).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                            view.findViewById(R.id.iv_close).setOnClickListener(e -> {
                                if (controller != null) {
                                    controller.remove();
                                }
                            });
                        }
                    }).build();
            GuidePage guidePage4 = GuidePage.newInstance().addHighLightWithOptions(anchor, options4).setEverywhereCancelable(false);

            // The label names this guide to the library, and the pages show in the order they are
            // added.
            controller = NewbieGuide.with(this).setLabel("sleep_curve_guide")
                    .addGuidePage(guidePage1)
                    .addGuidePage(guidePage2)
                    .addGuidePage(guidePage3)
                    .addGuidePage(guidePage4)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }


    /**
     * Creates a new full-width popup on each call and places it above rl_ai_curve. measure(0, 0)
     * passes unspecified specs, so the view reports its natural height before it is shown.
     */
    private void showPopupDialog() {
        //加载布局文件
        View view = LayoutInflater.from(this)
                .inflate(R.layout.popup_window_sleep_curve_tip, null, false);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        // showAsDropDown puts the popup's top at the anchor's bottom. Subtracting the anchor
        // height, the popup height and 24 dp moves the popup up until its bottom edge is 24 dp
        // above the anchor's top. For example a 300 px popup, a 150 px anchor and 24 dp = 72 px at
        // density 3 give a y offset of -522.
        mPopupWindow.showAsDropDown(findViewById(R.id.rl_ai_curve), 0, -(height + findViewById(R.id.rl_ai_curve).getHeight()
                + (int) UnitHelper.dp2px(this, 24)));


        // While the popup is open the arrow shows and the icon takes no clicks. onDismiss restores
        // the clicks, and dispatchTouchEvent hides the arrow.
        findViewById(R.id.icon_question_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.icon_question).setClickable(false);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findViewById(R.id.icon_question).setClickable(true);
            }
        });
    }


    /**
     * Shown when the user leaves with unsaved edits. Yes saves: a running curve gets only a
     * save-and-start confirmation, otherwise the user chooses save-and-start or save only, and
     * each save path first copies Content.set_currCurve into Content.currCurve. No closes the
     * screen without saving.
     */
    public void showSaveDialog() {
        new AlertCenterDialog(this).builder().setCancelable(false)
                .setMsg(getString(R.string.change_dialog_content_1))
                .setPositiveButton(getString(R.string.yes_but), e -> {
//				保存
                    if (isSleepCurveRunning) {
                        new AlertCenterDialog(this).builder().setCancelable(false)
                                .setMsg(getString(R.string.running_to_save_and_start))
                                .setPositiveButton(getString(R.string.confirm), v -> {
                                    Content.currCurve = Content.set_currCurve;
                                    isSaveAndStart = true;
                                    editSleepCurve();
                                }).show();
                    } else {
                        new AlertCenterDialog(this).builder().setCancelable(false)
                                .setMsg(getString(R.string.to_save_and_start))
                                .setPositiveButton(getString(R.string.yes_run), v -> {
                                    Content.currCurve = Content.set_currCurve;
                                    isSaveAndStart = true;
                                    editSleepCurve();
                                }).setNegativeButton(getString(R.string.cancel_2), v -> {
                                    Content.currCurve = Content.set_currCurve;
                                    isSaveAndStart = false;
                                    editSleepCurve();
                                }).show();
                    }
                }).setNegativeButton(getString(R.string.no_but), e -> {
//				不保存的
            finish();
        }).show();
    }

    /**
     * The back icon asks about saving only when isChanged reports an edit. The OK text always
     * opens a save dialog with the same running and not-running choices as showSaveDialog, but
     * without copying Content.set_currCurve.
     */
    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.layout_top_left) {
            if (isChanged()) {
                showSaveDialog();
            } else {
//				没改变的
                finish();
            }
        } else if (id == R.id.layout_top_right_text) {
            AlertCenterDialog builder = new AlertCenterDialog(this).builder().setCancelable(false);
            if (isSleepCurveRunning) {
                builder.setMsg(getString(R.string.running_to_save_and_start))
                        .setPositiveButton(getString(R.string.confirm), view -> {
                            isSaveAndStart = true;
                            editSleepCurve();
                        });
            } else {
                builder.setMsg(getString(R.string.to_save_and_start))
                        .setPositiveButton(getString(R.string.yes_run), view -> {
                            isSaveAndStart = true;
                            editSleepCurve();
                        }).setNegativeButton(getString(R.string.cancel_2), view -> {
                            isSaveAndStart = false;
                            editSleepCurve();
                        });
            }
            builder.show();
        }
    }

    /**
     * 是否改变 曲线
     */
    private boolean isChanged() {
        // Checks against Content.newCurve, the curve last loaded from the server, in this order:
        // duration, number of values, each value, fan speed, end-close flag. With nothing loaded
        // it returns false, so leaving before a load never prompts.
        if (Content.newCurve == null) {
            return false;
        }
        if (current_duration != Content.newCurve.getDuration()) {
            return true;
        }
        String[] split = Content.newCurve.getTempCurve().split(",");
        // The whole list is compared, so padding added by lengthening the duration counts as a
        // change even after the duration is moved back.
        if (split.length != pointYList.size()) {
            return true;
        }
        for (int i = 0; i < pointYList.size(); i++) {
            // The Double is unboxed, so values compare numerically; a stored "24" and a point
            // dragged to 23.5 differ. Values clamped into min..max on load also differ from an
            // out-of-range stored value.
            if (pointYList.get(i) != Double.parseDouble(split[i])) {
                return true;
            }
        }

        // This fan speed may be the device's own speed, filled in when the stored JSON had no
        // fanSpeed field.
        if (current_fanSpeed != Content.newCurve.getFanSpeed()) {
            return true;
        }

        if (current_endClose != Content.newCurve.getEndClose()) {
            return true;
        }


        return false;
    }

    /**
     * Rebuilds the whole chart from current_duration and pointYList: a new dataset, series and
     * renderer, custom axis labels, then a new GraphicalView that replaces the old one and gets
     * the drag listener. pointYList must hold at least current_duration + 1 values, since point i
     * pairs hour i with pointYList.get(i).
     */
    public void drawLineView() {
        //创建系列数据集
        mDataset = new XYMultipleSeriesDataset();
        //创建一组线对象
        series = new XYSeries("");
        //数据处理
        if (pointYList.size() < 1) return;

        int xNum = current_duration;
        pointXList.clear();
        //==========================往数据源里面填充数据
        for (int i = 0; i < current_duration + 1; i++) {
            pointXList.add(i);
        }

        for (int i = 0; i < pointXList.size(); i++) {
            series.add(pointXList.get(i), pointYList.get(i));
        }


        mDataset.addSeries(series);
        //创建折线
        mRenderer = new XYMultipleSeriesRenderer();
        //定义样式
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);//方向
        mRenderer.setLabelsTextSize(18f);
        mRenderer.setLegendTextSize(20f);
        mRenderer.setPointSize(15f);
        // The X axis ends at the last hour and the Y axis spans exactly min..max, so every clamped
        // value fits.
        mRenderer.setXAxisMax(xNum);
        mRenderer.setYAxisMin(min);
        mRenderer.setYAxisMax(max);
        mRenderer.setShowCustomTextGrid(true);//显示网格
        // Zero automatic labels on both axes, so only the text labels added below appear.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(0);
        //网格颜色
        mRenderer.setGridColor(getResources().getColor(R.color.curve_draw_gird_divider_color));
        //是否显示点的坐标值
        mRenderer.setDisplayValues(false);
        mRenderer.setShowLegend(false);
        //坐标轴颜色
        mRenderer.setAxesColor(getResources().getColor(R.color.curve_draw_gird_divider_color));
        mRenderer.setFitLegend(true);

        //是否允许移动
        mRenderer.setPanEnabled(false);
        //设置X轴和Y轴是否可以缩放
        mRenderer.setZoomEnabled(true, true);
        mRenderer.setZoomEnabled(false);
        mRenderer.setClickEnabled(false);//设置点是否能被点击

        //设置坐标刻度上的数字
        mRenderer.clearXTextLabels();
        // The first hour label gets a leading space and the last gets trailing characters, one
        // more for a two-digit hour, e.g. "8h 00" and "10h 000".
        for (int i = 0; i < pointXList.size(); i++) {
            if (i == 0) {
                mRenderer.addXTextLabel(i, " " + i + "h");
            } else if (i == pointXList.size() - 1) {
                if (i >= 10) {
                    mRenderer.addXTextLabel(i, i + "h 000");
                } else {
                    mRenderer.addXTextLabel(i, i + "h 00");
                }

            } else {
                mRenderer.addXTextLabel(i, i + "h");
            }
        }
        mRenderer.setMargins(new int[]{15, 35, 0, 0});
        mRenderer.setXLabelsColor(getResources().getColor(R.color.curve_xy_label_text_color));
        mRenderer.setYLabelsColor(0, getResources().getColor(R.color.curve_xy_label_text_color));
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(getResources().getColor(R.color.curve_draw_bg_color));
        mRenderer.setMarginsColor(getResources().getColor(R.color.curve_draw_bg_color));
        mRenderer.setLabelsTextSize(24f);
        //Y轴刻度文字右对齐
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
        mRenderer.setYLabelsVerticalPadding(-5f);

        // The labels follow the same unit choice as the unit sign in initview. The plotted values
        // stay on the min..max scale and only the label text changes.
        if (!Content.isVirtual) {
            if (Content.currstatus.tempUnit == 0) {
                //温标是摄氏度 此需要摄氏度 表示
                mRenderer.clearYTextLabels();
                generateChartYInTempC();
            } else {
                //温标是华氏度 此需要华氏度 表示
                mRenderer.clearYTextLabels();
                generateChartYInTempF();
            }
        } else {
            if (!Content.isVirtual_fa) {
                mRenderer.clearYTextLabels();
                generateChartYInTempC();
            } else {
                mRenderer.clearYTextLabels();
                generateChartYInTempF();
            }
        }


        mRenderer.setShowGridX(false);
        mRenderer.setShowGridY(true);

        //XYSeriesRenderer 用于定义一组线的显示样式
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(getResources().getColor(R.color.curve_line_color));
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setFillPoints(false);
        renderer.setDisplayChartValues(false);
        renderer.setFillBelowLine(false);//是否填充折线图底部
        renderer.setFillBelowLineColor(getResources().getColor(R.color.curve_fill_line_below_color));
        renderer.setLineWidth(5f);//曲线宽度

        mRenderer.addSeriesRenderer(renderer);

        //创建图表
        if (viewx != null) {
            viewGroup.removeView(viewx);
        }
        // The previous chart view was removed just above, so viewGroup holds one chart at a time.
        viewx = (GraphicalView) ChartFactory.getCubeLineChartView(this, mDataset, mRenderer, 0f);
        viewGroup.addView(viewx);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        //据上的点宽度
        int chartview_piont_width = (dm.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics())) / ((pointXList.size() - 1) * 2);
        L.d("tag", "chartview_piont_width=" + chartview_piont_width);
        viewx.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    L.d("tag", "event=" + event.getPointerCount());

                    // Two fingers turn zoom off and pass the event on without editing; one finger
                    // sets only the Y zoom flag.
                    if (event.getPointerCount() == 2) {
                        mRenderer.setZoomEnabled(false, false);
                        return false;
                    } else if (event.getPointerCount() == 1) {
                        mRenderer.setZoomEnabled(false, true);
                    }
                    // On touch down, picks the point whose band contains x: x ≤ w selects point 0,
                    // and point i ≥ 1 takes the open band from (2i - 1)·w to (2i + 1)·w. With w =
                    // 61, x = 150 lies in 61..183 and picks point 1. A touch on a band edge or
                    // past the last band keeps the previous index.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        oldpointX = (int) event.getX();
                        oldpointY = (int) event.getY();
                        L.d("tag", "oldpointX=" + oldpointX);
                        for (int i = 0; i < pointXList.size(); i++) {

                            if (oldpointX <= chartview_piont_width) {
                                currenThouchPointIndex = 0;
                                return false;
                            }

                            if (i != 0 && (oldpointX > chartview_piont_width * ((i - 1) * 2 + 1)) && (oldpointX < chartview_piont_width * ((i - 1) * 2 + 3))) {
                                currenThouchPointIndex = i;
                                return false;
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Points whose index is below Content.newCurve's current point are
                        // refused, and the toast repeats on every move event over them.
                        if (currenThouchPointIndex < Content.newCurve.getCurrentPoint()) {
                            ToastUtil.show(SleepCurveActivityV2.this, getString(R.string.finished_running_cannot_be_modified));
                            return false;
                        }

                        newpointY = (int) event.getY();
                        // A downward drag of more than 35 px lowers the point by one step.
                        // oldpointY then moves to the new y, so a drag of about 110 px gives about
                        // three steps.
                        if ((newpointY - oldpointY) > 35) {

                            double nextValue;
                            oldpointY = newpointY;
                            double currentY = pointYList.get(currenThouchPointIndex);
                            // The step is 0.5 with half-degree support; otherwise it is 1, rounded
                            // to a whole degree. If a whole step would go below min the point
                            // snaps to min, and a point already at min stays. For example 23
                            // becomes 22.5 or 22, and 16.5 with min 16 becomes 16.
                            if (currentY > min) {
                                if (currentY - 1 >= min) {
                                    if (isSupportHalfPointScale) {
                                        nextValue = currentY - 0.5;
                                    } else {
                                        nextValue = Math.round(currentY - 1);
                                    }
                                } else {
                                    nextValue = min;
                                }
                            } else {
                                nextValue = currentY;
                            }

                            pointYList.set(currenThouchPointIndex, nextValue);

                            // The series is refilled in place from the two lists; the chart keeps
                            // the same dataset object.
                            series.clear();
                            for (int i = 0; i < pointXList.size(); i++) {
                                series.add(pointXList.get(i), pointYList.get(i));
                            }

                        } else if ((newpointY - oldpointY) < -35) {

                            // The upward branch mirrors this against max: 29.5 with max 30 becomes
                            // 30, because 30.5 would exceed it.
                            double nextValue;
                            oldpointY = newpointY;

                            double currentY = pointYList.get(currenThouchPointIndex);
                            if (currentY < max) {
                                if (currentY + 1 <= max) {
                                    if (isSupportHalfPointScale) {
                                        nextValue = currentY + 0.5;
                                    } else {
                                        nextValue = Math.round(currentY + 1);
                                    }
                                } else {
                                    nextValue = max;
                                }
                            } else {
                                nextValue = currentY;
                            }

                            pointYList.set(currenThouchPointIndex, nextValue);

                            series.clear();
                            for (int i = 0; i < pointXList.size(); i++) {
                                series.add(pointXList.get(i), pointYList.get(i));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Always returns false, so the chart view's own touch handling still runs after
                // each edit.
                return false;

            }
        });
    }

    /**
     * Adds a Celsius label at each whole degree of the active range, and with half-degree support
     * a blank label at each half degree. The 16 label is added only when cool_adjust_down_temp is
     * below 17, the same test loadData uses to set min to 16.
     */
    private void generateChartYInTempC() {
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            if (isSupportHalfPointScale) {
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
        } else {
            //摄氏度 16~30
            if (Content.currFuncs.cool_adjust_down_temp < 17) {
                mRenderer.addYTextLabel(16, "16 ");
            }
            if (isSupportHalfPointScale) {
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
     * Uses the same Y positions as the Celsius labels, on the chart's min..max scale, but each
     * whole-degree position shows the listed Fahrenheit text; position 20, for example, reads 68.
     */
    private void generateChartYInTempF() {
        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            if (isSupportHalfPointScale) {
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
        } else {
            //摄氏度 16~30
            if (Content.currFuncs.cool_adjust_down_temp < 17) {
                mRenderer.addYTextLabel(16, "60 ");
            }

            if (isSupportHalfPointScale) {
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

    /**
     * Closes at once; unlike the title-bar back icon it never checks isChanged or offers to save.
     */
    @Override
    public void onBackPressed() {

        finish();
    }


    /**
     * Applies a loaded curve in order: id, end-close switch and fan speed, then the temperature
     * values, then the running flag. Durations above 4 go through the seek bar, so its listener
     * sets current_duration, pads and redraws.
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

        // For a stepless fan, 102 reads Auto and any other speed reads as a percentage. Otherwise
        // the label comes from the device's current fan speed with the same thresholds as the
        // dialog, and speeds between the listed steps leave the label unchanged.
        if (Content.funcs != null && isNoLevelSpeed) {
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


        if (!(sleepCurveModel == null || TextUtils.isEmpty(sleepCurveModel.getTempCurve()))) {
            String[] split = sleepCurveModel.getTempCurve()
                    .split(",");
            pointYList.clear();
            for (int i = 0; i < split.length; i++) {
                double mark = Double.parseDouble(split[i]);
                // Each value is clamped into min..max, so 31 becomes 30 and 15 becomes min.
                mark = mark > max ? max : mark;
                mark = mark < min ? min : mark;

                pointYList.add(mark);
            }

            // At least 5 values are needed for the 4-hour minimum; with fewer an error shows and
            // the chart is left as it was.
            if (pointYList.size() > 4) {
                // Exactly 5 values correspond to progress 0, so this branch sets duration 4 and
                // draws itself; setProgress does not call the listener when progress is already at
                // that value.
                if (pointYList.size() - 5 == 0) {
                    current_duration = 4;
                    tv_current_hour.setText(current_duration + "h");
                    Log.e("sleep_curve", current_duration + "");
                    for (int i = pointYList.size(); i < current_duration + 1; i++) {
                        pointYList.add(Double.valueOf((max + min) / 2));
                    }
                    drawLineView();
                } else {
                    // N values set progress N - 5, and the listener then makes current_duration N
                    // - 1; for example 9 values give progress 4, 8 h and no padding.
                    seek_bar.setProgress(pointYList.size() - 5);
                }
            } else {
                ToastUtil.show(this, getString(R.string.temp_curve_values_error));
            }

        }

        // Only status 1 counts as running.
        if(sleepCurveModel.getStatus() == 1){
            isSleepCurveRunning = true;
        }else{
            isSleepCurveRunning = false;
        }
    }


    /**
     * Requests the stored curve with the current duration, mode and scale; timezone and time are
     * locals computed fresh and shadow the fields. On errCode "0" with a result, the parsed model
     * becomes Content.newCurve, the baseline for isChanged and the drag lock, and
     * dealSleepCurveData applies it. Failures show a message mapped from the numeric errCode or
     * are only logged.
     */
    private void getSleepCurveDetail() {
        showLoad();

        String appliance_sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
        String timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
        String time = DateUtils.getUCT0();
        String duration = String.valueOf(current_duration);
        String user_id = Content.userInfo.getId();
        String mode = String.valueOf(current_mode);//用户设定的模式
        String scale = String.valueOf(current_scale);//精度、刻度
        BusinessApi.getInstance().getSleepCurveDetail(appId, "", applianceId, appliance_sn, timezone, time, duration, user_id, mode, scale,
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String result) {
                        hideLoad();
                        try {
                            ResultModel resultModel = JSON.parseObject(result, ResultModel.class);
                            if (resultModel == null || !"0".equals(resultModel.getErrCode()) || resultModel.getResult() == null) {
                                if (resultModel != null) {
                                    L.e(TAG, resultModel.getErrMsg());

									ToastUtil.show(SleepCurveActivityV2.this, StringUtils.errorCodeToString(Integer.parseInt(resultModel.getErrCode())));
                                }
                                return;
                            }

                            SleepCurveModel sleepCurveModel = JSON.parseObject(resultModel.getResult(), SleepCurveModel.class);
                            Content.newCurve = sleepCurveModel;
                            // Without a fanSpeed field the device's current speed is used. The
                            // same object is already stored in Content.newCurve, so the baseline
                            // changes with it.
                            if (!resultModel.getResult().contains("fanSpeed")) {
                                sleepCurveModel.setFanSpeed(Content.currstatus.fanSpeed);
                            }
                            dealSleepCurveData(sleepCurveModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });

    }


    /**
     * 获取 AI推荐 曲线
     */
    private void getSleepCurveRecommend() {
        // Sends the same parameters as getSleepCurveDetail; here the result string is itself the
        // comma-separated list of temperatures.
        showLoad();

        String appliance_id = applianceId;
        String appliance_sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
        String timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
        String time = DateUtils.getUCT0();
        String duration = String.valueOf(current_duration);
        String user_id = Content.userInfo.getId();
        String mode = String.valueOf(current_mode);//用户设定的模式
        String scale = String.valueOf(current_scale);//精度、刻度

        BusinessApi.getInstance().getSleepCurveRecommend(appId, "", appliance_id, appliance_sn, timezone, time, duration, user_id, mode, scale,
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String result) {
                        hideLoad();
                        try {
                            ResultModel resultModel = JSON.parseObject(result, ResultModel.class);
                            if (resultModel == null || !"0".equals(resultModel.getErrCode()) || resultModel.getResult() == null) {
                                if (resultModel != null) {
                                    L.e(TAG, resultModel.toString());

									ToastUtil.show(SleepCurveActivityV2.this, StringUtils.errorCodeToString(Integer.parseInt(resultModel.getErrCode())));
                                }
                                return;
                            }
                            // Replaces every value with the clamped recommendation and redraws.
                            // current_duration and the seek bar stay as they were, so the reply
                            // needs at least current_duration + 1 values to draw.
                            pointYList.clear();
                            String[] split = resultModel.getResult()
                                    .split(",");
                            double mark;
                            for (int i = 0; i < split.length; i++) {
                                mark = Double.parseDouble(split[i]);
                                mark = mark > max ? max : mark;
                                mark = mark < min ? min : mark;
                                pointYList.add((double) mark);
                            }
                            drawLineView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });

    }


    /**
     * 编辑 睡眠曲线
     */
    public void editSleepCurve() {
        // Saves the edited curve under current_curveId, using the request parameters captured in
        // loadData.
        showLoad();

        try {

            String duration = String.valueOf(current_duration);
            StringBuffer sb = new StringBuffer();
            // Joins the first current_duration + 1 values with commas in Double text form;
            // duration 4 with values 22, 23, 23.5, 24, 24 gives "22.0,23.0,23.5,24.0,24.0". Extra
            // values left from a longer duration are not sent.
            for (int i = 0; i <= current_duration; i++) {
                if (i == current_duration) { //最后一个点不用加","
                    sb.append("" + String.valueOf(pointYList.get(i)));
                } else {
                    sb.append(String.valueOf(pointYList.get(i)) + ",");
                }
            }
            String temp_curve = sb.toString();

            String finalFanSpeed;
            // The dialog's choice is sent only after a confirm. Otherwise the device's current
            // speed is sent, so a fan speed that was only loaded is not sent back.
            if (isChangeFanSpeed) {
                finalFanSpeed = String.valueOf(current_fanSpeed);
            } else {
                finalFanSpeed = String.valueOf(Content.currstatus.fanSpeed);
            }

            String endClose = String.valueOf(current_endClose);


            BusinessApi.getInstance().editSleepCurve(current_curveId, applianceId, sn, timezone, time, duration, userId, temp_curve, finalFanSpeed, endClose,
                    new ResponseHandler() {
                        @Override
                        public void DataReceive(String result) {
                            hideLoad();

                            ResultModel resultModel = JSON.parseObject(result, ResultModel.class);
                            // On success the review helper is notified, then the flow either
                            // starts the curve or returns to FunctionActivity. On error the
                            // numeric errCode is turned into a message and the screen stays open.
                            if (resultModel != null && "0".equals(resultModel.getErrCode())) {

								ReviewHelper.getInst().firstSleepCurveSetupTriggered(ActivityStackHelper.getTopActivity(), null);

                                if (isSaveAndStart) {
                                    startSleepCurve();
                                } else {
                                    navigate(FunctionActivity.class);
                                    finish();
                                }

                            } else if (resultModel != null) {
                                L.e(TAG, resultModel.toString());

								ToastUtil.show(SleepCurveActivityV2.this, StringUtils.errorCodeToString(Integer.parseInt(resultModel.getErrCode())));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Posts StartOnSleepCurveEvent before the request is sent, so subscribers receive it whatever
     * the reply. On success it stores the sleep status as on, posts MessageEvent 10019 and closes
     * the screen; an error only shows its message.
     */
    public void startSleepCurve() {
        showLoad();

        EventBus.getDefault().post(new StartOnSleepCurveEvent());
        BusinessApi.getInstance().startSleepCurve(current_curveId, applianceId, sn, timezone, time, userId, new ResponseHandler() {
            @Override
            public void DataReceive(String result) {
                hideLoad();

                ResultModel resultModel = JSON.parseObject(result, ResultModel.class);
                if (resultModel != null && "0".equals(resultModel.getErrCode())) {
                    new Utils(SleepCurveActivityV2.this).saveSleepStatusTotal(true);
                    EventBus.getDefault().post(new MessageEvent(10019));
                    finish();
                } else if (resultModel != null) {
					ToastUtil.show(SleepCurveActivityV2.this, StringUtils.errorCodeToString(Integer.parseInt(resultModel.getErrCode())));
                }
            }
        });
    }


}
