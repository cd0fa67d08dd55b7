package com.branoro.iot.sdk.business.internal.bluetooth.obsever;

import java.util.Observer;

/**
 * An observer of the Bluetooth manager that takes models of one kind; named for the log.
 */
public abstract class BaseObserver<T> implements Observer {

    private final String name;

    public BaseObserver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void onDataChange(T data);
}
