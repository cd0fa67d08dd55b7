package com.branoro.air.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper service that a foreground service binds: both go foreground with the same notification
 * id, then this one stops being foreground, which takes the shared notification away.
 */
public class NotificationRemovedHelpService extends Service {

    private final LocalBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public NotificationRemovedHelpService getService() {
            return NotificationRemovedHelpService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
