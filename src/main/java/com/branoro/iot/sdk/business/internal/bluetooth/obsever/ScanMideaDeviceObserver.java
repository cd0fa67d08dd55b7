/*
 * Turns raw BLE scan results into BleScanInfo objects for devices whose lowercased name matches
 * the SDK's configured name regex. update runs cheap checks on the notifying thread, covering the
 * result code, the name, the record, the optional type-in-name filter and ScanFilter. It then
 * decodes the scan record on the BleBluetoothManager executor through an AsyncTask. Names with a
 * two-character and a four-character suffix go to resolvFirstAgreement, and other matching names
 * go to resolvSecondAgreement. Both walk length-prefixed advertising structures and decode
 * manufacturer-specific (0xff) entries. mDeviceType and mBleModuleType, set at construction, limit
 * which devices reach onDataChange.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.obsever;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branoro.iot.sdk.BleBluetoothManager;
import com.branoro.iot.sdk.BitParser;
import com.branoro.iot.sdk.ByteUtils2;
import com.branoro.iot.sdk.ScanFilter;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.SlkLogger;
import com.branoro.iot.sdk.business.internal.bluetooth.ienum.BLEModuleType;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleDeviceModel;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public abstract class ScanMideaDeviceObserver extends BaseObserver<BleScanInfo> {
    public static final String TAG = "ScanMideaDeviceObserver";
    /**
     * 厂商数据中的公司识别码
     */
    public static final byte COMPANY_FIRST = (byte) 0xa8;
    /**
     * Second byte of the company id. resolvSecondAgreement requires content[1] and content[2] to
     * equal COMPANY_FIRST and COMPANY_TWO in both of its entries; resolvFirstAgreement does not
     * check them.
     */
    public static final byte COMPANY_TWO = (byte) 0x06;
    /**
     * Optional type filter, where null or empty turns it off. It is matched case-insensitively
     * against the name, and in the second format also against the two decoded type characters.
     */
    public String mDeviceType;
    /**
     * ALL accepts any device; any other value requires the advertised module-type value to equal
     * getValue().
     */
    public BLEModuleType mBleModuleType;
    /**
     * Caller predicate applied to the raw model before decoding is queued; null accepts
     * everything.
     */
    public ScanFilter<BleDeviceModel> mFilter;
    /**
     * Defaults to BLEWIFI, so only advertisements whose module-type value is 1 are reported.
     */
    public ScanMideaDeviceObserver(String name, String deviceType) {
        super(name);
        this.mDeviceType = deviceType;
        mBleModuleType = BLEModuleType.BLEWIFI;
    }

    public ScanMideaDeviceObserver(String name, String deviceType, BLEModuleType bleModuleType) {
        super(name);
        this.mDeviceType = deviceType;
        this.mBleModuleType = bleModuleType;
    }


    /**
     * Returns a new array in reverse order, so {1,2,3} gives {3,2,1}, and leaves the input
     * unchanged; it is used to put little-endian MAC bytes into display order.
     */
    private byte[] byteArrayReverse(byte[] b) {
        byte[] result = new byte[b.length];
        List<Byte> byteList = new ArrayList<>();
        for (int i = 0; i < b.length; i++) {
            byteList.add(b[i]);
        }
        Collections.reverse(byteList);
        for (int j = 0; j < result.length; j++) {
            result[j] = byteList.get(j);
        }
        return result;
    }

    /**
     * Puts a colon after every pair except the last, so "a1b2c3d4e5f6" gives "a1:b2:c3:d4:e5:f6";
     * input that already has a colon is returned unchanged.
     */
    private String getReallyMac(String s) {
        if (s.contains(":")) {
            return s;
        } else {
            String regex = ".{2}(?!$)";
            return s.replaceAll(regex, "$0:");
        }
    }

    /**
     * Each structure is one length byte followed by that many bytes, and i jumps past it. With
     * {02,01,06,05,ff,...}, the first structure is {01,06}, which is skipped, and the next one
     * starts at index 3. A structure that runs past the end stops the loop.
     */
    private BleScanInfo resolvFirstAgreement(byte[] arr, BluetoothDevice device, BleDeviceModel model) {
        int i = 0;
        int len = arr.length;
        while (len > i) {
            // The mask reads the length as 0 to 255. A zero length yields an empty entry, which is
            // skipped.
            int subLen = arr[i] & 0xff;
            int start = ++i;
            i = start + subLen;
            if (len >= i) {
                byte[] content = new byte[subLen];
                System.arraycopy(arr, start, content, 0, subLen);
                // Only entries whose type byte content[0] is 0xff (manufacturer-specific data) are
                // decoded; other AD types are stepped over.
                if (subLen > 0 && content[0] == (byte) 0xff) {
                    //满足条件一的情况
                    if (subLen < 5) {
                        continue;
                    }
                    // content[4] is the flag byte, holding the module type and the configured,
                    // configurable and transport flags. Entries shorter than 5 bytes were skipped
                    // just before this.
                    int bletype = BitParser.getBit(content[4], 0);
                    boolean isConfiged = BitParser.isBitSet(content[4], 1);
                    boolean isConfigable = BitParser.isBitSet(content[4], 2);
                    boolean isCanTranport = BitParser.isBitSet(content[4], 3);

                    // A module-type mismatch does not end the walk, so a later manufacturer entry
                    // may still match.
                    if (mBleModuleType == BLEModuleType.ALL || mBleModuleType.getValue() == bletype) {
                        BleScanInfo bleScanInfo = new BleScanInfo();

                        try {
                            // The second underscore part of the name, so "xx_ac_1a2b" gives "ac".
                            // A name with no underscore, or a null name, throws; the exception is
                            // caught and deviceType stays null.
                            bleScanInfo.setDeviceType(device.getName().split("_")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String deviceSubType = null;
                        if (subLen >= 7) {
                            //从content的第6位开始算2个字节
                            byte[] subType = new byte[2];
                            System.arraycopy(content, 5, subType, 0, 2);
                            // Little-endian: bytes 0x34 then 0x12 give 0x1234, stored as "4660".
                            // The masks stop sign extension from a negative byte.
                            deviceSubType = String.valueOf((subType[0] & 0xff) | (subType[1] << 8 & 0xff00));
                        }
                        bleScanInfo.setProVersion((int) (content[3]));
                        bleScanInfo.setDeviceBletype(bletype);
                        bleScanInfo.setCanTranport(isCanTranport);
                        bleScanInfo.setConfigable(isConfigable);
                        bleScanInfo.setConfiged(isConfiged);
                        bleScanInfo.setDeviceId(null);
                        bleScanInfo.setRssi(model.getRssi());
                        bleScanInfo.setMac(device.getAddress());
                        bleScanInfo.setDeviceSubType(deviceSubType);
                        bleScanInfo.setName(device.getName());
                        // sn8 is filled only when the entry has at least 15 bytes.
                        if (subLen >= 15) {
                            bleScanInfo.setSn8(new String(Arrays.copyOfRange(content, 7, 15)));
                        }
                        return bleScanInfo;
                    }
                } else {
                    continue;
                }

            }
        }
        // Reached when no manufacturer entry of at least 5 bytes has a matching module type.
        return null;
    }

    /**
     * Expects two manufacturer entries in order. The first entry creates the result with version,
     * sn8, type and the last four SN characters, and the second adds status flags and the Wi-Fi
     * MAC. A foreign company id, a type mismatch or a module-type mismatch returns null, and so
     * does a record with only one entry. Exceptions are caught and also yield null, for example an
     * index past the end of a short entry.
     */
    private BleScanInfo resolvSecondAgreement(byte[] arr, BluetoothDevice device, BleDeviceModel model) {
        BleScanInfo bleScanInfo;
        try {
            int i = 0;
            int len = arr.length;
            boolean hasFirst = true;
            bleScanInfo = null;
            byte[] content;
            while (len > i) {
                int subLen = arr[i];
                int start = ++i;
                i = start + subLen;
                if (len >= i) {
                    content = new byte[subLen];
                    System.arraycopy(arr, start, content, 0, subLen);
                    if (subLen > 0 && content[0] == (byte) 0xff) {
                        if (!hasFirst) {
                            //解析第二段厂商数据
                            if (bleScanInfo != null) {
                                if (content[1] == COMPANY_FIRST && content[2] == COMPANY_TWO) {
                                    // The flag byte content[4] is read again here, now together
                                    // with bind, auth, transport and OTA state; content[5] holds
                                    // the mesh, function and region bits.
                                    int bleType = BitParser.getBit(content[4], 0);
                                    //模块类型不匹配时不做处理
                                    if (mBleModuleType != BLEModuleType.ALL && mBleModuleType.getValue() != bleType) {
                                        // Unlike resolvFirstAgreement, a mismatch here rejects the
                                        // device at once instead of looking further.
                                        return null;
                                    }
                                    boolean isConfiged = BitParser.isBitSet(content[4], 1);

                                    //绑定状态
                                    int bindState = BitParser.getBit(content[4], 2);

                                    bleScanInfo.setDeviceBletype(bleType);
                                    bleScanInfo.setConfiged(isConfiged);
                                    bleScanInfo.setBindState(bindState);

                                    //鉴权状态
                                    int authState = BitParser.getBit(content[4], 4);
                                    //是否可配网
                                    boolean isConfigable = BitParser.isBitSet(content[4], 4);
                                    //透传状态
                                    int bleTransportState = BitParser.getBit(content[4], 6);

                                    //OTA 升级状态
                                    int otaState = BitParser.getBit(content[4], 7);

                                    //mesh 状态位 bit0、bit1
                                    int meshStateBit0 = BitParser.getBit(content[5], 0);
                                    int meshStateBit1 = BitParser.getBit(content[5], 1);

                                    //功能状态位
                                    boolean functionSet = BitParser.isBitSet(content[5], 2);

                                    //区域状态位
                                    boolean regionIdEnable =
                                        BitParser.isBitSet(content[5], 3);

                                    bleScanInfo.setConfigable(isConfigable);
                                    bleScanInfo.setAuthState(authState);
                                    bleScanInfo.setBleTransportState(
                                        bleTransportState);
                                    bleScanInfo.setOtaState(otaState);
                                    bleScanInfo.setMeshState(meshStateBit0 + "" + meshStateBit1);
                                    // Masked, so the byte 0xc8 gives 200.
                                    bleScanInfo.setProRssi((int) (content[6] & 0xff));
                                    // content[7..12] holds the MAC with the least significant byte
                                    // first. If bytesToHex emits plain hex, the bytes 66 55 44 33
                                    // 22 11 become "11:22:33:44:55:66".
                                    bleScanInfo
                                        .setWifiMac(getReallyMac(ByteUtils2.bytesToHex(byteArrayReverse(
                                            Arrays.copyOfRange(content, 7, 13)))));
                                    bleScanInfo.setFunctionSetEnable(functionSet);
                                    bleScanInfo.setRegionIdEnable(regionIdEnable);
                                    return bleScanInfo;
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        } else {
                            //解析第一段厂商数据
                            if (content[1] == COMPANY_FIRST && content[2] == COMPANY_TWO) {
                                // Layout of the first entry: content[3] is the version,
                                // content[4..11] is sn8, content[12..13] is the type and
                                // content[14..17] is the last four SN characters, each decoded
                                // with the default charset.
                                bleScanInfo = new BleScanInfo();
                                bleScanInfo.setMac(device.getAddress());
                                bleScanInfo.setRssi(model.getRssi());
                                bleScanInfo.setProVersion(content[3] & 0xff);
                                bleScanInfo
                                    .setSn8(new String(Arrays.copyOfRange(content, 4, 12)));
                                bleScanInfo.setDeviceType(
                                    new String(Arrays.copyOfRange(content, 12, 14)));
                                //如果有设置蓝牙过滤的型号，在这里进行过滤
                                if (!TextUtils.isEmpty(mDeviceType) && !bleScanInfo.getDeviceType()
                                    .equalsIgnoreCase(mDeviceType)) {
                                    // An empty or null mDeviceType accepts any type, and the
                                    // comparison ignores case.
                                    return null;
                                }
                                bleScanInfo.setLastFourForSn(
                                    new String(Arrays.copyOfRange(content, 14, 18)));
                                // The advertised name "dev" with type "ac" and last four "1a2b"
                                // becomes "dev_ac_1a2b".
                                bleScanInfo.setName(
                                    device.getName() + "_" + bleScanInfo.getDeviceType()
                                        + "_" + bleScanInfo
                                        .getLastFourForSn());
                                // From here on, the next 0xff entry is decoded as the status
                                // entry.
                                hasFirst = false;
                            } else {

                                return null;
                            }
                        }
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取过滤方式
     * @return 过滤方式
     */
    public ScanFilter getFilter() {
        return mFilter;
    }

    /**
     * 扫描错误
     * @param code ：错误码
     * @param msg ：扫描错误信息
     */
    public void onError(int code, String msg) {
        SlkLogger.logError("xxx", code + msg);
    }

    /**
     * 设置过滤方式
     * @param filter 过滤方式
     */
    public void setFilter(ScanFilter<BleDeviceModel> filter) {
        this.mFilter = filter;
    }

    /**
     * A null argument or any type other than BleDeviceModel is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (null == arg) {
            return;
        }
        if (arg instanceof BleDeviceModel) {
            final BleDeviceModel model = (BleDeviceModel) arg;

            if (model.getDevice() != null) {
                model.getDevice().getName();
            }
            // A non-zero code is reported to onError and nothing is decoded.
            if (model.getCode() != 0) {
                onError(model.getCode(), "scan failed");
                return;
            }
            //蓝牙名或广播数据为空时不进行解析
            final BluetoothDevice device = model.getDevice();
            final byte[] data = model.getScanRecord();
            if (TextUtils.isEmpty(device.getName()) || data == null) {
                return;
            }
            //蓝牙名为空时不进行解析
            final String bleName = device.getName();
            if (bleName == null) {
                return;
            }
            // String.matches needs the whole lowercased name to match the configured regex, not
            // just part of it.
            if (!bleName.toLowerCase().matches(SdkConfig.getInstance().getBleNameRegex())) {
                return;
            }
            //扫描过滤再判空
            if (data.length <= 0) {
                return;
            }

            //type不为空，进行名称过滤
            if (!TextUtils.isEmpty(mDeviceType)) {
                // With type "AC", the name must be the regex, then "_ac_", then exactly four more
                // characters.
                String mDeName = SdkConfig.getInstance().getBleNameRegex() + "_" + mDeviceType.toLowerCase() + "_.{4}";
                if (!bleName.toLowerCase().matches(mDeName)) {
                    return;
                }
            }
            if (null != mFilter) {
                // The caller's filter sees the raw BleDeviceModel and can veto it before decoding
                // is queued.
                if (!mFilter.accept(model)) {
                    return;
                }
            }
            //异步解析蓝牙数据
            new AsyncTask<BleDeviceModel, Integer, BleScanInfo>() {
                // Runs on the BleBluetoothManager executor and repeats the name and record checks,
                // because the decoder is chosen by the shape of the name.
                @Override
                public BleScanInfo doInBackground(BleDeviceModel... params) {
                    BleDeviceModel scannedModel = params[0];
                    BluetoothDevice device = scannedModel.getDevice();
                    BleScanInfo bleScanInfo = null;
                    String bleName = device.getName();
                    byte[] data = scannedModel.getScanRecord();
                    if (!TextUtils.isEmpty(bleName) && null != data
                        && bleName.toLowerCase().matches(SdkConfig.getInstance().getBleNameRegex())) {
                        if (data.length <= 0) {
                            return null;
                        }
                        // Names of the form regex, underscore, two characters, underscore, four
                        // characters use the first format; any other matching name uses the
                        // second.
                        String watchflag = SdkConfig.getInstance().getBleNameRegex() + "_.{2}_.{4}";
                        if (bleName.toLowerCase().matches(watchflag)) {
                            //过滤不需要的设备
                            if (!TextUtils.isEmpty(mDeviceType)) {
                                String mDeName =
                                    SdkConfig.getInstance().getBleNameRegex() + mDeviceType.toLowerCase() + "_.{4}";
                                if (!bleName.toLowerCase().matches(mDeName)) {
                                    return null;
                                }
                            }
                            bleScanInfo = resolvFirstAgreement(data, device, scannedModel);
                        } else if (bleName.toLowerCase().matches(SdkConfig.getInstance().getBleNameRegex())) {
                            bleScanInfo = resolvSecondAgreement(data, device, scannedModel);
                        }
                    }
                    return bleScanInfo;

                }

                // AsyncTask runs this on the main thread, so onDataChange is called there and only
                // with a decoded result; null results are dropped without notice.
                @Override
                public void onPostExecute(BleScanInfo bleScanInfo) {
                    if (null != bleScanInfo) {
                        onDataChange(bleScanInfo);
                    }
                }
            }.executeOnExecutor(BleBluetoothManager.getInstance().getExecutor(), new BleDeviceModel[]{model});
        }
    }
}
