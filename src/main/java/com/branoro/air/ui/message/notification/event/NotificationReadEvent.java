package com.branoro.air.ui.message.notification.event;

/** Posted when one notification has been read (its detail opened). */
public class NotificationReadEvent {

    private final String id;

    public NotificationReadEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
