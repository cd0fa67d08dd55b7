package com.branoro.air.ui.event;

/**
 * 用户信息（昵称、头像）已更新
 */
public class SetupUserInfoEvent {
}
