/*
 * Single shared registry of event listeners. Dispatching submits an EventDispatchTask to the
 * shared executor, so listeners run asynchronously on its threads rather than on the caller's
 * thread. The copy-on-write set ignores duplicates and lets listeners be added or removed while a
 * dispatch iterates over its snapshot.
 */
package com.branoro.iot.msmart.event;

import com.branoro.iot.msmart.common.ExecutorManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MSEventCenter {

    private final static MSEventCenter INSTANCE = new MSEventCenter();

    final Set<MSEventListener> mEventListenerSet = new CopyOnWriteArraySet<>();

    private MSEventCenter() {
    }

    public static MSEventCenter getInstance() {
        return INSTANCE;
    }

    public void dispatchSDKEvent(final MSEvent event) {
        ExecutorManager.getExecutor().submit(new EventDispatchTask(this, event));
    }

    public void registerSDKEvent(MSEventListener listener) {
        if (listener != null) {
            mEventListenerSet.add(listener);
        }
    }

    public void unRegisterSDKEvent(MSEventListener listener) {
        if (listener != null) {
            mEventListenerSet.remove(listener);
        }
    }
}
