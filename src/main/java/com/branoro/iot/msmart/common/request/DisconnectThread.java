/*
 * Thread that, when run, disconnects the given HttpCall's connection if one has been opened.
 */
package com.branoro.iot.msmart.common.request;

final class DisconnectThread extends Thread {
    private HttpCall call;

    DisconnectThread(HttpCall call) {
        super();
        this.call = call;
    }

    @Override
    public final void run() {
        if (call.connection != null)
            call.connection.disconnect();
    }
}
