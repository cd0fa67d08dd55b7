/*
 * Stamps the owning WanConfigTask's lastActiveTime with the current clock whenever activity is
 * reported, for the stall check to compare against.
 */
package com.branoro.iot.msmart.config.ble.steps;

import com.branoro.iot.msmart.ActiveListener;

final class ActiveTimeCallback implements ActiveListener<Object> {
  private WanConfigTask task;

  ActiveTimeCallback(WanConfigTask task){
    this.task = task;
  }

  @Override
  public final void onActive(Object result) {
    task.lastActiveTime = System.currentTimeMillis();
  }
}
