/*
 * Runnable that passes one event to each listener registered in the event center at the moment it
 * runs, on the executor's thread.
 */
package com.branoro.iot.msmart.event;

final class EventDispatchTask implements Runnable {

    private MSEventCenter eventCenter;
    private MSEvent event;

    EventDispatchTask(MSEventCenter eventCenter, MSEvent event) {
        this.eventCenter = eventCenter;
        this.event = event;
    }

    @Override
    public final void run() {
        //通知事件监听器
        for (MSEventListener listener : eventCenter.mEventListenerSet) {
            listener.onSDKEventNotify(event);
        }
    }
}
