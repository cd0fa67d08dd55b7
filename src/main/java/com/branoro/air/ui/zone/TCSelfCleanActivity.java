/*
 * Runs a self-clean for the current zone controller, with a start wizard, a processing screen
 * showing a countdown and a step banner, and a completion dialog. loadData takes the controller
 * model and its TCFunctionBean from the current device, registers for status pushes (removed in
 * onDestroy), and finishes the page if either is missing. refresh runs at setup and on each push
 * flagged as needing a UI update; the self-clean switch picks the wizard or the processing view. A
 * local CountDownTimer drives mRemainTime, starting at 45 minutes and pulled down to the device's
 * reported minutes. When the switch turns off with time left, or the timer finishes, completed()
 * zeroes the time and shows a dialog.
 */
package com.branoro.air.ui.zone;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.adapter.TCSelfCleanBannerAdapter;
import com.branoro.air.ui.zone.bean.SelfCleanStepBean;
import com.branoro.air.ui.zone.bean.TCFunctionBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class TCSelfCleanActivity extends JBaseActivity implements OnStatusChangeListener {
    private static final String TAG = "TCSelfCleanActivity";
    private StatusView mStatusView;
    private View mContainer;
    private View mWarnText;
    private View mWarnImg;
    private TextView mRemainTimeTxt;
    private Banner mBanner;
    private TCFunctionBean tcFunctionBean;
    /**
     * The dialog is built once and reused, so repeated completions never stack dialogs.
     */
    private Dialog mCompletedDialog;

    private ZoneControllerModel zoneControllerModel;
    private Device mDevice;

    //倒计时 默认是自洁时长 45分钟
    private long mRemainTime;
    /**
     * This is 2,700,000 ms. It is the length of a fresh countdown and the fallback when
     * mRemainTime is not positive.
     */
    private final long MaxCountTime = 45 * 60 * 1000;
    /**
     * Only one timer exists at a time, because initCountTimer cancels the previous one before
     * creating another.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps ticks from updating views or opening the completion dialog after
        // the page is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mDevice!=null){
            // Unregistering stops the device from calling back into this destroyed activity.
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // Status objects of other types are ignored.
        if (deviceBean != null && deviceBean instanceof  ZoneControllerModel){
            zoneControllerModel = (ZoneControllerModel)deviceBean;
            // tcFunctionBean is refreshed even when no UI update is needed, so later button
            // actions see the latest switch state.
            tcFunctionBean = zoneControllerModel.getTCFunctionBean();
            if (zoneControllerModel == null || !zoneControllerModel.isNeedUpdateUI())
                return;
            refresh();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_self_clean;
    }

    @Override
    public void loadData() {
        boolean result = true;
        Device assDevice = App.getInstance().getCurrentDevice();
        mDevice = assDevice;
        if (assDevice != null) {
            if (assDevice.getStatus() != null) {
                if (assDevice.getStatus() instanceof ZoneControllerModel) {
                    zoneControllerModel = (ZoneControllerModel) assDevice.getStatus();
                    tcFunctionBean = zoneControllerModel.getTCFunctionBean();
                }
            }
            assDevice.addStatusChangeListener(this);
        }
        // The page closes when no zone controller status was found. The initial true value is
        // always overwritten here.
        result = assDevice != null && zoneControllerModel != null;
        if (!result) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.self_clean_);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mStatusView = new StatusView(this);
        mContainer = findViewById(R.id.container);
        // The empty view serves as the start wizard and the loading view as the processing screen.
        // resetWizardStatus and resetProcessStatus switch between them with react(-1) and
        // react(0).
        mStatusView.setEmptyView(R.layout.widget_zone_self_clean_wizard_layout);
        mStatusView.setLoadingView(R.layout.widget_zone_self_clean_processing_layout);
        mStatusView.showAt(mContainer);

        // Both buttons route to this activity's onClick.
        mStatusView.getEmptyView().findViewById(R.id.get_start).setOnClickListener(this);
        mStatusView.getLoadingView().findViewById(R.id.stopBtn).setOnClickListener(this);

        mRemainTimeTxt = mStatusView.getLoadingView().findViewById(R.id.time);
        mBanner = mStatusView.getLoadingView().findViewById(R.id.banner);

        mWarnImg = mStatusView.getEmptyView().findViewById(R.id.img_warn);
        mWarnText = mStatusView.getEmptyView().findViewById(R.id.text_warn);

        TCSelfCleanBannerAdapter adapter = new TCSelfCleanBannerAdapter(generateBannerData());
        mBanner.setAdapter(adapter);
        // The banner advances through the four step pages every 8 seconds.
        mBanner.setLoopTime(8000L);

        // The wizard is shown first; refresh then switches to processing if self-clean is already
        // on.
        resetWizardStatus();
        refresh();
        //回显保持去上一个页面才开始的时间
        if (tcFunctionBean.isSelfCleanSwitch()) {
            // On a new page mRemainTime is 0, so the refresh above starts no timer and this starts
            // a full 45 minutes. Say the device reports 30 minutes: the next pushed refresh finds
            // 2,700,000 >= 1,800,000 and restarts at 30 minutes.
            setCountTimer();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Dispatches on the clicked view's id: get_start opens the start prompt, stopBtn the stop
        // prompt.
        if (id == R.id.get_start) {
            start();
        } else if (id == R.id.stopBtn) {
            stop();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // hideLoad clears the spinner shown by stopSelfClean, so any status refresh ends that
        // wait.
        hideLoad();
        if (zoneControllerModel == null || tcFunctionBean == null)
            return;

        // When offline or timed out, a toast is shown and the method returns, leaving the views
        // and timer as they were.
        if ( zoneControllerModel.isDeviceOffline() || zoneControllerModel.isRequestTimeout()) {
            //没网了处理
            ToastUtil.showCenterByZone(this, getString(R.string.no_response_check_network_connection));
            return;
        }
        if (tcFunctionBean.isSelfCleanSwitch()) {
            // The device reports remaining clean time in minutes. It is clamped to 45 to match
            // MaxCountTime.
            int remain_clean_time = zoneControllerModel.getScreen_ac_setting_clean_time();
            L.d(TAG, "Screen_ac_setting_clean_time: " + remain_clean_time);
            if (remain_clean_time > 45) {
                remain_clean_time = 45;
            }
            L.d(TAG, "remain_clean_time: " + remain_clean_time);
            if (remain_clean_time <= 0) {
                //Screen_ac_setting_clean_time快要完成的时候会变成 -1   这时候要把倒计时重置成mRemainTime
            } else {
                // For example, 30 minutes becomes 1,800,000 ms. The int product peaks at
                // 2,700,000, which fits.
                long tempTime = remain_clean_time * 1000 * 60;
                //正在自洁状态，如果从不支持自洁的设备切换到有自洁功能的设备或者刚从该页面返回
                // mRemainTime=0|-1;
                if (mRemainTime >= tempTime) {
                    //需要也屏幕倒计时时间次的时间（ex:remain_clean_time 倒计时会停住）
                    mRemainTime = tempTime;
                    // This only ever shortens the countdown. A device value above the local
                    // remaining time is ignored, so the display never jumps up.
                    setCountTimer();
                }
            }
            // The processing view is shown whenever the switch is on, whatever the time value.
            resetProcessStatus();
        } else {
            resetWizardStatus();
            // A positive remaining time means a countdown was running, so the switch going off
            // counts as completion. After a successful user stop, stopSelfClean has already zeroed
            // it, so no dialog appears.
            if (mRemainTime > 0) {
                completed();
            }
        }
    }

    /**
     * 开始自洁
     */
    private void startSelfClean() {
        if (zoneControllerModel != null && tcFunctionBean != null) {
            // The local switch is set before the command is sent, and controlSelfClean's result is
            // not checked here.
            tcFunctionBean.setSelfCleanSwitch(true);
            zoneControllerModel.controlSelfClean(tcFunctionBean.isSelfCleanSwitch());
        }
    }

    /**
     * 停止自洁
     */
    private void stopSelfClean() {
        // The spinner is cleared either by the delayed hideLoad below or by the next refresh.
        showLoad();
        if (zoneControllerModel != null && tcFunctionBean != null) {
            tcFunctionBean.setSelfCleanSwitch(false);
            // If the send fails, the spinner is hidden after 1000 ms.
            if (!zoneControllerModel.controlSelfClean(tcFunctionBean.isSelfCleanSwitch())) {
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                    }
                },1000);
            } else if (!(zoneControllerModel.isDeviceOffline() || zoneControllerModel.isRequestTimeout())) {
                // Zeroing mRemainTime here means the device's switch-off report shows the wizard
                // without the completion dialog.
                mRemainTime = 0;
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
            } else {
                //没网了处理
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                    }
                },1000);
            }
        }
    }

    private void resetWizardStatus() {
        // react(-1) shows the start wizard.
        mStatusView.react(-1);
        if (zoneControllerModel != null && mWarnText != null && mWarnImg != null) {
            // The warning image and text are visible only while the unit's power is on.
            if (zoneControllerModel.getPower()) {
                mWarnImg.setVisibility(View.VISIBLE);
                mWarnText.setVisibility(View.VISIBLE);
            } else {
                mWarnImg.setVisibility(View.GONE);
                mWarnText.setVisibility(View.GONE);
            }
        }
    }

    private void resetProcessStatus() {
        // react(0) shows the processing screen.
        mStatusView.react(0);
    }

    /**
     * 开始自洁提醒对话框
     */
    private void start() {
        new AlertCenterDialog(this)
                .builder()
                .setCancelable(true)
                .setTitle(getString(R.string.function_self_clean_tips_title))
                .setMsg(getString(R.string.function_self_clean_tips_msg))
                .setPositiveButton(getString(R.string.yes), view -> {
                    // The countdown restarts at a full 45 minutes and the processing view appears
                    // before the device confirms anything.
                    resetCountTimer();
                    startSelfClean();
                    resetProcessStatus();
                }).setNegativeButton(getString(R.string.cancel_2), view -> {

        }).show();

    }

    /**
     * 取消自洁提醒对话框
     */
    private void stop() {
        new AlertCenterDialog(this)
                .builder()
                .setCancelable(true)
                .setTitle(getString(R.string.self_clean_stop_tips_titls))
                .setMsg(getString(R.string.self_clean_stop_tips_msg))
                .setPositiveButton(getString(R.string.sure), view -> {
                    // The stop is sent only after the user confirms in the dialog.
                    stopSelfClean();
                }).setNegativeButton(getString(R.string.cancel_2), view -> {

        }).show();
    }

    /**
     * 自洁完成提醒对话框
     */
    private void completed() {
        //结束时间变为0
        mRemainTime = 0;
        // Stopping the timer and zeroing the time also makes later refresh calls skip completion.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The dialog is created lazily on the first completion.
        if (mCompletedDialog ==null){
            mCompletedDialog = new CustomDialog.Builder(this)
                    .setTitle(getString(R.string.self_clean_completes))
                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming returns the page to the start wizard.
                            resetWizardStatus();
                            dialog.dismiss();
                        }
                    }).create();
        }

        // This avoids a second show when both the timer finish and the device switch-off trigger
        // completion.
        if (!mCompletedDialog.isShowing()){
            mCompletedDialog.show();
        }
    }

    /**
     * 自洁步骤
     */
    private List<SelfCleanStepBean> generateBannerData() {
        List<SelfCleanStepBean> data = new ArrayList<>();
        data.add(new SelfCleanStepBean(R.drawable.zone_icon_selfclean_step_1, getString(R.string.zone_step_title_1), getString(R.string.zone_step_tip_1)));
        data.add(new SelfCleanStepBean(R.drawable.zone_icon_selfclean_step_2, getString(R.string.zone_step_title_2), getString(R.string.zone_step_tip_2)));
        data.add(new SelfCleanStepBean(R.drawable.zone_icon_selfclean_step_3, getString(R.string.zone_step_title_3), getString(R.string.zone_step_tip_3)));
        data.add(new SelfCleanStepBean(R.drawable.zone_icon_selfclean_step_4, getString(R.string.zone_step_title_4), getString(R.string.zone_step_tip_4)));
        return data;
    }

    private void updateRemainTime() {
        if (mRemainTimeTxt != null){
            // For example, 1,234,567 ms gives 20 minutes and 34,567 % 60,000 / 1000 = 34 seconds,
            // shown as "20 : 34".
            long minutes = mRemainTime / 1000 / 60;
            long seconds = mRemainTime % (1000 * 60) / 1000;
            mRemainTimeTxt.setText(String.format("%02d : %02d", minutes, seconds));
        }
    }

    /**
     * 重新设置倒计时事件
     *
     * @param time 倒计时时长（毫秒）
     */
    private void initCountTimer(long time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        L.d(TAG, "initCountTimer: " + time);
        // The timer ticks every 1000 ms. It is created but not started here, so callers must call
        // start.
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // mRemainTime mirrors the timer so refresh can compare it with the device's value.
                mRemainTime = millisUntilFinished;
                updateRemainTime();
            }

            @Override
            public void onFinish() {
                completed();
            }
        };
    }

    private void resetCountTimer() {
        // This always restarts from the full 45 minutes, whatever mRemainTime held.
        initCountTimer(MaxCountTime);
        mRemainTime = MaxCountTime;
        mCountDownTimer.start();
        updateRemainTime();
    }

    /**
     * 从剩余时间开始倒计时，无剩余时间时从最大时长开始
     */
    private void setCountTimer() {
        if (mRemainTime <= 0) {
            mRemainTime = MaxCountTime;
        }
        initCountTimer(mRemainTime);
        mCountDownTimer.start();
        updateRemainTime();
    }
}
