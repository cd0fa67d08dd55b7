/*
 * Runs a device self-check screen whose StatusView, placed in the content container, switches
 * between wizard, scanning, error and result layouts by integer status codes. The check, retest
 * and error-retest buttons call startCheck, which shows status 0 and asks ICheckApiManger to check
 * the current device. Its success callback turns the reply into a GroupResponse, fills the result
 * counters and reacts 404, while errors react 403. A layout-change listener calls checkStatus so
 * the scan rotation follows whatever status is showing. The stored result is handed to
 * DeviceCheckDetailsActivity, and a network-unavailable event also forces status 403.
 */
package com.branoro.air.ui.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.check.bean.CheckResponse;
import com.branoro.air.ui.check.bean.GroupResponse;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.event.NetUnavailableEvent;
import com.branoro.air.ui.icheck.api.ICheckApiManger;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.util.GsonUtils;
import com.branoro.util.L;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckActivity extends JBaseActivity {

    private static final String TAG = "CheckActivity";

    /**
     * Device taken from App in loadData; its id is the only device data sent with each check.
     */
    private Device mDevice;

    /**
     * Last successful result, null until a check succeeds; while null, tapping the detail text
     * does nothing.
     */
    private GroupResponse mGroupResponse;

    private StatusView mStatusView;

    private LinearLayout mContainer;

    private TextView mScanningStatusTxt;
    private View mScanningView;

    private ImageView mResultStatusImg;
    private TextView mResultStatusTxt;

    private TextView mTestingNumTxt;
    private TextView mNormalNumTxt;
    private TextView mAbnormalNumTxt;

    private TextView mAbnormalLabelTxt;

    private Button mFeedbackBtn;

    private TextView mDetailBtnTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_check_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        // Without a current device there is nothing to check, so the screen is closed.
        if (mDevice == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back_);
        initTitle(getResources().getString(R.string.check), getResources().getColor(R.color.black));
        // The top-right icon's clicks reach onClick as layout_top_right_icon and open the reminder
        // dialog.
        initTopRight(true, 0, R.drawable.icon_error_black);
    }

    @Override
    public void initView() {
        mContainer = findViewById(R.id.contentContainer);
        mStatusView = new StatusView(this);
        mStatusView.setEmptyView(R.layout.fragment_check_wizard_layout);
        mStatusView.setLoadingView(R.layout.fragment_check_scanning_layout);
        mStatusView.setErrorView(R.layout.fragment_check_net_error_layout);
        mStatusView.setCustomView(R.layout.fragment_check_scanned_layout);
        mStatusView.showAt(mContainer);
        // Every button in the four status layouts is routed to this activity's onClick, which
        // dispatches on the view id.
        mStatusView.getEmptyView().findViewById(R.id.checkBtn).setOnClickListener(this);
        mStatusView.getErrorView().findViewById(R.id.feedbackBtnInError).setOnClickListener(this);
        mStatusView.getErrorView().findViewById(R.id.retestBtnInError).setOnClickListener(this);
        mFeedbackBtn = mStatusView.getCustomeView().findViewById(R.id.feedbackBtn);
        mFeedbackBtn.setOnClickListener(this);
        mStatusView.getCustomeView().findViewById(R.id.retestBtn).setOnClickListener(this);
        mDetailBtnTxt = mStatusView.getCustomeView().findViewById(R.id.detailText);
        mDetailBtnTxt.setOnClickListener(this);
        mScanningStatusTxt = mStatusView.getLoadingView().findViewById(R.id.statusText);
        mScanningView = mStatusView.getLoadingView().findViewById(R.id.scanImg);
        mResultStatusImg = mStatusView.getCustomeView().findViewById(R.id.statusImg);
        mResultStatusTxt = mStatusView.getCustomeView().findViewById(R.id.statusText);
        mTestingNumTxt = mStatusView.getCustomeView().findViewById(R.id.TestingNum);
        mNormalNumTxt = mStatusView.getCustomeView().findViewById(R.id.NormalNum);
        mAbnormalNumTxt = mStatusView.getCustomeView().findViewById(R.id.AbnormalNum);
        mAbnormalLabelTxt = mStatusView.getCustomeView().findViewById(R.id.AbnormalLabel);
        // The arrow is wrapped before tinting so the theme colour is applied through
        // DrawableCompat on every API level.
        Drawable rightArrow = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.icon_right_arrow_blue));
        DrawableCompat.setTint(rightArrow, ContextCompat.getColor(this, R.color.theme_text_color));
        mDetailBtnTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightArrow, null);
        mScanningStatusTxt.setText(String.format("%s...", getString(R.string.Scanning)));
        // Any layout pass re-runs checkStatus, so the scan rotation starts or stops after each
        // status switch without every react call site handling the animation.
        mStatusView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                checkStatus();
            }
        });
        // Initial status -1, which checkStatus treats as a state with no rotation.
        mStatusView.react(-1);
    }

    private void startScanningAnimation() {
        if (mScanningView != null) {
            // checkStatus runs on every layout change, so the running rotation is cleared first
            // and each call restarts a single rotation from 0 degrees.
            mScanningView.clearAnimation();
            // Rotates about the view's centre (0.5 of its own width and height), one full turn
            // every 2000 ms, repeating without end; fillAfter keeps the last angle.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            mScanningView.startAnimation(rotateAnimation);
        }
    }

    private void stopScanningAnimation() {
        if (mScanningView != null){
            // getAnimation is null when no rotation was ever started, so cancel is only called on
            // an existing one.
            if (null != mScanningView.getAnimation()){
                mScanningView.getAnimation().cancel();
            }
        }
    }

    // Runs the scan animation only while the loading view (status 0) is shown
    private void checkStatus() {
        // Statuses 403, 404, 1 and -1 stop the rotation, 0 starts it, and any other code leaves it
        // as it is.
        switch (mStatusView.getCurrentStatus()) {
            case 403:
            case 404:
            case 1:
            case -1:{
                stopScanningAnimation();
                break;
            }
            case 0:{
                startScanningAnimation();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.layout_top_right_icon) {
            showTipDialog();
        } else if (i == R.id.checkBtn || i == R.id.retestBtn || i == R.id.retestBtnInError) {
            startCheck();
        } else if (i == R.id.feedbackBtn || i == R.id.feedbackBtnInError) {
            navigate(FeedBackActivity.class);
        } else if (i == R.id.detailText) {
            // Details open only after a successful check has stored a result.
            if (mGroupResponse != null) {
                Intent intent = new Intent(this, DeviceCheckDetailsActivity.class);
                intent.putExtra(DeviceCheckDetailsActivity.DATA_KEY, mGroupResponse);
                navigate(intent);
            }
        }
    }

    private void showTipDialog() {
        View view = LayoutInflater.from(this)
            .inflate(R.layout.fragment_check_remind_dialog_layout, null);
        TextView tipTxt = view.findViewById(R.id.text);
        // Joins the three reminder tips with blank lines between them.
        tipTxt.setText(String.format("%s\n\n%s\n\n%s", getString(R.string.check_remind_tip1), getString(R.string.check_remind_tip2), getString(R.string.check_remind_tip3)));
        new CustomDialog.Builder(this).setTitle(getString(R.string.reminder))
            .setContentView(view)
            .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }

    private void startCheck() {
        // Status 0 is shown first, so the following layout change starts the rotation while the
        // request runs.
        mStatusView.react(0);
        ICheckApiManger.getInstance().resetLoopTime();
        ICheckApiManger.getInstance()
            .checkForAC(mDevice.getDeviceId(),"", new ICheckApiManger.OnICheckApiResult() {

                @Override
                public void OnHttpSuccess(String result) {
                    try {
                        CheckResponse checkResponse = GsonUtils.parseJsonToObject(result, CheckResponse.class);
                        JsonObject jsonObject = new JsonObject();
                        // Each fault name becomes a key with value "1", the format
                        // DeviceCheckDetailsActivity reads, where any value other than "0" is
                        // listed as faulty; faults ["A","B"] give {"A":"1","B":"1"}.
                        for (int i = 0; i < checkResponse.getFaultList().size(); i++) {
                            jsonObject.addProperty(checkResponse.getFaultList().get(i),"1");
                        }
                        GroupResponse groupResponse = new GroupResponse();
                        groupResponse.setCheckResult(jsonObject.toString());
                        groupResponse.setNormalCount(checkResponse.getTotalItemCount() - checkResponse.getTotalErrorCount());
                        groupResponse.setFaultCount(checkResponse.getTotalErrorCount());
                        mGroupResponse = groupResponse;
                        mTestingNumTxt.setText(String.valueOf(mGroupResponse.getNormalCount() + mGroupResponse.getFaultCount()));
                        mNormalNumTxt.setText(String.valueOf(mGroupResponse.getNormalCount()));
                        mAbnormalNumTxt.setText(String.valueOf(mGroupResponse.getFaultCount()));
                        // The result views are reused across retests, so both branches set
                        // visibility explicitly; zero faults hide the feedback button, details
                        // link and abnormal counter, and show the done icon.
                        if (mGroupResponse.getFaultCount() == 0) {
                            mFeedbackBtn.setVisibility(View.GONE);
                            mDetailBtnTxt.setVisibility(View.GONE);
                            mAbnormalLabelTxt.setVisibility(View.GONE);
                            mAbnormalNumTxt.setVisibility(View.GONE);
                            mResultStatusImg.setImageResource(R.drawable.icon_check_status_done);
                            mResultStatusTxt.setText(getString(R.string.Great));
                        } else {
                            mFeedbackBtn.setVisibility(View.VISIBLE);
                            mDetailBtnTxt.setVisibility(View.VISIBLE);
                            mAbnormalLabelTxt.setVisibility(View.VISIBLE);
                            mAbnormalNumTxt.setVisibility(View.VISIBLE);
                            mResultStatusImg.setImageResource(R.drawable.icon_check_status_error);
                            mResultStatusTxt.setText(getString(R.string.Oops));
                        }
                        mStatusView.react(404);
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(TAG, e.getMessage());
                        mStatusView.react(403);
                    }
                }

                @Override
                public void OnHttpError(String errorCode) {
                    // The error code is shown as a toast, then the error status is shown.
                    postShowToast(errorCode);
                    mStatusView.react(403);
                }
            });
    }

    /**
     * Delivered on the main thread, so StatusView can be changed directly; the null check covers
     * events that arrive before initView has built the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNetworkAvailableEvent(NetUnavailableEvent event) {
        if (event != null && mStatusView != null) {
            mStatusView.react(403);
        }
    }

}
