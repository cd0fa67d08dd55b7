package com.branoro.iot.sdk.openapi.common;

/**
 * SDK 公共常量（各 Manager 接口继承）。
 * The constants the managers share live in {@link MSmartKeyDefine}; nothing else is declared here.
 */
public interface MSmartConstant {
}
