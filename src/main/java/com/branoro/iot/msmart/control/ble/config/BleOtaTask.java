/*
 * Sends a firmware file to a BLE module as a chain of request and reply steps, and also holds
 * static RSA and Base64 helpers for keys given as Base64 text. start posts a message to a new
 * HandlerThread, whose messages StateMessageHandler handles. Each send method writes one packet
 * through the transport with a callback for that step. handleResponse checks the reply's command
 * byte against currentStep, posts the next message and reports progress. The CRC32 built while
 * checking the file is the value later sent as the checksum. cleanup stops the thread, resets that
 * CRC and closes the streams.
 */
package com.branoro.iot.msmart.control.ble.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import com.branoro.iot.msmart.ble.BaseBleDevice;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.control.ble.callback.IOTACallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 蓝牙模块OTA
 */
public class BleOtaTask {

    private String logTag = "BLEOTATask";

    BaseBleDevice transport;
    FileInputStream fileStream;
    DataInputStream dataStream;
    String firmwarePath;
    private IOTACallback callback;

    /**
     * Byte count of the whole file taken when it is opened, including the 17-byte header, so the
     * body length is fileLength - 17.
     */
    int fileLength;
    /**
     * Index of the next content package to send. It starts at 0, so after packages 0..4 it is 5.
     */
    int packageIndex;
    /**
     * The file's first 17 bytes. Bytes 0..8 go into the file-info packet, bytes 9..12 hold the
     * expected CRC32 and bytes 13..16 the flash address.
     */
    byte[] fileHeader;

    /**
     * Payload bytes per content packet, which also sets how many packages are announced.
     */
    int packageSize;
    /**
     * Payload bytes read so far, used only to work out the progress percentage.
     */
    int bytesWritten;
    /**
     * CRC32 over the file body after the header. It keeps accumulating until cleanup resets it, so
     * it must be fresh before verifyFileCrc runs.
     */
    CRC32 checksum;

    Handler handler;
    /**
     * Compared against 2..8 in handleResponse so that only the reply expected for the current
     * stage moves the upload on.
     */
    int currentStep;

    private static final byte HEADER_LENGTH = 17;
    private static final byte CMD_BOOT_DATA = 5;
    private static final byte CMD_ERASE_FLASH = 2;
    private static final byte CMD_FILE_WRITE = 3;
    private static final byte SUB_FILE_INFO = 0;
    private static final byte CMD_FIRMWARE_STATUS = 1;
    private static final byte MSG_END_OF_FILE = 16;
    private static final byte CMD_FLASH_ADDRESS = 2;
    private static final byte CMD_UPGRADE = 4;
    private static final byte MSG_START = 64;

    private static byte sDefaultStatus = 1;

    public BleOtaTask() {
    }

    public BleOtaTask(BaseBleDevice transport, IOTACallback callback) {
        this.transport = transport;
        // The transport must be non-null here. MTU minus 16 gives the packet room, and 7 more is
        // taken for the content packet header (command, subcommand, 4-byte index, length). For
        // example, an MTU of 247 logs 231 and leaves 224 payload bytes.
        packageSize = this.transport.getMtu() - 16;
        Logger.debug(logTag, packageSize + "一个包的长度");
        packageSize = packageSize - 7;
        checksum = new CRC32();
        this.callback = callback;
    }

