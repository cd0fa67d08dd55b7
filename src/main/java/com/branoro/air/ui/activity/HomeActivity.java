/*
 * Hosts the app's main screen: a swipeable pager of tab fragments with a bottom bar that
 * highlights the selected tab, plus the start-up work that runs when this screen opens. On
 * creation it queries devices, builds the tabs, starts polling, checks for a newer app version,
 * asks for notification permission, syncs user, region and language data, and checks privacy
 * consent. EventBus messages and broadcast actions feed back into it to refresh the red badge,
 * rerun home initialisation, show the login-expired dialog or finish the screen. Intents may carry
 * a start tab index, an action to launch after a delay, or a customer-service notification flag.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseFragmentActivity;
import com.branoro.air.ui.activity.gdpr.GdprActivity;
import com.branoro.air.ui.activity.gdpr.GdprWebActivity;
import com.branoro.air.ui.activity.net.ChooseMethodActivityV2;
import com.branoro.air.ui.adapter.FragmentPagerAdapterOfMideaActivity;
import com.branoro.air.ui.alexa.AlexaWizardActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.customer.UnicornHelper;
import com.branoro.air.ui.dialog.VersionUpdateDialog;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.LoginExpiredEvent;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.event.SetupUserInfoEvent;
import com.branoro.air.ui.event.WeatherRequestUpdateEvent;
import com.branoro.air.ui.fragment.MeFragment;
import com.branoro.air.ui.language.LanguageHelper;
import com.branoro.air.ui.logic.CassetteLogic;
import com.branoro.air.ui.message.notification.event.NotificationUnreadEvent;
import com.branoro.air.ui.message.notification.helper.NotificationHelper;
import com.branoro.air.ui.region.RegionBean;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.report.LogReportHelper;
import com.branoro.air.ui.service.PollingService;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.DisplayUtils;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PollingUtils;
import com.branoro.air.ui.tools.PrivacyPolicyDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.version4.fragment.home.DiscoverFragment;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.air.ui.version4.fragment.home.SceneFragment;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.versionupdate.VersionResultBean;
import com.branoro.air.ui.versionupdate.VersionUpdateHelper;
import com.branoro.air.ui.view.ViewPagerSlide;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.UserInfo;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.cons.PrivacyGuideHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main tabbed screen; keeps the fragment list and the two tab view lists index-aligned so a pager
 * position, a bottom-bar entry and a fragment always refer to the same tab.
 */
