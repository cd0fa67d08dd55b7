package com.branoro.air.ui.version4.application;

/**
 * The app's Application chain: BaseApplication (the activity stack) under DataCollection (the device
 * data) under this, which App extends with the start-up and the device-list refresh.
 */
public abstract class MethodCollection extends DataCollection {
}
