/*
 * Holds only the token string; it keeps no expiry or token type.
 */
package com.branoro.air.ui.version4.beans;

/**
 * 天气等开放接口的访问令牌（OAuth 客户端凭证方式获取）
 */
public class AccessTokenBean {

    public String access_token;
}
