/*
 * Shows and controls one North American thermostat: the device is looked up from the launching
 * intent, its NATCModel status is kept, and refresh redraws the ring, the temperature views, the
 * mode row, dehumidification, fan, quick-change and notification areas. The device reports new
 * status through onStatusChange, which swaps in the new model and refreshes only when the model
 * says its UI needs updating. User edits flow the other way: a temperature view or a ring drag
 * writes a set point into the model, a 200 ms debounced handler message sends it through
 * controlTempSet, and syncData writes the model back into the device and refreshes. Mode and
 * quick-change choices go through bottom dialogs that call the model's control methods and then
 * syncData. One temperature view at a time is expanded and cached in mCacheExpandedTempView; a
 * five-second idle timer or a touch outside the controls collapses it.
 */
package com.branoro.air.ui.zone.northamerica;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.icheck.ICheckActivity;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.component.NATCModeBottomDialog;
import com.branoro.air.ui.zone.northamerica.component.NATCQuickChangeBottomDialog;
import com.branoro.air.ui.zone.northamerica.dehum.NATCDehumSettingActivity;
import com.branoro.air.ui.zone.northamerica.dehum.NATCDehumidificationActivity;
import com.branoro.air.ui.zone.northamerica.event.UpdateQuickChangeStatusEvent;
import com.branoro.air.ui.zone.northamerica.menu.NATCMenuActivity;
import com.branoro.air.ui.zone.northamerica.presets.NATCComfortPresetsListActivity;
import com.branoro.air.ui.zone.northamerica.schedule.NATCScheduleListActivity;
import com.branoro.air.ui.zone.northamerica.vacation.NATCVacationListActivity;
import com.branoro.air.ui.zone.northamerica.view.NATCCirqueProgressView;
import com.branoro.air.ui.zone.northamerica.view.NATCTemperatureView;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnStatusChangeListener so the device can push status into this screen; the listener
 * is added at the end of initView and removed in onDestroy.
 */
public class NATCMainActivity extends JBaseActivity implements OnStatusChangeListener {

    private final static String TAG = NATCMainActivity.class.getSimpleName();
    /**
     * Tags put on the left and right temperature views. The change listeners read the expanded
     * view's tag to learn which side is being edited, and changeTemperature turns LEFT_TAG into
     * the true first argument of controlTempSet.
     */
    private final String LEFT_TAG = "Left", RIGHT_TAG = "Right";


    /**
     * Device resolved in loadData from the intent's DEVICE_INDEX_KEY; when it stays null, loadData
     * or onResume finishes the activity.
     */
    private Device mDevice;
    /**
     * Status of mDevice. onStatusChange replaces the whole reference and syncData writes it back.
     * Most methods use it without a null check, so they depend on the activity having finished
     * whenever loadData could not set it.
     */
    private NATCModel mNATCModel;
    private NATCCirqueProgressView mCirqueProgressView;
    private ImageView mModeImg, mAuxIconImg, mNotificationImg;
    /**
     * mCacheExpandedTempView is whichever side view was last expanded. closeAllExpand does not
     * clear it, so after a collapse it still names the last edited side for the debounced send and
     * ringProgress.
     */
    private NATCTemperatureView mLeftTempView, mRightTempView, mCacheExpandedTempView;
    private TextView mModeLabelTxt, mModeTxt;
    private TextView mQuickChangeStatusTxt;
    private TextView mDehumiStatusTxt, mDehumiLabelTxt, mDehumiTipTxt;
    private TextView mFanStatusTxt, mFanLabelTxt;
    private TextView mNotificationTxt;
    private MaskFrameLayout mModeMask, mQuickChangeMask;
    private View mNotificationDivider, mFanDivider, mDehumiDivider;
    private View mNotificationLayout;
    private ImageView mDehumiImg;

    /**
     * Kept so that refresh does not open a second refrigerant dialog while one is still showing.
     */
    private Dialog mRefrigerantErrorDialog;
    private NATCModeBottomDialog mNATCModeBottomDialog;
    private NATCQuickChangeBottomDialog mQuickChangeBottomDialog;

    /**
     * Five-second idle timer started by resetCountDownTimer; when it finishes it collapses both
     * temperature views. Ring dragging cancels it and drag end restarts it.
     */
    private CountDownTimer mExpandStatusCountDownTimer;
    /**
     * Screen rectangles of the two temperature views and of the enlarged ring area, rebuilt on
     * every ACTION_DOWN by updateTempViewRect.
     */
    private Rect mLeftTempViewRect, mRightTempViewRect, mCirqueProgressViewRect;
    /**
     * Handler message code for the debounced set-point send that handleMsg routes to
     * changeTemperature.
     */
    private final int MSG_TEMPERATURE_CHANGE = 0;
    /**
     * Unit recorded in loadData. updateTempViewGroup compares it with the model's current unit and
     * passes the result to each view's setupData as needUpdateUnit.
     */
    private boolean mLastUnitIsCelsiusUnit = false;
    /**
     * Each of these flags marks a notification kind that the user has tapped.
     * updateNotificationStatus skips any kind whose flag is set. onResume clears the error,
     * dehumidification, vacation, schedule and fan flags, so those notes can come back on every
     * resume.
     */
    private boolean mHasCloseErrorNotificationOnce = false;
    private boolean mHasCloseDehumiNotificationOnce = false;
    private boolean mHasCloseVacationNotificationOnce = false;
    private boolean mHasCloseScheduleNotificationOnce = false;
    /**
     * Set by the refrigerant dialog's button; onResume does not clear it, so after one press the
     * dialog stays closed for the life of this activity.
     */
    private boolean mHasCloseRefrigerantErrorDialogOnce = false;
    private boolean mHasCloseFanNotificationOnce = false;
    /**
     * Marks that the OTA marquee text is already set up, so repeated refreshes during an update do
     * not reset it; it is cleared once a non-OTA pass reaches the normal notification layout.
     */
    private boolean mHasSetupOTANotification = false;

