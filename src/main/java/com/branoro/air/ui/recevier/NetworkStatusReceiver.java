/*
 * Turns each broadcast it receives into an EventBus event on the default bus. It posts the
 * available or unavailable event according to NetworkHelper.isAvailable at that moment, and it
 * never reads the intent's contents.
 */
package com.branoro.air.ui.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.air.ui.event.NetAvailableEvent;
import com.branoro.air.ui.event.NetUnavailableEvent;
import com.branoro.air.ui.tools.NetworkHelper;

import org.greenrobot.eventbus.EventBus;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(NetworkHelper.isAvailable(context)){
            EventBus.getDefault().post(new NetAvailableEvent());
        } else {
            EventBus.getDefault().post(new NetUnavailableEvent());
        }
    }
}