    private static String signString(String content, String privateKeyStr)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Encrypts the UTF-8 bytes with the private key. Flag 0 is Base64.DEFAULT, so long results
        // contain line breaks.
        return Base64.encodeToString(
                encryptBytesPrivate(content.getBytes("UTF-8"), privateKeyStr), 0);
    }

    /**
     * Every failure path ends the session here. The callback stays set, so handleResponse can
     * still report a -1 progress after this.
     */
    private void notifyError(int code, String reason) {
        if (callback != null) {
            callback.onError(new MSErrorMessage(code, reason));
        }
        cleanup();
    }

    /**
     * Reads the whole source file into one buffer sized by File.length(), encrypts it in blocks
     * with the private key and writes the joined ciphertext to the target.
     */
    private static void encryptFile(File sourceFile, File targetFile, String privateKeyStr) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        FileInputStream fis = new FileInputStream(sourceFile);
        byte[] buf = new byte[(int) sourceFile.length()];
        for (int offset = 0; offset < buf.length; offset += fis.read(buf, offset, buf.length - offset)) {

        }
        fis.close();

        buf = encryptBytesPrivate(buf, privateKeyStr);

        FileOutputStream fos = new FileOutputStream(targetFile);
        fos.write(buf);
        fos.flush();
        fos.close();
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE and 2 is DECRYPT_MODE. Plaintext is cut into 110-byte chunks
     * and ciphertext into 128-byte chunks, which matches the block of a 1024-bit key. Each chunk
     * is processed on its own and the outputs are joined in order.
     */
    private static byte[] rsaCipher(int cipherMode, byte[] data, Key key)
            throws InvalidKeyException,NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(cipherMode, key);

        int blockSize = cipherMode == 1 ? 110 : 128;
        if (data.length <= blockSize) {
            return cipher.doFinal(data);
        }

        // larger inputs are processed block by block and joined
        List<byte[]> resultBlocks = new ArrayList<byte[]>();
        int offset = 0;
        int totalLength = 0;
        while (offset < data.length) {
            // The last chunk takes whatever is left. For 250 bytes to encrypt, the chunks are 110,
            // 110 and 30.
            int length = offset + blockSize < data.length ? blockSize : data.length - offset;
            byte[] out = cipher.doFinal(data, offset, length);
            resultBlocks.add(out);
            totalLength += out.length;
            // Adding the full block size here is correct for the last chunk too, because the loop
            // ends once offset passes the data length.
            offset += blockSize;
        }

        byte[] result = new byte[totalLength];
        int pos = 0;
        for (int i = 0; i < resultBlocks.size(); i++) {
            byte[] b = (byte[])resultBlocks.get(i);
            for (int k = 0; k < b.length; k++) {
                result[pos] = b[k];
                pos++;
            }
        }
        return result;
    }

    /**
     * Reverses encryptBytesPrivate: data encrypted with the private key is recovered with the
     * matching X.509 public key.
     */
    public static byte[] decryptBytesPublic(byte[] data, String publicKeyStr) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key publicKey = loadPublicKey(publicKeyStr);
        return rsaCipher(2, data, publicKey);
    }

    private static byte[] encryptBytes(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaCipher(1, data, key);
    }

    private static String encryptStringPublic(String content, String publicKeyStr) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key publicKey = loadPublicKey(publicKeyStr);
        return Base64.encodeToString(rsaCipher(1, content.getBytes("UTF-8"), publicKey), 0);
    }

    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread("BLEOTAThread");

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new StateMessageHandler(this));
    }


    private static void decryptFile(File sourceFile, File targetFile, String publicKeyString) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        FileInputStream fis = new FileInputStream(sourceFile);
        byte[] buf = new byte[(int) sourceFile.length()];
        for (int offset = 0; offset < buf.length; offset += fis.read(buf, offset, buf.length - offset)) {

        }
        fis.close();

        buf = decryptBytesPublic(buf, publicKeyString);

        FileOutputStream fos = new FileOutputStream(targetFile);
        fos.write(buf);
        fos.flush();
        fos.close();

    }

    public static byte[] decodeBase64(String str) {
        return Base64.decode(str, 0);
    }

    /**
     * Builds the 5-byte erase-flash request: command 2 followed by the four address bytes. The
     * address array needs at least 4 bytes.
     */
    private static byte[] buildFlashAddressPacket(byte[] address) {
        byte[] packet = new byte[5];
        packet[0] = CMD_FLASH_ADDRESS;
        System.arraycopy(address, 0, packet, 1, 4);
        return packet;
    }

    private static byte[] decryptBytes(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaCipher(2, data, key);
    }

    private static byte[] encryptBytesPrivate(byte[] data, String privateKeyStr) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key privateKey = loadPrivateKey(privateKeyStr);
        return rsaCipher(1, data, privateKey);
    }

    private static String decryptStringPublic(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new String(decryptBytesPublic(Base64.decode(data, 0), key));
    }

    private static String encodeBase64(byte[] buffer) {
        return Base64.encodeToString(buffer, 0);
    }

    /**
     * The string must be Base64 of a PKCS#8 DER RSA private key. Otherwise generatePrivate throws
     * InvalidKeySpecException.
     */
    private static Key loadPrivateKey(String privateKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, 0));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    private void openFirmware() {
        // Checking the CRC reads the whole file and leaves its CRC in checksum before the upload
        // stream is opened.
        if (!verifyFileCrc()) {
            notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_CHECK_BIN_FAILED, "file is error");
            return;
        }

        try {
            // Any earlier streams are closed first so that opening the firmware again does not
            // leave handles open.
            closeStreams();
            fileStream = new FileInputStream(firmwarePath);
            dataStream = new DataInputStream(fileStream);
            // On a freshly opened file stream, available() gives the file size.
            fileLength = dataStream.available();
            fileHeader = new byte[HEADER_LENGTH];
            // Reading the header here leaves the stream at the body, so sendFileContent sends only
            // bytes after the first 17.
            dataStream.read(fileHeader);
            Message msg = handler.obtainMessage(17);
            handler.sendMessage(msg);
            return;
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or reading threw, since the normal path returns after posting
        // message 17.
        notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_CHECK_BIN_FAILED, "file is not found");
    }

    private static byte[] encryptBytesPublic(byte[] data, String publicKeyStr) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key publicKey = loadPublicKey(publicKeyStr);
        return rsaCipher(1, data, publicKey);
    }

    private static String decryptStringPrivate(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new String(decryptBytes(Base64
                .decode(data, 0), loadPrivateKey(key)));
    }

    private static Key loadPublicKey(String publicKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64
                .decode(publicKeyStr, 0)));
        return publicKey;
    }

    final void closeStreams() {
        try {
            if (dataStream != null) {
                dataStream.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] decryptBytesPrivate(byte[] data, String privateKeyStr) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key privateKey = loadPrivateKey(privateKeyStr);
        return rsaCipher(2, data, privateKey);
    }

    /**
     * Skips the 17-byte header, feeds the rest into the shared checksum in 1024-byte reads, then
     * compares it with header bytes 9..12 decoded by HexUtils.bytesToInt. Any exception is logged
     * and gives false.
     */
    final boolean verifyFileCrc() {
        String result;
        FileInputStream newFirmwareFileStream = null;
        try {
            newFirmwareFileStream = new FileInputStream(firmwarePath);
            DataInputStream firmwareDataStream = new DataInputStream(newFirmwareFileStream);
            byte[] header = new byte[17];
            firmwareDataStream.read(header);
            byte[] firmwareStreamData = new byte[1024];
            do {
                int realLength = firmwareDataStream.read(firmwareStreamData);
                if (realLength == -1) {
                    break;
                }
                checksum.update(firmwareStreamData, 0, realLength);
            } while (true);
            // the expected CRC32 is stored in the header at offset 9
            byte[] fileChecksum = new byte[4];
            System.arraycopy(header, 9, fileChecksum, 0, 4);
            int fileCheckSum = HexUtils.bytesToInt(fileChecksum);
            Logger.debug(logTag, fileCheckSum + "==" + (int) checksum.getValue());
            // getValue() is a long from 0 to 2^32-1. Casting it to int keeps the same 32 bits, so
            // it compares with the signed int decoded from the header.
            return fileCheckSum == (int) checksum.getValue();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            result = "file not found";
        } catch (IOException e3) {
            e3.printStackTrace();
            result = "file not found" + e3.getMessage();
        } finally {
            if (newFirmwareFileStream != null) {
                try {
                    newFirmwareFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.debug(logTag, result);
        return false;
    }

    private void sendFirmwareStatus() {
        Logger.debug(logTag, "writeFirmwareStatus");
        byte[] packet = new byte[1];
        packet[0] = CMD_FIRMWARE_STATUS;
        // A 1-byte request with command 1. handleResponse accepts its reply only at step 2.
        transport.sendData(packet, new FirmwareStatusCallback(this));
    }

    private void sendBootData() {
        Logger.debug(logTag, "bootdata");
        byte[] packet = new byte[1];
        packet[0] = CMD_BOOT_DATA;
        // A 1-byte request with command 5. The reply must carry 4 more bytes and is accepted only
        // at step 3.
        transport.sendData(packet, new BootDataCallback(this));
    }

    private void sendFlashData() {
        Logger.debug(logTag, " writeFlashData");
        byte[] address = new byte[4];
        // Header bytes 13..16 give the flash address sent with the erase command.
        System.arraycopy(fileHeader, 13, address, 0, 4);
        transport.sendData(buildFlashAddressPacket(address), new FlashDataCallback(this));
    }

    private void sendFileInfo() {
        Logger.debug(logTag, " writeFileInfo");
        // A 16-byte packet: bytes 0..1 are 3 and 0, bytes 2..10 are header bytes 0..8, bytes
        // 11..14 are the package count and byte 15 is the package size.
        byte[] commandPacket = new byte[HEADER_LENGTH - 1];
        commandPacket[0] = CMD_FILE_WRITE;
        commandPacket[1] = SUB_FILE_INFO;
        System.arraycopy(fileHeader, 0, commandPacket, 2, 9);
        // The count is rounded up for a partial last package. A 10017-byte file with packageSize
        // 224 has a 10000-byte body: 10000 / 224 = 44 with 144 left over, so 45 packages are
        // announced.
        int lostBytes = (fileLength - HEADER_LENGTH) % packageSize;
        int totalPackages = (fileLength - HEADER_LENGTH) / packageSize;
        if (lostBytes > 0) {
            totalPackages++;
        }
        System.arraycopy(HexUtils.intToBytes(totalPackages), 0, commandPacket, 11, 4);
        // Only the low 8 bits of packageSize fit in this byte.
        commandPacket[15] = (byte) packageSize;
        transport.sendData(commandPacket, new FileInfoCallback(this));
    }

    private void sendFileContent() {
        Logger.debug(logTag, "writeFileContent" + packageSize);
        byte[] filePackage = new byte[packageSize];
        try {
            int packageLength = dataStream.read(filePackage);
            // End of file posts message 16 instead of a packet, so the step after the last package
            // runs with no data packet sent.
            if (packageLength == -1) {
                Message msg = handler.obtainMessage(16);
                handler.sendMessage(msg);
                return;
            }
            bytesWritten += packageLength;
            // Layout: 3, 1, the 4-byte package index, the payload length, then the payload. The
            // last package can be shorter than packageSize.
            byte[] packet = new byte[packageLength + 7];
            packet[0] = CMD_FILE_WRITE;
            packet[1] = 1;
            // The index is taken before it is incremented, so the first package carries 0.
            byte[] index = HexUtils.intToBytes(nextPackageIndex());
            System.arraycopy(index, 0, packet, 2, 4);
            packet[6] = (byte) packageLength;
            System.arraycopy(filePackage, 0, packet, 7, packageLength);
            transport.sendData(packet, new FileContentCallback(this));
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_WRITE_FLASH_FAILED, "write package data fail");
        }
    }

    private void sendCheckNum() {
        Logger.debug(logTag, "writeCheckNum");
        byte[] commandPacket = new byte[6];
        commandPacket[0] = CMD_FILE_WRITE;
        commandPacket[1] = CMD_FLASH_ADDRESS;
        // Sends the CRC computed in verifyFileCrc. sendFileContent does not update checksum, so
        // this is the whole-body CRC.
        System.arraycopy(HexUtils.intToBytes((int) checksum.getValue()), 0, commandPacket, 2, 4);
        transport.sendData(commandPacket, new CheckNumCallback(this));
    }

    private void sendUpgrade() {
        byte[] packet = new byte[1];
        packet[0] = CMD_UPGRADE;
        transport.sendData(packet, new UpgradeCallback(this));
    }

    private static byte[] buildBootDataPacket() {
        return new byte[]{5};
    }

    /**
     * Guards the fixed offsets read in handleResponse. A reply that is too short is logged and
     * falls through as if its command had not matched.
     */
    private boolean hasLength(byte[] response, int length) {
        if (response.length < length) {
            Logger.warn(logTag, "response length " + response.length + " is less than " + length);
            return false;
        }
        return true;
    }

    private int nextPackageIndex() {
        int index = packageIndex;
        packageIndex = index + 1;
        return index;
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onComplete();
        }
        cleanup();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending step message and quit ends the
     * HandlerThread. Resetting checksum lets a later verifyFileCrc start from zero.
     */
    private void cleanup() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
        checksum.reset();
        closeStreams();
    }

    /**
     * Clearing callback means later replies or errors report nothing to the caller.
     */
    public final void cancel() {
        cleanup();
        callback = null;
        transport = null;
    }

    /**
     * Each call starts a new HandlerThread, and message 64 begins the sequence on it. bytesWritten
     * and packageIndex are reset so progress and indexes restart at zero.
     */
    public final void start(String firmwarePath) {
        this.firmwarePath = firmwarePath;
        bytesWritten = 0;
        packageIndex = 0;

        HandlerThread handlerThread = new HandlerThread("BLEOTAThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new StateMessageHandler(this));
        Message msg = handler.obtainMessage(MSG_START);
        handler.sendMessage(msg);

    }

    /**
     * Each branch accepts a reply only when its command matches and currentStep is the stage that
     * expects it. It then posts the next message and reports progress, where stage is currentStep
     * - 1. Replies that match no branch are ignored.
     */
    public final void handleResponse(byte[] response) {
        if (response == null || response.length == 0) {
            Logger.warn(logTag, "empty response, mCurrentStep=" + currentStep);
            return;
        }
        Logger.debug(logTag, HexUtils.bytesToHexString(response) + "mCurrentStep=" + currentStep);
        int command = response[0];

        if (command == CMD_FIRMWARE_STATUS && currentStep == 2) {
            Message msg = handler.obtainMessage(5);
            handler.sendMessage(msg);
            if (callback != null) {
                callback.onProgress(0, 1, 0.0F);
            }
        } else if (command == CMD_BOOT_DATA && currentStep == 3 && hasLength(response, 5)) {
            byte[] version = new byte[4];
            System.arraycopy(response, 1, version, 0, 4);
            String verName = HexUtils.bytesToHexString(version);
            // The message code here is 2, the value of CMD_FLASH_ADDRESS.
            Message msg = handler.obtainMessage(CMD_FLASH_ADDRESS);
            handler.sendMessage(msg);
            if (callback != null) {
                callback.onProgress(0, 2, 0.0F);
            }
        } else if (command == CMD_FLASH_ADDRESS && currentStep == 4 && hasLength(response, 6)) {
            byte[] version = new byte[4];
            System.arraycopy(response, 1, version, 0, 4);
            String hareName = HexUtils.bytesToHexString(version);
            // Byte 5 is the erase status, and any non-zero value ends the upload.
            if (response[5] != 0) {
                notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_ERASE_FLASH_FAILED, "clear data fail");
                if (callback != null) {
                    callback.onProgress(-1, 3, 0.0F);
                }
                return;
            }
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
            if (callback != null) {
                callback.onProgress(0, 3, 0.0F);
            }
        } else if (command == CMD_FILE_WRITE && hasLength(response, 2)) {
            command = response[1];
            // For command 3, byte 1 selects the reply: 0 for file info at step 5, 1 for a content
            // package at step 6, 2 for the checksum at step 7.
            if (command == SUB_FILE_INFO && currentStep == 5 && hasLength(response, 3)) {
                if (response[2] == 0) {
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);
                    if (callback != null) {
                        callback.onProgress(0, 4, 0.0F);
                    }
                } else {
                    notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_REQUEST_FLASH_FAILED, "write packageinfo fail");
                    if (callback != null) {
                        callback.onProgress(-1, 4, 0.0F);
                    }
                }
            } else if (command == CMD_FIRMWARE_STATUS && currentStep == 6 && hasLength(response, 11)) {
                // Byte 10 is the package status and bytes 2..5 are the package index being
                // acknowledged.
                if (response[10] != 0) {
                    notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_WRITE_FLASH_FAILED, "write package data fail");
                    if (callback != null) {
                        callback.onProgress(-1, 5, 0.0F);
                    }
                } else {
                    byte[] pkgIndex = new byte[4];
                    System.arraycopy(response, 2, pkgIndex, 0, 4);
                    int index = HexUtils.bytesToInt(pkgIndex);
                    // packageIndex - 1 is the last package sent, so only its acknowledgement posts
                    // the next send. With packages 0..4 sent, an acknowledgement for 3 is only
                    // logged and one for 4 sends package 5.
                    if (index < this.packageIndex - 1) {
                        // acknowledgement of an earlier package, nothing is sent
                        Logger.warn(logTag, "package rewrite");
                    } else {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                        if (callback != null) {
                            // Percentage of the body sent so far. For example, 2240 of a
                            // 10000-byte body gives 22.4.
                            callback.onProgress(0, 5, (float) bytesWritten / (float) (fileLength - 17) * 100.0F);
                        }
                    }
                }
            } else if (command == CMD_FLASH_ADDRESS && currentStep == 7 && hasLength(response, 3)) {
                if (response[2] == 0) {
                    // The message code here is 4, the value of CMD_UPGRADE.
                    Message msg = handler.obtainMessage(CMD_UPGRADE);
                    handler.sendMessage(msg);
                    if (callback != null) {
                        callback.onProgress(0, 6, 100.0F);
                    }
                } else {
                    notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_CHECK_FLASH_FAILED, "checknum fail");
                    if (callback != null) {
                        callback.onProgress(-1, 6, 100.0F);
                    }
                }
            }
        } else if (command == CMD_UPGRADE && currentStep == 8 && hasLength(response, 2)) {
            // Success calls onComplete directly and then falls through to cleanup. Failure returns
            // early because notifyError has already cleaned up.
            if (response[1] == 0) {
                if (callback != null) {
                    callback.onProgress(0, 7, 100.0F);
                    callback.onComplete();
                }
            } else {
                if (callback != null) {
                    callback.onProgress(-1, 7, 100.0F);
                }
                notifyError(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_UPGRADE_FAILED, "update fail");
                return;
            }
            cleanup();
        }
    }
}
