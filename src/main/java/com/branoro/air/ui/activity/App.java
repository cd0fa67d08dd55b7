/*
 * Application subclass that starts the app-wide services, restores the saved login session into
 * the device SDK, and keeps the device list and the current device's status fresh by polling.
 * onCreate stops on rooted devices or emulators, registers with EventBus, and runs the heavy init
 * either at once or later when an AppInitEvent arrives. queryDeviceList fetches the list once and
 * then starts two self-reposting Runnables on a shared Handler. Each tick sends a message, and
 * handleMsg turns it into a list fetch or a status query depending on which activity is on top.
 * The fetched list is merged into the Device objects held by MethodCollection, and the raw
 * ApplianceInfo list is kept in deviceInfos.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.geo.GeoNetAvailableIntentService;
import com.branoro.air.ui.activity.geo.GeofenceManager;
import com.branoro.air.ui.activity.net.MSInterfaceHelper;
import com.branoro.air.ui.customer.UnicornHelper;
import com.branoro.air.ui.event.AppInitEvent;
import com.branoro.air.ui.event.DeviceOfflineEvent;
import com.branoro.air.ui.event.LoginExpiredEvent;
import com.branoro.air.ui.event.NetAvailableEvent;
import com.branoro.air.ui.event.SwitchLanguageEvent;
import com.branoro.air.ui.event.WeatherRequestUpdateEvent;
import com.branoro.air.ui.language.LanguageHelper;
import com.branoro.air.ui.log.LogEnableHelper;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.oemserver.OemServerDomainHelper;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.recevier.NetworkStatusReceiver;
import com.branoro.air.ui.report.LogReportHelper;
import com.branoro.air.ui.review.BoxHelper;
import com.branoro.air.ui.service.LogDumpService;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.DesktopCornerUtil;
import com.branoro.air.ui.tools.DrakModeHelper;
import com.branoro.air.ui.tools.LanguageUtil;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.application.MethodCollection;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.basic.log.MLoggerHelper;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.EmulatorUtil;
import com.branoro.basic.utils.RootUtil;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.cons.PrivacyAndTermsLinkHelper;
import com.branoro.cons.ServerConfigHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.event.ReportEvent;
import com.branoro.fcm.MyFirebaseMessagingService;
import com.branoro.iot.sdk.access.cloud.response.DomainResult;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.squareup.leakcanary.LeakCanary;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ACRA reads this annotation when ACRA.init runs inside init(), so crash reporting is set up only
 * after init has run in the main process.
 */
@ReportsCrashes(mailTo = "crashreport@vendor.example")

public class App extends MethodCollection {

    public static final String TAG = App.class.getSimpleName();
    /**
     * Set in onCreate only after the root and emulator check passes; getInstance reads it, so
     * until then getInstance sees null.
     */
    private static volatile App instance = null;

    /**
     * Process-wide flags and values are kept as static fields so any screen can read and write
     * them without an App reference; they start again from these initial values when the process
     * restarts.
     */
    public static boolean isShowWaterFullDialog;
    public static boolean isShowWaterTankSkewDialog;
    public static String str_account;
    public static String str_pwd;
    public static List<Device> sceneSelectDeviceList = new ArrayList<>();
    public static boolean isComeFromSignUp = false;
    
    /**
     * Volatile so a thread reading it sees the value written at the end of init(). Only the
     * main-process branch sets it, so a secondary process never marks itself initialized.
     */
    private volatile boolean mHasCallInit = false;
    
    private Handler mHandler;
    private DomainResult mDomainResult;
    /**
     * Latest ApplianceInfo list built from the SDK response, one entry per unique device id; null
     * until the first fetch completes.
     */
    private List<ApplianceInfo> deviceInfos;
    /**
     * Guards startTimerToRefreshDeviceList so the two polling Runnables are posted only once;
     * nothing in this class sets it back to false.
     */
    boolean isTimerStared = false;

