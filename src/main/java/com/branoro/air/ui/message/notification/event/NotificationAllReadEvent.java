package com.branoro.air.ui.message.notification.event;

/** Posted when the server has taken a read report, so every notification counts as read. */
public class NotificationAllReadEvent {
}
