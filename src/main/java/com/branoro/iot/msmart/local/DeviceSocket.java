/*
 * Keeps one connection to a device at a fixed host and port, and passes what a background reader
 * receives to a DataListener. connect makes up to maxRetries attempts through connectSocket and,
 * on success, sets connected and starts a ReadTask tied to the socket just opened. The volatile
 * connecting, connected, socket and listener fields are shared between caller threads and that
 * reader. On end of stream or a read error the reader calls releaseSocket, which closes the socket
 * and fires onClosed; disconnect closes without firing it. Both clear the listener, so setListener
 * must be called again, before connect, for each new connection.
 */
package com.branoro.iot.msmart.local;

import android.net.DhcpInfo;
import android.net.Network;
import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.wifi.NetworkHelper2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 设备连接
 */
public final class DeviceSocket {

    /**
     * Returned by connectSocket when an attempt throws, and by connect once every attempt has
     * failed.
     */
    private static int CONNECT_FAILED = -2;

    private static int instanceCount = 0;
    private static int CONNECT_BUSY = -1;

    private final String logTag = "DeviceSocket";

    private final String host;
    private final int port;
    private volatile DataListener listener = null;
    /**
     * Counts attempts, not retries: 3 gives at most three connectSocket calls, and 0 or less still
     * gives one.
     */
    private        int          maxRetries = 3;

    private volatile boolean connecting;

    /**
     * 是否已连接
     */
    private volatile boolean connected;

    /**
     * Replaced on every attempt and cleared on teardown; a ReadTask compares it with its captured
     * socket to see whether its connection is still current.
     */
    private volatile SocketWrapper socket = null;

    /**
     * Bad values are only logged; a null host or negative port makes the InetSocketAddress in
     * connectSocket throw, so each attempt fails.
     */
    public DeviceSocket(String host, int port) {
        if (TextUtils.isEmpty(host) || port <= 0) {
            Logger.info(logTag, "host==" + host + "port=" + port);
        }

        this.host = host;
        this.port = port;

        this.connected = false;
        this.connecting = false;
    }

    /**
     * 连接到指定设备，并监听数据
     */
    public final int connect(int timeout) {
        // Returns 0 once an attempt succeeds and CONNECT_BUSY without trying; otherwise it returns
        // CONNECT_FAILED from the last attempt.
        boolean hasConnectedOrConnecting = connecting || connected;
        if (hasConnectedOrConnecting) {
            Logger.debug(logTag, "Has connected or connecting!");
            return CONNECT_BUSY;
        }
        connecting = true;
        int status;
        int connectRetryCount = maxRetries;
        do {
            status = connectSocket(host, port, timeout);
            connectRetryCount--;
        } while (status != 0 && connectRetryCount > 0);

        Logger.debug(logTag, String.format(Locale.getDefault(), "Connect %s:%d " + "isSuccess:" + status, host, port));
        connecting = false;
        if (status == 0) {
            connected = true;
            // connected is set first so the reader's loop condition holds, and ReadTask captures
            // the current socket when it is constructed here.
            new Thread(new ReadTask()).start();
        } else {
            connected = false;
        }
        return status;
    }