    /**
     * Delay between device-list ticks: 31 * 1000 = 31000 ms. The status delay below is 11 * 1000 =
     * 11000 ms.
     */
    private static final int ACTION_REFRESH_DEVICE_LIST_PER_TIME = 31 * 1000;
    /**
     * Message codes that handleMsg switches on; each polling Runnable sends one of them.
     */
    private static final int ACTION_REFRESH_DEVICE_LIST = 103;
    private static final int ACTION_REFRESH_DEVICE_STATUS_PER_TIME = 11 * 1000;
    private static final int ACTION_REFRESH_DEVICE_STATUS = 104;


    /**
     * Device-list tick. It first re-posts itself so the next tick runs 31 s later, then sends
     * ACTION_REFRESH_DEVICE_LIST so handleMsg does the real work. Once started, the cycle repeats
     * until removeCallbacks cancels it.
     */
    Runnable mRunnable = () -> {
        refreshDeviceDisplay();
        getHandler().sendEmptyMessage(ACTION_REFRESH_DEVICE_LIST);
    };

    /**
     * Status tick, built the same way as mRunnable but on the 11 s cycle and with
     * ACTION_REFRESH_DEVICE_STATUS.
     */
    Runnable mStatusRunnable = () -> {
        refreshDeviceStatus();
        getHandler().sendEmptyMessage(ACTION_REFRESH_DEVICE_STATUS);
    };

