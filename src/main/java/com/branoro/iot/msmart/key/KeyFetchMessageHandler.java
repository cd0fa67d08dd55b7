/*
 * Dispatches BaseKeyFetcher's worker-thread messages: what 1000 starts a fetch. Returning true
 * marks every message as handled.
 */
package com.branoro.iot.msmart.key;

import android.os.Handler;
import android.os.Message;

final class KeyFetchMessageHandler implements Handler.Callback {

  private BaseKeyFetcher owner;

  KeyFetchMessageHandler(BaseKeyFetcher owner) {
    this.owner = owner;
  }

  @Override
  public final boolean handleMessage(Message message) {
    switch (message.what) {
      case 1000:
        owner.fetchKey();
        break;

      default:
        break;
    }

    return true;
  }
}
