/*
 * Shows short custom-styled toasts and keeps the most recent one in the static sToast so the next
 * call can cancel it first. Bottom toasts use a dark rounded layout, the zone variants a purple
 * one placed at top, center or bottom, and showRoundToast a rounder dark one with a minimum width.
 * showToast adds a per-message throttle, using the last message and show time held in static
 * fields. Most entry points catch and log their own exceptions rather than passing them on.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.air.ui.R;
import com.branoro.util.L;

public class ToastUtil {
    private static final String TAG = "ToastUtil";
    private static Toast sToast;
    /**
     * Message and time of the last toast handled by showToast; show and the zone methods leave
     * them untouched.
     */
    private static String oldMsg ;
    private static long time = 0 ;

    public static void showToast(Context context, String msg , int duration){
        showToast(context,msg,duration,2);
    }

    /**
     * A message different from the last is shown at once; the same message is shown again only
     * once more than less_than seconds have passed since it last appeared. With less_than 2, a
     * repeat after 1.5 s is dropped and one after 2.5 s is shown. time changes only when a toast
     * is shown, so frequent repeats cannot keep postponing it. A null msg throws at equals and is
     * only logged.
     */
    public static void showToast(Context context, String msg , int duration, int less_than){
        try {
            if(!msg.equals(oldMsg)){
                cancelToast();
                showBottom(context,msg,duration);
                time =System.currentTimeMillis();
            }else {
                if(System.currentTimeMillis() - time > less_than*1000){
                    cancelToast();
                    showBottom(context,msg,duration);
                    time = System.currentTimeMillis();
                }
            }
            oldMsg = msg;
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }

    public static void show(Context context, String msg){
        try {
            cancelToast();
            showBottom(context, msg, Toast.LENGTH_SHORT);
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }

    public static void show(Context context, int resId){
        try {
            cancelToast();
            showBottom(context, context.getString(resId), Toast.LENGTH_SHORT);
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }

    private static void showBottom(Context context, String msg, int duration){
        // Empty or null text shows nothing, and this check comes after the caller has already
        // cancelled the previous toast.
        if(TextUtils.isEmpty(msg))
            return;
        showDefaultToast(context, msg, duration, Gravity.BOTTOM | Gravity.CENTER,
                0, (int) UnitHelper.dp2px(context, 100));
    }

    /**
     * Each toast gets a freshly inflated layout with a rounded dark background on its container,
     * and is stored as sToast for the next cancelToast.
     */
    private static void showDefaultToast(Context context, String msg, int duration, int gravity, int xOffset, int yOffset){
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View toastLayout = inflater.inflate(R.layout.widget_toast_layout_default, null);
            View container = toastLayout.findViewById(R.id.container);
            new ViewShapeUtil.Builder(context)
                    .setFillColor(context.getResources().getColor(R.color.black_color_80000000))
                    .setRadius(8)
                    .show(container);
            TextView text = (TextView) toastLayout.findViewById(R.id.text);
            text.setText(msg);
            Toast toast = new Toast(context);
            toast.setView(toastLayout);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.setDuration(duration);
            toast.show();
            sToast = toast;
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }

    public static void showTopByZone(Context context, String msg){
        if(TextUtils.isEmpty(msg))
            return;
        showByZone(context, msg, Gravity.TOP | Gravity.CENTER,
                0, (int) UnitHelper.dp2px(context, 50));
    }

    public static void showCenterByZone(Context context, String msg){
        if(TextUtils.isEmpty(msg))
            return;
        showByZone(context, msg, Gravity.CENTER,
                0, 0);
    }

    public static void showBottomByZone(Context context, String msg){
        if(TextUtils.isEmpty(msg))
            return;
        showByZone(context, msg, Gravity.BOTTOM | Gravity.CENTER,
                0, (int) UnitHelper.dp2px(context, 100));
    }

    /**
     * Cancels the current toast itself; the duration is always LENGTH_SHORT, whatever the
     * position.
     */
    public static void showByZone(Context context, String msg, int gravity, int xOffset, int yOffset){
        try {
            cancelToast();
            LayoutInflater inflater = LayoutInflater.from(context);
            View toastLayout = inflater.inflate(R.layout.widget_zone_toast_layout, null);
            View container = toastLayout.findViewById(R.id.container);
            new ViewShapeUtil.Builder(context)
                    .setFillColor(context.getResources().getColor(R.color.purple_color_FF3B3545))
                    .setRadius(8)
                    .show(container);
            TextView text = (TextView) toastLayout.findViewById(R.id.text);
            text.setText(msg);
            Toast toast = new Toast(context);
            toast.setView(toastLayout);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            sToast = toast;
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }

    /**
     * Only the last stored toast is cancelled, and the reference is kept afterwards.
     */
    public static void cancelToast(){
        try {
            if(sToast!=null)
                sToast.cancel();
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }

    /**
     * Unlike the other methods, no previous toast is cancelled and empty text is not filtered; the
     * new toast still replaces sToast.
     */
    public static void showRoundToast(Context context, String msg){
        try {
            int xOffset = 0;
            int yOffset = (int) UnitHelper.dp2px(context, 100);

            LayoutInflater inflater = LayoutInflater.from(context);
            View toastLayout = inflater.inflate(R.layout.widget_toast_layout_default, null);
            View container = toastLayout.findViewById(R.id.container);
            new ViewShapeUtil.Builder(context)
                    .setFillColor(context.getResources().getColor(R.color.black_color_CC000000))
                    .setRadius(999)
                    .show(container);
            TextView text = (TextView) toastLayout.findViewById(R.id.text);
            text.setText(msg);
            text.setMinWidth((int) UnitHelper.dp2px(context,60));
            Toast toast = new Toast(context);
            toast.setView(toastLayout);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, xOffset, yOffset);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            sToast = toast;
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG,e.getMessage());
        }
    }
}
