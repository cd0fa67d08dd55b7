/*
 * Dims the screen behind popups in two ways. The window path reaches PopupWindow's private decor
 * view by reflection, sets FLAG_DIM_BEHIND and a dim amount on its window layout params, and
 * pushes them through WindowManager. showWithDim builds and shows a popup, applies the dim after
 * showing, and clears it on dismiss. The overlay path adds a tagged, full-size, semi-transparent
 * black view to an activity's decor view, and removeDimView finds it again by that tag.
 */
package com.branoro.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

/**
 * PopupWindow 暗色遮罩工具类
 */
public class PopupDimHelper {

    /**
     * Marks overlay views so removeDimView can tell them apart from the decor view's other
     * children.
     */
    private static final String DIM_VIEW_TAG = "PopupDimHelper.dimView";

    /**
     * 给 PopupWindow 设置暗色遮罩
     * @param context 上下文
     * @param popupWindow PopupWindow实例
     * @param dimAmount 暗色遮罩透明度 (0.0-1.0)
     */
    public static void applyDim(Context context, PopupWindow popupWindow, float dimAmount) {
        try {
            // Reading the private field needs setAccessible; if the lookup or any later step
            // throws, the error is only logged and the window is left as it was.
            Field mDecorViewField = PopupWindow.class.getDeclaredField("mDecorView");
            mDecorViewField.setAccessible(true);
            View decorView = (View) mDecorViewField.get(popupWindow);
            
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
            params.dimAmount = dimAmount;
            // The flag is what makes the window manager draw the dim; dimAmount alone has no
            // effect without it.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The new params take effect only through updateViewLayout on the decor view, so the
            // popup must already be showing.
            windowManager.updateViewLayout(decorView, params);
        } catch (Exception e) {
            Log.e("PopupDimHelper", "applyDim error: " + e.getMessage());
        }
    }

    /**
     * 清除暗色遮罩
     * @param context 上下文
     * @param popupWindow PopupWindow实例
     */
    public static void clearDim(Context context, PopupWindow popupWindow) {
        try {
            Field mDecorViewField = PopupWindow.class.getDeclaredField("mDecorView");
            mDecorViewField.setAccessible(true);
            View decorView = (View) mDecorViewField.get(popupWindow);
            
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
            params.dimAmount = 0f;
            // Removes only the dim flag and leaves other window flags as they were.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(decorView, params);
        } catch (Exception e) {
            Log.e("PopupDimHelper", "clearDim error: " + e.getMessage());
        }
    }

    /**
     * 显示 PopupWindow 并设置暗色遮罩
     * @param context 上下文
     * @param anchorView 锚点视图
     * @param contentView PopupWindow 内容视图
     * @param gravity 显示位置
     * @param dimAmount 暗色遮罩透明度 (0.0-1.0)
     * @return PopupWindow 实例
     */
    public static PopupWindow showWithDim(Context context, View anchorView, View contentView, 
                                         int gravity, float dimAmount) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A fully transparent background drawable, so only the content view is visible.
        popupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the popup may extend past the screen edges instead of being
            // clipped to them.
            popupWindow.setIsClippedToScreen(false);
        }
        
        // Registered before showing, so any dismissal removes the dim.
        popupWindow.setOnDismissListener(() -> clearDim(context, popupWindow));
        popupWindow.showAtLocation(anchorView, gravity, 0, 0);
        // Dimming comes after showAtLocation, because the decor view and its window params exist
        // only once the popup is shown.
        applyDim(context, popupWindow, dimAmount);
        
        return popupWindow;
    }

    /**
     * 给任意 Activity 添加暗色遮罩视图（通过在 DecorView 上添加暗色覆盖层）
     *
     * 注意：此方法通过在 Activity 的 DecorView 上添加一个半透明的视图来实现暗色遮罩效果
     *
     * @param activity Activity 实例
     * @param dimAlpha 暗色透明度 (0.0-1.0)
     */
    public static void addDimView(Activity activity, float dimAlpha) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View dimView = new View(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        dimView.setLayoutParams(params);
        dimView.setTag(DIM_VIEW_TAG);

        // 设置暗色背景，透明度由 dimAlpha 控制
        int dimColor = Color.argb((int)(dimAlpha * 255), 0, 0, 0);
        dimView.setBackgroundColor(dimColor);

        // Added last, the overlay draws above the activity's existing content; each call adds a
        // further overlay.
        decorView.addView(dimView);
    }

    /**
     * 移除 Activity 上的暗色遮罩视图
     *
     * 注意：需要与 addDimView 配对使用
     *
     * @param activity Activity 实例
     */
    public static void removeDimView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // 移除第一个带有遮罩标记的子视图
        for (int i = 0; i < decorView.getChildCount(); i++) {
            View child = decorView.getChildAt(i);
            if (DIM_VIEW_TAG.equals(child.getTag())) {
                decorView.removeView(child);
                break;
            }
        }
    }
}
