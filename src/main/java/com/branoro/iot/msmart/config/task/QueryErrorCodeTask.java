package com.branoro.iot.msmart.config.task;

import android.content.Context;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;
import com.branoro.iot.msmart.local.message.QueryErrorCodeMessage;
import com.branoro.iot.msmart.local.response.QueryErrorCodeResult;

/**
 * Asks the module for its last set-up error by UDP (message 0x71 to the discovery address); the
 * callback gets the QueryErrorCodeResult, or an error when no reply came within 5 s.
 */
public class QueryErrorCodeTask implements Runnable {

    private final Context context;
    private final MSDataCallback callback;

    public QueryErrorCodeTask(Context context, MSDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ProtocolMessage request = ProtocolMessage.create(new QueryErrorCodeMessage().toBytes(), (short) 113,
                ProtocolMessage.nextSeq(), "0", false, false);
        ProtocolMessage reply = BroadcastScanner.exchange(request, (short) -32655, 5000);
        if (reply == null) {
            callback.onError(new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_DEVICE_EXCEPTION, "Query error code by udp timeout"));
        } else {
            callback.onComplete(QueryErrorCodeResult.parseBytes(reply.getBody()));
        }
    }
}
