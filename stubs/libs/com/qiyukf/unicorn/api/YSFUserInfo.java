/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which the registry does not serve.
 * Only the members the app calls; a plain chat page that keeps the visitor's messages in memory.
 * See README "Stand-ins".
 */
package com.qiyukf.unicorn.api;

/**
 * The app's user as the customer service sees them.
 */
public class YSFUserInfo {
    public String userId;
    public String authToken;
}
