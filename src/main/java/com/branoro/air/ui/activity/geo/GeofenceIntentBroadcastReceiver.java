/*
 * Parses geofence transition intents with GeofencingEvent and reports each triggering geofence id
 * to the backend as "enter" or "leave" for the current user, turning each response into a local
 * notification. Ids that GeoCache flags as just added are consumed without a report. Dwell
 * transitions and event errors are only logged.
 */
package com.branoro.air.ui.activity.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.branoro.air.ui.tools.NoticeUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.interfaces.LbsResponse;
import com.branoro.cons.Content;
import com.branoro.util.L;

public class GeofenceIntentBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GeofenceIntentBroadcastReceiver.class.getSimpleName();

    /**
     * Set on each onReceive so the response callbacks have a context for posting notifications.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            L.i(TAG, "onReceive : " + intent.toString());
            mContext = context;
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            // On an error only the code is logged, and no ids are processed.
            if (geofencingEvent.hasError()) {
                onError(geofencingEvent.getErrorCode());
            } else {
                int transition = geofencingEvent.getGeofenceTransition();
                L.i(TAG, "onReceive : transition " + transition);
                if ((transition == Geofence.GEOFENCE_TRANSITION_ENTER)
                        || (transition == Geofence.GEOFENCE_TRANSITION_DWELL)
                        || (transition == Geofence.GEOFENCE_TRANSITION_EXIT)) {
                    // Copies the request ids of all triggering geofences in order; these ids are
                    // used both for the GeoCache check and for the backend report.
                    String[] triggeringGeofencesIdsList =
                            new String[geofencingEvent.getTriggeringGeofences().size()];
                    for (int i = 0; i < geofencingEvent.getTriggeringGeofences().size(); i++) {
                        triggeringGeofencesIdsList[i] =
                                geofencingEvent.getTriggeringGeofences().get(i).getRequestId();
                    }
                    // Dwell passes the check above but matches neither branch, so it is logged and
                    // nothing is reported.
                    if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        onEnteredGeofences(triggeringGeofencesIdsList);
                    } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        onExitedGeofences(triggeringGeofencesIdsList);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null user info, is logged at info level and the broadcast
            // is dropped.
            e.printStackTrace();
            L.i(TAG, "onReceive catch: " + e.getMessage());
        }
    }

    private void onEnteredGeofences(String[] requestIds) {
        for (int i = 0; i < requestIds.length; i++) {
            L.i(TAG, "Enter : " + requestIds[i]);
            // An ID marked in GeoCache as just added is consumed here: it is removed from the
            // cache and no "enter" report is sent for that ID; the other IDs are still reported.
            if (GeoCache.getInstance().hasGeoLocationForAddGeofence(requestIds[i])) {
                L.d(TAG, "hasGeoLocationForAddGeofence return");
                GeoCache.getInstance().removeGeoLocationForAddGeofence(requestIds[i]);
                continue;
            }
            // The report carries the current user's id, and the callback turns the server's
            // content and device name into a notification.
            BusinessApi.getInstance().sendLbsExecute(requestIds[i], Content.userInfo.getId(), "enter",
                    new LbsResponse() {
                        @Override
                        public void onNoticeResponse(String content, String deviceName) {
                            NoticeUtil.sendNotification(mContext, content, deviceName);
                        }
                    });
        }
    }

    private void onExitedGeofences(String[] requestIds) {
        for (int i = 0; i < requestIds.length; i++) {
            L.i(TAG, "Exit : " + requestIds[i]);

            // Same rule as on entry: a just-added ID is removed from GeoCache and no "leave"
            // report is sent for that ID.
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

    /**
     * Only logs the code; there is no retry and no report.
     */
    private void onError(int i) {
        L.i(TAG, "onReceive : errorCode " + i);
    }

}
