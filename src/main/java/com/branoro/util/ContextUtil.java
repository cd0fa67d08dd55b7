/*
 * Returns a Context, preferring the topmost Activity from ActivityStackHelper, then a cached
 * Application, and finally the Application obtained by reflection on android.app.ActivityThread,
 * which it then caches.
 */
package com.branoro.util;

import android.app.Activity;
import android.content.Context;

import com.branoro.basic.utils.ActivityStackHelper;

import java.lang.reflect.Method;

public class ContextUtil {
	private static Context applicationContext;
	
	public static Context getApplicationContext() {
		Activity activity = ActivityStackHelper.getTopActivity();
		// The top Activity wins even once an Application is cached, so the returned Context can
		// differ between calls.
		if(activity != null){
			return activity;
		}else if(applicationContext != null) {
			return applicationContext;
		}
		Object activityThread = getActivityThread();
		if (activityThread != null) {
             try {
                 Method method = activityThread.getClass().getDeclaredMethod(
                         "getApplication");
                 method.setAccessible(true);
                 // On success the Application is stored so later calls skip reflection; on any
                 // failure here, or when no ActivityThread is found, the trace is printed and null
                 // is returned.
                 applicationContext = (Context) method.invoke(activityThread);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
        return applicationContext;
    }

    private static Object getActivityThread() {
        try {
            Class<?> activityThreadClass = Class
                    .forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass
                    .getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            return currentActivityThread.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
