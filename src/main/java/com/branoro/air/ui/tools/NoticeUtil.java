/*
 * Posts a system notification with an optional title and expandable multi-line text, using the app
 * icon as both small and large icon. On Android O and above, it first registers a notification
 * channel whose id is the package name and whose name is the app name. Each call posts a separate
 * notification under a random id. Any exception is logged instead of thrown.
 */
package com.branoro.air.ui.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.branoro.air.ui.R;
import com.branoro.util.L;

import java.util.UUID;

/**
 * 发送通知栏信息的Util
 */
public class NoticeUtil {
    private static final String TAG = "NoticeUtil";
    /**
     * Passed to the NotificationCompat.Builder constructor as the channel id; setChannelId later
     * replaces it with the package name.
     */
    private static String key = "11";

    public static void sendNotification(Context context, String content) {
        // The one-argument form passes an empty title, which the full method treats as "no title".
        sendNotification(context, "", content);
    }

    /**
     * 使用系统通知栏发消息
     */
    public static void sendNotification(Context context, String title, String content) {
        // A null context returns silently, without logging.
        if (context == null) {
            return;
        }
        try {
            L.i(TAG, content);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context, key);

            mBuilder.setTicker("");
            if (!TextUtils.isEmpty(title)) {
                mBuilder.setContentTitle(title);
            }
            mBuilder.setContentText(content);
            mBuilder.setAutoCancel(true);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.app_icon));

            //允许多行文本
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            if (!TextUtils.isEmpty(title)) {
                bigTextStyle.setBigContentTitle(title);
            }
            // The same content is used for the collapsed summary and for the expanded big text.
            bigTextStyle.setSummaryText(content).bigText(content);
            mBuilder.setStyle(bigTextStyle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel creation runs on every call; registering an id that already exists does
                // not create a second channel.
                NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            mBuilder.setChannelId(context.getPackageName());
            Notification notification = mBuilder.build();
            // The tag plus a random int id means a new notification never replaces an earlier one,
            // so each call adds an entry to the shade.
            notificationManager.notify(TAG, UUID.randomUUID().hashCode(), notification);
        } catch (Exception e) {
            e.printStackTrace();
            L.i(TAG, e.getMessage());
        }
    }
}
