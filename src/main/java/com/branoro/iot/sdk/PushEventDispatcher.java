/*
 * Parses raw push strings on a background executor and hands each one, as a typed Message2, to the
 * subclass's handleMessage. Subclasses map message types to Message2 classes in registerHandlers.
 * A message is handled only when its type has an entry and its user id matches the one in
 * SdkConfig.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class PushEventDispatcher implements EventSource, MessageSink, PushListener {

    /**
     * Keyed by the first segment of the message text.
     */
    public final Map<String, Class<? extends Message2>> handlers;

    public PushEventDispatcher() {
        handlers = new ConcurrentHashMap<>();
        // The map must exist before this call. Because the call runs inside this constructor, a
        // subclass's own fields are not yet initialized when it executes.
        registerHandlers();
    }

    public String getUserId() {
        return SdkConfig.getInstance().getUserId();
    }

    public abstract boolean handleMessage(Message2 message);

    public abstract void registerHandlers();

    public void dispatchPush(String message) {
        // Returns at once; parsing and handleMessage run on the shared executor.
        ExecutorHolder.getExecutor().submit(new PushMessageTask(message));
    }

    public class PushMessageTask implements Runnable {

        public final String rawMessage;

        public PushMessageTask(String rawMessage) {
            this.rawMessage = rawMessage;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            try {
                SlkLogger.logInfo("Handle push message: " + rawMessage);
                final JSONObject packet = new JSONObject(rawMessage);
                if (packet.has("message")) {
                    final String messageContent = packet.getString("message");
                    if (TextUtils.isEmpty(messageContent)) {
                        SlkLogger.logWarn("MSmartEventHandler", "Push message content null: " + rawMessage);
                        return;
                    }
                    // Content has the form type;userId;json;index. The JSON is cut out by position
                    // rather than by splitting, so it may contain semicolons; at least four
                    // segments are required.
                    final String[] firstSplit = messageContent.split(";");
                    if (firstSplit.length < 4) {
                        SlkLogger.logWarn("MSmartEventHandler", "Push message params missing: " + rawMessage);
                        return;
                    }
                    final String messageType = firstSplit[0];
                    final String userId = firstSplit[1];
                    if (getUserId().equals(userId)) {
                        // Example: T;42;{"a":1};7 gives type T, user 42 and index 7, and the
                        // substring from 1+2+2=5 to 14-1-1=12 yields {"a":1}.
                        final String messageIndex = firstSplit[firstSplit.length - 1];
                        // the JSON payload lies between the user id and the last segment
                        final String plainJsonSnippet = messageContent.substring(
                                messageType.length() + userId.length() + 2,
                                messageContent.length() - messageIndex.length() - 1
                        );
                        final Class resolver = handlers.get(messageType);
                        // A message type with no registered class is logged and dropped.
                        if (resolver == null) {
                            SlkLogger.logWarn("MSmartEventHandler", "Push message mContext has no resolver: " + rawMessage);
                            return;
                        }
                        final Message2 message = JsonParser2.parse(new JSONObject(plainJsonSnippet), resolver,
                                null);
                        if (message == null) {
                            SlkLogger.logWarn("MSmartEventHandler", "Push message parse failed");
                        } else {
                            // The parsed message is stamped with its type, user, JSON text and raw
                            // string before the subclass sees it; handleMessage's return value is
                            // ignored.
                            message.setMessageType(messageType);
                            message.setMessageUserID(userId);
                            message.setMessageContent(plainJsonSnippet);
                            message.setRawMessage(rawMessage);
                            handleMessage(message);
                        }
                    } else {
                        SlkLogger.logError("MSmartEventHandler", "Push message user ID is illegal!");
                    }
                } else {
                    SlkLogger.logError("MSmartEventHandler", "Push message key missing: " + rawMessage);
                }
            } catch (Exception e) {
                // Bad JSON or any other failure is logged and the message is dropped; nothing is
                // rethrown to the executor.
                e.printStackTrace();
                SlkLogger.logError("MSmartEventHandler", "Handle push message exception: " + rawMessage + " " + e.getMessage());
            }
        }

    }

}
