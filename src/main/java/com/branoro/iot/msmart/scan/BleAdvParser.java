package com.branoro.iot.msmart.scan;

import android.bluetooth.BluetoothDevice;

import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.model.MSBleScanInfo;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads a module's BLE advertisement (scan record: length, AD type, data, ...):
 * <ul>
 * <li>AD 0x09 (complete local name): the module name, e.g. "net_ac_1A2B" (its part after the last
 * "_" is the last four of the serial number); it is also the name of the module's hotspot. A name
 * matching MSInterface.getMsNameMatch() marks a module.</li>
 * <li>AD 0xFF (manufacturer data): 2 bytes company id, then the link protocol version (1 or 2),
 * the appliance type, the subtype (2 bytes, little-endian) and a flags byte (bit 0 configured,
 * bit 1 function set, bit 2 region id).</li>
 * </ul>
 */
public final class BleAdvParser {

    private BleAdvParser() {
    }

    public static MSBleScanInfo parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        MSBleScanInfo info = new MSBleScanInfo();
        info.setMac(device.getAddress());
        info.setRssi(rssi);
        info.setData(scanRecord);
        if (scanRecord == null) {
            return info;
        }
        int at = 0;
        while (at < scanRecord.length) {
            int length = scanRecord[at] & 0xff;
            if (length == 0 || at + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[at + 1] & 0xff;
            int start = at + 2;
            int size = length - 1;
            if (type == 0x09 || type == 0x08) {
                String name = new String(scanRecord, start, size, StandardCharsets.UTF_8);
                info.setName(name);
                info.setDeviceSSID(name);
                info.setMSDevice(name.matches(MSInterface.getMsNameMatch()));
                if (name.lastIndexOf('_') > 0) {
                    info.setLastFourForSn(name.substring(name.lastIndexOf('_') + 1));
                }
            } else if (type == 0xFF && size >= 7) {
                int p = start + 2;
                info.setProVersion(scanRecord[p] & 0xff);
                info.setDeviceType(HexUtils.toHex(scanRecord[p + 1]).toUpperCase(Locale.ROOT));
                info.setDeviceSubtype(String.valueOf((scanRecord[p + 2] & 0xff) | (scanRecord[p + 3] & 0xff) << 8));
                int flags = scanRecord[p + 4];
                info.setConfiged((flags & 0x01) != 0);
                info.setFunctionSetEnable((flags & 0x02) != 0);
                info.setRegionEnable((flags & 0x04) != 0);
            }
            at += 1 + length;
        }
        return info;
    }
}
