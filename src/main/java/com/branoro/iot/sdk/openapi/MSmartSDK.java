/*
 * A single eagerly created instance holds SDK state; initSDKWithAppID must run first. It writes
 * app and server settings into SdkConfig, starts storage, components and log upload, then fills
 * mManagerCache with manager proxies chosen by ConfigFlags, and sets mInitialized last.
 * getSDKManager only reads that cache. setLoginSession stores credentials in SdkConfig and raises
 * an event; handlePushMessage forwards a push only once init has run and the user is marked logged
 * in. All events pass through EventDispatcher.
 */
package com.branoro.iot.sdk.openapi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.ComponentInitializer;
import com.branoro.iot.sdk.ConfigFlags;
import com.branoro.iot.sdk.EventDispatcher;
import com.branoro.iot.sdk.LocalDeviceScanManager;
import com.branoro.iot.sdk.LocalStorageManager;
import com.branoro.iot.sdk.LogUploadManager;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.SlkLogger;
import com.branoro.iot.sdk.business.MSmartUserManagerProxy;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Android Smart SDK.<br>
 * 该类封装App提供的基础运行信息，比如服务器连接信息, APPID 等.<br>
 * <br>
 * 第一步，调用MSmartSDK.getInstance().initSDKWithAppID() <br>
 * 第二步，调用MSmartSDK.getInstance().setLoginSession() <br>
 * 第三步，调用 getSDKManager 获取对应的管理类
 */
public final class MSmartSDK {

    public final static String TAG = "MSmartSDK";

    /**
     * This is the application context taken during init, not the caller's context; it is null
     * until initSDKWithAppID has run.
     */
    public Context mContext;

    /**
     * Volatile so that threads using the unsynchronized getters see the flag set at the end of the
     * synchronized init, after the cache is filled.
     */
    public volatile boolean mInitialized;

    public static final MSmartSDK INSTANCE = new MSmartSDK();

    /**
     * Keys are stored and looked up lowercased, so DEVICE_MANAGER_NAME is cached as
     * "devicemanager" and getSDKManager("DeviceManager") also finds it.
     */
    public final static String USER_MANAGER_NAME = "userManager";
    public final static String DEVICE_MANAGER_NAME = "deviceManager";
    public final static String FAMILY_MANAGER_NAME = "familyManager";
    public final static String REQUEST_MANAGER_NAME = "requestManager";

