/*
 * connect() stores the host and port, then runs open() on a daemon thread. open() makes the socket
 * with a 5-second timeout, starts a reader thread and tells the listeners the outcome. exchange()
 * registers a SynchronousQueue under the expected reply type before it writes. The reader thread
 * cuts incoming bytes into frames and hands each frame to the queue waiting for its type. When
 * reading ends, the socket is closed and the listeners hear onDisconnected. Unless close() was
 * called, or auto-reconnect was turned off, connect() then runs again with the same host and port.
 */
package com.branoro.iot.msmart.local;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's TCP link to one device on the LAN (or on the device's own hotspot). Messages travel as
 * ProtocolMessage frames, read back by the length in their header; a reply is matched to the
 * waiting request by its message type. Bodies go as they are: the encrypt/secure flags of a
 * request are carried in the frame header.
 */
public class LocalChannel {

    private static final String TAG = "LocalChannel";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * Shared by all channels, so each channel gets a distinct, increasing id that appears in its
     * thread names and log lines.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    /** Told when the channel connects, fails to connect or drops. */
    public interface Listener {
        void onConnected(LocalChannel channel);

        void onConnectFailed(LocalChannel channel, int error);

        void onDisconnected(LocalChannel channel);
    }

    /** A Listener of the set-up tasks. */
    public interface ChannelListener extends Listener {
    }

    private final int id = IDS.incrementAndGet();
    private final String deviceSN;
    private volatile String deviceId;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds one waiting queue per reply type. Two exchanges expecting the same type must not
     * overlap, because the later put replaces the earlier queue, and the earlier exchange can then
     * only time out.
     */
    private final ConcurrentHashMap<Short, SynchronousQueue<ProtocolMessage>> waiting = new ConcurrentHashMap<>();
    private volatile boolean autoReconnect = true;
    private volatile Socket socket;
    private volatile boolean closed;
    /**
     * host and port are not volatile. They are written in connect() before Thread.start(), so the
     * thread started there sees the new values.
     */
    private String host;
    private int port;

    public LocalChannel(String deviceSN, String deviceId) {
        this.deviceSN = deviceSN;
        this.deviceId = deviceId;
    }

    public int getId() {
        return id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /** Adds a listener (the set-up tasks add one per connect). */
    public void setCallback(Listener listener) {
        // The contains check keeps a listener from being added twice. The copy-on-write list lets
        // open() and read() loop over the listeners while other threads add or remove them.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * Connects on a thread of its own; the listeners hear the outcome (error -1: refused or
     * unreachable, -2: a bad address).
     */
    public void connect(String host, int port) {
        this.host = host;
        this.port = port;
        // Clearing the flag lets a channel that was closed be connected again.
        this.closed = false;
        Thread thread = new Thread(this::open, "local-channel-" + id);
        thread.setDaemon(true);
        thread.start();
    }

    private void open() {
        // An already connected channel does not open a second socket, but its listeners still get
        // onConnected.
        if (isConnected()) {
            for (Listener l : listeners) {
                l.onConnected(this);
            }
            return;
        }
        Socket s = new Socket();
        try {
            // A port outside 0..65535, such as 70000, makes InetSocketAddress throw
            // IllegalArgumentException, which is reported as error -2. A refused connection, a
            // timeout or an unknown host throws IOException, which is reported as -1.
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            // Turns off Nagle's algorithm, so short frames are sent at once instead of being held
            // back for batching.
            s.setTcpNoDelay(true);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "bad address " + host + ":" + port);
            closeQuietly(s);
            for (Listener l : listeners) {
                l.onConnectFailed(this, -2);
            }
            return;
        } catch (IOException e) {
            Logger.warn(TAG, "connect " + host + ":" + port + " failed: " + e.getMessage());
            closeQuietly(s);
            for (Listener l : listeners) {
                l.onConnectFailed(this, -1);
            }
            return;
        }
        // The socket is published only after the connect succeeded, so isConnected() and write()
        // never see one that is still half-open.
        socket = s;
        // The reader gets its own reference to the socket, so its cleanup closes that socket even
        // if the field later points elsewhere.
        Thread reader = new Thread(() -> read(s), "local-channel-read-" + id);
        reader.setDaemon(true);
        reader.start();
        Logger.info(TAG, "channel " + id + " connected to " + host + ":" + port);
        for (Listener l : listeners) {
            l.onConnected(this);
        }
    }

