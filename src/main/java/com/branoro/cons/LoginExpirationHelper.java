/*
 * Handles an invalid or rejected login session. Two methods each raise one blocking dialog on the
 * top activity, skipping login-related screens and logged-out states, and each dialog's OK button
 * routes to sign-in. The three-argument reLogin replays the stored account and password through
 * the SDK user manager, then getUserInfo copies the returned profile and session keys into Content
 * and UserInfoHelper. Any SDK error in that chain falls back to the plain login page.
 * setUpUserInfo restores the same Content fields from the saved UserInfo without a network login,
 * and the two static dialog fields record whether a dialog is already up.
 */
package com.branoro.cons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.RetrievePasswordActivity;
import com.branoro.air.ui.activity.SignUpActivity;
import com.branoro.air.ui.activity.gdpr.GdprWebActivity;
import com.branoro.air.ui.event.SetupUserInfoEvent;
import com.branoro.air.ui.report.LogReportHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceIDUtils;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.fcm.MyFirebaseMessagingService;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

/**
 * Static-only helper; its dialog fields are read and written from runnables handed to
 * runOnUIThread.
 */
public class LoginExpirationHelper {
    /**
     * Holds the expired-session dialog while it exists. It is set to null on dismiss, on OK, when
     * the host activity is dead, or when any precondition fails, so null means the next call
     * builds a fresh dialog.
     */
    public static CustomDialog sCustomDialog = null;
    /**
     * Holds the 3004 dialog. It has no dismiss listener, so it is cleared only by its OK button or
     * when its host activity is no longer alive.
     */
    public static CustomDialog s3004CustomDialog = null;

    public static final String TAG = "LoginExpirationHelper";

