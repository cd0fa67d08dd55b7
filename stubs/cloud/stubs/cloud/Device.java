package stubs.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN: one device as the cloud stand-in knows it (seeded from stubs/cloud/devices.json or
 * bound later). {@link #state} is the device's own state, kept by the device stand-in that
 * answers its frames (see CloudServer#answerFrames); {@link #frames} holds every frame it received.
 */
public final class Device {
    /** The cloud's id of the device (applianceCode / bind id). */
    public String id;
    /** The device's serial number in clear (the cloud sends it encrypted). */
    public String sn;
    /** "0xAC", "0xA1", "0xCD", "0xC3", "0x44" */
    public String type;
    public String modelNumber;
    public String modelName;
    public String name;
    public String des;
    public String wifiVersion;
    public boolean online;

    /** The device stand-in's state (free form, one map per device). */
    public final transient Map<String, Object> state = new LinkedHashMap<>();
    /** Frames received, oldest first. */
    public final transient List<byte[]> frames = new ArrayList<>();
    /** uid -> userType ("0" owner, "1" shared user) */
    public final transient Map<String, String> users = new LinkedHashMap<>();

    /** The uid of the first owner, or null. */
    public synchronized String ownerUid() {
        for (Map.Entry<String, String> e : users.entrySet()) {
            if ("0".equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The last frame received, or null. */
    public synchronized byte[] lastFrame() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }
}
