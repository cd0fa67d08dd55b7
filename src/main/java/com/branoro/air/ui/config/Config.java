/*
 * Reads the photo file name from string resources once, through the application context, when the
 * class is first loaded.
 */
package com.branoro.air.ui.config;

import com.branoro.air.ui.R;
import com.branoro.util.ContextUtil;

public class Config {
    public static final String photo_file_name = ContextUtil.getApplicationContext().getResources().getString(R.string.photo_file_name);
}
