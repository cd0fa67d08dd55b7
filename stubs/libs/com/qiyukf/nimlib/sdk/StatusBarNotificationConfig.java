/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which the registry does not serve.
 * Only the members the app calls; a plain chat page that keeps the visitor's messages in memory.
 * See README "Stand-ins".
 */
package com.qiyukf.nimlib.sdk;

import com.qiyukf.nimlib.sdk.msg.constant.NotificationExtraTypeEnum;

/**
 * How message notifications open the app: the activity a tap starts and what it carries.
 */
public class StatusBarNotificationConfig {
    public Class<? extends android.app.Activity> notificationEntrance;
    public NotificationExtraTypeEnum notificationExtraType = NotificationExtraTypeEnum.MESSAGE;
}
