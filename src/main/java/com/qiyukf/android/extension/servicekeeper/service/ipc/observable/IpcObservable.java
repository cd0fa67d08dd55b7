/*
 * Publishes Parcelable messages to subscribers through an IPC invoker, wrapping each one in an
 * IpcPack sent under the binder's type name and key. If the client binder or its invoker is
 * absent, or the remote send throws, the pack goes to the subscribers registered in this object
 * instead, and send reports false. Subscribers live in a set, so adding the same one twice keeps a
 * single entry. Iteration walks a copy-on-write snapshot, so a subscriber added during delivery
 * misses the current message.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.observable;

import android.os.Parcelable;

import com.qiyukf.android.extension.log.Logger;
import com.qiyukf.android.extension.servicekeeper.service.ipc.base.IpcService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.exception.IpcException;
import com.qiyukf.android.extension.servicekeeper.service.ipc.observable.subscriber.IpcSubscriber;
import com.qiyukf.android.extension.servicekeeper.service.ipc.remote.IpcInvoker;
import com.qiyukf.android.extension.servicekeeper.service.ipc.remote.IpcPack;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 消息发布Service
 *
 * @param <Emit> 广播内容
 * @param <Subscriber> 订阅者
 */
public class IpcObservable<Emit extends Parcelable, Subscriber extends IpcSubscriber<Emit>> extends IpcService<ObservableBinder<Emit>> implements Observable {

    private static final String TAG = "d";

    protected final Set<Subscriber> subscribers = Collections.synchronizedSet(new CopyOnWriteArraySet<Subscriber>());

    public IpcObservable(ObservableBinder<Emit> serviceBinder) {
        super(serviceBinder);
    }

    public boolean addSubscriber(Subscriber subscriber) {
        return subscribers.add(subscriber);
    }

    /**
     * Returns true only when the invoker accepted the pack. False covers both the local fallback
     * and a pack refused by canSend.
     */
    public boolean send(Emit object) {
        try {
            return dispatch(new IpcPack<>(object), true);
        } catch (IpcException e) {
            Logger.error("[IPCObservableService]sendOrDispatch error: ", e);
            return false;
        }
    }

    // When trySend is set, a failed send falls back to the local subscribers instead of throwing.
    private boolean dispatch(IpcPack<Emit> message, boolean trySend) throws IpcException {
        IpcInvoker invoker;
        // The assignment inside the condition asks the binder for its invoker only once. The
        // short-circuit stops getInvoker from being called on a null binder.
        if (ipcClientBinder == null || (invoker = ipcClientBinder.getInvoker()) == null){
            Logger.warn("[" + TAG + "]send fail[" + (trySend ? "dispatch" : "ignore") +
                    "]. ipcClientBinder or IPCServer is null(IPC Server not connected).");
            if (trySend) {
                notifySubscribers(message);
                return false;
            }
            throw new IpcException("IPC Server is not connected !");
        }

        // A pack refused here is dropped: it is neither sent remotely nor delivered to local
        // subscribers.
        if (!canSend(message)) {
            Logger.warn("[" + TAG + "]send fail. ipcPack: " + message);
            return false;
        }

        try {
            // The binder's type name and key go with the pack to identify this observable to the
            // invoker.
            invoker.send(serviceBinder.getType().name(), serviceBinder.getKey(), message);
            return true;
        } catch (Exception e) {
            Logger.error("[" + TAG + "]send fail[" + (trySend ? "dispatch" : "ignore") + "]. ipcPack: " + message, e);
            if (trySend) {
                notifySubscribers(message);
            }
            return false;
        }

    }


    @Override
    public void notifySubscribers(IpcPack<Emit> message) {
        // An exception thrown by one subscriber stops delivery to the rest and propagates to the
        // caller, including from the fallback inside dispatch.
        for (Subscriber subscriber : subscribers) {
            subscriber.onReceive(message.getData(), message.getExtra());
        }
    }
}
