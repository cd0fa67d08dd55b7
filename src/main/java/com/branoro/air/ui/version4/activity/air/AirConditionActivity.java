/*
 * Drives the control screen for one air conditioner: it builds binary command bodies from a
 * DeviceStatus, sends them through the MSmart device manager, and redraws the screen from what the
 * device returns. onResume sends a status query and starts a 10-second query loop that onPause
 * stops. Replies reach onComplete, which parses them and posts them to UIHandler, and handleMsg
 * then updates the shared state in Content and the views. Button, popup, dialog and swipe handlers
 * edit set_DeviceStatus, which after each status reply is the same object as Content.currstatus,
 * then fill the order field before calling sendCommend. The blowing/avoid-people flags live in
 * their own fields, go out through a separate command, and are pushed to the menu fragments
 * through updateBlowingAvoid and update.
 */
package com.branoro.air.ui.version4.activity.air;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.branoro.api.command.DataBodyDevOld;
import com.branoro.api.command.DataResponseOld;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.cons.Content;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.fragment.air.AirMenuFragment;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.tools.MineDialog;
import com.branoro.air.ui.tools.NumberFormat;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.R;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the touch listener of three views in initView for setpoint swipes. sendCommend and
 * createNewCommand pass this activity as the callback argument of sendDeviceData.
 */
public class AirConditionActivity extends JBaseActivity implements OnTouchListener {

    /** 当前睡眠曲线类型（"auto"/"custom"），功能页与睡眠曲线页读写 */
    public static String sleepCurveType;

    private View action_bar;
    private ImageView bg_mode, mFanImageView;
    /**
     * Menu pages built by updateButtons(): one page for up to 8 entries, two otherwise. Every
     * element is an AirMenuFragment, and the casts elsewhere rely on that.
     */
    Fragment[] mFragments;
	private ViewPager mViewPager;
    private BaseFragmentAdapter mFragmentAdapter;
    /**
     * 0x01 while blowing-at-people is on, else 0x00. A set reply that turns one feature on also
     * clears the other flag, so after such a reply at most one of the two is 1.
     */
    public byte blowingPeople = 0;
    public byte avoidPeople = 0;
    /**
     * Third-from-last byte of the last body built by createCommand; createNewCommand copies it
     * into the blowing/avoid commands. It stays 0 until createCommand first runs.
     */
    public byte mSoundByte = 0;

    /**
     * Passed to updateProtocol on every body this screen builds.
     */
    public byte protocol = 3;// 协议类型
    /**
     * Message codes handled in handleMsg and also passed as the request argument to sendCommend.
     */
    public static final int CLOSE_DEVICE = 2;// 关机
    public static final int OPEN_DEVICE = 3;// 开机
    public static final int DEVICE_MODE = 4;// 模式
    public static final int DEVICE_FAN = 5;// 风速
    public static final int DEVICE_POWER = 6;// 强劲
    public static final int DEVICE_FAN_UP_AND_DOWN = 7;// 上下吹风
    public static final int DEVICE_FAN_LEFT_AND_RIGHT = 8;// 左右摇风机
    public static final int DEVICE_ECO = 9;// ECO
    public static final int DEVICE_FAHRENHEIT = 10; // 华氏度
    public static final int DEVICE_CHANGE_TEMP = 11; // 改变温度
    public static final int DEVICE_CHANGE_BLOWING_AVOID = 12;// 风吹人、风避人
    public static final int DEVICE_QUERY_BLOWING_AVOID = 13;//风吹人、风避人
    /**
     * BLOWING_REQUEST is the request byte for the 0xb1 query that onResume sends.
     */
    public static final byte BLOWING_REQUEST = 0x20;
    public static final byte AVOID_REQUEST = 0x21;
    /**
     * In decimal these four codes and the two below are 106, 105, 100, 104, 102 and 103. That is
     * why handleMsg matches some of them as plain numbers: 104 and 105 show the turbo toasts, 102
     * the left/right one and 103 the up/down one.
     */
    private static final int NOT_SUPPORT_ECO = 0x6a;
    private static final int NOT_SUPPORT_TURBO = 0x69;
    private static final int DELAY_NOTIFY_ECO = 100;
    private static final int DELAY_NOTIFY_TURBO = 0x68;
    private static final int DELAY_NOTIFY_LEFTRIGHT = 0x66;
    private static final int DELAY_NOTIFY_UPDOWN = 0x67;
    public static final int GET_DEVICE_STATE = 1;
    /**
     * Y of the last point where a swipe step was taken. onTouch resets it after each step, so the
     * next step is measured from there.
     */
    int downY = 0;
    int upY = 0;
    /**
     * Setpoint being shown and adjusted by swipes. It is synced from each status shown and written
     * into set_DeviceStatus when the finger lifts.
     */
    public int temp_set = 26;

    /**
     * Bytes that sendCommend sends. Every path through sendCommend assigns it just before the
     * call, and the refresh loop overwrites it with a query body.
     */
    public byte[] order;

    /**
     * Working copy of the device state that handlers edit before building a set body. After each
     * status reply it points to the same object as Content.currstatus, so edits here also change
     * Content.currstatus until the next reply replaces it.
     */
    DeviceStatus set_DeviceStatus = new DeviceStatus();

    private TextView tv_layout_top_title, temp_text, mode_text, temp_du, tv_Indoor_temp, tv_water_full;
    private ImageView close_device, iv_home_power, power, mode, fan, iv_fan, start, temp_bg;

    private RelativeLayout close_layout, open_layout;

    /**
     * Indexes derived from the last status shown. mode_index runs 0–5 for mode codes 1–6, and
     * fan_index runs 0–3 into iv_fan_id and fan_settings.
     */
    private int fan_index, mode_index;
    /**
     * Each popup is created on first use and then reused.
     */
    private PopupWindow popupWindow4Mode, popupWindow4Fan;

    // 1代表显示，0代表不显示
    public static final int FILTER_REMIND_NOTSHOW = 0;
    public static final int FILTER_REMIND_ISSHOW = 1;
    // 默认可以显示请洗洁滤芯
    private int mCleanFilterIsShow = FILTER_REMIND_ISSHOW;

    public static final int TOAST_MESSAGE = 0;
    /**
     * Kept so that showAlertDialog never stacks a second reminder and onPause can dismiss the one
     * showing.
     */
    AlertDialog dialog;

    /**
     * Called for each status reply that reports a full filter. The checks allow one dialog at a
     * time and stop the reminder once the user has pressed Cancel, which lasts for this activity
     * instance.
     */
    private void showAlertDialog() {
        // 请洗洁过滤芯对话框不显示
        if (!isFinishing() && mCleanFilterIsShow == FILTER_REMIND_ISSHOW
                && (dialog == null || !dialog.isShowing())) {
            String message = getResources().getString(R.string.pleasecleanthefilter);
            String positive = getResources().getString(R.string.Clean);
            String negative = getResources().getString(R.string.Cancel);
            dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(positive, myonclick)
                    .setNegativeButton(negative, myonclick).create();
            dialog.show();
        }
    }

