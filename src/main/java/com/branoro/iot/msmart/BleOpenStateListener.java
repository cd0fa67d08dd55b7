/*
 * Wraps a caller's enable listener for the adapter-state receiver. Each result is passed to the
 * caller first, and then the manager's receiver is unregistered, so the receiver is dropped after
 * the first result it delivers.
 */
package com.branoro.iot.msmart;

final class BleOpenStateListener  implements MSBleOpenListener {

    private BleConnectionManager        manager;
    private MSBleOpenListener           listener;
    BleOpenStateListener(BleConnectionManager manager, MSBleOpenListener innerListener) {
        this.manager = manager;
        this.listener = innerListener;
    }

    @Override
    public final void offSuccess() {
        listener.offSuccess();
        manager.unregisterStateReceiver();
    }

    @Override
    public final void onSuccess() {
        listener.onSuccess();
        manager.unregisterStateReceiver();
    }
}
