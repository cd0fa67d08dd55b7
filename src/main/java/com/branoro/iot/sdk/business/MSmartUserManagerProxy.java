/*
 * Implements the app-facing account calls by building each request with a fresh UserAccountApi and
 * running it inside a small Work step on the background executor. Each Work fills a one-slot array
 * with its data and returns null, or it returns an error; runData then posts onComplete or onError
 * to the main thread. call() runs a request and, on failure, logs it and queues an error report,
 * while callText() keeps the raw reply text. Each login path runs onLogin before its callback is
 * posted, so the session is already stored when the app hears of success.
 */
package com.branoro.iot.sdk.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.ErrorFormatter;
import com.branoro.iot.sdk.EventDispatcher;
import com.branoro.iot.sdk.ExecutorHolder;
import com.branoro.iot.sdk.HttpRequest2;
import com.branoro.iot.sdk.HttpResult2;
import com.branoro.iot.sdk.LogUploadManager;
import com.branoro.iot.sdk.ReportFactory;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.SlkLogger;
import com.branoro.iot.sdk.UserAccountApi;
import com.branoro.iot.sdk.access.cloud.response.CheckSubAccountBindStateResult;
import com.branoro.iot.sdk.access.cloud.response.CreateSubAccountResult;
import com.branoro.iot.sdk.access.cloud.response.ResetMobileVerifyResult;
import com.branoro.iot.sdk.access.cloud.response.UserInfoResult;
import com.branoro.iot.sdk.access.cloud.response.UserLoginIDResult;
import com.branoro.iot.sdk.access.cloud.response.UserLoginResult;
import com.branoro.iot.sdk.access.cloud.response.UserPicUploadResult;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The user manager ("userManager"): each call builds its account request with UserAccountApi,
 * runs it on a background thread and answers the callback on the main thread. A login stores the
 * session in SdkConfig / MSmartSDK and posts the login event (4097) that syncs the user's devices.
 */
public class MSmartUserManagerProxy implements MSmartUserManager {

    private static final String TAG = "MSmartUserManager";

    /**
     * Bound to the main looper, so every callback below runs on the app's main thread, whatever
     * thread the work ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** One step of a call, run on a background thread. */
    private interface Work<D> {
        /** @return the error, or null when done (the data put into out[0]) */
        MSmartErrorMessage run(Object[] out);
    }

    /**
     * A new UserAccountApi is built for each request; no api object is kept between calls.
     */
    private UserAccountApi api() {
        return new UserAccountApi();
    }