    private int connectSocket(String host, int port, int timeout) {
        int status = 0;
        try {
            try {
                // The socket class is picked by reflection on each attempt; if loading,
                // instantiating or casting it fails, a DefaultSocket is used.
                Class clazz = Class.forName("com.branoro.iot.sdk.local.secsmarts.SstSocket");
                socket = (SocketWrapper) clazz.newInstance();
            } catch (Exception e) {
                socket = new DefaultSocket();
                System.out.println("SstSocket这个类不存在!");
            }

            try {
                // When a Wi-Fi Network is available the socket is bound to it; the DHCP lookup
                // only logs. A bind failure is logged and the connect goes ahead unbound.
                Network network = NetworkHelper2.getInstance().getWifiHelper().getNetwork();
                if (network != null) {
                    DhcpInfo dhcp = NetworkHelper2.getInstance().getWifiHelper().getWifiManager().getDhcpInfo();
                    if (dhcp != null) {
                        int ipAddr = dhcp.serverAddress;
                        String ipAddrStr = intToIp(ipAddr);
                        Logger.debug(logTag, "bind socket network dhcp service ip=" + ipAddrStr);
                    }
                    Logger.debug(logTag, "bind socket network name=" + network.toString());
                    network.bindSocket(socket);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(logTag, String.format(Locale.getDefault(),
                        "bind socket %s:%d failed,%s", host, port, e.toString()));
            }

            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            socket.connectTo(socketAddress, timeout);
            socket.setKeepAlive(true);
            Logger.debug(logTag, String.format(Locale.getDefault(), "Connect %s:%d success", host, port));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(logTag, String.format(Locale.getDefault(), "Connect %s:%d failed,%s",
                    host, port, e.toString()));
            status = CONNECT_FAILED;
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return status;
    }

    /**
     * The low byte is the first octet: 0x0100A8C0 gives 192.168.0.1.
     */
    private static String intToIp(int ipAddress) {
        int ip1 = ipAddress & 0xFF;
        int ip2 = ipAddress >> 8 & 0xFF;
        int ip3 = ipAddress >> 16 & 0xFF;
        int ip4 = ipAddress >> 24 & 0xFF;
        return ip1 + "." + ip2 + "." + ip3 + "." + ip4;
    }

    /**
     * 断开连接，释放资源
     */
    public final void disconnect() {
        // Unlike releaseSocket, this does not fire onClosed. With connected false the reader loop
        // ends, and once socket is null the reader's identity check keeps it from calling
        // releaseSocket.
        Logger.info(logTag, String.format(Locale.getDefault(), "Disconnect %s:%d ", host, port));
        connecting = false;
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        socket = null;
        listener = null;
    }

    public final void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when not connected or when the write throws, including a runtime error from a
     * socket cleared meanwhile; a failed write leaves teardown to the reader.
     */
    public final boolean send(byte[] data) {
        if (!connected) {
            return false;
        }
        try {
            socket.writeData(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(logTag, String.format(Locale.getDefault(), "Send data %s failed, %s",
                    HexUtils.bytesToHex(data), e.toString()));
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(logTag, String.format(Locale.getDefault(), "Send data %s failed, %s",
                    HexUtils.bytesToHex(data), e.toString()));
            return false;
        }
    }

    /**
     * 连接状态
     */
    public final boolean isConnected() {
        return connected;
    }

    public final boolean isConnecting() {
        return connecting;
    }

    public final String getHost() {
        return host;
    }

    public final int getPort() {
        return port;
    }

    /**
     * Reads up to 1024 bytes at a time while connected and while the shared socket is still the
     * captured one, delivering each read as a trimmed copy, zero-length reads included. A negative
     * length or any exception, even one thrown by onData, tears the connection down; a timeout
     * keeps the connection and waits 2 seconds before the next read.
     */
    private final class ReadTask implements Runnable {

        // The socket this reader was started for; a later connection gets its own reader.
        private final SocketWrapper readSocket = socket;

        @Override
        public final void run() {
            Logger.debug("ReadTask run: ");
            while (connected && socket == readSocket) {
                Logger.debug("ReadTask run: mConnected");
                try {
                    byte[] buffer = new byte[1024];
                    int readLength = readSocket.readData(buffer);
                    Logger.debug("ReadTask run: resultLength=" + readLength);
                    if (readLength >= 0) {
                        byte[] result = Arrays.copyOfRange(buffer, 0, readLength);
                        Logger.debug("ReadData: " + HexUtils.formatBytes(result));
                        deliverData(result);
                    } else {
                        Logger.debug("ReadData failed as read lent is -1,ip:" + host);
                        if (socket == readSocket) {
                            releaseSocket();
                        }
                    }
                } catch (SocketTimeoutException e) {
                    Logger.debug("ReadData: SocketTimeoutException" + e.getMessage());
                    try {
                        TimeUnit.SECONDS.sleep(2);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    Logger.debug("ReadData: Exception " + e.getMessage());
                    if (socket == readSocket) {
                        releaseSocket();
                    }
                }
            }
        }
    }

    /**
     * 释放并关闭资源
     */
    private void releaseSocket() {
        connected = false;
        connecting = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        socket = null;

        if (listener != null) {
            try {
                listener.onClosed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listener = null;
    }

    /**
     * 回调数据给监听者
     */
    private void deliverData(byte[] buffer) {
        // Runs on the reader thread, so a slow onData delays the next read; with no listener the
        // chunk is dropped.
        if (listener != null) {
            listener.onData(buffer);
        }
    }

    /**
     * onClosed comes only from reader teardown, never from disconnect.
     */
    public interface DataListener {
        void onData(byte[] data);

        void onClosed();
    }
}
