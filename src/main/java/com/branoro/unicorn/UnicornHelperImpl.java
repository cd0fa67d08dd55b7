package com.branoro.unicorn;

import unicorn.UnicornImageLoaderFactory;
import unicorn.UnreadCountListenerAdapter;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.branoro.openinterface.IUnicornHelper;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.nimlib.sdk.msg.constant.NotificationExtraTypeEnum;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

/**
 * Thin wrapper over the Unicorn SDK. Only init and logout catch exceptions; the other calls let
 * SDK exceptions reach the caller.
 */
public class UnicornHelperImpl implements IUnicornHelper {
    public static final String TAG = "UnicornHelperImpl";
    /**
     * Null until addUnreadCountChangeListener(listener) is called. Each call replaces the previous
     * listener.
     */
    public IUnreadCountChangeListener unreadCountChangeListener;

    /**
     * 初始化七鱼， notificationEntrance 为通知栏点击后打开的指定页面
     */
    @Override
    public void init(Application application, Class notificationEntrance) {
        try {
            YSFOptions options = new YSFOptions();
            StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
            options.statusBarNotificationConfig = statusBarNotificationConfig;
            statusBarNotificationConfig.notificationEntrance = notificationEntrance;
            statusBarNotificationConfig.notificationExtraType = NotificationExtraTypeEnum.MESSAGE;
            // Any exception from this step or the ones around it is only logged, so init never
            // throws to the caller.
            Unicorn.init(application, "YOUR_UNICORN_APP_KEY", options, new UnicornImageLoaderFactory(application));
            // Reached only if Unicorn.init did not throw; the adapter is handed this instance.
            addUnreadCountChangeListener();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }

    }

    // 设置语言本地化
    @Override
    public void setLocalLanguage(String language, String country) {
        Unicorn.setLocalLanguage(language, country);
    }
    /**
     * 打开七鱼客服页
     */
    @Override
    public void gotoCustomerPage(Activity activity, String customerId) {
        ConsultSource source = new ConsultSource("", customerId, "custom information string");
        Unicorn.openServiceActivity(activity, customerId, source);
    }

    /**
     * Same as gotoCustomerPage except for the custom string given to ConsultSource.
     */
    @Override
    public void gotoCustomerPageByNotification(Activity activity, String customerId) {
        ConsultSource source = new ConsultSource("", customerId, "custom information Notification Entrance");
        Unicorn.openServiceActivity(activity, customerId, source);
    }
    /**
     * 设置用户信息，其中 authToken要从用户服务器获取
     */
    @Override
    public void setCustomerUserInfo(String ysfuserId) {
        YSFUserInfo info = new YSFUserInfo();
        info.userId = ysfuserId;
        info.authToken = "auth-token-from-user-server";
        Unicorn.setUserInfo(info);
    }
    /**
     * 退出登录后清空当前用户信息
     */
    @Override
    public void logout() {
        try {
            // Exceptions are swallowed here, so logout can always be called, even if init failed.
            Unicorn.setUserInfo(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * 添加七鱼未读消息监听
     */
    public void addUnreadCountChangeListener() {
        Unicorn.addUnreadCountChangeListener(new UnreadCountListenerAdapter(this), true);
    }

    /**
     * 设置七鱼未读消息监听
     */
    @Override
    public void addUnreadCountChangeListener(IUnreadCountChangeListener unreadCountChangeListener) {
        // Only stores the reference; nothing is registered with the SDK here.
        this.unreadCountChangeListener = unreadCountChangeListener;
    }

    /**
     * 获取七鱼通知栏点击后的隐式跳转的action
     */
    @Override
    public String getNotificationIntent() {
        // Fixed string that does not depend on whether init ran.
        return "com.qiyukf.nim.EXTRA.NOTIFY_CONTENT";
    }

}
