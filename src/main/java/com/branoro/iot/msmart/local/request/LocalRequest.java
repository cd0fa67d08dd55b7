/*
 * Builds one device message through chained setters and runs it on the local channel. execute does
 * the work on the calling thread and returns a Packet. Failures become result codes there instead
 * of exceptions: message cannot be built, channel not connected, write or read error, no reply,
 * reply body unreadable. send runs execute on an executor and converts the Packet for either a
 * PacketCallback or a LocalCallback. Reply parsing happens only when needResponse is set, and only
 * into the class given by responseType.
 */
package com.branoro.iot.msmart.local.request;

import com.branoro.iot.msmart.common.ExecutorManager;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.local.LocalChannel;
import com.branoro.iot.msmart.local.callback.LocalCallback;
import com.branoro.iot.msmart.local.callback.LocalResponse;
import com.branoro.iot.msmart.local.response.BaseResult;
import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.transport.PacketCallback;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * One message to a device over its local channel, framed as a ProtocolMessage of messageType;
 * when a response is needed, the reply of responseMessageType is read into the response type and
 * handed to the callback (on the executor's thread).
 */
public class LocalRequest {

    private static final String TAG = "LocalRequest";

    private String deviceId;
    private short messageType;
    private short responseMessageType;
    private byte[] body;
    private LocalChannel channel;
    private boolean needResponse;
    private boolean encrypt;
    private boolean secure;
    /**
     * Passed to channel.exchange as the wait for the reply; not used when no response is needed.
     */
    private int timeout = 5000;
    /**
     * When null, a reply is accepted without parsing, and the Packet carries the raw reply with a
     * null response.
     */
    private ResponseType responseType;

    public LocalRequest() {
    }

    /**
     * Leaves the channel unset and needResponse false; without setChannel, execute returns
     * RESULT_IO_ERROR.
     */
    public LocalRequest(String deviceId, short messageType, short responseMessageType, byte[] body) {
        this.deviceId = deviceId;
        this.messageType = messageType;
        this.responseMessageType = responseMessageType;
        this.body = body;
    }

    public LocalRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public LocalRequest setMessageType(short messageType) {
        this.messageType = messageType;
        return this;
    }

    public LocalRequest setResponseMessageType(short responseMessageType) {
        this.responseMessageType = responseMessageType;
        return this;
    }

    public LocalRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public LocalRequest setChannel(LocalChannel channel) {
        this.channel = channel;
        return this;
    }

    public LocalRequest setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
        return this;
    }

    public LocalRequest setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public LocalRequest setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public LocalRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public LocalRequest setResponseType(ResponseType responseType) {
        this.responseType = responseType;
        return this;
    }

    public short getMessageType() {
        return messageType;
    }

    public short getResponseMessageType() {
        return responseMessageType;
    }

    public void send(ExecutorService executor, PacketCallback callback) {
        // A null callback still sends the request; the outcome is then only logged.
        submit(executor, callback == null ? null : callback::deliver);
    }

    public void send(ExecutorService executor, LocalCallback callback) {
        // Only the code and the parsed result reach a LocalCallback; the raw reply message is
        // dropped.
        submit(executor, callback == null ? null : packet -> callback.deliver(new LocalResponse(packet.getResultCode(), packet.getResponse())));
    }

    private void submit(ExecutorService executor, java.util.function.Consumer<Packet> consumer) {
        // Falls back to the shared executor when none is given.
        ExecutorService pool = executor != null ? executor : ExecutorManager.getExecutor();
        // The callback runs on the same pool thread that ran the request.
        pool.execute(() -> {
            Packet packet = execute();
            Logger.debug(TAG, "type " + messageType + " -> " + packet);
            if (consumer != null) {
                consumer.accept(packet);
            }
        });
    }

    /** Sends the message and waits for the reply on the calling thread. */
    public Packet execute() {
        // A null body is sent as empty, and each execute takes a new sequence number, so sending
        // the same request twice uses two sequence numbers.
        ProtocolMessage message = ProtocolMessage.create(body == null ? new byte[0] : body, messageType,
                ProtocolMessage.nextSeq(), deviceId, encrypt, secure);
        // A message that cannot be built gives code 1 before the channel is touched.
        if (message == null) {
            return new Packet(Packet.RESULT_DATAGRAM_ILLEGAL, null, null);
        }
        if (channel == null || !channel.isConnected()) {
            return new Packet(Packet.RESULT_IO_ERROR, null, null);
        }
        try {
            // Without a response, success means only that the write did not throw.
            if (!needResponse) {
                channel.write(message);
                return new Packet(Packet.RESULT_OK, null, null);
            }
            ProtocolMessage reply = channel.exchange(message, responseMessageType, timeout);
            if (reply == null) {
                return new Packet(Packet.RESULT_TIMEOUT, null, null);
            }
            // A reply that parses to null gives RESULT_RESPONSE_ILLEGAL but keeps the reply
            // message in the Packet for inspection.
            BaseResult result = responseType == null ? null : responseType.parse(reply);
            if (responseType != null && result == null) {
                return new Packet(Packet.RESULT_RESPONSE_ILLEGAL, reply, null);
            }
            return new Packet(Packet.RESULT_OK, reply, result);
        } catch (IOException e) {
            Logger.warn(TAG, "type " + messageType + " failed: " + e.getMessage());
            return new Packet(Packet.RESULT_IO_ERROR, null, null);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the pool thread or caller still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return new Packet(Packet.RESULT_IO_ERROR, null, null);
        }
    }
}
