/*
 * Refreshes the signed-in user's session through the SDK every 10 seconds and routes SDK events to
 * PushMessageHandleHelper. Start intents carrying COMMAND_KEY turn polling on or off. The start
 * command posts UPDATE_USER_SESSION to a Handler, which runs updateUserSession. That method calls
 * the SDK on an IO thread, and its callbacks post the next refresh, so each refresh schedules the
 * one after it. The static sIsPolling flag is shared by the start commands and the callbacks, and
 * it decides whether that chain goes on. On destroy, the listener and pending refreshes are
 * removed, and if a user is logged in, PollingUtils.startUpdateSession is called with the top
 * activity.
 */
package com.branoro.air.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.PollingUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.fcm.PushMessageHandleHelper;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

public class PollingService extends Service {
    public static final String TAG = PollingService.class.getSimpleName();
    /**
     * These names are built when the class loads, from ContextUtil's application context, so that
     * context must be available before this class is first used.
     */
    public static final String ACTION = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".service.pollingservice";
    public static final String SDK_UPDATE = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".sdkupdate";
    public static final String SDK_DEVICE_SHARE_APPLICATION = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".apply_device";
    public static final String SDK_DEVICE_SHARE_APPLICATION_RESPONSE = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".apply_device_response";
    public static final String COMMAND_KEY = "Command";
    public static final int START_UPDATE_USER_SESSION = 2110;
    public static final int STOP_UPDATE_USER_SESSION = 2111;

    public static final String APPLIANCE_INFO_KEY = "applianceInfo";
    public static final String CODE_KEY = "code";
    public static final String SHARE_APPLY_KEY = "ShareApplyData";
    public static final String SHARE_APPLY_RESPONSE_KEY = "ShareApplyResponse";

    private static final String CHA_ID = "509";
    private static final int ID = 509;


    /**
     * Static, so it lives across service instances; it starts true, and only the commands in
     * onStartCommand change it.
     */
    public static boolean sIsPolling = true;
    private MSmartEventListener mEventListener;

    /**
     * The Handler uses the looper of the thread that creates the service and reacts only to
     * UPDATE_USER_SESSION.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_USER_SESSION) {
                updateUserSession();
            }
        }
    };

    public static final int UPDATE_USER_SESSION = 1112;

    @Override
    public void onCreate() {
        L.i(TAG, "PollingService onCreate ------------------");
        registerSDKUpdate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra (read as -1) leaves the polling state as it is.
        if (intent != null && intent.getIntExtra(COMMAND_KEY, -1) != -1) {
            int command = intent.getIntExtra(COMMAND_KEY, -1);
            if (command == START_UPDATE_USER_SESSION) {
                // Pending refreshes are removed first so that a repeated start command does not
                // start a second 10-second chain.
                mHandler.removeMessages(UPDATE_USER_SESSION);
                mHandler.sendEmptyMessage(UPDATE_USER_SESSION);
                sIsPolling = true;
                L.i(TAG, "sIsPolling = true");
            } else if (command == STOP_UPDATE_USER_SESSION) {
                // This cancels queued refreshes. A request already in flight checks sIsPolling
                // in onComplete before it reschedules.
                mHandler.removeMessages(UPDATE_USER_SESSION);
                sIsPolling = false;
                L.i(TAG, "sIsPolling = false");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void registerSDKUpdate() {
        L.i(TAG, "PollingService registerSDKUpdate ----------");
        // The listener is kept in a field so that onDestroy can remove this same instance from the
        // SDK.
        mEventListener = event -> PushMessageHandleHelper.handleMessage(event);
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }

    public void updateUserSession() {
        // The SDK request runs on an IO thread; the callbacks only post messages, and those run
        // back on the Handler's thread.
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                MSmartSDKHelper.getUserDeviceManager().getUserInfoOnly(new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // The user info that is currently stored is read and passed back to the
                        // setter before the polling flag is checked.
                        UserInfoHelper.setUserInfo(UserInfoHelper.getUserInfo());
                        if (!sIsPolling) {
                            L.e(TAG, "Is not Polling");
                            return;
                        }
                        // 1000 × 10 = 10000 ms, so the next refresh runs 10 seconds after a
                        // success.
                        mHandler.sendEmptyMessageDelayed(UPDATE_USER_SESSION, 1000 * 10);
                    }

                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {

                        if (!sIsPolling){
                            L.e(TAG, "Is not Polling");
                            return;
                        }

                        L.e(TAG, msmartErrorMessage.toString());
                        // An expired login starts a re-login from the top activity and posts
                        // nothing, so the chain stops until a new start command arrives.
                        if (UserInfoHelper.isExpired()) {
                            LoginExpirationHelper.reLogin(false, ActivityStackHelper.getTopActivity(), null);
                            L.e(TAG, "Login is expired");
                        } else {
                            // For these four sub-error codes, the expiry dialog is shown and then
                            // the normal 10-second refresh is still scheduled.
                            if (msmartErrorMessage.getSubErrorCode() == 3106
                                    || msmartErrorMessage.getSubErrorCode() == 3105
                                    || msmartErrorMessage.getSubErrorCode() == 4353
                                    || msmartErrorMessage.getSubErrorCode() == 8194) {
                                LoginExpirationHelper.showExpiredDialog();
                            } else if (msmartErrorMessage.getSubErrorCode() == 3004) {
                                if (UserInfoHelper.getUserInfo() != null) {
                                    try {
                                        L.e(TAG, "Setup UserInfo again");
                                        // If setUpUserInfo throws, the return is skipped and
                                        // control falls through to the 10-second refresh below.
                                        LoginExpirationHelper.setUpUserInfo();
                                        // This queues an immediate refresh in place of the
                                        // 10-second one below, so one refresh follows.
                                        mHandler.sendEmptyMessage(UPDATE_USER_SESSION);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        L.e(TAG, e.getMessage());
                                    }
                                } else {
                                    // With no stored user info, the dialog for code 3004 is shown,
                                    // and polling goes on after 10 seconds.
                                    LoginExpirationHelper.show3004ExceptionDialog();
                                }
                            } else {
                                // For any other sub-error code, the stored user info is written
                                // back before the next refresh is scheduled.
                                UserInfoHelper.setUserInfo(UserInfoHelper.getUserInfo());
                            }
                            mHandler.sendEmptyMessageDelayed(UPDATE_USER_SESSION, 1000 * 10);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener and any queued refresh are removed first, so that no callback or message
        // reaches this service after it is destroyed.
        MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
        mHandler.removeMessages(UPDATE_USER_SESSION);
        super.onDestroy();
        L.i(TAG, "PollingService:onDestroy ------------------");
        // The polling state is not reset here; a logged-in user gets startUpdateSession called
        // with the current top activity.
        if (App.isLogin()) {
            PollingUtils.startUpdateSession(ActivityStackHelper.getTopActivity());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
