/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which the registry does not serve.
 * Only the members the app calls; a plain chat page that keeps the visitor's messages in memory.
 * See README "Stand-ins".
 */
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
