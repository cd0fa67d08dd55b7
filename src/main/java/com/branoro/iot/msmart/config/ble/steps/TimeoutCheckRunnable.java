/*
 * Checks whether a WanConfigTask has stalled while it is in progress and has a handler. If more
 * than 12 seconds pass without activity, it reports a timeout to the config callback, records the
 * elapsed time capped at 98000 ms, and re-sends the current step as message 1. Otherwise it
 * schedules the next check.
 */
package com.branoro.iot.msmart.config.ble.steps;

import android.os.Message;

import com.branoro.iot.msmart.common.utils.Logger;

final class TimeoutCheckRunnable implements Runnable {
  private WanConfigTask task;

  TimeoutCheckRunnable(WanConfigTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    if (task.taskHandler == null || !task.configState.isInProgress()) {
      return;
    }
    // A lastActiveTime of zero or less skips the stall test entirely.
    if (task.lastActiveTime > 0 &&
            (System.currentTimeMillis() - task.lastActiveTime) > 12000) {
      //如果上次活跃时间超过12秒,则认为线程状态异常
      Logger.debug(task.tag, "after 9s, the task thread is suspended," +
              "now execute the task again!");

      if (task.configCallback != null) {
        task.configCallback.onTimeout();
      }
      task.elapsedTime = (int) (System.currentTimeMillis() - task.startTime);
      task.elapsedTime = Math.min(98000, task.elapsedTime);
      Message message = task.taskHandler.obtainMessage(1, task.currentStep);
      task.taskHandler.sendMessage(message);
      return;
    }

    Logger.debug(task.tag, "the task status normal,start next time");
    task.startNextCheck();
  }
}