public class HomeActivity extends JBaseFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private final static String TAG = HomeActivity.class.getSimpleName();
    /**
     * Tab icons in pager order; its index i matches mFragments index i, which onBottomTabChange
     * and onClick rely on to convert between positions and view ids.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Tab labels kept in the same order as imageViewList; entries are added and removed together.
     */
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Static root layout assigned in initView; it is also used to post the delayed authorization
     * check until the view is attached.
     */
    public static RelativeLayout rl_root;

    private ViewPagerSlide mViewPager;
    private View mBottomBarView;
    private View llConditioner, llScene, llDiscover, llMe;
    private ImageView iv_conditioner, iv_scene, iv_discover, iv_me;
    private TextView tv_conditioner, tv_scene, tv_discover, tv_me;
    /**
     * Pager pages; the scene page, when present, is always at index 1 because initView removes
     * index 1 to drop it.
     */
    private List<JBaseFragment> mFragments = new ArrayList<>();
    public MainFragment mainFragmentNew;
    public MeFragment meFragment;
    public SceneFragment sceneFragment;

    /**
     * Action read from the intent, held so the delayed runnable in checkIfNeedAuthorization
     * launches the most recently stored value.
     */
    private String mNeedAuthorizationAction;
    /**
     * Created lazily by either permission dialog the first time its go-to-settings button is
     * pressed, then reused.
     */
    PermissionPageUtils permissionPageUtils;

    /**
     * NEW_TASK lets a non-activity context start this screen; CLEAR_TOP removes any activities
     * stacked above an existing HomeActivity in its task.
     */
    public static void startTopAct(Context activity) {
        Intent i = new Intent(activity, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    /**
     * Finishes this screen when any sender posts the EXIT_APP message; null events and other
     * message codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            if (event.msg == EventBusMessageList.EXIT_APP) {
                finish();
            }
        }
    }

    /**
     * Back is turned into a launch of the system home screen and consumed by returning true, so
     * this activity is sent to the background rather than finished; other keys keep default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Order matters: loadData runs before initView so the device query starts before fragments are
     * built, and initView must run before anything touches mViewPager or the tab views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midea);
        loadData();
        initView();
        new Utils(this).getMetric();
        PollingUtils.startUpdateSession(this);
        getHttpNewVersion();
        requestNotificationPermission();

        handleHomeInit();
        //设置美的Server当前app 语言
        LanguageHelper.setLanguageToServer(LanguageUtils.getLocalLanguage());

        getPrivacyQueryAgree();
    }

    /**
     * Shared start-up work, run on create and again whenever a SetupUserInfoEvent arrives, for
     * example after user data is set up.
     */
    private void handleHomeInit() {
        LogReportHelper.getLogCloudSwitch();
        NotificationHelper.fetchNotificationList();
        // Replaces the region holder with a fresh RegionBean before fetchUserRegion runs, so
        // values from an earlier user are not kept.
        Content.mRegion = new RegionBean();
        RegionHelper.fetchUserRegion();
        // The customer-service user id is only set when a current user exists; with no user this
        // step is skipped.
        if (Content.currUser != null) {
            UnicornHelper.getInstance().setCustomerUserInfo(Content.currUser.getUserId());
        }
        syncMSmartSDKLoginData();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,  e.getMessage());
        }
    }

    /**
     * Runs only when the SDK reports it is initialised and has a non-empty user id; the user info
     * read and sync happen on an IO thread.
     */
    private void syncMSmartSDKLoginData() {
        if ( MSmartSDK.getInstance().mInitialized && StringUtils.isNotEmpty(MSmartSDKHelper.getUserManager().getUserID())) {
            L.d(TAG,  "syncMSmartSDKLoginData");
            RxSchedulerHelper.runOnIOThread(new Runnable() {
                @Override
                public void run() {
                    // Any failure while reading user info or syncing, including a null user info,
                    // is logged and dropped so it cannot reach the caller.
                    try {
                        UserInfo userInfo = UserInfoHelper.getUserInfo();
                        MSmartSDK.getInstance().syncLoginSuccessData(userInfo.getEmail(), userInfo.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(TAG,  e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Starts the version lookup from the UI thread; both callbacks hide the loading indicator.
     */
    private void getHttpNewVersion() {
        RxSchedulerHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                VersionUpdateHelper.getLastVersion(new VersionUpdateHelper.VersionUpdateCallBack() {
                    @Override
                    public void onSuccess(VersionResultBean data) {
                        hideLoad();
                        if (data == null) {
                            return;
                        }
                        // Version code the user chose to skip with "not now", defaulting to 1 when
                        // none is stored.
                        int notUpdateCode = (int) SharedPreferencesTool.getObj(HomeActivity.this, "NOT_UPDATE_VERSION_CODE", 1);
                        // The dialog appears only when the server code is above 20260203 and
                        // differs from the skipped one; e.g. skipping 20260301 suppresses that
                        // build, while a later 20260402 is offered again.
                        if (data.versionCode > 20260203 && data.versionCode != notUpdateCode) {
                            // Shows the server version string, or an empty name when it is null or
                            // empty.
                            String versionName = data.version != null && !TextUtils.isEmpty(data.version) ? ("" + data.version) : "";
                            new VersionUpdateDialog(HomeActivity.this, versionName, true,
                                    new VersionUpdateDialog.OnVersionUpdateDialogClickListener() {
                                        @Override
                                        public void onGoToClick() {
                                            // Clears the flag displayReadPoint reads for the
                                            // update badge, so the red point is no longer forced
                                            // by this update.
                                            SharedPreferencesTool.putObj(HomeActivity.this, "IS_SHOW_CHECK_FOR_UPDATES_NEW", false);
                                            JumpUtils.goToMarket(ContextUtil.getApplicationContext(), AppUtil.getPackageName(ContextUtil.getApplicationContext()));
                                        }
                                        @Override
                                        public void onNoNowClick() {
                                            SharedPreferencesTool.putObj(HomeActivity.this, "IS_SHOW_CHECK_FOR_UPDATES_NEW", false);
                                            // Remembers this version code so the check above skips
                                            // it on later launches.
                                            SharedPreferencesTool.putObj(HomeActivity.this, "NOT_UPDATE_VERSION_CODE", data.versionCode);
                                        }
                                        @Override
                                        public void onCloseImgClick() {
                                            // Posting this event makes onReceiveMessageUnreadEvent
                                            // recompute the red point after the dialog is closed.
                                            EventBus.getDefault().post(new NotificationUnreadEvent(true));
                                        }
                                    }).builder().builder().show();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage error) {
                        hideLoad();
                    }
                });
            }
        });
    }

    /**
     * Starts a device list query only when the cached list is missing or empty; any exception is
     * logged rather than stopping creation.
     */
    @Override
    public void loadData() {
        super.loadData();
        try {
            if (App.getInstance().getDeviceList() == null || App.getInstance().getDeviceList().isEmpty()) {
                App.getInstance().queryDeviceList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,  e.getMessage());
        }

    }
    // 用意图跳转可能需要授权的页面
    private void checkIfNeedAuthorization(final String actionVal) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        //传递过来的授权指令
        String action = !TextUtils.isEmpty(actionVal) ? actionVal : intent.getStringExtra("NEED_AUTHORIZATION_KEY");
        L.d("FLIP", "action :" + action);
        try {
            if(!TextUtils.isEmpty(action)) {
                mNeedAuthorizationAction = action;
                showLoad();
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        gotoActionIntent(mNeedAuthorizationAction);
                        hideLoad();
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d("FLIP", e.getMessage());
        }

    }

    /**
     * Builds an intent with only an action, so the system resolves the target; NEW_TASK is set on
     * it.
     */
    private void gotoActionIntent(String action) {
        Intent mIntent = new Intent();
        mIntent.setAction(action);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }


    /**
     * Handles the consent result from the base request flow. When isAgree is anything but "1", the
     * user is sent to a consent screen: the web or native GDPR page if GDPR is enabled in
     * resources, otherwise the terms page.
     */
    @Override
    public void onSucceed(String tag, ResultModel result) {
        super.onSucceed(tag, result);
        final GDPR mGdpr = JSON.parseObject(result.getResult(), GDPR.class);
        if (mGdpr != null) {
            printLog("mGdpr.getIsAgree()=" + mGdpr.getIsAgree());
            if (!"1".equals(mGdpr.getIsAgree())) {
                if (getResources().getBoolean(R.bool.isGdprEnable)) { //跳转到GDPR确认页面
                    Intent intent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                    // These extras tell the GDPR page that the user is logged in and has not yet
                    // accepted.
                    intent.putExtra("has_login", true);
                    intent.putExtra("has_accept", false);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));//跳转到无GDPR确认页面
                }
            }
        }
    }

    /**
     * Called when the activity is reused with a new intent; setIntent makes later getIntent calls
     * read the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Moves the pager only when an index_page extra is present, parsing it as an integer
        // position.
        if (intent.getStringExtra("index_page") != null) {
            int currentIndex = Integer.parseInt(intent.getStringExtra("index_page"));
            mViewPager.setCurrentItem(currentIndex);
        }
        // Removes the six tracked network-configuration screens by name when returning here;
        // onResume does the same.
        ActivityUtils.getInstance().delActivity("ConfigNet1");
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
        setIntent(intent);
        // Re-runs the delayed authorization launch with this intent's action extra; if it is
        // empty, checkIfNeedAuthorization falls back to the same extra and does nothing when both
        // are empty.
        if(getIntent() != null) {
            String action = getIntent().getStringExtra("NEED_AUTHORIZATION_KEY");
            checkIfNeedAuthorization(action);
        }
        if (intent.hasExtra(UnicornHelper.getInstance().getNotificationIntent())) {
            UnicornHelper.getInstance().gotoCustomerPageByNotification(HomeActivity.this, getString(R.string.customer_service));
            // Replacing the intent with an empty one prevents later getIntent reads from opening
            // the customer page again.
            setIntent(new Intent());
        }
    }

    /**
     * Binds the bottom bar, builds the pager pages and the parallel tab lists, and selects the
     * starting tab.
     */
    @Override
    public void initView() {
        boolean isDiscoverPageEnable = getResources().getBoolean(R.bool.isDiscoverPageEnable);

        mBottomBarView = findViewById(R.id.bottom_bar);
        rl_root = findViewById(R.id.rl_root);

        iv_conditioner = (ImageView) findViewById(R.id.iv_conditioner);
        iv_scene = (ImageView) findViewById(R.id.iv_scene);
        iv_discover = (ImageView) findViewById(R.id.iv_discover);
        iv_me = (ImageView) findViewById(R.id.iv_me);

        tv_conditioner = (TextView) findViewById(R.id.tv_conditioner);
        tv_scene = (TextView) findViewById(R.id.tv_scene);
        tv_discover = (TextView) findViewById(R.id.tv_discover);
        tv_me = (TextView) findViewById(R.id.tv_me);
        llConditioner = findViewById(R.id.layout_conditioner);
        llScene = findViewById(R.id.layout_scene);
        llDiscover = findViewById(R.id.layout_discover);
        llMe = findViewById(R.id.layout_me);

        llConditioner.setOnClickListener(this);
        llScene.setOnClickListener(this);
        llMe.setOnClickListener(this);
        // When the discover page is disabled its tab is hidden and gets no click listener.
        llDiscover.setOnClickListener(isDiscoverPageEnable ? this : null);
        llDiscover.setVisibility(isDiscoverPageEnable ? View.VISIBLE : View.GONE);

        mViewPager = (ViewPagerSlide) findViewById(R.id.vp);
        mFragments = new ArrayList<>();

        // Packages whose name contains either string get the older MainFragment; the others use
        // the version4 MainFragment, which is also kept in mainFragmentNew.
        if (getPackageName().contains("com.branoro.toshiba") || getPackageName().contains("com.arcticking.ac")) {
            mFragments.add(new com.branoro.air.ui.fragment.MainFragment());
        } else {
            mFragments.add(mainFragmentNew = new MainFragment());
        }
        imageViewList.add(iv_conditioner);
        textViewList.add(tv_conditioner);
        // With discover enabled the order is home, scene, discover, me; otherwise home, scene, me.
        if(isDiscoverPageEnable) {
            sceneFragment = new SceneFragment();
            sceneFragment.setHomeActivity(this);
            mFragments.add(sceneFragment);
            mFragments.add(new DiscoverFragment());
            mFragments.add(meFragment = new MeFragment());

            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);

            imageViewList.add(iv_discover);
            textViewList.add(tv_discover);

            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        } else {
            sceneFragment = new SceneFragment();
            sceneFragment.setHomeActivity(this);
            mFragments.add(sceneFragment);
            mFragments.add(meFragment = new MeFragment());

            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);

            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        }
        // Index 1 is always the scene tab here, so dropping it from all three lists keeps them
        // aligned; e.g. [home, scene, me] becomes [home, me], and me moves to position 1.
        if (!DisplayUtils.isNeedShowScene()) {
            mFragments.remove(1);
            imageViewList.remove(1);
            textViewList.remove(1);
            findViewById(R.id.layout_scene).setVisibility(View.GONE);
        }

        FragmentPagerAdapterOfMideaActivity mAdapter = new FragmentPagerAdapterOfMideaActivity(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setSlide(true);
        Intent intent = getIntent();
        int currentIndex = 0;
        try {
            // A missing index_page extra makes requireNonNull throw and a non-numeric one fails
            // parsing; both are caught, leaving tab 0.
            currentIndex = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("index_page")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewPager.setCurrentItem(currentIndex);
        // Called directly because setting the item before the listener is registered does not
        // reach the listener.
        onBottomTabChange(currentIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onBottomTabChange(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // The voice entry is only shown and clickable when the resource flag enables it.
        if (getResources().getBoolean(R.bool.isMeiChatEnable)) {
            findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_voice).setOnClickListener(this);
        }

        if(rl_root != null){
            // Posting to the root view defers the authorization check until the view is attached
            // to its message queue.
            rl_root.post(new Runnable() {
                @Override
                public void run() {
                    checkIfNeedAuthorization(null);
                }
            });
        }
    }

    /**
     * Resets all four tabs to their normal icon, no tint, no background and normal text colour,
     * then highlights the single tab at list index i. The entry is matched by icon id, so
     * positions map correctly even when scene or discover is absent: with [home, me], i = 1
     * highlights me. An index outside the list leaves every tab normal.
     */
    private void onBottomTabChange(int i){
        llConditioner.setBackground(null);
        llScene.setBackground(null);
        llDiscover.setBackground(null);
        llMe.setBackground(null);
        iv_conditioner.setImageResource(R.drawable.ac_tab_bar_home);
        iv_scene.setImageResource(R.drawable.ac_tab_bar_scene);
        iv_discover.setImageResource(R.drawable.ac_tab_bar_discover);
        iv_me.setImageResource(R.drawable.ac_tab_bar_me);
        iv_conditioner.setImageTintList(null);
        iv_scene.setImageTintList(null);
        iv_discover.setImageTintList(null);
        iv_me.setImageTintList(null);
        tv_conditioner.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_scene.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_discover.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));
        tv_me.setTextColor(getResources().getColor(R.color.home_tab_btn_normal));

        for (int index = 0; index < imageViewList.size(); index++) {
            if (index == i) {
                if (imageViewList.get(index).getId() == R.id.iv_conditioner) {
                    llConditioner.setBackgroundResource(R.drawable.home_bottom_bar_item_selected_bg);
                    iv_conditioner.setImageResource(R.drawable.ac_tab_bar_home_on);
                    iv_conditioner.setImageTintList(ColorStateList.valueOf(ResourseUtils.getColor(HomeActivity.this, R.color.theme_selected_color)));
                    tv_conditioner.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
                } else if (imageViewList.get(index).getId() == R.id.iv_scene) {
                    llScene.setBackgroundResource(R.drawable.home_bottom_bar_item_selected_bg);
                    iv_scene.setImageResource(R.drawable.ac_tab_bar_scene_on);
                    iv_scene.setImageTintList(ColorStateList.valueOf(ResourseUtils.getColor(HomeActivity.this, R.color.theme_selected_color)));
                    tv_scene.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
                } else if (imageViewList.get(index).getId() == R.id.iv_discover) {
                    llDiscover.setBackgroundResource(R.drawable.home_bottom_bar_item_selected_bg);
                    iv_discover.setImageResource(R.drawable.ac_tab_bar_discover_on);
                    iv_discover.setImageTintList(ColorStateList.valueOf(ResourseUtils.getColor(HomeActivity.this, R.color.theme_selected_color)));
                    tv_discover.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
                } else if (imageViewList.get(index).getId() == R.id.iv_me) {
                    llMe.setBackgroundResource(R.drawable.home_bottom_bar_item_selected_bg);
                    iv_me.setImageResource(R.drawable.ac_tab_bar_me_on);
                    iv_me.setImageTintList(ColorStateList.valueOf(ResourseUtils.getColor(HomeActivity.this, R.color.theme_selected_color)));
                    tv_me.setTextColor(getResources().getColor(R.color.home_tab_btn_select));
                }
                // Only one index can equal i, so the loop stops once that tab is styled.
                break;
            }
        }

    }
    /**
     * Bottom-bar clicks resolve the layout id to its icon id and page to the position of that icon
     * in imageViewList; the page change then reaches onBottomTabChange through the listener. A
     * hidden tab is not in the list, so no page is selected for it.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.layout_conditioner || viewId == R.id.layout_scene
                || viewId == R.id.layout_discover || viewId == R.id.layout_me) {
            int tabId = view.getId() == R.id.layout_conditioner ? R.id.iv_conditioner :
                    view.getId() == R.id.layout_scene ? R.id.iv_scene :
                    view.getId() == R.id.layout_discover ? R.id.iv_discover :
                    view.getId() == R.id.layout_me ? R.id.iv_me : -1;

            for (int index = 0; index < imageViewList.size(); index++) {
                if (tabId == imageViewList.get(index).getId()) {
                   mViewPager.setCurrentItem(index);

                    break;
                }
            }
        } else if (viewId == R.id.layout_voice) {
            startVoiceActivity();
        }
    }

    private void startVoiceActivity() {
        startActivity(new Intent(this, AlexaWizardActivity.class));
    }

    /**
     * Returns true when fine location is NOT granted, so a true result means permission is still
     * missing.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Non-cancelable dialog explaining the location request, with the app name filled into the
     * message twice; "go" opens the permission settings page and dismisses.
     */
    private void showLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setMessage(getString(R.string.location_permission_request_content, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (di, which) -> {
            if (permissionPageUtils == null) {
                permissionPageUtils = new PermissionPageUtils(this);
            }
            permissionPageUtils.jumpToPermissionPage();
            di.dismiss();
        });
        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Skipped when the activity is finishing. Records the router SSID used by network
     * configuration.
     */
    private void jumpToConfigNetPage() {
        if (isFinishing()) {
            return;
        }

        //如果当前WiFi不是美美设备，重新保存当前wifi SSID
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(this))) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
        }
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        // On a 5 GHz network both the shared SSID and the stored router SSID are cleared to empty
        // before navigating.
        if (Content.isFamilyId5G) {
            Content.FAMiLY_SSID = "";
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
        navigate(ChooseMethodActivityV2.class);
    }

    /**
     * Same non-cancelable settings dialog as showLocationPermissionDialog but with a title only,
     * no message.
     */
    private void showPermissionTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            if (permissionPageUtils == null) {
                permissionPageUtils = new PermissionPageUtils(this);
            }
            permissionPageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Shows the red point when any of five sources is set: firmware update, unread messages (when
     * messaging is enabled), the about flag, the app update flag (when that feature is enabled) or
     * the language flag. The three stored flags default to true, so the point shows until each is
     * cleared. Errors leave the point unchanged.
     */
    private void displayReadPoint() {
        try {
            View view = findViewById(R.id.red_point);
            if (view != null) {
                boolean firmWareUpdate = App.getInstance().isHaveFirmwareUpdateVersion();
                boolean hasMsgUnread = NotificationHelper.isEnableMessageFunc() && Content.mUnreadCount > 0;
                boolean isShowAboutNew = (boolean) SharedPreferencesTool.getObj(HomeActivity.this, "IS_SHOW_ABOUT_NEW", true);
                boolean isMSmartVersionUpdate = (boolean) SharedPreferencesTool.getObj(HomeActivity.this, "IS_SHOW_CHECK_FOR_UPDATES_NEW", true);
                boolean isMSmartVersionUpdateNew = VersionUpdateHelper.isEnableVersionUpdateFunc() && isMSmartVersionUpdate;
                boolean isShowLanguageNew = (boolean) SharedPreferencesTool.getObj(HomeActivity.this, "IS_SHOW_LANGUAGE_SWITCH_NEW", true);

                boolean isRedPoint = firmWareUpdate ||
                        hasMsgUnread ||
                        isShowAboutNew ||
                        isMSmartVersionUpdateNew ||
                        isShowLanguageNew;
                view.setVisibility(isRedPoint ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Unregisters from EventBus before calling the base destroy; exceptions are logged instead of
     * thrown.
     */
    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,  e.getMessage());
        }
    }

    /**
     * Removing the configuration screens comes first so they are gone before the red point is
     * recomputed and the base resume runs; any exception is logged.
     */
    @Override
    protected void onResume() {
        try {
            ActivityUtils.getInstance().delActivity("ConfigNet1");
            ActivityUtils.getInstance().delActivity("ConfigNet2");
            ActivityUtils.getInstance().delActivity("ConfigNet3");
            ActivityUtils.getInstance().delActivity("ConfigNet3_1");
            ActivityUtils.getInstance().delActivity("ConfigNet3_2");
            ActivityUtils.getInstance().delActivity("ConfigNet4");

            displayReadPoint();

            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,  e.getMessage());
        }
    }

    /**
     * Updates the red point, then asks each non-null tab fragment to refresh itself.
     */
    @Override
    public void refresh() {
        super.refresh();
        displayReadPoint();
        if (mFragments != null) {
            for (JBaseFragment fragment : mFragments) {
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
    }

    /**
     * Any non-null unread event, including the one posted when the update dialog closes,
     * recomputes the red point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageUnreadEvent(NotificationUnreadEvent event) {
        if (event != null) {
            displayReadPoint();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SetupUserInfoEvent event) {
        if (event != null) {
            L.e(TAG,  "onReceiveEvent handleHomeInit");
            handleHomeInit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LoginExpiredEvent event) {
        if (event != null) {
            L.e(TAG,  "onReceiveEvent LoginExpiredEvent");
            LoginExpirationHelper.showExpiredDialog();
        }
    }

    /**
     * Both handled actions refresh the screen; they are matched against intent.getAction(), not
     * the action argument.
     */
    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())) {
            refresh();
        }  else if(PollingService.SDK_UPDATE.equals(intent.getAction())) {
            printLog("SDK_UPDATE");
            refresh();
        }
    }

    /**
     * Adds the red-point action to the base filter so broadcasts with it reach handleAction.
     */
    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter filter = super.makeIntentFilter();
        filter.addAction("ACTION_RED_POINT_UPDATE");
        return filter;
    }

    /**
     * For request code 103, a still-missing location permission shows the settings dialog; once
     * granted, a weather update event is posted and the network configuration page opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 103) {
            if (checkLocationPermission()) {
                showLocationPermissionDialog();
            } else {
                EventBus.getDefault().post(new WeatherRequestUpdateEvent());
                jumpToConfigNetPage();
            }
        }
    }

    /**
     * Skipped entirely when privacy features are hidden. If the server says the user has not
     * agreed, the first check auto-submits agreement for the returned privacy version; every later
     * check shows the consent dialog instead. The first-check flag is cleared after either path,
     * and any failure, such as a null response, is logged.
     */
    public void getPrivacyQueryAgree() {
        if(PrivacyGuideHelper.needHidePrivacyFeature()) {
            return;
        }
        CassetteLogic.queryPrivacyAgree(HomeActivity.this, new ResponseHandler() {
            @Override
            public void DataReceive(String responseData) {
                try {
                    ResultModel result = JSON.parseObject(responseData, ResultModel.class);
                    GDPR data = HttpResponseConvertUtil.convertObject(GDPR.class, result);
                    if (!"1".equals(data.getIsAgree())) {
                        boolean isUpdateBack = (boolean) SharedPreferencesTool.getObj(getApplicationContext(), "IS_FIRST_CHECK_UPDATE_POLICY_TIPS", true);
                        if (isUpdateBack) {
                            updatePrivacyAgree(true, data.getPrivacyVersion());
                        } else {
                            showPrivacyPolicyDialog(data.getPrivacyVersion());
                        }
                        SharedPreferencesTool.putObj(getApplicationContext(), "IS_FIRST_CHECK_UPDATE_POLICY_TIPS", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG,  e.getMessage());
                }
            }
        });
    }

    /**
     * Non-cancelable consent dialog: agree submits agreement for this version, disagree logs the
     * user out.
     */
    private void showPrivacyPolicyDialog(String version) {
        PrivacyPolicyDialog.Builder builder = new PrivacyPolicyDialog.Builder(HomeActivity.this);
        builder.setAgree_btnClickListener(v -> {
            updatePrivacyAgree(true, version);
        });
        builder.setDisagree_btnClickListener(v -> {
            LoginActivity.logout(this);
        });
        PrivacyPolicyDialog customDialog = builder.create();
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Maps isAgree true to "1" and false to "2", sets both parts to "0", and takes the user name
     * from the stored userLogin value, defaulting to "0".
     */
    private void updatePrivacyAgree(boolean isAgree, String privacy_version) {
        try {
            String token = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
            // Joins app name, app id and version name with ", ", then appends device model, SDK
            // level and display build separated by spaces.
            String actionBody = AppUtil.getAppName(getApplicationContext()) + ", "
                    + Constant.APPID + ", "
                    + AppUtil.getVersionName(getApplicationContext()) + ", "
                    + Build.MODEL + " " + Build.VERSION.SDK_INT + " " + Build.DISPLAY;
            GDPR mGDPR = new GDPR();
            mGDPR.setAppId(Constant.APPID);
            mGDPR.setIsAgree(isAgree ? "1" : "2");
            mGDPR.setUserName(token);
            mGDPR.setUserInfo(actionBody);
            mGDPR.setPrivacyVersion(privacy_version);
            mGDPR.setIsAgreePartA("0");
            mGDPR.setIsAgreePartB("0");

            String url = "/privacy/insertAgree";
            // The same path is stored by setUrl and passed to the request.
            setUrl(url);
            RequestUtils.request(url, mGDPR, new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    hideLoad();
                    // The privacy version is saved only after the server accepts the record; both
                    // outcomes hide the loading indicator.
                    SharedPreferencesTool.put(App.getInstance().getApplicationContext(), "PRIVACY_VERSION", privacy_version);
                }

                @Override
                public void onError(MSmartErrorMessage msmartError) {
                    hideLoad();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG,  e.getMessage());
        }
    }

    /**
     * Requests notification permission only on API 33 and above, where it is a runtime permission;
     * the result is not used.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionX.init(this)
                    .permissions(Manifest.permission.POST_NOTIFICATIONS)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {

                        }
                    });
        }
    }

    /**
     * Enables or disables swiping between tabs; ignored before initView has set up the pager.
     */
    public void setHomeFragmentSlideEnable(boolean enable) {
        if (mViewPager != null) {
            mViewPager.setSlide(enable);
        }
    }

    /**
     * Shows or hides the bottom bar and re-applies a transparent status bar, passing true as the
     * third setStatusColor argument only when the bar is hidden.
     */
    public void setHomeBottomBarVisible(boolean visible) {
        if(mBottomBarView != null){
            mBottomBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if(visible){
            StatusBarHelper.setStatusColor(this,true,false,ResourseUtils.getColor(this,R.color.transparent));
        }else{
            StatusBarHelper.setStatusColor(this,true,true,ResourseUtils.getColor(this,R.color.transparent));
        }
    }
}
