/*
 * Negotiates a key with a device over UDP and stores the result on the SessionToken as its token.
 * agreeKey derives a session key from the params and the session secret, then sends a request
 * built with 32 fresh random bytes. agreeKeyWithToken resends the stored token and reuses the
 * session's random value. Both go through exchangeKey, which sends one datagram, waits for a
 * validated reply from the same address and combines the random bytes with the parsed response.
 * Failures surface as KeyException codes.
 */
package com.branoro.iot.sdk;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

/**
 * @Description UDP协商key
 */
public class UdpKeyAgreement {

    public CryptoUtil codec = new CryptoUtil();

    /**
     * 协商key
     */
    public String agreeKey(KeyParams params, SessionToken session, int port) throws KeyException {
        byte[] secretBytes = CodecUtil.stringToBytes(session.getSecret());
        String sessionKey = codec.generateKey(params.getKey(), params.getId(), secretBytes);
        byte[] randomBytes = new byte[32];
        // These random bytes go into the request and are also combined into the final key.
        new SecureRandom().nextBytes(randomBytes);
        String exchangeKey = this.exchangeKey(this.codec.buildRequest(randomBytes, sessionKey), session, port, randomBytes);
        // A null from exchangeKey, returned when no request was built, also clears the token here.
        session.setToken(exchangeKey);
        return exchangeKey;
    }

    /**
     * 使用token协商key
     */
    public String agreeKeyWithToken(SessionToken session, int port) throws KeyException {
        String token = session.getToken();
        // Without a stored token no request is sent and the session is left unchanged.
        if (token == null) {
            SlkLogger.logError("Token is null");
            return null;
        }
        byte[] key = CodecUtil.stringToBytes(session.getRandom());
        String result = exchangeKey(codec.buildTokenRequest(CodecUtil.stringToBytes(token)), session, port, key);
        session.setToken(result);
        return result;
    }

    /**
     * udp 协商key
     */
    public final String exchangeKey(byte[] request, SessionToken session, int port, byte[] randomBytes) throws KeyException {
        DatagramSocket socket = null;
        int localPort;
        boolean sent = false;
        // A null request returns null before any socket is opened.
        if (request == null) {
            return null;
        }
        String address = session.getAddress();

        try {
            socket = new DatagramSocket();
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(address), port));
            // The send socket stays open after a successful send and also receives the reply on
            // the same local port the device answers to.
            localPort = socket.getLocalPort();
            sent = true;
        } catch (UnknownHostException e) {
            SlkLogger.logError("KeyAgreement failed in SstUdpKeyAgreement:" + e.getMessage());
            // Send-phase errors map to codes: an unknown host gives 112 and other I/O errors give
            // 111.
            throw new KeyException(112);
        } catch (IOException e) {
            SlkLogger.logError("Udp Send failed in SstUdpKeyAgreement:" + e);
            throw new KeyException(111);
        } finally {
            // Closes only when the send failed; on success the socket passes to the receive phase,
            // whose finally closes it.
            if (null != socket && !sent) {
                socket.close();
            }
        }

        DatagramSocket socket2 = socket;
        try {
            // Each receive waits at most 5000 ms; a SocketTimeoutException becomes 113 below.
            socket2.setSoTimeout(5000);
            // Replies longer than 128 bytes are truncated to the buffer.
            byte[] buffer = new byte[128];
            DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
            long time = new Date().getTime();
            while (true) {
                socket2.receive(datagramPacket);
                // Datagrams from other hosts are skipped. The loop then checks the total elapsed
                // time, so a stream of foreign packets ends with 113 after 5 seconds.
                if (address.equals(datagramPacket.getAddress().getHostAddress())) {
                    byte[] packetData = Arrays.copyOfRange(datagramPacket.getData(), 0, datagramPacket.getLength());
                    // stripHeader needs at least 24 bytes, so shorter replies fail with 110.
                    if (packetData.length < 24) {
                        throw new KeyException(110);
                    }
                    byte[] payload = stripHeader(packetData);
                    // An ERROR payload clears the session token so it is not reused, then fails
                    // with 114.
                    if ("ERROR".equals(new String(payload))) {
                        session.setToken(null);
                        throw new KeyException(114);
                    }
                    // Only a reply whose byte at index 5 equals 1 is accepted; anything else fails
                    // with 110.
                    if (packetData[5] == 1) {
                        break;
                    }
                    throw new KeyException(110);
                }
                long time2 = new Date().getTime();
                if (time2 - time > 5000) {
                    throw new KeyException(113);
                }
            }
            // The response is parsed with the same random value that was sent, and the agreed key
            // combines both.
            byte[] keyBytes = CodecUtil.combineBytes(randomBytes, this.codec.parseResponse(datagramPacket, CodecUtil.bytesToString(randomBytes)));
            String agreedKey = CodecUtil.bytesToString(keyBytes);
            SlkLogger.logDebug("sstwzs", "getKey");
            return agreedKey;
        } catch (SocketException e) {
            Log.i("kagreement", "In SstUdpKeyAgreement:" + e);
            throw new KeyException(11);
        } catch (IOException e) {
            Log.i("kagreement", "In SstUdpKeyAgreement:" + e);
            // KeyExceptions thrown inside this try land here as IOExceptions and are rethrown with
            // the same code, so 110, 113 and 114 keep their values.
            if (e instanceof KeyException) {
                throw new KeyException(((KeyException) e).getErrorCode());
            } else if (e instanceof SocketTimeoutException) {
                throw new KeyException(113);
            } else {
                throw new KeyException(111);
            }
        } finally {
            // Closes the socket on every outcome of the receive phase.
            socket2.close();
        }
    }

    public static byte[] stripHeader(byte[] data) {
        // Drops the first 8 and the last 16 bytes: a 40-byte packet yields 16 bytes copied from
        // indices 8 to 23, and a 24-byte packet yields an empty payload.
        int length = data.length - 24;
        byte[] payload = new byte[length];
        System.arraycopy(data, 8, payload, 0, length);
        return payload;
    }
}