    /**
     * Runs the work off the caller's thread and then posts the result: onComplete gets out[0] cast
     * to D when the work returned null, and onError gets the error otherwise. With a null callback
     * the work still runs, but nothing is posted.
     */
    private <D> void runData(final Work<D> work, final MSmartDataCallback<D> callback) {
        ExecutorHolder.getBackgroundExecutor().execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // The single slot the work writes its answer into; it stays null for work that has
                // no data.
                final Object[] out = new Object[1];
                MSmartErrorMessage error;
                try {
                    error = work.run(out);
                } catch (RuntimeException e) {
                    SlkLogger.logError(TAG, "Request failed: " + e);
                    error = new MSmartErrorMessage(-1, -1, String.valueOf(e.getMessage()), null);
                }
                // Copied to a final local so the posted Runnable can read it.
                final MSmartErrorMessage result = error;
                // Checked only after the work has run, so calls with no callback, such as the
                // logout request, still reach the server.
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onComplete((D) out[0]);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adapts a no-data callback: the Void data is dropped and onComplete() is called. A null
     * callback stays null, so runData skips posting.
     */
    private void run(final Work<Void> work, final MSmartCallback callback) {
        runData(work, callback == null ? null : new MSmartDataCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                callback.onComplete();
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    /** Runs a request and waits for it; null when it succeeded, else its error (also reported). */
    private static <T> MSmartErrorMessage call(HttpRequest2<T> request, Object[] out) {
        // Used only inside Work steps, which runData runs on the background executor, never on the
        // caller's thread.
        HttpResult2<T> result = request.execute(null).getResult();
        if (result.isSuccess()) {
            // A null out means the caller wants only success or failure, and the answer's data is
            // dropped.
            if (out != null) {
                out[0] = result.getData();
            }
            return null;
        }
        // A failure is formatted, logged and queued for upload as an error report, and only then
        // returned to the Work.
        MSmartErrorMessage error = ErrorFormatter.format(result);
        SlkLogger.logError(TAG, "Request failed: " + error);
        LogUploadManager.getInstance().enqueueLog(ReportFactory.getInstance().createErrorReport(error));
        return error;
    }

    /** Runs a request answered without data; out[0] gets the answer's text. */
    private static MSmartErrorMessage callText(HttpRequest2<Void> request, Object[] out) {
        // out must not be null, because the body is written into it without a check; every caller
        // passes its Work's slot.
        HttpResult2<Void> result = request.execute(null).getResult();
        if (result.isSuccess()) {
            out[0] = result.getBody();
            return null;
        }
        // Unlike call(), a failure here is formatted and returned without being logged or queued
        // as a report.
        return ErrorFormatter.format(result);
    }

    /** Keeps the login: session and keys, user, then tells the managers (event 4097). */
    private static void onLogin(UserLoginResult login, String account) {
        SdkConfig config = SdkConfig.getInstance();
        // The account is whatever the caller logged in with: the email, the third-party uid or
        // open id, or the sub-account.
        config.setAccount(account);
        config.setAccessToken(login.accessToken);
        config.setRegionDomain(login.regionDomain);
        // The session id, user id, data key and IV go to MSmartSDK under the same account string
        // stored in SdkConfig.
        MSmartSDK.getInstance().setLoginSession(account, login.sessionId, login.userId, login.dataKey, login.dataIV);
        // Called last, only after SdkConfig and the MSmartSDK session have both been updated.
        MSmartSDK.getInstance().syncLoginSuccessData(account, login.userId);
    }

    /**
     * Builds the Bundle apps read a profile from, for both getUserInfo and searchUserByAccount;
     * keys such as "userID" and "userNickName" differ from the field names, so a new field needs
     * its key added here.
     */
    private static Bundle userInfoBundle(UserInfoResult info) {
        Bundle bundle = new Bundle();
        bundle.putString("userID", info.id);
        bundle.putString("userEmail", info.email);
        bundle.putString("userNickName", info.nickname);
        bundle.putString("userMobile", info.mobile);
        bundle.putString("userSex", info.sex);
        bundle.putString("userAge", info.age);
        bundle.putString("userAddress", info.address);
        bundle.putString("userPhone", info.phone);
        bundle.putString("userSignature", info.signature);
        bundle.putString("userRegisterTime", info.registerTime);
        bundle.putString("profilePicUrl", info.profilePicUrl);
        bundle.putString("countryCode", info.countryCode);
        bundle.putString("regionCode", info.regionCode);
        bundle.putString("regionName", info.regionName);
        return bundle;
    }

    /**
     * The current local time as 14 digits, from year to second; Locale.US keeps the digits ASCII
     * whatever the device locale. Each call builds its own formatter.
     */
    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    @Override
    public void loginWithAccount(final String email, final String password, final Bundle extras,
                                 MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Step one fetches the one-time login id for this email; the password login needs
                // it, so a failure here ends the call.
                Object[] key = new Object[1];
                MSmartErrorMessage error = call(api().getLoginId(email), key);
                if (error != null) {
                    return error;
                }
                Object[] login = new Object[1];
                // key[0] holds the UserLoginIDResult that call() stored on success.
                error = call(api().passwordLogin(email, password, ((UserLoginIDResult) key[0]).loginId, extras), login);
                if (error == null) {
                    // onLogin runs on the background thread before the callback is posted, so the
                    // session is stored by the time onComplete reaches the app.
                    onLogin((UserLoginResult) login[0], email);
                }
                return error;
            }
        }, callback);
    }

    @Override
    public String getUserID() {
        // Reads the stored user id without any request, so it reflects only the login last kept in
        // SdkConfig.
        return SdkConfig.getInstance().getUserId();
    }

