package com.branoro.iot.msmart.local.request;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.local.response.BaseResult;

/**
 * The result class a request's reply is read into.
 */
public class ResponseType {

    private final Class<? extends BaseResult> type;

    public ResponseType(Class<? extends BaseResult> type) {
        this.type = type;
    }

    /** A new result read from the reply, or null when the body cannot be read. */
    public BaseResult parse(ProtocolMessage message) {
        try {
            return type.getDeclaredConstructor().newInstance().parse(message);
        } catch (RuntimeException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("result type " + type.getName() + " needs a no-argument constructor", e);
        }
    }

    @Override
    public String toString() {
        return type.getSimpleName();
    }
}
