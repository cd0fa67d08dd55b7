/*
 * Calls resetTask on the owning WanConfigTask each time it runs.
 */
package com.branoro.iot.msmart.config.ble.steps;

final class TaskRestartRunnable implements Runnable {
  private WanConfigTask task;

  TaskRestartRunnable(WanConfigTask task){
    this.task = task;
  }

  @Override
  public final void run() {
    task.resetTask();
  }
}
