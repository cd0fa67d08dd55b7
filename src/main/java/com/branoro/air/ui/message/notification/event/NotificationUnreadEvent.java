package com.branoro.air.ui.message.notification.event;

/** Posted when the unread state of the message centre is known: whether anything is unread. */
public class NotificationUnreadEvent {

    private final boolean unread;

    public NotificationUnreadEvent(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }
}
