/*
 * Releases a thread waiting on a shared latch once a local channel reports a connection outcome: a
 * connect and a connect failure both count the latch down, and the listener detaches itself from
 * that channel each time.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.local.LocalChannel;

import java.util.concurrent.CountDownLatch;

final class LanConnectWaiter implements LocalChannel.Listener {
  LanConnectWaiter(ApConfigTask.ConfigMessageHandler configMessageHandler, CountDownLatch countDownLatch) {
    this.handler = configMessageHandler;
    this.latch = countDownLatch;
  }

  @Override
  public void onConnected(LocalChannel localChannel) {
    localChannel.removeListener(this);
    this.latch.countDown();
  }

  @Override
  public void onConnectFailed(LocalChannel localChannel, int errCode) {
    localChannel.removeListener(this);
    this.latch.countDown();
  }

  /**
   * Disconnects are ignored, so a channel that drops without a connect result leaves the latch
   * untouched.
   */
  @Override
  public void onDisconnected(LocalChannel localChannel) {

  }

  private ApConfigTask.ConfigMessageHandler handler;
  private CountDownLatch latch;
}