    /**
     * synchronized covers only posting the runnable; every check and all dialog work run later
     * inside it.
     */
    public static synchronized void showExpiredDialog() {
        try {
            RxSchedulerHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The dialog is built on the topmost activity; with an empty stack nothing
                        // is shown and the field is reset.
                        final Context context = ActivityStackHelper.getTopActivity();
                        if (context == null) {
                            L.e(TAG, "context == null");
                            sCustomDialog = null;
                            return;
                        }
                        // Skips the login, sign-up, GDPR web and password-retrieval screens.
                        if (context instanceof LoginActivity || context instanceof SignUpActivity
                                || context instanceof GdprWebActivity || context instanceof RetrievePasswordActivity) {
                            L.e(TAG, "Activity not need");
                            sCustomDialog = null;
                            return;
                        }
                        // No dialog is raised when nobody is logged in.
                        if (!App.isLogin()) {
                            L.e(TAG, "!App.isLogin()");
                            sCustomDialog = null;
                            return;
                        }
                        // An existing dialog is reused instead of stacking a second one.
                        if (sCustomDialog == null) {
                            L.e(TAG, "context = " + context.toString());
                            sCustomDialog = new CustomDialog.Builder(context)
                                    .setTitle(R.string.appear_error)
                                    .setMessage(R.string.unable_verify_account)
                                    .setNeutralButton(R.string.ok_2,
                                            new DialogInterface.OnClickListener() {
                                                // Clears the field and sends the user to sign-in,
                                                // using the activity the dialog was built on rather
                                                // than the current top activity.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        sCustomDialog = null;
                                                        L.e(TAG, "ExpiredDialog dismiss cancel");
                                                    }
                                                    LoginActivity.toSignInActivity(context);
                                                    sCustomDialog = null;
                                                }
                                            }).create();
                            // With back-key and outside-touch cancel disabled, OK is the only way
                            // to close the dialog.
                            sCustomDialog.setCancelable(false);
                            sCustomDialog.setCanceledOnTouchOutside(false);
                            // Any dismissal, including the OK path, clears the field so the next
                            // call can rebuild the dialog.
                            sCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    L.e(TAG, "ExpiredDialog onDismiss");
                                    sCustomDialog = null;
                                }
                            });
                        }

                        // Three outcomes. A built but hidden dialog is shown. A dialog already
                        // showing on a finishing or destroyed activity is cancelled and the method
                        // runs again to build on the current top activity. A dialog already
                        // showing on a live activity is left alone.
                        if (sCustomDialog != null && !sCustomDialog.isShowing()) {
                            sCustomDialog.show();
                            L.e(TAG, "showExpiredDialog");
                        } else if (sCustomDialog != null && !isActivityAlive(sCustomDialog)) {
                            // Cancelling and nulling before the recursive call makes that call see
                            // null and build a new dialog instead of reaching this branch again.
                            sCustomDialog.cancel();
                            sCustomDialog = null;
                            L.e(TAG, "sCustomDialog 置为 null");
                            //重新显示
                            showExpiredDialog();
                        }
                    } catch (Exception e) {
                        // Any exception inside the runnable is logged and swallowed; the field
                        // keeps whatever value it had.
                        e.printStackTrace();
                        L.e(TAG, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Catches only failures while posting the runnable.
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Activity.isDestroyed needs API 17, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public static boolean isActivityAlive(Dialog dialog) {
        Context context = dialog.getContext();
        Activity activity = getActivityFromContext(context);
        // True only when the dialog's context resolves to an activity that is neither finishing
        // nor destroyed. A null result fails the instanceof test and gives false.
        return activity instanceof Activity && !activity.isFinishing()
                && !activity.isDestroyed();

    }

    /**
     * A direct Activity is returned as is, and an Application or Service gives null. Otherwise
     * ContextWrappers are unwrapped through getBaseContext until an Activity turns up or the chain
     * ends.
     */
    public static Activity getActivityFromContext(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof Application || context instanceof Service) {
            return null;
        }

        // For example, a ContextThemeWrapper around an activity returns that activity after one
        // step. A chain ending in a non-wrapper context leaves the loop and returns null.
        while (context != null && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }

        return null;
    }


    /**
     * Builds and shows a dialog only when none exists. An existing dialog is left as it is while
     * its activity is alive, and dropped when that activity is finishing or destroyed. There is no
     * dismiss listener, so otherwise only the OK button clears the field.
     */
    public static void show3004ExceptionDialog() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context context = ActivityStackHelper.getTopActivity();
                    if (context == null) {
                        return;
                    }
                    if (context instanceof LoginActivity) {
                        return;
                    }
                    if (!App.isLogin()) {
                        return;
                    }
                    // A dialog whose host activity is gone is dropped without cancelling, so a new
                    // one is built below on the current top activity.
                    if (s3004CustomDialog != null && !isActivityAlive(s3004CustomDialog)) {
                        s3004CustomDialog = null;
                    }
                    // While a dialog exists on a live activity, repeat calls do nothing.
                    if (s3004CustomDialog == null) {
                        s3004CustomDialog = new CustomDialog.Builder(context)
                                .setTitle(R.string.appear_error)
                                .setMessage(R.string.appear_error_msg_3004)
                                .setNeutralButton(R.string.ok_2, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Uses the field rather than the callback's dialog
                                        // argument, cancelling and nulling it before going to
                                        // sign-in.
                                        if (s3004CustomDialog != null) {
                                            s3004CustomDialog.cancel();
                                            s3004CustomDialog = null;
                                        }
                                        LoginActivity.toSignInActivity(context);
                                    }
                                }).create();
                        s3004CustomDialog.setCancelable(false);
                        s3004CustomDialog.setCanceledOnTouchOutside(false);
                        s3004CustomDialog.show();
                        L.e(TAG, "show3004ExceptionDialog");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the login page from the topmost activity, or does nothing if the stack is empty. It is
     * the fallback for every failure in the relogin chain.
     */
    public static void reLogin() {
        final Activity activity = ActivityStackHelper.getTopActivity();
        if (activity == null) {
            return;
        }
        JumpUtils.goToLoginPage(activity);
    }

    /**
     * Reads the saved account, password and login type from shared preferences, each defaulting to
     * "0", then logs in through the SDK. On success getUserInfo finishes the job; on error the
     * user is sent to the login page.
     */
    public static void reLogin(boolean needGotoHome, Context activityContext, LoginSuccessListener loginSuccessListener) {
        if (activityContext == null) {
            return;
        }
        final String userName = SharedPreferencesTool.getStringBySharedPreferences(activityContext, "userLogin", "0");
        final String password = SharedPreferencesTool.getStringBySharedPreferences(activityContext, "userLoginpass", "0");
        String type = SharedPreferencesTool.getStringBySharedPreferences(activityContext,
                "login_type", "0");
        //这两种登录方式需要返回登录页面登录
        if (type != null &&
                (type.equals(String.valueOf(32)) || type.equals(String.valueOf(89)))) {
            reLogin();
            return;
        }
        try {
            MSmartUserManager userManager = MSmartSDKHelper.getUserManager();

            // The push token stored under token_id and the fixed push type "4" are sent in the
            // login params.
            String deviceToken = SharedPreferencesTool.get(ContextUtil.getApplicationContext(), "token_id");
            L.i(TAG, "LoginActivity login Refreshed cache token: " + deviceToken);
            Bundle params = new Bundle();
            params.putString("pushToken", deviceToken);
            params.putString("pushType", "4");
            String terminalId = "";
            // If reading the device id fails, terminalId stays the empty string and the login
            // still proceeds.
            try {
                terminalId = DeviceIDUtils.getDeviceId(activityContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //终端唯一ID
            params.putString("terminalId", terminalId);
            userManager.loginWithAccount(userName, password, params, new MSmartCallback() {
                @Override
                public void onError(final MSmartErrorMessage msmartErrorMessage) {
                    L.i(TAG, msmartErrorMessage.toString());
                    // Error code, sub code and message are reported under LOGIN_ACTION before
                    // falling back to the login page.
                    LogReportHelper.reportLog("LOGIN loginWithAccount error: " + msmartErrorMessage.getErrorCode() + " " + msmartErrorMessage.getSubErrorCode() + " " + msmartErrorMessage.getErrorMessage(), "LOGIN_ACTION");
                    reLogin();
                }

                @Override
                public void onComplete() {
                    // The profile is fetched only after a successful login; needGotoHome and the
                    // listener are passed through unchanged.
                    getUserInfo(userName, password, needGotoHome, activityContext, loginSuccessListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Fills global state from the SDK profile: Content.userInfo, Content.currUser,
     * Content.SessionID, the cached head-icon URL and the persisted UserInfo. userName and
     * password are not read here.
     */
    public static void getUserInfo(String userName, String password, final boolean needGotoHome, final Context activityContext, final LoginSuccessListener loginSuccessListener) {
        MSmartUserManager userManager = MSmartSDKHelper.getUserManager();
        userManager.getUserInfo(new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(final Bundle params) {
                L.i(TAG, "getUserInfo onComplete " + params);
                // A null bundle ends the flow with no state update, no navigation and no listener
                // call.
                if (params == null) {
                    return;
                }
                UserInfo user = new UserInfo();
                String profilePicUrl = params.getString("profilePicUrl");//头像
                user.setProfilePicUrl(profilePicUrl);
                user.setId(params.getString("userID"));
                user.setEmail(params.getString("userEmail"));
                user.setNickName(params.getString("userNickName"));
                user.setMobile(params.getString("userMobile"));
                user.setSex(params.getString("userSex"));
                user.setAge(params.getString("userAge"));
                user.setAddress(params.getString("userAddress"));
                user.setRegisterTime(params.getString("userRegisterTime"));
                user.setPhone(params.getString("userPhone"));
                user.setCountryCode(params.getString("countryCode"));
                user.setRegionCode(params.getString("regionCode"));
                user.setRegionName(params.getString("regionName"));
                L.i(TAG, "Head url " + user.getProfilePicUrl());
                // Content.userInfo is the same object that gets its session fields set below, so
                // those later values are visible through Content as well.
                Content.userInfo = user;

                SharedPreferencesTool.put(ContextUtil.getApplicationContext(), "USER_HEAD_ICON_PATH_CACHE", user.getProfilePicUrl());

                User mUser = new User();
                // The user id comes from the SDK user manager, not from the bundle's userID.
                mUser.setUserId(MSmartSDKHelper.getUserManager().getUserID());
                mUser.setNickname((String) params.get("userNickName"));
                Content.currUser = mUser;

                // Session id, data key and IV come from the SDK request manager. They are stored
                // on the user so setUpUserInfo can hand them back to the SDK later.
                MSmartRequestManager msmartRequestManager = (MSmartRequestManager) MSmartSDK.getInstance().getSDKManager("requestManager");
                Content.SessionID = msmartRequestManager.getLoginSession();
                user.setSessionId(Content.SessionID);
                user.setSessionDataKey(msmartRequestManager.getLoginSessionDataKey());
                user.setSessionDataKeyIV(msmartRequestManager.getLoginSessionDataIV());
                UserInfoHelper.setUserInfo(user);

                // Only with needGotoHome are the token sent, the home page opened and the listener
                // called. Otherwise state is refreshed but the listener never fires.
                if (needGotoHome) {
                    String token = SharedPreferencesTool.get(ContextUtil.getApplicationContext(), "token_id");
                    MyFirebaseMessagingService.sendRegistrationToServer(token);
                    JumpUtils.goToHomePage(activityContext);
                    if (loginSuccessListener != null) {
                        loginSuccessListener.onSuccess();
                    }
                }
            }

            @Override
            public void onError(final MSmartErrorMessage e) {
                L.i(TAG, e.toString());
                LogReportHelper.reportLog("LOGIN getUserInfo error: " + e.getErrorCode() + " " + e.getSubErrorCode() + " " + e.getErrorMessage(), "LOGIN_ACTION");
                // A failed profile fetch after a successful login also falls back to the login
                // page.
                reLogin();
            }
        });
    }

    /**
     * The SDK session is set on the IO thread, while the Content fields are set immediately on the
     * caller's thread and SetupUserInfoEvent is posted. The event can therefore arrive before the
     * SDK call has run.
     */
    public static void setUpUserInfo() {
        final UserInfo userInfo = UserInfoHelper.getUserInfo();
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                MSmartSDK.getInstance().setLoginSession(userInfo.getEmail(), userInfo.getSessionId(), userInfo.getId(), userInfo.getSessionDataKey(), userInfo.getSessionDataKeyIV());
            }
        });
        Content.userInfo = userInfo;
        User mUser = new User();
        mUser.setUserId(userInfo.getId());
        mUser.setNickname(userInfo.getNickName());
        Content.currUser = mUser;
        Content.SessionID = userInfo.getSessionId();
        EventBus.getDefault().post(new SetupUserInfoEvent());
    }


    /**
     * Called after a relogin that reached the home page.
     */
    public interface LoginSuccessListener {
        void onSuccess();
    }
}