    /** Sends a message without waiting for a reply. */
    public synchronized void write(ProtocolMessage message) throws IOException {
        Socket s = socket;
        if (s == null || s.isClosed()) {
            throw new IOException("channel not connected");
        }
        OutputStream out = s.getOutputStream();
        out.write(message.getBytes());
        out.flush();
    }

    /**
     * Sends a message and waits up to timeoutMs for the reply of replyType; null on timeout.
     */
    public ProtocolMessage exchange(ProtocolMessage message, short replyType, int timeoutMs) throws IOException, InterruptedException {
        SynchronousQueue<ProtocolMessage> queue = new SynchronousQueue<>();
        // The queue is registered before the write, so a reply that comes back at once still finds
        // its waiter.
        waiting.put(replyType, queue);
        try {
            write(message);
            // A SynchronousQueue holds nothing, so the reader's offer succeeds only while this
            // poll is waiting. A reply that comes after the timeout is therefore lost.
            return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } finally {
            // The two-argument remove clears the entry only if it still holds this call's queue,
            // so a newer exchange for the same type keeps its own entry.
            waiting.remove(replyType, queue);
        }
    }

    private void read(Socket s) {
        byte[] buffer = new byte[4096];
        int filled = 0;
        try {
            InputStream in = s.getInputStream();
            while (!closed) {
                // Appends after the bytes already buffered, because one read can end in the middle
                // of a frame.
                int n = in.read(buffer, filled, buffer.length - filled);
                if (n < 0) {
                    break;
                }
                filled += n;
                while (true) {
                    int length = ProtocolMessage.peekLength(buffer, filled);
                    // With 2 or more bytes buffered, a negative length means the buffer does not
                    // begin a frame, so everything buffered is discarded.
                    if (filled >= 2 && length < 0) {
                        filled = 0; // not a frame start: drop what was read
                        break;
                    }
                    // Waits for more bytes when the length is not yet known or the frame is
                    // incomplete. For example, with 10 bytes buffered and a length of 40, the loop
                    // breaks and reads again. With a length of 8, one frame is cut out and the
                    // other 2 bytes stay buffered.
                    if (length <= 0 || filled < length) {
                        break;
                    }
                    // The frame is consumed even when parse returns null, so a frame that cannot
                    // be parsed is skipped rather than read again.
                    ProtocolMessage reply = ProtocolMessage.parse(Arrays.copyOf(buffer, length));
                    System.arraycopy(buffer, length, buffer, 0, filled - length);
                    filled -= length;
                    if (reply != null) {
                        SynchronousQueue<ProtocolMessage> queue = waiting.get(reply.getMessageType());
                        // The reader waits up to 1 s for a matching exchange to take the reply,
                        // and no other frames are read during that wait. A reply that no exchange
                        // takes is only logged.
                        if (queue == null || !queue.offer(reply, 1, TimeUnit.SECONDS)) {
                            Logger.debug(TAG, "unsolicited " + reply);
                        }
                    }
                }
                // A full buffer with no complete frame means the frame is longer than 4096 bytes,
                // so the buffer is emptied and reading starts over.
                if (filled == buffer.length) {
                    filled = 0;
                }
            }
        } catch (IOException e) {
            Logger.debug(TAG, "channel " + id + " read ended: " + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then falls through to the same cleanup that a socket
            // error gets.
            Thread.currentThread().interrupt();
        }
        closeQuietly(s);
        // The field is cleared only if it still holds this socket, so a connection opened in the
        // meantime is kept.
        if (socket == s) {
            socket = null;
        }
        for (Listener l : listeners) {
            l.onDisconnected(this);
        }
        // After close(), the closed flag stops the reconnect. Every other end of reading starts a
        // fresh connect to the same address while autoReconnect is true.
        if (autoReconnect && !closed && host != null) {
            connect(host, port);
        }
    }

    public void close() {
        // The flag is set before the socket is closed, so the reader sees it when its read fails
        // and does not reconnect.
        closed = true;
        Socket s = socket;
        socket = null;
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
