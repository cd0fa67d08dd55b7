package com.branoro.iot.msmart.config;

/**
 * Device config type. Use it to represent the net config mode. It is a openMODE API.
 * <p>
 * 设备配网方式实体类。用于表示设备配网方式的各项信息。属于openMODE API。
 */
public class MSDeviceConfigType {

    /**
     * Instances compare by their string value, so new MSDeviceConfigType("AP") equals this
     * constant.
     */
    public static MSDeviceConfigType MSDeviceConfigAP = new MSDeviceConfigType("AP");

    public static MSDeviceConfigType MSDeviceConfigFast = new MSDeviceConfigType("KL");

    // 蓝牙配网
    public static MSDeviceConfigType MSDeviceConfigBluetooth = new MSDeviceConfigType("BLUETOOTH");

    // 绑定蓝牙配网
    public static MSDeviceConfigType MSDeviceBindBluetooth = new MSDeviceConfigType("BINDBLUETOOTH");

    // 有线蓝牙配网
    public static MSDeviceConfigType MSDeviceWiredBluetooth = new MSDeviceConfigType("WIREDBLUETOOTH");

    // 路由配网
    public static MSDeviceConfigType MSDeviceRouterBluetooth = new MSDeviceConfigType("ROUTERBLUETOOTH");

    // 特定机型配网
    public static MSDeviceConfigType MSDeviceSpecialModelBluetooth = new MSDeviceConfigType("SPECIALMODELBLUETOOTH");

    public static MSDeviceConfigType MSDeviceConfigHotspot = new MSDeviceConfigType("HOTSPOT");

    public static MSDeviceConfigType MSDeviceConfigQRCode = new MSDeviceConfigType("QRCODE");

    public static MSDeviceConfigType MSDeviceConfigNONE = new MSDeviceConfigType("NONE");

    /**
     * The only field equals compares. Two types with a null value are never equal, not even one
     * instance with itself.
     */
    String value;

    public MSDeviceConfigType(String value) {
        this.value = value;
    }

    /**
     * equals and hashCode both rest on value, so equal instances act as the same key in
     * hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MSDeviceConfigType) {
            return value != null && value.equals(((MSDeviceConfigType) o).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