    @Override
    public void getUserInfo(MSmartDataCallback<Bundle> callback) {
        runData(new Work<Bundle>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                MSmartErrorMessage error = call(api().getUserInfo(), out);
                if (error == null) {
                    // out[0] first holds the UserInfoResult and is then replaced by its Bundle,
                    // which is what the callback receives.
                    out[0] = userInfoBundle((UserInfoResult) out[0]);
                }
                return error;
            }
        }, callback);
    }

    /** The message a completed login hands on: code 0 with the login's region, country, user, token. */
    @Override
    public MSmartErrorMessage getLoginSuccessEM(String region, String countryCode, String userId, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("region", region);
        bundle.putString("countryCode", countryCode);
        bundle.putString("userID", userId);
        bundle.putString("token", token);
        // The code is 0 and the bundle holds region, countryCode, userID and token under those
        // keys.
        return new MSmartErrorMessage(0, "Login success", bundle);
    }

    @Override
    public void loginWithThirdAccessToken(final String accessToken, final String thirdUid, final int src,
                                          final Bundle bundle, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                Object[] login = new Object[1];
                // src is sent as its decimal string, so 3 becomes "3"; the extra bundle is handed
                // on as given.
                MSmartErrorMessage error = call(api().thirdLogin(accessToken, thirdUid, String.valueOf(src), bundle), login);
                if (error == null) {
                    // The third-party uid is stored as the account.
                    onLogin((UserLoginResult) login[0], thirdUid);
                }
                return error;
            }
        }, callback);
    }

    @Override
    public void logout() {
        // Clears the local login first and then posts event 4098 with "Logout success"; the server
        // logout request, when one was started, may still be running.
        logoutWithNoEvent();
        EventDispatcher.getInstance().postEvent(new MSmartEvent(4098, "Logout success"));
    }

    @Override
    public void logoutWithNoEvent() {
        // The server is asked to end the session only when a login is stored; either way the local
        // login is cleared below.
        if (SdkConfig.getInstance().isLoggedIn()) {
            // Built here on the caller's thread before setLogout runs, because the Work may only
            // run after clearLogin.
            final HttpRequest2<Void> request = api().logout();
            run(new Work<Void>() {
                @Override
                public MSmartErrorMessage run(Object[] out) {
                    // With no out slot and no callback, a failure is only logged and reported by
                    // call(), and success is dropped.
                    return call(request, null);
                }
            }, null);
        }
        // Runs right after the request is scheduled, not after its answer.
        setLogout();
    }

    @Override
    public void setLogout() {
        // Only local state is cleared; no request is sent and no event is posted.
        SdkConfig.getInstance().clearLogin();
    }

    @Override
    public void updateUserSession(MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The refreshed answer's data is dropped; only success or failure reaches the
                // callback.
                return call(api().refreshSession(), null);
            }
        }, callback);
    }

    @Override
    public void loginWithMideaAccount(String appType, String account, String pwd, MSmartCallback callback) {
        // Becomes a password login with no extras; appType is not passed on.
        loginWithAccount(account, pwd, null, callback);
    }

    @Override
    public void registerWithMideaAccount(final String appType, final String account, final String pwd,
                                         final String nickname, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // appType is sent last, after the account, password and nickname.
                return call(api().register(account, pwd, nickname, appType), null);
            }
        }, listener);
    }

    @Override
    public void unRegisterAccount(final String account, final String pwd, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Cancelling needs a fresh login id for the account, just as a login does.
                Object[] key = new Object[1];
                MSmartErrorMessage error = call(api().getLoginId(account), key);
                if (error == null) {
                    error = call(api().cancelAccount(account, pwd, ((UserLoginIDResult) key[0]).loginId), null);
                }
                // After the server confirms, the local login is cleared through setLogout; no
                // logout request is sent and no 4098 event is posted.
                if (error == null) {
                    setLogout();
                }
                return error;
            }
        }, listener);
    }

    @Override
    public void modifyPassword(final String oldPwd, final String newPwd, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                return call(api().changePassword(oldPwd, newPwd), null);
            }
        }, listener);
    }

    @Override
    public void resetPwdByMobile(final String phoneNum, final String smsCode, final String globalPwd,
                                 MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                Object[] verify = new Object[1];
                // The verify step returns the resetId that the reset itself must carry, so the
                // requests run in this order and a failed verify stops the reset.
                MSmartErrorMessage error = call(api().verifyResetMobile(phoneNum, smsCode), verify);
                if (error != null) {
                    return error;
                }
                return call(api().resetPasswordByMobile(phoneNum,
                        ((ResetMobileVerifyResult) verify[0]).resetId, globalPwd), null);
            }
        }, listener);
    }

    @Override
    public void resetPwdByEmail(final String email, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                return call(api().resetPasswordByEmail(email), null);
            }
        }, listener);
    }

    @Override
    public void getLoginId(final String accountName, MSmartDataCallback<String> callback) {
        runData(new Work<String>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                MSmartErrorMessage error = call(api().getLoginId(accountName), out);
                if (error == null) {
                    // Only the loginId string reaches the callback, not the whole answer.
                    out[0] = ((UserLoginIDResult) out[0]).loginId;
                }
                return error;
            }
        }, callback);
    }

    @Override
    public void registerWithMobileNum(final String mobile, final String smsCode, final String globalPwd,
                                      final String nickName, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The nickname goes before the password in this call's arguments.
                return call(api().registerByMobile(mobile, smsCode, nickName, globalPwd), null);
            }
        }, listener);
    }

    /**
     * The app passes (email, password, nickname, region code): the third argument is sent as the
     * nickname and the fourth as the region code.
     */
    @Override
    public void registerWithEmail(final String email, final String password, final String nickname,
                                  final String regionCode, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                return call(api().registerByEmail(email, nickname, password, regionCode), null);
            }
        }, listener);
    }

    @Override
    public void searchUserByAccount(final String keyword, MSmartDataCallback<Bundle> listener) {
        runData(new Work<Bundle>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                MSmartErrorMessage error = call(api().searchAccount(keyword), out);
                if (error == null) {
                    // The search answer is a UserInfoResult, so it is shaped into the same Bundle
                    // as getUserInfo.
                    out[0] = userInfoBundle((UserInfoResult) out[0]);
                }
                return error;
            }
        }, listener);
    }

    /** Asks for the email verification code of a new account (retData = the email). */
    @Override
    public void registerGetCode(final String email, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Only success or failure reaches the listener.
                return call(api().sendEmailCode(email), null);
            }
        }, listener);
    }

    /** Checks an email verification code; answers the server's reply text. */
    @Override
    public void checkCode(final String email, final String code, MSmartDataCallback<String> listener) {
        runData(new Work<String>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The listener gets the reply body text exactly as returned.
                return callText(api().verifyEmailCode(email, code), out);
            }
        }, listener);
    }

    /** Checks the password of an account against a login key; answers the server's reply text. */
    @Override
    public void checkPwd(final String email, final String password, final String key,
                         MSmartDataCallback<String> listener) {
        runData(new Work<String>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The key is passed as given; the listener gets the reply body text.
                return callText(api().authPassword(email, password, key), out);
            }
        }, listener);
    }

    /** Signs in with a third-party account; answers the user id. */
    @Override
    public void openLogin(final String openID, final String accessToken, final String tip, final String region,
                          final String appType, MSmartDataCallback<String> listener) {
        runData(new Work<String>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The region is the only extra sent with this login, and appType takes the place
                // loginWithThirdAccessToken fills with its src.
                Bundle params = new Bundle();
                params.putString("region", region);
                Object[] login = new Object[1];
                MSmartErrorMessage error = call(api().thirdLogin(accessToken, openID, appType, params), login);
                if (error == null) {
                    // onLogin stores the openID as the account; then the user id becomes the
                    // answer.
                    onLogin((UserLoginResult) login[0], openID);
                    out[0] = ((UserLoginResult) login[0]).userId;
                }
                return error;
            }
        }, listener);
    }

    /** Binds a third-party account to an account (registering it first when asked). */
    @Override
    public void openBind(final String openID, final String accessToken, final String authType, final String region,
                         final String appType, final boolean isRegister, final String accountName,
                         final String accountPassword, final String nickName, MSmartCallback listener) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // With isRegister set, an email account is created first from accountName and the
                // password, using region as the region code; a failed registration stops the bind.
                if (isRegister) {
                    MSmartErrorMessage error = call(api().registerByEmail(accountName, nickName, accountPassword, region), null);
                    if (error != null) {
                        return error;
                    }
                }
                // The app key comes from SdkConfig, the flag argument is the opposite of
                // isRegister, and accountName is passed in two positions.
                return call(api().bindThirdParty(accountName, SdkConfig.getInstance().getAppKey(), openID, appType,
                        !isRegister, null, accountName, accountPassword), null);
            }
        }, listener);
    }

    @Override
    public void getMigrateAccountStatus(final String region, final String countryCode, final String userId,
                                        final String versionName, final String token, MSmartDataCallback listener) {
        runData(new Work<Object>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Each call gets a fresh random UUID as request id and the current stamp(), with
                // userId and token taken from the arguments; the raw answer object is passed on.
                return call(api().getMigrateStatus(UUID.randomUUID().toString(), SdkConfig.getInstance().getAppId(),
                        stamp(), userId, token), out);
            }
        }, listener);
    }

    @Override
    public void authEmailVerifyCode(final String email, final String pwd, final String verifyCode, final String type,
                                    final String nickName, MSmartDataCallback listener) {
        runData(new Work<Object>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Sends the app id from SdkConfig, type, code, email and the server host; the raw
                // answer object is passed on.
                return call(api().authEmailCode(SdkConfig.getInstance().getAppId(), type, verifyCode, email,
                        SdkConfig.getInstance().getServerHost()), out);
            }
        }, listener);
    }

    /** The app passes (reqId, appId, stamp, sessionId, clientId). */
    @Override
    public void getThirdAuthcode(final String reqId, final String appId, final String stamp, final String sessionId,
                                 final String clientId, MSmartDataCallback listener) {
        runData(new Work<Object>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // All five values go out as the app gave them, and the answer object is passed on
                // uncast.
                return call(api().getThirdAuthCode(reqId, appId, stamp, sessionId, clientId), out);
            }
        }, listener);
    }

    @Override
    public void getEmailVerifyCode(final String email, final String nickName, final String verifyCode,
                                   final String type, final String appId, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The default locale's toString, e.g. "en_US", goes out with the app id, type,
                // email and server host.
                return call(api().sendLocalizedEmailCode(appId, type, email, SdkConfig.getInstance().getServerHost(),
                        Locale.getDefault().toString()), null);
            }
        }, callback);
    }

    @Override
    public void migrateAccount(final String region, final String countryCode, final String userId,
                               final String versionName, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Uses the session id stored in SdkConfig, with a fresh UUID and stamp().
                return call(api().migrateAccount(UUID.randomUUID().toString(), SdkConfig.getInstance().getAppId(),
                        stamp(), SdkConfig.getInstance().getSessionId()), null);
            }
        }, callback);
    }

    /** The app passes (request id, country code); answers a DomainResult. */
    @Override
    public void getDomainMapping(final String reqId, final String countryCode, MSmartDataCallback listener) {
        runData(new Work<Object>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The DomainResult goes to the listener as is, through the raw MSmartDataCallback
                // type.
                return call(api().getDomain(reqId, countryCode), out);
            }
        }, listener);
    }

    /** The app passes (keyword, page, page size); answers a RegionListResult. */
    @Override
    public void getRegionList(final String keyword, final int page, final int pageSize, MSmartDataCallback listener) {
        runData(new Work<Object>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The page and page size go out as given, and the RegionListResult goes to the
                // listener unchanged.
                return call(api().getRegionList(keyword, page, pageSize), out);
            }
        }, listener);
    }

    @Override
    public void emailExist(final String email, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Only success or failure reaches the callback.
                return call(api().checkEmailExists(email), null);
            }
        }, callback);
    }

    @Override
    public void uploadRecord(MSmartErrorMessage errorMessage) {
        // Queues the app's error as a report right away, on the caller's thread; no account
        // request is made.
        LogUploadManager.getInstance().enqueueLog(ReportFactory.getInstance().createErrorReport(errorMessage));
    }

    @Override
    public void getVerifyCodeBySMS(final String mobile, final String type, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The mobile number and type go out as given, and only success or failure reaches
                // the callback.
                return call(api().getMobileVerifyCode(mobile, type), null);
            }
        }, callback);
    }

    /** The app passes (nickname, gender, ...): the other values go out as age, address, phone, signature. */
    @Override
    public void modifyUserInfo(final String nickName, final boolean gender, final String age, final String address,
                               final String phone, final String signature, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // gender is passed on as the boolean the app gave.
                return call(api().updateUserInfo(nickName, gender, age, address, phone, signature), null);
            }
        }, callback);
    }

    @Override
    public void modifyUserMobile(final String password, final String newMobile, final String verifyCode,
                                 MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The password, new mobile and code go out in one request, and only success or
                // failure reaches the callback.
                return call(api().modifyMobile(password, newMobile, verifyCode), null);
            }
        }, callback);
    }

    @Override
    public void changeEmailGetCode(final String newEmail, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Only success or failure reaches the callback.
                return call(api().requestEmailChangeCode(newEmail), null);
            }
        }, callback);
    }

    @Override
    public void createSubAccount(final String uuid, MSmartDataCallback<Bundle> callback) {
        runData(new Work<Bundle>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                MSmartErrorMessage error = call(api().createSubAccount(uuid), out);
                if (error == null) {
                    CreateSubAccountResult r = (CreateSubAccountResult) out[0];
                    Bundle bundle = new Bundle();
                    bundle.putString("userID", r.userId);
                    bundle.putString("subAccount", r.subAccount);
                    // The answer is turned into a Bundle with "userID" and "subAccount", the keys
                    // apps read.
                    out[0] = bundle;
                }
                return error;
            }
        }, callback);
    }

    @Override
    public void uploadUserProfilePhoto(final String filePath, MSmartDataCallback<Bundle> callback) {
        runData(new Work<Bundle>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                MSmartErrorMessage error = call(api().uploadProfilePic(filePath), out);
                if (error == null) {
                    Bundle bundle = new Bundle();
                    // Only the new picture's url reaches the app, under "profilePicUrl", the same
                    // key userInfoBundle uses.
                    bundle.putString("profilePicUrl", ((UserPicUploadResult) out[0]).url);
                    out[0] = bundle;
                }
                return error;
            }
        }, callback);
    }

    @Override
    public void loginWithSubAccount(final String uuid, final String subAccount, final String userId,
                                    MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                Object[] login = new Object[1];
                MSmartErrorMessage error = call(api().subAccountLogin(uuid, subAccount, userId), login);
                if (error == null) {
                    // A successful sub-account login is stored like any other, with the
                    // sub-account as the account.
                    onLogin((UserLoginResult) login[0], subAccount);
                }
                return error;
            }
        }, callback);
    }

    /** The app passes (old email, new email, code, password); the key is the new email's login id. */
    @Override
    public void changeEmail(final String oldMail, final String newMail, final String code, final String password,
                            MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                Object[] key = new Object[1];
                // The login id is fetched for oldMail and sent with the new mail, code and
                // password; a failure here stops the change.
                MSmartErrorMessage error = call(api().getLoginId(oldMail), key);
                if (error != null) {
                    return error;
                }
                return call(api().changeEmail(newMail, code, password, ((UserLoginIDResult) key[0]).loginId), null);
            }
        }, callback);
    }

    @Override
    public void bindSubAccount(final String uuid, final String subAccount, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Only success or failure reaches the callback.
                return call(api().bindSubAccount(uuid, subAccount), null);
            }
        }, callback);
    }

    @Override
    public void checkSubAccountState(final String uuid, final String subAccount, final String userId,
                                     MSmartDataCallback<Bundle> callback) {
        runData(new Work<Bundle>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                MSmartErrorMessage error = call(api().checkSubAccountBind(uuid, subAccount, userId), out);
                if (error == null) {
                    CheckSubAccountBindStateResult r = (CheckSubAccountBindStateResult) out[0];
                    Bundle bundle = new Bundle();
                    bundle.putString("bindStatus", r.bindStatus);
                    bundle.putString("userID", r.userId);
                    // The callback gets a Bundle with "bindStatus" and "userID".
                    out[0] = bundle;
                }
                return error;
            }
        }, callback);
    }

    @Override
    public void updatePushToken(final String pushToken, MSmartCallback callback) {
        run(new Work<Void>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // The token goes out as given, and only success or failure reaches the callback.
                return call(api().updatePushToken(pushToken), null);
            }
        }, callback);
    }

    @Override
    public void getVirtualDevices(MSmartDataCallback<String> successCallback) {
        runData(new Work<String>() {
            @Override
            public MSmartErrorMessage run(Object[] out) {
                // Answers the reply body text exactly as returned.
                return callText(api().getVirtualAppliance(), out);
            }
        }, successCallback);
    }
}
