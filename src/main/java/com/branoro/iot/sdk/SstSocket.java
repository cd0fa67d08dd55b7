/*
 * Extends Socket with a device-aware session. connectDevice connects, looks up the device record
 * by the peer's IP and, when that record asks for it, fetches a key over this same socket.
 * sendMessage and receiveData then pass every frame through SstCodec with this socket and that
 * device. receiveData reads one frame as an 8-byte header followed by a body. close drops this
 * socket's key from KeyManager before closing, and the count setters keep both counters below
 * 65535.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * @Description: SstSocket 提供统一的 socket 接口。
 */
public class SstSocket extends Socket {

    public SstCodec encoder = new SstCodec();
    public KeyManager keyManager = KeyManager.getInstance();
    public DeviceManager deviceManager = DeviceManager.getInstance();

    /**
     * Null until connectDevice finds a record for the peer IP. Encryption and decryption both use
     * it.
     */
    public SessionToken device;
    public int sendCount;//发送次数
    public int receiveCount;//接收次数

    /**
     * super.connect throws on failure or timeout, and remoteAddr must be an InetSocketAddress.
     * Status 0 needs no key, status 1 needs a key fetched over this connected socket, and any
     * other status throws KeyException(400). Legacy devices are accepted only when
     * SstSetting.allowLegacy is set.
     */
    public boolean connectDevice(SocketAddress remoteAddr, int timeoutMs) throws IOException {

        setReady(false);
        super.connect(remoteAddr, timeoutMs);
        if (!isConnected()) {
            SlkLogger.logDebug("连接失败");
            return false;
        }

        String deviceIp = ((InetSocketAddress) remoteAddr).getAddress().getHostAddress();
        device = deviceManager.getDeviceByIp(deviceIp);
        SlkLogger.logDebug("sstwzs", "sstConnect deviceIp:" + deviceIp +" Device:"+device);
        if (device == null) {
            throw new KeyException(115);
        }

        SlkLogger.logDebug("sstwzs", "sstConnect isLegacy:" + device.isLegacy() + " status:" + device.getStatus());
        if (device.isLegacy()) {
            if (SstSetting.allowLegacy) {
                setReady(true);
                return isConnected();
            } else {
                throw new KeyException(401);
            }
        } else {
            switch (device.getStatus()) {

                // 无需更新 key
                case 0:
                    break;

                // 需要更新 key
                case 1:

                    SlkLogger.logDebug("Before KeyManager.getKeyByTcpSocket, socket = " + hashCode());
                    String sstKey = keyManager.getKeyByTcpSocket(this, 3);
                    SlkLogger.logDebug("End KeyManager.getKeyByTcpSocket, socket = " + hashCode());

                    // An empty key leaves the socket connected but not ready, and the method
                    // returns false.
                    if (TextUtils.isEmpty(sstKey)) {
                        return false;
                    }
                    break;

                default:
                    throw new KeyException(400);
            }
        }

        /* 连接上和不需要更新 key 都认为是成功。 */
        setReady(true);
        return isConnected();
    }

    /**
     * 对消息直接加密后再发送到对端.
     *
     * @param message 需要发送的消息
     * @throws IOException        exception in write
     */
    public void sendMessage(byte[] message) throws IOException {

        SlkLogger.logDebug("SstSocketwzs sendMSG:" + ByteUtils2.bytesToHex(message));
        if (message == null) {
            throw new IllegalArgumentException("Send message is null");
        }

        // A null result from the codec becomes an IOException, so nothing partial is written.
        byte[] sendBuf = encoder.encryptMessage(this, message, device);
        if (sendBuf != null) {
            getOutputStream().write(sendBuf);
        } else {
            SlkLogger.logError("sendBuf is null");
            throw new IOException("sendBuf is null");
        }
    }

    @Override
    public void close() throws IOException {
        // The key is removed while the socket is still open, before the stream is closed.
        keyManager.removeKey(this);//删除Sst Key
        super.close();
    }

    public int getSendCount() {
        return sendCount;
    }

    /**
     * @param Count 保证发送次数Count在0-65535
     */
    public synchronized void setSendCount(int Count) {
        SlkLogger.logDebug("socket = " + hashCode() + ". setSendCount = " + Count);
        // Non-negative values wrap into 0 to 65534: 65535 becomes 0 and 70000 becomes 4465.
        // Negative values keep their sign.
        this.sendCount = (Count % 65535);
    }

