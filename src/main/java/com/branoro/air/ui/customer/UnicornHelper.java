/*
 * Supplies the customer-service helper. When the feature switch is on, it loads an implementation
 * class by name through reflection and caches it in a shared static field. When the switch is off,
 * it installs an object whose methods do nothing and return null. isImplementationClass tells
 * callers whether a given object belongs to that reflectively loaded class by comparing canonical
 * names.
 */
package com.branoro.air.ui.customer;

import android.app.Activity;
import android.app.Application;

import com.branoro.openinterface.IUnicornHelper;
import com.branoro.util.L;

public class UnicornHelper {
    public static final String TAG = "UnicornHelper";
    public static IUnicornHelper instance;

    public static IUnicornHelper getInstance() {
        if (enableCustomerServiceFeature()) {
            // Double-checked locking on the interface's class object. The inner null check stops
            // two threads that both passed the outer check from each creating an instance.
            if (instance == null) {
                synchronized (IUnicornHelper.class) {
                    if (instance == null) {
                        try {
                            Class impl = Class.forName("com.branoro.unicorn.UnicornHelperImpl");
                            instance = (IUnicornHelper)impl.newInstance();
                            L.d(TAG, " " + instance.getClass().getCanonicalName());
                        } catch (final Exception e) {
                            e.printStackTrace();
                            L.d(TAG, e.getMessage());
                        }
                    }
                }
            }
        }else {
            // This branch builds a new no-op object on every call and overwrites the shared field
            // each time.
            instance = new IUnicornHelper() {
                @Override
                public void init(Application application, Class activityClazz) {

                }

                @Override
                public void setCustomerUserInfo(String userInfo) {

                }

                @Override
                public void setLocalLanguage(String code, String lang) {

                }

                @Override
                public void logout() {

                }

                @Override
                public String getNotificationIntent() {
                    return null;
                }

                @Override
                public void gotoCustomerPage(Activity activity, String productName) {

                }

                @Override
                public void gotoCustomerPageByNotification(Activity activity, String intentStr) {

                }

                @Override
                public void addUnreadCountChangeListener(IUnreadCountChangeListener callback) {

                }
            };
            L.d(TAG, " " + instance.getClass());
        }

        return instance;
    }

    public static boolean isImplementationClass(Object unicornHelper) {
        L.d(TAG, " " + (unicornHelper == null ? null : unicornHelper.getClass().getCanonicalName()));
        // A null argument gives false, and so does any other class, including the anonymous no-op
        // one built in getInstance.
        return unicornHelper != null && unicornHelper.getClass().getCanonicalName().equals("com.branoro.unicorn.UnicornHelperImpl");
    }

    public static boolean enableCustomerServiceFeature() {
        // Always true, so only the reflective branch of getInstance runs.
        return true;
    }

}