    /**
     * Receives both polling messages through the Handler. A status tick queries only the current
     * device, and only while some screen other than HomeActivity is on top. A list tick fetches
     * the full list only while HomeActivity is on top, so at most one of the two does work at a
     * time.
     */
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case ACTION_REFRESH_DEVICE_STATUS:
                // With no list loaded there is nothing to match the current device against.
                if (getDeviceList() == null) {
                    break;
                }
                if (ActivityStackHelper.getStackLength() > 0 && !(ActivityStackHelper.getTopActivity() instanceof HomeActivity) && getCurrentDevice() != null) {
                    for (Device each : getDeviceList()) {
                        // Matches by reference, not by id, so only the very Device object held as
                        // current gets queried.
                        if (each == getCurrentDevice()) {
                            Device device = each;
                            if (device != null) {
                                // The custom icon is queried even for an offline device; the
                                // status queries below run only while it is online.
                                device.queryDeviceCustomIcon();
                            }
                            if (device != null && device.isOnline()) {
                                device.queryStatusData();
                                // B5 data is queried only while none has been received. The query
                                // runs 300 ms after the main status query so the two requests go
                                // out apart.
                                if (device.getB5() == null) {
                                    RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            device.queryB5Data();
                                        }
                                    }, 300);
                                }
                                // The B1 query follows at 500 ms, after the B5 one, and only when
                                // the device reports that it needs it.
                                if (device.needQueryB1()) {
                                    RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            device.queryStatusDataB1();
                                        }
                                    }, 500);
                                }
                                if (device.isDM()) {
                                    device.queryDMData();
                                }
                            }
                        }
                    }
                }
                break;
            case ACTION_REFRESH_DEVICE_LIST:
                if (ActivityStackHelper.getStackLength() > 0 && ActivityStackHelper.getTopActivity() instanceof HomeActivity) {
                    updateSDKDeviceList();
                }
                break;

        }
    }
    
    /**
     * Finishes every tracked activity and then kills the process. When the stack is null or empty
     * it returns without ending the process.
     */
    public static void exit() {
        if( getActivityStack() == null || getActivityStack().isEmpty() ){
            return;
        }
        for (Activity activity : getActivityStack()) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * glide 相关设置
     */
    private void initGlide() {
        // Shared image options: center-crop, low request priority, no memory caching, and both
        // source and transformed images kept on disk. Built in init(), so the field stays null
        // until init has run in the main process.
        mGlideOptions = new RequestOptions()
                .centerCrop()
                .priority(Priority.LOW)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public RequestOptions mGlideOptions;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so the code that follows can load
        // classes from secondary dex files.
        MultiDex.install(base);
    } 

    @Override
    public void onCreate() {
        super.onCreate();
        // Rooted devices and emulators stop the app here, before instance, the Handler or EventBus
        // are set up. The activity stack is normally empty this early, so exit() returns and the
        // System.exit that follows ends the process.
        if (RootUtil.isDeviceRooted(this) || EmulatorUtil.isEmulator()) {
            exit();
            System.exit(0);
            return;
        }
        L.d(TAG, "onCreate");

        // APPID is set here and again in initSlk, so it is available even when init() is deferred.
        Constant.APPID = getResources().getString(R.string.appId);

        instance = this;
        initHandler();
        // Registering before init() matters: when init is deferred, the AppInitEvent that triggers
        // it is delivered only to a registered subscriber.
        EventBus.getDefault().register(this);

        // The stored flag defaults to true, so on a first launch init() is skipped here and waits
        // for an AppInitEvent. Once the flag is saved as false, init runs directly on every start.
        if(!(boolean) SharedPreferencesTool.getObj(getApplicationContext(), "IS_SHOW_POLICY_TIPS", true)) {
            init();
        }

        setLanguage();
        // Without dark-mode support, night mode is forced off so the theme stays light. With
        // support, the saved IS_DRAK_MODE choice decides, and it defaults to false (light).
        if (DrakModeHelper.hasDrakMode()) {
            setDrakMode();
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        
    }

    private void setDrakMode() {
        //初始化黑暗模式
        boolean mode = (boolean) SharedPreferencesTool.getObj(this, "IS_DRAK_MODE", false);
        AppCompatDelegate.setDefaultNightMode(mode? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

    }

    private void setLanguage() {
        LanguageUtil.setLanguage(this);
    }

    /**
     * Synchronized and guarded by mHasCallInit so onCreate and a later AppInitEvent cannot run the
     * startup twice. Steps run in order on the calling thread, then social, push and helper setup
     * is handed to an IO thread. As a result, mHasCallInit is true before that background work
     * finishes.
     */
    private synchronized void init() {
        
        // A secondary process only sets up the customer-service helper and returns without setting
        // mHasCallInit, so each AppInitEvent there repeats this call.
        if( !AppUtil.isMainProcess(this)) {
            UnicornHelper.getInstance().init(this, HomeActivity.class);
            return;
        }
        
        if (mHasCallInit) {
            return ;
        } else {
            L.d(TAG, "init");
        }
        
        ServerConfigHelper.fetchConfigData();
        PrivacyAndTermsLinkHelper.init();
        // Global RxJava error hook. UndeliverableException, an error raised after its subscriber
        // is gone, is only logged. Any other error goes to the current thread's uncaught-exception
        // handler, which by default ends the app. A failure inside the hook is logged rather than
        // rethrown.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                try {
                    if (e instanceof UndeliverableException) {
                        L.e(TAG, e.getMessage());
                    } else {
                        L.e(TAG, e.getMessage());
                        Thread.currentThread().getUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), e);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    L.e(TAG, e1.getMessage());
                }
            }
        });
        
        DeviceConfigHelper.initZoneData();

        // Fills the activity stack that exit() finishes and that handleMsg checks for the top
        // activity.
        registerActivityLifecycleCallbacks();

        BoxHelper.init(this, false);
        
        LeakCanary.install(this);

        initUM();
        
        try {
            // ACRA.init reads the ReportsCrashes annotation on this class. An exception here is
            // printed, and startup continues without crash reporting.
            ACRA.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // BIND_AUTO_CREATE starts LogDumpService and keeps it alive while bound. The connection
        // object is not kept, so the binding lasts for the life of the process.
        bindService(new Intent(this, LogDumpService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                L.i("onServiceConnected", "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);

        initGlide();

        GeofenceManager.init(this);

        registerNetworkReceiver();
        DesktopCornerUtil.init(AppUtil.getPackageName(this), LoginActivity.class.getCanonicalName(), this);

        // initSlk runs before the IO-thread block, so the device SDK is set up and the saved
        // session restored before the social and push SDKs start.
        initSlk();
        
        // Facebook, Twitter, Firebase and the customer-service helper are set up off the main
        // thread, in this order, after init() has returned.
        RxSchedulerHelper.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                initFacebook();
                initTwitter();
                initMeiSDK();
                initFirebase();
                UnicornHelper.getInstance().init(App.getInstance(), HomeActivity.class);
            }
        });

        mHasCallInit = true;

    }

    private void initFirebase() {
        // Push setup runs only when Google Play services report SUCCESS. A failed token request
        // still calls sendRegistrationToServer, with an empty string. A successful one stores the
        // token under token_id before sending it.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ContextUtil.getApplicationContext()) == ConnectionResult.SUCCESS) {

            FirebaseApp.initializeApp(getApplicationContext());

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        MyFirebaseMessagingService.sendRegistrationToServer("");
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult();

                    SharedPreferencesTool.put(App.getInstance().getApplicationContext(), "token_id", token);
                    L.i(TAG, "FirebaseInstanceId" + " token received");

                    MyFirebaseMessagingService.sendRegistrationToServer(token);
                }
            });

        }

    }

    private void initHandler() {
        if (mHandler == null) {
            // Created during onCreate on the main thread, so the no-argument Handler binds to the
            // main Looper. handleMsg, and every polling tick with it, therefore runs on the UI
            // thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    handleMsg(msg);
                }
            };
        }
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        // A single data-processing option, with country and state both 0, is applied right after
        // SDK initialization.
        String[] DPOOptions = {"LDU"};
        FacebookSdk.setDataProcessingOptions(DPOOptions, 0, 0);
    }

    private void initTwitter() {
        // Key and secret come from string resources; the config is built once and passed to
        // Twitter.initialize.
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(
                        getResources().getString(R.string.twitter_key),
                        getResources().getString(R.string.twitter_secret)))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    private void initUM() {
    }

    private void registerActivityLifecycleCallbacks() {
        // Each created activity is added to the shared stack and removed again when destroyed; the
        // other callbacks only log.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                getActivityStack().add(activity);
                L.d(TAG, "onActivityCreated: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                L.d(TAG, "onActivityStarted: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                L.d(TAG, "onActivityResumed: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                L.d(TAG, "onActivityPaused: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                L.d(TAG, "onActivityStopped: " + activity.getLocalClassName());

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                L.d(TAG, "onActivitySaveInstanceState: " + activity.getLocalClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                getActivityStack().remove(activity);
                L.d(TAG, "onActivityDestroyed: " + activity.getLocalClassName());
            }
        });
    }

    public static boolean isLogin() {
        // Logged in means the SDK has finished initializing and holds a non-empty user id. Every
        // device query and event handler below checks this first.
        return MSmartSDK.getInstance().mInitialized && StringUtils.isNotEmpty(MSmartSDKHelper.getUserManager().getUserID());
    }

    /**
     * Entry point for device polling. Each call fetches the list again right away, but the timers
     * start only on the first call.
     */
    public void queryDeviceList() {
        if (!isLogin()) {
            return;
        }
        updateSDKDeviceList();
        startTimerToRefreshDeviceList();
    }

    /**
     * Fetches all devices from the SDK and merges them into the shared Device objects. The
     * optional callback receives the raw bundles after the merge, or the SDK error. The final true
     * argument is passed to getAllDeviceList unchanged.
     */
    public void updateSDKDeviceList(MSmartDataCallback<List<Bundle>> mSmartDataCallback) {
        if (!isLogin()) {
            L.d(TAG, "updateSDKDeviceList return");
            return;
        }
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                 // The caller's error callback runs before the logging and the session check.
                 if (mSmartDataCallback != null) {
                     mSmartDataCallback.onError(mSmartErrorMessage);
                 }
                 L.e(TAG, mSmartErrorMessage.toString());
                 // These three sub error codes are treated as an expired login and broadcast as
                 // LoginExpiredEvent; any other error is only logged.
                 if (mSmartErrorMessage.getSubErrorCode() == 3106
                         || mSmartErrorMessage.getSubErrorCode() == 3105
                         || mSmartErrorMessage.getSubErrorCode() == 4353) {
                     EventBus.getDefault().post(new LoginExpiredEvent());
                 }
            }

            @Override
            public void onComplete(List<Bundle> bundles) {
                // An exception while merging is caught and logged, and the callback below still
                // runs with the raw bundles.
                try {
                    List<ApplianceInfo> remoteDeviceList = new ArrayList<>();

                    List<Device> deviceList = new ArrayList<>();
                    Set<String> deviceIds = new HashSet<>();

                    // A null or empty response leaves both lists empty, so deviceInfos and the
                    // device list are replaced with empty lists and device_size becomes 0.
                    if (bundles != null && !bundles.isEmpty()) {
                        for (final Bundle bundle : bundles) {
                            ApplianceInfo info = new ApplianceInfo();
                            info.setApplianceId(bundle.getString("deviceID"));
                            info.setName(bundle.getString("deviceName"));
                            info.setOnlineStatus(bundle.getBoolean("isOnline"));
                            info.setApplianceType(bundle.getString("deviceType"));
                            info.setApplianceSN(bundle.getString("deviceSN"));
                            info.setActiveStatus(bundle.getBoolean("isActivated"));
                            info.setDeviceOwner(bundle.getBoolean("isDeviceOwner"));

                            // The Device for this id comes from getDeviceById and is updated in
                            // place rather than replaced, so references held elsewhere see the new
                            // values.
                            final Device device = App.this.getDeviceById(info.getApplianceId());
                            device.setDeviceId(bundle.getString("deviceID"));
                            device.setName(bundle.getString("deviceName"));
                            device.setOnline(bundle.getBoolean("isOnline"));
                            device.setType(bundle.getString("deviceType"));
                            device.setSn(bundle.getString("deviceSN"));
                            device.setActive(bundle.getBoolean("isActivated"));
                            device.setOwner(bundle.getBoolean("isDeviceOwner"));

                            // An existing ApplianceInfo is updated field by field instead of being
                            // swapped for info, so the Device keeps the same object; a Device
                            // without one just takes info.
                            if (device.getApplianceInfo() == null) {
                                device.setApplianceInfo(info);
                            } else {
                                device.getApplianceInfo().setApplianceId(info.getApplianceId());
                                device.getApplianceInfo().setName(info.getName());
                                device.getApplianceInfo().setOnlineStatus(info.isOnlineStatus());
                                device.getApplianceInfo().setApplianceType(info.getApplianceType());
                                device.getApplianceInfo().setApplianceSN(info.getApplianceSN());
                                device.getApplianceInfo().setActiveStatus(info.isActiveStatus());
                                device.getApplianceInfo().setDeviceOwner(info.isDeviceOwner());
                            }

                            // Offline devices get no queries, only a DeviceOfflineEvent with their
                            // id. Online ones get the status query now and follow-ups spread over
                            // time: A0 at 200 ms (only for type 0xAC with no A0 label yet), B5 at
                            // 400 ms and B1 at 600 ms.
                            if (!device.isOnline()) {
                                EventBus.getDefault().post(new DeviceOfflineEvent(device.getDeviceId()));
                            } else {
                                device.queryStatusData();
                                //增加AC的a0刷新
                                if("0xAC".equals(device.getType()) && TextUtils.isEmpty(device.getEnableIONByA0Label())){
                                    RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            device.queryDeviceA0();
                                        }
                                    }, 200);
                                }
                                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        device.queryB5Data();
                                    }
                                }, 400);
                                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        device.queryStatusDataB1();
                                    }
                                }, 600);

                                device.queryExpress();
                                device.queryDMData();

                                device.queryFirmwareVersion();
                            }

                            //查询一下头像情况
                            device.queryDeviceCustomIcon();

                            // Duplicates are removed only here, after the device was already
                            // updated and queried. A repeated id still triggers its queries again
                            // but is added once. For bundles with ids A, B, A, both lists end with
                            // two entries and device_size is 2.
                            final String deviceId = device.getDeviceId();
                            boolean add = deviceIds.add(deviceId);
                            if (!add) {
                                continue;
                            }
                            
                            remoteDeviceList.add(info);
                            deviceList.add(device);
                        }
                    }

                    // deviceInfos and the device list are replaced only after the whole response
                    // has been merged.
                    App.this.setDeviceInfos(remoteDeviceList);
                    updateDeviceList(deviceList);

                    // device_size counts unique devices, the same number as the list size logged
                    // next.
                    Content.device_size = remoteDeviceList.size();

                    L.d(TAG, "Device List size = " + deviceList.size());

                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
                if (mSmartDataCallback != null) {
                    mSmartDataCallback.onComplete(bundles);
                }
            }
        }, true);
    }

    /**
     * Polling uses this callback-free form, and so does queryDeviceList.
     */
    private void updateSDKDeviceList() {
        if (!isLogin()) {
            return;
        }
        updateSDKDeviceList(null);
    }

    /**
     * Static, so it can run without an App reference; it reads resources through ContextUtil. Its
     * later steps call getInstance, so onCreate must have set the instance first.
     */
    public static void initSlk() {

        L.d(TAG, "initSlk");
        Constant.APPID = ContextUtil.getApplicationContext().getResources().getString(R.string.appId);
        Constant.APPKEY = ContextUtil.getApplicationContext().getResources().getString(R.string.appKey);
        Constant.SRC = ContextUtil.getApplicationContext().getResources().getString(R.string.src);

        String sessionDomain = null;
        try {
            // A stored INIT_ENV_VERSION other than _UAT deletes the saved user info before it is
            // read; an empty value, as on a first run, leaves it. The value is written as _UAT
            // near the end of this method, so later runs keep the user info.
            String env = SharedPreferencesTool.get(ContextUtil.getApplicationContext(), "INIT_ENV_VERSION");
            if(!TextUtils.isEmpty(env) && !"_UAT".equals(env)){
                UserInfoHelper.deleteUserInfo();
            }
            
            UserInfo mUserInfo = UserInfoHelper.getUserInfo();
            // With no saved user the SDK starts without a session. Otherwise it starts with the
            // saved session id and region domain, and the login session is set from the saved
            // keys. Content's user fields are also filled, so code reading Content sees the
            // restored user.
            if (mUserInfo == null) {
                MSmartSDK.getInstance().initSDKWithAppID(ContextUtil.getApplicationContext(),
                        Constant.APPID, Constant.APPKEY, Constant.SRC, (String) null);
            } else {
                sessionDomain = mUserInfo.getRegionDomain();
                MSmartSDK.getInstance().initSDKWithAppID(ContextUtil.getApplicationContext(),
                        Constant.APPID, Constant.APPKEY, Constant.SRC,
                        mUserInfo.getSessionId(), sessionDomain);
                MSmartSDK.getInstance().setLoginSession(mUserInfo.getEmail(),
                        mUserInfo.getSessionId(), mUserInfo.getId(),
                        mUserInfo.getSessionDataKey(),
                        mUserInfo.getSessionDataKeyIV());
                Content.userInfo = mUserInfo;
                User user = new User();
                user.setUserId(mUserInfo.getId());
                user.setNickname(mUserInfo.getNickName());
                Content.currUser = user;
            }

            L.d(TAG, "cache domain : " + sessionDomain);
            OemServerDomainHelper.fetchLocalDomain();
        } catch (SecurityException e) {
            e.printStackTrace();
            L.e("initSlk", e);
        }
        
        LogEnableHelper.initLogEnable();

        MSmartSDK.getInstance().setNeedActiveEmail(true);

        MSmartSDK.getInstance().setSSIDPrefix("(net|midea)");

        MLoggerHelper.init(App.getInstance(), true, false);
        
        SharedPreferencesTool.put(ContextUtil.getApplicationContext(), "INIT_ENV_VERSION", "_UAT");
        
        // The extra interface helper is initialized only when enableFunc reports it enabled.
        if(MSInterfaceHelper.enableFunc()){
            MSInterfaceHelper.init();
        }
        
    }
    


    private void registerNetworkReceiver() {
        NetworkStatusReceiver networkStatusReceiver = new NetworkStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        
        //Android 13 及以上注册广播需指定导出标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkStatusReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkStatusReceiver, intentFilter);
        }
    }

    /**
     * Double-checked access to the instance set in onCreate. It never creates an App: when none is
     * set, it shows a toast and calls exit(), then still returns null.
     */
    public static App getInstance() {
        if (instance == null) {
            synchronized (App.class) {
                if (instance == null) {
                    ToastUtil.show(ContextUtil.getApplicationContext(), "App is not initialized! Please restart.");
                    exit();
                }
            }
        }
        return instance;
    }

    public DomainResult getDomainResult() {
        return mDomainResult;
    }

    public void setDomainResult(DomainResult domainResult) {
        this.mDomainResult = domainResult;
    }

    public void setDeviceInfos(List<ApplianceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public List<ApplianceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    /**
     * Recreates the Handler on demand if it is null; the new one binds to the calling thread's
     * Looper.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            initHandler();
        }
        return mHandler;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }


    /**
     * Posts the first status tick at 11 s and the first list tick at 31 s; after that, each
     * Runnable reschedules itself. The early return keeps a second call from posting duplicates.
     */
    private void startTimerToRefreshDeviceList() {
        if (isTimerStared) {
            return;
        }
        stopTimerToRefreshDeviceList();
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_DEVICE_LIST_PER_TIME);
            getHandler().postDelayed(mStatusRunnable, ACTION_REFRESH_DEVICE_STATUS_PER_TIME);
        }
        isTimerStared = true;
    }

    /**
     * Removes only pending list ticks; status ticks already posted on the Handler remain.
     */
    private void stopTimerToRefreshDeviceList() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * Schedules the next list tick. It is called from mRunnable itself, which is what makes the
     * polling repeat.
     */
    private void refreshDeviceDisplay() {
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_DEVICE_LIST_PER_TIME);
        }
    }

    private void refreshDeviceStatus() {
        if (getHandler() != null) {
            getHandler().postDelayed(mStatusRunnable, ACTION_REFRESH_DEVICE_STATUS_PER_TIME);
        }
    }

    /**
     * Synchronized on the App instance. Null entries are skipped, and the scan stops at the first
     * device whose firmware reminder is due; a null or empty list returns false.
     */
    public synchronized boolean isHaveFirmwareUpdateVersion() {
        if (getDeviceList() == null || getDeviceList().isEmpty()) {
            return false;
        }
        for (Device each : getDeviceList()) {
            if (each == null) {
                continue;
            }
            if (each.isFirmwareUpdateNeedRemind()) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNetworkAvailableEvent(NetAvailableEvent event) {
        // Acts only for a logged-in user. It passes null to setCacheAccessToken, fetches the local
        // domain again and starts GeoNetAvailableIntentService. Any exception from these steps is
        // logged, so event delivery continues.
        if (event == null) {
            return;
        }
        if (!isLogin()) {
            return;
        }
        try {
            OemServerApiHelper.setCacheAccessToken(null);
            OemServerDomainHelper.fetchLocalDomain();
            //检测远程地理围栏消息
            startService(new Intent(App.this, GeoNetAvailableIntentService.class));
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveReportEvent(ReportEvent event) {
        if (event == null) {
            return;
        }
        // Log reports are sent only while logged in; otherwise the event is dropped.
        if (!isLogin()) {
            return;
        }
        LogReportHelper.reportLog(event.getMsg(), event.getPathAction());
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveInitEvent(AppInitEvent event) {
        // Delivered on the main thread. After a completed main-process run, init's own guard
        // ignores repeated events.
        if (event == null) {
            return;
        }
        init();
    }
    

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchLanguageEvent(SwitchLanguageEvent event) {
        // Applies the new language to the customer-service helper and to the app. It then deletes
        // the cached WEATHER_DATA_BEAN and posts WeatherRequestUpdateEvent so weather is requested
        // again. Finally it rebuilds the privacy and terms links and reports the resulting local
        // language to the server.
        UnicornHelper.getInstance().setLocalLanguage(event.getLanguage(), event.getCountry());
        LanguageUtil.changeLanguage(this, event.getLanguage(),event.getCountry());
        SharedPreferencesTool.remove(ContextUtil.getApplicationContext(), "WEATHER_DATA_BEAN");
        EventBus.getDefault().post(new WeatherRequestUpdateEvent());
        
        PrivacyAndTermsLinkHelper.init();

        LanguageHelper.setLanguageToServer(LanguageUtils.getLocalLanguage());

    }

    private void initMeiSDK() {
    }
}
