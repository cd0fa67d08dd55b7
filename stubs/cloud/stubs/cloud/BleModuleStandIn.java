package stubs.cloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for an appliance's Wi-Fi module seen over Bluetooth LE during set-up (not a real module).
 * It speaks the app's BLE link (the frames of BleV1Connection / BleV2Connection: AA, version,
 * sequence, command, length, payload, checksum, 55; written to FF81 in chunks, answered as
 * notifications on FF82) and the set-up commands of BleConfigHandler:
 * <ul>
 * <li>0x01 (link version 2) key exchange: answers its own 16 random bytes; the session key is the
 * first 16 bytes of SHA-256(private key, app random, module random); version 1 uses SHA-256 of the
 * private key alone;</li>
 * <li>0x02 key check: answers the app's 16 bytes AES-128/ECB encrypted with the session key; from
 * then on every payload is encrypted so;</li>
 * <li>99 query: answers type 0, its SN (32 bytes), six zero bytes, the protocol version's length and
 * bytes;</li>
 * <li>104 router settings (BSSID, 1, SSID and password lengths, SSID, password, 16-byte random code,
 * channel): answers 0 and tries the router. With its SSID and password (see {@link #router}) the
 * module joins: the device turns up online in the cloud stand-in (a new id there, the random code,
 * a verification code). Otherwise it reports (command 13: type 1, state 1, error) 1 when it cannot
 * see the SSID, 2 when the router refuses the password;</li>
 * <li>103 country settings: answers 0.</li>
 * </ul>
 * {@link #advertisement()} is what it advertises (the layout BleAdvParser reads). The key is the
 * vendor's module key the cloud stand-in hands the app ({@code MsmartEndpoints.bleKey}).
 */
public final class BleModuleStandIn {

    public final String sn;
    public final String type;
    public final String name;
    public final int linkVersion;
    public final short subType;
    /** The set-up commands received (decoded), as "command:hex payload". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public volatile String routerSsid;
    public volatile String routerPassword;
    public volatile byte[] randomCode;
    public volatile boolean onRouter;

    private final CloudServer cloud;
    private final byte[] privateKey;
    private final SecureRandom random = new SecureRandom();
    private String knownRouterSsid = "";
    private String knownRouterPassword = "";
    private Consumer<byte[]> notifier;
    private byte[] inbound = new byte[0];
    private final byte[] sessionKey = new byte[16];
    private boolean sessionReady;
    private byte sequence;

    public BleModuleStandIn(CloudServer cloud, String bleKey, String sn, String type, int linkVersion, short subType) {
        this.cloud = cloud;
        this.privateKey = bleKey.getBytes(StandardCharsets.UTF_8);
        this.sn = sn;
        this.type = type;
        this.linkVersion = linkVersion;
        this.subType = subType;
        this.name = "net_" + type.substring(2).toLowerCase() + "_" + sn.substring(sn.length() - 4);
        System.arraycopy(sha256(privateKey), 0, sessionKey, 0, 16);
    }

    /** The router the module can see: settings with another SSID or password fail. */
    public BleModuleStandIn router(String ssid, String password) {
        knownRouterSsid = ssid;
        knownRouterPassword = password;
        return this;
    }

    /** The scan record: the name, and the manufacturer data (not configured, function set, region). */
    public byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] m = {0x00, 0x00, (byte) linkVersion, (byte) Integer.parseInt(type.substring(2), 16),
                (byte) subType, (byte) (subType >> 8), 0x06};
        byte[] out = new byte[4 + n.length + m.length];
        out[0] = (byte) (n.length + 1);
        out[1] = 0x09;
        System.arraycopy(n, 0, out, 2, n.length);
        out[2 + n.length] = (byte) (m.length + 1);
        out[3 + n.length] = (byte) 0xFF;
        System.arraycopy(m, 0, out, 4 + n.length, m.length);
        return out;
    }

    /** A new link: the phone's side hears the module's notifications through the given sink. */
    public synchronized void connected(Consumer<byte[]> notifier) {
        this.notifier = notifier;
        inbound = new byte[0];
        sessionReady = false;
        System.arraycopy(sha256(privateKey), 0, sessionKey, 0, 16);
    }

    /** Bytes the phone wrote to FF81: frames are gathered and answered. */
    public synchronized void write(byte[] chunk) {
        byte[] all = Arrays.copyOf(inbound, inbound.length + chunk.length);
        System.arraycopy(chunk, 0, all, inbound.length, chunk.length);
        inbound = all;
        while (inbound.length >= 7) {
            if (inbound[0] != (byte) 0xAA) {
                inbound = new byte[0];
                return;
            }
            int n = inbound[4] & 0xff;
            if (inbound.length < 7 + n) {
                return;
            }
            byte[] frame = Arrays.copyOf(inbound, 7 + n);
            inbound = Arrays.copyOfRange(inbound, 7 + n, inbound.length);
            int sum = 0;
            for (int i = 1; i < 5 + n; i++) {
                sum += frame[i] & 0xff;
            }
            if (frame[5 + n] != (byte) -sum || frame[6 + n] != 0x55) {
                continue;
            }
            handle(frame[3], Arrays.copyOfRange(frame, 5, 5 + n));
        }
    }

    private void handle(byte command, byte[] payload) {
        if (command == 0x01) {
            byte[] moduleRandom = new byte[16];
            random.nextBytes(moduleRandom);
            System.arraycopy(sha256(privateKey, payload, moduleRandom), 0, sessionKey, 0, 16);
            send(command, moduleRandom, false);
            return;
        }
        if (command == 0x02) {
            send(command, aes(Cipher.ENCRYPT_MODE, payload), false);
            sessionReady = true;
            return;
        }
        byte[] body = sessionReady ? aes(Cipher.DECRYPT_MODE, payload) : payload;
        if (body == null) {
            return;
        }
        received.add((command & 0xff) + ":" + Crypto.hex(body));
        switch (command & 0xff) {
            case 99:
                send(command, snReply(), true);
                break;
            case 104:
                routerSettings(body);
                send(command, new byte[]{0}, true);
                tryRouter();
                break;
            case 103:
                send(command, new byte[]{0}, true);
                break;
            default:
                break;
        }
    }

    private byte[] snReply() {
        byte[] version = {0x05, (byte) 0x90, 0x10, 0x00, 0x22, 0x20};
        byte[] out = new byte[40 + version.length];
        byte[] s = sn.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(s, 0, out, 1, Math.min(32, s.length));
        out[39] = (byte) version.length;
        System.arraycopy(version, 0, out, 40, version.length);
        return out;
    }

    private void routerSettings(byte[] body) {
        int ssidLength = body[7] & 0xff;
        int passwordLength = body[8] & 0xff;
        routerSsid = new String(body, 9, ssidLength, StandardCharsets.UTF_8);
        routerPassword = new String(body, 9 + ssidLength, passwordLength, StandardCharsets.UTF_8);
        randomCode = Arrays.copyOfRange(body, 9 + ssidLength + passwordLength, 25 + ssidLength + passwordLength);
    }

    /** The module goes to the router it was given: joins it and the cloud, or reports why not. */
    private void tryRouter() {
        if (!knownRouterSsid.equals(routerSsid)) {
            send((byte) 13, new byte[]{1, 1, 1}, true);
            return;
        }
        if (!knownRouterPassword.equals(routerPassword)) {
            send((byte) 13, new byte[]{1, 1, 2}, true);
            return;
        }
        onRouter = true;
        if (cloud == null) {
            return;
        }
        ModuleStandIn.reportToCloud(cloud, sn, type, null, subType, randomCode);
    }

    private void send(byte command, byte[] payload, boolean encrypted) {
        byte[] body = encrypted && sessionReady ? aes(Cipher.ENCRYPT_MODE, payload) : payload;
        byte[] frame = new byte[7 + body.length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) linkVersion;
        frame[2] = sequence++;
        frame[3] = command;
        frame[4] = (byte) body.length;
        System.arraycopy(body, 0, frame, 5, body.length);
        int sum = 0;
        for (int i = 1; i < 5 + body.length; i++) {
            sum += frame[i] & 0xff;
        }
        frame[5 + body.length] = (byte) -sum;
        frame[6 + body.length] = 0x55;
        if (notifier != null) {
            notifier.accept(frame);
        }
    }

    private byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(sessionKey, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
