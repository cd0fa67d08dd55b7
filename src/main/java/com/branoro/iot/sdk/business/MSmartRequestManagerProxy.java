package com.branoro.iot.sdk.business;

import com.branoro.iot.sdk.MSmartRequestManagerImpl;

/**
 * The "requestManager" MSmartSDK loads by name: the request manager.
 */
public class MSmartRequestManagerProxy extends MSmartRequestManagerImpl {
}