    /**
     * Undoes what loadData and initView set up: the status listener, the app-wide current device
     * and a pending collapse timer, so the timer's onFinish does not run closeAllExpand after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
        App.getInstance().setCurrentDevice(null);
        if (mExpandStatusCountDownTimer != null) {
            mExpandStatusCountDownTimer.cancel();
            mExpandStatusCountDownTimer = null;
        }
    }


    @Override
    public int setLayout() {
        return R.layout.natc_activity_main_layout;
    }

    /**
     * Resolves the device from the DEVICE_INDEX_KEY string extra. With no extras or no such key it
     * returns at once; a lookup that throws is logged. In both cases mDevice stays null,
     * mNATCModel stays null and onResume finishes the activity.
     */
    @Override
    public void loadData() {
        if (getIntent() == null || getIntent().getExtras() == null) return;
        if (!getIntent().getExtras().containsKey("DEVICE_INDEX_KEY")) return;
        String index = getIntent().getStringExtra("DEVICE_INDEX_KEY");
        printLog("index=" + index);
        try {
            mDevice = App.getInstance().getDeviceById(index);
            App.getInstance().setCurrentDevice(mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        if (mDevice != null) {
            // Also publishes the appliance info in the static Content.currDevice, which other code
            // can read.
            Content.currDevice = mDevice.getApplianceInfo();
            App.getInstance().setCurrentDevice(mDevice);
            // The status can be another DeviceBean subtype; only an NATCModel is accepted. Its
            // unit becomes the baseline that updateTempViewGroup compares against.
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof NATCModel) {
                mNATCModel = (NATCModel) mDevice.getStatus();
                mLastUnitIsCelsiusUnit = mNATCModel.isCelsiusUnit();
            }
            printLog(mDevice.toString());
        }
        // finish() does not stop the remaining setup calls; initView returns early at its
        // mNATCModel null check, and refresh returns at its own, so nothing dereferences the
        // missing model.
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
    }


    @Override
    public void initBar() {
        // Status bar and action bar get the same background colour. The top-right icon leads to
        // the menu through onClick, and the title is set only when a device was found.
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.grey_color_FFF0F6FF));
        initBarHeight(0);
        ((RelativeLayout) findViewById(R.id.action_bar)).setBackgroundColor(ResourseUtils.getColor(this, R.color.grey_color_FFF0F6FF));
        initTopLeft(true, R.drawable.icon_back_);
        initTopRight(true, 0, R.drawable.icon_dm_more);
        if (mDevice != null) {
            initTitle(mDevice.getName(), ResourseUtils.getColor(this, R.color.black));
        }
    }


    @Override
    public void initView() {
        mCirqueProgressView = findViewById(R.id.circularView);
        mModeMask = findViewById(R.id.modeMaskFrameLayout);
        mQuickChangeMask = findViewById(R.id.quickChangeMaskFrameLayout);
        mModeMask.setOnClickListener(this);
        mModeMask.setSemiTransparentViewRadius((int) UnitHelper.dp2px(mContext, 12));
        mModeMask.setMaskColorRes(R.color.transparent_color_80FFFFFF);
        // Taps that the mask itself reports go to this empty listener, so they do nothing here,
        // while taps on the frame open the mode dialog through onClick.
        mModeMask.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mQuickChangeMask.setOnClickListener(this);
        findViewById(R.id.scheduleLayout).setOnClickListener(this);
        findViewById(R.id.fanLayout).setOnClickListener(this);
        findViewById(R.id.presetsLayout).setOnClickListener(this);
        findViewById(R.id.vacationLayout).setOnClickListener(this);
        findViewById(R.id.dehumidificationLayout).setOnClickListener(this);

        mLeftTempView = findViewById(R.id.leftTempView);
        mRightTempView = findViewById(R.id.rightTempView);
        // Dragging stays off until a temperature view expands; setTempExpandStatus switches it on
        // unless freeze protection is on.
        mCirqueProgressView.setEnableDrag(false);
        // A tap on the ring expands whichever side view is visible, and a tap on its empty area
        // collapses both.
        mCirqueProgressView.setOnCirqueClickListener(new NATCCirqueProgressView.OnCirqueClickListener() {

            @Override
            public void onClick() {
                setTempExpandStatus();
            }

            @Override
            public void onEmptyAreaClick() {
                closeAllExpand();
            }
        });
        mCirqueProgressView.setOnCirqueProgressChangeListener(new NATCCirqueProgressView.OnCirqueProgressChangeListener() {

            @Override
            public boolean onChangeBefore() {
                return true;
            }

            @Override
            public void onChange(int start, int end, int current) {
                // Turns ring progress back into a temperature. With half points each progress step
                // is half a degree: start 16 and current 21 give 16 + 5 / 2 = 18.5. Without half
                // points progress and degrees match one to one.
                float curr = start + (current - start) / (mNATCModel.isHaveHalfPoint() ? 2f : 1f);
                if (mCacheExpandedTempView != null) {
                    // The flag is raised before the value is pushed, so if setupTempValue notifies
                    // the change listeners they return before scheduling a send and a drag does
                    // not send every step.
                    mCirqueProgressControlling = true;
                    mCacheExpandedTempView.setupTempValue(curr, true);
                }
                // Cancelling the collapse timer keeps the view expanded during a long drag;
                // onChangeEnd starts a fresh one.
                if (mExpandStatusCountDownTimer != null) {
                    mExpandStatusCountDownTimer.cancel();
                    mExpandStatusCountDownTimer = null;
                }
            }

            @Override
            public void onChangeEnd(int start, int end, int current) {
                // The final value is pushed with the flag already cleared, so if the listeners are
                // notified they schedule the debounced send this time.
                float curr = start + (current - start) / (mNATCModel.isHaveHalfPoint() ? 2f : 1f);
                if (mCacheExpandedTempView != null) {
                    mCirqueProgressControlling = false;
                    mCacheExpandedTempView.setupTempValue(curr, true, true);
                }
                resetCountDownTimer();
                // Cleared again here so the flag also drops when no view is expanded and the block
                // above was skipped.
                mCirqueProgressControlling = false;

            }
        });
        mLeftTempView.setTag(LEFT_TAG);
        // Expanding one side first collapses both, so at most one view stays expanded and
        // mCacheExpandedTempView points at it.
        mLeftTempView.setExpandStatusListener(new NATCTemperatureView.ExpandStatusListener() {

            @Override
            public void onExpand(boolean expand) {
                closeAllExpand();
                setTempExpandStatus(true, expand);
            }
        });
        mRightTempView.setTag(RIGHT_TAG);
        mRightTempView.setExpandStatusListener(new NATCTemperatureView.ExpandStatusListener() {

            @Override
            public void onExpand(boolean expand) {
                closeAllExpand();
                setTempExpandStatus(false, expand);
            }
        });
        NATCTemperatureView.TemperatureChangeListener leftTempChangeListener = new NATCTemperatureView.TemperatureChangeListener() {

            @Override
            public void onTemperatureChange(float value, boolean isExpand, boolean isTouch) {
                // Stores the edited value with true for the left side, the same mapping
                // changeTemperature uses for controlTempSet.
                mNATCModel.setTempSet(true, value);
                // The listeners act on the expanded view, not on the view that fired. So a change
                // pushed into the other side by the dead-band rule still re-checks against the
                // expanded side and moves the ring.
                if (mCacheExpandedTempView != null) {
                    float curr = mCacheExpandedTempView.getCurrentTemp();
                    String tag = (String) mCacheExpandedTempView.getTag();
                    if (mNATCModel.isDualTempZone()) {
                        if (LEFT_TAG.equals(tag)) {
                            mCirqueProgressView.setProgress(ringProgress(curr), false);
                            // keep the heat set point at least one dead band below the cool set point
                            if (mRightTempView.getVisibility() == View.VISIBLE) {
                                // Left is the cool set point here. Example: left 74, right 73,
                                // dead band 2 gives dif 1, which is below 2, so the right view is
                                // pushed down to 72.
                                float dif = curr - mRightTempView.getCurrentTemp();
                                if (dif < mNATCModel.getDeadBand()) {
                                    mRightTempView.setupTempValue(curr - mNATCModel.getDeadBand(), true);
                                }
                            }
                        } else {
                            if (mLeftTempView.getVisibility() == View.VISIBLE) {
                                // Mirror case with the right side expanded. Example: right 75,
                                // left 76, dead band 2 gives dif 1, so the left view is raised to
                                // 77.
                                float dif = mLeftTempView.getCurrentTemp() - curr;
                                if (dif < mNATCModel.getDeadBand()) {
                                    mLeftTempView.setupTempValue(curr + mNATCModel.getDeadBand(), true);
                                }
                            }
                        }
                    } else {
                        // With one zone there is no partner to keep apart, so the ring just
                        // follows the expanded value.
                        mCirqueProgressView.setProgress(ringProgress(curr), false);
                    }
                }
                // While the ring is being dragged, the send is left to the drag-end path.
                if (mCirqueProgressControlling) return;
                // Debounce: the pending message is removed and a new one is posted 200 ms later,
                // so a burst of plus or minus taps sends only the last value through
                // changeTemperature.
                getHandler().removeMessages(MSG_TEMPERATURE_CHANGE);
                getHandler().sendEmptyMessageDelayed(MSG_TEMPERATURE_CHANGE, 200);
            }
        };
        NATCTemperatureView.TemperatureChangeListener rightTempChangeListener = new NATCTemperatureView.TemperatureChangeListener() {

            @Override
            public void onTemperatureChange(float value, boolean isExpand, boolean isTouch) {
                // Same flow as the left listener, with false for the right side. Here the ring
                // follows the expanded view only when it is the right one.
                mNATCModel.setTempSet(false, value);
                if (mCacheExpandedTempView != null) {
                    float curr = mCacheExpandedTempView.getCurrentTemp();
                    String tag = (String) mCacheExpandedTempView.getTag();
                    if (mNATCModel.isDualTempZone()) {
                        if (LEFT_TAG.equals(tag)) {
                            if (mRightTempView.getVisibility() == View.VISIBLE) {
                                float dif = curr - mRightTempView.getCurrentTemp();
                                if (dif < mNATCModel.getDeadBand()) {
                                    mRightTempView.setupTempValue(curr - mNATCModel.getDeadBand(), true);
                                }
                            }
                        } else {
                            mCirqueProgressView.setProgress(ringProgress(curr), false);
                            if (mLeftTempView.getVisibility() == View.VISIBLE) {
                                float dif = mLeftTempView.getCurrentTemp() - curr;
                                if (dif < mNATCModel.getDeadBand()) {
                                    mLeftTempView.setupTempValue(curr + mNATCModel.getDeadBand(), true);
                                }
                            }
                        }
                    } else {
                        mCirqueProgressView.setProgress(ringProgress(curr), false);
                    }
                }
                if (mCirqueProgressControlling) return;
                getHandler().removeMessages(MSG_TEMPERATURE_CHANGE);
                getHandler().sendEmptyMessageDelayed(MSG_TEMPERATURE_CHANGE, 200);
            }
        };
        // Each plus or minus tap restarts the five-second collapse timer, so a view stays open
        // while the user keeps stepping.
        NATCTemperatureView.AddAndReduceClickListener addAndReduceClickListener = new NATCTemperatureView.AddAndReduceClickListener() {
            @Override
            public void onClicked() {
                resetCountDownTimer();
            }
        };
        mLeftTempView.setTemperatureChangeListener(leftTempChangeListener);
        mRightTempView.setTemperatureChangeListener(rightTempChangeListener);
        mLeftTempView.setAddAndReduceClickListener(addAndReduceClickListener);
        mRightTempView.setAddAndReduceClickListener(addAndReduceClickListener);

        // Only the right view gets this callback. It clears freeze protection in the model and
        // sends controlEightHeat with false and the chosen temperature.
        mRightTempView.setSpecial8HeatModeClickListener(new NATCTemperatureView.Special8HeatModeClickListener() {
            @Override
            public void onQuick8HeatMode(float temp) {
                mNATCModel.setFreezeProtectionEnable(false);
                mNATCModel.controlEightHeat(false, temp);
            }
        });

        mModeLabelTxt = findViewById(R.id.modeText);
        mModeTxt = findViewById(R.id.mode);
        mModeImg = findViewById(R.id.modeIcon);
        mAuxIconImg = findViewById(R.id.auxIcon);
        mQuickChangeStatusTxt = findViewById(R.id.quickChangeStatus);
        mDehumiDivider = findViewById(R.id.dehumiDivider);
        mDehumiStatusTxt = findViewById(R.id.dehumiStatus);
        mFanDivider = findViewById(R.id.fanDivider);
        mFanStatusTxt = findViewById(R.id.fanStatus);
        mFanLabelTxt = findViewById(R.id.fanLabel);
        mNotificationLayout = findViewById(R.id.notificationLayout);
        mNotificationTxt = findViewById(R.id.tipTxt);
        mNotificationImg = findViewById(R.id.tipIcon);
        mNotificationDivider = findViewById(R.id.tipDivider);
        // Gives the notification strip a one-pixel grey outline with radius 23.
        new ViewShapeUtil.Builder(this)
                .setStrokeColor(ResourseUtils.getColor(this, R.color.grey_color_FF979797), 1)
                .setRadius(23)
                .show(mNotificationLayout);
        // Without a model, loadData has already called finish; stopping here also leaves the
        // status listener unregistered.
        if (mNATCModel == null) return;

        // The dehumidification entry is hidden for the 24V protocol or when the model asks to hide
        // it; the fan entry shows only when fan mode is enabled.
        findViewById(R.id.dehumidificationLayout).setVisibility(mNATCModel.is24VProtocol() || mNATCModel.isHideDryModeEnter() ? View.GONE : View.VISIBLE);
        findViewById(R.id.fanLayout).setVisibility(mNATCModel.isEnableFanMode() ? View.VISIBLE : View.GONE);

        mDehumiLabelTxt = findViewById(R.id.dehumiLabel);
        mDehumiTipTxt = findViewById(R.id.dehumiTip);
        mDehumiImg = findViewById(R.id.dehumiIcon);
        // The same isEnableCoolHumidityFunction flag also picks the screen that onClick opens and
        // the status rules in updateDehumiStatus, so the label, target and status stay consistent.
        if (mNATCModel.isEnableCoolHumidityFunction()) {
            mDehumiLabelTxt.setText(getString(R.string.Dehumidification));
            mDehumiTipTxt.setText(getString(R.string.natc_dehumidification_description));
            mDehumiImg.setImageResource(R.drawable.natc_icon_dehumidification_2);
        } else {
            mDehumiLabelTxt.setText(getString(R.string.Dry_Mode));
            mDehumiTipTxt.setText(getString(R.string.Dehumidify_your_space_for_a_set_period_of_time));
            mDehumiImg.setImageResource(R.drawable.natc_icon_dehumidification);
        }
        if (mDevice != null) {
            // Registered last, after every view is bound, because onStatusChange can call refresh,
            // which touches those views.
            mDevice.addStatusChangeListener(this);
        }
    }

    /**
     * Runs from the debounced handler message and sends the expanded view's current value, with
     * true for the left tag. If no view was ever expanded nothing is sent. syncData then writes
     * the model back into the device and refreshes.
     */
    private void changeTemperature() {
        if (mCacheExpandedTempView != null) {
            float curr = mCacheExpandedTempView.getCurrentTemp();
            String tag = (String) mCacheExpandedTempView.getTag();
            mNATCModel.controlTempSet(LEFT_TAG.equals(tag), curr);
            syncData();
        }
    }

    /**
     * Handler messages other than MSG_TEMPERATURE_CHANGE are left to the base class.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == MSG_TEMPERATURE_CHANGE) {
            changeTemperature();
        }
    }

    /**
     * A new NATCModel replaces the held reference even when no redraw follows; the screen
     * refreshes only when isNeedUpdateUI is true. Other DeviceBean types and null are ignored.
     */
    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        if (deviceBean != null && deviceBean instanceof NATCModel) {
            mNATCModel = (NATCModel) deviceBean;
            if (mNATCModel != null && mNATCModel.isNeedUpdateUI()) {
                refresh();
            }
        }
    }


    /**
     * Finishes when loadData found nothing, yet still clears the flags and calls refresh, which
     * returns at its null check. Clearing the five notification flags lets those notes show again
     * after the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDevice == null || mNATCModel == null) {
            finish();
        }

        mHasCloseErrorNotificationOnce = false;
        mHasCloseDehumiNotificationOnce = false;
        mHasCloseVacationNotificationOnce = false;
        mHasCloseScheduleNotificationOnce = false;
        mHasCloseFanNotificationOnce = false;
        refresh();
    }

    /**
     * Rectangles come from getLocationOnScreen and are compared in dispatchTouchEvent with the
     * event's getX and getY.
     */
    private void updateTempViewRect() {
        // This guard returns only when all three views are null; dispatchTouchEvent already checks
        // each of them before calling in.
        if (mCirqueProgressView == null && mLeftTempView == null && mRightTempView == null) return;
        mLeftTempViewRect = new Rect();
        mRightTempViewRect = new Rect();
        mCirqueProgressViewRect = new Rect();

        int[] location = new int[2];
        mLeftTempView.getLocationOnScreen(location);
        mLeftTempViewRect = new Rect(location[0], location[1], location[0] + mLeftTempView.getWidth(), location[1] + mLeftTempView.getHeight());
        mRightTempView.getLocationOnScreen(location);
        mRightTempViewRect = new Rect(location[0], location[1], location[0] + mRightTempView.getWidth(), location[1] + mRightTempView.getHeight());
        // the cirque touch area is enlarged a little beyond the view bounds
        mCirqueProgressView.getLocationOnScreen(location);
        // Margins: 5 dp to the left and right, 20 dp above and 10 dp below the ring.
        mCirqueProgressViewRect = new Rect(location[0] - (int) UnitHelper.dp2px(this, 5), location[1] - (int) UnitHelper.dp2px(this, 20), location[0] + mCirqueProgressView.getWidth() + (int) UnitHelper.dp2px(this, 5), location[1] + mCirqueProgressView.getHeight() + (int) UnitHelper.dp2px(this, 10));

    }

    /**
     * Only ACTION_DOWN is inspected. The event is always passed on to super, so a tap on another
     * control both collapses the temperature views and reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int act = ev.getAction();
        if (act == MotionEvent.ACTION_DOWN) {
            if (mCirqueProgressView == null || mLeftTempView == null || mRightTempView == null)
                return super.dispatchTouchEvent(ev);
            float touchX = ev.getX();
            float touchY = ev.getY();
            updateTempViewRect();
            L.d(TAG, "dispatchTouchEvent mCirqueProgressViewRect: " + mCirqueProgressViewRect.toString());
            L.d(TAG, "dispatchTouchEvent mLeftTempViewRect: " + mLeftTempViewRect.toString());
            L.d(TAG, "dispatchTouchEvent mRightTempViewRect: " + mRightTempViewRect.toString());

            boolean isInCirqueView = (mCirqueProgressViewRect.contains((int) touchX, (int) touchY)),
                    isInLeftTempView = (mLeftTempViewRect.contains((int) touchX, (int) touchY)),
                    isInRightTempView = (mRightTempViewRect.contains((int) touchX, (int) touchY));
            L.d(TAG, "dispatchTouchEvent isInCirqueView:" + isInCirqueView);
            L.d(TAG, "dispatchTouchEvent isInLeftTempView:" + isInLeftTempView);
            L.d(TAG, "dispatchTouchEvent isInRightTempView:" + isInRightTempView);
            // a touch outside the temperature controls collapses them
            if (!isInCirqueView && !isInLeftTempView && !isInRightTempView) {
                closeAllExpand();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A ring tap expands the left view when it is visible, otherwise the right one; when power is
     * off both are hidden and nothing expands.
     */
    private void setTempExpandStatus() {
        if (mLeftTempView == null || mRightTempView == null || mCirqueProgressView == null)
            return;
        if (mLeftTempView.getVisibility() == View.VISIBLE) {
            setTempExpandStatus(true, true);
        } else if (mRightTempView.getVisibility() == View.VISIBLE) {
            setTempExpandStatus(false, true);
        }
    }

    /**
     * Collapses both sides and stops ring dragging; mCacheExpandedTempView is left pointing at the
     * last expanded view.
     */
    private void closeAllExpand() {
        if (mLeftTempView == null || mRightTempView == null || mCirqueProgressView == null)
            return;
        mLeftTempView.setEnableExpand(false, false);
        mRightTempView.setEnableExpand(false, false);
        mCirqueProgressView.setEnableDrag(false);
    }

    /**
     * Written by the ring's drag callbacks and read by both temperature change listeners to hold
     * back the debounced send during a drag.
     */
    private volatile boolean mCirqueProgressControlling = false;

    /**
     * With enableExpand false only dragging is switched off. With true it caches the chosen view,
     * sets the thumb colour in auto mode, expands the view, sizes the ring to that view's range,
     * places the thumb and restarts the collapse timer.
     */
    private void setTempExpandStatus(boolean isLeft, boolean enableExpand) {
        if (mCirqueProgressView == null) return;
        //在防冻模式下，不能拖动圆盘调节温度
        if (mNATCModel.isFreezeProtectionEnable()) {
            mCirqueProgressView.setEnableDrag(false);
        } else {
            mCirqueProgressView.setEnableDrag(enableExpand);
        }
        if (enableExpand) {
            if (isLeft) {
                mCacheExpandedTempView = mLeftTempView;
            } else {
                mCacheExpandedTempView = mRightTempView;
            }
            if (mCacheExpandedTempView != null && mNATCModel != null) {

                // auto mode
                if (mNATCModel.getModeIndex() == 1) {
                    if (mNATCModel.isDualTempZone()) {
                        if (isLeft) {
                            mCirqueProgressView.setDragThumbColor(0);
                        } else {
                            mCirqueProgressView.setDragThumbColor(1);
                        }
                    } else {
                        mCirqueProgressView.setDragThumbColor(2);

                    }
                }


                mCacheExpandedTempView.setEnableExpand(true, false);
                // Range in progress steps. With half points the span doubles: min 50 and max 90
                // give 50 to 50 + 40 × 2 = 130, so each step is half a degree; without half points
                // the range is 50 to 90.
                mCirqueProgressView.setProgressRange(mCacheExpandedTempView.getMinTemp(), mCacheExpandedTempView.getMinTemp() + (mCacheExpandedTempView.getMaxTemp() - mCacheExpandedTempView.getMinTemp()) * (mNATCModel.isHaveHalfPoint() ? 2 : 1));
                mCirqueProgressView.setProgress(ringProgress(mCacheExpandedTempView.getCurrentTemp()), false);
                mCirqueProgressView.resetLastQuadrant();
                resetCountDownTimer();
            }

        }
    }

    /**
     * The cirque's progress for a set temperature of the expanded view. With half points it is the
     * inverse of the conversion in onChange: current 72.5 with min 60 gives 60 + round(12.5 * 2) =
     * 85, and onChange maps 85 back to 60 + 25 / 2 = 72.5. Both sides must change together or the
     * thumb and the shown value drift apart.
     */
    private int ringProgress(float temp) {
        // Reads mCacheExpandedTempView, so it must only be called once that field is set; every
        // caller in this class checks it first.
        if (mNATCModel.isHaveHalfPoint()) {
            return mCacheExpandedTempView.getMinTemp() + Math.round((temp - mCacheExpandedTempView.getMinTemp()) * 2f);
        }
        return NATCModel.getSetTempInt(temp);
    }

    /**
     * Replaces any running timer with a new 5000 ms one. Ticks every 1000 ms are ignored, and only
     * onFinish collapses the views.
     */
    private void resetCountDownTimer() {
        if (mExpandStatusCountDownTimer != null) {
            mExpandStatusCountDownTimer.cancel();
        }
        mExpandStatusCountDownTimer = null;
        mExpandStatusCountDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeAllExpand();
            }
        };
        mExpandStatusCountDownTimer.start();
    }

    /**
     * Redraws every area from the current model in a fixed order, then opens the refrigerant
     * dialog when it has not been closed before and either the temperature-limit tag is false or
     * the leakage alarm is on.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (mNATCModel == null) return;
        L.d(TAG, mNATCModel.toString());
        updateTempViewGroup();
        updateDehumiStatus();
        updateFanStatus();
        updateNotificationStatus();
        updateQuickChangeStatus();

        if (!mHasCloseRefrigerantErrorDialogOnce && (!mNATCModel.isTempLimitFunctionTag() || mNATCModel.isRefrigerantLeakageAlarmStatus())) {
            //已经显示了，就不再重复显示
            if (mRefrigerantErrorDialog != null && mRefrigerantErrorDialog.isShowing()) {
                return;
            }
            // The button listener only sets the flag; from then on refresh never opens this dialog
            // again for this activity.
            mRefrigerantErrorDialog = NATCDialogUtil.showRefrigerantErrorDialog(mNATCModel.getErrorCode(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mHasCloseRefrigerantErrorDialogOnce = true;
                }
            });
        }

    }

    /**
     * Picks which side views are visible and with which set point and limits, styles the mode row
     * and ring by mode, and applies power-off, humidity and ring-alpha rules.
     */
    private void updateTempViewGroup() {
        boolean needUpdateUnit = mLastUnitIsCelsiusUnit != mNATCModel.isCelsiusUnit();
        // Special 8 heat display is cleared unless freeze protection is on; the heat branch below
        // sets it again when it is.
        if (!mNATCModel.isFreezeProtectionEnable()) {
            mRightTempView.setIsSpecial8HeatMode(false);
        }
        boolean visibleLeft = false, visibleRight = false;
        // Dual zone: heat and emergency heat show the right view with heat limits, cool and dry
        // show the left view with cool limits, and auto shows both with auto limits. Fan mode
        // matches no case, so neither view shows.
        if (mNATCModel.isDualTempZone()) {
            switch (mNATCModel.getModeIndex()) {
                case 4:
                case 6:
                    visibleRight = true;
                    mRightTempView.setModeIndex(1);
                    mRightTempView.setupData(mNATCModel.getHeatTempSet(), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), mNATCModel.getHeatMin(), mNATCModel.getHeatMax(), needUpdateUnit);
                    break;
                case 2:
                case 3://dry 复用cool ptc
                    visibleLeft = true;
                    mLeftTempView.setModeIndex(2);
                    mLeftTempView.setupData(mNATCModel.getCoolTempSet(), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), mNATCModel.getCoolMin(), mNATCModel.getCoolMax(), needUpdateUnit);
                    break;
                case 1:
                    visibleLeft = true;
                    visibleRight = true;
                    mLeftTempView.setModeIndex(2);
                    mRightTempView.setModeIndex(1);
                    mLeftTempView.setupData(mNATCModel.getCoolTempSet(), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), mNATCModel.getAutoCoolMin(), mNATCModel.getAutoCoolMax(), needUpdateUnit);
                    mRightTempView.setupData(mNATCModel.getHeatTempSet(), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), mNATCModel.getAutoHeatMin(), mNATCModel.getAutoHeatMax(), needUpdateUnit);
                    break;

            }
        } else {
            // Single zone: auto shows only the left view, with mode index 0 and the auto minimum
            // and maximum.
            switch (mNATCModel.getModeIndex()) {
                case 4:
                case 6:
                    visibleRight = true;
                    mRightTempView.setModeIndex(1);
                    mRightTempView.setupData(mNATCModel.getHeatTempSet(), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), mNATCModel.getHeatMin(), mNATCModel.getHeatMax(), needUpdateUnit);
                    break;
                case 2:
                case 3://dry 复用cool ptc
                    visibleLeft = true;
                    mLeftTempView.setModeIndex(2);
                    mLeftTempView.setupData(mNATCModel.getHeatTempSet(), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), mNATCModel.getCoolMin(), mNATCModel.getCoolMax(), needUpdateUnit);
                    break;
                case 1:
                    visibleLeft = true;
                    mLeftTempView.setModeIndex(0);
                    mLeftTempView.setupData(mNATCModel.getHeatTempSet(), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), mNATCModel.getAutoMin(), mNATCModel.getAutoMax(), needUpdateUnit);
                    break;

            }
        }
        // Resets the mode label colours, the mask and the aux icon before the switch below, so a
        // previous mode's styling does not carry over.
        mModeLabelTxt.setTextColor(ResourseUtils.getColor(this, R.color.black));
        mModeTxt.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        mModeMask.hideMask();
        mAuxIconImg.setVisibility(View.GONE);
        switch (mNATCModel.getModeIndex()) {
            case 1:
                mCirqueProgressView.setCirqueColor(2);
                mModeTxt.setText(getString(R.string.auto_));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_auto);
                // 24V: the ring colour follows the actual running mode: 4 gives index 1, with the
                // aux label and icon when PTC is on; 2 gives index 0; anything else gives index 2.
                if (mNATCModel.is24VProtocol()) {
                    switch (mNATCModel.getActualRunningModeIndex()) {
                        case 4:
                            mCirqueProgressView.setCirqueColor(1);
                            if (mNATCModel.isPtcStatusOn()) {
                                mModeTxt.setText(String.format("%s+%s", getString(R.string.auto_), getString(R.string.Aux)));
                                mModeImg.setImageResource(R.drawable.natc_icon_mode_heat_aux);
                            }
                            break;
                        case 2:
                            mCirqueProgressView.setCirqueColor(0);
                            break;
                        default:
                            mCirqueProgressView.setCirqueColor(2);
                            break;
                    }
                } else {
                    // Without heat mode, a running compressor gives colour 0. Otherwise the heat
                    // set point is compared with the sensed temperature: heat 70 against sensed 68
                    // gives colour 1, with the aux label when PTC is on, while 68 against 70 gives
                    // colour 2.
                    if (!mNATCModel.isEnableHeatMode()) {

                        if (mNATCModel.getCompressorRunStatus()) {
                            mCirqueProgressView.setCirqueColor(0);
                        } else {
                            if (mNATCModel.getHeatTempSet() > mNATCModel.getTempBySense()) {
                                mCirqueProgressView.setCirqueColor(1);
                                if (mNATCModel.isPtcStatusOn()) {
                                    mModeTxt.setText(String.format("%s+%s", getString(R.string.auto_), getString(R.string.Aux)));
                                    mModeImg.setImageResource(R.drawable.natc_icon_mode_heat_aux);
                                }
                            } else {
                                mCirqueProgressView.setCirqueColor(2);
                            }
                        }
                    } else {

                        // With heat mode enabled and the compressor stopped, no branch runs, so
                        // the colour 2 set at the start of the auto case stays.
                        if (mNATCModel.getCompressorRunStatus()) {
                            switch (mNATCModel.getActualRunningModeIndex()) {
                                case 2:
                                    mCirqueProgressView.setCirqueColor(0);
                                    break;
                                case 4:
                                    mCirqueProgressView.setCirqueColor(1);
                                    if (mNATCModel.isPtcStatusOn()) {
                                        mModeTxt.setText(String.format("%s+%s", getString(R.string.auto_), getString(R.string.Aux)));
                                        mModeImg.setImageResource(R.drawable.natc_icon_mode_heat_aux);
                                    }
                                    break;
                                default:
                                    mCirqueProgressView.setCirqueColor(2);
                                    break;
                            }
                        }
                    }
                }
                break;
            case 3:
            case 2:
                mCirqueProgressView.setCirqueColor(0);
                mCirqueProgressView.setDragThumbColor(0);
                mModeTxt.setText(getString(R.string.cool_));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_cool);
                break;
            case 4:
                mCirqueProgressView.setCirqueColor(1);
                mCirqueProgressView.setDragThumbColor(1);
                mModeTxt.setText(getString(R.string.heat_));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_heat);
                if (mNATCModel.isPtcStatusOn()) {
                    mModeTxt.setText(String.format("%s+%s", getString(R.string.heat_), getString(R.string.Aux)));
                    mModeImg.setImageResource(R.drawable.natc_icon_mode_heat_aux);
                }
                if (mNATCModel.isFreezeProtectionEnable()) {
                    mRightTempView.setIsSpecial8HeatMode(true);
                }
                break;
            case 6:
                mCirqueProgressView.setCirqueColor(1);
                mCirqueProgressView.setDragThumbColor(1);
                mModeTxt.setText(getString(R.string.Emergency_Heat));
                if (mNATCModel.getEmergencyHeatIconType() == 0) {
                    mModeImg.setImageResource(R.drawable.natc_icon_mode_emergency_heat);
                } else {
                    mModeImg.setImageResource(R.drawable.natc_icon_mode_emergency_gas_heat);
                }
                break;
            case 5:
                mCirqueProgressView.setCirqueColor(4);
                mModeTxt.setText(getString(R.string.fan_));
                mModeImg.setImageResource(R.drawable.natc_icon_mode_fan);
                break;
        }
        // Power off overrides everything above: both views hidden, dragging off, ring colour 3,
        // and the off text and icon.
        if (!mNATCModel.getPower()) {
            visibleLeft = visibleRight = false;
            mModeMask.hideMask();
            mCirqueProgressView.setEnableDrag(false);
            mCirqueProgressView.setCirqueColor(3);
            mModeTxt.setText(getString(R.string.natc_off));
            mModeImg.setImageResource(R.drawable.natc_icon_mode_power_off);
            mModeLabelTxt.setTextColor(ResourseUtils.getColor(this, R.color.black));
            mModeTxt.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        }
        if (visibleLeft) {
            mLeftTempView.setVisibility(View.VISIBLE);
        } else {
            mLeftTempView.setVisibility(View.GONE);
        }
        if (visibleRight) {
            mRightTempView.setVisibility(View.VISIBLE);
        } else {
            mRightTempView.setVisibility(View.GONE);
        }
        // Humidity text in priority order: sensor error shows "--"; hidden humidity outside 24V
        // shows a blank space; 255 shows "--"; anything else shows the value with a percent sign,
        // so 45 becomes "45%".
        if (mNATCModel.isHumiditySensorError()) {
            mCirqueProgressView.setHumidityText("--");
        } else {
            if (mNATCModel.isHideHumidity() && !mNATCModel.is24VProtocol()) {
                mCirqueProgressView.setHumidityText(" ");
            } else {
                if (mNATCModel.getHumidityInZone() == 255) {
                    mCirqueProgressView.setHumidityText("--");
                } else {
                    mCirqueProgressView.setHumidityText(mNATCModel.getHumidityInZone() + "%");
                }
            }
        }

        mCirqueProgressView.setTemperature(mNATCModel.getTempBySense());
        // In cool, dry, heat and emergency heat modes the ring alpha is on only while the indoor
        // fan is stopped; other modes never use it.
        switch (mNATCModel.getModeIndex()) {
            case 2:
            case 3:
            case 4:
            case 6:
                if (mNATCModel.getIndoorFanRunStatus()) {
                    mCirqueProgressView.setEnableCirqueAlpha(false);
                } else {
                    mCirqueProgressView.setEnableCirqueAlpha(true);
                }
                break;
            default:
                mCirqueProgressView.setEnableCirqueAlpha(false);
                break;
        }
        mCirqueProgressView.invalidate();
    }

    /**
     * With the cool-humidity function, powered dry mode shows the dry text and any other state
     * shows that function's own on or off. Without it the status is on only in dry mode with power
     * on.
     */
    private void updateDehumiStatus() {
        if (mNATCModel.isEnableCoolHumidityFunction()) {
            if ((mNATCModel.getModeIndex() == 3) && mNATCModel.getPower()) {
                mDehumiStatusTxt.setText(getString(R.string.dry_));
            } else if (mNATCModel.isCoolHumidityFunctionEnable()) {
                mDehumiStatusTxt.setText(getString(R.string.natc_on));
            } else {
                mDehumiStatusTxt.setText(getString(R.string.natc_off));
            }
        } else {
            if (mNATCModel.getModeIndex() == 3) {
                if (mNATCModel.getPower()) {
                    mDehumiStatusTxt.setText(getString(R.string.natc_on));
                } else {
                    mDehumiStatusTxt.setText(getString(R.string.natc_off));
                }
            } else {
                mDehumiStatusTxt.setText(getString(R.string.natc_off));
            }
        }
    }

    /**
     * Divider and status text are hidden on every refresh; the Constant On or Off text is still
     * set from isAutoOffEnable.
     */
    private void updateFanStatus() {
        mFanDivider.setVisibility(View.GONE);
        mFanStatusTxt.setVisibility(View.GONE);
        if (mNATCModel.isAutoOffEnable()) {
            mFanStatusTxt.setText(getString(R.string.Constant_Off));
        } else {
            mFanStatusTxt.setText(getString(R.string.Constant_On));
        }
    }

    /**
     * No presets or power off shows Not Selected with no icon. Otherwise the scene marks the
     * presets, and the first selected one sets the text and icon: scene 2 selects id "1", giving
     * "Away".
     */
    private void updateQuickChangeStatus() {
        List<PresetBean> presets = mNATCModel.getPresetListData();
        if (presets == null || presets.isEmpty() || !mNATCModel.getPower()) {
            mQuickChangeStatusTxt.setText(getString(R.string.Not_Selected));
            mQuickChangeStatusTxt.setCompoundDrawables(null, null, null, null);
            return;
        }
        presets = generateSelectedPresetList(presets);
        for (PresetBean preset : presets) {
            if (preset.isSelected()) {
                // parseInt throws on a non-numeric id; the event handler for quick-change updates
                // catches and logs that.
                int id = Integer.parseInt(preset.getId());
                String text = "";
                int iconResource = 0;
                switch (id) {
                    case 0:
                        iconResource = R.drawable.natc_icon_home;
                        text = "Home";
                        break;
                    case 1:
                        iconResource = R.drawable.natc_icon_away;
                        text = "Away";
                        break;
                    case 2:
                        iconResource = R.drawable.natc_icon_sleep;
                        text = "Sleep";
                        break;
                }
                // An id outside 0 to 2 leaves the text empty, so the label stays as it was, and
                // the method still returns at the first selected preset.
                if (!TextUtils.isEmpty(text)) {
                    mQuickChangeStatusTxt.setText(text);
                    mQuickChangeStatusTxt.setCompoundDrawables(generateQuickChangeDrawable(iconResource), null, null, null);
                }
                return;
            }
        }
        mQuickChangeStatusTxt.setText(getString(R.string.Not_Selected));
        mQuickChangeStatusTxt.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Changes the selection flags of the given list in place and returns the same list. Scene 1, 2
     * or 3 selects every preset with id 0, 1 or 2; any other scene selects none.
     */
    private List<PresetBean> generateSelectedPresetList(List<PresetBean> list) {
        for (PresetBean item : list) {
            item.setSelected(false);
        }
        // quick change scene 1, 2, 3 map to preset ids 0, 1, 2
        for (PresetBean item : list) {
            if (mNATCModel.getQuickChangeSceneSet() == 1 && Integer.parseInt(item.getId()) == 0) {
                item.setSelected(true);
            } else if (mNATCModel.getQuickChangeSceneSet() == 2 && Integer.parseInt(item.getId()) == 1) {
                item.setSelected(true);
            } else if (mNATCModel.getQuickChangeSceneSet() == 3 && Integer.parseInt(item.getId()) == 2) {
                item.setSelected(true);
            }
        }
        return list;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the icon is given a 20 dp
     * square before use.
     */
    private Drawable generateQuickChangeDrawable(int resId) {
        Drawable drawable = ContextUtil.getApplicationContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 20f), (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 20f));
        return drawable;
    }


    /**
     * Shows at most one note, in priority order: OTA, fault, dry-mode days, vacation, schedule,
     * fan. Tapping a note sets its flag and reruns this method, so the next pending kind moves up.
     */
    private void updateNotificationStatus() {
        if (mNATCModel.isOTAProcessing()) {
            if (mHasSetupOTANotification) return;
            mNotificationTxt.setText(getString(R.string.natc_ota_tip));
            mNotificationTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mNotificationTxt.setMaxLines(1);
            mNotificationTxt.setSingleLine(true);
            mNotificationTxt.setSelected(true);
            mNotificationImg.setImageDrawable(null);
            updateNotificationVisible(true);
            mHasSetupOTANotification = true;

            return;
        }
        // When all five kinds have been tapped the strip hides, unless OTA is running, which was
        // handled above.
        if (mHasCloseErrorNotificationOnce && mHasCloseDehumiNotificationOnce && mHasCloseVacationNotificationOnce && mHasCloseScheduleNotificationOnce && mHasCloseFanNotificationOnce) {

            updateNotificationVisible(false);
            return;
        }
        // Leaving the OTA state restores the two-line ellipsized layout that the marquee setup
        // replaced.
        mHasSetupOTANotification = false;
        mNotificationTxt.setEllipsize(TextUtils.TruncateAt.END);
        mNotificationTxt.setMaxLines(2);
        mNotificationTxt.setSingleLine(false);


        if (!mHasCloseErrorNotificationOnce && !TextUtils.isEmpty(mNATCModel.getErrorMsg())) {
            mNotificationTxt.setText(getString(R.string.fault_tip));
            mNotificationImg.setImageResource(R.drawable.natc_icon_go);
            // Tapping the fault note marks it as handled, shows the next note and opens the check
            // screen, flagging the 24V protocol through an extra.
            mNotificationLayout.setOnClickListener((v) -> {
                mHasCloseErrorNotificationOnce = true;
                updateNotificationStatus();
                Intent intent = new Intent(this, ICheckActivity.class);
                if (mNATCModel.is24VProtocol()) {
                    intent.putExtra("KEY_PAGE_COME_FROM_NATC_IS_24V", true);
                }
                navigate(intent);
            });
            updateNotificationVisible(true);
            return;
        }

        // The dry-mode note only appears in powered dry mode and only when the model produces
        // non-empty text.
        if (!mHasCloseDehumiNotificationOnce && (mNATCModel.getModeIndex() == 3) && mNATCModel.getPower()) {
            String dryDayText = mNATCModel.generateDehumiNotification(this);
            if (!TextUtils.isEmpty(dryDayText)) {
                mNotificationTxt.setText(dryDayText);
                mNotificationImg.setImageResource(R.drawable.natc_icon_go);
                mNotificationLayout.setOnClickListener((v) -> {
                    mHasCloseDehumiNotificationOnce = true;
                    updateNotificationStatus();
                    navigate(NATCDehumidificationActivity.class);
                });
                updateNotificationVisible(true);
                return;
            }
        }
        if (!mHasCloseVacationNotificationOnce && mNATCModel.isNeedShowVacationTip()) {
            String text = mNATCModel.generateVacationNotification();
            if (!TextUtils.isEmpty(text)) {
                mNotificationTxt.setText(text);
                // Vacation and schedule notes show a close icon; tapping only dismisses them until
                // the next resume.
                mNotificationImg.setImageResource(R.drawable.natc_icon_close);
                mNotificationLayout.setOnClickListener((v) -> {
                    mHasCloseVacationNotificationOnce = true;
                    updateNotificationStatus();
                });
                updateNotificationVisible(true);
                return;
            }
        }
        if (!mHasCloseScheduleNotificationOnce && mNATCModel.isNeedShowScheduleTip()) {
            String text = mNATCModel.generateScheduleNotification(this);
            if (!TextUtils.isEmpty(text)) {
                mNotificationTxt.setText(text);
                mNotificationImg.setImageResource(R.drawable.natc_icon_close);
                mNotificationLayout.setOnClickListener((v) -> {
                    mHasCloseScheduleNotificationOnce = true;
                    updateNotificationStatus();
                });
                updateNotificationVisible(true);
                return;
            }
        }
        if (!mHasCloseFanNotificationOnce && (mNATCModel.getModeIndex() == 5) && mNATCModel.getPower()) {
            String text = mNATCModel.generateFanNotification(this);
            if (!TextUtils.isEmpty(text)) {
                mNotificationTxt.setText(text);
                // Restores the icon and divider, because an earlier 24V or A-coil pass may have
                // swapped them.
                mNotificationImg.setVisibility(View.VISIBLE);
                mNotificationDivider.setVisibility(View.GONE);
                mNotificationImg.setImageResource(R.drawable.natc_icon_go);
                mNotificationLayout.setOnClickListener((v) -> {
                    mHasCloseFanNotificationOnce = true;
                    updateNotificationStatus();
                    navigate(NATCFanActivity.class);
                });
                // For 24V or when isAcoilMode is true, the icon is hidden, the divider shown and
                // the tap listener removed, so the fan note is read-only.
                if (mNATCModel.is24VProtocol() || mNATCModel.isAcoilMode()) {
                    mNotificationImg.setVisibility(View.GONE);
                    mNotificationDivider.setVisibility(View.VISIBLE);
                    mNotificationLayout.setOnClickListener(null);
                }
                updateNotificationVisible(true);
                return;
            }
        }

        updateNotificationVisible(false);
    }

    /**
     * Text is 14 sp, reduced to 12 sp when the current layout reports more than one line.
     */
    private void updateNotificationVisible(boolean isVisible) {
        if (isVisible) {
            mNotificationLayout.setVisibility(View.VISIBLE);
            mNotificationTxt.setTextSize(14);
            if (mNotificationTxt.getLineCount() > 1) {
                mNotificationTxt.setTextSize(12);
            }
        } else {
            mNotificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps: more icon to the menu, mode and quick-change frames to their bottom dialogs,
     * and the tiles to their screens.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_top_right_icon) {
            navigate(NATCMenuActivity.class);
        } else if (id == R.id.modeMaskFrameLayout) {
            showModeDialog();
        } else if (id == R.id.quickChangeMaskFrameLayout) {
            showQuickChangeDialog();
        } else if (id == R.id.scheduleLayout) {
            navigate(NATCScheduleListActivity.class);
        } else if (id == R.id.fanLayout) {
            // With the temperature-limit tag, the fan screen is refused in two cases: non-24V in
            // fan or emergency heat mode with the fan center hidden, and 24V in fan mode.
            // Otherwise it opens.
            if (mNATCModel.isTempLimitFunctionTag()) {
                //通风不可选
                if (!mNATCModel.is24VProtocol() && (mNATCModel.getModeIndex() == 5 || mNATCModel.getModeIndex() == 6) && mNATCModel.isHideFanCenter()) {
                    ToastUtil.show(this, ResourseUtils.getString(this, R.string.Current_mode_is_unavailable));
                    return;
                }
                //24v不可见
                if (mNATCModel.is24VProtocol() && mNATCModel.getModeIndex() == 5) {
                    ToastUtil.show(this, ResourseUtils.getString(this, R.string.Current_mode_is_unavailable));
                    return;
                }


                navigate(NATCFanActivity.class);

            } else {
                navigate(NATCFanActivity.class);
            }
        } else if (id == R.id.presetsLayout) {
            // Opened with FROM_WHERE set to FROM_HOME; the quick-change setup dialog passes the
            // same extra.
            Intent intent = new Intent(this, NATCComfortPresetsListActivity.class);
            intent.putExtra("FROM_WHERE", "FROM_HOME");
            startActivity(intent);
        } else if (id == R.id.vacationLayout) {
            navigate(NATCVacationListActivity.class);
        } else if (id == R.id.dehumidificationLayout) {
            if (mNATCModel.isEnableCoolHumidityFunction()) {
                navigate(NATCDehumSettingActivity.class);
            } else {
                navigate(NATCDehumidificationActivity.class);
            }
        }
    }

    /**
     * Writes the locally changed model back into the device, then redraws this screen from it.
     */
    private void syncData() {
        if (mDevice != null && mNATCModel != null) {
            mDevice.setStatus(mNATCModel, true);
            refresh();
        }
    }

    /**
     * The dialog is built once, so its options come from the model's capabilities when it first
     * opens. Each open sets the selection to the current mode, or 7 when power is off.
     */
    private void showModeDialog() {
        if (mNATCModel == null) return;
        if (mNATCModeBottomDialog == null) {
            boolean isNeedEmergencyHeat = false;
            // For 24V, emergency heat is offered only with its own mode flag; otherwise a PTC is
            // enough as well.
            if (mNATCModel.is24VProtocol()) {
                isNeedEmergencyHeat = mNATCModel.isEnableEmergencyHeatMode();
            } else {
                isNeedEmergencyHeat = mNATCModel.isHavePTC() || mNATCModel.isEnableEmergencyHeatMode();
            }
            mNATCModeBottomDialog = new NATCModeBottomDialog.Builder(this)
                    .setNeedEmergencyHeat(isNeedEmergencyHeat)
                    .setEnableAutoMode(mNATCModel.isEnableAutoMode())
                    .setEnableHeatMode(mNATCModel.isEnableHeatMode())
                    .setEnableCoolMode(mNATCModel.isEnableCoolMode())
                    .setEnableFanMode(mNATCModel.isEnableFanMode() && !mNATCModel.isHideFanModeEnter())
                    .setEnablePowerOffMode(mNATCModel.isEnablePowerOffMode())
                    .setEmergencyHeatIconType(mNATCModel.getEmergencyHeatIconType())
                    .create();
            // Power off and plain modes are sent to the device at once. Emergency heat only opens
            // the warning dialog, but syncData still runs and the bottom dialog still hides; the
            // mode is sent only after Continue. Exceptions are logged and the dialog stays open.
            mNATCModeBottomDialog.setOptionSelectedChangeListener((index) -> {
                try {
                    // 7 is the power off option, 6 emergency heat
                    if (index == 7) {
                        mNATCModel.setPower(false);
                        mNATCModel.controlPower(false);
                    } else if (index == 6) {
                        showEmergencyHeatTipDialog(false);
                    } else {
                        mNATCModel.setModeIndex(index);
                        mNATCModel.setPower(true);
                        mNATCModel.controlMode();
                    }
                    syncData();
                    if (mNATCModeBottomDialog != null) {
                        mNATCModeBottomDialog.hideDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            });
        }
        if (mNATCModel.getPower()) {
            mNATCModeBottomDialog.setInitValue(mNATCModel.getModeIndex());
        } else {
            mNATCModeBottomDialog.setInitValue(7);
        }
        mNATCModeBottomDialog.show();
    }

    /**
     * Without presets the user is asked to set them up. The dialog is built once, and the
     * selection marks are recomputed from the scene on every open.
     */
    private void showQuickChangeDialog() {
        List<PresetBean> presets = mNATCModel.getPresetListData();
        if (presets.isEmpty()) {
            showQuickChangeSetupDialog();
            return;
        }

        if (mQuickChangeBottomDialog == null) {
            mQuickChangeBottomDialog = new NATCQuickChangeBottomDialog.Builder(this)
                    .create();
            mQuickChangeBottomDialog.setOptionSelectedChangeListener((index) -> {
                setupPreset(index);
                if (mQuickChangeBottomDialog != null) {
                    mQuickChangeBottomDialog.hideDialog();
                }
            });
        }
        List<PresetBean> selectedPreset = generateSelectedPresetList(presets);
        mQuickChangeBottomDialog.submitData(selectedPreset);
        mQuickChangeBottomDialog.show();
    }

    /**
     * Finds the preset whose id string equals the chosen index, switches power on and sets its
     * mode in the model, then checks its set points against the model's limits. A preset outside
     * them is logged, a toast is shown and nothing is sent; otherwise the set points are stored,
     * sent and synced.
     */
    private void setupPreset(int index) {
        List<PresetBean> presets = mNATCModel.getPresetListData();
        if (presets == null || presets.isEmpty()) {
            return;
        }
        for (PresetBean preset : presets) {
            if (Objects.equals(preset.getId(), String.valueOf(index))) {
                {
                    mNATCModel.setPower(true);
                    mNATCModel.setModeIndex(preset.getMode());
                    // reject presets whose set points lie outside the current limits
                    boolean isTempIllegal = false;
                    if(preset.getMode() == 1){
                        if(mNATCModel.isDualTempZone()){
                            // Auto in dual zone checks both points. For example, cool 78 must lie
                            // within the auto cool limits and heat 68 within the auto heat limits;
                            // if either falls outside, the preset is rejected.
                            if(!(preset.getTempSetCool()>=mNATCModel.getAutoCoolMin()) || !(preset.getTempSetCool()<=mNATCModel.getAutoCoolMax())|| !(preset.getTempSetHeat()>=mNATCModel.getAutoHeatMin())|| !(preset.getTempSetHeat()<=mNATCModel.getAutoHeatMax())){
                                isTempIllegal = true;
                            }
                        }else {
                            if(!(preset.getTempSetHeat()>=mNATCModel.getAutoMin()) || !(preset.getTempSetHeat()<=mNATCModel.getAutoMax())){
                                isTempIllegal = true;
                            }
                        }
                        if(isTempIllegal){
                            L.d(TAG + (mNATCModel.isDualTempZone() ? "_1" : "_2"), preset.toString());
                            ToastUtil.show(this, ResourseUtils.getString(this, R.string.temp_limit_tip));
                            return;
                        }
                        if(mNATCModel.isDualTempZone()){
                            mNATCModel.setTempSetCoolInDual(preset.getTempSetCool());
                            mNATCModel.setTempSetHeatInDual(preset.getTempSetHeat());
                        }
                        else {
                            mNATCModel.setTempSet(preset.getTempSetHeat());
                        }
                    }else if(preset.getMode() == 2){
                        // Cool preset: the cool point must lie within the cool limits, so 88
                        // against a maximum of 86 is rejected with the limit toast.
                        if(!(preset.getTempSetCool() >= mNATCModel.getCoolMin()) ||!(preset.getTempSetCool() <= mNATCModel.getCoolMax())){
                            isTempIllegal = true;
                        }
                        if(isTempIllegal){
                            L.d(TAG + "_3", preset.toString());
                            ToastUtil.show(this, ResourseUtils.getString(this, R.string.temp_limit_tip));
                            return;
                        }
                        mNATCModel.setTempSet(preset.getTempSetCool());
                    }else if(preset.getMode() == 4){
                        if(!(preset.getTempSetHeat() >= mNATCModel.getHeatMin()) ||!(preset.getTempSetHeat() <= mNATCModel.getHeatMax())){
                            isTempIllegal = true;
                        }
                        if(isTempIllegal){
                            L.d(TAG + "_4", preset.toString());
                            ToastUtil.show(this, ResourseUtils.getString(this, R.string.temp_limit_tip));
                            return;
                        }
                        mNATCModel.setTempSet(preset.getTempSetHeat());
                    }
                    // The whole preset is sent at once, then syncData stores the model in the
                    // device and redraws.
                    mNATCModel.controlTempSetAndMode(preset);
                    syncData();
                    return;
                }
            }
        }


    }

    /**
     * Cancel reopens the mode dialog so the user can pick again; Continue sets mode 6 with power
     * on, sends it and syncs.
     */
    private void showEmergencyHeatTipDialog(boolean isFromDryMode) {
        new CustomDialog.Builder(this)
                .setTitle(R.string.Warning)
                .setMessage(R.string.Emergency_Heat_tips)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        showModeDialog();
                    }
                })
                .setPositiveButton(R.string.continue_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        mNATCModel.setModeIndex(6);
                        mNATCModel.setPower(true);
                        mNATCModel.controlMode();
                        syncData();
                    }
                }).create().show();
    }

    /**
     * Set up opens the presets list from whatever activity is on top of the stack, with the same
     * FROM_HOME extra as the presets tile.
     */
    private void showQuickChangeSetupDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.Quick_Change)
                .setMessage(R.string.Quick_Changes_tips)
                .setNegativeButton(R.string.set_up_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                })
                .setPositiveButton(R.string.set_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        Intent intent = new Intent(ActivityStackHelper.getTopActivity(), NATCComfortPresetsListActivity.class);
                        intent.putExtra("FROM_WHERE", "FROM_HOME");
                        ActivityStackHelper.getTopActivity().startActivity(intent);
                    }
                })
                .create().show();
    }


    /**
     * Warning with a single Close button that only dismisses it.
     */
    private void showInstallConflictDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.Warning)
                .setMessage(R.string.installation_conflict_tip)
                .setNeutralButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Emergency heat goes to its own warning. Any other mode warns that changing mode turns off
     * dehumidification; Continue then sends the mode with power on, and Cancel reopens the mode
     * dialog.
     */
    private void showChangeModeWhileInDryModeDialog(int index) {
        if (index == 6) {
            showEmergencyHeatTipDialog(true);
        } else {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.Warning)
                    .setMessage(R.string.Changing_mode_will_turn_off_Dehum)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            showModeDialog();
                        }
                    })
                    .setPositiveButton(R.string.continue_watch, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            mNATCModel.setModeIndex(index);
                            mNATCModel.setPower(true);
                            mNATCModel.controlMode();
                            syncData();
                        }
                    }).create().show();
        }
    }

    /**
     * EventBus delivers this on the main thread; an empty name is ignored and the current title
     * stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getName())) {
            initTitle(event.getName());
        }
    }

    /**
     * Redraws only the quick-change row, on the main thread; an exception, such as a non-numeric
     * preset id, is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateQuickChangeStatusEvent event) {
        if (event != null) {
            try {
                updateQuickChangeStatus();
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
        }
    }

}
