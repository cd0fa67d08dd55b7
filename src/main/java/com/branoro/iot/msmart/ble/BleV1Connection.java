/*
 * Runs the version 1 handshake and frame handling on a BLE link. When the link comes up, the key
 * is derived and a random challenge is sent. The session counts as ready only when the module's
 * 0x02 answer equals that challenge encrypted under keyBuffer. Notifications whose id contains
 * FF82 are gathered in the inherited receiveBuffer, cut into frames, checked by checksum and
 * passed to onFrame, which decrypts them once sessionReady is set. sessionReady and challenge are
 * the state the handshake shares with frame handling.
 */
package com.branoro.iot.msmart.ble;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.ble.constants.ErrorCodes;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The BLE link of protocol version 1 modules. Frames (written to FF81, notified on FF82):
 * <pre>
 * AA, version, sequence, command, length n, payload (n bytes), checksum, 55
 * </pre>
 * checksum = two's complement of the sum of version .. payload. After the handshake the payload
 * of every command is AES-128/ECB/PKCS5 encrypted with the session key.
 *
 * <p>Version 1 session key: the first 16 bytes of SHA-256 of the BLE private key
 * (MSContext.getBlePrivateKey). Handshake: command 0x02 with 16 random bytes; the module answers
 * 0x02 with them encrypted under the key; a wrong answer ends in PRIVATE_KEY_CHECK_FAIL.
 */
public class BleV1Connection extends BaseBleDevice {

    public static final byte CMD_KEY_EXCHANGE = 0x01;
    public static final byte CMD_KEY_CHECK = 0x02;
    private static final int PACKET_SIZE = 16;

    private final SecureRandom random = new SecureRandom();
    /**
     * False until the key check matches; while false, payloads are sent and received without
     * encryption. It is volatile so a value set in onFrame is seen by buildFrame on another
     * thread.
     */
    protected volatile boolean sessionReady;
    /**
     * The challenge of the latest key check; each sendKeyCheck replaces what the next 0x02 answer
     * is compared against.
     */
    private byte[] challenge;

    public BleV1Connection(String macAddress) {
        super(macAddress);
    }

    protected byte version() {
        return 1;
    }

    @Override
    public byte[] getSessionKey() {
        return keyBuffer;
    }

    @Override
    public int getPacketSize() {
        return PACKET_SIZE;
    }

    @Override
    public byte[] buildFrame(byte[] key, byte command, byte[] data) {
        byte[] payload = data == null ? new byte[0] : data;
        // Handshake commands 0x01 and 0x02 stay unencrypted even after the session is ready.
        if (sessionReady && command != CMD_KEY_EXCHANGE && command != CMD_KEY_CHECK) {
            payload = encrypt(key, payload);
        }
        // Seven framing bytes: AA, version, sequence, command and length before the payload, then
        // the checksum and 55 after it.
        byte[] frame = new byte[7 + payload.length];
        frame[0] = (byte) 0xAA;
        frame[1] = version();
        frame[2] = nextSequence();
        frame[3] = command;
        // The length field is one byte, so it holds payloads of up to 255 bytes.
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        int sum = 0;
        // The sum skips the AA start byte. For example, version 1, sequence 0, command 2 and
        // length 0 sum to 3, so the checksum byte is 0xFD and the summed bytes plus it come to 0
        // modulo 256.
        for (int i = 1; i < 5 + payload.length; i++) {
            sum += frame[i] & 0xff;
        }
        frame[5 + payload.length] = (byte) -sum;
        frame[6 + payload.length] = 0x55;
        return frame;
    }

    @Override
    public byte[] encrypt(byte[] key, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    protected byte[] decrypt(byte[] key, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Only the first 16 key bytes are used, which gives AES-128. A shorter key makes init
            // throw, so the call returns null.
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Callers treat null as a failure; onFrame drops a frame that does not decrypt.
            return null;
        }
    }

