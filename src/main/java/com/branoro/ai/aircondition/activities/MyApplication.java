/*
 * Application object that starts the app's libraries when the process launches and keeps
 * process-wide state in static fields: the application context, the appliance API and a list of
 * activities for exit to finish. onCreate first points sApplication at itself, then sets up
 * analytics, the smart-device SDK, crash reporting, the appliance API and the social logins.
 */
package com.branoro.ai.aircondition.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.config.OemConfig;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.model.ApplianceInfo;
import com.facebook.FacebookSdk;
import com.branoro.aircondition.R;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mailTo = "crashreports@vendor.example")
public class MyApplication extends MultiDexApplication {
    /**
     * The activities that exit finishes one by one before ending the process.
     */
    public static ArrayList<Activity> activityList = new ArrayList<>();

    /**
     * Set in onCreate from getApplicationContext, so it is null until the application has started.
     */
    public static Context context;

    public static XPGApplianceApi api;
    private SharedPreferences mSettings;
    private ArrayList<Activity> mActivities = new ArrayList<>();
    private List<ApplianceInfo> applianceInfoList = new ArrayList<ApplianceInfo>();
    private static MyApplication sApplication;

    /**
     * onCreate stores the running application in sApplication, so once the app has started this
     * returns that object.
     */
    public static MyApplication getInstance() {
        if (sApplication == null) {
            sApplication = new MyApplication();
        }
        return sApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files while the base context is attached, before onCreate and
        // the SDK setup there load their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        initUM();
        // Fills the OemConfig app id, key and source, so it must run before anything that reads
        // those fields.
        initSlk();
        ACRA.init(this);
        api = XPGApplianceApi.getInstance(SecurityBuilder.getInstance());
        MyApplication.context = getApplicationContext();
        initFacebook();
        initTwitter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initTwitter() {
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.twitter_key),
                        getResources().getString(R.string.twitter_secret)))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    private void initUM() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }


    /**
     * Finishes each activity in activityList, then System.exit ends the whole process, including
     * anything still running.
     */
    public static void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public void initSlk() {
        // The values come from string resources and are written to static OemConfig fields, then
        // passed straight to the SDK initialisation below.
        OemConfig.APPID = getResources().getString(R.string.appId);
        OemConfig.APPKEY = getResources().getString(R.string.appKey);
        OemConfig.SRC = getResources().getString(R.string.src);
        MSmartSDK.getInstance().enableLog(true);
        MSmartSDK.getInstance().initSDKWithAppID(getApplicationContext(), OemConfig.APPID, OemConfig.APPKEY, OemConfig.SRC);
        MSmartSDK.getInstance().registerSDKEventListener(statusNotifyListener);
    }

    MSmartEventListener statusNotifyListener = new MSmartEventListener() {

        @Override
        public void onSDKEventNotify(MSmartEvent event) {
            event.getEventCode();
        }
    };

    /**
     * Returns whatever setSettings stored, or null if it was never called.
     */
    public SharedPreferences getSettings() {
        return mSettings;
    }

    public void setSettings(SharedPreferences settings) {
        this.mSettings = settings;
    }

    public ArrayList<Activity> getActivities() {
        return mActivities;
    }

    /**
     * The list starts empty. setApplianceInfoList replaces it by reference instead of copying
     * entries into it.
     */
    public List<ApplianceInfo> getApplianceInfoList() {
        return applianceInfoList;
    }

    public void setApplianceInfoList(List<ApplianceInfo> applianceInfoList) {
        this.applianceInfoList = applianceInfoList;
    }

}
