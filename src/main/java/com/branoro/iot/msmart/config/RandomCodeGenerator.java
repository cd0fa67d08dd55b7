/*
 * Produces 16-value configuration codes from a MAC address and a random string. Each issued code
 * is logged with its creation time in a static table, so an equal code is not issued again within
 * two minutes. generateRandomArray hashes the inputs, prefixes two secure random bytes, checks the
 * table through findEqualKey and retries on a recent match. Other helpers convert between signed
 * bytes, unsigned ints and hex text.
 */
package com.branoro.iot.msmart.config;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.security.AppKeyCipher;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class RandomCodeGenerator {
    private static final String TAG = "a";

    /**
     * Keys are int[], whose equals and hashCode are identity-based, so get and containsKey match
     * only the same array instance. Lookups by contents go through findEqualKey.
     */
    private static Map<int[], Long> mappingTable = new HashMap<int[], Long>();

    /**
     * 120000 ms, i.e. two minutes, during which a stored array blocks an equal one.
     */
    private static final int TIMEOUT_MS = 120_000;
    /**
     * 随机数对象
     */
    private static RandomCodeGenerator instance = null;

    private RandomCodeGenerator() {
    }

    /**
     * 单例
     */
    public static RandomCodeGenerator getInstance() {
        if (instance == null) {
            synchronized (RandomCodeGenerator.class) {
                instance = new RandomCodeGenerator();
            }
        }
        return instance;
    }

    /**
     * 生成随机数据并验证随机数是否已经存在
     */
    public final int[] generateRandomArray(String macAddress, String random) {
        while (true) {
            if (TextUtils.isEmpty(random)) {
                random = "";
            }
            int[] result = new int[16];
            Random rand = new SecureRandom();
            byte[] mac;
            // The hex MAC must decode to at least six bytes for the copy below. With no MAC, six
            // random bytes are hashed instead.
            if (macAddress != null) {
                mac = HexUtils.hexToBytes(macAddress);
            } else {
                mac = new byte[6];
                rand.nextBytes(mac);
            }
            byte[] randomByte = new byte[0];
            try {
                randomByte = random.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "create random code failed : " + e.getMessage());
            }
            byte[] newSource = new byte[randomByte.length + 6];
            System.arraycopy(mac, 0, newSource, 0, 6);
            System.arraycopy(randomByte, 0, newSource, 6, randomByte.length);
            Logger.debug(TAG, "newSource: " + HexUtils.bytesToHex(newSource));
            byte[] md5Array = AppKeyCipher.md5(newSource);
            Logger.debug(TAG, "md5Array: " + HexUtils.bytesToHex(md5Array));
            // The hashed part is fixed for a given MAC and string, so these two random bytes are
            // what a retry changes, allowing 65536 distinct arrays per input pair.
            byte[] three = new byte[2];
            rand.nextBytes(three);
            // Slots 0 and 1 take the random bytes and slots 2 to 15 take hash bytes 0 to 13, each
            // as a value in 0..255.
            for (int i = 0; i < 16; i++) {
                if (i < 2) {
                    result[i] = toUnsignedInt(three[i]);
                } else {
                    result[i] = toUnsignedInt(md5Array[i - 2]);
                }
            }
            // A match older than TIMEOUT_MS is removed and replaced; a younger one forces another
            // pass. For example, for an array stored at t=0, a match at t=90000 retries and a
            // match at t=130000 is replaced.
            int[] existing = findEqualKey(result);
            if (existing != null) {
                if (System.currentTimeMillis() - mappingTable.get(existing)> TIMEOUT_MS) {
                    mappingTable.remove(existing);
                } else {
                    Logger.warn(TAG, "repeat:" + 0);
                    continue;
                }
            }
            mappingTable.put(result, System.currentTimeMillis());
            Logger.debug(TAG, "put into mapping table : random array = " + HexUtils.intsToHex(result));
            return result;
        }
    }

    /**
     * Returns the stored key with the same contents as result, or null. Other stale entries are dropped.
     */
    private static int[] findEqualKey(int[] result) {
        int[] found = null;
        long now = System.currentTimeMillis();
        // The matching key is returned even when stale so the caller can judge it. Removal goes
        // through the iterator to avoid ConcurrentModificationException.
        Iterator<Map.Entry<int[], Long>> it = mappingTable.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<int[], Long> entry = it.next();
            if (Arrays.equals(entry.getKey(), result)) {
                found = entry.getKey();
            } else if (now - entry.getValue() > TIMEOUT_MS) {
                it.remove();
            }
        }
        return found;
    }

    /**
     * Narrows each 0..255 value to a byte while keeping its bits, e.g. 200 becomes -56.
     */
    private byte[] generateByteArray(String macAddress, String random) {
        int[] wifiKey = generateRandomArray(macAddress,random);
        final int length = wifiKey.length;
        byte[] wifiKeyByte = new byte[length];
        for (int i = 0; i < length; i++) {
            wifiKeyByte[i] = (byte)wifiKey[i];
        }
        return wifiKeyByte;
    }
    

    /**
     * 生成随机数据
     *
     * @return 16位随机数
     */
    private static byte[] generateRandomBytes() {
        byte[] key = new byte[16];
        Random r = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            // nextInt(61) spans exactly the 61-character alphabet, and each byte is the chosen
            // character's ASCII code.
            char ch = "012456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(r
                    .nextInt(61));
            key[i] = (byte) ch;
        }
        return key;
    }

    /**
     * 将数组转换为 Hex 字符串
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        String ret = "";
        String hex;
        for (byte b : bytes) {
            int value = b;
            if (value < 16) {
                hex = "0".concat(Integer.toHexString(value));
            } else {
                hex = Integer.toHexString(value);
            }
            ret = ret.concat(hex);
        }
        return ret;
    }

    /**
     * 将数组转换为 Hex 字符串
     */
    public static String intsToHex(int[] bytes) {
        if (bytes == null) {
            return "";
        }

        String ret = "";
        String hex;
        for (int b : bytes) {
            int value = b;
            // Values below 16 get a leading zero, e.g. 10 gives 0a and 171 gives ab, so a 16-value
            // code yields 32 characters.
            if (value < 16) {
                hex = "0".concat(Integer.toHexString(value));
            } else {
                hex = Integer.toHexString(value);
            }
            ret = ret.concat(hex);
        }
        return ret;
    }

    /**
     * 验证随机数有效期
     */
    private static boolean isExpired(int[] result) {
        boolean nullCase = result == null;
        boolean expired = false;
        // null counts as expired. Otherwise only an entry stored under this same array instance is
        // checked, and an absent array is not expired.
        if (result != null) {
            if (mappingTable.containsKey(result)
                    && System.currentTimeMillis() - mappingTable.get(result)> TIMEOUT_MS) {
                expired = true;
            }
        }
        return nullCase || expired;
    }

    /**
     * 将符号数转换为无符号数
     */
    private static int toUnsignedInt(byte i) {
        int value = i;
        // Adds 256 to negative bytes, e.g. -56 becomes 200.
        if (value < 0) {
            value += 256;
        }
        return value;
    }

}
