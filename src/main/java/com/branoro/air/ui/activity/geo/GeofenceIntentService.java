/*
 * Handles geofence transition intents on a worker thread while running as a foreground service. It
 * reports each triggering id to the backend as "enter" (for enter and dwell) or "leave" (for exit)
 * and posts a notification from each response, consuming ids that GeoCache flags as just added
 * instead of reporting them. onCreate sets up the foreground state, directly before Android O and
 * from O on only after binding NotificationRemovedHelpService, whose connection may also drop that
 * state and unbind again. onDestroy unbinds if the connection is still held.
 */
package com.branoro.air.ui.activity.geo;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.branoro.air.ui.R;
import com.branoro.air.ui.service.NotificationRemovedHelpService;
import com.branoro.air.ui.tools.NoticeUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.interfaces.LbsResponse;
import com.branoro.cons.Content;
import com.branoro.util.L;

public class GeofenceIntentService extends IntentService {

    private static final String TAG = "Geofence";

    /**
     * Set in onCreate so the response callbacks can post notifications.
     */
    Context mContext;
    /**
     * Non-null only while bound to the helper service and cleared after each unbind, so onDestroy
     * never unbinds twice.
     */
    private ServiceConnection mConnection;

    public GeofenceIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // onCreate runs before any intent is handled, so the foreground setup starts before the
        // first report.
        setForeground();
    }

    @Override
    public void onDestroy() {
        if (mConnection != null) {
            unbindService(mConnection);
            mConnection = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if (geofencingEvent.hasError()) {
                onError(geofencingEvent.getErrorCode());
            } else {
                int transition = geofencingEvent.getGeofenceTransition();
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
                        || transition == Geofence.GEOFENCE_TRANSITION_DWELL
                        || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    String[] triggeringGeofencesIdsList =
                            new String[geofencingEvent.getTriggeringGeofences().size()];
                    for (int i = 0; i < geofencingEvent.getTriggeringGeofences().size(); i++) {
                        triggeringGeofencesIdsList[i] =
                                geofencingEvent.getTriggeringGeofences().get(i).getRequestId();
                    }
                    // Unlike GeofenceIntentBroadcastReceiver, this service reports dwell the same
                    // way as entering.
                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
                            || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                        onEnteredGeofences(triggeringGeofencesIdsList);
                    } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        onExitedGeofences(triggeringGeofencesIdsList);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing user, is printed and the intent is dropped; the
            // IntentService stops itself once its queue is empty.
            e.printStackTrace();
        }

    }

    /**
     * Relies on mContext for notifications, so onCreate must have run before it is called.
     */
    public void onEnteredGeofences(String[] requestIds) {
        for (int i = 0; i < requestIds.length; i++) {
            L.i(TAG, "Enter : " + requestIds[i]);
            // A just-added ID is removed from GeoCache and no report is sent for that ID.
            if (GeoCache.getInstance().hasGeoLocationForAddGeofence(requestIds[i])) {
                L.d(TAG, "hasGeoLocationForAddGeofence return");
                GeoCache.getInstance().removeGeoLocationForAddGeofence(requestIds[i]);
                continue;
            }
            BusinessApi.getInstance().sendLbsExecute(requestIds[i], Content.userInfo.getId(), "enter",
                    new LbsResponse() {
                        @Override
                        public void onNoticeResponse(String content, String deviceName) {
                            NoticeUtil.sendNotification(mContext, content, deviceName);
                        }
                    });
        }
    }

    public void onExitedGeofences(String[] requestIds) {
        for (int i = 0; i < requestIds.length; i++) {
            L.i(TAG, "Exit : " + requestIds[i]);
            // Same GeoCache rule as on entry: a just-added id is removed and skipped.
            if (GeoCache.getInstance().hasGeoLocationForAddGeofence(requestIds[i])) {
                L.d(TAG, "hasGeoLocationForAddGeofence return");
                GeoCache.getInstance().removeGeoLocationForAddGeofence(requestIds[i]);
                continue;
            }
            BusinessApi.getInstance().sendLbsExecute(requestIds[i],
                    Content.userInfo.getId(), "leave",
                    new LbsResponse() {
                        @Override
                        public void onNoticeResponse(String content, String deviceName) {
                            NoticeUtil.sendNotification(mContext, content, deviceName);
                        }
                    });
        }
    }

    public void setForeground() {
        // Before Android O the service goes foreground right away with notification id 1, and no
        // binding is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startForeground(1, getNotification());
            return;
        }
        if (mConnection == null) {
            mConnection = new CoverServiceConnection();
        }
        // From O on, CoverServiceConnection starts the foreground state once the helper is bound;
        // BIND_AUTO_CREATE creates the helper if it is not running.
        bindService(new Intent(this, NotificationRemovedHelpService.class),
                mConnection, Context.BIND_AUTO_CREATE);
    }

    private Notification getNotification() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package name serves as the channel id. Creating a channel that already exists
            // does not add a second one, so calling this on every start is fine.
            String CHANNEL_ID = getPackageName();
            String CHANNEL_NAME = "Application Service";
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(this)
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon);
            return builder.build();
        } else {
            // Before O no channel is needed; both branches build a notification with only the app
            // icon and no title or text.
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_icon);
            return builder.build();
        }
    }

    /**
     * Called when the geofencing event carries an error.
     *
     * @param errorCode error code
     */
    protected void onError(int errorCode) {
    }


    /**
     * On connection, puts this service in the foreground with id 1. If fine location is not
     * granted and GeoHelper reports geofencing status off, it also starts the helper in the
     * foreground with the same id, then removes the foreground state and notification from both,
     * unbinds, and clears mConnection.
     */
    private class CoverServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The binder must be a NotificationRemovedHelpService.LocalBinder, or this cast
            // throws.
            Service service = ((NotificationRemovedHelpService.LocalBinder) binder).getService();
            startForeground(1, getNotification());
            if (ContextCompat.checkSelfPermission(service.getApplicationContext(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && !GeoHelper.hasGeoLocationStatusOn()) {
                // No location permission and geofencing off: drop the foreground state
                service.startForeground(1, getNotification());
                service.stopForeground(true);
                stopForeground(true);
                unbindService(mConnection);
                mConnection = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    }
}