    // 对话框点击事件
    private DialogInterface.OnClickListener myonclick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // The positive button sets cleanFanTime to 1 and sends it inside a full set
                    // body built by createCommand.
                    set_DeviceStatus.cleanFanTime = 1;
                    createCommand();
                    sendCommend(300, true);

                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.cancel();
                    // After Cancel, mCleanFilterIsShow stays NOTSHOW, so later full-filter
                    // statuses raise no dialog on this screen.
                    mCleanFilterIsShow = FILTER_REMIND_NOTSHOW;
                    break;

            }
        }
    };

    /**
     * Animation lists indexed by fan_index. show_curr_status_to_View starts the chosen one on
     * mFanImageView's background.
     */
    int[] fan_settings = {R.anim.auto_fan, R.anim.min_fan, R.anim.mid_fan, R.anim.max_fan};
    private int fan_setting_index = 0;
    private int mode_setting_index = 0;

    /**
     * Backgrounds indexed by mode_index 0–5; index 5 (mode code 6) reuses the dry image.
     */
    private int[] drawable_id = {R.drawable.bg_auto, R.drawable.bg_cold, R.drawable.bg_dry, R.drawable.bg_heat,
            R.drawable.bg_fan, R.drawable.bg_dry};

    private int[] iv_fan_id = {R.drawable.fan_auto, R.drawable.fan_low, R.drawable.fan_mid, R.drawable.fan_high};

    /**
     * Runs the 10-second refresh loop; stopRefresh clears every callback on it.
     */
    private Handler mTimerHandler = new Handler();
    private MineDialog mMineDialog = null;
    /**
     * Mode to restore when the personal-dry dialog is confirmed with dry off. onConfirm overwrites
     * it with the current mode each time.
     */
    private byte mOldMode = 0x01;

    /**
     * Handles messages posted to UIHandler, mostly by onComplete and onError. Every case falls
     * through to hideLoad at the end, so any reply or toast clears the loading indicator.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case DEVICE_QUERY_BLOWING_AVOID:/**风吹人 风避人 查询*/
                // Two bytes from onComplete: byte 0 from reply offset 16 and byte 1 from offset
                // 21. Both stay 0 when the reply is 21 bytes or shorter. This path only raises the
                // flags to 1 and never lowers them.
                byte[] data = (byte[]) msg.obj;
                if (data != null && data.length > 0) {
                    if (data[0] == 0x01) {
                        blowingPeople = 1;
                        ((AirMenuFragment) mFragments[0]).updateBlowingAvoid(blowingPeople, (byte) 0x00);
                    }
                    if (data[1] == 0x01) {
                        avoidPeople = 1;
                        ((AirMenuFragment) mFragments[0]).updateBlowingAvoid((byte) 0x00, avoidPeople);
                    }
                    updateButtons(set_DeviceStatus);

                }
                break;
            case DEVICE_CHANGE_BLOWING_AVOID: /**风吹人 风避人 设置 */
                byte[] changeReply = (byte[]) msg.obj;
                if (changeReply != null && changeReply.length > 0) {
                    // The bytes are reply offsets 12, 14 and 16. Byte 0 echoes the command id sent
                    // by createNewCommand (0x32 blowing, 0x33 avoid). Byte 1 of 0x00 or 0x10 is
                    // handled the same way, and byte 2 of 0x01 means on. Turning one feature on
                    // clears the other flag.
                    switch (changeReply[0]) {
                        case 0x32://风吹人
                            if (changeReply[1] == 0x00) {
	                            if(changeReply[2] ==0x01){//风吹人打开
		                            blowingPeople = 0x01 ;
		                            avoidPeople=0x00;
	                            }else{//风吹人关闭
		                            blowingPeople = 0x00 ;
	                            }
	                            updateButtons(set_DeviceStatus);
								((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople,(byte)0x00);
                            } else if (changeReply[1] == 0x10) {
		                        if(changeReply[2] ==0x01){//风吹人打开
			                        blowingPeople = 0x01 ;
			                        avoidPeople=0x00;
		                        }else{//风吹人关闭
			                        blowingPeople = 0x00 ;
		                        }
		                        ((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople,(byte)0x00);
	                            updateButtons(set_DeviceStatus);
                            }
                            break;
                        case 0x33://风避人
                            if (changeReply[1] == 0x00) {
	                            if(changeReply[2] ==0x01){//风避人打开
		                            avoidPeople = 0x01 ;
		                            blowingPeople=0x00;
	                            }else{//风避人关闭
		                            avoidPeople = 0x00 ;
	                            }
								((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte) 0x00, avoidPeople);
	                            updateButtons(set_DeviceStatus);
                            } else if (changeReply[1] == 0x10) {
	                            if(changeReply[2] ==0x01){//风避人打开
		                            avoidPeople = 0x01 ;
		                            blowingPeople=0x00;
	                            }else{//风避人关闭
		                            avoidPeople = 0x00 ;
	                            }
								((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte) 0x00, avoidPeople);
	                            updateButtons(set_DeviceStatus);
                            }
                            break;
                    }
                }
                break;
            // 104 is DELAY_NOTIFY_TURBO (0x68) and 105 is NOT_SUPPORT_TURBO (0x69). The senders
            // post these codes 500 ms late after removing any pending copy.
            case 104:
                Toast.makeText(this, R.string.Strongisnotsupportedatthismode, Toast.LENGTH_LONG).show();
                break;

            case 102:
                Toast.makeText(this, R.string.LeftorRightoffanisnotsupportedatthisdevice, Toast.LENGTH_LONG).show();
                break;
            case 105:
                Toast.makeText(this, R.string.Strongisnotsupportedatthisdevice, Toast.LENGTH_LONG).show();
                break;

            case 103:
                Toast.makeText(this, R.string.UpDownfanisnotsupportedatthisdevice, Toast.LENGTH_LONG).show();
                break;

            // NOT_SUPPORT_ECO (106) and DELAY_NOTIFY_ECO (100) share one short toast.
            case NOT_SUPPORT_ECO:
            case DELAY_NOTIFY_ECO:
                Toast.makeText(this, R.string.ECOcanbeusedonlyundercoolmode, Toast.LENGTH_SHORT).show();
                break;

            // Refreshes only the setpoint and its unit sign. It then copies the last derived fan
            // and mode indexes into the setting indexes, so the next tap cycles from the state
            // shown.
            case 101:
                Content.currstatus = (DeviceStatus) msg.obj;
                if (Content.currstatus != null) {
                    temp_text.setText(String.valueOf(Content.currstatus.setTemperature));
                    if (Content.currstatus.tempUnit == 0) {// 摄氏度
                        temp_du.setText("" + '\u2103');
                    } else {// 华氏度
                        temp_du.setText("" + '\u2109');
                    }
                }
                // From here on, set_DeviceStatus and Content.currstatus are the same object.
                set_DeviceStatus = Content.currstatus;
                temp_set = (int) set_DeviceStatus.setTemperature;
                fan_setting_index = fan_index;
                mode_setting_index = mode_index;
                Content.DEVICE_MODE_VALUE = mode_index;
                break;

            case 300:
            // Parsed status from a 0xC0 reply posted by onComplete. It is also stored on the
            // current device. The filter dialog is raised only when the capability set has
            // nestCheck and the status reports dusFull.
            case GET_DEVICE_STATE:
                Content.currstatus = (DeviceStatus) msg.obj;
                Content.mCurrentDevice.setStatus(Content.currstatus);
                set_DeviceStatus = Content.currstatus;
                if(Content.acCmdB5.nestCheck){
                    if (Content.currstatus.dusFull == 1) {
                        showAlertDialog();// 触发对话框，请洗洁滤芯。
                    }
                }
                show_curr_status_to_View(Content.currstatus);

                break;

            // These setVisibility calls are overridden by show_curr_status_to_View, which sets
            // both layouts again from powerStatus.
            case CLOSE_DEVICE:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                close_layout.setVisibility(View.GONE);
                open_layout.setVisibility(View.VISIBLE);
                show_curr_status_to_View(Content.currstatus);

                break;

            // Here the visibility lines run after show_curr_status_to_View, so they decide the
            // final state: close_layout shown and open_layout hidden, whatever powerStatus says.
            case OPEN_DEVICE:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                show_curr_status_to_View(Content.currstatus);
                close_layout.setVisibility(View.VISIBLE);
                open_layout.setVisibility(View.GONE);
                break;
            // Set replies for mode, fan, turbo, swing, eco, unit and temperature all take the same
            // path: store the returned status in both places and redraw.
            case DEVICE_MODE:
                Content.currstatus = (DeviceStatus) msg.obj;
                Log.d("tag", "mode_fan=" + (Content.currstatus.fanSpeed));
                set_DeviceStatus = Content.currstatus;

                show_curr_status_to_View(Content.currstatus);

                break;

            case DEVICE_FAN:
                Content.currstatus = (DeviceStatus) msg.obj;
                Log.d("tag", "fan=" + (Content.currstatus.fanSpeed));
                set_DeviceStatus = Content.currstatus;

                show_curr_status_to_View(Content.currstatus);

                break;

            case DEVICE_POWER:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;

                show_curr_status_to_View(Content.currstatus);

                break;

            case DEVICE_FAN_UP_AND_DOWN:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;

                show_curr_status_to_View(Content.currstatus);
                break;

            case DEVICE_FAN_LEFT_AND_RIGHT:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                show_curr_status_to_View(Content.currstatus);
                break;

            case DEVICE_ECO:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                show_curr_status_to_View(Content.currstatus);
                break;

            case DEVICE_FAHRENHEIT:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                show_curr_status_to_View(Content.currstatus);

                break;

            case DEVICE_CHANGE_TEMP:
                Content.currstatus = (DeviceStatus) msg.obj;
                set_DeviceStatus = Content.currstatus;
                show_curr_status_to_View(Content.currstatus);

                break;

            // onError posts the already-formatted error text here.
            case TOAST_MESSAGE:
                Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
        }

        hideLoad();

    }

    /**
     * Redraws the screen from a status: mode text and background, fan icon and animation, setpoint
     * and unit, indoor temperature, power layouts, and finally the menu buttons. It also refreshes
     * the index fields that the mode and fan buttons step from. indoorTemp reads
     * Content.currstatus rather than the argument; every caller passes Content.currstatus, so the
     * two are the same.
     */
    private void show_curr_status_to_View(DeviceStatus status) {
        // 室内温度显示
        indoorTemp(Content.currstatus.indoor_temp);
        // 显示模式
        if (status.mode == 0x01) {
            // 自动
            mode_index = 0;
            // Mode codes 1–6 map to mode_index 0–5. Any other code leaves mode_index at its
            // previous value and keeps the old text.
            mode_text.setText(R.string.AUTO);
        } else if (status.mode == 0x02) {
            mode_index = 1;
            mode_text.setText(R.string.COOL);
        } else if (status.mode == 0x03) {
            mode_index = 2;
            mode_text.setText(R.string.DRY);
        } else if (status.mode == 0x04) {
            mode_index = 3;
            mode_text.setText(R.string.HEAT);
        } else if (status.mode == 0x05) {
            mode_index = 4;
            mode_text.setText(R.string.FAN);
        } else if (status.mode == 0x06) {
            mode_index = 5;
            mode_text.setText(R.string.CUSTOM_DRY);
        }
        // 睡眠曲线关闭
        if(mode_index != 1 && mode_index != 3){
            // Outside mode_index 1 and 3 (COOL and HEAT), any sleep curve is stopped on the
            // server. This runs on every status shown, including each 10-second refresh, and the
            // response is ignored.
            BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
                @Override
                public void DataReceive(String response) {

                }
            });
        }

        // Keeps the step index and Content.DEVICE_MODE_VALUE in line with the device, so clickMode
        // can skip re-sending the mode that is already running.
        mode_setting_index = mode_index;
        Content.DEVICE_MODE_VALUE = mode_index;

        // Error code 0x26 shows tv_water_full; any other value hides it.
        if (status.errInfo == 0x26) {
            tv_water_full.setVisibility(View.VISIBLE);
        } else {
            tv_water_full.setVisibility(View.GONE);
        }

        Log.d("tag", "mode=" + mode_setting_index);
        Glide.with(this).load(drawable_id[mode_index]).centerCrop().into(bg_mode);

        // 风速
        if (status.fanSpeed == 0x66 || status.fanSpeed == 0x65) {
            // Fan codes 0x65 and 0x66 map to index 0, 0x28 to 1, 0x3c to 2, and 0x50–0x64 to 3.
            // These match the codes setFan sends (0x66, 0x28, 0x3C, 0x50). Any other code keeps
            // the previous fan_index. Example: 0x5A falls in the last range and shows index 3.
            fan_index = 0;
        } else if (status.fanSpeed == 0x28) {
            fan_index = 1;
        } else if (status.fanSpeed == 0x3c) {
            fan_index = 2;
        } else if (status.fanSpeed >= 0x50 && status.fanSpeed <= 0x64) {
            fan_index = 3;
        }
        iv_fan.setImageResource(iv_fan_id[fan_index]);

        fan_setting_index = fan_index;

        // The background is replaced on every status and its AnimationDrawable restarted. The cast
        // requires each fan_settings resource to be an animation list.
        mFanImageView.setBackgroundResource(fan_settings[fan_index]);
        ((AnimationDrawable) mFanImageView.getBackground()).start();

        // 设定温度
	    //八度电辅开了之后，温度显示为FP
	    if(status.Eight_Hot == 0x01 && Content.acCmdB5 != null && Content.acCmdB5.eightHot == true){
		    // When the status reports Eight_Hot and the capability set allows eightHot, the
		    // setpoint shows as FP with no unit. temp_set still takes the real value, so swipes
		    // start from it.
		    temp_du.setText(""); //制冷制热都是8度，显示相同
		    temp_text.setText("FP");
		    temp_set = (int) status.setTemperature;
	    }else {
		    temp_set = (int) status.setTemperature;
		    temp_text.setText(String.valueOf(temp_set));

		    if (status.tempUnit == 0) {// 摄氏度
			    temp_du.setText(""+'\u2103');// 显示出符号
		    } else {// 华氏度
			    temp_du.setText(""+'\u2109');// 显示出符号
		    }
	    }

        // powerStatus 0x00 hides the fan animation and the menu pager along with the open layout;
        // any other value shows them.
        if (status.powerStatus == 0x00) {
            // 关机状态
	        close_layout.setVisibility(View.VISIBLE);
                open_layout.setVisibility(View.GONE);
                mFanImageView.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
        } else {
            // 开机状态
            close_layout.setVisibility(View.GONE);
            open_layout.setVisibility(View.VISIBLE);
            mFanImageView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);

        }
	    updateButtons(status);
    }

    /**
     * Builds the personal-dry dialog once so the dehumidification entry can reuse it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_device_control;
    }

    /**
     * Capability flags used by the menu, popups and handlers all come from Content.acCmdB5. After
     * this assignment it is the same object as Content.funcs, so onComplete's edits to eightHot
     * and updownFan change both.
     */
    @Override
    public void loadData() {
        // 首页已把所选设备设为当前设备并放好其 B5 能力（Content.funcs）
        Content.acCmdB5 = Content.funcs;
    }

    /**
     * Transparent bar with a back icon, a fixed title and a more icon; onResume replaces the title
     * with the device name.
     */
    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.cassette);
        initTopRight(true, 0, R.drawable.icon_more);
        initTopBgColor(Color.TRANSPARENT);
    }

    /**
     * Leaving the screen stops polling and closes the loader and the filter dialog. onResume
     * restarts polling, and stopping here keeps two loops from running at once.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoad();
        if (dialog != null) {
            dialog.dismiss();
        }
        stopRefresh();
    }

	/**
	 * Destroyed flag for callbacks on platforms below API 17, where isDestroyed() is unavailable.
	 * onResume clears it and onDestroy sets it.
	 */
	boolean isDestroy = false;
    /**
     * Each visit queries the full status once and asks for the blowing/avoid state only when the
     * device supports both features. It then starts polling. Without a logged-in user and a
     * device, only a toast is shown and nothing is sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
	    isDestroy = false;
        if (Content.currUser != null && Content.currDevice != null) {
            if (Content.currDevice != null) {
                tv_layout_top_title.setText(Content.currDevice.getName());
            }
            showLoad();
            // order must be set before sendCommend, which sends whatever order holds.
            order = FactoryDataBody.createQueryRequest().toBytes();
            sendCommend(GET_DEVICE_STATE, false);
            if (Content.acCmdB5.hasBlowingPeople && Content.acCmdB5.hasAvoidPeople)
                createNewCommand(0xb1, BLOWING_REQUEST, false);
            startRefresh();
        } else {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
        }

    }

    // 每十秒刷新一次
    private void startRefresh() {
        // Each run sends a status query and reposts itself, giving one query every 10 s until
        // stopRefresh removes the pending runnable. Example: resuming at t=0 sends a query at
        // once, then at 10 s, 20 s and so on.
        if (mTimerHandler != null) {
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    order = FactoryDataBody.createQueryRequest().toBytes();
                    sendCommend(GET_DEVICE_STATE, false);
                    startRefresh();
                }
            }, 10_000);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable on this handler, which ends
     * the loop.
     */
    private void stopRefresh() {
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * @param request
     * @param isCreate void
     */
    private void sendCommend(int request, boolean isCreate) {
        // Sends the current order bytes to the device through the SDK's deviceManager, with this
        // activity as the callback, and logs them in hex. isCreate shows the loader for user
        // actions; polling passes false so the screen is not blocked every 10 s.
        if (Content.currUser != null && Content.currDevice != null) {
            if (isCreate) {
                showLoad();
            }
            Log.i("JUNE", "新查询：" + FactoryDataBody.printHexString(order));
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager"))
                    .sendDeviceData(Content.currDevice.getApplianceId().toString(), order, this);
        } else {
            Toast.makeText(AirConditionActivity.this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns pairs of hex digits into bytes after upper-casing, so "a" and "A" read alike. Example:
     * "1a" becomes "1A", charToByte gives 1 and 10, and 1<<4 | 10 = 0x1A. An odd last digit is
     * dropped because the length is halved with integer division. Null or empty input returns
     * null.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();// 返回一个新字符串，将调用此 String 对象中的所有在区域设置规则下的字母更改为大写。
        int length = hex.length() / 2;// 获取偶数位长度；
        char[] hexChars = hex.toCharArray();// 返回一个新分配的字符数组
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Position of c in the upper-case digit table, 0–15; String.indexOf gives -1 for any other
     * char.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Finds the views, wires the touch and click handlers, and plays the entry scale animation. It
     * then builds the menu pages from the capability set and attaches them to the pager.
     * initMenuData must run before the adapter is created because it fills mFragments.
     */
    @Override
    public void initView() {
        tv_layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        close_device = (ImageView) findViewById(R.id.close_device);
        close_layout = (RelativeLayout) findViewById(R.id.close_layout);
        open_layout = (RelativeLayout) findViewById(R.id.device_open);
        iv_fan = (ImageView) findViewById(R.id.iv_fan);

        close_device.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sets powerStatus to 0x01. In mode 0x04 it also fills ptcAssis from the
                // capability set before building the full set body.
                set_DeviceStatus.powerStatus = 0x01;
                if (Content.currstatus.mode == 0x04) {
                    dianfure();
                }
                createCommand();
                sendCommend(CLOSE_DEVICE, true);
            }
        });

        mode_text = (TextView) findViewById(R.id.tx1);
        temp_text = (TextView) findViewById(R.id.number);
        temp_du = (TextView) findViewById(R.id.temp_du);
        temp_bg = (ImageView) findViewById(R.id.tmp_bg);
        tv_water_full = (TextView) findViewById(R.id.tv_water_full);

        mFanImageView = (ImageView) findViewById(R.id.fan_mode);
        bg_mode = (ImageView) findViewById(R.id.bg_mode);
	    action_bar = (View) findViewById(R.id.primier_action_bar);
        tv_Indoor_temp = (TextView) findViewById(R.id.text_Indoor_temp);

        // Swipes on the fan image, the setpoint text and the mode text all adjust the setpoint
        // through onTouch.
        mFanImageView.setOnTouchListener(this);
        temp_text.setOnTouchListener(this);
        mode_text.setOnTouchListener(this);

        // Grows from nothing to full size around the centre in 800 ms and keeps the end state. The
        // same Animation instance is started on four views.
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setRepeatCount(0);
        temp_text.startAnimation(animation);
        temp_du.startAnimation(animation);
        temp_bg.startAnimation(animation);
        mode_text.startAnimation(animation);
	    initMenuData();
		mViewPager = (ViewPager)findViewById(R.id.vp);
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),mFragments);
        mViewPager.setAdapter(mFragmentAdapter);
	    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		    }

		    @Override
		    public void onPageSelected(int position) {
			    updateDot(position);
		    }

		    @Override
		    public void onPageScrollStateChanged(int state) {

		    }
	    });
	    // Sets the page dots for the first page at start.
	    updateDot(0);
    }

    List<MenuBean> mMenuBeans;
	/**
	 * Builds the menu entries from the capability set: start, mode and fan always, then one entry
	 * per supported feature. With no capability set the list stays empty, which gives one empty
	 * page. Each call adds at most 12 entries, so on a fresh list updateButtons always makes one
	 * or two pages.
	 */
	private void initMenuData() {

		if (mMenuBeans == null) {
            mMenuBeans = new ArrayList<>();
        }
        Log.i("JUNE","Content.acCmdB5="+Content.acCmdB5);

        if (Content.acCmdB5 != null) {
            mMenuBeans.add(new MenuBean("开关机", R.drawable.selector_home_start, R.drawable.selector_home_start, false, R.id.home_start));
            mMenuBeans.add(new MenuBean("模式", R.drawable.selector_home_mode, R.drawable.selector_home_mode, false, R.id.home_mode));
            mMenuBeans.add(new MenuBean("风速", R.drawable.selector_home_fan, R.drawable.selector_home_fan, false, R.id.home_fan));
            if (Content.acCmdB5.turbo) {
                mMenuBeans.add(new MenuBean("强劲", R.drawable.button_power_select, R.drawable.button_power, false, R.id.home_power));
            }
            if (Content.acCmdB5.eco) {
                mMenuBeans.add(new MenuBean("ECO", R.drawable.button_eco_select, R.drawable.button_eco, false, R.id.home_eco));
            }
            if (Content.acCmdB5.hasBlowingPeople) {
                mMenuBeans.add(new MenuBean("风吹人", R.drawable.button_wind_blowing_select, R.drawable.button_wind_blowing, false, R.id.home_wind_blowing));
            }
            if (Content.acCmdB5.hasAvoidPeople) {
                mMenuBeans.add(new MenuBean("风避人", R.drawable.button_wind_avoid_select, R.drawable.button_wind_avoid, false, R.id.home_wind_avoid));
            }
            if (Content.acCmdB5.hasHandClearHumidity) {
                mMenuBeans.add(new MenuBean("个性除湿", R.drawable.button_dehumidification_select, R.drawable.button_dehumidification, false, R.id.home_dehumidification));
            }
            if (Content.acCmdB5.updownFan) {
                mMenuBeans.add(new MenuBean("上下风", R.drawable.button_shake_updown_select, R.drawable.button_shake_updown, false, R.id.home_updown));
            }
            if (Content.acCmdB5.leftrightFan) {
                mMenuBeans.add(new MenuBean("左右风", R.drawable.button_shake_leftright_select, R.drawable.button_shake_leftright, false, R.id.home_leftright));
            }
            // special_eco adds an entry with the same id as the eco one, so both lead to the
            // home_eco case in onClick.
            if (Content.acCmdB5.special_eco) {
                mMenuBeans.add(new MenuBean("ECO", R.drawable.button_eco_select, R.drawable.button_eco, false, R.id.home_eco));
            }
            if (Content.acCmdB5.unitChangeable) {
                mMenuBeans.add(new MenuBean("华氏", R.drawable.button_fahrenheit_select, R.drawable.button_fahrenheit, false, R.id.home_fahrenheit));
            }

        }
		updateButtons();
	}

	/**记录menu数据*/
	private void updateButtons() {
		// Splits the entries into pages of eight. Up to 8 entries fit one fragment; 9–16 give a
		// first page of 8 and a second with the rest. Example: 10 entries yield pages of 8 and 2.
		// Each page gets its own copy of its list.
		if (mMenuBeans != null) {
            printLog("mMenuBeans.size()=" + mMenuBeans.size());
            if (mMenuBeans.size() < 9) {
                mFragments = new Fragment[1];
                ArrayList<MenuBean> firstPageBeans = new ArrayList<MenuBean>(mMenuBeans);

                mFragments[0] = AirMenuFragment.newInstance(firstPageBeans);
            } else if (mMenuBeans.size() < 17) {
	            mFragments = new Fragment[2];
                ArrayList<MenuBean> firstPageBeans = new ArrayList<MenuBean>();
                ArrayList<MenuBean> secondPageBeans = new ArrayList<MenuBean>();
                int i = 0;
                for (; i < 8; i++) {
                    firstPageBeans.add(mMenuBeans.get(i));
                }
                for (; i < mMenuBeans.size(); i++) {
                    secondPageBeans.add(mMenuBeans.get(i));
                }

                mFragments[0] = AirMenuFragment.newInstance(firstPageBeans);
                mFragments[1] = AirMenuFragment.newInstance(secondPageBeans);
            }
        }
	}

	/**
	 * Forwards the status to every page so their buttons show on/off states; a null status is
	 * ignored.
	 */
	private void updateButtons(DeviceStatus statu) {
		if (statu == null) {
			return;
		}

		for (int i = 0; i < mFragments.length; i++) {

            ((AirMenuFragment) mFragments[i]).update(statu);
        }
	}

    /**
     * Page dots appear only when there are two pages. The dot for the selected page gets
     * page_point and the other gets page_point_21.
     */
    private void updateDot(int position) {
        if (mFragments != null && mFragments.length >= 2) {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(position == 0 ? R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(position == 1 ? R.drawable.page_point : R.drawable.page_point_21);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);

        }
    }

	/**
	 *   初始化dialog
	 */
	public void initDialog(){
		// In the confirm callback, position 1 is personal dry, which switches the mode and sends a
		// set body. Position 2 only stores the humidity and sends nothing.
		mMineDialog=new MineDialog(this);
		mMineDialog.setOnclickConfirm(new MineDialog.OnclickConfirm() {
			@Override
			public void onConfirm(int position,boolean dry,int number) {
				// mOldMode takes the current mode on every confirm.
				mOldMode =set_DeviceStatus.mode;
				switch (position) {
					case 1: //个性除湿
						try {
							if (set_DeviceStatus != null) {
								if(dry){
									// With dry on, the mode becomes 0x06. With dry off, the
									// current mode stays, except that 0x06 turns into 0x03.
									// Example: confirming off while in 0x06 sends 0x03; while in
									// 0x02 it sends 0x02.
									set_DeviceStatus.mode = 0x06;
								}else{
									if(mOldMode ==0x06){
										mOldMode=0x03;
									}
									set_DeviceStatus.mode = mOldMode;
								}
								set_DeviceStatus.humidity=(byte) number;
								//个性除湿发送时把风吹人风避人状态清空
								if(blowingPeople==0x01){
									// Clears the blowing/avoid flags locally before the mode
									// change; the fragments are told only when the device supports
									// both features.
									blowingPeople=0x00;
									if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
										for (int i = 0; i < mFragments.length; i++) {
                                            ((AirMenuFragment) mFragments[i]).updateBlowingAvoid(blowingPeople, (byte) 0x00);
										}
									}
								}
								if(avoidPeople==0x01){
									avoidPeople=0x00;
									if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
										for (int i = 0; i < mFragments.length; i++) {
                                            ((AirMenuFragment) mFragments[i]).updateBlowingAvoid((byte) 0x00, avoidPeople);
										}
									}
								}
								//实体按键或者模式切换，关闭八度电辅
								set_DeviceStatus.Eight_Hot = 0x00;
								// Uses the DataBodyDevOld flag form, the same choice setMode
								// makes; special_eco devices get the two-argument form. Exceptions
								// are printed, and the send below runs either way.
								FactoryDataBody air = FactoryDataBody.createFactoryDataBody(0x40);
								air.updateProtocol(protocol);
								air.setDataBodyStatus(set_DeviceStatus);
								Log.d("rawData", "点击模式按钮  " + set_DeviceStatus.toString());
								if (Content.acCmdB5.special_eco) {
									order = ((DataBodyDevOld) air).toBytes(true, false);
								} else {
									order = ((DataBodyDevOld) air).toBytes(true);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						sendCommend(DEVICE_MODE, true);
						break;
					case 2://除湿
						set_DeviceStatus.humidity=(byte) number;
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Copies the dianfure capability into ptcAssis as 0x01 or 0x00. It is called when the mode
	 * becomes 0x04.
	 */
	private void dianfure() {
		if (Content.acCmdB5.dianfure) {
			set_DeviceStatus.ptcAssis = 0x01;
		} else {
			set_DeviceStatus.ptcAssis = 0x00;
		}
	}

    /**
     * Dispatches taps by view id: the top-bar back and more buttons, and the menu entry ids
     * created in initMenuData. Most device actions first require a received status and a
     * powered-on unit, then edit set_DeviceStatus, build order and send it.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout_top_left:
                Intent start = new Intent(AirConditionActivity.this, HomeActivity.class);
                startActivity(start);
                finish();

                break;
            case R.id.right_part:
                // FunctionActivity opens only once a status has arrived; before that a Time Out
                // toast is shown.
                if (set_DeviceStatus == null) {
                    return;
                }
                if (Content.currstatus != null) {
                    Intent intent = new Intent(AirConditionActivity.this, FunctionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Time Out", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.home_start:

                if (set_DeviceStatus == null) {
                    return;
                }
                if(Content.currstatus==null){
                    Toast.makeText(this,"Time Out",Toast.LENGTH_LONG).show();
                    return;
                }
                if (set_DeviceStatus == null) {
                    Toast.makeText(this, "failed", Toast.LENGTH_LONG).show();
                } else {
                    // This entry only powers the unit off: when the status already says off it
                    // does nothing. Turning off also clears eco, turbo, both swing flags and
                    // cleanUp in the working status.
                    if (Content.currstatus.powerStatus == 0x00) {
                        return;
                    }
                    set_DeviceStatus.powerStatus = 0x00;
                    set_DeviceStatus.eco = 0x00;
                    set_DeviceStatus.turbo = 0x00;
                    set_DeviceStatus.leftRightFan = 0x00;
                    set_DeviceStatus.updownFan = 0x00;
                    set_DeviceStatus.cleanUp = 0x00;

                    //点击开关，风吹人，风避人状态重置为false
                    if(blowingPeople==0x01){
                        // The blowing/avoid flags reset with power off; the first page is told
                        // only when both features exist.
                        blowingPeople=0x00;
                        if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople
                                && mFragments[0] instanceof AirMenuFragment){
                            ((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople,(byte)0x00);
                        }
                    }
                    if(avoidPeople==0x01){
                        avoidPeople=0x00;
                        if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople
                                && mFragments[0] instanceof AirMenuFragment){
                            ((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0x00,avoidPeople);
                        }
                    }

                    //关闭睡眠曲线
                    if(Content.currstatus.mode == 0x02 || Content.currstatus.mode == 0x04) {
                        // Sleep curves are stopped when switching off from mode 0x02 or 0x04. The
                        // reply's errCode is read but not used further.
                        BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
                            @Override
                            public void DataReceive(String s) {
                                JSONObject object = (JSONObject) JSONObject.parse(s);
                                if (object.containsKey("errCode")) {
                                    int errCode = object.getInteger("errCode");
                                }
                            }
                        });

                    }

                    // Builds the body directly instead of through createCommand, so mSoundByte
                    // keeps its earlier value.
                    try{
                    if (set_DeviceStatus != null) {
                        set_DeviceStatus.Eight_Hot = 0x00;
                        FactoryDataBody air = FactoryDataBody.createFactoryDataBody(0x40);
                        air.updateProtocol(protocol);
                        air.setDataBodyStatus(set_DeviceStatus);
                        order = ((DataBodyDevOld) air).toBytes(true);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    sendCommend(OPEN_DEVICE, true);
                }

                break;
            case R.id.home_mode:
                if (set_DeviceStatus == null) {
                    return;
                }
                if(Content.currstatus==null){
                    Toast.makeText(this,"Time Out",Toast.LENGTH_LONG).show();
                    return;
                }

                if (Content.currstatus.powerStatus == 0x00) {
                    return;
                }

                // The index steps through 0–4 and wraps at 5 before the popup opens. The option
                // the user picks replaces it in clickMode; if none is picked, the stepped value
                // stays until the next status redraw resets it.
                mode_setting_index++;
                if (mode_setting_index == 5) {
                    mode_setting_index = 0;
                }

                showPopupWindow4Mode();
                break;
            case R.id.home_fan:
                if (set_DeviceStatus == null) {
                    return;
                }
                if(Content.currstatus==null){
                    Toast.makeText(this,"Time Out",Toast.LENGTH_LONG).show();
                    return;
                }

                if (Content.currstatus.powerStatus == 0x00) {
                    return;
                }

                // Fan speed is locked in modes 0x01, 0x03 and 0x06, which show_curr_status_to_View
                // labels AUTO, DRY and CUSTOM_DRY.
                if(Content.currstatus.mode == 0x01 || Content.currstatus.mode == 0x03 || Content.currstatus.mode==0x06){
                    Toast.makeText(this,R.string.WindSpeedcannotbechangedunderAutoDrymode,Toast.LENGTH_LONG).show();
                    return;
                }

                // Steps through 0–3 and wraps at 4; clickFan overwrites it with the chosen speed.
                fan_setting_index++;
                if (fan_setting_index == 4) {
                    fan_setting_index = 0;
                }

                //指令发送在popwindow中。
                showPopupWindow4Fan();

                break;
            case R.id.home_power:
                if (set_DeviceStatus == null) {
                    return;
                }
                if(Content.currstatus==null){
                    Toast.makeText(this,"Time Out",Toast.LENGTH_LONG).show();
                    return;
                }
                if (Content.currstatus.powerStatus == 0x00) {
                    return;
                }
                // Turbo is allowed only in mode 0x02 with strongCool or in 0x04 with strongHot.
                // Otherwise any pending toast is removed and NOT_SUPPORT_TURBO is posted again 500
                // ms later, so quick repeated taps end in one toast.
                if ((Content.currstatus.mode == 0x02 && Content.acCmdB5.strongCool)
                        || (Content.currstatus.mode == 0x04 && Content.acCmdB5.strongHot)) {
                } else {
                    UIHandler.removeMessages(NOT_SUPPORT_TURBO);
                    UIHandler.sendEmptyMessageDelayed(NOT_SUPPORT_TURBO, 500);
                    return;
                }

                // Turning turbo on clears eco; turning it off leaves eco as it is.
                if (set_DeviceStatus.turbo == 0x00) {
                    set_DeviceStatus.turbo = 0x01;
                    set_DeviceStatus.eco = 0x00;
                } else {
                    set_DeviceStatus.turbo = 0x00;
                }
                //强劲关闭八度电辅
                set_DeviceStatus.Eight_Hot = 0x00;
                createCommand();
                sendCommend(DEVICE_POWER, true);
                break;
            case R.id.home_updown:
                if (set_DeviceStatus == null) {
                    return;
                }

                if(Content.currstatus==null){
                    Toast.makeText(this,"Time Out",Toast.LENGTH_LONG).show();
                    return;
                }
                if (Content.currstatus.powerStatus == 0x00) {
                    return;
                }

                // Only a capability set that exists and lacks updownFan blocks this; with no
                // capability set the toggle goes ahead.
                if (Content.acCmdB5 != null && !Content.acCmdB5.updownFan) {
                    UIHandler.removeMessages(DELAY_NOTIFY_UPDOWN);
                    UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_UPDOWN, 500);
                    return;
                }
                // Swing on cancels avoid-people and swing off cancels blowing-people. This matches
                // the home_wind_blowing and home_wind_avoid cases, which switch swing on and off
                // respectively.
                if (set_DeviceStatus.updownFan == 0x00) {
                    set_DeviceStatus.updownFan = 0x01;
                    //当状态从false变为true，进行刷新操作
                    if(avoidPeople==0x01){
                        avoidPeople=0x00;//设置风避人状态
                        if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
                            if(mFragments[0] instanceof AirMenuFragment){
                                ((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0x00,avoidPeople);
                            }
                        }
                    }
                } else {
                    set_DeviceStatus.updownFan = 0x00;
                    if(blowingPeople==0x01){
                        blowingPeople=0x00;
                        if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
                           if(mFragments[0] instanceof AirMenuFragment){
                               ((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople,(byte)0x00);
                           }
                        }
                    }
                }

                createCommand();
                sendCommend(DEVICE_FAN_UP_AND_DOWN, true);
                break;
            case R.id.home_leftright:
                Log.i("testLog","ffffff");
                if (set_DeviceStatus == null) {
                    return;
                }

                if(Content.currstatus==null){
                    Toast.makeText(this,"Time Out",Toast.LENGTH_LONG).show();
                    return;
                }
                if (Content.currstatus.powerStatus == 0x00) {
                    return;
                }
                if (Content.acCmdB5 != null && !Content.acCmdB5.leftrightFan) {
                    UIHandler.removeMessages(DELAY_NOTIFY_LEFTRIGHT);
                    UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_LEFTRIGHT, 500);
                    return;
                }
                // Same rules as the up/down case, applied to leftRightFan.
                if (set_DeviceStatus.leftRightFan == 0x00) {
                    set_DeviceStatus.leftRightFan = 0x01;
                    if(avoidPeople==0x01){
                        avoidPeople=0x00;//风避人
                        if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
                            if(mFragments[0] instanceof AirMenuFragment){
                                ((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0x00,avoidPeople);
                            }
                        }
                    }
                } else {
                    set_DeviceStatus.leftRightFan = 0x00;
                    if(blowingPeople==0x01){
                        blowingPeople=0x00;
                        if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
                            if(mFragments[0] instanceof AirMenuFragment){
                                ((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople,(byte)0x00);
                            }
                        }
                    }
                }
                createCommand();
                sendCommend(DEVICE_FAN_LEFT_AND_RIGHT, true);
                break;
            case R.id.home_eco:
                if (set_DeviceStatus == null) {
                    return;
                }
                if (Content.currstatus == null) {
                    Toast.makeText(this, "Time Out", Toast.LENGTH_LONG).show();
                    return;
                }
                if (Content.currstatus.powerStatus == 0x00) {
                    return;
                }
                if (Content.acCmdB5 != null) {
                    Log.e("testLog","eco:"+Content.acCmdB5.eco+" sp:"+Content.acCmdB5.special_eco);
                    // special_eco allows eco in modes 0x01, 0x02 and 0x03 without touching the
                    // setpoint.
                    if (Content.acCmdB5.special_eco) {
                        if (Content.currstatus != null
                                && (Content.currstatus.mode == 0x02 || Content.currstatus.mode == 0x03 || Content.currstatus.mode == 0x01)) {
                            if (set_DeviceStatus.eco == 0x00) {
                                set_DeviceStatus.eco = 0x01;
                                set_DeviceStatus.turbo = 0x00;
                            } else {
                                set_DeviceStatus.eco = 0x00;

                            }
                            createCommand();
                            sendCommend(DEVICE_ECO, true);

                        } else {
                            UIHandler.removeMessages(DELAY_NOTIFY_ECO);
                            UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
                        }
                        Log.d("rawData", set_DeviceStatus.toString());
                    } else if (Content.acCmdB5.eco) {
                        // Plain eco works only in mode 0x02. When switching on, it raises the
                        // setpoint to at least 24 °C or 75 °F. Example: 22 °C becomes 24 and 26 °C
                        // stays 26. The ACTION_UP branch of onTouch clears eco again when the
                        // setpoint goes below these limits.
                        if (Content.currstatus != null && Content.currstatus.mode == 0x02) {

                            if (set_DeviceStatus.eco == 0x00) {
                                set_DeviceStatus.eco = 0x01;
                                if (set_DeviceStatus.tempUnit == 0x00 && set_DeviceStatus.setTemperature < 24) {
                                    set_DeviceStatus.setTemperature = 24;
                                } else if (set_DeviceStatus.tempUnit != 0x00 && set_DeviceStatus.setTemperature < 75) {
                                    set_DeviceStatus.setTemperature = 75;
                                }
                                set_DeviceStatus.turbo = 0x00;
                            } else {
                                set_DeviceStatus.eco = 0x00;
                            }
                            createCommand();
                            sendCommend(DEVICE_ECO, true);
                        } else {
                            UIHandler.removeMessages(DELAY_NOTIFY_ECO);
                            UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
                        }

                    } else {
                        // Devices with neither eco flag get the delayed eco toast.
                        UIHandler.removeMessages(DELAY_NOTIFY_ECO);
                        UIHandler.sendEmptyMessageDelayed(DELAY_NOTIFY_ECO, 500);
                    }

                }
                break;
            case R.id.home_fahrenheit:
                if (set_DeviceStatus == null) {
                    return;
                }
                if(Content.currstatus==null){
                    Toast.makeText(this,"Time Out",Toast.LENGTH_LONG).show();
                    return;
                }

                if (Content.currstatus.powerStatus == 0x00) {
                    return;
                }

                // A missing capability set lets the unit toggle go ahead; only unitChangeable
                // being false blocks it.
                if (Content.acCmdB5 != null) {
                    if (!Content.acCmdB5.unitChangeable) {
                        Toast.makeText(this, R.string.TempUnitisnotsupportatthisdevice, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (set_DeviceStatus.tempUnit == 0x00) {
                    set_DeviceStatus.tempUnit = 0x01;
                } else {
                    set_DeviceStatus.tempUnit = 0x00;
                }
                createCommand();
                sendCommend(DEVICE_FAHRENHEIT, true);
                break;

            case R.id.home_wind_blowing://风吹人
                // Blowing-people runs only in modes 0x01, 0x02 and 0x04. Switching it on also
                // turns on both swing flags. The command goes out through createNewCommand with id
                // 0x32 and the new flag as its request byte, and handleMsg handles the reply under
                // DEVICE_CHANGE_BLOWING_AVOID.
                if (Content.acCmdB5.hasBlowingPeople) {
                    if (set_DeviceStatus.mode != 0x01 && set_DeviceStatus.mode != 0x02 && set_DeviceStatus.mode != 0x04) {
	                    Toast.makeText(this, R.string.BlowingPeopleisnotsupportedatthismode, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (blowingPeople == 0x00) {
                        blowingPeople = 0x01;
                        set_DeviceStatus.updownFan = 0x01;
                        set_DeviceStatus.leftRightFan = 0x01;
                    } else {
                        blowingPeople = 0x00;
                    }
                    set_DeviceStatus.Eight_Hot=0x00;
	                createNewCommand(0x32, blowingPeople, true);
                } else {
	                Toast.makeText(this, R.string.BlowingPeoplecanntbechangedunderFanmode, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.home_wind_avoid://风避人
                // Same shape for avoid-people with id 0x33; switching it on turns both swing flags
                // off.
                if (Content.acCmdB5.hasAvoidPeople) {
                    if (set_DeviceStatus.mode != 0x01 && set_DeviceStatus.mode != 0x02 && set_DeviceStatus.mode != 0x04) {
	                    Toast.makeText(this, R.string.AvoidPeopisnotsupportedatthismode, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (avoidPeople == 0x00) {
                        avoidPeople = 0x01;
                        set_DeviceStatus.updownFan = 0x00;
                        set_DeviceStatus.leftRightFan = 0x00;
                    } else {
                        avoidPeople = 0x00;
                    }
                    set_DeviceStatus.Eight_Hot=0x00;
	                createNewCommand(0x33, avoidPeople, true);
                } else {
	                Toast.makeText(this, R.string.AvoidPeoplecanntbechangedunderFanmode, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.home_dehumidification:
                if (set_DeviceStatus == null) {
                    return;
                }
                if(Content.currstatus==null ||Content.currstatus.powerStatus == 0x00){
                    return;
                }
                // Opens the shared dialog at position 1 with the current humidity and mode. The
                // send happens in the confirm callback set up in initDialog.
                mMineDialog.builderProgress(1, set_DeviceStatus.humidity,set_DeviceStatus.mode);
                break;

        }
    }

    /**
     * Vertical swipes change the setpoint by one step per move event that travels more than 30 px
     * from the last step point. Lifting the finger writes the value into the working status and
     * sends it. Nothing happens without a status or with the unit off; mode 5 shows a dialog
     * instead. The method always returns false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (set_DeviceStatus == null) {
            return false;
        }

        if (Content.currstatus == null) {
            return false;
        }
        if (Content.currstatus.powerStatus == 0x00) {
            return false;
        }

        if (set_DeviceStatus.mode == 5) {
            // 送风模式下，温度不能更改
            showAlertDialog(this, R.string.TemperaturecanntbechangedunderFanmode);
            return false;
        }

        // A new touch records the start Y and redraws the setpoint from the latest status with its
        // unit sign.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("tag", "down.temp=" + set_DeviceStatus.setTemperature);
            Log.d("tag", "down.temp_set=" + temp_set);
            downY = (int) event.getY();
            if (Content.currstatus != null) {
                if (Content.currstatus.tempUnit == 0) {
                    temp_du.setText("" + '\u2103');
                    temp_text.setText("" + Content.currstatus.setTemperature);
                } else {
                    temp_du.setText("" + '\u2109');
                    temp_text.setText("" + Content.currstatus.setTemperature);
                }
            } else {
                temp_du.setText("" + '\u2109');
                temp_text.setText("" + Content.currstatus.setTemperature);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            upY = (int) event.getY();

            // Screen Y grows downward, so downY−upY above 30 means the finger moved up. Example:
            // down at 400 and a move to 360 gives 40, one step up; the next step needs another 30
            // px beyond 360.
            if ((downY - upY) > 30) {// 手指上滑
                downY = upY;
                // The upper limits are 30 °C and 86 °F; the inner clamp holds temp_set there.
                if (set_DeviceStatus.tempUnit == 0) {
                    // 依据摄氏度判断
                    if (temp_set < 30) { // 如果等于30温度就不再增加
                        temp_set++;
                        if (temp_set > 30) {
                            temp_set = 30;
                        }
                        temp_text.setText(String.valueOf(temp_set));
                    }

                } else {
                    if (temp_set < 86) { // 如果等于86温度就不再增加
                        temp_set++;
                        if (temp_set > 86) {
                            temp_set = 86;
                        }
                        temp_text.setText(String.valueOf(temp_set));
                    }

                }

            } else if ((downY - upY) < -30) {
                downY = upY;
                // 手指下滑操作
                int temp_min;
                // The lower limits start at 17 °C or 62 °F. They drop to 16 °C or 60 °F when the
                // capability set's lower-limit field for the current mode is 16 or less; modes 1
                // and 3 both read auto_adjust_down_temp. Example: cool mode with
                // cool_adjust_down_temp of 16 lets 17 go to 16.
                if (set_DeviceStatus.tempUnit == 0) {
                    temp_min = 17;
                    // 依据摄氏度判断
                    if (set_DeviceStatus.mode == 4 && Content.acCmdB5.hot_adjust_down_temp <= 16) {
                        temp_min = 16;
                    }
                    if (set_DeviceStatus.mode == 2 && Content.acCmdB5.cool_adjust_down_temp <= 16) {
                        temp_min = 16;
                    }
                    if (set_DeviceStatus.mode == 1 && Content.acCmdB5.auto_adjust_down_temp <= 16) {
                        temp_min = 16;
                    }
                    if (set_DeviceStatus.mode == 3 && Content.acCmdB5.auto_adjust_down_temp <= 16) {
                        temp_min = 16;
                    }

                    if (temp_set > temp_min) { // 到达下限温度就不再减小
                        temp_set--;
                        if (temp_set <= temp_min) {
                            temp_set = temp_min;
                            // At the Celsius lower limit, the shared status's setpoint is also set
                            // to the limit.
                            Content.currstatus.setTemperature = (byte) temp_min;
                        }
                        temp_text.setText(String.valueOf(temp_set));
                    }

                } else {
                    temp_min = 62;
                    // 依据华氏度判断
                    if (set_DeviceStatus.mode == 4 && Content.acCmdB5.hot_adjust_down_temp <= 16) {
                        temp_min = 60;
                    }
                    if (set_DeviceStatus.mode == 2 && Content.acCmdB5.cool_adjust_down_temp <= 16) {
                        temp_min = 60;
                    }
                    if (set_DeviceStatus.mode == 1 && Content.acCmdB5.auto_adjust_down_temp <= 16) {
                        temp_min = 60;
                    }
                    if (set_DeviceStatus.mode == 3 && Content.acCmdB5.auto_adjust_down_temp <= 16) {
                        temp_min = 60;
                    }

                    if (temp_set > temp_min) { // 到达下限温度就不再减小

                        temp_set--;
                        if (temp_set <= temp_min) {
                            temp_set = temp_min;
                        }
                        temp_text.setText(String.valueOf(temp_set));
                    }
                }

            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // The lift commits temp_set. Unless the device has special_eco, it clears eco when the
            // value is below 24 °C or 75 °F, the same limits the eco button enforces. A full set
            // body is then sent.
            set_DeviceStatus.setTemperature = (byte) temp_set;

            if (set_DeviceStatus.tempUnit == 0) {
                if (!Content.acCmdB5.special_eco) {
                    if (temp_set < 24) {
                        set_DeviceStatus.eco = 0;
                    }

                }
            } else {
                if (!Content.acCmdB5.special_eco) {
                    if (temp_set < 75) {
                        set_DeviceStatus.eco = 0;
                    }

                }
            }

            createCommand();
            sendCommend(DEVICE_CHANGE_TEMP, true);
        }
        return false;
    }

    /**
     * Builds a full set body from set_DeviceStatus with Eight_Hot forced to 0 and stores it in
     * order for the next sendCommend. The byte three from the end goes into mSoundByte for the
     * blowing/avoid commands; for example, a 30-byte body gives order[27]. With a null working
     * status nothing is built, and exceptions are printed.
     */
    public void createCommand() {
        try {
            if (set_DeviceStatus != null) {
                set_DeviceStatus.Eight_Hot = 0x00;
                FactoryDataBody air = FactoryDataBody.createFactoryDataBody(0x40);
                air.updateProtocol(protocol);
                air.setDataBodyStatus(set_DeviceStatus);
                order = air.toBytes();
                int b = order.length - 3;
                byte c = order[b];
                mSoundByte = c;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 风吹人功能指令
     *
     * @param cmdId
     * @param requestID
     * @param isCreate  void
     */
    public void createNewCommand(int cmdId, byte requestID,boolean isCreate) {

        // Builds its own body and sends it at once without touching order, so the next refresh or
        // sendCommend is unaffected. mSoundByte comes from the last createCommand, or is 0 if none
        // has run.
        FactoryDataBody air = FactoryDataBody.createNewDataBodyDev(cmdId, requestID, mSoundByte);
        air.updateProtocol(protocol);
        byte[] command = air.toBytes();
        if (Content.currUser != null && Content.currDevice != null) {
            if (isCreate) {
                showLoad();
            }
            Log.i("JUNE", "新查询：" + FactoryDataBody.printHexString(command));
            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager"))
                    .sendDeviceData(Content.currDevice.getApplianceId().toString(), command, this);
        } else {
            Toast.makeText(AirConditionActivity.this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
        }
    }

    // 返回主界面
    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and finishes this screen instead of returning to the
        // previous one.
        Intent start = new Intent(AirConditionActivity.this, HomeActivity.class);
        startActivity(start);
        finish();
    }

    // 显示室内温度
    private void indoorTemp(double indoor_temp) {

        // With tempUnit 1, values in 32–122 show as a whole °F number cut toward zero (77.9 shows
        // 77). Otherwise, values in 0–50 show with one decimal through NumberFormat and a °C sign.
        // Values out of range show --. The unit comes from Content.currstatus, not from an
        // argument.
        if (Content.currstatus.tempUnit == 1) {
            if (indoor_temp >= 32.0 && indoor_temp <= 122.0) {
                tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + (int) indoor_temp + '\u2109');
            } else {
                tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + "--");
            }
        } else if (indoor_temp >= 0.0 && indoor_temp <= 50.0) {
            tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + NumberFormat.format((float) indoor_temp, 1)
                    + '\u2103');
        } else {
            tv_Indoor_temp.setText(getString(R.string.Indoor) + " " + "--");
        }
    }

    /**
     * 显示 mode
     */
    private void showPopupWindow4Mode() {
        // The popup is inflated and wired only on first use; later calls just show it again at the
        // bottom of the pager. The capability flags are read once at creation for the grey
        // backgrounds, while the click checks read them on each tap.
        if (popupWindow4Mode == null) {
            View popwindow = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.pop_window_mode,
                    null);
            popupWindow4Mode = new PopupWindow(popwindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow4Mode.setTouchable(true);

            popupWindow4Mode.setTouchInterceptor(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });
            popupWindow4Mode.setBackgroundDrawable(getResources().getDrawable(R.drawable.ac_button_humidifier));
            TextView mode_auto = (TextView) popwindow.findViewById(R.id.mode_auto);
            TextView mode_cool = (TextView) popwindow.findViewById(R.id.mode_cool);
            TextView mode_dry = (TextView) popwindow.findViewById(R.id.mode_dry);
            TextView mode_heat = (TextView) popwindow.findViewById(R.id.mode_heat);
            TextView mode_fan = (TextView) popwindow.findViewById(R.id.mode_fan);

            if (Content.acCmdB5 != null && !Content.acCmdB5.auto) {
                mode_auto.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            if (Content.acCmdB5 != null && !Content.acCmdB5.cool) {
                mode_cool.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            if (Content.acCmdB5 != null && !Content.acCmdB5.dry) {
                mode_dry.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            if (Content.acCmdB5 != null && !Content.acCmdB5.hot) {
                mode_heat.setBackgroundColor(Color.parseColor("#eeeeee"));
            }

            // Each option refuses an unsupported mode with a toast; with no capability set every
            // option goes through. The indexes 0–4 are the ones setMode maps to mode codes, and
            // the fan option has no check.
            mode_auto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.auto) {
                            Toast.makeText(getApplicationContext(), App.getInstance().getResources().getString(R.string.auto_mode_not_supported), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    clickMode(0);

                }
            });

            mode_cool.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.cool) {
                            Toast.makeText(getApplicationContext(), App.getInstance().getResources().getString(R.string.cool_mode_not_supported), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    clickMode(1);
                }
            });

            mode_dry.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.dry) {
                            Toast.makeText(getApplicationContext(), App.getInstance().getResources().getString(R.string.dry_mode_not_supported), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    clickMode(2);
                }
            });

            mode_heat.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Content.acCmdB5 != null) {
                        if (!Content.acCmdB5.hot) {
                            Toast.makeText(getApplicationContext(), App.getInstance().getResources().getString(R.string.heat_mode_not_supported), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    clickMode(3);
                }
            });

            mode_fan.setOnClickListener(new OnClickListener() {

	            @Override
                public void onClick(View v) {
                    clickMode(4);
                }
            });
        }

        popupWindow4Mode.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 显示 fan
     */
    private void showPopupWindow4Fan() {
        // Same lazy build as the mode popup. The options pass 0 for auto, 1 for low, 2 for mid and
        // 3 for high to clickFan, and setFan turns them into fan codes.
        if (popupWindow4Fan == null) {
            View popwindow = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.pop_window_fan,
                    null);
            popupWindow4Fan = new PopupWindow(popwindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow4Fan.setTouchable(true);

            popupWindow4Fan.setTouchInterceptor(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });
            popupWindow4Fan.setBackgroundDrawable(getResources().getDrawable(R.drawable.ac_button_humidifier));
            TextView fan_auto = (TextView) popwindow.findViewById(R.id.tv_fan_auto);
            TextView fan_high = (TextView) popwindow.findViewById(R.id.tv_fan_high);
            TextView fan_mid = (TextView) popwindow.findViewById(R.id.tv_fan_mid);
            TextView fan_low = (TextView) popwindow.findViewById(R.id.tv_fan_low);

            fan_auto.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickFan(0);
                }
            });

            fan_high.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickFan(3);
                }
            });

            fan_mid.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickFan(2);
                }
            });
            fan_low.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickFan(1);
                }
            });
        }

        popupWindow4Fan.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 点击风速逻辑
     *
     * @param i void
     */
    private void clickFan(int i) {
        // Dismisses the popup and sends the choice even when it equals the current speed.
        popupWindow4Fan.dismiss();
        fan_setting_index = i;
        setFan();
    }

    /**
     * 点击模式逻辑
     *
     * @param i void
     */
    private void clickMode(int i) {
        // Choosing the mode already recorded in Content.DEVICE_MODE_VALUE only closes the popup;
        // any other choice records it and sends it through setMode.
        popupWindow4Mode.dismiss();
        if (Content.DEVICE_MODE_VALUE != i) {
            mode_setting_index = i;
            Content.DEVICE_MODE_VALUE = mode_setting_index;
            setMode();
        }
    }

    /**
     * Any mode change clears the blowing/avoid flags and stops sleep curves unless the target
     * index is 1 or 3. It then picks a supported mode code, turns off Eight_Hot and turbo, and
     * sends a full set body.
     */
    private void setMode() {
        Log.d("testLog","mode-set="+mode_setting_index);
        if(avoidPeople==0x01){
            avoidPeople=0x00;
            if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
                if(mFragments[0] instanceof AirMenuFragment){
                    ((AirMenuFragment)mFragments[0]).updateBlowingAvoid((byte)0x00,avoidPeople);
                }
            }
        }
        if(blowingPeople==0x01){
            blowingPeople=0x00;
            if(Content.acCmdB5.hasAvoidPeople && Content.acCmdB5.hasBlowingPeople){
                if(mFragments[0] instanceof AirMenuFragment){
                    ((AirMenuFragment)mFragments[0]).updateBlowingAvoid(blowingPeople,(byte)0x00);
                }
            }
        }
        //睡眠曲线关闭
        if(mode_setting_index != 1 && mode_setting_index != 3){
            BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), new ResponseHandler() {
                @Override
                public void DataReceive(String s) {

                }
            });
        }
        // 设备不支持所选模式时，依次选下一个支持的模式
        switch (mode_setting_index) {
            // The fallback runs down auto, cool, dry, heat and fan. Example: index 0 on a device
            // without auto but with cool sends mode 2. A null capability set takes the requested
            // mode, and heat fills ptcAssis through dianfure.
            case 0:
                if (Content.acCmdB5 == null || Content.acCmdB5.auto) {
                    set_DeviceStatus.mode = 1;
                } else if (Content.acCmdB5.cool) {
                    set_DeviceStatus.mode = 2;
                } else if (Content.acCmdB5.dry) {
                    set_DeviceStatus.mode = 3;
                } else if (Content.acCmdB5.hot) {
                    set_DeviceStatus.mode = 4;
                    dianfure();
                } else {
                    set_DeviceStatus.mode = 5;
                }
                break;
            case 1:
                if (Content.acCmdB5 == null || Content.acCmdB5.cool) {
                    set_DeviceStatus.mode = 2;
                } else if (Content.acCmdB5.dry) {
                    set_DeviceStatus.mode = 3;
                } else if (Content.acCmdB5.hot) {
                    set_DeviceStatus.mode = 4;
                    dianfure();
                } else {
                    set_DeviceStatus.mode = 5;
                }
                break;
            case 2:
                if (Content.acCmdB5 == null || Content.acCmdB5.dry) {
                    set_DeviceStatus.mode = 3;
                } else if (Content.acCmdB5.hot) {
                    set_DeviceStatus.mode = 4;
                    dianfure();
                } else {
                    set_DeviceStatus.mode = 5;
                }
                break;
            case 3:
                if (Content.acCmdB5 == null || Content.acCmdB5.hot) {
                    set_DeviceStatus.mode = 4;
                    dianfure();
                } else {
                    set_DeviceStatus.mode = 5;
                }
                break;
            case 4:
                set_DeviceStatus.mode = 5;
                break;

        }
        //实体按键或者模式切换，关闭八度电辅
        set_DeviceStatus.Eight_Hot = 0x00;
        //模式切换过程中，取消强劲强制关闭
        set_DeviceStatus.turbo = 0x00;
        // Same body choice as the dialog path: special_eco devices get toBytes(true, false).
        // createCommand is not used here, so mSoundByte keeps its earlier value.
        try {

            if (set_DeviceStatus != null) {
                set_DeviceStatus.Eight_Hot = 0x00;
                FactoryDataBody air = FactoryDataBody.createFactoryDataBody(0x40);
                air.updateProtocol(protocol);
                air.setDataBodyStatus(set_DeviceStatus);
                Log.d("rawData", "点击模式按钮  " + set_DeviceStatus.toString());
                if (Content.acCmdB5.special_eco) {
                    order = ((DataBodyDevOld) air).toBytes(true, false);
                } else {
                    order = ((DataBodyDevOld) air).toBytes(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCommend(DEVICE_MODE, true);
    }

    /**
     * Maps the index to a fan code: 0→0x66, 1→0x28, 2→0x3C and 3→0x50, the values
     * show_curr_status_to_View maps back. sleepFunc is cleared with every fan change.
     */
    private void setFan() {
        switch (fan_setting_index) {
            case 0:
                set_DeviceStatus.fanSpeed = 0x66;
                break;
            case 1:
                set_DeviceStatus.fanSpeed = 0x28;
                break;
            case 2:
                set_DeviceStatus.fanSpeed = 0x3C;
                break;
            case 3:
                set_DeviceStatus.fanSpeed = 0x50;
                break;

        }
        set_DeviceStatus.sleepFunc = 0x00;
        createCommand();
        sendCommend(DEVICE_FAN, true);
    }

	/**
	 * Callback for sendDeviceData. After the destroyed check, it may rewrite capability flags from
	 * byte 8 and then dispatches on byte 10. 0xC0 replies are parsed into a DeviceStatus. 0xB1
	 * replies are cut down to a few bytes. 0xB0 replies first redraw the setpoint text directly
	 * and then are cut down the same way. Each result is posted to UIHandler for handleMsg.
	 */
	@Override
	public void onComplete(Object object) {
		// isDestroyed() exists from API 17; older platforms use the isDestroy field set in
		// onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 17
			if (isDestroyed()) {
				return;
			}
		} else {
			if (isDestroy) {
				return;
			}
		}
		hideLoad();
		if (object != null) {
			if (object instanceof byte[]) {
				byte[] objects= (byte[]) object;
				// When the per-appliance preference string is empty or "0", byte 8 of each reply
				// rewrites eightHot and updownFan in the shared capability set. 0x02 enables
				// up/down swing; 0x03 enables eightHot only when hotcold is 1 or 2; 0x00 disables
				// both; other values disable eightHot only.
				String sp= SharedPreferencesTool.get(this, Content.currDevice.getApplianceId());
				if (""
						.equals(sp)| "0".equals(sp)) {
					switch (objects[8]) {
						case 0x02:
							Content.acCmdB5.eightHot = false;
							Content.acCmdB5.updownFan = true;

							break;
						case 0x03:
							if (Content.acCmdB5.hotcold == 2 || Content.acCmdB5.hotcold == 1) {
								Content.acCmdB5.eightHot = true;
							} else {
								Content.acCmdB5.eightHot = false;
							}
							Content.acCmdB5.updownFan = false;
							break;

						case 0x00:
							Content.acCmdB5.eightHot = false;
							Content.acCmdB5.updownFan = false;
							break;

						default:
							Content.acCmdB5.eightHot = false;
							break;

					}
				}
				if(objects[10]== (byte)0xC0 ||objects[10]== (byte)0xC0){ //查询
					// The DataResponseOld result is cast to DeviceStatus; if the cast fails, the
					// error is printed and no message is posted.
					Object result = new DataResponseOld().toObject(objects);
						try {
							DeviceStatus status= (DeviceStatus) result;
							UIHandler.obtainMessage(GET_DEVICE_STATE, status).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
					}
				}else if(objects[10]== (byte)0xB1 ||objects[10]==(byte)0xB1){ /**风吹人 风避人 查询*/
					// Keeps offsets 16 and 21; a reply of 21 bytes or fewer posts two zero bytes.
					byte[] mBDtBytes = new byte[2];
					if (objects.length>21){
						mBDtBytes[0] = objects[16];
						mBDtBytes[1] = objects[21];
					}
					UIHandler.obtainMessage(DEVICE_QUERY_BLOWING_AVOID, mBDtBytes).sendToTarget();
				}else if(objects[10]== (byte)0xB0 ||objects[10]== (byte)0xB0){// 设置
					// A set reply first redraws the setpoint from the working status, then posts
					// offsets 12, 14 and 16. A reply of 16 bytes or fewer posts three zeros, which
					// match no case in handleMsg's DEVICE_CHANGE_BLOWING_AVOID switch.
					temp_set = (int) set_DeviceStatus.setTemperature;
					temp_text.setText(String.valueOf(temp_set));
					if (set_DeviceStatus.tempUnit == 0) {// 摄氏度
						temp_du.setText(""+'\u2103');// 显示出符号
					} else {// 华氏度
						temp_du.setText(""+'\u2109');// 显示出符号
					}
					byte[] mBDtBytes = new byte[3];
					if (objects.length>16){
						mBDtBytes[0] = objects[12];
						mBDtBytes[1] = objects[14];
						mBDtBytes[2] = objects[16];
					}
					UIHandler.obtainMessage(DEVICE_CHANGE_BLOWING_AVOID,mBDtBytes).sendToTarget();
				}

			}
		}
	}

	/**
	 * For the four listed sub-error codes, the user is sent to LoginActivity and this screen
	 * closes. Any other error becomes a toast posted through UIHandler.
	 */
	@Override
	public void onError(MSmartErrorMessage result) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 17
			if (isDestroyed()) {
				return;
			}
		} else {
			if (isDestroy) {
				return;
			}
		}
		int errcode = result.getSubErrorCode();

		if (errcode == 3106
				|| errcode == 3204
				|| errcode == 3205
				|| errcode == 4353) {
			Intent intent = new Intent(AirConditionActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		String message = StringUtils.handleErrorMessage(result);

		UIHandler.obtainMessage(TOAST_MESSAGE, message).sendToTarget();
	}

    /**
     * Drops all pending UIHandler messages and refresh callbacks, so no delayed toast or status
     * update reaches a finished screen. isDestroy is set for the pre-API-17 checks.
     */
    @Override
    public void onDestroy() {
        if (UIHandler != null) {
            UIHandler.removeCallbacksAndMessages(null);
        }
        stopRefresh();
        super.onDestroy();
	    isDestroy = true;
    }
}