    /**
     * 初始化后，管理类的缓存
     */
    public final Map<String, Object> mManagerCache = new HashMap<>();


    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The flag goes to setEnabled, and only true also calls enable(); turning logging off relies
     * on setEnabled(false) alone.
     */
    public void enableLog(boolean enable) {
        SlkLogger.setEnabled(enable);
        if (enable) {
            SlkLogger.enable();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 根据名称，获取对应的Manager
     *
     * @param name Manger 名称，参照该类的常量定义 {@link MSmartSDK#DEVICE_MANAGER_NAME}
     * @return {@link MSmartRequestManager}
     * /{@link MSmartUserManager}
     * /{@link MSmartFamilyDeviceManager}
     * /{@link MSmartFamilyManager}
     */
    public Object getSDKManager(String name) {

        // Checks run in order: state, then an empty name, then an unknown name; both name failures
        // use the same message.
        if (!mInitialized) {
            throw new IllegalStateException("MSmartSDk was not initialized");
        }

        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Manager name Illegal!");
        }

        // Lowercasing matches how init stored the keys. A manager whose ConfigFlags gate was off,
        // or whose reflective creation failed, has no entry and hits the exception below.
        Object serviceProxy = mManagerCache.get(name.toLowerCase());
        if (serviceProxy == null) {
            throw new IllegalArgumentException("Manager name Illegal!");
        }

        return serviceProxy;
    }

    /**
     * 获得服务器的 Host
     */
    public String getServerHost() {
        // Returns an empty string before init; afterwards it returns the SdkConfig value, which
        // init set from serviceDomain or the built-in host.
        String host = "";
        if (mInitialized) {
            host = SdkConfig.getInstance().getServerHost();
        }

        return host;
    }

    public String getServerVersion() {
        // Before init it falls back to "v1", the same value init writes.
        String version = "v1";
        if (mInitialized) {
            version = SdkConfig.getInstance().getServerVersion();
        }
        return version;
    }


    /**
     * 处理推送消息。将这条推送注入到SDK
     *
     * @param pushMessage 推送的消息
     */
    public void handlePushMessage(String pushMessage) {
        if (!mInitialized) {
            return;
        }

        // Pushes that arrive before setLoginSession marks the user logged in are dropped without
        // notice.
        if (SdkConfig.getInstance().isLoggedIn()) {
            SlkLogger.logInfo(pushMessage);
            MSmartEvent messageUpEvent = new MSmartEvent(16387,
                    pushMessage);
            EventDispatcher.getInstance().postEvent(messageUpEvent);
        }
    }

    /**
     * 初始化SDK
     *
     * @param context          Android Context
     * @param appId            APPID
     * @param appKey           APPKEY
     * @param appSrc           AppSRC
     * @param serviceDomain    APP 服务器地址
     *                         格式：hostname:port
     */
    public synchronized void initSDKWithAppID(
            final Context context,
            final String appId,
            final String appKey,
            final String appSrc, String serviceDomain) {

        // Passes a null userLoginService, so init hands null to SdkConfig.setSession until
        // setLoginSession supplies a session.
        initSDKWithAppID(context, appId, appKey, appSrc, null, serviceDomain);
    }

    /**
     * 初始化SDK
     *
     * @param context          Android Context
     * @param appId            APPID
     * @param appKey           APPKEY
     * @param appSrc           AppSRC
     * @param userLoginService 用户服务
     * @param serviceDomain    APP 服务器地址
     *                         格式：hostname:port
     */
    public synchronized void initSDKWithAppID(
            final Context context,
            final String appId,
            final String appKey,
            final String appSrc,
            String userLoginService, String serviceDomain) {
        // Repeat calls return at once and ignore all new arguments, including a different
        // serviceDomain; synchronized makes a second thread wait and then see the flag.
        if (mInitialized) {
            return;
        }

        // Only these four are required; userLoginService and serviceDomain may be null or empty.
        if (context == null || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSrc)) {
            throw new IllegalArgumentException(
                    "Initializing SDK failed,params should not be null!");
        }

        // The long-lived application context is kept, so the singleton does not retain whatever
        // context the caller passed.
        mContext = context.getApplicationContext();

        // 设置服务器的信息
        SdkConfig.getInstance().setAppInfo(mContext, appId, appKey, appSrc, "1");

        SdkConfig.getInstance().setTestServer(ConfigFlags.testServer.booleanValue());

        // The built-in host depends on ConfigFlags.testServer, with no port for the test server
        // and ":443" otherwise; it is used only when serviceDomain is null or empty.
        String serverHost = null;
        if (ConfigFlags.testServer.booleanValue()) {
            serverHost = "app.service.example";
        } else {
            serverHost = "app.service.example:443";
        }

        if (TextUtils.isEmpty(serviceDomain)) {
            SdkConfig.getInstance().setServerHost(serverHost);
        } else {
            SdkConfig.getInstance().setServerHost(serviceDomain);
        }


        SdkConfig.getInstance().setServerVersion("v1");
        SdkConfig.getInstance().setExtraFeatureEnabled(ConfigFlags.extraFeatureEnabled.booleanValue());
        SdkConfig.getInstance().setAdditionalFeatureEnabled(ConfigFlags.additionalFeatureEnabled.booleanValue());
        SdkConfig.getInstance().setSession(userLoginService);

        LocalStorageManager.getInstance().init(mContext, "MSMART_SDK3", 8);

        ComponentInitializer.init(mContext);

        // 启动 log upload 管理类
        LogUploadManager.getInstance().start();

        // Any exception while creating managers, such as Class.forName not finding a class, is
        // only printed. Init still completes and sets mInitialized, so the missing manager shows
        // up later as an IllegalArgumentException from getSDKManager.
        try {

            // 共用--用户管理接口初始化
            mManagerCache.put(USER_MANAGER_NAME.toLowerCase(), new MSmartUserManagerProxy());

            // familyEnabled decides both whether a family manager exists and which proxy class
            // serves DEVICE_MANAGER_NAME.
            if (ConfigFlags.familyEnabled) {

                // 当前 SDK 类的包名
                SlkLogger.logInfo(getClass().getPackage().getName());

                mManagerCache.put(FAMILY_MANAGER_NAME.toLowerCase(),
                        Class.forName("com.branoro.iot.sdk.business.MSmartFamilyManagerProxy")
                                .newInstance());

                mManagerCache.put(DEVICE_MANAGER_NAME.toLowerCase(),
                        Class.forName("com.branoro.iot.sdk.business.MSmartFamilyDeviceManagerProxy")
                                .newInstance());
            } else {
                mManagerCache.put(DEVICE_MANAGER_NAME.toLowerCase(),
                        Class.forName("com.branoro.iot.sdk.business.MSmartUserDeviceManagerProxy")
                                .newInstance());
            }


            // The request manager is created only when this flag is set; otherwise asking for
            // REQUEST_MANAGER_NAME throws.
            if (ConfigFlags.requestManagerEnabled) {
                mManagerCache.put(REQUEST_MANAGER_NAME.toLowerCase(),
                      Class.forName("com.branoro.iot.sdk.business.MSmartRequestManagerProxy")
                              .newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocalDeviceScanManager.getInstance().init(mContext);

        // Set only after storage, components, managers and the scan manager are ready, so getters
        // that test the flag never see a half-built state.
        mInitialized = true;

        // appKey 不写入日志
        SlkLogger.logVerbose(TAG,
                String.format("Initializing SDK success:{appID:%s,mAppKey:%s,mAppSrc:%s}",
                        appId, "***", appSrc));
    }

    /**
     * 注册SDK 内部监听器
     * @param eventListener
     */
    public void registerSDKEventListener(MSmartEventListener eventListener) {

        // A null listener is ignored rather than passed to the dispatcher.
        if (eventListener == null) {
            return;
        }


        EventDispatcher.getInstance().registerListener(eventListener);
    }

    /**
     * 移除SDK 内部监听器
     *
     * @param eventListener
     */
    public void removeSDKEventListener(MSmartEventListener eventListener) {

        if (eventListener == null) {
            return;
        }

        EventDispatcher.getInstance().removeListener(eventListener);
    }

    /**
     * 设置登录 Session 。
     *
     * @param userAccount 未使用
     * @param msmartSession 登录的 session
     * @param userId 登录用户的 ID
     * @param dataKey
     * @param dataIv
     */
    public synchronized void setLoginSession(String userAccount,
                                             String msmartSession,
                                             String userId,
                                             String dataKey,
                                             String dataIv) {

        // The mInitialized check is skipped here. userAccount is not stored, and the logged-in
        // flag read by handlePushMessage is set after the credentials.
        SdkConfig.getInstance().setSession(msmartSession);
        SdkConfig.getInstance().setUserId(userId);
        SdkConfig.getInstance().setDataKey(dataKey);
        SdkConfig.getInstance().setDataIv(dataIv);
        SdkConfig.getInstance().setLoggedIn(true);

        // 设置 KEY 成功
        MSmartEvent masterKeyEvent = new MSmartEvent(
                4096, "Success", null);
        // The key event is sent with notifyEvent, while pushes and syncLoginSuccessData use
        // postEvent.
        EventDispatcher.getInstance().notifyEvent(masterKeyEvent);

    }

    public void setNeedActiveEmail(boolean isNeed) {
        SdkConfig.getInstance().setNeedActiveEmail(isNeed);
    }

    public void setSSIDPrefix(String ssidPrefix) {
        SdkConfig.getInstance().setSsidPrefix(ssidPrefix);
    }

    public void setServerHost(String serverHost) {
        // Calls before init are ignored, and init would overwrite the host in any case.
        if (mInitialized) {
            SdkConfig.getInstance().setServerHost(serverHost);
        }
    }

    public void setServerVersion(String serverVersion) {
        // Null maps to "v1", while an empty string is stored as given; there is no init check, so
        // a later init resets the value to "v1".
        if (null == serverVersion) {
            SdkConfig.getInstance().setServerVersion("v1");
        } else {
            SdkConfig.getInstance().setServerVersion(serverVersion);
        }
    }

    /**
     * account :用户的登录账号
     * userId : 用户的UserID
     *
     * @param account
     * @param userId
     */
    public void syncLoginSuccessData(String account, String userId) {
        // Listeners of event 4097 read the account and id under the keys "userAccount" and
        // "userID".
        Bundle bundle = new Bundle();
        bundle.putString("userAccount", account);
        bundle.putString("userID", userId);

        MSmartEvent masterKeyEvent = new MSmartEvent(4097, "Login success", bundle);
        EventDispatcher.getInstance().postEvent(masterKeyEvent);
    }
}
