/*
 * Opens app pages by class-name string plus extras, and outside pages (store, mail, system
 * settings, other apps) by implicit intents. pageIntent builds the explicit intent, adding
 * NEW_TASK when the caller is not an Activity. start launches it, turning
 * ActivityNotFoundException into an error toast. The page names and extra keys here must stay
 * equal to the real class names and to the keys the target pages read; nothing checks this at
 * compile time.
 */
package com.branoro.air.ui.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.branoro.air.ui.R;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.basic.BaseApplication;

/**
 * 页面跳转。目标页面按类名打开，这里不直接引用各业务页面的类，
 * 所以任何一个页面都可以先于其它页面单独编译、运行。
 */
public class JumpUtils {

    /**
     * A renamed or moved page no longer resolves; start then shows the error toast instead of
     * opening it.
     */
    static final String LOGIN_PAGE = "com.branoro.air.ui.activity.LoginActivity";
    static final String HOME_PAGE = "com.branoro.air.ui.activity.HomeActivity";
    static final String GDPR_PAGE = "com.branoro.air.ui.activity.gdpr.GdprActivity";
    static final String GDPR_WEB_PAGE = "com.branoro.air.ui.activity.gdpr.GdprWebActivity";
    static final String WEB_PAGE = "com.branoro.air.ui.component.web.WebActivity";
    static final String DEVICE_NAME_PAGE = "com.branoro.air.ui.activity.DeviceNameListActivity";
    static final String HOME_WIFI_PAGE = "com.branoro.air.ui.activity.net.config.ApConfigNet1";
    static final String C3_CONTROL_PAGE = "com.branoro.air.ui.version4.activity.atw.ATWActivity";

    /** 与 GdprActivity / GdprWebActivity 读取的键相同 */
    static final String KEY_SHOW_AGREE_BTN = "isShowBtn";
    static final String KEY_HAS_LOGIN = "has_login";
    /** 与 WebActivity.KEY_URL 相同 */
    static final String KEY_WEB_URL = "KEY_URL";
    /** 与 DeviceNameListActivity.APPLIANCE_INFO_KEY 相同 */
    static final String KEY_APPLIANCE_INFO = "ApplianceInfo_key";
    /** 与 HomeActivity 读取的首页页签相同 */
    static final String KEY_INDEX_PAGE = "index_page";

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise the
     * platform throws.
     */
    private static Intent pageIntent(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Only a missing activity is caught; other startup exceptions reach the caller.
     */
    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.error_tip);
        }
    }

    /**
     * 登录页（清掉其上的页面）
     */
    public static void goToLoginPage(Context context) {
        Intent intent = pageIntent(context, LOGIN_PAGE);
        // With CLEAR_TOP and SINGLE_TOP, an existing login page is reused and every page above it
        // is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /**
     * 首页的设备页签（清掉其上的页面）
     */
    public static void goToHomePage(Context context) {
        Intent intent = pageIntent(context, HOME_PAGE);
        // The tab index is passed as a String extra, not an int.
        intent.putExtra(KEY_INDEX_PAGE, "0");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /**
     * 隐私政策页（只查看，不显示同意按钮）
     */
    public static void gotoPrivacyPage(Context context) {
        gotoPrivacyPage(context, false, false);
    }

    /**
     * 隐私政策页：R.bool.isGDPRUseH5Version 时用网页版
     *
     * @param isShowAgreeBtn 是否显示同意/不同意按钮
     * @param isHasLogin     是否已登录（已登录时同意结果提交到云端）
     */
    public static void gotoPrivacyPage(Context context, boolean isShowAgreeBtn, boolean isHasLogin) {
        // R.bool.isGDPRUseH5Version picks the web page or the native page.
        boolean h5 = context.getResources().getBoolean(R.bool.isGDPRUseH5Version);
        Intent intent = pageIntent(context, h5 ? GDPR_WEB_PAGE : GDPR_PAGE);
        intent.putExtra(KEY_SHOW_AGREE_BTN, isShowAgreeBtn);
        intent.putExtra(KEY_HAS_LOGIN, isHasLogin);
        start(context, intent);
    }

    /**
     * 应用内网页
     */
    public static void gotoWebPage(Context context, String url) {
        // 首次启动时（同意隐私提示前）App 还没有记录 Activity 栈，拿到的栈顶页面为 null：由应用打开
        if (context == null) {
            // The application context is not an Activity, so pageIntent adds NEW_TASK.
            context = BaseApplication.getBaseInstance();
        }
        Intent intent = pageIntent(context, WEB_PAGE);
        intent.putExtra(KEY_WEB_URL, url);
        start(context, intent);
    }

    /**
     * 应用商店中的应用详情；没有应用商店时用浏览器打开
     */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK is set whatever the context type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no store app installed, the same package opens on the store's web page, through
            // start, so a missing browser gives the toast.
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            start(context, web);
        }
    }

    /**
     * 用邮件应用给 address 写信
     */
    public static void gotoEmail(Context context, String address) {
        // ACTION_SENDTO with a mailto URI is answered only by mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * 打开其它应用；没有安装时打开它在应用商店的页面
     */
    public static void gotoThirdApp(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity; that case falls back
        // to the store page.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            goToMarket(context, packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /**
     * 配网成功后给设备起名
     */
    public static void goToDeviceNamePage(Context context, ApplianceInfo applianceInfo) {
        Intent intent = pageIntent(context, DEVICE_NAME_PAGE);
        intent.putExtra(KEY_APPLIANCE_INFO, applianceInfo);
        // config_key is a literal boolean extra with no constant here.
        intent.putExtra("config_key", true);
        start(context, intent);
    }

    /**
     * 配网时选择家庭 Wi-Fi 的页面
     */
    public static void goToHomeWifiListPage(Context context) {
        start(context, pageIntent(context, HOME_WIFI_PAGE));
    }

    /**
     * 系统的 Wi-Fi 设置
     */
    public static void goToSystemWifiListPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * 热泵（0xC3）控制页
     */
    public static void goToC3ControlPage(Context context) {
        start(context, pageIntent(context, C3_CONTROL_PAGE));
    }
}
