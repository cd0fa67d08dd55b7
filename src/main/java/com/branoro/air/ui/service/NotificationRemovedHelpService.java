package com.branoro.air.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper bound by a service that has to run in the foreground: the bound service gets this one
 * through LocalBinder, puts it in the foreground with the same notification id and stops that
 * again, which takes the shared notification off the screen while the caller stays in the
 * foreground.
 */
public class NotificationRemovedHelpService extends Service {

    private final IBinder mBinder = new LocalBinder();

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
