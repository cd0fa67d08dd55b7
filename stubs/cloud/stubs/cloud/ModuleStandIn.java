package stubs.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the Wi-Fi module of an appliance during set-up (not a real device). It listens on
 * 127.0.0.1 only: UDP (discovery, its port is what the app's setting {@code branoro.device}
 * points at) and TCP (the local channel; the discovery reply gives its port).
 *
 * <p>Messages are the app's local envelope: 5A 5A, version 01, flags, total length (2 bytes),
 * message type (2), sequence (4), device id (8), body, checksum (two's complement of the sum);
 * numbers little-endian; a reply has the request type with bit 15 set. It answers
 * <ul>
 * <li>0x0063 discovery: the scan reply body (IP reversed, TCP port, SN, SSID, flags, UDP version,
 * type, subtype, MAC, protocol version, server connected, random code);</li>
 * <li>0x0043 write id: keeps the id (SN 32 bytes + id 6 bytes) and echoes it;</li>
 * <li>0x0020 basic info (0xA0 frame): an A0 frame with its type and subtype;</li>
 * <li>0x0068 and 0x0070 router settings: keeps SSID, password (and the random code of 0x70);
 * answers 0, or 4 when the password is not the router's (see {@link #router});</li>
 * <li>0x0071 last error, 0x0074 combination info;</li>
 * <li>0x0081 switch to the router: answers 0, then "joins" the router: the device turns up in the
 * cloud stand-in's store, online, with the id written to it; it answers discovery on the router
 * only 5 s later (the time a module takes to get its router address).</li>
 * </ul>
 * The hotspot password the app sends is accepted whatever it is (the phone's Wi-Fi in tests).
 */
public final class ModuleStandIn {

    public final String sn;
    public final String type;
    public final String ssid;
    public final int udpVersion;
    public final short subType;
    private final CloudServer cloud;

    /** What the app sent, oldest first: "type:hex body". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public volatile String writtenId;
    public volatile String routerSsid;
    public volatile String routerPassword;
    public volatile byte[] randomCode = new byte[16];
    public volatile boolean onRouter;
    /** When the module joined the router: it answers discovery there this long after. */
    private volatile long joinedAt;
    private static final long ROUTER_ADDRESS_DELAY_MS = 5000;

    private String knownRouterSsid;
    private String knownRouterPassword;
    private DatagramSocket udp;
    private ServerSocket tcp;
    private volatile boolean running;

    public ModuleStandIn(CloudServer cloud, String sn, String type, String ssid, int udpVersion, short subType) {
        this.cloud = cloud;
        this.sn = sn;
        this.type = type;
        this.ssid = ssid;
        this.udpVersion = udpVersion;
        this.subType = subType;
    }

    /** The router the device can see: settings with another password are refused (code 4). */
    public ModuleStandIn router(String ssid, String password) {
        this.knownRouterSsid = ssid;
        this.knownRouterPassword = password;
        return this;
    }

    public ModuleStandIn start() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress("127.0.0.1", 0));
        running = true;
        daemon("module-udp", this::serveUdp);
        daemon("module-tcp", this::serveTcp);
        return this;
    }

    /** The value for the app's setting branoro.device. */
    public String address() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    public void stop() {
        running = false;
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
            // closing
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---- envelope

    static byte[] frame(short type, int seq, long deviceId, byte[] body) {
        int length = 21 + body.length;
        byte[] out = new byte[length];
        out[0] = 0x5A;
        out[1] = 0x5A;
        out[2] = 0x01;
        out[4] = (byte) length;
        out[5] = (byte) (length >> 8);
        out[6] = (byte) type;
        out[7] = (byte) (type >> 8);
        for (int i = 0; i < 4; i++) {
            out[8 + i] = (byte) (seq >> (8 * i));
        }
        for (int i = 0; i < 8; i++) {
            out[12 + i] = (byte) (deviceId >> (8 * i));
        }
        System.arraycopy(body, 0, out, 20, body.length);
        int sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += out[i] & 0xff;
        }
        out[length - 1] = (byte) -sum;
        return out;
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    static int s32(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /** The reply to one message, or null for none. */
    byte[] answer(byte[] msg) {
        if (msg.length < 21 || msg[0] != 0x5A || msg[1] != 0x5A) {
            return null;
        }
        int length = u16(msg, 4);
        short type = (short) u16(msg, 6);
        int seq = s32(msg, 8);
        byte[] body = Arrays.copyOfRange(msg, 20, length - 1);
        received.add(String.format("%04x:%s", type & 0xffff, Crypto.hex(body)));
        long id = writtenId == null ? 0 : Long.parseLong(writtenId);
        byte[] reply;
        switch (type) {
            case 0x0063:
                if (onRouter && System.currentTimeMillis() - joinedAt < ROUTER_ADDRESS_DELAY_MS) {
                    return null; // on the router, reported to the cloud, not yet given its address
                }
                reply = scanReply();
                break;
            case 0x0043:
                reply = writeId(body);
                id = Long.parseLong(writtenId);
                break;
            case 0x0020:
                reply = a0Reply();
                break;
            case 0x0068:
                reply = routerSettings68(body);
                break;
            case 0x0070:
                reply = routerSettings70(body);
                break;
            case 0x0071:
                reply = lastError();
                break;
            case 0x0074:
                reply = new byte[]{0, 0, 0, 0, 0};
                break;
            case 0x0081:
                reply = new byte[]{0};
                daemon("module-join", this::joinRouter);
                break;
            default:
                return null;
        }
        return frame((short) (type | 0x8000), seq, id, reply);
    }

    private byte[] scanReply() {
        byte[] ssidBytes = ssid.getBytes(StandardCharsets.US_ASCII);
        int n = ssidBytes.length;
        byte[] b = new byte[94 + n];
        b[0] = 1;
        b[3] = 127;
        int port = tcp.getLocalPort();
        for (int i = 0; i < 4; i++) {
            b[4 + i] = (byte) (port >> (8 * i));
        }
        byte[] snBytes = sn.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(snBytes, 0, b, 8, Math.min(32, snBytes.length));
        b[40] = (byte) n;
        System.arraycopy(ssidBytes, 0, b, 41, n);
        b[43 + n] = (byte) 0x80;             // extras enabled, no optional steps
        b[45 + n] = (byte) udpVersion;
        b[55 + n] = (byte) Integer.parseInt(type.substring(2), 16);
        b[57 + n] = (byte) subType;
        b[58 + n] = (byte) (subType >> 8);
        byte[] mac = {0x02, 0x00, 0x00, 0x12, 0x34, 0x56};
        System.arraycopy(mac, 0, b, 63 + n, 6);
        byte[] version = {0, 0, 0, 0, 0, 1};
        System.arraycopy(version, 0, b, 69 + n, 6);
        b[75 + n] = (byte) (onRouter ? 1 : 0);
        b[76 + n] = 4;
        System.arraycopy(randomCode, 0, b, 78 + n, 16);
        return b;
    }

    private synchronized byte[] writeId(byte[] body) {
        long id = 0;
        for (int i = 37; i >= 32; i--) {
            id = (id << 8) | (body[i] & 0xff);
        }
        writtenId = String.valueOf(id);
        byte[] reply = new byte[7];
        for (int i = 0; i < 6; i++) {
            reply[1 + i] = (byte) (id >> (8 * i));
        }
        return reply;
    }

    private byte[] a0Reply() {
        byte t = (byte) Integer.parseInt(type.substring(2), 16);
        byte[] payload = {(byte) 0xA0, (byte) subType, (byte) (subType >> 8), 0};
        byte[] f = new byte[11 + payload.length];
        f[0] = (byte) 0xAA;
        f[1] = (byte) (10 + payload.length);
        f[2] = t;
        f[3] = (byte) (f[1] ^ t);
        f[6] = (byte) 0xA0;
        System.arraycopy(payload, 0, f, 10, payload.length);
        int sum = 0;
        for (int i = 1; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = (byte) -sum;
        return f;
    }

    private byte routerVerdict() {
        if (knownRouterSsid == null) {
            return 0;
        }
        return (byte) (knownRouterSsid.equals(routerSsid) && knownRouterPassword.equals(routerPassword) ? 0 : 4);
    }

    private byte[] routerSettings68(byte[] body) {
        int n = body[1] & 0xff;
        routerSsid = new String(body, 2, n, StandardCharsets.UTF_8);
        int p = body[2 + n] & 0xff;
        routerPassword = new String(body, 3 + n, p, StandardCharsets.UTF_8);
        return new byte[]{routerVerdict()};
    }

    private byte[] routerSettings70(byte[] body) {
        randomCode = Arrays.copyOfRange(body, 0, 16);
        int at = 16;
        int n = body[at] & 0xff;
        routerSsid = new String(body, at + 1, n, StandardCharsets.UTF_8);
        at += 1 + n;
        int p = body[at] & 0xff;
        routerPassword = new String(body, at + 1, p, StandardCharsets.UTF_8);
        return new byte[]{routerVerdict()};
    }

    private byte[] lastError() {
        byte[] name = routerSsid == null ? new byte[0] : routerSsid.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[5 + name.length + 32];
        out[0] = 1;
        out[1] = 1;
        out[2] = routerVerdict();
        out[3] = (byte) name.length;
        System.arraycopy(name, 0, out, 4, name.length);
        out[4 + name.length] = 1;
        try {
            byte[] sha = MessageDigest.getInstance("SHA-256").digest((routerPassword == null ? "" : routerPassword).getBytes(StandardCharsets.UTF_8));
            System.arraycopy(sha, 0, out, 5 + name.length, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** After the switch: the module is on the router and reports to the cloud. */
    private void joinRouter() {
        joinedAt = System.currentTimeMillis();
        onRouter = true;
        if (cloud == null || writtenId == null) {
            return;
        }
        reportToCloud(cloud, sn, type, writtenId, subType, randomCode);
    }

    /**
     * A set-up module on the router reports to the cloud: its device (made under the id, or the
     * cloud's next id when null, if the cloud has none of its SN) goes online with the set-up's
     * random code and a verification code.
     */
    static void reportToCloud(CloudServer cloud, String sn, String type, String id, short subType, byte[] randomCode) {
        synchronized (cloud.store) {
            Device device = cloud.store.deviceBySn(sn);
            if (device == null) {
                device = new Device();
                device.id = id != null ? id : cloud.store.nextId();
                device.sn = sn;
                device.type = type;
                device.modelNumber = "0";
                device.modelName = "Set-up module";
                device.name = "";
                device.des = "";
                device.wifiVersion = "1";
                cloud.store.devices.put(device.id, device);
            }
            String code = id != null ? id : device.id;
            device.online = true;
            device.state.put("subType", String.valueOf(subType & 0xffff));
            device.state.put("randomCode", Crypto.hex(randomCode));
            device.state.put("verificationCode", code.substring(Math.max(0, code.length() - 6)));
        }
    }

    // ---- transports

    private void serveUdp() {
        byte[] buffer = new byte[2048];
        while (running) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                udp.receive(in);
                byte[] reply = answer(Arrays.copyOf(in.getData(), in.getLength()));
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, in.getAddress(), in.getPort()));
                }
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serveTcp() {
        while (running) {
            try {
                Socket s = tcp.accept();
                daemon("module-conn", () -> serveConnection(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serveConnection(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] head = new byte[6];
            while (running) {
                if (!readFully(in, head, 6)) {
                    return;
                }
                int length = u16(head, 4);
                byte[] msg = Arrays.copyOf(head, length);
                if (!readFully(in, msg, 6, length - 6)) {
                    return;
                }
                byte[] reply = answer(msg);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the channel
        }
    }

    private static boolean readFully(InputStream in, byte[] b, int count) throws IOException {
        return readFully(in, b, 0, count);
    }

    private static boolean readFully(InputStream in, byte[] b, int at, int count) throws IOException {
        int done = 0;
        while (done < count) {
            int n = in.read(b, at + done, count - done);
            if (n < 0) {
                return false;
            }
            done += n;
        }
        return true;
    }
}
