/*
 * Runs UDP device discovery as one shared instance. start opens a socket with a one-second receive
 * timeout and launches a daemon thread. That thread sends the discovery request about once a
 * second, parses each reply and passes every scan result that has an SN to the listeners on that
 * thread. The socket and worker fields are shared with stop, which clears the worker before
 * closing the socket so the loop ends instead of retrying. The static exchange is a separate
 * one-shot request and reply on its own socket.
 */
package com.branoro.iot.msmart.local.broadcast;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LAN discovery of device modules over UDP. Every second it sends a discovery request (a
 * ProtocolMessage of type 0x0063 with an empty body) to the discovery address and hands each
 * reply (type 0x8063, body: the MSDeviceScanResult layout) to its listeners.
 *
 * <p>The discovery address is the broadcast address 255.255.255.255, port 6445. The system
 * property {@code branoro.device} (host or host:port, e.g. 127.0.0.1:6445) replaces it, so tests
 * reach the device stand-in on 127.0.0.1 only.
 */
public final class BroadcastScanner {

    public static final short TYPE_DISCOVER = 0x0063;
    public static final short TYPE_DISCOVER_REPLY = (short) 0x8063;
    public static final int DEFAULT_PORT = 6445;
    public static final String DEFAULT_HOST = "255.255.255.255";
    public static final String DEVICE_PROPERTY = "branoro.device";

    private static final String TAG = "BroadcastScanner";
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final BroadcastScanner INSTANCE = new BroadcastScanner();

    /** Told of each reply. */
    public interface Listener {
        void onScanResult(MSDeviceScanResult result);
    }

    /**
     * A copy-on-write list lets the worker iterate while other threads add or remove listeners; a
     * change made during one delivery shows from the next reply on.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both fields are volatile so the worker thread sees stop clearing them.
     */
    private volatile DatagramSocket socket;
    private volatile Thread worker;

    private BroadcastScanner() {
    }

    public static BroadcastScanner getInstance() {
        return INSTANCE;
    }

    /** Host of the discovery address: the setting, else the broadcast address. */
    public static String targetHost() {
        String setting = System.getProperty(DEVICE_PROPERTY);
        if (TextUtils.isEmpty(setting)) {
            return DEFAULT_HOST;
        }
        int colon = setting.lastIndexOf(':');
        return colon > 0 ? setting.substring(0, colon) : setting;
    }

    /** Port of the discovery address: the setting's, else 6445. */
    public static int targetPort() {
        String setting = System.getProperty(DEVICE_PROPERTY);
        if (!TextUtils.isEmpty(setting)) {
            int colon = setting.lastIndexOf(':');
            if (colon > 0) {
                // Takes everything after the last colon, so "host:abc" makes parseInt throw
                // NumberFormatException.
                return Integer.parseInt(setting.substring(colon + 1));
            }
        }
        return DEFAULT_PORT;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isRunning() {
        // True from a start that opened its socket until stop.
        return worker != null;
    }

    public synchronized void start(Context context) {
        // A second start while running does nothing; if the socket cannot be opened, the scanner
        // stays stopped and only an error is logged.
        if (worker != null) {
            return;
        }
        try {
            DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            // The one-second timeout makes receive return at least once a second, so the loop can
            // resend and recheck whether it is still the worker.
            s.setSoTimeout(1000);
            socket = s;
        } catch (SocketException e) {
            Logger.error(TAG, "no UDP socket: " + e.getMessage());
            return;
        }
        Thread thread = new Thread(this::loop, "broadcast-scanner");
        thread.setDaemon(true);
        // Set before thread.start so the loop's first check finds itself as the worker.
        worker = thread;
        thread.start();
    }

    public synchronized void stop() {
        Thread thread = worker;
        // The worker is cleared before the socket is closed, so the SocketException that close
        // causes in the blocked receive is not logged, and the loop condition ends the thread.
        worker = null;
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void loop() {
        // Reads the socket once; stop closes this same object, which ends the loop through
        // isClosed.
        DatagramSocket s = socket;
        // The request is built once and reused for every send: empty body, sequence 0, id "0", no
        // encryption.
        byte[] request = ProtocolMessage.create(new byte[0], TYPE_DISCOVER, 0, "0", false, false).getBytes();
        byte[] buffer = new byte[1024];
        long lastSent = 0;
        while (worker == Thread.currentThread() && s != null && !s.isClosed()) {
            try {
                // lastSent starts at 0, so the first pass sends at once; after that, replies
                // arriving every 300 ms do not trigger a send until 1000 ms have passed.
                if (System.currentTimeMillis() - lastSent >= 1000) {
                    // Host and port are read again on each send, so a change to the property
                    // applies from the next send.
                    s.send(new DatagramPacket(request, request.length, InetAddress.getByName(targetHost()), targetPort()));
                    lastSent = System.currentTimeMillis();
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                s.receive(packet);
                // The buffer is reused, so only the received length is copied before parsing.
                ProtocolMessage reply = ProtocolMessage.parse(Arrays.copyOf(packet.getData(), packet.getLength()));
                if (reply == null || reply.getMessageType() != TYPE_DISCOVER_REPLY) {
                    continue;
                }
                MSDeviceScanResult result = MSDeviceScanResult.parseDataBytes(reply.getBody());
                if (result != null && result.getDeviceSN() != null) {
                    // Listeners run synchronously on the worker thread, so a slow listener delays
                    // the next send and receive.
                    for (Listener listener : listeners) {
                        listener.onScanResult(result);
                    }
                }
            } catch (SocketTimeoutException e) {
                // nothing this second: send again
            } catch (IOException e) {
                // After stop the error is ignored and the loop condition ends the thread;
                // otherwise a 500 ms pause keeps repeated failures from spinning, and an interrupt
                // ends the thread.
                if (worker == Thread.currentThread()) {
                    Logger.warn(TAG, "scan: " + e.getMessage());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sends one message by UDP to the discovery address and waits up to timeoutMs for the reply of
     * replyType; null when none came.
     */
    public static ProtocolMessage exchange(ProtocolMessage message, short replyType, int timeoutMs) {
        // Uses its own socket, closed by try-with-resources, so it does not interfere with the
        // scanning thread.
        try (DatagramSocket s = new DatagramSocket()) {
            s.setBroadcast(true);
            byte[] bytes = message.getBytes();
            s.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(targetHost()), targetPort()));
            long end = System.currentTimeMillis() + timeoutMs;
            byte[] buffer = new byte[1024];
            while (true) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                // Each receive waits only for the time left: with timeoutMs 3000 and a
                // non-matching reply after 1200 ms, the next wait is about 1800 ms.
                s.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                s.receive(packet);
                ProtocolMessage reply = ProtocolMessage.parse(Arrays.copyOf(packet.getData(), packet.getLength()));
                // Replies of other types or that cannot be parsed are skipped, and waiting
                // continues until the deadline.
                if (reply != null && reply.getMessageType() == replyType) {
                    return reply;
                }
            }
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            Logger.warn(TAG, "UDP exchange failed: " + e.getMessage());
            return null;
        }
    }
}
