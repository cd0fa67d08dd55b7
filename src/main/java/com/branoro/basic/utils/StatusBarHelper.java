/*
 * Sets an activity window's status bar colour, whether content is laid out underneath the bar, and
 * whether the bar's icons are dark. It does this by changing window flags and the decor view's
 * system UI visibility bits. Bits set elsewhere are kept.
 */
package com.branoro.basic.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与字体颜色设置
 */
public class StatusBarHelper {

    /**
     * @param activity    目标页面
     * @param translucent true 时内容延伸到状态栏下（沉浸式）
     * @param darkFont    true 时状态栏图标、文字为深色（适合浅色背景）
     * @param color       状态栏背景色
     */
    public static void setStatusColor(Activity activity, boolean translucent, boolean darkFont, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status has to be cleared and system bar background drawing enabled.
        // Otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Starts from the bits already on the view, so only the layout-fullscreen, layout-stable
        // and light-status bits are switched on or off.
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The light status bar flag exists only from API 23. On older versions darkFont is ignored
        // and the icon colour is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }
}
