/*
 * Holds app-wide settings: three static strings that start empty, and three feature flags read
 * once from boolean resources through the MyApplication instance when the class is first loaded.
 */
package com.config;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.aircondition.R;

public class OemConfig {
    public static String APPID = "";
    public static String APPKEY = ""; 
    public static String SRC = "";
    public static final boolean isShareDeviceEnable = MyApplication.getInstance().getResources().getBoolean(R.bool.isShareDeviceEnable);
    public static final boolean isGdprEnable = MyApplication.getInstance().getResources().getBoolean(R.bool.isGdprEnable);
    public static final boolean isThirdPartLoginEnable=MyApplication.getInstance().getResources().getBoolean(R.bool.isThirdPartLoginEnable);
}
