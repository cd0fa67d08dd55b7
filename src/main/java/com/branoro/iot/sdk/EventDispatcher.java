package com.branoro.iot.sdk;

import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries the SDK's events: to the managers' handleEvent (internal) and to the app's
 * MSmartEventListeners (on the main thread).
 */
public final class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private final List<MSmartEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /** Registers a manager; a manager of the same class registered before is replaced. */
    public synchronized void register(EventHandler handler) {
        for (EventHandler h : handlers) {
            if (h.getClass() == handler.getClass()) {
                handlers.remove(h);
            }
        }
        handlers.add(handler);
    }

    public void registerListener(MSmartEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MSmartEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands the event to every manager on the calling thread, then tells the listeners.
     *
     * @return the first non-null result of the managers, or null
     */
    public MSmartErrorMessage dispatch(MSmartEvent event) {
        MSmartErrorMessage result = null;
        for (EventHandler handler : handlers) {
            MSmartErrorMessage r = handler.handleEvent(event);
            if (result == null) {
                result = r;
            }
        }
        notifyEvent(event);
        return result;
    }

    /** dispatch on a background thread. */
    public void postEvent(final MSmartEvent event) {
        ExecutorHolder.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }

    /** Tells the app's listeners only, on the main thread. */
    public void notifyEvent(final MSmartEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MSmartEventListener listener : listeners) {
                    listener.onEvent(event);
                }
            }
        });
    }
}
