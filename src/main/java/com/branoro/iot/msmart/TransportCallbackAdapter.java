/*
 * Turns the outcome of a send into calls on the MSCallback held by a ReceiveDataCallback,
 * replacing any error with a fixed BLE transport failure.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class TransportCallbackAdapter implements MSCallback {

  private ReceiveDataCallback holder;

  TransportCallbackAdapter(ReceiveDataCallback holder) {

    this.holder = holder;
  }

  @Override
  public final void onComplete() {

    // holder.callback is read when the result arrives, not at construction, so whichever callback
    // the holder has at that moment receives it.
    holder.callback.onComplete();
  }

  @Override
  public final void onError(MSErrorMessage errorMsg) {

    holder.callback.onError(new MSErrorMessage(MSErrorCode.TransportErrorCode.CODE_BLE_TRANSPORT_FAILED, "send data error"));
  }
}