    /**
     * 接收来自对端的消息，并对消息进行解密。
     *
     * @param revBuf 保存对端返回的已解密数据的缓冲区
     * @return 写入 revBuf 的数据长度；读到流末尾时返回 -1，缓冲区无效或数据不足时返回 0
     * @throws IOException 读数据出现异常。
     */
    public int receiveData(byte[] revBuf) throws IOException {
        SlkLogger.logInfo("ReceiveDataLocalSocketPort:" + getLocalPort() + "  " + ByteUtils2.bytesToHex(revBuf));

        if (revBuf == null || revBuf.length < 8) {
            SlkLogger.logError("revBuf == null || revBuf.length < SstSetting.HEAD_LENGTH");
            return 0;
        }

        byte[] headerBuf = new byte[8];
        int head_len = readFully(headerBuf, 8);//第一次读8个字节
        if (head_len == -1) {
            SlkLogger.logDebug("receive len == -1, socket = "
                    + this
                    + " len = " + head_len);
            return -1;
        }

        if (head_len < 8) {
            SlkLogger.logDebug("receive len <= SstSetting.HEAD_LENGTH, socket = "
                    + this
                    + " len = " + head_len);
            return 0;
        }

        //保存 Body
        /* recvBuf 只有在接收加密数据时，长度才不够 */
        int bodyLen;
        // For an SST frame, the body length comes from the header and must fit in revBuf after the
        // 8 header bytes. For example, a 1024-byte buffer accepts at most 1016 body bytes. Other
        // frames take a single read of up to that remaining space.
        if (encoder.isSstPacket(headerBuf)) {
            SstHeaderParser headerParser = new SstHeaderParser("tcp");
            bodyLen = headerParser.parseBodyLength(headerBuf);
            if (bodyLen < 0 || bodyLen > revBuf.length - head_len) {
                SlkLogger.logDebug("recvBuf 数据长度不够，需要: " + revBuf.length + head_len);
                return 0;
            }
        } else {
            //老设备的情况，读取剩余所有数据。
            bodyLen = revBuf.length - head_len;
        }
        byte[] bodyBuf = new byte[bodyLen];//第二次根据Sst长度再读
        int body_len;
        if (encoder.isSstPacket(headerBuf)) {
            body_len = readFully(bodyBuf, bodyLen);
            // A short SST body means the stream ended mid-frame, and it is reported as -1.
            if (body_len < bodyLen) {
                return -1;
            }
        } else {
            body_len = getInputStream().read(bodyBuf, 0, bodyLen);
            if (body_len == -1) {
                body_len = 0;
            }
        }

        if (head_len > 0) {
            byte[] rec = new byte[head_len + body_len];
            System.arraycopy(headerBuf, 0, rec, 0, 8);
            System.arraycopy(bodyBuf, 0, rec, 8, body_len);
            // Decryption gets the whole frame, header plus body. The plaintext is copied back into
            // revBuf, which must be at least as long as the decrypted data.
            byte[] data = encoder.decryptMessage(rec, device, this, null);
            if (data != null && data.length > 0) {
                System.arraycopy(data, 0, revBuf, 0, data.length);
                return data.length;
            } else {
                return 0;
            }
        } else {
            SlkLogger.logDebug("receive len <= 0, socket = "
                    + this.hashCode());
            return body_len;
        }
    }

    /**
     * 获取接收次数
     *
     * @return return receiveCount%65535
     */
    public int getReceiveCount() {
        return receiveCount;
    }


    public synchronized void setReceiveCount(int Count) {
        // Wraps the same way as setSendCount.
        this.receiveCount = Count % 65535;
    }

    public synchronized void setReady(boolean ready) {
    }

    /**
     * Loops until len bytes arrive. At end of stream it returns -1 only if nothing was read, and
     * otherwise the partial count. Asking for 8 bytes when 5 arrive before the end returns 5,
     * which receiveData treats as an incomplete header and answers with 0.
     */
    private int readFully(byte[] buf, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = getInputStream().read(buf, total, len - total);
            if (n == -1) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }
}