    protected static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    protected final byte[] privateKey() {
        String key = MSContext.getInstance().getBlePrivateKey();
        // A null key becomes no bytes, so the handshake still runs and the module's answer decides
        // the outcome.
        return (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
    }

    /** The GATT link is up: start the handshake. */
    @Override
    public void closeGatt() {
        // Resetting these first keeps frames of a new session from being decrypted with an old key
        // or joined to bytes left over in the buffer.
        sessionReady = false;
        receiveLength = 0;
        startHandshake();
    }

    protected void startHandshake() {
        // keyBuffer must be filled before sendKeyCheck, because the answer is checked against
        // encryption under it.
        System.arraycopy(sha256(privateKey()), 0, keyBuffer, 0, 16);
        sendKeyCheck();
    }

    protected final void sendKeyCheck() {
        // A new random challenge for each check, so an answer from an earlier exchange does not
        // match.
        challenge = new byte[16];
        random.nextBytes(challenge);
        sendCommand(CMD_KEY_CHECK, challenge, new MSCallback() {
            @Override
            public void onComplete() {
                Logger.debug(tag, "key check sent");
            }

            @Override
            public void onError(MSErrorMessage errorMessage) {
                // A failed send is reported with the same code as a wrong answer.
                notifyConnectFail(new MSErrorMessage(ErrorCodes.PRIVATE_KEY_CHECK_FAIL, "key check not sent: " + errorMessage.getErrorMessage()));
            }
        });
    }

    /** A whole frame arrived: handshake answers are handled here, the rest goes to the listeners. */
    protected void onFrame(byte command, byte[] payload) {
        if (command == CMD_KEY_CHECK) {
            // A null challenge is swapped for an empty array so encrypt never gets null. A null
            // from encrypt counts as a failed check.
            byte[] expected = encrypt(keyBuffer, challenge == null ? new byte[0] : challenge);
            if (expected != null && Arrays.equals(expected, payload)) {
                sessionReady = true;
                notifyConnectSuccess(gatt);
            } else {
                notifyConnectFail(new MSErrorMessage(ErrorCodes.PRIVATE_KEY_CHECK_FAIL, "private key check failed"));
            }
            // Key-check frames are never passed to the listeners.
            return;
        }
        // Before the check succeeds, payloads are passed on exactly as received.
        byte[] data = sessionReady ? decrypt(keyBuffer, payload) : payload;
        if (data == null) {
            Logger.warn(tag, "undecodable frame, command " + command);
            return;
        }
        notifyListeners(command, data);
        notifyListenersData(command, data);
    }

    /** Notifications may split a frame: bytes are gathered until a whole frame is there. */
    @Override
    public void onReceiveData(String deviceId, byte[] buffer) {
        // Only ids containing FF82, in any case, are framed. Non-empty data from any other id goes
        // to the raw listeners unchanged, and null buffers are dropped.
        if (buffer == null || !deviceId.toUpperCase().contains("FF82")) {
            if (buffer != null && buffer.length > 0 && !deviceId.toUpperCase().contains("FF82")) {
                notifyRawListeners(buffer);
            }
            return;
        }
        // onFrame, and every listener it notifies, runs while this lock is held.
        synchronized (this) {
            // On overflow, all held bytes, including an unfinished frame, are dropped, and the new
            // chunk is stored from index 0.
            if (receiveLength + buffer.length > receiveBuffer.length) {
                receiveLength = 0;
            }
            System.arraycopy(buffer, 0, receiveBuffer, receiveLength, buffer.length);
            receiveLength += buffer.length;
            // Seven bytes is the smallest frame, one with an empty payload. The loop handles
            // several frames that arrive in one chunk.
            while (receiveLength >= 7) {
                // A buffer that does not start with AA is cleared rather than searched for a later
                // AA.
                if (receiveBuffer[0] != (byte) 0xAA) {
                    receiveLength = 0;
                    return;
                }
                int n = receiveBuffer[4] & 0xff;
                // Wait for more bytes. For example, n = 10 needs 17 bytes, so with 12 held the
                // method returns and keeps them.
                if (receiveLength < 7 + n) {
                    return;
                }
                byte command = receiveBuffer[3];
                byte[] payload = Arrays.copyOfRange(receiveBuffer, 5, 5 + n);
                int sum = 0;
                for (int i = 1; i < 5 + n; i++) {
                    sum += receiveBuffer[i] & 0xff;
                }
                boolean valid = receiveBuffer[5 + n] == (byte) -sum && receiveBuffer[6 + n] == 0x55;
                // The frame is removed before it is handled, so a bad frame is consumed as well
                // and the next frame starts at index 0.
                System.arraycopy(receiveBuffer, 7 + n, receiveBuffer, 0, receiveLength - 7 - n);
                receiveLength -= 7 + n;
                if (valid) {
                    onFrame(command, payload);
                } else {
                    Logger.warn(tag, "frame with a bad checksum dropped");
                }
            }
        }
    }
}
