/*
 * Handles the result of one background fetch started by BaseKeyFetcher.fetchKey: success stops the
 * fetcher, and failure schedules the next fetch message on its worker thread.
 */
package com.branoro.iot.msmart.key;

import android.os.Handler;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class KeyFetchCallback implements MSCallback {

  private BaseKeyFetcher owner;

  KeyFetchCallback(BaseKeyFetcher owner) {
    this.owner = owner;
  }

  @Override
  public final void onComplete() {

    Logger.debug(owner.tag, "get key success");

    for (BleModule module: owner.pendingCallbacks) {
    }

    // 停止拉取密钥
    owner.stop();
  }

  @Override
  public final void onError(MSErrorMessage error) {
    Logger.error(owner.tag, error.toString());

    Handler handler = owner.workHandler;
    // A null handler means the fetcher was stopped, so no retry is scheduled.
    if (handler == null) {
      return;
    }

    if (owner.retriesLeft <= 0) {
      // 先失败再请求，间隔时间调为30s
      handler.sendEmptyMessageDelayed(1000, 30000L);
    } else {
      // 重试，间隔时间调为(1000 + 2000 *（重试次数 - 剩余次数）)
      handler.sendEmptyMessageDelayed(1000, (3 - owner.retriesLeft) * 2000 + 1000);

      // 剩余次数减少1次
      owner.retriesLeft--;
    }
  }
}
