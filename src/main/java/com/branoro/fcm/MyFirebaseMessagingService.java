/*
 * Receives Firebase Cloud Messaging tokens and messages and turns push content into a local
 * notification. A new token is saved, kept in a static field and, once a user is logged in,
 * uploaded through MSmartSDKHelper. Each data message is wrapped as {"message": ...} and handed to
 * MSmartSDK. If AppUtil.isAppAlive returns 0, the raw text is also parsed and shown here. While
 * the service exists it listens for SDK events: code 4103 is parsed into a notification and every
 * other code goes to PushMessageHandleHelper.
 */
package com.branoro.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branoro.ac.oversea.beans.Message;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.branoro.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "JUNE";
    /**
     * Channel id used on Android 8.0 and later; creating the channel again with the same id does
     * not add a second channel.
     */
    private static final String CHA_ID = "505";
    /**
     * Fixed notification id, so each new notification replaces the one still shown instead of
     * stacking.
     */
    private static final int ID = 505;
    private MSmartEventListener mEventListener;

    public static final String TOKEN_ID = "token_id";

    /**
     * Shared by all callers and set on every sendRegistrationToServer call, even when the
     * resulting token is empty.
     */
    private static String tokenStatic;

    public static String getToken() {
        return tokenStatic;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        L.i(TAG, "MyFirebase Refreshed token");
        sendRegistrationToServer(token);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is tied to the service's lifetime; onDestroy removes the same listener.
        registerSDKUpdate();
    }

    @Override
    public void onDestroy() {
        if (mEventListener != null) {
            MSmartSDK.getInstance().removeSDKEventListener(mEventListener);
            mEventListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        L.i(TAG, "MyFirebaseMessagingService From: " + remoteMessage.getFrom());

        // Only data payloads are processed; a message with just a notification part is only logged
        // below.
        if (remoteMessage.getData().size() > 0) {
            L.i(TAG, "MyFirebaseMessagingService Message data payload: " + remoteMessage.getData());
            scheduleJob();
            JSONObject jsonObject = new JSONObject();
            try {
                // With no "message" key the value is null and org.json's put removes the key, so
                // the SDK receives "{}".
                jsonObject.put("message", remoteMessage.getData().get("message"));
            } catch (JSONException e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
            MSmartSDK.getInstance().handlePushMessage(jsonObject.toString());
            try {
                // The local parsing path runs only when AppUtil.isAppAlive returns 0 for this
                // package; for any other status the SDK call above is the only handling.
                int status = AppUtil.isAppAlive(this, AppUtil.getPackageName(this));
                if (status == 0) {
                    parseOfflineMsg(remoteMessage.getData().get("message"));
                }
            }catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
        }

        if (remoteMessage.getNotification() != null) {
            L.i(TAG, "MyFirebaseMessagingService Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        L.i(TAG, "MyFirebaseMessagingService Message Notification Body: " + remoteMessage.getData().toString());
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        L.i(TAG, "Short lived task is done.");
    }

    /**
     * A non-empty token is saved and used; a null or empty one is replaced by the saved value, so
     * calling with null after login re-sends the last stored token. Nothing is sent when no token
     * is known or no user is logged in. Both callbacks are empty, so a failed upload is not
     * retried here.
     */
    public static void sendRegistrationToServer(String token) {
        if (!TextUtils.isEmpty(token)) {
            SharedPreferencesTool.put(App.getInstance(), TOKEN_ID, token);
        } else {
            token = SharedPreferencesTool.get(App.getInstance(), TOKEN_ID);
        }
        tokenStatic = token;
        if (TextUtils.isEmpty(tokenStatic)) {
            return;
        }
        App.getInstance();
        if (!App.isLogin()) {
            return;
        }
        MSmartSDKHelper.getUserManager().updatePushToken(tokenStatic, new MSmartCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {

            }
        });
    }

    public void registerSDKUpdate() {
        L.i(TAG, "MyFirebaseMessagingService registerSDKUpdate ----------");
        mEventListener = new MSmartEventListener() {
            @Override
            public void onEvent(MSmartEvent smartEvent) {
                int code = smartEvent.getEventCode();
                String message = smartEvent.getEventMessage();
                L.i(TAG, "MyFirebaseMessagingService code = " + code + " EventMessage = " + message);
                Bundle bundle = smartEvent.getExtraData();
                L.i(TAG, "MyFirebaseMessagingService code = " + code + " extraData = " + bundle);

                // Code 4103 is shown as a notification here and is not forwarded to
                // PushMessageHandleHelper; its text is the event message or, when that is empty,
                // the "pushContent" extra.
                if (code == 4103) {
                    if (StringUtils.isNullOrEmpty(message)) {
                        message = bundle.getString("pushContent");
                    }
                    if (StringUtils.isNotEmpty(message)) {
                        parseMsg(message);
                    }
                } else {
                    PushMessageHandleHelper.handleMessage(smartEvent);
                }
            }
        };
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }

    /**
     * Works on the raw FCM text, which must contain "/msg/push". The third ';'-separated field is
     * parsed as Message.Content, so for "x;/msg/push;{...}" only "{...}" is read. With fewer than
     * three fields the exception is caught and logged, and no notification is posted.
     */
    private void parseOfflineMsg(String message) {
        L.i(TAG, "MSG = " + message);
        if (!TextUtils.isEmpty(message) && message.contains("/msg/push")) {
            try {
                Message msg = new Message();
                Message.Content content = JSON.parseObject(message.split(";")[2], Message.Content.class);
                msg.setContent(content);
                String tips = msg.getContent().getTips();
                L.i(TAG, "tips = " + tips);
                if (StringUtils.isNotEmpty(tips)) {
                    // Removes every [" and "] from tips, so ["Filter due"] becomes Filter due; a
                    // null or empty tips skips this and is still passed on as the body.
                    if (tips.contains("[\"")) {
                        tips = tips.replace("[\"", "");
                    }
                    if (tips.contains("\"]")) {
                        tips = tips.replace("\"]", "");
                    }
                }
                sendNotification(tips);
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Unlike parseOfflineMsg, the text is first parsed as a whole Message, and the
     * semicolon-separated string comes from its message field. Its third field is then read the
     * same way, and any parse failure is logged with no notification shown.
     */
    private void parseMsg(String message) {
        L.i(TAG, "MSG = " + message);
        try {
            Message msg = JSON.parseObject(message, Message.class);
            Message.Content content = JSON.parseObject(msg.getMessage().split(";")[2], Message.Content.class);
            msg.setContent(content);
            String tips = msg.getContent().getTips();
            L.i(TAG, "tips = " + tips);
            if (StringUtils.isNotEmpty(tips)) {
                if (tips.contains("[\"")) {
                    tips = tips.replace("[\"", "");
                }
                if (tips.contains("\"]")) {
                    tips = tips.replace("\"]", "");
                }
            }
            sendNotification(tips);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows messageBody both as the collapsed text and as the expanded big text.
     */
    private void sendNotification(String messageBody) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Android 8.0 and later need a channel, created under the app name before building; older
        // versions use the builder without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHA_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(this, CHA_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setTicker("");
        builder.setContentText(messageBody);
        builder.setNumber(2);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.app_icon);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        builder.setLargeIcon(bm);
        Intent notifyIntent = new Intent(this, HomeActivity.class);
        // Reuse an existing HomeActivity, clearing the activities above it
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notifyPendingIntent;
        // Every post uses request code 1 and the same intent, so they all share one PendingIntent;
        // below API 31 FLAG_UPDATE_CURRENT updates it in place.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            notifyPendingIntent = PendingIntent.getActivity(this, 1, notifyIntent, 0x02000000);
        }else{
            notifyPendingIntent = PendingIntent.getActivity(this, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(notifyPendingIntent);
        // Uses the system default sound, vibration and lights; auto-cancel set above dismisses the
        // notification when it is tapped.
        builder.setDefaults(Notification.DEFAULT_ALL);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(messageBody);
        builder.setStyle(style);
        Notification notification = builder.build();
        mNotificationManager.notify(ID, notification);
    }

}
