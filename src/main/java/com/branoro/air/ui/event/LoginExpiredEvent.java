package com.branoro.air.ui.event;

/**
 * 登录失效
 */
public class LoginExpiredEvent {
}
