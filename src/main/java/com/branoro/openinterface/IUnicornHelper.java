package com.branoro.openinterface;

import android.app.Activity;
import android.app.Application;

/**
 * The customer-service chat as the app uses it; com.branoro.unicorn.UnicornHelperImpl implements it
 * over the chat SDK, and UnicornHelper loads that implementation by name.
 */
public interface IUnicornHelper {

    void init(Application application, Class activityClazz);

    void setCustomerUserInfo(String userInfo);

    void setLocalLanguage(String code, String lang);

    void logout();

    String getNotificationIntent();

    void gotoCustomerPage(Activity activity, String productName);

    void gotoCustomerPageByNotification(Activity activity, String intentStr);

    void addUnreadCountChangeListener(IUnreadCountChangeListener callback);

    /**
     * Told the number of unread customer-service messages whenever it changes.
     */
    interface IUnreadCountChangeListener {
        void onUnreadCountChange(int count);
    }
}
